/*
 * Main screen hosting a HomeFragment. It registers a receiver for close-system-dialogs broadcasts
 * and, when online, fetches an index notice that it shows as an image dialog. The notice callback
 * waits one second, then posts its first result to the main handler as GET_DIALOG.
 * processMainHandleMessage casts that result to a map, and showDialog shows the dialog once the
 * image has loaded. Back key presses go through exit(). Activity results are routed by request
 * code to a fragment and then to all of its child fragments.
 */
package com.weldario.app.article.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldario.app.article.R;
import com.weldario.app.article.fragment.HomeFragment;
import com.weldario.app.note.receiver.HomeKeyEventReceiver;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.app.unit.util.BiscuitsToast;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.plugin.PluginResource;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ScreenUtils;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.multiphoto.GlideImageLoader;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {
	private HomeFragment mainfrag ;
	private HomeKeyEventReceiver mHomeKeyEventReceiver;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime;
	private static final int GET_DIALOG = 1113;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_main);
		YinjiApplication.isScreenShot = true ;
		PluginResource pluginResource = PluginResource.getInstance();
		pluginResource.initPluginResource(this);

		CommLog.e("mainfrag create:" + mainfrag);
		// A new instance starts with this field null, so initView runs on every create.
		if (mainfrag == null) {
			initView();
		}
		mHomeKeyEventReceiver = new HomeKeyEventReceiver(this);
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); 
		if(CommUtils.hasInternet()){
			getShowDesDialog();
		}
	}
	
	private void getShowDesDialog(){
		UserManager.getIndexNotice(getPackageName(), new ICallBack() {
			@Override
			public void onSuccess(Object... objects) {
				// Sleeps one second on whatever thread calls onSuccess. objects[0] must be a
				// String-to-String HashMap holding "img" and "url", because the GET_DIALOG handler
				// casts it to one.
				SystemClock.sleep(1000);
				sendMainHandlerMessage(GET_DIALOG,objects[0]);				
			}

			@Override
			public void onFailed(Object... objects) {
			}
		});
	}

	private void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		List<Fragment> frags = fm.getFragments();
		// Removes fragments the manager restored after recreation, so the container ends up
		// holding only the new HomeFragment.
		if (frags != null && frags.size() > 0) {
			for (Fragment frag : frags) {
				if (frag != null) {
					ft.remove(frag);
				}
			}
		}
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		mainfrag = new HomeFragment();
		ft.add(R.id.ll_main_base_fragment, mainfrag);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// super is skipped, so the default back handling does not run and exit() alone decides
			// what back does.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Back first ends HomeFragment's notebook move, then its select mode, and only then counts
		// toward leaving.
		if (mainfrag != null && mainfrag.isNotebookMoving) {
			mainfrag.setMoveDone();
		} else if (mainfrag != null && mainfrag.isNoteOperating && mainfrag.articleFragment != null) {
			mainfrag.articleFragment.exitRecycleSelectModel();
		} else {
			// Two presses within 2 s leave the app. For example, a press at 10000 ms shows the
			// hint and stores 10000. A press at 11500 ms (1500 apart) goes home. A press at 12500
			// ms (2500 apart) shows the hint again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				BiscuitsToast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.next_exit_app));
				exitTime = System.currentTimeMillis();
			} else {
				YinjiApplication.isFirstIn = true;
				// Sends the user to the home screen rather than finishing, so this activity stays
				// in its task.
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(homeIntent);
			}
		}
	}
	@Override
	public void processMainHandleMessage(Message msg){
		super.processMainHandleMessage(msg);
		switch(msg.what){
			case GET_DIALOG:
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				showDialog(map);
				break;
		}
	}
	
	private void showDialog(HashMap<String, String> map) {
		final String path = map.get("img");
		final String url = map.get("url");

		final Dialog dialog = new Dialog(this, R.style.ActionDialogStyle);
		final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		final ImageView iv_dialog = (ImageView) view.findViewById(R.id.iv_dialog);
		// The image is read from a local file path. The dialog gets its content and is shown only
		// when loading completes, so a load that never completes shows nothing.
		GlideImageLoader.displayImageDialog("file://" + path, iv_dialog, new GlideImageLoader.LoadingComplateListener() {
			@Override
			public void onLoadingComplete() {
				ViewGroup.LayoutParams lp = iv_dialog.getLayoutParams();
				// The image height is half the screen height plus 250 px; on a 1920 px screen that
				// is 1210 px.
				lp.height = ScreenUtils.getScreenHeight(CommUtils.getContext())/2+250;
				iv_dialog.setLayoutParams(lp);
				loadImageComplete(view, dialog);
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		iv_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("dataUrl", url);
				startActivity(i);
			}
		});
	}
	private void loadImageComplete(View view, Dialog dialog) {
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		dialog.show();
		// Set after show; from then on only the close icon or a tap on the image dismisses the
		// dialog.
		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setCanceledOnTouchOutside(false);// 不能取消
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHomeKeyEventReceiver != null) {
			try {
				unregisterReceiver(mHomeKeyEventReceiver);
			} catch (Exception e) {
				finish();
				mHomeKeyEventReceiver = null;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommLog.d("main act", "Activity result fragment");
		FragmentManager fm = getSupportFragmentManager();
		// the upper 16 bits of the request code carry the fragment index plus one
		int index = requestCode >> 16;
		if (index != 0) {
			index--;
			if (fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
				CommLog.d("main act", "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
				return;
			}
			Fragment frag = fm.getFragments().get(index);
			if (frag == null) {
				CommLog.d("main act", "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
			} else {
				handleResult(frag, requestCode, resultCode, data);
			}
		}
	}

	private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
		CommLog.d("main act", "Activity result fragment");
		// The same masked code is passed to this fragment and, recursively, to every descendant,
		// so each fragment must check the code itself.
		frag.onActivityResult(requestCode & 0xffff, resultCode, data);
		List<Fragment> frags = frag.getChildFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null) {
					handleResult(f, requestCode, resultCode, data);
				}
			}
		}
	}
}
