/*
 * Runs the launch screen. It requests the notebook list, checks whether this app version is
 * starting for the first time (saving that version), and on a first start for a did-user copies
 * bundled demo notes and maps three demo mail files into the database on a background task.
 * initView runs that data setup before finding views, then shows the guide pager when pageGuided
 * is set, or else fades in the boot image, whose end calls pageSkip. pageSkip picks the login
 * screen or the MAIN action from the stored user, attaches the notebook list and any version info,
 * starts it and finishes the splash.
 */
package com.weldario.app.article.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.article.activity.SplashActivity;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.entity.VersionInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.MailManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashController extends BaseController {

    private SplashActivity activity;

    /**
     * Filled by the notebook callback and by GET_NOTEBOOKLIST_OK; pageSkip forwards it only when
     * it holds entries at the moment it runs.
     */
    private ArrayList<BaseDataInfo> list;
    /**
     * Read by GET_NOTEBOOKLIST_OK: while false, the skip waits 2000 ms on a background thread.
     */
    private boolean animEnd = false;
    /** What isFirstStart() gave in initData, which saves the version it checks. */
    private boolean firstStart = false;

    /**
     * Handler codes matched in processMainHandleMessage.
     */
    private static final int HAVE_NEW_VERSION = 0x56;

    private static final int NO_NEW_VERSION = 0x55;
    /**
     * Set by HAVE_NEW_VERSION; pageSkip forwards its url and info when it is non-null.
     */
    private VersionInfo mVersion = null;
    private static final int GET_NOTEBOOKLIST_OK = 101123;

    public SplashController(BaseFragmentActivity act) {
        super(act);
    }


    @Override
    protected void initData() {
        activity = (SplashActivity) currFragAct;
        list = new ArrayList<BaseDataInfo>();
        // Results are appended to list; on failure list keeps whatever it already held.
        NotebookManager.asyncGetNotebookListNew("", new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                ArrayList<BaseDataInfo> dataList = (ArrayList<BaseDataInfo>) msg[0];
                list.addAll(dataList);
            }

            @Override
            public void onFailed(Object... msg) {

            }
        });
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean isDidUser = UserManager.getInstance().isDidUser();

        //初始化导入新手指导邮件和笔记
        firstStart = isFirstStart();
        if (firstStart && isDidUser) {
            // The demo files are copied into the user's note folder before the task is queued,
            // since the task reads the .eml files from that same folder.
            CommUtils.copyFiles2Assets(activity, "demo", FileAccessor.getInstance(userInfo.userid).categoryNotePath.getAbsolutePath(), false);
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> dataList = new ArrayList<>();
                    // Each id names a copied file, read as dataId + ".eml" from categoryNotePath.
                    dataList.add("1001_1500877608597");
                    dataList.add("1001_1500883917581");
                    dataList.add("1001_1500894904231");

                    for (String dataId : dataList) {
                        // A fresh mail config is built from the user's mail info for each file.
                        UserMailConfig userMailConfig = new UserMailConfig(userInfo.getMailUserInfo());
                        File mailFile = new File(FileAccessor.getInstance(userInfo.userid).categoryNotePath, dataId + ".eml");
                        MailManager.mapMailToSQL(userInfo, mailFile, userMailConfig);
                    }
                }
            });
        }
        //调用数据库升级接口 ，根据不同版本号做不同处理
        DataManager.updateDataForNewVersion();
    }

    @Override
    protected void initView() {
        // Data setup runs here before the views are looked up. It also runs before doAnimation,
        // which reads the first start it found.
        initData();
        activity.boot_pic = (ImageView) activity.findViewById(R.id.boot_pic);
        activity.logo_app_store = (ImageView) activity.findViewById(R.id.logo_app_store);
        activity.btn_skip = (ImageView) activity.findViewById(R.id.skip);
        activity.boot_pic.setVisibility(View.VISIBLE);
        activity.splash_view_pager = (ViewPager) activity.findViewById(R.id.splash_view_pager);
        // With pageGuided set the pager is shown and doAnimation is skipped, so no animation end
        // calls pageSkip here.
        if (CommUtils.getPreferenceBoolean("pageGuided", false)) {
            activity.boot_pic.setVisibility(View.GONE);
            activity.splash_view_pager.setVisibility(View.VISIBLE);
        } else {
            activity.boot_pic.setVisibility(View.VISIBLE);
            activity.splash_view_pager.setVisibility(View.GONE);
            doAnimation(activity);
        }
    }

    @Override
    protected void initEventListener() {
        // The skip button leads through onClick and onViewClick to pageSkip.
        activity.btn_skip.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        pageSkip();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    private Bitmap splash_bg_bitmap = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap decoded in doAnimation, only if one exists and is not already
        // recycled.
        if ((splash_bg_bitmap != null) && (!splash_bg_bitmap.isRecycled())) {
            splash_bg_bitmap.recycle();
            splash_bg_bitmap = null;
            System.gc();
        }
        activity.boot_pic = null;
    }

    private void doAnimation(BaseFragmentActivity act) {
        try {
            // On success the stream is closed after decoding; an IOException is printed and the
            // image is left unset.
            InputStream inImg = act.getAssets().open("img/img_splash_bg.jpg");
            if (inImg != null) {
                splash_bg_bitmap = BitmapFactory.decodeStream(inImg);
                activity.boot_pic.setImageBitmap(splash_bg_bitmap);
                inImg.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fade lasts 3000 ms normally and 2000 ms on a first start of this version.
        int time = 3000;
        if (firstStart) {
            CommLog.e("splash", "第一次启动");
            time = 2000;
        } else {
            CommLog.e("splash", "不是第一次启动");
        }
        View alphaView = act.findViewById(R.id.ll_splash_container);
        // Fades from 30% to full opacity; fillAfter keeps the view opaque once it ends.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(time);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The token is requested with a null callback as the fade begins.
                UserManager.getInstance().getToken(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaching the end of the fade is what moves on from the splash.
                pageSkip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaView.startAnimation(animation);
    }

    /**
     * Returns true when the current version differs from the saved "newMarkVersion" and saves it,
     * so within one launch only the first call can be true: an older saved version gives true, and
     * the next call gives false.
     */
    private boolean isFirstStart() {
        String version = CommUtils.getVersion();
        boolean isFirst = false;
        if (!version.equals(CommUtils.getPreference("newMarkVersion"))) {
            CommUtils.savePreference("newMarkVersion", version);
            isFirst = true;
        }
        return isFirst;
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case HAVE_NEW_VERSION:
                mVersion = (VersionInfo) msg.obj;
                break;
            case NO_NEW_VERSION:
                break;
            case GET_NOTEBOOKLIST_OK:
                list.addAll((ArrayList<BaseDataInfo>) msg.obj);
                // initData has already saved the version, so this call is false unless the version
                // changed since, and pageSkip runs at once.
                if (!isFirstStart()) {
                    pageSkip();
                    break;
                }
                CommLog.e("splash", "是第一次跳转");
                String version = CommUtils.getVersion();
                CommUtils.savePreference("newMarkVersion", version);
                if (animEnd) {
                    pageSkip();
                } else {
                    // Waits 2000 ms off the main thread, then runs pageSkip back on the UI thread.
                    AsyncTaskUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(2000);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pageSkip();
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    public void pageSkip() {
        Intent intent = new Intent();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Keeps the implicit MAIN action inside this app's package.
        intent.setPackage(activity.getPackageName());
        try {
            // 已登录且 userid 不为空时进入主页面
            if (!(userInfo != null && userInfo.userid != null && !userInfo.userid.equals(""))) {
                intent.setClass(activity, ArticleLoginActivity.class);
                intent.putExtra("normal", true);
            } else {
                // A did-user always goes to MAIN; otherwise a user who needs an info update is
                // logged to analytics and sent to login, and any other user goes to MAIN.
                if (UserManager.getInstance().isDidUser()) {
                    intent.setAction("com.weldario.app.article.MAIN");
                } else if (UserManager.isNeedUpdateUserInfo()) {
                    MobclickAgent.onEvent(CommUtils.getContext(), "帐户被踢出升级");
                    intent.setClass(activity, ArticleLoginActivity.class);
                    intent.putExtra("normal", true);
                } else {
                    intent.setAction("com.weldario.app.article.MAIN");
                }
            }
            // An empty list is not forwarded; a non-empty one is also kept in Storage.list.
            if (list != null && list.size() > 0) {
                intent.putExtra("notebookList", list);
                Storage.list = list;
            }
            if (mVersion != null) {
                intent.putExtra("newVersionUrl", mVersion.url);
                intent.putExtra("versionInfo", mVersion.info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the intent falls back to the login screen through an
            // explicit class.
            intent.setClass(activity, ArticleLoginActivity.class);
            intent.putExtra("normal", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // The splash is finished after the start, so Back cannot return to it.
        activity.startActivity(intent);
        activity.finish();
        System.gc();
    }
}
