package com.weldario.mark.model.manager;

import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The current user's notebooks, their covers and the notebook password. */
public class NotebookManager {

    /** The setting key under which the user's notebook password is kept ("" = none). */
    public static final String PASSWORD_KEY = "notebookPassword";

    /** Hands the notebooks of ntype ("" for all) to callBack.onSuccess as an ArrayList of BaseDataInfo, on a worker thread. */
    public static void asyncGetNotebookListNew(final String ntype, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                DBManager db = NoteManager.currentDB();
                if (db == null) {
                    callBack.onFailed("no user");
                    return;
                }
                callBack.onSuccess(new ArrayList<BaseDataInfo>(db.findNotebooks(ntype)));
            }
        });
    }

    public static ArrayList<NoteBookInfo> getNotebookListAll() {
        DBManager db = NoteManager.currentDB();
        return db == null ? new ArrayList<NoteBookInfo>() : db.findNotebooks("");
    }

    /** The cover pictures: the default ones in NOTEBOOK_COVER_LIST order, then the others by name. */
    public static ArrayList<File> getCoverList() {
        ArrayList<File> covers = new ArrayList<>();
        for (String name : ResourceManager.NOTEBOOK_COVER_LIST) {
            File file = new File(ResourceManager.NOTEBOOK_COVER_PATH, name);
            if (file.isFile()) {
                covers.add(file);
            }
        }
        File[] files = new File(ResourceManager.NOTEBOOK_COVER_PATH).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && !covers.contains(file)) {
                    covers.add(file);
                }
            }
        }
        return covers;
    }

    public static boolean isPasswordSet() {
        return !UserManager.setting(PASSWORD_KEY).isEmpty();
    }

    /** Keeps the MD5 of the current user's notebook password; "" turns it off. */
    public static void setPassword(String password) {
        UserManager.saveSetting(PASSWORD_KEY, password.isEmpty() ? "" : CommUtils.md5(password));
    }

    /** True when text is the current user's notebook password. */
    public static boolean checkPassword(String text) {
        return isPasswordSet() && UserManager.setting(PASSWORD_KEY).equals(CommUtils.md5(text));
    }

    /** Adds the notebook, or replaces the one with its dataId; false when there is no user or it was not kept. */
    public static boolean saveNotebook(NoteBookInfo book) {
        DBManager db = NoteManager.currentDB();
        return db != null && db.saveNotebook(book);
    }

    public static boolean deleteNotebook(String dataId) {
        DBManager db = NoteManager.currentDB();
        return db != null && db.deleteNotebook(dataId);
    }
}
