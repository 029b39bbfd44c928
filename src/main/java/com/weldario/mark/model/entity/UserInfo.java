package com.weldario.mark.model.entity;

import java.io.Serializable;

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
}
