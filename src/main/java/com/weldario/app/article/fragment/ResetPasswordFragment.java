/*
 * Offers the first step of a password reset as two choices, each calling back into the hosting
 * ResetPasswordActivity with a channel number: 1 for phone, 2 for email.
 */
package com.weldario.app.article.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ResetPasswordActivity;
import com.weldario.mark.common.base.BaseFragment;

/**
 * The first step of a password reset: the choice between resetting by phone and by email, each
 * handed to ResetPasswordActivity.channelSelect.
 */
public class ResetPasswordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // The cast requires the host to be a ResetPasswordActivity, and any other host makes
        // onCreateView throw ClassCastException; it is read once and captured by both listeners.
        final ResetPasswordActivity activity = (ResetPasswordActivity) getActivity();
        root.findViewById(R.id.tv_reset_by_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.channelSelect(1);
            }
        });
        root.findViewById(R.id.tv_reset_by_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.channelSelect(2);
            }
        });
        return root;
    }

    @Override
    public void onSelected() {

    }
}
