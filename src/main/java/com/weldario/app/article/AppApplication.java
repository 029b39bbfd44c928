/*
 * Application entry point: on creation it runs the base setup, then stores this app's main action
 * string and three platform app ids in the base application, and starts DataService with an
 * explicit intent.
 */
package com.weldario.app.article;

import android.content.Context;
import android.content.Intent;

import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.service.DataService;
import com.weldario.multiphoto.GlideImageLoader;

public class AppApplication extends YinjiApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	@Override
	public void init() {
		super.init();

		initConfig();
		initDataService(this);
	}

	public void initDataService(Context context) {
		Intent serviceIntent = new Intent(context, DataService.class);
		context.startService(serviceIntent);
	}

	private void initMultiPick(){
		GlideImageLoader.init(this);
	}


	private void initConfig() {
		// Other screens of the base application presumably use this action string to open the main
		// screen, so it must match the one this app declares.
		setmMainAction("com.weldario.app.article.MAIN");
		setOpenWxAppid("YOUR_WX_APP_ID");
		setOpenTencentAppid("YOUR_TENCENT_APP_ID");
		setOpenWeiboAppid("YOUR_WEIBO_APP_ID");
	}
}
