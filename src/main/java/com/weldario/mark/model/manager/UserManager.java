package com.weldario.mark.model.manager;

import com.google.gson.Gson;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;

/**
 * The users kept on this device. The current one's id is in the preference "userid"; the device
 * user (userid = the device id) is the one used while nobody is signed in. Each user's account,
 * gesture and data version are kept in that user's own database.
 */
public class UserManager {

    private static UserManager instance;

    private UserInfo userInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** The current user, or null when there is none. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Makes userid the current user (null or "": nobody) and reloads what is kept per user. With
     * needUpdate, the user's data is first brought to this version of the app.
     */
    public synchronized void swapUser(String userid, boolean needUpdate) {
        if (userid == null || userid.isEmpty()) {
            userInfo = null;
            CommUtils.savePreference("userid", "");
            return;
        }
        DBManager.SettingDAO dao = DBManager.getSettingDAO(CommUtils.getContext(), userid);
        if (needUpdate) {
            dao.updateSetting("currentVersion", CommUtils.getVersion());
        }
        UserInfo user = new Gson().fromJson(dao.findSetting("userInfo"), UserInfo.class);
        if (user == null) {
            user = new UserInfo();
            user.userid = userid;
        }
        userInfo = user;
        CommUtils.savePreference("userid", userid);
        SettingManager.getInstance().init(user);
    }

    /** Keeps the user's account fields on the device, so that swapUser can find them. */
    public void saveUserInfo(UserInfo user) {
        DBManager.getSettingDAO(CommUtils.getContext(), user.userid).updateSetting("userInfo", new Gson().toJson(user));
    }

    /** Keeps the signed-in user's account, brings their data to this version, then swaps to them. */
    public void swapUserToUserId(UserInfo user) {
        saveUserInfo(user);
        swapUser(user.userid, true);
    }

    /** True when the user's data on the device was kept by another version of the app. */
    public boolean isNeedUpdateUserInfo(UserInfo user) {
        if (user == null || user.userid == null || user.userid.isEmpty()) {
            return false;
        }
        String version = DBManager.getSettingDAO(CommUtils.getContext(), user.userid).findSetting("currentVersion");
        return !version.isEmpty() && !version.equals(CommUtils.getVersion());
    }

    /** Whether the current user's data needs updating. */
    public static boolean isNeedUpdateUserInfo() {
        UserManager um = getInstance();
        return um.isNeedUpdateUserInfo(um.userInfo);
    }

    /** Marks the current user's data as kept by this version. */
    public void expireNeedUpdateUserInfo() {
        if (userInfo != null) {
            SettingManager.getInstance().setCurrentVersion(CommUtils.getVersion());
        }
    }

    /** True while someone is signed in (the current user is not the device user). */
    public boolean isLogin() {
        return userInfo != null && !isDidUser();
    }

    /** True when the current user is the device user. */
    public boolean isDidUser() {
        return userInfo != null && isDidUser(userInfo.userid);
    }

    public static boolean isDidUser(String userid) {
        return userid != null && userid.equals(CommUtils.getDeviceId());
    }

    /** Asks the server for a session token. */
    public void getToken(ICallBack callBack) {
        // the network layer fills this
    }

    /** The current user's gesture pattern, "" when none is set. */
    public static String getGesture() {
        return setting("gesture");
    }

    public static void setGesture(String gesture) {
        saveSetting("gesture", gesture);
    }

    /** How many wrong gestures were drawn since the last right one. */
    public static int getGestureError() {
        String count = setting("gestureError");
        return count.isEmpty() ? 0 : Integer.parseInt(count);
    }

    public static void setGestureError(int count) {
        saveSetting("gestureError", String.valueOf(count));
    }

    /** Removes the gesture lock: no pattern, no errors, switched off. */
    public static void resetGesture() {
        setGesture("");
        setGestureError(0);
        SettingManager.getInstance().setGestureOpen(false);
    }

    static String setting(String key) {
        UserInfo user = getInstance().userInfo;
        return user == null ? "" : DBManager.getSettingDAO(CommUtils.getContext(), user.userid).findSetting(key);
    }

    static void saveSetting(String key, String value) {
        UserInfo user = getInstance().userInfo;
        if (user != null) {
            DBManager.getSettingDAO(CommUtils.getContext(), user.userid).updateSetting(key, value);
        }
    }
}
