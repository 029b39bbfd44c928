package com.weldario.mark.model.entity;

/** A favourite (category "1006"). */
public class FavoriteInfo extends BaseDataInfo {
}
