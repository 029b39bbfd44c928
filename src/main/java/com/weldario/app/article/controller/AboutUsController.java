/*
 * Sets up the about screen and opens the privacy policy. On setup it puts the about title and
 * launcher icon on the activity's views and makes the belong text visible. A tap on the
 * privacy-policy row opens the web view activity with a fixed page address and a localized title.
 */
package com.weldario.app.article.controller;

import android.content.Intent;
import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.unit.activity.AboutUsActivity;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.mark.common.base.BaseController;

public class AboutUsController extends BaseController {
    AboutUsActivity mActivity;

    public AboutUsController(AboutUsActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // mActivity is set only here, so initEventListener and onClick rely on initView having run
        // first.
        mActivity = (AboutUsActivity) currAct;

        mActivity.tv_title.setText(R.string.title_about_article);
        mActivity.iv_login.setImageResource(R.mipmap.ic_launcher);
        mActivity.tv_belong.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.ll_privacy_policy.setOnClickListener(this); //隐私政策
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_privacy_policy:
                // The page address and the screen title are passed as extras under the keys
                // dataUrl and dataTitle.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("dataUrl", "https://m.vendor.example/htmlfile/easy/index.html");
                intent.putExtra("dataTitle", mActivity.getResources().getString(R.string.title_privacy_policy));
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
     }
}
