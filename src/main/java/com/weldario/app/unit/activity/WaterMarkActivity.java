/*
 * Fills a checkbox and a text field from SettingManager once the plain title bar is in place, and
 * writes both back on every pause. Leaving the screen by back, home or another activity therefore
 * saves what is shown.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldario.app.unit.R;
import com.weldario.mark.model.entity.SettingInfo;
import com.weldario.mark.model.manager.SettingManager;

/** The watermark on shared pictures: on ("1") or off ("0") and its text, kept through SettingManager when the screen is left. */
public class WaterMarkActivity extends PlainActivity {

    private CheckBox cb_water_mark;
    private EditText et_water_mark;

    public WaterMarkActivity() {
        super(R.string.account_water_mark, R.layout.act_water_mark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cb_water_mark = findViewById(R.id.cb_water_mark);
        et_water_mark = findViewById(R.id.et_water_mark);
        SettingManager settings = SettingManager.getInstance();
        // Any status other than "1", including null, shows as unchecked, because the literal is on
        // the left of equals.
        cb_water_mark.setChecked("1".equals(settings.getWaterMarkStatus()));
        et_water_mark.setText(settings.getWaterMarkText());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A fresh SettingInfo is filled with all three values. The style cannot be edited here, so
        // it is read back from SettingManager and passed along unchanged.
        SettingInfo info = new SettingInfo();
        info.waterMarkStatus = cb_water_mark.isChecked() ? "1" : "0";
        // The text is saved as typed, without trimming, and may be empty.
        info.waterMarkText = et_water_mark.getText().toString();
        info.waterMarkStyle = SettingManager.getInstance().getWaterMarkStyle();
        SettingManager.getInstance().setWaterMarkSetting(info);
    }
}
