/*
 * Drives the account screen's fragment: it fills two four-column grids of menu items, routes taps
 * on those items by string tag in executeClick, and routes view clicks by id in onClick. The
 * controller registers itself as the click listener for the fragment's own views and for the
 * buttons inside the share and bind dialogs it builds, so one onClick serves all of them. Many
 * entries first check that a real account is signed in and, for some, that the network is up, and
 * show a toast instead of opening the target screen. The dialogs are kept in fields so that later
 * clicks and onResume can dismiss them.
 */
package com.weldario.app.unit.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.AboutUsActivity;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.app.unit.activity.BindingPhoneActivity;
import com.weldario.app.unit.activity.CollectionAssistantActivity;
import com.weldario.app.unit.activity.DownloadManagementActivity;
import com.weldario.app.unit.activity.FeedBackActivity;
import com.weldario.app.unit.activity.GestureManageActivity;
import com.weldario.app.unit.activity.LoginRegisterActivity;
import com.weldario.app.unit.activity.MainStyleSetupActivity;
import com.weldario.app.unit.activity.NotebookPasswordActivity;
import com.weldario.app.unit.activity.PluginManagerActivity;
import com.weldario.app.unit.activity.RecycleBinActivity;
import com.weldario.app.unit.activity.RemindWriteActivity;
import com.weldario.app.unit.activity.SetDefaultNotebookActivity;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.app.unit.activity.SettingsActivity;
import com.weldario.app.unit.activity.SpaceSizeActivity;
import com.weldario.app.unit.activity.UserInfoActivity;
import com.weldario.app.unit.activity.WaterMarkActivity;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.app.unit.adapter.AccountAdapter;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.fragment.AccountFragment;
import com.weldario.app.unit.util.ShareContentUtils;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.LocalLogManager;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.webeditor.activity.DefaultSetActivity;
import com.umeng.analytics.MobclickAgent;

public class AccountFragmentController extends BaseController {
    /**
     * Holds the most recent bind prompt from showCheckBindDialog, so the three bind buttons in
     * onClick can close it before acting; stays null until the ad view is first tapped.
     */
    private AlertDialog mCheckBindDialog;
    /**
     * After initData this holds only the second grid's manager, because the field is reassigned
     * for each grid.
     */
    private NoScrollLayoutManager mLayoutManager;
    /**
     * Typed reference to the host activity, needed for its theme field and its day/night switching
     * methods.
     */
    private AccountActivity activity;
    private AccountFragment mFragment;

    public AccountFragmentController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        // Both casts require the host to be an AccountActivity and the fragment an
        // AccountFragment; any other pairing throws ClassCastException here.
        activity = (AccountActivity) currFragAct;
        mFragment = (AccountFragment) currFrag;
        // The adapters created in initData must exist before initEventListener attaches item
        // listeners to them.
        initData();
    }

    @Override
    protected void initData() {
        // A new manager is built for each grid because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        mLayoutManager = new NoScrollLayoutManager(activity, 4);
        // With vertical scrolling off, the grid does not scroll on its own and the enclosing
        // scroll view moves the whole page.
        mLayoutManager.setScrollEnabled(false);
        mFragment.partOneAdapter = new AccountAdapter(activity);
        // Binds the item list the fragment already holds; the item tags in it are the keys that
        // executeClick switches on.
        mFragment.partOneAdapter.setList(mFragment.partOneItemList);
        // Fixed size lets the list skip relayout of its own bounds when the adapter contents
        // change, for example after the notify calls in the night mode branch.
        mFragment.rv_part_one_container.setHasFixedSize(true);
        mFragment.rv_part_one_container.setLayoutManager(mLayoutManager);
        mFragment.rv_part_one_container.setAdapter(mFragment.partOneAdapter);

        mLayoutManager = new NoScrollLayoutManager(activity, 4);
        mLayoutManager.setScrollEnabled(false);
        mFragment.partTwoAdapter = new AccountAdapter(activity);
        mFragment.partTwoAdapter.setList(mFragment.partTwoItemList);
        mFragment.rv_part_two_container.setHasFixedSize(true);
        mFragment.rv_part_two_container.setLayoutManager(mLayoutManager);
        mFragment.rv_part_two_container.setAdapter(mFragment.partTwoAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the share dialog when the user returns, for example from a share target, since
        // that dialog cannot be cancelled by back or by an outside touch.
        dismissSharemyDialog();
    }

    @Override
    protected void initEventListener() {
        mFragment.ll_profile.setOnClickListener(this);
        mFragment.iv_back.setOnClickListener(this);
        mFragment.left_menu_part_one.setOnClickListener(this);
        mFragment.tv_logout.setOnClickListener(this);
        mFragment.mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });
        mFragment.mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Both grids forward the tapped item's tag to executeClick, so a tag does the same thing
        // whichever grid shows it.
        mFragment.partOneAdapter.setOnItemListener(new AccountAdapter.ItemListener() {
            @Override
            public void onClick(View view, String tag) {
                executeClick(tag);
            }
        });
        mFragment.partTwoAdapter.setOnItemListener(new AccountAdapter.ItemListener() {
            @Override
            public void onClick(View view, String tag) {
                executeClick(tag);
            }
        });
        // These views, like those above, go to onClick, which tells them apart by view id.
        mFragment.iv_integration.setOnClickListener(this);
        mFragment.iv_traffic_statistics.setOnClickListener(this);
        mFragment.ad.setOnClickListener(this);
    }

    /**
     * Maps a menu item's tag to its action, mostly starting an activity; a tag with no case, and
     * the message tag, does nothing. A user counts as signed out when there is no user info or the
     * stored user id equals the device id, so a device-only account gets the same login toast as
     * no account.
     */
    public void executeClick(String tag) {
        Intent intent;
        switch (tag) {
            case "settings":
                Intent intentGoSettings = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intentGoSettings);
                break;
            case "favorite":
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // This branch uses a different toast string from the later login checks, looked up
                // here as a string resource.
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, activity.getResources().getString(R.string.assistant_no_login_notices));
                } else {
                    intent = new Intent(activity, CollectionAssistantActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "recycleBin":
                intent = new Intent(activity, RecycleBinActivity.class);
                activity.startActivity(intent);
                break;
            case "softwarePassword":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    intent = new Intent(activity, GestureManageActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "notebookPassword":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    // With a notebook password already set, the set-password screen opens with
                    // type 3 and a channel extra naming this screen as its source; otherwise the
                    // screen that creates a password opens.
                    if (NotebookManager.isPasswordSet()) {
                        intent = new Intent(activity, SetNotebookPasswordActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("channel", "fromAccount");
                    } else {
                        intent = new Intent(activity, NotebookPasswordActivity.class);
                    }
                    activity.startActivity(intent);
                }
                break;
            case "palaces":
                intent = new Intent(activity, MainStyleSetupActivity.class);
                activity.startActivity(intent);
                break;
            case "editorSetup":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    intent = new Intent(activity, DefaultSetActivity.class);
                    // Passes the current theme so the editor settings screen opens in the same day
                    // or night style; the night mode branch keeps this value current.
                    intent.putExtra("theme", activity.mCurrentTheme);
                    activity.startActivity(intent);
                }

                break;
            case "notebookSetup":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    intent = new Intent(activity, SetDefaultNotebookActivity.class);
                    activity.startActivity(intent);
                }

                break;
            //夜间模式切换,在各子项中下发通知并切换
            case "nightStyle":
                // Toggles from the current toggle state, so each tap flips day and night: in night
                // mode the tap switches off and applies the day theme, and in day mode it does the
                // reverse.
                if (NightModeToggle.getState()) {
                    NightModeToggle.switchOff();
                    activity.setTheme(R.style.DayTheme);
                    activity.mCurrentTheme = R.style.DayTheme;
                    activity.changeToDay();
                    YinjiApplication.nightMode = "day";
                } else {
                    NightModeToggle.switchOn();
                    activity.setTheme(R.style.NightTheme);
                    activity.mCurrentTheme = R.style.NightTheme;
                    activity.changeToNight();
                    YinjiApplication.nightMode = "night";
                }
                // Both grids rebind so their items redraw in the new theme.
                mFragment.partOneAdapter.notifyDataSetChanged();
                mFragment.partTwoAdapter.notifyDataSetChanged();

                // Sets a global flag that other screens can read to know the mode changed while
                // they were in the background.
                YinjiApplication.isModeChanged = true;
                activity.nightSwitchAnim();
                mFragment.updateTheme();
                break;
            case "downloadManager":
                intent = new Intent(activity, DownloadManagementActivity.class);
                activity.startActivity(intent);
                break;
            case "pluginManager":
                intent = new Intent(activity, PluginManagerActivity.class);
                activity.startActivity(intent);

                break;
            case "batchesExport":
                // Sends an analytics event before opening the export dialog owned by the fragment.
                MobclickAgent.onEvent(activity, "点击批量导出按钮");
                mFragment.exportNoteUtils.showExportDialog();
                break;
            case "spaceSize":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    // This entry needs both a signed-in account and a network connection; the
                    // login check runs first, so a signed-out user offline sees only the login
                    // toast.
                    if (!CommUtils.hasInternet()) {
                        ToastUtil.makeText(activity, R.string.used_it_after_have_net);
                    } else {
                        intent = new Intent(activity, SpaceSizeActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
            case "waterMark":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    intent = new Intent(activity, WaterMarkActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "remindWrite":
                userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.userid.equals(CommUtils.getDeviceId())) {
                    ToastUtil.makeText(activity, R.string.used_it_after_login);
                } else {
                    if (!CommUtils.hasInternet()) {
                        ToastUtil.makeText(activity, R.string.used_it_after_have_net);
                    } else {
                        intent = new Intent(activity, RemindWriteActivity.class);
                        activity.startActivity(intent);
                    }
                }

                break;
            case "message":
                break;
            case "feedback":
                Intent FeedbackIntent = new Intent(activity, FeedBackActivity.class);
                activity.startActivity(FeedbackIntent);
                break;
            case "helper":
                intent = new Intent(activity, WebViewActivity.class);
                // The help and activities entries both open the in-app web view, differing only in
                // the page passed as dataUrl.
                intent.putExtra("dataUrl", "https://m.app.example/special/native/");
                activity.startActivity(intent);

                break;
            case "activities":
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("dataUrl", "https://m.app.example/special/native/event");
                activity.startActivity(intent);
                break;
            case "wechatPublic":
                // Copies a fixed plain-text value to the clipboard first, then shows a notice
                // about it.
                ClipboardManager cm = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData cd = ClipData.newPlainText("label", "example_official");
                cm.setPrimaryClip(cd);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final AlertDialog dialog = builder.create();
                View view = View.inflate(activity, R.layout.dialog_wechat_public_notice, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_cancel);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Not cancelable, so back and outside touches do nothing; only the cancel text
                // view closes this dialog.
                dialog.setCancelable(false);
                dialog.show();
                // Content is set after show because the dialog installs its own default layout
                // when first shown, which would replace a view set earlier.
                dialog.getWindow().setContentView(view);
                break;
            case "share":
                showShareDialog();
                break;
            case "aboutUs":
                Intent aboutIntent = new Intent(activity, AboutUsActivity.class);
                activity.startActivity(aboutIntent);
                break;
            case "opinions":
                try {
                    // Builds a store link from this app's package name; FLAG_ACTIVITY_NEW_TASK
                    // starts the store in its own task.
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    System.out.println("Couldn\'t launch the market !");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.left_menu_part_one
                || clickId == R.id.ll_profile) {
            // Unlike executeClick, this check uses the stored user id preference: a device-only
            // user goes to login or register, anyone else to the profile screen.
            boolean isDevUser = UserManager.isDidUser(CommUtils.getPreference("userid"));
            Intent intent;
            if (isDevUser) {
                intent = new Intent(activity, LoginRegisterActivity.class);
            } else {
                intent = new Intent(activity, UserInfoActivity.class);
            }
            activity.startActivity(intent);
            // Applies a slide-in from the right while the current screen stays still.
            activity.overridePendingTransition(R.anim.anim_tra_f_right_t_left_show, R.anim.anim_not_change);
        } else if (clickId == R.id.iv_back) {
            activity.onBackPressed();
        } else if (clickId == R.id.tv_logout) {
            mFragment.logOut();
        } else if (clickId == R.id.tv_QQ) {
            // The three share buttons exist only in the dialog built by showShareDialog; each maps
            // to its share type.
            shareLinkPlatFrom(ShareContentUtils.ShareType.QQ);
        } else if (clickId == R.id.tv_weixin) {
            shareLinkPlatFrom(ShareContentUtils.ShareType.WEIX);
        } else if (clickId == R.id.tv_friend) {
            shareLinkPlatFrom(ShareContentUtils.ShareType.FRIEND);
        } else if (clickId == R.id.iv_integration) {//积分
            // These two icons check login through isLogin rather than the device id test used in
            // executeClick, then require a network connection.
            if (!UserManager.getInstance().isLogin()) {
                ToastUtil.makeText(activity, R.string.used_it_after_login);
            } else {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(activity, R.string.used_it_after_have_net);
                } else {
                    // Opens the same screen as the spaceSize menu tag.
                    Intent intent = new Intent(activity, SpaceSizeActivity.class);
                    activity.startActivity(intent);
                }
            }
        } else if (clickId == R.id.iv_traffic_statistics) {//流量统计
            if (!UserManager.getInstance().isLogin()) {
                ToastUtil.makeText(activity, R.string.used_it_after_login);
            } else {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(activity, R.string.used_it_after_have_net);
                } else {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL_Channel", "fromEMailBind");
                    intent.putExtra("dataUrl", "https://m.app.example/userscore.php");
                    activity.startActivity(intent);
                }
            }
        } else if (clickId == R.id.ad) {
            showCheckBindDialog();
        } else if (clickId == R.id.tv_bind_phone) {
            // Each bind option closes the prompt before acting; the delay option only closes it.
            if (mCheckBindDialog != null && mCheckBindDialog.isShowing()) mCheckBindDialog.dismiss();
            Intent intent = new Intent(activity, BindingPhoneActivity.class);
            // startMode 0 is passed to the phone binding screen; its meaning is defined by that
            // screen.
            intent.putExtra("startMode", 0);
            activity.startActivity(intent);
        } else if (clickId == R.id.tv_bind_email) {
            if (mCheckBindDialog != null && mCheckBindDialog.isShowing()) mCheckBindDialog.dismiss();
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("URL_Channel", "fromEMailBind");
            intent.putExtra("dataUrl", "https://m.app.example/sdk_email/email_bind/index.php");
            intent.putExtra("dataTitle", activity.getResources().getString(R.string.title_bind_email));
            activity.startActivity(intent);
        } else if (clickId == R.id.tv_bind_delay) {
            if (mCheckBindDialog != null && mCheckBindDialog.isShowing()) mCheckBindDialog.dismiss();
        }
    }

    private void shareLinkPlatFrom(ShareContentUtils.ShareType shareType) {
        // Builds a fixed recommendation payload with a title, a description and a share link, then
        // hands it to the share helper for the chosen platform.
        BaseDataInfo dataInfo = new NoteDataInfo();
        dataInfo.dataDescribe = "记录生活的最贴心APP,一定要推荐给你！";
        dataInfo.dataTitle = "推荐一款好用的生活记录软件";
        dataInfo.shareUrl = "https://m.app.example/htmlfile/sdk_downpage/index.html";
        switch (shareType) {
            case QQ:
                ShareContentUtils.shareContentToQQ(activity, dataInfo);
                // After each share call, records a local share log keyed by the signed-in user's
                // login name, the payload id and a channel label.
                LocalLogManager.getInstance().doLogShareMail(UserManager.getInstance().getUserInfo().loginname, dataInfo.dataId, "LinkToTimeline");
                break;
            case WEIX:
                ShareContentUtils.ShareContent(activity, ShareContentUtils.ShareType.WEIX, dataInfo, "from_diary");
                LocalLogManager.getInstance().doLogShareMail(UserManager.getInstance().getUserInfo().loginname, dataInfo.dataId, "LinkToWeixin");
                break;
            case FRIEND:
                ShareContentUtils.ShareContent(activity, ShareContentUtils.ShareType.FRIEND, dataInfo, "from_diary");
                LocalLogManager.getInstance().doLogShareMail(UserManager.getInstance().getUserInfo().loginname, dataInfo.dataId, "LinkToWeixin");
                break;
        }
    }

    /**
     * Current share dialog, or null after it has been dismissed through dismissSharemyDialog.
     */
    private Dialog myDialog;

    /**
     * Each call builds a new dialog and overwrites myDialog; its three share buttons go to
     * onClick, and only the close icon or onResume dismisses it.
     */
    private void showShareDialog() {
        myDialog = new Dialog(activity, R.style.sharedialog);
        View dialog_save_story_share = LayoutInflater.from(activity).inflate(R.layout.dialog_friend_share, null);

        ImageView iv_close = (ImageView) dialog_save_story_share.findViewById(R.id.iv_close);
        TextView tv_weixin = (TextView) dialog_save_story_share.findViewById(R.id.tv_weixin);
        TextView tv_friend = (TextView) dialog_save_story_share.findViewById(R.id.tv_friend);
        TextView tv_qq = (TextView) dialog_save_story_share.findViewById(R.id.tv_QQ);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSharemyDialog();
            }
        });
        tv_weixin.setOnClickListener(this);
        tv_friend.setOnClickListener(this);
        tv_qq.setOnClickListener(this);


        myDialog.setContentView(dialog_save_story_share);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        myDialog.show();
        // Neither back nor an outside touch closes the dialog, so the close icon is its only
        // in-dialog exit.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        // Sizes the dialog window to the full display width and height after show, so it covers
        // the screen.
        lp.width = display.getWidth(); //设置宽度
        lp.height = display.getHeight(); //设置高度
        myDialog.getWindow().setAttributes(lp);
    }

    private void dismissSharemyDialog() {
        // Clears the field only when the dialog was showing; a dialog that exists but is hidden
        // stays referenced.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            myDialog = null;
        }
    }

    /**
     * Builds a new bind prompt on each call and keeps only the latest in mCheckBindDialog; its
     * phone, email and later buttons are handled in onClick.
     */
    public void showCheckBindDialog() {
        View view = View.inflate(activity, R.layout.dialog_check_bind, null);
        view.findViewById(R.id.tv_bind_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_bind_email).setOnClickListener(this);
        view.findViewById(R.id.tv_bind_delay).setOnClickListener(this);
        mCheckBindDialog = new AlertDialog.Builder(activity).create();
        mCheckBindDialog.show();
        // As with the notice dialog above, the custom view is set after show so the default layout
        // does not replace it.
        mCheckBindDialog.getWindow().setContentView(view);
    }


    /**
     * Grid layout manager whose vertical scrolling can be turned off, used for both menu grids.
     */
    public class NoScrollLayoutManager extends GridLayoutManager {
        private boolean isScrollEnabled = true;

        public NoScrollLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is allowed only when enabled here and when the grid layout itself
            // would allow it; with the flag false this always reports no scrolling.
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
