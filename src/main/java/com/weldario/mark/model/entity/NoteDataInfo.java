package com.weldario.mark.model.entity;

/** A note (category "1001") as it is stored. */
public class NoteDataInfo extends BaseDataInfo {
    public String ntype = "note";
    /** the theme's template a themed note is written on */
    public String templateName = "";
    /** the note's style, as JSON text */
    public String contentStyle = "";
    public String fontName = "";
    /** a secret note is left out of lists while a notebook password is set */
    public boolean secret;
}
