package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.mark.common.base.BaseActivity;

/**
 * The plainest screen: a title bar with back, in the theme the "theme" extra names or else the
 * one now chosen. Screens that have no more to them name only their title.
 */
public abstract class PlainActivity extends BaseActivity {

    private final int title;
    private final int layout;

    protected PlainActivity(int title) {
        this(title, R.layout.account_title_bar);
    }

    /** A screen whose layout holds more, below an included account_title_bar. */
    protected PlainActivity(int title, int layout) {
        this.title = title;
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        setTheme(theme != 0 ? theme : NightModeToggle.getState() ? R.style.NightTheme : R.style.DayTheme);
        super.onCreate(savedInstanceState);
        setContentView(layout);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
