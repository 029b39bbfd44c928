/*
 * Fills the account screen's first menu list off the main thread and routes profile taps to either
 * the login screen or the user info page. initView starts a background task that reads the unread
 * feedback count, builds the items through the fragment, drops four tagged entries and posts the
 * list as message 11034. processMainHandleMessage then copies that list into the fragment's
 * partOneItemList and refreshes the adapter. The second list container and its divider are hidden.
 * mActivity and mFragment are assigned only in initView, so listener setup and clicks depend on
 * it.
 */
package com.weldario.app.article.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.app.unit.activity.UserInfoActivity;
import com.weldario.app.unit.entity.PropertyModel;
import com.weldario.app.unit.fragment.AccountFragment;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.HintManager;
import com.weldario.mark.model.manager.UserManager;

import java.util.ArrayList;
import java.util.Iterator;

public class AccountFragmentController extends BaseController {
    private AccountActivity mActivity;
    private AccountFragment mFragment;

    public AccountFragmentController(AccountActivity act, AccountFragment frag, View currFragView) {
        super(act, frag, currFragView);
    }

    @Override
    protected void initView() {
        mFragment = (AccountFragment) currFrag;
        mActivity = (AccountActivity) currFragAct;
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The count stays 0 when CommUtils.isCheckClickTime() returns false, and
                // initItemData then receives 0 unread.
                int unReadFeedCount = 0;
                if(CommUtils.isCheckClickTime()){
                    unReadFeedCount = HintManager.getFeedBackUnreadCount();
                }

                // The items are made here and handed to the main thread, where the adapter reads
                // the list.
                ArrayList<PropertyModel> items = new ArrayList<>();
                mFragment.initItemData(PropertyModel.SYSTEM_ITEM_JSON_ARTICLE, items, unReadFeedCount);
                // Entries are removed through the Iterator because removing inside a for-each loop
                // over the same list would throw ConcurrentModificationException.
                Iterator<PropertyModel> iterator = items.iterator();
                PropertyModel propertyModel;
                while (iterator.hasNext()) {
                    propertyModel = iterator.next();
                    // Entries tagged favorite, editorSetup, downloadManager or remindWrite are
                    // dropped. Every tag must be non-null or equals would throw here.
                    if (propertyModel.tag.equals("favorite") || propertyModel.tag.equals("editorSetup") || propertyModel.tag.equals("downloadManager") || propertyModel.tag.equals("remindWrite")) {
                        iterator.remove();
                    }
                }
                // The filtered list travels in msg.obj, and the main thread swaps it into
                // partOneItemList when message 11034 arrives.
                sendMainHandlerMessage(11034, items);
            }
        });
        mFragment.user_intro.setTextColor(ContextCompat.getColor(mFragment.getActivity(), R.color.account_top_intro_color));
        // This refresh runs before the background list arrives, so it shows whatever
        // partOneItemList already holds. The filtered items appear on the later refresh for 11034.
        mFragment.partOneAdapter.notifyDataSetChanged();

        mFragment.rv_part_two_container.setVisibility(View.GONE);
        mFragment.fat_divider_second.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEventListener() {
        mFragment.left_menu_part_one.setOnClickListener(this);
        mFragment.ll_profile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_menu_part_one:
            case R.id.ll_profile:
                Intent intent = null;
                // A stored user id that isDidUser accepts is sent to the login screen. Any other
                // id opens the user info page.
                boolean isDevUser = UserManager.isDidUser(CommUtils.getPreference("userid"));
                if (isDevUser) {
                    //登录账号
                    intent = new Intent(mActivity, ArticleLoginActivity.class);
                } else {
                    //我的账号页
                    intent = new Intent(mActivity, UserInfoActivity.class);
                }
                mActivity.startActivity(intent);
                // The two animation resources replace the default transition for this start.
                mActivity.overridePendingTransition(R.anim.anim_tra_f_right_t_left_show, R.anim.anim_not_change);
                break;
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 11034:
                // The list is emptied and refilled in place rather than replaced, so anything
                // holding partOneItemList sees the new entries.
                mFragment.partOneItemList.clear();
                mFragment.partOneItemList.addAll((ArrayList<PropertyModel>) msg.obj);
                mFragment.partOneAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
