package com.weldario.app.article.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.weldario.app.article.R;
import com.weldario.app.article.controller.SplashController;
import com.weldario.mark.common.base.BaseFragmentActivity;

/** The launcher: the splash picture fades in, then SplashController leaves for login or the main screen. */
public class SplashActivity extends BaseFragmentActivity {

    public ImageView boot_pic;
    public ImageView logo_app_store;
    public ImageView btn_skip;
    public ViewPager splash_view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        baseController = new SplashController(this);
    }
}
