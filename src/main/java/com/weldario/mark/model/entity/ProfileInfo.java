package com.weldario.mark.model.entity;

/** A user's profile as pulled from the server. */
public class ProfileInfo {
    public String nickname = "";
    /** address of the head picture, "" when there is none */
    public String headImg = "";
}
