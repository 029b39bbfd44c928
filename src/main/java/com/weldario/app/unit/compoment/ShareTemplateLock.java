package com.weldario.app.unit.compoment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.utils.ToastUtil;

/**
 * The "bind WeChat first" lock of what comes through WeChat (the write reminder): its dialog's
 * bind button starts WeChat's sign-in, and coming back from it closes the dialog through its close
 * button, which makes the screen read the state again.
 */
public class ShareTemplateLock {

    private final Activity activity;
    private View close;
    private boolean started;
    private boolean back;

    public ShareTemplateLock(Activity activity) {
        this.activity = activity;
    }

    /** Called when the screen shows again: notes whether it comes back from a bind. */
    public void bindOAuthResume() {
        back = started;
        started = false;
    }

    /** After a bind, closes the dialog so that the screen shows the state the server now has. */
    public void showIsBind() {
        if (back && close != null) {
            back = false;
            close.performClick();
        }
    }

    /** Wires the dialog_lock_share view shown in dialog. */
    public void setRemindDialogLayout(View view, Dialog dialog) {
        close = view.findViewById(R.id.iv_close);
        view.findViewById(R.id.tv_go_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = YinjiApplication.getWXapi();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.makeText(activity, R.string.wx_not_install);
                    return;
                }
                SendAuth.Req req = new SendAuth.Req(null);
                req.scope = "snsapi_userinfo";
                req.state = "bind";
                started = api.sendReq(req);
            }
        });
    }
}
