/*
 * Sends shares to the Tencent and Weibo SDKs reached through YinjiApplication. Each path first
 * checks that the target app is installed and shows a toast instead when it is not. WeChat and
 * Weibo shares toast done or failed from the boolean the send call returns. QQ and QZone shares
 * report through an IUiListener's complete, error or cancel callbacks.
 */
package com.weldario.app.unit.util;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.BaseDataInfo;

/** Shares notes, links and pictures to WeChat, Moments, Weibo, QQ and QZone, telling the user how it went. */
public class ShareContentUtils {

    public enum ShareType {
        WEIX, FRIEND, SINA, QQ, QZONE
    }

    /** A picture to a WeChat chat (isFriend) or to Moments. */
    public static void sharePictoFriend(Activity activity, boolean isFriend, String imagePath) {
        WXImageObject image = new WXImageObject();
        image.imagePath = imagePath;
        // isFriend true picks WEIX, which is sent to a chat; false picks FRIEND, which
        // sendToWeixin routes to Moments.
        sendToWeixin(activity, new WXMediaMessage(image), isFriend ? ShareType.WEIX : ShareType.FRIEND);
    }

    /** A note's link to a WeChat chat (WEIX) or to Moments (FRIEND). */
    public static void ShareContent(Activity activity, ShareType type, BaseDataInfo dataInfo, String from) {
        // The page link is the note's shareUrl, and its title and description are shown on the
        // card.
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(dataInfo.shareUrl));
        message.title = dataInfo.dataTitle;
        message.description = dataInfo.dataDescribe;
        sendToWeixin(activity, message, type);
    }

    private static void sendToWeixin(Activity activity, WXMediaMessage message, ShareType type) {
        IWXAPI api = YinjiApplication.getWXapi();
        if (!api.isWXAppInstalled()) {
            ToastUtil.makeText(activity, R.string.wx_not_install);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels the request, so two shares made in different
        // milliseconds carry different transactions.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only FRIEND goes to the Moments timeline; WEIX and any other type go to a chat session.
        req.scene = type == ShareType.FRIEND ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The toast follows only the boolean that sendReq returns.
        ToastUtil.makeText(activity, api.sendReq(req) ? R.string.share_done : R.string.share_failed);
    }

    public static void shareContentToSINA(Activity activity, BaseDataInfo dataInfo, String from) {
        if (!YinjiApplication.getWeiboAPI().isWeiboAppInstalled()) {
            ToastUtil.makeText(activity, R.string.weibo_not_install);
            return;
        }
        // Title, description and link are joined by single spaces, and only the outer ends are
        // trimmed: an empty description leaves two spaces between the title and the link.
        String text = dataInfo.dataTitle + " " + dataInfo.dataDescribe + " " + dataInfo.shareUrl;
        ToastUtil.makeText(activity, YinjiApplication.getWeiboAPI().sendRequest(activity, text.trim())
                ? R.string.share_done : R.string.share_failed);
    }

    public static void shareContentToQQ(Activity activity, BaseDataInfo dataInfo) {
        Bundle params = new Bundle();
        params.putString("title", dataInfo.dataTitle);
        params.putString("summary", dataInfo.dataDescribe);
        params.putString("targetUrl", dataInfo.shareUrl);
        shareToTencent(activity, params, false);
    }

    public static void shareFileImageToQQ(Activity activity, String imagePath) {
        Bundle params = new Bundle();
        // An image share carries only a local file path, under imageLocalUrl.
        params.putString("imageLocalUrl", imagePath);
        shareToTencent(activity, params, false);
    }

    public static void shareImageToQZone(Activity activity, String imagePath) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        shareToTencent(activity, params, true);
    }

    /**
     * Used by both the QQ and QZone paths: qzone picks shareToQzone or shareToQQ on the same
     * Tencent API, and the listener's toasts tell the user the outcome.
     */
    private static void shareToTencent(final Activity activity, Bundle params, boolean qzone) {
        if (!CommUtils.isQQClientAvailable(activity)) {
            ToastUtil.makeText(activity, R.string.OAuth_qq_is_not_install);
            return;
        }
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtil.makeText(activity, R.string.share_done);
            }

            @Override
            public void onError(UiError e) {
                // The error toast appends the SDK's errorDetail to the failure text.
                ToastUtil.makeText(activity, activity.getString(R.string.share_failed) + ": " + e.errorDetail);
            }

            @Override
            public void onCancel() {
                ToastUtil.makeText(activity, R.string.share_canceled);
            }
        };
        if (qzone) {
            YinjiApplication.getTencentAPI().shareToQzone(activity, params, listener);
        } else {
            YinjiApplication.getTencentAPI().shareToQQ(activity, params, listener);
        }
    }
}
