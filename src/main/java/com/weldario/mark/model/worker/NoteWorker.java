package com.weldario.mark.model.worker;

import com.weldario.mark.model.entity.BaseDataInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What is read out of a note's content. */
public class NoteWorker extends BaseWorker {

    private static final Pattern IMG_SRC = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** The address of the note's first picture, or "" when it has none. */
    public static String getFirstPicPath(BaseDataInfo dataInfo) {
        Matcher m = IMG_SRC.matcher(dataInfo.dataContent == null ? "" : dataInfo.dataContent);
        return m.find() ? m.group(1) : "";
    }
}
