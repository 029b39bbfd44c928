/*
 * Hosts a web-based article editor and saves its content as a MIME mail file. onCreate reads the
 * theme names and the day from the intent, registers Bridge so the page can push its html into the
 * volatile field, and calls cj_editor.init with the current html once the page has loaded. The
 * back and save buttons, like the system back key, all run save and then finish. save builds a
 * MimeMessage whose subject is the first text line, writes it into the user's note folder and
 * hands the file to MailManager.mapMailToSQL.
 */
package com.weldario.app.note.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldario.app.note.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.MailManager;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.mark.pluginlib.SilentPluginSpeech;
import com.weldario.webeditor.manager.LayoutManager;
import com.weldario.webeditor.view.DiaryWriteViewer;

import org.jsoup.Jsoup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.mail.internet.MimeMessage;

/**
 * Writes an article on THEME_PATH/<baseThemeName>/<themeName>/index.html. The page reports the
 * article's html through the "android_editor" interface; saving (or leaving) keeps it as the
 * user's note mail <dataId>.eml and indexes it, with the day the editor was opened for.
 */
public class WebTemplateEditActivity extends BaseActivity implements View.OnClickListener {

    public DiaryWriteViewer diary_write_viewer;
    public LayoutManager layoutManager;
    private String baseThemeName;
    private String themeName;
    private long createTime;
    private String dataId;
    /** The article's html as the page last reported it. */
    private volatile String html = "";

    /** What the page calls (on a worker thread). */
    class Bridge {
        @JavascriptInterface
        public void onContentChange(String content) {
            // Called from JavaScript off the main thread; html is volatile because save reads it
            // on the main thread.
            html = content;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_template_edit);
        baseThemeName = getIntent().getStringExtra("baseThemeName");
        themeName = getIntent().getStringExtra("themeName");
        // Without a createTime extra, the note is dated now; the value becomes the mail's sent
        // date.
        createTime = getIntent().getLongExtra("createTime", System.currentTimeMillis());
        diary_write_viewer = findViewById(R.id.diary_write_viewer);
        diary_write_viewer.addJavascriptInterface(new Bridge(), "android_editor");
        diary_write_viewer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after the page has loaded, so cj_editor exists; the html goes through
                // formatThemeHtml into a single-quoted JavaScript string.
                view.evaluateJavascript("cj_editor.init('" + CommUtils.formatThemeHtml(html) + "','android')", null);
            }
        });
        diary_write_viewer.loadUrl("file://" + ResourceManager.THEME_PATH + File.separator + baseThemeName
                + File.separator + themeName + File.separator + "index.html");
        layoutManager = new LayoutManager(this, diary_write_viewer);
        layoutManager.layoutRecordManager.setPluginSpeech(new SilentPluginSpeech());
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both tv_back and tv_save arrive here, so either one saves and closes in the same way.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        save();
        finish();
    }

    /** Keeps the article unless it has neither text nor a voice. */
    private void save() {
        String title = firstLine(html);
        // Skips an article whose text has no non-blank line and that holds no <audio> tag; a
        // voice-only article is still saved, with an empty subject.
        if (title.isEmpty() && !html.contains("<audio")) {
            return;
        }
        if (dataId == null) {
            // The id is made from the time of the first save and kept in dataId, so any later save
            // in this activity writes the same file.
            dataId = "1001_" + System.currentTimeMillis();
        }
        UserInfo user = UserManager.getInstance().getUserInfo();
        UserMailConfig config = new UserMailConfig(user.getMailUserInfo());
        File file = new File(FileAccessor.getInstance(user.userid).categoryNotePath, dataId + ".eml");
        // try-with-resources closes the file even when writing fails; on any failure the error is
        // logged and the mail is not indexed.
        try (OutputStream out = new FileOutputStream(file)) {
            MimeMessage mail = new MimeMessage(config.session);
            mail.setSubject(title, "UTF-8");
            mail.setSentDate(new Date(createTime));
            mail.setHeader("X-Note-Type", baseThemeName);
            mail.setHeader("X-Note-Template", themeName);
            mail.setText(html, "UTF-8", "html");
            mail.writeTo(out);
        } catch (Exception e) {
            CommLog.e("WebTemplateEditActivity", file + ": " + e);
            return;
        }
        // Reached only after the file was written; the application flag is then set so stories
        // load again.
        MailManager.mapMailToSQL(user, file, config);
        YinjiApplication.should_load_story_again = true;
    }

    /** The first line of the html's text that is not blank, or "". */
    private static String firstLine(String html) {
        // Line-ending tags (<br> and closing p, div, li, h1–h6) become newlines before parsing, so
        // wholeText keeps block breaks; for example, "<p>Hi</p><p>there</p>" gives "Hi\nthere\n"
        // and the title "Hi".
        String text = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>|</(p|div|li|h\\d)>", "\n")).wholeText();
        for (String line : text.replace('\u00a0', ' ').split("\n")) {
            if (!line.trim().isEmpty()) {
                return line.trim();
            }
        }
        return "";
    }
}
