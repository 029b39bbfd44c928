/*
 * Keeps one SQLiteOpenHelper per user database file in a static map and stores notes, notebooks
 * and settings in three tables created on first open. Saves are insert-or-replace keyed on dataId
 * or key, so saving an object with an existing id overwrites the row. Reads walk a cursor into
 * entity objects and close it when done. Settings go through the inner SettingDAO, which shares
 * its helper's database. A notebook's cover is stored as a file name only and turned back into a
 * FileInfo under ResourceManager.NOTEBOOK_COVER_PATH when read.
 */
package com.weldario.mark.model.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.model.entity.DbSettingInfo;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.entity.NoteDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** One SQLite database per user (user_<userid>.db), holding the notes, notebooks and settings. */
public class DBManager extends SQLiteOpenHelper {

    /** The cover of a notebook that names none. */
    public static final String DEFAULT_COVER = "cover_default.png";

    /**
     * Keyed by the database's full path, so repeated calls for one userid share a helper; entries
     * are never removed, and access goes through the synchronized getInstance.
     */
    private static final HashMap<String, DBManager> dbs = new HashMap<>();

    /**
     * Inner-class instance, so its queries run on this helper's database.
     */
    private final SettingDAO settingDAO = new SettingDAO();

    private DBManager(Context context, String name) {
        // Schema version 1 with no cursor factory; raising the version calls onUpgrade, which does
        // nothing, so existing tables would stay as they are.
        super(context, name, null, 1);
    }

    /** The user's database, opened once per database file. */
    public static synchronized DBManager getInstance(Context context, String userid) {
        // For example userid "42" gives "user_42.db" in the app's databases folder.
        String name = "user_" + userid + ".db";
        String path = context.getDatabasePath(name).getPath();
        DBManager db = dbs.get(path);
        if (db == null) {
            // The application context is kept so the cached helper holds no activity.
            db = new DBManager(context.getApplicationContext(), name);
            dbs.put(path, db);
        }
        return db;
    }

    public static SettingDAO getSettingDAO(Context context, String userid) {
        return getInstance(context, userid).settingDAO;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created; these column names must match the
        // ContentValues keys in the save methods and the names read back with
        // getColumnIndexOrThrow.
        db.execSQL("CREATE TABLE notes (dataId TEXT PRIMARY KEY, dataTitle TEXT, dataDescribe TEXT, dataContent TEXT,"
                + " createTime INTEGER, dataCategory TEXT, ntype TEXT, templateName TEXT, contentStyle TEXT,"
                + " fontName TEXT, secret INTEGER)");
        db.execSQL("CREATE TABLE notebooks (dataId TEXT PRIMARY KEY, dataTitle TEXT, dataDescribe TEXT,"
                + " createTime INTEGER, ntype TEXT, cover TEXT, openStatus TEXT)");
        // key is the primary key, which lets updateSetting replace an earlier value.
        db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the note, or replaces the one with its dataId. */
    public boolean saveNote(NoteDataInfo note) {
        ContentValues v = new ContentValues();
        v.put("dataId", note.dataId);
        v.put("dataTitle", note.dataTitle);
        v.put("dataDescribe", note.dataDescribe);
        v.put("dataContent", note.dataContent);
        v.put("createTime", note.createTime);
        v.put("dataCategory", note.dataCategory);
        v.put("ntype", note.ntype);
        v.put("templateName", note.templateName);
        v.put("contentStyle", note.contentStyle);
        v.put("fontName", note.fontName);
        v.put("secret", note.secret ? 1 : 0);
        // CONFLICT_REPLACE deletes any row with the same dataId and inserts this one; insert
        // returns -1 on error, which becomes false.
        return getWritableDatabase().insertWithOnConflict("notes", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Notes newest first, size of them from offset on; secret ones only withSecret; from and to
     * (ms) bound createTime to [from, to) unless both are 0.
     */
    public ArrayList<NoteDataInfo> findNotes(boolean withSecret, int offset, int size, long from, long to) {
        // "1" is an always-true condition, so the date range can be appended with AND in either
        // case.
        String where = withSecret ? "1" : "secret = 0";
        ArrayList<String> args = new ArrayList<>();
        // Both bounds apply once either is non-zero: from 1000, to 2000 keeps createTime 1000 to
        // 1999, while from 1000, to 0 keeps no rows.
        if (from != 0 || to != 0) {
            where += " AND createTime >= ? AND createTime < ?";
            args.add(String.valueOf(from));
            args.add(String.valueOf(to));
        }
        // Added after the range values to match the order of the ? marks; offset 20 with size 10
        // returns the 21st to 30th newest notes.
        args.add(String.valueOf(size));
        args.add(String.valueOf(offset));
        return readNotes(getReadableDatabase().rawQuery("SELECT * FROM notes WHERE " + where
                + " ORDER BY createTime DESC LIMIT ? OFFSET ?", args.toArray(new String[0])));
    }

    public NoteDataInfo findNote(String dataId) {
        ArrayList<NoteDataInfo> notes = readNotes(getReadableDatabase().query("notes", null, "dataId = ?",
                new String[]{dataId}, null, null, null));
        // dataId is the primary key, so at most one row comes back; null when none does.
        return notes.isEmpty() ? null : notes.get(0);
    }

    /**
     * Closes the cursor in finally, also when getColumnIndexOrThrow throws for a missing column.
     */
    private static ArrayList<NoteDataInfo> readNotes(Cursor c) {
        ArrayList<NoteDataInfo> notes = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                NoteDataInfo n = new NoteDataInfo();
                n.dataId = c.getString(c.getColumnIndexOrThrow("dataId"));
                n.dataTitle = c.getString(c.getColumnIndexOrThrow("dataTitle"));
                n.dataDescribe = c.getString(c.getColumnIndexOrThrow("dataDescribe"));
                n.dataContent = c.getString(c.getColumnIndexOrThrow("dataContent"));
                n.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
                n.dataCategory = c.getString(c.getColumnIndexOrThrow("dataCategory"));
                n.ntype = c.getString(c.getColumnIndexOrThrow("ntype"));
                n.templateName = c.getString(c.getColumnIndexOrThrow("templateName"));
                n.contentStyle = c.getString(c.getColumnIndexOrThrow("contentStyle"));
                n.fontName = c.getString(c.getColumnIndexOrThrow("fontName"));
                // secret is stored as 0 or 1.
                n.secret = c.getInt(c.getColumnIndexOrThrow("secret")) != 0;
                notes.add(n);
            }
        } finally {
            c.close();
        }
        return notes;
    }

    /** Adds the notebook, or replaces the one with its dataId. */
    public boolean saveNotebook(NoteBookInfo book) {
        ContentValues v = new ContentValues();
        v.put("dataId", book.dataId);
        v.put("dataTitle", book.dataTitle);
        v.put("dataDescribe", book.dataDescribe);
        v.put("createTime", book.createTime);
        v.put("ntype", book.ntype);
        // Only the file name is stored, and a notebook without coverInfo gets DEFAULT_COVER; its
        // folder is dropped here and rebuilt on read.
        v.put("cover", book.coverInfo == null ? DEFAULT_COVER : book.coverInfo.fileInfo.filename);
        v.put("openStatus", book.openStatus);
        return getWritableDatabase().insertWithOnConflict("notebooks", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** The notebooks of the given ntype ("" for all), newest first, each with its cover. */
    public ArrayList<NoteBookInfo> findNotebooks(String ntype) {
        ArrayList<NoteBookInfo> books = new ArrayList<>();
        // An empty ntype drops the where clause, so every notebook is returned.
        Cursor c = ntype.isEmpty()
                ? getReadableDatabase().query("notebooks", null, null, null, null, null, "createTime DESC")
                : getReadableDatabase().query("notebooks", null, "ntype = ?", new String[]{ntype}, null, null, "createTime DESC");
        try {
            while (c.moveToNext()) {
                NoteBookInfo b = new NoteBookInfo();
                b.dataId = c.getString(c.getColumnIndexOrThrow("dataId"));
                b.dataTitle = c.getString(c.getColumnIndexOrThrow("dataTitle"));
                b.dataDescribe = c.getString(c.getColumnIndexOrThrow("dataDescribe"));
                b.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
                b.ntype = c.getString(c.getColumnIndexOrThrow("ntype"));
                b.openStatus = c.getString(c.getColumnIndexOrThrow("openStatus"));
                b.coverInfo = new NoteBookInfo.CoverInfo();
                // FileInfo splits this back into filepath, the cover folder, and filename, the
                // stored name.
                b.coverInfo.fileInfo = new FileInfo(ResourceManager.NOTEBOOK_COVER_PATH + File.separator
                        + c.getString(c.getColumnIndexOrThrow("cover")));
                books.add(b);
            }
        } finally {
            c.close();
        }
        return books;
    }

    /** The user's settings, one key/value row each. */
    public class SettingDAO {

        public ArrayList<DbSettingInfo> findAllSetting() {
            ArrayList<DbSettingInfo> list = new ArrayList<>();
            // Columns 0 and 1 are key and value, in the order the table was created.
            try (Cursor c = getReadableDatabase().query("settings", null, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    DbSettingInfo s = new DbSettingInfo();
                    s.key = c.getString(0);
                    s.value = c.getString(1);
                    list.add(s);
                }
            }
            return list;
        }

        /** The stored value, or "" when there is none. */
        public String findSetting(String key) {
            try (Cursor c = getReadableDatabase().query("settings", new String[]{"value"}, "key = ?",
                    new String[]{key}, null, null, null)) {
                // Both a missing row and a stored null come back as "".
                return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
            }
        }

        public Boolean updateSetting(String key, String value) {
            ContentValues v = new ContentValues();
            v.put("key", key);
            v.put("value", value);
            // Replaces any earlier value for the key; -1 from the insert gives false.
            return getWritableDatabase().insertWithOnConflict("settings", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }
    }

    /** Removes the note with that dataId; false when there was none. */
    public boolean deleteNote(String dataId) {
        // delete returns the number of rows removed.
        return getWritableDatabase().delete("notes", "dataId = ?", new String[]{dataId}) > 0;
    }

    public boolean deleteNotebook(String dataId) {
        // Removes only the notebook row; the notes table has no notebook column, so no note is
        // touched.
        return getWritableDatabase().delete("notebooks", "dataId = ?", new String[]{dataId}) > 0;
    }

    /**
     * Notes, newest first, whose title or text is LIKE %text% (so "%" and "_" in text let more
     * through); secret ones only withSecret.
     */
    public ArrayList<NoteDataInfo> searchNotes(boolean withSecret, String text) {
        // The same pattern is bound to both the title and the text placeholders.
        String like = "%" + text + "%";
        return readNotes(getReadableDatabase().rawQuery("SELECT * FROM notes WHERE " + (withSecret ? "1" : "secret = 0")
                + " AND (dataTitle LIKE ? OR dataDescribe LIKE ?) ORDER BY createTime DESC", new String[]{like, like}));
    }
}
