/*
 * Shows and edits one reminder setting held in a RemindWXInfo. On create, a progress dialog blocks
 * the screen while NetManager.getWxReminStatus fetches the status, and the result is applied to
 * the views through handler messages. Ticking the box fetches again before turning the reminder
 * on; the row opens a hour panel over a dimmed background, and each picked hour is written into
 * the same remindWXInfo. Leaving by the back arrow or the back key sends that object with
 * updateWxReminStatus. remindWXInfo is null until a fetch succeeds, and every path reads or
 * changes that one shared object.
 */
package com.weldario.app.unit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.compoment.ShareTemplateLock;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.RemindWXInfo;
import com.weldario.mark.model.manager.NetManager;
import com.weldario.mark.model.manager.UserManager;
import com.bigkoo.pickerview.DatePickerView;
import com.bigkoo.pickerview.view.WheelDate;

import java.util.Date;

public class RemindWriteActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_remind_write_two;
    private LinearLayout layout_open_time_select;
    private LinearLayout ll_picker_time;
    private CheckBox cb_open_remind_write;
    private TextView tv_show_time;
    private View view_bg;
    /**
     * Last hour chosen on the wheel, formatted with "H" so it has no leading zero, e.g. "7"; it
     * starts empty and after a pick matches the label and remindtime.
     */
    private String mHour = "";
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator animatorOpen;
    /**
     * Set when the panel is asked to open or close, not when the animation ends, so onKeyDown sees
     * the new state at once.
     */
    private boolean isOpenTimeLayout = false;

    private ShareTemplateLock shareTemplateLock;
    private ProgressDialog mTaskDialog;

    /**
     * Message codes read by processMainHandleMessage: 1001 for a plain load, 1002 for a load
     * started by ticking the box.
     */
    private static final int GET_REMIND_STATUS_SUCCESS = 1001;
    private static final int GET_REMIND_STATUS_SUCCESS_CHECK = 1002;
    /**
     * Replaced by each successful fetch and sent as a whole by saveRemind; the picker listener and
     * the checkbox listener change it in place.
     */
    private RemindWXInfo remindWXInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_remind_write);
        shareTemplateLock = new ShareTemplateLock(this);
        initView();
        initAnimation();
        // The dialog is shown before the fetch starts so that the null, failure and
        // GET_REMIND_STATUS_SUCCESS paths all have a dialog to dismiss.
        showLoadRemindDialog();
        initData(false);
        initListener();
    }

    private void showLoadRemindDialog() {
        mTaskDialog = new ProgressDialog(this);
        mTaskDialog.setCancelable(false);
        mTaskDialog.setMessage("状态加载中...");
        mTaskDialog.show();
    }

    /**
     * The isShowing check makes a second call do nothing, so the several paths that dismiss may
     * overlap.
     */
    private void dismissLoadRemindDialog() {
        if (mTaskDialog != null && mTaskDialog.isShowing()) {
            mTaskDialog.dismiss();
        }
    }

    /**
     * check=false shows the server state. check=true comes from ticking the box and turns the
     * reminder on only if bind is true; it keeps the hour picked here. A null result leaves
     * remindWXInfo null, and saveRemind then sends nothing.
     */
    private void initData(final boolean check) {
        NetManager.getWxReminStatus(UserManager.getInstance().getUserInfo(), new ICallBack() {
            @Override
            public void onSuccess(Object... object) {
                // Example: the user picked "9" locally and the server returns "20"; the fresh
                // object's remindtime is set to "9" before it replaces the old one.
                if (check && remindWXInfo != null && object[0] != null) {
                    ((RemindWXInfo) object[0]).remindtime = remindWXInfo.remindtime;
                }
                // View changes are not made here; they are posted as messages and done in
                // processMainHandleMessage.
                remindWXInfo = (RemindWXInfo) object[0];
                if (remindWXInfo == null) {
                    dismissLoadRemindDialog();
                } else if (check) {
                    sendMainHandlerMessage(GET_REMIND_STATUS_SUCCESS_CHECK, null);
                } else {
                    sendMainHandlerMessage(GET_REMIND_STATUS_SUCCESS, null);
                }
            }

            @Override
            public void onFailed(Object... object) {
                dismissLoadRemindDialog();
                // The failure text is taken from object[0], so the callback is expected to pass a
                // message first.
                CommUtils.showToast(object[0].toString());
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            // When not bound, the box is unchecked, the row is hidden and no picker is built. When
            // bound, only the exact string "1" counts as on. Example: bind true, remindstatus "0",
            // remindtime "8" gives an unchecked box, a hidden row, the label "8 时" and the wheel
            // at 8.
            case GET_REMIND_STATUS_SUCCESS:
                if (remindWXInfo.bind) {
                    if (remindWXInfo.remindstatus.equals("1")) {
                        cb_open_remind_write.setChecked(true);
                        rl_remind_write_two.setVisibility(View.VISIBLE);
                    } else {
                        cb_open_remind_write.setChecked(false);
                        rl_remind_write_two.setVisibility(View.GONE);
                    }
                    tv_show_time.setText(remindWXInfo.remindtime + " 时");
                    initTimePicker(remindWXInfo.remindtime);
                } else {
                    cb_open_remind_write.setChecked(false);
                    rl_remind_write_two.setVisibility(View.GONE);
                }
                dismissLoadRemindDialog();
                break;
            // This path never showed the progress dialog, so it dismisses nothing, and the box
            // stays ticked in both branches.
            case GET_REMIND_STATUS_SUCCESS_CHECK:
                if (remindWXInfo.bind) {
                    // Marks the reminder on only in the local copy; saveRemind carries it to the
                    // server.
                    remindWXInfo.remindstatus = "1";
                    rl_remind_write_two.setVisibility(View.VISIBLE);
                } else {
                    showShareDialog();
                }
                break;
        }
    }

    private void initListener() {
        view_bg.setOnClickListener(this);
        rl_remind_write_two.setOnClickListener(this);
        cb_open_remind_write.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Ticking fetches again instead of setting the status directly, so the bind
                    // flag it checks is current.
                    initData(true);
                } else {
                    // Turning off only changes the local copy, when one was loaded. It reaches
                    // the server through saveRemind on exit.
                    if (remindWXInfo != null) {
                        remindWXInfo.remindstatus = "0";
                    }
                    rl_remind_write_two.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before finishing; onKeyDown saves separately for the hardware back key, so
                // both exits send the state.
                saveRemind();
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.remind_write_title));

        rl_remind_write_two = (RelativeLayout) findViewById(R.id.rl_remind_write_two);
        layout_open_time_select = (LinearLayout) findViewById(R.id.layout_open_time_select);
        ll_picker_time = (LinearLayout) findViewById(R.id.ll_picker_time);
        cb_open_remind_write = (CheckBox) findViewById(R.id.cb_open_remind_write);
        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        view_bg = findViewById(R.id.view_bg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        shareTemplateLock.bindOAuthResume();
        shareTemplateLock.showIsBind();
    }


    /**
     * Builds an hour-only wheel inside ll_picker_time, starting at the given hour and wrapping
     * from the last hour back to the first because it is cyclic. Every selection goes straight
     * into remindWXInfo.remindtime and the label.
     */
    private void initTimePicker(String hour) {
        DatePickerView pvTime = new DatePickerView(this, WheelDate.Type.HOURS, ll_picker_time);

        // Only the hour matters; the day, minutes and seconds are fillers, so hour "8" becomes the
        // string "2017-01-01 8:01:01".
        pvTime.setTime(CommUtils.stringToDate("2017-01-01 " + hour + ":01:01", "yyyy-MM-dd HH:mm:ss"));
        pvTime.setCyclic(true);
        pvTime.setOnTimeSelectListener(new DatePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // For a date at 20:xx this yields "20"; at 07:xx it yields "7".
                mHour = CommUtils.DateToString(date, "H");
                tv_show_time.setText(mHour + " 时");
                remindWXInfo.remindtime = mHour;
            }
        });
    }


    /**
     * Both fades run view_bg between alpha 0 and 0.6 over 300 ms. Fade-in makes it visible as it
     * starts, and fade-out hides it when it ends, so the dim layer only takes taps while it is
     * shown. They are built once and restarted on each open or close.
     */
    public void initAnimation() {
        fadeInAnimator = ValueAnimator.ofFloat(0f, 0.6f);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听者,监听动画变化
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//监听动画过程
                float value = (float) fadeInAnimator.getAnimatedValue();//获取实时透明度
                view_bg.setAlpha(value);//为控件设置属性
                view_bg.requestLayout();//重绘控件
            }
        });
        fadeInAnimator.setDuration(300);      //设置动画时间
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {//添加监听者，监听动画状态改变
            @Override
            public void onAnimationStart(Animator animation) {
                view_bg.setVisibility(View.VISIBLE);
            }
        });

        fadeOutAnimator = ValueAnimator.ofFloat(0.6f, 0f);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听者,监听动画变化
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//监听动画过程
                float value = (float) fadeOutAnimator.getAnimatedValue();//获取实时透明度
                view_bg.setAlpha(value);//为控件设置属性
                view_bg.requestLayout();//重绘控件
            }
        });
        fadeOutAnimator.setDuration(300);      //设置动画时间
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {//添加监听者，监听动画状态改变
            @Override
            public void onAnimationEnd(Animator animation) {//动画结束时改变属性
                view_bg.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Animates the panel's layout height between 0 and its measured height while the background
     * fades. Example: a measured height of 600 opens as 0 to 600 over 300 ms and closes as 600 to
     * 0. A new height animator is made on every call.
     */
    public void selectOpenTimeLayout(boolean isOpen) {
        int curHeight = CommUtils.getMeasureHeight(layout_open_time_select);
        isOpenTimeLayout = isOpen;

        if (isOpen) {
            animatorOpen = ValueAnimator.ofInt(0, curHeight);
            fadeInAnimator.start();
        } else {
            animatorOpen = ValueAnimator.ofInt(curHeight, 0);
            fadeOutAnimator.start();
        }

        animatorOpen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加监听者,监听动画变化
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//监听动画过程
                int value = (int) animatorOpen.getAnimatedValue();//获取实时高度
                layout_open_time_select.getLayoutParams().height = value;//为控件设置属性
                layout_open_time_select.requestLayout();//重绘控件
            }
        });
        animatorOpen.setDuration(300);      //设置动画时间
        animatorOpen.start();//启动动画
    }


    @Override
    public void onClick(View v) {
        // iv_close belongs to the share dialog, whose close icon is routed here by
        // showShareDialog. Closing it reloads the server state, which resets the checkbox, and
        // removes the dialog.
        int id = v.getId();
        if (id == R.id.view_bg) {
            selectOpenTimeLayout(false);
        } else if (id == R.id.rl_remind_write_two) {
            selectOpenTimeLayout(true);
        } else if (id == R.id.iv_close) {
            initData(false);
            dismissLoadingmyDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, back only closes it and super is skipped, so the screen stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenTimeLayout) {
                selectOpenTimeLayout(false);
                return false;
            }
            // Saves and then lets super handle the key, which leaves the screen.
            saveRemind();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends nothing when no status was ever loaded. Success shows a toast; a failure shows
     * nothing.
     */
    private void saveRemind() {
        if (remindWXInfo != null) {
            NetManager.updateWxReminStatus(UserManager.getInstance().getUserInfo(), remindWXInfo, new ICallBack() {
                @Override
                public void onSuccess(Object... object) {
                    CommUtils.showToast("操作成功");
                }

                @Override
                public void onFailed(Object... object) {

                }
            });
        }
    }

    /**
     * Set to null after dismissal, so each showShareDialog builds a new dialog.
     */
    private Dialog myDialog;

    /**
     * The inflated layout and the dialog are handed to shareTemplateLock to fill in. The close
     * icon is routed to this activity's onClick, and the dialog ignores back presses and outside
     * taps.
     */
    private void showShareDialog() {
        myDialog = new Dialog(this, R.style.sharedialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lock_share, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        shareTemplateLock.setRemindDialogLayout(view, myDialog);
        myDialog.setContentView(view);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        myDialog.show();
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissLoadingmyDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            myDialog = null;
        }
    }

}
