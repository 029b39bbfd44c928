package com.weldario.app.unit.entity;

import java.io.File;

/** One cover of the notebook screen: its picture file, whether it is the chosen one, and property 1 (a notebook uses it) or 2 (a default cover). */
public class DiaryCoverModel {
    public boolean isSelect;
    public File file;
    public int property;
}
