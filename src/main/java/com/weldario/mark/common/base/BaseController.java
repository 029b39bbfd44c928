package com.weldario.mark.common.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen controller. The constructor runs initView() then initEventListener();
 * a controller that needs initData() calls it itself. Hosts forward their lifecycle calls,
 * activity results and handler messages to it.
 */
public abstract class BaseController implements View.OnClickListener {

    protected BaseActivity currAct;
    protected BaseFragmentActivity currFragAct;
    protected BaseFragment currFrag;
    protected View currFragView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    public BaseController(BaseActivity act) {
        currAct = act;
        init();
    }

    public BaseController(BaseFragmentActivity act) {
        currFragAct = act;
        init();
    }

    public BaseController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        currFragAct = act;
        currFrag = frag;
        this.currFragView = currFragView;
        init();
    }

    private void init() {
        initView();
        initEventListener();
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected abstract void initEventListener();

    public void onViewClick(View v) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void processMainHandleMessage(Message msg) {
    }

    /** May be called from any thread; the message is handled on the main looper. */
    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    /** The host's base controller followed by its plug-in controllers. */
    static List<BaseController> all(BaseController base, List<BaseController> others) {
        List<BaseController> list = new ArrayList<>();
        if (base != null) {
            list.add(base);
        }
        list.addAll(others);
        return list;
    }
}
