/*
 * Adds theme template, font and ntype to the shared data fields; init overwrites every field from
 * a NoteDataInfo except its contentStyle and secret, which have no place here.
 */
package com.weldario.mark.model.entity;

/** A note written on a theme (an article when ntype is "IndesignTheme"). */
public class JsonDataInfo extends BaseDataInfo {
    public String ntype = "";
    public String templateName = "";
    public String fontName = "";

    public void init(NoteDataInfo note) {
        dataId = note.dataId;
        dataTitle = note.dataTitle;
        dataDescribe = note.dataDescribe;
        createTime = note.createTime;
        dataCategory = note.dataCategory;
        dataContent = note.dataContent;
        shareUrl = note.shareUrl;
        ntype = note.ntype;
        templateName = note.templateName;
        fontName = note.fontName;
    }
}
