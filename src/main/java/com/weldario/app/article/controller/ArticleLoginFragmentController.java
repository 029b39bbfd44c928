/*
 * Runs the WeChat and QQ sign-in screen and turns a successful third-party authorization into an
 * app login. For WeChat, loginWx sends an authorization request and sets isWxAuthLogin. When the
 * screen resumes, bindOAuthResume sends the code held in OAuthModel to UserManager.loginOAuth. For
 * QQ, loginQq starts the SDK login and onActivityResult reads the openid and token.
 * getTencentUnionIdAndLogin then fetches the union id as message 64, and userUIListener logs in
 * with the QQ profile. Both paths meet in the handler: 61 swaps to the returned user, 63 resets
 * cached state and opens the main screen, and 62 and 65 report failure.
 */
package com.weldario.app.article.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.article.fragment.ArticleLoginFragment;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.compoment.Storage;
import com.weldario.app.unit.util.Util;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.entity.OAuthModel;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.DataManager;
import com.weldario.mark.model.manager.NetManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.mark.model.worker.BaseWorker;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleLoginFragmentController extends BaseController {
    private static final String TAG = "ArticleLoginFragmentController";

    private ArticleLoginActivity mActivity;
    private ArticleLoginFragment mFragment;

    /**
     * This static flag is read in loginQq and onCancel. Every QQ login path resets it to false, so
     * its value carries across controller instances.
     */
    private static boolean isServerSideLogin = false;
    /**
     * Static copy of the WeChat API. loginWx fetches it again from the application while it is
     * still null.
     */
    private static IWXAPI wxApi = null;
    /**
     * It is public and static so the static initOpenidAndToken can set the token and openid on it.
     * It is assigned in initData.
     */
    public static Tencent mTencent;
    public  MaterialDialog mMaterialDialog;
    private OAuthModel mOAuthModel;
    /**
     * Set only after a WeChat request is sent, and cleared when its code is used, so a resume
     * without a pending WeChat login does nothing.
     */
    private boolean isWxAuthLogin = false;

    private String qqOpenId = "";//QQ的OpenId值
    /**
     * Set from message 64 before the QQ profile is requested, then sent along with the QQ login.
     */
    private String unionId; //生成tencent授权的UnionId

    public ArticleLoginFragmentController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wx:
                CommLog.d(TAG, "wx");
                loginWx();
                break;
            case R.id.login_qq:
                CommLog.d(TAG, "qq.......");
                loginQq();
                break;
            case R.id.rl_other_way:
                mActivity.changeFragment();
                break;
        }
    }

    @Override
    protected void initView() {
        mFragment = (ArticleLoginFragment) currFrag;
        mActivity = (ArticleLoginActivity) currFragAct;
        // Calling initData here makes mOAuthModel, mTencent and wxApi available as soon as the
        // view is set up, before any click can need them.
        initData();
    }

    @Override
    protected void initData() {
        mOAuthModel = OAuthModel.getInstances();
        mTencent = YinjiApplication.getTencentAPI();
        wxApi = YinjiApplication.getWXapi();

    }

    @Override
    protected void initEventListener() {
        mFragment.login_wx.setOnClickListener(this);
        mFragment.login_qq.setOnClickListener(this);
        mFragment.rl_other_way.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending WeChat login is completed on resume. bindOAuthResume acts only when OAuthModel
        // holds a code and isWxAuthLogin is set.
        bindOAuthResume();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 61:
                CommLog.d(TAG, "login ok...");
                final UserInfo user = (UserInfo) msg.obj;
                // A non-empty user id may need its data upgraded first (isNeedUpdateUserInfo).
                // That swap runs on a background task and posts 63 when it finishes. The other two
                // branches swap at once and post 63 directly.
                if (user.userid != null && !user.userid.isEmpty()) {
                    UserManager userManager = UserManager.getInstance();
                    if (userManager.isNeedUpdateUserInfo(user)) {
                        ToastUtil.makeText(mActivity, "数据正在升级,请稍后...");
                        AsyncTaskUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                UserManager.getInstance().swapUserToUserId(user);
                                sendMainHandlerMessage(63, user);
                            }
                        });
                    } else {
                        UserManager.getInstance().swapUser(user.userid, false);
                        sendMainHandlerMessage(63, user);
                    }
                } else {
                    UserManager.getInstance().swapUser(user.userid, false);
                    sendMainHandlerMessage(63, user);

                }
                // This runs on the main thread as soon as the swap is either done or queued. It
                // does not wait for the background swap.
                UserManager.getInstance().expireNeedUpdateUserInfo();
                break;
            case 62:
                dismissLoadingDialog();
                // Message 62 only closes the dialog and logs the errorMsg of the UserInfo in
                // msg.obj. Nothing is shown to the user.
                CommLog.d(TAG, "login failed" + ((UserInfo) msg.obj).errorMsg);
                break;
            case 63:
                final UserInfo userInfo = (UserInfo) msg.obj;
                // The profile pull is broadcast, the dialog closed, the reload flags set and the
                // cached file list dropped, all before the main screen is started.
                BaseWorker.broadcastPullProfileData(userInfo.userid);
                dismissLoadingDialog();
                YinjiApplication.should_load_note_book_again = true;
                YinjiApplication.should_load_story_again = true;
                YinjiApplication.should_change_background = true;
                // 强制刷新文件列表
                if (Storage.list != null) {
                    Storage.list = null;
                }
                DataManager.updateDataForNewVersion();
                //登录成功跳到主页面
                Intent intent = new Intent();
                intent.setAction(YinjiApplication.getmMainAction());
                // CLEAR_TOP with SINGLE_TOP brings back an existing main activity and finishes
                // those above it. Together with finish(), this takes the login screens off the
                // back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
                mActivity.finish();
                ToastUtil.makeText(mActivity, R.string.login_success);
                // getToken is called with a null callback, so its result is not handled here.
                UserManager.getInstance().getToken(null);
                break;
            case 64:
                // msg.obj holds the union id from getTencentUnionIdAndLogin. It is stored before
                // the profile request so userUIListener can send it with the login.
                unionId = (String) msg.obj;
                com.tencent.connect.UserInfo tencentInfo = new com.tencent.connect.UserInfo(mActivity, mTencent.getQQToken());
                tencentInfo.getUserInfo(userUIListener);
                break;
            case 65:
                ToastUtil.makeText(mActivity, R.string.union_id_error);
                break;
        }
    }

    //微信回来后的操作
    private void bindOAuthResume() {
        // Both conditions must hold: OAuthModel holds a non-empty WeChat code, and a WeChat
        // request was started from this screen.
        if (!mOAuthModel.WXEntryOAuthCode.isEmpty() && mOAuthModel.WXEntryOAuthCode.length() > 0 && isWxAuthLogin) {
            showLoadingDialog(R.string.being_login);
            // The flag and the stored code are both cleared, so the same code is sent to the
            // server only once even if the screen resumes again.
            isWxAuthLogin = false;
            // The code is wrapped in a one-field JSON string, so a code abc becomes
            // {"code":"abc"}.
            String oAuthParams = "{\"code\":\"" + mOAuthModel.WXEntryOAuthCode + "\"}";
            String appName = mActivity.getPackageName();
            // The third and fourth arguments are empty here, where the QQ path passes its openid
            // and union id. The result returns to the main thread as message 61 or 62.
            UserManager.loginOAuth(oAuthParams, "wx", "", "", appName, new ICallBack() {
                @Override
                public void onSuccess(Object... msg) {
                    sendMainHandlerMessage(61, msg[0]);
                }

                @Override
                public void onFailed(Object... msg) {
                    sendMainHandlerMessage(62, msg[0]);
                }
            });
            mOAuthModel.WXEntryOAuthCode = "";
        }
    }

    //微信登录
    private void loginWx() {
        if (null == wxApi)
            wxApi = YinjiApplication.getWXapi();
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            // This progress dialog is kept in mMaterialDialog, so the next showLoadingDialog or
            // dismissLoadingDialog closes it.
            mMaterialDialog = new MaterialDialog.Builder(mActivity).content(mActivity.getResources().getString(R.string.login_transfer)).progress(true, 0).show();
            SendAuth.Req req = new SendAuth.Req(new Bundle());
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk";
            wxApi.sendReq(req);
            // The flag is set only after sendReq, and bindOAuthResume checks it on the next
            // resume.
            isWxAuthLogin = true;
        } else
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.wx_not_install));
    }

    //QQ登录
    private void loginQq() {
        // Without the QQ client installed, a toast is shown and no login starts.
        if (!CommUtils.isQQClientAvailable(mActivity)) {
            ToastUtil.makeText(mActivity, R.string.OAuth_qq_is_not_install);
            return;
        }
        // There are three cases. With no valid session, a fresh login starts. With a valid
        // session, it is logged out and logged in again, and the server-side branch also clears
        // isServerSideLogin and returns early.
        if (!mTencent.isSessionValid()) {
            mTencent.login(mFragment, "all", loginListener);
            isServerSideLogin = false;
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            if (isServerSideLogin) {
                mTencent.logout(mActivity);
                mTencent.login(mFragment, "all", loginListener);
                isServerSideLogin = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                return;
            }
            mTencent.logout(mActivity);
            mTencent.login(mFragment, "all", loginListener);
        }
    }


    /**
     * Receives the QQ login result and hands the JSON to initOpenidAndToken, which stores the
     * token and openid on mTencent.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };

    /**
     * 当自定义的监听器实现IUiListener接口后，必须要实现接口的三个方法， onComplete onCancel onError
     * 分别表示第三方登录成功，取消 ，错误。
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Null responses and empty JSON objects are dropped, so doComplete only sees a
            // response with at least one field. The cast requires the response to be a JSONObject.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete(jsonResponse);
        }

        /**
         * Empty by default, and loginListener overrides it.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(mActivity, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(mActivity, "onCancel: ");
            Util.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    /**
     * Reads access_token, expires_in and openid, and sets them on mTencent only if all three are
     * non-empty. A missing key throws JSONException, which is caught and ignored, leaving mTencent
     * unchanged.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the QQ profile requested in message 64. It logs in with that profile, the openid
     * read in onActivityResult and the stored union id.
     */
    IUiListener userUIListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            if (response != null) {
                try {
                    showLoadingDialog(R.string.being_login);
                    // The whole profile response, as a string, is sent as the OAuth parameter.
                    String qqInfoJson = response.toString();
                    String appName = mActivity.getPackageName();
                    // As in the WeChat path, success posts 61 and failure posts 62 with the
                    // callback's first argument.
                    UserManager.loginOAuth(qqInfoJson, "qq", qqOpenId, unionId, appName, new ICallBack() {
                        @Override
                        public void onSuccess(Object... msg) {
                            sendMainHandlerMessage(61, msg[0]);
                        }

                        @Override
                        public void onFailed(Object... msg) {
                            sendMainHandlerMessage(62, msg[0]);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    };

    //回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101 is the only request code handled here, and only with RESULT_OK. Any other result
        // goes only to the superclass.
        if (requestCode == 11101) {
            if (resultCode == Activity.RESULT_OK) {
                String json = data.getStringExtra("key_response");
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // The openid is read from the raw key_response JSON before the SDK calls run.
                    // If it is missing, JSONException skips the rest of the login.
                    qqOpenId = jsonObj.getString("openid");
                    Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
                    Tencent.handleResultData(data, loginListener);
                    // The access token is read after both SDK calls have passed the result to
                    // loginListener, which sets it on mTencent.
                    String accessToken = mTencent.getAccessToken();
                    getTencentUnionIdAndLogin(accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //用回来的Access-Token获取UnionID
    private void getTencentUnionIdAndLogin(String accessToken) {
        // Success posts the union id as message 64, which continues the QQ login. Failure posts
        // 65, which only shows a toast.
        NetManager.getTencentUnionID(accessToken, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                sendMainHandlerMessage(64, msg[0]);
            }

            @Override
            public void onFailed(Object... msg) {
                sendMainHandlerMessage(65, null);
            }
        });
    }

    // dialog logic - start
    public void showLoadingDialog(int resId) {
        // Any dialog already showing is closed first, so mMaterialDialog holds at most one loading
        // dialog.
        dismissLoadingDialog();
        mMaterialDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.please_wait_a_moment)
                .content(mActivity.getResources().getString(resId))
                .progress(true, 0)
                .show();
    }

    public void dismissLoadingDialog() {
        // The field is cleared only when the dialog was showing.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }
    // dialog logic - end
}
