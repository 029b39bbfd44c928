/*
 * Runs a phone password reset in two NetManager calls: one sends a code to the typed phone, the
 * other resets the password with the phone, the code and the MD5 of the new password. Both buttons
 * share one onClick, which reads all three fields first and tells the buttons apart by id. Results
 * are shown as toasts, and a successful reset finishes the hosting activity on the UI thread.
 */
package com.weldario.app.article.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldario.app.article.R;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.manager.NetManager;

/**
 * Resets the password by phone: the server texts a code to the phone, and the code with a new
 * password resets it; then the screen closes, back to signing in.
 */
public class UsePhoneResetFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_phone, et_code, et_new_pwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_use_phone, container, false);
        et_phone = root.findViewById(R.id.et_phone);
        et_code = root.findViewById(R.id.et_code);
        et_new_pwd = root.findViewById(R.id.et_new_pwd);
        root.findViewById(R.id.tv_send_code).setOnClickListener(this);
        root.findViewById(R.id.tv_reset).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Captured once, so the network callbacks, which may run after the click has returned, use
        // the same activity.
        final Activity activity = getActivity();
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_new_pwd.getText().toString().trim();
        // Any id other than tv_send_code is treated as the reset button.
        if (v.getId() == R.id.tv_send_code) {
            if (phone.isEmpty()) {
                ToastUtil.makeText(activity, R.string.reset_phone_empty);
            } else {
                NetManager.sendResetCode(phone, new ICallBack() {
                    @Override
                    public void onSuccess(Object... msg) {
                        ToastUtil.makeText(activity, R.string.reset_code_sent);
                    }

                    @Override
                    public void onFailed(Object... msg) {
                        // The failure's first argument is shown as text; a null there becomes
                        // "null" through String.valueOf.
                        ToastUtil.makeText(activity, String.valueOf(msg[0]));
                    }
                });
            }
        } else if (phone.isEmpty() || code.isEmpty() || pwd.isEmpty()) {
            // A reset needs all three fields non-empty after trimming; for example, a phone and a
            // code with a blank password only show reset_field_empty.
            ToastUtil.makeText(activity, R.string.reset_field_empty);
        } else {
            // Only the MD5 digest of the trimmed password is passed to the server call.
            NetManager.resetPassword(phone, code, CommUtils.md5(pwd), new ICallBack() {
                @Override
                public void onSuccess(Object... msg) {
                    ToastUtil.makeText(activity, R.string.reset_done);
                    // finish is posted to the UI thread because the thread the callback runs on is
                    // not known here.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }

                @Override
                public void onFailed(Object... msg) {
                    ToastUtil.makeText(activity, String.valueOf(msg[0]));
                }
            });
        }
    }

    @Override
    public void onSelected() {

    }
}
