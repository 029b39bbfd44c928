package com.weldario.mark.model.manager;

import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.JsonDataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** The current user's notes. Notes whose ntype is not "note" are handed out as JsonDataInfo. */
public class NoteManager {

    /**
     * Hands a page of notes, newest first, to callBack.onSuccess as an ArrayList of BaseDataInfo,
     * on a worker thread. Secret notes only withSecret; from and to (ms) limit the notes to
     * [from, to) unless both are 0.
     */
    public static void asyncGetDataByCalendar(final Boolean withSecret, final int offset, final int size,
                                              final long from, final long to, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BaseDataInfo> list = new ArrayList<>();
                try {
                    DBManager db = currentDB();
                    if (db != null) {
                        for (NoteDataInfo note : db.findNotes(withSecret, offset, size, from, to)) {
                            list.add(toDataInfo(note));
                        }
                    }
                } catch (RuntimeException e) {
                    callBack.onFailed(e.toString());
                    return;
                }
                callBack.onSuccess(list);
            }
        });
    }

    /** The note with that id, or null. */
    public static NoteDataInfo getNoteDataInfoById(String dataId) {
        DBManager db = currentDB();
        return db == null ? null : db.findNote(dataId);
    }

    static BaseDataInfo toDataInfo(NoteDataInfo note) {
        if ("note".equals(note.ntype)) {
            return note;
        }
        JsonDataInfo json = new JsonDataInfo();
        json.init(note);
        return json;
    }

    /** The current user's database, or null when there is no current user. */
    static DBManager currentDB() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        return user == null ? null : DBManager.getInstance(CommUtils.getContext(), user.userid);
    }

    /** Removes the note from the current user's database and its <dataId>.eml file; false when no note was removed. */
    public static boolean deleteNote(String dataId) {
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user == null) {
            return false;
        }
        new File(FileAccessor.getInstance(user.userid).categoryNotePath, dataId + ".eml").delete();
        return currentDB().deleteNote(dataId);
    }

    /**
     * Hands the notes whose title or text holds text (in any case), newest first, to
     * callBack.onSuccess as an ArrayList of BaseDataInfo, on a worker thread; secret ones only
     * withSecret.
     */
    public static void asyncSearch(final boolean withSecret, final String text, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BaseDataInfo> list = new ArrayList<>();
                DBManager db = currentDB();
                if (db != null) {
                    String key = text.toLowerCase(Locale.ROOT);
                    for (NoteDataInfo note : db.searchNotes(withSecret, text)) {
                        // the text is the content without its html
                        if ((note.dataTitle + "\n" + note.dataDescribe).toLowerCase(Locale.ROOT).contains(key)) {
                            list.add(toDataInfo(note));
                        }
                    }
                }
                callBack.onSuccess(list);
            }
        });
    }
}
