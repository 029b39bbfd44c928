package com.weldario.mark.model.manager;

import android.content.Context;

import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.RemindWXInfo;
import com.weldario.mark.model.entity.UserInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The app's calls to its server, whose address is the system property "weldario.server" or else
 * the string server_url. Each call runs on a worker thread and answers its ICallBack there; onFailed
 * carries the server's reason, or NET_ERROR when the server cannot be reached.
 */
public class NetManager {

    public static final String NET_ERROR = "network error";

    /** Turns the server's answer into what onSuccess carries. */
    private interface Reader {
        Object[] read(JSONObject json) throws Exception;
    }

    /** Reads the signed-in user: userid, loginname, nickname, phoneNumber, useremail. */
    private static final Reader USER = new Reader() {
        @Override
        public Object[] read(JSONObject json) {
            UserInfo user = new UserInfo();
            user.userid = json.optString("userid");
            user.loginname = json.optString("loginname");
            user.nickname = json.optString("nickname");
            user.phoneNumber = json.optString("phone");
            user.useremail = json.optString("email");
            return new Object[]{user};
        }
    };

    /** For the calls whose onSuccess carries nothing. */
    private static final Reader NOTHING = new Reader() {
        @Override
        public Object[] read(JSONObject json) {
            return new Object[0];
        }
    };

    /** onSuccess: UserInfo (userid, loginname, nickname, phoneNumber, useremail); onFailed: UserInfo with errorMsg. */
    public static void login(String loginname, String md5Password, ICallBack cb) {
        call(cb, true, USER, "user/login", "loginname", loginname, "password", md5Password);
    }

    /** Signs in with a QQ ("qq") or WeChat ("wx") account, made on first sign-in; UserInfo both ways as login. */
    public static void loginOAuth(String params, String type, String openId, String unionId, String appName, ICallBack cb) {
        call(cb, true, USER, "user/oauth", "params", params, "type", type, "openid", openId,
                "unionid", unionId, "appname", appName);
    }

    /** onSuccess: the new token (String). */
    public static void getToken(String userid, ICallBack cb) {
        call(cb, false, new Reader() {
            @Override
            public Object[] read(JSONObject json) throws Exception {
                return new Object[]{json.getString("token")};
            }
        }, "user/token", "userid", userid);
    }

    public static void deleteUser(String userid, ICallBack cb) {
        call(cb, false, NOTHING, "user/delete", "userid", userid);
    }

    /** onSuccess: nickname, head image url (Strings; the url may be empty). */
    public static void getProfile(String userid, ICallBack cb) {
        call(cb, false, new Reader() {
            @Override
            public Object[] read(JSONObject json) throws Exception {
                return new Object[]{json.getString("nickname"), json.getString("headImg")};
            }
        }, "user/profile", "userid", userid);
    }

    /** onSuccess: the user's RemindWXInfo, or null when the user has none. */
    public static void getWxReminStatus(UserInfo user, ICallBack cb) {
        call(cb, false, new Reader() {
            @Override
            public Object[] read(JSONObject json) throws Exception {
                RemindWXInfo info = null;
                if (json.has("bind")) {
                    info = new RemindWXInfo();
                    info.bind = json.getBoolean("bind");
                    info.remindstatus = json.getString("remindstatus");
                    info.remindtime = json.getString("remindtime");
                }
                return new Object[]{info};
            }
        }, "remind/get", "userid", user == null ? "" : user.userid);
    }

    public static void updateWxReminStatus(UserInfo user, RemindWXInfo info, ICallBack cb) {
        call(cb, false, NOTHING, "remind/update", "userid", user == null ? "" : user.userid,
                "remindstatus", info.remindstatus, "remindtime", info.remindtime);
    }

    /** onSuccess: the union id (String). */
    public static void getTencentUnionID(String accessToken, ICallBack cb) {
        call(cb, false, new Reader() {
            @Override
            public Object[] read(JSONObject json) throws Exception {
                return new Object[]{json.getString("unionid")};
            }
        }, "tencent/unionid", "access_token", accessToken);
    }

    /** onSuccess: HashMap {"img": the notice image saved under the cache dir, "url": its link}. */
    public static void getIndexNotice(String packageName, ICallBack cb) {
        call(cb, false, new Reader() {
            @Override
            public Object[] read(JSONObject json) throws Exception {
                String url = json.getString("img");
                File img = new File(CommUtils.getContext().getCacheDir(), "notice_" + url.substring(url.lastIndexOf('/') + 1));
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(img)) {
                    FileUtils.copy(in, out);
                }
                HashMap<String, String> notice = new HashMap<>();
                notice.put("img", img.getAbsolutePath());
                notice.put("url", json.getString("url"));
                return new Object[]{notice};
            }
        }, "notice", "package", packageName);
    }

    /** The count of unread answers to the user's feedback, 0 when it cannot be had; blocks, so call it on a worker thread. */
    public static int getFeedBackUnreadCount(String userid) {
        try {
            return request("feedback/unread", "userid", userid).optInt("count");
        } catch (Exception e) {
            return 0;
        }
    }

    /** Asks the server to send a reset code to the phone. */
    public static void sendResetCode(String phone, ICallBack cb) {
        call(cb, false, NOTHING, "reset/code", "phone", phone);
    }

    public static void resetPassword(String phone, String code, String md5Password, ICallBack cb) {
        call(cb, false, NOTHING, "reset/password", "phone", phone, "code", code, "password", md5Password);
    }

    /** Runs the request on a worker thread; a refusal's reason goes to onFailed, in a UserInfo's errorMsg when asUser. */
    private static void call(final ICallBack cb, final boolean asUser, final Reader reader, final String path,
                             final String... form) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                Object[] result;
                String reason;
                try {
                    JSONObject json = request(path, form);
                    result = json.optInt("code", -1) == 0 ? reader.read(json) : null;
                    reason = json.optString("msg", NET_ERROR);
                } catch (Exception e) {
                    CommLog.e("NetManager", path + ": " + e);
                    result = null;
                    reason = NET_ERROR;
                }
                if (result != null) {
                    cb.onSuccess(result);
                } else if (asUser) {
                    UserInfo user = new UserInfo();
                    user.errorMsg = reason;
                    cb.onFailed(user);
                } else {
                    cb.onFailed(reason);
                }
            }
        });
    }

    /** Posts the form (name, value, ...) to the server's path and returns its JSON answer. */
    private static JSONObject request(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        String server = System.getProperty("weldario.server", "");
        if (server.isEmpty()) {
            Context ctx = CommUtils.getContext();
            server = ctx.getString(ctx.getResources().getIdentifier("server_url", "string", ctx.getPackageName()));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + (server.endsWith("/") ? "" : "/") + path).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                FileUtils.copy(in, answer);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
