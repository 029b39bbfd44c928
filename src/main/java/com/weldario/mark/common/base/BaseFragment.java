package com.weldario.mark.common.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Base of the support fragments. Like the base activities it forwards lifecycle calls, activity
 * results (so that a fragment's own request reaches its controller) and handler messages to its
 * controllers.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseController baseController;
    protected ArrayList<BaseController> otherControllers = new ArrayList<>();

    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    /** Called when the fragment becomes the one shown. */
    public abstract void onSelected();

    /** May be called from any thread; the message is handled on the main looper. */
    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    protected void processMainHandleMessage(Message msg) {
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.processMainHandleMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }
}
