/*
 * Picks the day or night style from NightModeToggle and keeps it in mCurrentTheme. AccountFragment
 * is added to the content view once. The public methods repaint the window background for either
 * mode and fade the page in when the mode changes.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;

import com.weldario.app.unit.R;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.fragment.AccountFragment;
import com.weldario.mark.common.base.BaseFragmentActivity;

/** Hosts AccountFragment in the day or night theme now chosen (mCurrentTheme). */
public class AccountActivity extends BaseFragmentActivity {

    public int mCurrentTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCurrentTheme = NightModeToggle.getState() ? R.style.NightTheme : R.style.DayTheme;
        // setTheme must run before super.onCreate so the window and all views inflated afterward
        // use the chosen style.
        setTheme(mCurrentTheme);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second AccountFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccountFragment()).commit();
        }
    }

    public void changeToDay() {
        getWindow().setBackgroundDrawableResource(R.color.account_bg_day);
    }

    public void changeToNight() {
        getWindow().setBackgroundDrawableResource(R.color.account_bg_night);
    }

    /** A short fade of the page that shows the switch. */
    public void nightSwitchAnim() {
        // Fades from 30% to full opacity over 300 ms.
        AlphaAnimation fade = new AlphaAnimation(0.3f, 1f);
        fade.setDuration(300);
        findViewById(android.R.id.content).startAnimation(fade);
    }
}
