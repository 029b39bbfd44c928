package com.weldario.app.unit.compoment;

import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.utils.CommUtils;

/** The night-mode switch, kept in the preferences; YinjiApplication.nightMode follows it. */
public class NightModeToggle {

    private static final String KEY = "nightMode";

    /** True when night mode is on. */
    public static boolean getState() {
        boolean on = CommUtils.getPreferenceBoolean(KEY, false);
        YinjiApplication.nightMode = on ? "night" : "day";
        return on;
    }

    public static void switchOn() {
        CommUtils.savePreferenceBoolean(KEY, true);
        YinjiApplication.nightMode = "night";
    }

    public static void switchOff() {
        CommUtils.savePreferenceBoolean(KEY, false);
        YinjiApplication.nightMode = "day";
    }
}
