package com.weldario.mark.model.entity;

import java.io.Serializable;
import java.util.Properties;

public class UserInfo implements Serializable {
    public String userid = "";
    public String loginname = "";
    /** MD5 of the password */
    public String password = "";
    public String nickname = "";
    public String phoneNumber = "";
    public String useremail = "";
    /** the server's reason when a request was refused */
    public String errorMsg = "";

    /** The mail identity under which the user's notes are kept. */
    public Properties getMailUserInfo() {
        Properties props = new Properties();
        props.setProperty("mail.user", userid);
        props.setProperty("mail.from", useremail == null || useremail.isEmpty() ? userid : useremail);
        return props;
    }
}
