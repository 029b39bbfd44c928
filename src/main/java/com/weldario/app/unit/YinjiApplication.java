package com.weldario.app.unit;

import android.app.Application;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import com.weldario.mark.common.file.GlobalFileAccessor;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.UserManager;

/**
 * The shared application: init() sets up what every screen relies on, and the static flags tell
 * screens what to reload.
 */
public class YinjiApplication extends Application {

    public static boolean should_load_note_book_again = false;
    public static boolean should_load_story_again = false;
    public static boolean should_load_collect_book_again = false;
    public static boolean should_change_background = false;
    public static boolean should_load_short_cut_again = false;
    public static boolean should_load_me_profile_again = false;
    /** True while the gesture lock is showing. */
    public static boolean isGesture = false;
    public static boolean isScreenShot = false;
    /** Set when the app has gone to the background. */
    public static boolean isFirstIn = false;
    public static String nightMode = "day";
    public static boolean isModeChanged = false;

    private static String mMainAction;
    private static String openWxAppid;
    private static String openTencentAppid;
    private static String openWeiboAppid;

    /**
     * Called by the subclass's onCreate. Sets up the app context and file paths, then makes the
     * kept user (or, first, the device user) current.
     */
    public void init() {
        CommUtils.init(this);
        GlobalFileAccessor.getInstance().init(this);
        String userid = CommUtils.getPreference("userid");
        UserManager.getInstance().swapUser(userid.isEmpty() ? CommUtils.getDeviceId() : userid, false);
    }

    public void setmMainAction(String action) {
        mMainAction = action;
    }

    public static String getmMainAction() {
        return mMainAction;
    }

    public void setOpenWxAppid(String appid) {
        openWxAppid = appid;
    }

    public void setOpenTencentAppid(String appid) {
        openTencentAppid = appid;
    }

    public void setOpenWeiboAppid(String appid) {
        openWeiboAppid = appid;
    }

    public static Tencent getTencentAPI() {
        return Tencent.createInstance(openTencentAppid, CommUtils.getContext());
    }

    public static IWXAPI getWXapi() {
        return WXAPIFactory.createWXAPI(CommUtils.getContext(), openWxAppid, true);
    }

    public static IWeiboShareAPI getWeiboAPI() {
        return WeiboShareSDK.createWeiboAPI(CommUtils.getContext(), openWeiboAppid);
    }
}
