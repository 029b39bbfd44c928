package com.weldario.mark.model.entity;

/** The write reminder: whether the account is bound, "1"/"0" for on/off, and the hour. */
public class RemindWXInfo {
    public boolean bind;
    public String remindstatus = "0";
    public String remindtime = "";
}
