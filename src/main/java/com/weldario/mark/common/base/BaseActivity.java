package com.weldario.mark.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.mark.model.manager.UserManager;

import java.util.ArrayList;

/**
 * Base of the plain activities. It forwards lifecycle calls, activity results and its handler
 * messages to baseController and to every controller in otherControllers.
 */
public abstract class BaseActivity extends Activity {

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
        lockIfBack(this);
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BaseController c : BaseController.all(baseController, otherControllers)) {
            c.onPause();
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

    /**
     * Once the app came back from the background (YinjiApplication.isFirstIn), the first screen
     * that resumes opens the gesture lock when the current user has a gesture and none is showing.
     */
    static void lockIfBack(Activity act) {
        if (YinjiApplication.isFirstIn) {
            YinjiApplication.isFirstIn = false;
            if (!YinjiApplication.isGesture && !UserManager.getGesture().isEmpty()) {
                YinjiApplication.isGesture = true;
                act.startActivity(new Intent(act, GestureVerifyActivity.class));
            }
        }
    }

    /**
     * This app's controller for this screen, getPackageName() + ".controller." + name with a
     * public constructor taking this screen's class; null when the app has none.
     */
    protected BaseController appController(String name) {
        try {
            return (BaseController) Class.forName(getPackageName() + ".controller." + name)
                    .getConstructor(getClass()).newInstance(this);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
