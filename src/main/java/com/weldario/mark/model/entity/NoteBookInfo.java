package com.weldario.mark.model.entity;

import com.weldario.mark.common.file.FileInfo;

import java.io.Serializable;

public class NoteBookInfo extends BaseDataInfo {

    public static class CoverInfo implements Serializable {
        public FileInfo fileInfo;
    }

    public CoverInfo coverInfo;
    /** the kind of notebook ("favorite" for favourites), "" for notes */
    public String ntype = "";
    /** who may see the notebook: "1" anyone it is shared with, "0" only its owner */
    public String openStatus = "0";
}
