package com.weldario.app.unit.entity;

/**
 * One item of the account page's grids: the tag that AccountFragmentController.executeClick acts
 * on, its title, and a count shown on it (unread answers on "feedback"). Its icon is the mipmap
 * account_item_<tag in lower case>.
 */
public class PropertyModel {

    /** This app's items in order: every tag executeClick handles (its own controller drops some). */
    public static final String SYSTEM_ITEM_JSON_ARTICLE = "["
            + "{\"tag\":\"settings\",\"title\":\"Settings\"},"
            + "{\"tag\":\"favorite\",\"title\":\"Collection\"},"
            + "{\"tag\":\"recycleBin\",\"title\":\"Recycle bin\"},"
            + "{\"tag\":\"softwarePassword\",\"title\":\"App lock\"},"
            + "{\"tag\":\"notebookPassword\",\"title\":\"Notebook lock\"},"
            + "{\"tag\":\"palaces\",\"title\":\"Home style\"},"
            + "{\"tag\":\"editorSetup\",\"title\":\"Editor\"},"
            + "{\"tag\":\"notebookSetup\",\"title\":\"Default notebook\"},"
            + "{\"tag\":\"nightStyle\",\"title\":\"Night mode\"},"
            + "{\"tag\":\"downloadManager\",\"title\":\"Downloads\"},"
            + "{\"tag\":\"pluginManager\",\"title\":\"Plug-ins\"},"
            + "{\"tag\":\"batchesExport\",\"title\":\"Export\"},"
            + "{\"tag\":\"spaceSize\",\"title\":\"Space\"},"
            + "{\"tag\":\"waterMark\",\"title\":\"Watermark\"},"
            + "{\"tag\":\"remindWrite\",\"title\":\"Write reminder\"},"
            + "{\"tag\":\"message\",\"title\":\"Messages\"},"
            + "{\"tag\":\"feedback\",\"title\":\"Feedback\"},"
            + "{\"tag\":\"helper\",\"title\":\"Help\"},"
            + "{\"tag\":\"activities\",\"title\":\"Events\"},"
            + "{\"tag\":\"wechatPublic\",\"title\":\"WeChat account\"},"
            + "{\"tag\":\"share\",\"title\":\"Recommend\"},"
            + "{\"tag\":\"aboutUs\",\"title\":\"About us\"},"
            + "{\"tag\":\"opinions\",\"title\":\"Rate us\"}]";

    public String tag;
    public String title;
    public int count;
}
