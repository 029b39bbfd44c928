/*
 * Plain holder with no logic: strings start as "", numbers as 0, and gestureOpen is a boxed
 * Boolean that starts false.
 */
package com.weldario.mark.model.entity;

/** One user's settings; SettingManager reads the fields by name. */
public class SettingInfo {
    public String pullNetWorkType = "";
    public long lastPullTime;
    public Boolean gestureOpen = false;
    public String currentVersion = "";
    public String fontColor = "";
    public String fontFamily = "";
    public int fontSize;
    public String templateName = "";
    public String waterMarkStatus = "";
    public String waterMarkText = "";
    public String waterMarkStyle = "";
}
