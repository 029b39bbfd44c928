package com.weldario.mark.model.entity;

/** One stored setting. */
public class DbSettingInfo {
    public String key;
    public String value;
}
