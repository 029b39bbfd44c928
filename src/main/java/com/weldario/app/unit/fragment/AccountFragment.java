/*
 * Builds the account page, stores its views in public fields that the controllers read, and
 * creates the controllers: the shared one first, then one looked up by the app's package name.
 * Each resume redraws the profile row from UserManager, and so does signing out, which swaps back
 * to the device's user. Item grids are filled from JSON item lists through initItemData. Theme
 * changes retint texts in place, and ExportNoteUtils writes the user's notes to html files on a
 * background task.
 */
package com.weldario.app.unit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.NestedScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldario.app.unit.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.app.unit.adapter.AccountAdapter;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.controller.AccountFragmentController;
import com.weldario.app.unit.entity.PropertyModel;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.DBManager;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.manager.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The account page: the profile row, shortcuts and the grids of items (PropertyModel) that the
 * shared AccountFragmentController acts on; this app's controller of the same name joins it.
 */
public class AccountFragment extends BaseFragment {

    /**
     * Both lists start empty; initItemData appends to them and does not clear them.
     */
    public ArrayList<PropertyModel> partOneItemList = new ArrayList<>();
    public ArrayList<PropertyModel> partTwoItemList = new ArrayList<>();
    public AccountAdapter partOneAdapter;
    public AccountAdapter partTwoAdapter;
    public RecyclerView rv_part_one_container;
    public RecyclerView rv_part_two_container;
    public NestedScrollView mScrollView;
    public TextView user_intro;
    public TextView tv_user_name;
    public View fat_divider_second, left_menu_part_one, ll_profile, iv_back, tv_logout, iv_integration,
            iv_traffic_statistics, ad;
    public ExportNoteUtils exportNoteUtils = new ExportNoteUtils();
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_account, container, false);
        mScrollView = root.findViewById(R.id.mScrollView);
        user_intro = root.findViewById(R.id.user_intro);
        tv_user_name = root.findViewById(R.id.tv_user_name);
        rv_part_one_container = root.findViewById(R.id.rv_part_one_container);
        rv_part_two_container = root.findViewById(R.id.rv_part_two_container);
        fat_divider_second = root.findViewById(R.id.fat_divider_second);
        left_menu_part_one = root.findViewById(R.id.left_menu_part_one);
        ll_profile = root.findViewById(R.id.ll_profile);
        iv_back = root.findViewById(R.id.iv_back);
        tv_logout = root.findViewById(R.id.tv_logout);
        iv_integration = root.findViewById(R.id.iv_integration);
        iv_traffic_statistics = root.findViewById(R.id.iv_traffic_statistics);
        ad = root.findViewById(R.id.ad);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.account_title);

        AccountActivity activity = (AccountActivity) getActivity();
        // The shared controller is made first; the lookup below can only add to otherControllers.
        baseController = new AccountFragmentController(activity, this, root);
        try {
            // The class name comes from the running app's package. A missing class, or a
            // constructor without the (AccountActivity, AccountFragment, View) signature, ends in
            // the catch, and the page then runs with the shared controller alone.
            Class<?> clz = Class.forName(activity.getPackageName() + ".controller.AccountFragmentController");
            otherControllers.add((BaseController) clz.getConstructor(AccountActivity.class, AccountFragment.class, View.class)
                    .newInstance(activity, this, root));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is redrawn on every resume, so a sign-in or sign-out made on another screen
        // shows when the page returns.
        showProfile();
    }

    @Override
    public void onSelected() {
    }

    /** Adds to list the items that json (a PropertyModel.SYSTEM_ITEM_JSON_*) defines; "feedback" gets unreadCount. */
    public void initItemData(String json, List<PropertyModel> list, int unreadCount) {
        // Gson parses json into an array, and each item is appended in order. With
        // SYSTEM_ITEM_JSON_ARTICLE and unreadCount 2, 23 items are added and only "feedback"
        // carries 2, which AccountAdapter shows as a badge.
        for (PropertyModel item : new Gson().fromJson(json, PropertyModel[].class)) {
            if (item.tag.equals("feedback")) {
                item.count = unreadCount;
            }
            list.add(item);
        }
    }

    /** Signs out: the device user is the current one again. */
    public void logOut() {
        // The device id becomes the current user again, and both YinjiApplication reload flags are
        // set before the profile row is redrawn.
        UserManager.getInstance().swapUser(CommUtils.getDeviceId(), false);
        YinjiApplication.should_load_note_book_again = true;
        YinjiApplication.should_load_story_again = true;
        ToastUtil.makeText(getActivity(), R.string.account_logged_out);
        showProfile();
    }

    /** Gives the texts that follow the theme the colour of the mode now chosen. */
    public void updateTheme() {
        boolean night = NightModeToggle.getState();
        // Texts still in the other mode's colour are moved to the current one. After switching to
        // night, every text in the day colour gets the night colour, and texts of any other colour
        // are left alone.
        tint(root, ContextCompat.getColor(getActivity(), night ? R.color.account_text_day : R.color.account_text_night),
                AccountAdapter.textColor(getActivity()));
    }

    /**
     * Walks the view tree depth first. A TextView is recoloured only when its colour equals from
     * exactly, and only ViewGroups are descended into.
     */
    private static void tint(View view, int from, int to) {
        if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == from) {
            ((TextView) view).setTextColor(to);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tint(((ViewGroup) view).getChildAt(i), from, to);
            }
        }
    }

    private void showProfile() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        boolean login = UserManager.getInstance().isLogin();
        // When signed in, the row shows the nickname and login name along with the logout button;
        // when signed out, it shows the sign-in prompts and hides logout.
        tv_user_name.setText(login ? user.nickname : getString(R.string.account_sign_in));
        user_intro.setText(login ? user.loginname : getString(R.string.account_sign_in_intro));
        tv_logout.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    /** Exports the current user's notes, one html file each, under ResourceManager.YINJINOTE_PATH. */
    public class ExportNoteUtils {

        public void showExportDialog() {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.account_export_ask, ResourceManager.YINJINOTE_PATH))
                    .setNegativeButton(R.string.account_cancel, null)
                    .setPositiveButton(R.string.account_export, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The application context is taken on the click, so the background
                            // task does not call getActivity after the fragment may have left.
                            final Context context = getActivity().getApplicationContext();
                            AsyncTaskUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    export(context);
                                }
                            });
                        }
                    }).show();
        }

        private void export(Context context) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            // Without a user the list is empty, so nothing is written and the toast reports 0.
            List<NoteDataInfo> notes = user == null ? Collections.<NoteDataInfo>emptyList()
                    : DBManager.getInstance(context, user.userid).findNotes(false, 0, Integer.MAX_VALUE, 0, 0);
            File dir = new File(ResourceManager.YINJINOTE_PATH);
            // If the folder cannot be made, each write below fails and is logged by the catch.
            dir.mkdirs();
            int count = 0;
            for (NoteDataInfo note : notes) {
                // Only the title is html-escaped; dataContent goes into the body as it is, so the
                // note's own markup renders.
                String title = TextUtils.htmlEncode(CommUtils.getDateTitle(note.dataTitle, note.dataDescribe));
                // Each note goes to <dataId>.html, and try-with-resources closes the stream even
                // when the write throws.
                try (OutputStream out = new FileOutputStream(new File(dir, note.dataId + ".html"))) {
                    out.write(("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                            + title + "</h1>" + note.dataContent + "</body></html>").getBytes(StandardCharsets.UTF_8));
                    // A note is counted only after its write succeeds: with 5 notes and one
                    // failing write, the toast reports 4.
                    count++;
                } catch (IOException e) {
                    CommLog.e("export", e.toString());
                }
            }
            ToastUtil.makeText(context, context.getString(R.string.account_export_done, count, dir.getPath()));
        }
    }
}
