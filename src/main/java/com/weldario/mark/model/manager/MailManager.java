package com.weldario.mark.model.manager;

import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.entity.UserInfo;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Notes kept as mails. A note is the file <dataId>.eml: Subject is its title, Date its creation
 * time, the text/html (else text/plain) body its content. Its own fields are in X- headers, each
 * optional: X-Note-Type (ntype, default "note"), X-Note-Template (templateName), X-Note-Font
 * (fontName) and X-Note-Secret ("1" for a secret note).
 */
public class MailManager {

    /** Reads the mail file and puts the note into the user's database; false when it cannot. */
    public static boolean mapMailToSQL(UserInfo userInfo, File mailFile, UserMailConfig config) {
        try (InputStream in = new FileInputStream(mailFile)) {
            MimeMessage mail = new MimeMessage(config.session, in);
            NoteDataInfo note = new NoteDataInfo();
            note.dataId = mailFile.getName().replaceFirst("\\.eml$", "");
            note.dataCategory = "1001";
            note.dataTitle = mail.getSubject() == null ? "" : mail.getSubject();
            note.createTime = mail.getSentDate() == null ? mailFile.lastModified() : mail.getSentDate().getTime();
            note.dataContent = body(mail);
            note.dataDescribe = Jsoup.parse(note.dataContent).text();
            note.ntype = header(mail, "X-Note-Type", "note");
            note.templateName = header(mail, "X-Note-Template", "");
            note.fontName = header(mail, "X-Note-Font", "");
            note.secret = header(mail, "X-Note-Secret", "").equals("1");
            return DBManager.getInstance(CommUtils.getContext(), userInfo.userid).saveNote(note);
        } catch (Exception e) {
            CommLog.e("MailManager", mailFile + ": " + e);
            return false;
        }
    }

    private static String header(MimeMessage mail, String name, String def) throws Exception {
        String value = mail.getHeader(name, null);
        return value == null ? def : value.trim();
    }

    /** The html text of the part, else its plain text, else "". */
    private static String body(Part part) throws Exception {
        if (part.isMimeType("text/html") || part.isMimeType("text/plain")) {
            return (String) part.getContent();
        }
        String text = "";
        if (part.isMimeType("multipart/*")) {
            MimeMultipart parts = (MimeMultipart) part.getContent();
            for (int i = 0; i < parts.getCount(); i++) {
                String t = body(parts.getBodyPart(i));
                if (parts.getBodyPart(i).isMimeType("text/html")) {
                    return t;
                }
                text = text.isEmpty() ? t : text;
            }
        }
        return text;
    }
}
