package com.weldario.mark.common.mail;

import java.util.Properties;

import javax.mail.Session;

/** The mail session in which one user's notes, kept as mails, are read. */
public class UserMailConfig {

    public final Session session;

    public UserMailConfig(Properties mailUserInfo) {
        session = Session.getInstance(mailUserInfo);
    }
}
