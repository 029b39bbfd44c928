/*
 * Drives the screen for creating or editing a notebook: it reads the launch extras, builds the
 * cover list, wires up the name field, and animates a bottom panel for choosing access permission.
 * In onCreate, cover data is built first, then views are found, then animators and listeners are
 * attached, and only then are controllers created, so they get an activity whose public fields are
 * already filled. The "isNew" extra picks the add or edit controller. A second controller of the
 * same simple name may also be loaded by reflection from the running package. State shared between
 * methods is kept in fields, such as the cover list, the name-validity flag and the panel-open
 * flag.
 */
package com.weldario.app.note.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.app.note.controller.NotebookAddController;
import com.weldario.app.note.controller.NotebookEditController;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.entity.DiaryCoverModel;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.ResourceManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * Holds its views and state in public fields; the activity passes itself to every controller it
 * constructs.
 */
public class NotebookActivity extends BaseActivity {

    public EditText et_notebook_name;
    public View notebook_under_line;
    public TextView tvSave;
    public TextView tv_page_title;

    public RecyclerView RvCoverContainer;

    @Deprecated
    public ViewPager VpContainer;

    //密码保护布局
    public LinearLayout ll_add_password;
    public LinearLayout ll_forgot_password;
    public LinearLayout ll_change_password;
    //删除笔记本
    public LinearLayout ll_del_notebook;

    public View divider_below_gallery;
    public View grey_area_bottom;

    /**
     * Defaults to true and is overwritten in onCreate from the "isNew" extra, which also defaults
     * to true.
     */
    public boolean isNew = true;
    // 笔记本名称是否由合法字符构成
    public boolean notebookNameAvailable = false;
    // 笔记本新建时的访问权限
    public String openStatus = "0";
    /**
     * Rebuilt from scratch by initViewPagerData; when the edited notebook's cover is found, it
     * sits at index 0.
     */
    public ArrayList<DiaryCoverModel> mDiaryCoverList = new ArrayList<>();
    public BaseDataInfo mDataInfo;
    /**
     * Replaced by getStringExtra in onCreate, so it can be null; initView checks for null before
     * comparing.
     */
    public String notebookNType = "";
    /**
     * True from the moment the permission panel starts opening until a close is requested;
     * onKeyDown reads it to redirect the back key.
     */
    private boolean isOpenPermission = false;

    private Context mContext;

    //选择公开
    public RelativeLayout rl_open_permission;
    private LinearLayout layout_open_permission;
    public View view_bg;
    public TextView tv_open, tv_private, tv_set_open, tv_permission_des;
    /**
     * Recreated on every selectOpenPermission call, so each call gets a fresh listener and start
     * value.
     */
    private ValueAnimator animatorOpen;
    /**
     * The two fade animators are created once in initAnimation and reused for every open and
     * close.
     */
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up the day or
        // night styles.
        if (NightModeToggle.getState()) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.DayTheme);
        }
        setContentView(R.layout.act_notebook);
        this.mContext = this;

        notebookNType = getIntent().getStringExtra("nType");
        isNew = getIntent().getBooleanExtra("isNew", true);
        mDataInfo = (BaseDataInfo) getIntent().getSerializableExtra("DataInfo");
        // The order matters: listeners attach to views found in initView, and selectOpenPermission
        // needs the animators from initAnimation to be non-null.
        initViewPagerData();
        initView();
        initAnimation();
        initListener();
        if (isNew) {
            // Add mode gets NotebookAddController; edit mode gets NotebookEditController in the
            // else branch.
            baseController = new NotebookAddController(this);
            String packAgeName = this.getPackageName();
            if (!packAgeName.equals("")) {
                // Builds a class name from the runtime package, e.g. "com.example.x" becomes
                // "com.example.x.controller.NotebookAddController". That class needs a public
                // constructor taking NotebookActivity. Any lookup or construction failure is
                // caught and printed, leaving only baseController.
                try {
                    Class<?> clazz = Class.forName(packAgeName.concat(".controller.NotebookAddController"));
                    Constructor<?> constructor = clazz.getConstructor(NotebookActivity.class);
                    Object instance = constructor.newInstance(this);
                    otherControllers.add((BaseController) instance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Edit-mode mirror of the add branch, loading ".controller.NotebookEditController" the
            // same way.
            baseController = new NotebookEditController(this);
            String packAgeName = this.getPackageName();
            if (!packAgeName.equals("")) {
                try {
                    Class<?> clazz = Class.forName(packAgeName.concat(".controller.NotebookEditController"));
                    Constructor<?> constructor = clazz.getConstructor(NotebookActivity.class);
                    Object instance = constructor.newInstance(this);
                    otherControllers.add((BaseController) instance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 初始化viewPager数据
     */
    private void initViewPagerData() {
        // Cleared first so that a repeat call does not append duplicates.
        mDiaryCoverList.clear();
        ArrayList<File> list = NotebookManager.getCoverList();
        ArrayList<NoteBookInfo> noteBookInfoArrayList = NotebookManager.getNotebookListAll();
        DiaryCoverModel addFirst = null;
        // For each cover file, property becomes 1 if any notebook uses that file name. It becomes
        // 2 if the name is a default cover. The default check runs second, so a default cover that
        // is in use ends up as 2.
        for (int i = 0; i < list.size(); i++) {
            DiaryCoverModel dcm = new DiaryCoverModel();
            dcm.isSelect = false;
            dcm.file = list.get(i);
            //已被使用的封面
            for (NoteBookInfo info : noteBookInfoArrayList) {
                if (info.coverInfo.fileInfo.filename.equals(dcm.file.getName())) {
                    dcm.property = 1;
                }
            }
            //系统默认封面
            for (String s : ResourceManager.NOTEBOOK_COVER_LIST) {
                if (dcm.file.getName().equals(s)) {
                    dcm.property = 2;
                }
            }


            // Casts mDataInfo to NoteBookInfo and compares cover file names. The match is held
            // aside rather than added, so that it can go first: with files A, B, C and current
            // cover B, the list becomes B, A, C.
            if (mDataInfo != null && ((NoteBookInfo) mDataInfo).coverInfo != null && ((NoteBookInfo) mDataInfo).coverInfo.fileInfo.filename.equals(dcm.file.getName())) {
                addFirst = dcm;
            } else {
                mDiaryCoverList.add(dcm);
            }
        }
        if (addFirst != null) {
            mDiaryCoverList.add(0, addFirst);
        }
    }


    private void initView() {
        et_notebook_name = (EditText) findViewById(R.id.et_notebook_name);
        notebook_under_line = findViewById(R.id.notebook_name_under_line);
        tvSave = (TextView) findViewById(R.id.tv_diary_book_save);
        // In edit mode the save button is hidden.
        if (!isNew) {
            tvSave.setVisibility(View.GONE);
        }
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);

        VpContainer = (ViewPager) findViewById(R.id.view_pager_container);
        RvCoverContainer = (RecyclerView) findViewById(R.id.notebook_cover_container);
        //密码保护布局
        ll_add_password = (LinearLayout) findViewById(R.id.ll_add_password);
        ll_forgot_password = (LinearLayout) findViewById(R.id.ll_forgot_password);
        ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
        ll_del_notebook = (LinearLayout) findViewById(R.id.ll_del_notebook);
        divider_below_gallery = findViewById(R.id.divider_below_gallery);
        grey_area_bottom = findViewById(R.id.grey_area_bottom);


        //笔记本访问权限
        rl_open_permission = (RelativeLayout) findViewById(R.id.rl_open_permission);
        layout_open_permission = (LinearLayout) findViewById(R.id.layout_open_permission);
        view_bg = findViewById(R.id.view_bg);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_private = (TextView) findViewById(R.id.tv_private);
        tv_set_open = (TextView) findViewById(R.id.tv_set_open);
        tv_permission_des = (TextView) findViewById(R.id.tv_permission_des);
        //指定笔记本输入文本更改(收藏本)
        if (notebookNType != null && notebookNType.equals("favorite")) {
            et_notebook_name.setHint("输入收藏本名称");
        }
    }

    private void initListener() {
        et_notebook_name.setOnFocusChangeListener(new NotebookNameFocusChangeListener());
        et_notebook_name.addTextChangedListener(new NameTextChangeListener());
    }

    class NotebookNameFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Empty and valid names get the neutral silver underline and slate text; a name with a
            // forbidden character gets crimson for both.
            String str = et_notebook_name.getText().toString();
            if (str.isEmpty()) {
                notebook_under_line.setBackgroundResource(R.color.silver_white);
                et_notebook_name.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
            } else {
                if (isHasNotAvailableChar(str)) {
                    notebook_under_line.setBackgroundResource(R.color.crimson);
                    et_notebook_name.setTextColor(mContext.getResources().getColor(R.color.crimson));
                } else {
                    notebook_under_line.setBackgroundResource(R.color.silver_white);
                    et_notebook_name.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }
            }
            // When focus leaves with an invalid name, the field shakes and a toast lists the
            // forbidden characters. The underline is then set to alice_white in every case,
            // overriding any crimson underline, while the text colour stays as set above.
            if (!hasFocus) {
                // 未获得焦点
                if (isHasNotAvailableChar(str)) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                    et_notebook_name.startAnimation(animation);
                    ToastUtil.makeText(mContext, "笔记本名称不能包含以下字符：\n" + "\t\\ / : * ? < > | ");
                }
                notebook_under_line.setBackgroundResource(R.color.alice_white);
            }
        }
    }

    class NameTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // 监视文本变化
        @TargetApi(16)
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text counts as unavailable but is shown in neutral colours, so a blank field
            // is not marked as an error.
            if (s.length() > 0 && !s.toString().isEmpty()) {
                if (!isHasNotAvailableChar(s.toString())) {
                    notebookNameAvailable = true;
                    notebook_under_line.setBackgroundResource(R.color.silver_white);
                    et_notebook_name.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                } else {
                    notebookNameAvailable = false;
                    notebook_under_line.setBackgroundResource(R.color.crimson);
                    et_notebook_name.setTextColor(mContext.getResources().getColor(R.color.crimson));
                }
            } else {
                notebookNameAvailable = false;
                notebook_under_line.setBackgroundResource(R.color.silver_white);
                et_notebook_name.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
            }
        }
    }

    /**
     * 监听返回键,若点击时为选择访问权限页面，则不关闭activity，单单点击后退退出选择页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean s = false;
        // While the permission panel is open, back closes the panel instead of leaving the
        // activity. It returns false without calling super. Every other key, or back with the
        // panel closed, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isOpenPermission) {
            selectOpenPermission(false);
        } else {
            s = super.onKeyDown(keyCode, event);
        }
        return s;
    }

    /*====================================== 以下为选择访问权限弹层(底部出现) =========================================*/
    public void initAnimation() {
        // Fade-in raises the backdrop's alpha from 0 to 0.6 over 300 ms, making it visible at the
        // start.
        fadeInAnimator = ValueAnimator.ofFloat(0, 0.6f);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) fadeInAnimator.getAnimatedValue();
                view_bg.setAlpha(s);
                view_bg.requestLayout();
            }
        });
        fadeInAnimator.setDuration(300);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view_bg.setVisibility(View.VISIBLE);
            }
        });


        // Fade-out lowers the alpha from 0.6 to 0 and sets the backdrop to GONE only once the
        // animation has ended.
        fadeOutAnimator = ValueAnimator.ofFloat(0.6f, 0);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) fadeOutAnimator.getAnimatedValue();
                view_bg.setAlpha(s);
                view_bg.requestLayout();
            }
        });
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view_bg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Animates the panel's layout height between 0 and its measured height over 300 ms, in step
     * with the backdrop fade. For a measured height of 480, opening runs 0→480 and closing runs
     * 480→0. The flag is updated at once, before the animation starts.
     */
    public void selectOpenPermission(boolean open) {
        int hight = CommUtils.getMeasureHeight(layout_open_permission);
        isOpenPermission = open;
        if (open) {
            animatorOpen = ValueAnimator.ofInt(0, hight);
            fadeInAnimator.start();
        } else {
            animatorOpen = ValueAnimator.ofInt(hight, 0);
            fadeOutAnimator.start();
        }
        animatorOpen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int s = (int) animatorOpen.getAnimatedValue();

                // Writing the height into the existing LayoutParams and then calling requestLayout
                // is what makes each frame resize the panel.
                layout_open_permission.getLayoutParams().height = s;
                layout_open_permission.requestLayout();
            }
        });
        animatorOpen.setDuration(300);
        animatorOpen.start();

    }

    /**
     * 判断是否包含不可用的特殊字符
     */
    private boolean isHasNotAvailableChar(String str) {
        // Returns true at the first of nine forbidden characters, e.g. "a/b" stops at '/'. An
        // empty string returns false.
        boolean hasNotAvaiChar = false;
        char[] nameChars = str.toCharArray();
        for (char c : nameChars) {
            switch (c) {
                case '/':
                case '\\':
                case ':':
                case '*':
                case '?':
                case '"':
                case '<':
                case '>':
                case '|':
                    hasNotAvaiChar = true;
                    break;
                default:
                    break;
            }
            if (hasNotAvaiChar) {
                break;
            }
        }
        return hasNotAvaiChar;
    }

}
