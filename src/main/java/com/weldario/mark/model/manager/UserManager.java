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

    /**
     * Asks the server for the signed-in user's session token and keeps it; the device user has no
     * account there. The callback, when given, gets the token.
     */
    public void getToken(final ICallBack callBack) {
        if (!isLogin()) {
            return;
        }
        NetManager.getToken(userInfo.userid, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                saveSetting("token", (String) msg[0]);
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }

            @Override
            public void onFailed(Object... msg) {
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    /**
     * Signs in with the login name and the MD5 of the password that user holds. On success the
     * account's fields are filled into user and kept on the device; onFailed gets a UserInfo whose
     * errorMsg is the server's reason.
     */
    public static void login(final UserInfo user, final ICallBack callBack) {
        NetManager.login(user.loginname, user.password, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                UserInfo account = (UserInfo) msg[0];
                user.userid = account.userid;
                user.loginname = account.loginname;
                user.nickname = account.nickname;
                user.phoneNumber = account.phoneNumber;
                user.useremail = account.useremail;
                getInstance().saveUserInfo(user);
                callBack.onSuccess(user);
            }

            @Override
            public void onFailed(Object... msg) {
                callBack.onFailed(msg);
            }
        });
    }

    /** Signs in with a WeChat ("wx") or QQ ("qq") account; a UserInfo both ways, kept on success. */
    public static void loginOAuth(String params, String type, String openId, String unionId, String appName,
                                  final ICallBack callBack) {
        NetManager.loginOAuth(params, type, openId, unionId, appName, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                getInstance().saveUserInfo((UserInfo) msg[0]);
                callBack.onSuccess(msg);
            }

            @Override
            public void onFailed(Object... msg) {
                callBack.onFailed(msg);
            }
        });
    }

    /** Deletes the current user's account on the server; onFailed gets the server's reason. */
    public void deleteUser(ICallBack callBack) {
        NetManager.deleteUser(userInfo.userid, callBack);
    }

    /** The start notice for the app: onSuccess gets {"img": local picture path, "url": link}. */
    public static void getIndexNotice(String packageName, ICallBack callBack) {
        NetManager.getIndexNotice(packageName, callBack);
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
