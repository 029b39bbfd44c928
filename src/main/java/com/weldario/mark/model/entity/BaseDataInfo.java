package com.weldario.mark.model.entity;

import java.io.Serializable;

/** What every note, article, favourite and notebook has. */
public class BaseDataInfo implements Serializable {
    public String dataId = "";
    public String dataTitle = "";
    public String dataDescribe = "";
    /** ms since the epoch */
    public long createTime;
    public String dataCategory = "";
    public String dataContent = "";
    public String shareUrl = "";
}
