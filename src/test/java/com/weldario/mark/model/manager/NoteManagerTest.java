/*
 * Checks NoteManager's paging of notes by creation time and secrecy, along with the notebook,
 * cover, password-setting and mail-import helpers that sit beside it. Notes and notebooks are
 * written straight through DBManager for the app's device id, then read back through the managers.
 * The page helper turns each query result into a string of ids, marking the themed entries
 * returned as JsonDataInfo. Mail import is fed a temporary .eml file.
 */
package com.weldario.mark.model.manager;

import static org.junit.Assert.*;

import com.weldario.TestWait;
import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;
import com.weldario.mark.model.worker.NoteWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoteManagerTest {

    private final DBManager db = DBManager.getInstance(CommUtils.getContext(), CommUtils.getDeviceId());

    /** The ids of a page of notes as NoteManager hands them over, "j" marking a JsonDataInfo. */
    private static String page(boolean withSecret, int offset, int size, long from, long to) throws Exception {
        TestWait.Got got = new TestWait.Got();
        NoteManager.asyncGetDataByCalendar(withSecret, offset, size, from, to, got);
        StringBuilder ids = new StringBuilder();
        for (BaseDataInfo info : (ArrayList<BaseDataInfo>) got.await()) {
            ids.append(info.dataId).append(info instanceof JsonDataInfo ? "j " : " ");
        }
        return ids.toString().trim();
    }

    @Test
    public void pagesNewestFirstAndLeavesSecretNotesOutWhenAsked() throws Exception {
        // Seeds n0 to n4 with createTime 1000 to 5000; n0 has type "note", the rest are themed, n4
        // is secret, and n3 holds two images.
        for (int i = 0; i < 5; i++) {
            NoteDataInfo note = new NoteDataInfo();
            note.dataId = "n" + i;
            note.createTime = 1000 * (i + 1);
            note.ntype = i == 0 ? "note" : "IndesignTheme";
            note.secret = i == 4;
            note.dataContent = i == 3 ? "<p>a</p><IMG class=x src='pic/a.png'><img src=\"b.png\">" : "<p>b</p>";
            db.saveNote(note);
        }
        // Newest first: offset 0 with size 2 gives n4 and n3, offset 2 gives n2 and n1, and offset
        // 4 gives the last note, n0, alone.
        assertEquals("n4j n3j", page(true, 0, 2, 0, 0));
        assertEquals("n2j n1j", page(true, 2, 2, 0, 0));
        // n0 carries no "j", so a note of type "note" comes back as a plain entry, not a
        // JsonDataInfo.
        assertEquals("n0", page(true, 4, 2, 0, 0));
        // Excluding secret notes drops only n4, whatever the page size.
        assertEquals("n3j n2j n1j n0", page(false, 0, 10, 0, 0));
        // The range 2000 to 4000 returns n2 (3000) and n1 (2000) but not n3 (4000): the start is
        // inclusive and the end exclusive.
        assertEquals("n2j n1j", page(true, 0, 10, 2000, 4000));

        assertFalse(NotebookManager.isPasswordSet());
        // Writing any value under PASSWORD_KEY in the setting table is enough for a password to
        // count as set.
        DBManager.getSettingDAO(CommUtils.getContext(), CommUtils.getDeviceId()).updateSetting(NotebookManager.PASSWORD_KEY, "x");
        assertTrue(NotebookManager.isPasswordSet());

        // The first image is found even though the tag is upper-case IMG and another attribute
        // comes before src.
        assertEquals("pic/a.png", NoteWorker.getFirstPicPath(NoteManager.getNoteDataInfoById("n3")));
        assertEquals("", NoteWorker.getFirstPicPath(NoteManager.getNoteDataInfoById("n2")));
        assertNull(NoteManager.getNoteDataInfoById("none"));
    }

    @Test
    public void notebooksComeWithCoversAndDefaultCoversLeadTheCoverList() throws Exception {
        // The same object is saved twice, first with its default fields and then under id "b2"
        // with type "favorite"; the test expects the entry at index 1 to carry the default cover.
        NoteBookInfo book = new NoteBookInfo();
        db.saveNotebook(book);
        book.dataId = "b2";
        book.ntype = "favorite";
        db.saveNotebook(book);
        assertEquals(DBManager.DEFAULT_COVER, NotebookManager.getNotebookListAll().get(1).coverInfo.fileInfo.filename);
        TestWait.Got got = new TestWait.Got();
        NotebookManager.asyncGetNotebookListNew("favorite", got);
        assertEquals("b2", ((NoteBookInfo) ((ArrayList<?>) got.await()).get(0)).dataId);

        new File(ResourceManager.NOTEBOOK_COVER_PATH).mkdirs();
        for (String name : new String[]{"a_mine.png", "cover_default.png", "cover_acquiesce.jpg"}) {
            new File(ResourceManager.NOTEBOOK_COVER_PATH, name).createNewFile();
        }
        // The two default covers come before the user's own cover, even though "a_mine.png" sorts
        // first by name.
        assertEquals("[cover_acquiesce.jpg, cover_default.png, a_mine.png]", NotebookManager.getCoverList().stream().map(File::getName).toList().toString());
    }

    @Test
    public void aMailWithoutNoteHeadersIsAPlainNoteAndAMissingOneIsRefused() throws Exception {
        UserInfo user = UserManager.getInstance().getUserInfo();
        UserMailConfig config = new UserMailConfig(user.getMailUserInfo());
        // A mail with only a Subject header and an HTML body; the note id is taken from the file
        // name without ".eml".
        File mail = Files.writeString(File.createTempFile("1001_7", ".eml").toPath(), "Subject: Plain\n\n<p>hello <b>you</b>").toFile();
        assertTrue(MailManager.mapMailToSQL(user, mail, config));
        NoteDataInfo note = NoteManager.getNoteDataInfoById(mail.getName().replace(".eml", ""));
        // Without note headers the mail becomes type "note", its title comes from Subject, and its
        // description is the body text with the tags removed.
        assertEquals("note Plain hello you", note.ntype + " " + note.dataTitle + " " + note.dataDescribe);
        // A file that does not exist is refused with false.
        assertFalse(MailManager.mapMailToSQL(user, new File(mail.getParent(), "missing.eml"), config));
    }
}
