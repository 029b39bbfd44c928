package com.weldario.mark.common.base;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Base of the activities that host support fragments. It forwards lifecycle calls, activity results and its handler
 * messages to baseController and to every controller in otherControllers.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected BaseController baseController;
    protected ArrayList<BaseController> otherControllers = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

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
    protected void onResume() {
        super.onResume();
        BaseActivity.lockIfBack(this);
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }
}
