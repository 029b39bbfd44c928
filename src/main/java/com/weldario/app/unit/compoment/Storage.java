package com.weldario.app.unit.compoment;

import com.weldario.mark.model.entity.BaseDataInfo;

import java.util.ArrayList;

/** Data handed from one screen to the next; null when there is none. */
public class Storage {

    /** The notebooks the splash loaded. */
    public static ArrayList<BaseDataInfo> list;
}
