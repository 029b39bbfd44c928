/*
 * Renders a note, theme note or favorite as an HTML page in a DiaryViewer web view, then turns
 * that page into a JPEG that is saved to storage or passed to a share target. onCreate reads the
 * intent extras, picks a layout and one of three page builders: a theme page (initTheme, then a
 * main-handler message that calls initloadUrl), a favorite page (addCollections) or a plain
 * template page (initShow). The item's text is pushed into the page by JavaScript once the viewer
 * reports the load is finished. Saving and sharing both go through savePicture: markPicture
 * allocates picBitmap on a worker thread, the main handler draws the web view into it, and
 * saveBitmap writes the file to path and then either announces it or calls sharePicPlatform.
 * picBitmap, path and mTaskDialog are shared by these threads and are released by recycle and
 * dismissLoadPicBitmapDialog.
 */
package com.weldario.app.note.activity;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldario.app.note.R;
import com.weldario.app.unit.util.ShareContentUtils;
import com.weldario.app.unit.view.DiaryViewer;
import com.weldario.mark.common.base.BaseActivity;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.LocalLogManager;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.FavoriteInfo;
import com.weldario.mark.model.entity.JsonDataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.manager.NoteManager;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.manager.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// 预览分享
public class PreviewPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown while a picture is generated; set to null after dismissal, so a second dismiss does
     * nothing.
     */
    private ProgressDialog mTaskDialog;
    /**
     * Folder name from the "shareTemplate" extra; initShow reads index.html from this folder under
     * TEMPLATE_PATH, and onCreate compares it with templateNames to choose the layout.
     */
    private String mTemplateName = "";//模版名
    private ValueAnimator animator;
    /**
     * Measured height of the share panel; selectShare animates the panel height between 0 and this
     * value.
     */
    private int shareHeight;
    /**
     * From the "tag" extra: "pic_save" shows only the save bar and "pic_share" only the share bar;
     * any other value leaves both as the layout sets them.
     */
    private String tag = "";
    /**
     * Any template named here forces the weighted layout, whatever the note type.
     */
    private String[] templateNames = {"ShuiMoMeiHua"};
    private LinearLayout layout_pic_share;
    private TextView go_to_weixin, go_to_pengyouquan, go_to_sina, go_to_qq, go_to_qqzone, tv_share_cancel, diary_save_pic, diary_share_pic;
    private View view_bg;
    private ScrollView scrollView;
    private DiaryViewer diary_preview_container;
    /**
     * Item from the "shareDataInfo" extra; its dataCategory string picks the page builder, and its
     * dataId names the saved file.
     */
    private BaseDataInfo mDataInfo;
    /**
     * Allocated by markPicture on a worker thread, drawn into on the main thread and freed by
     * recycle; sharePic treats a non-null value as a finished picture.
     */
    private Bitmap picBitmap;
    private RelativeLayout rl_share;
    private RelativeLayout rl_save;
    /**
     * Distinct what codes that processMainHandleMessage switches on.
     */
    private static final int LOAD_THEME_NAME = 12322;
    private static final int LOAD_PIC_SUCCESS = 12323;
    /**
     * Built in initShow: it sets yinji_js_timestamp to the item's createTime and loads
     * share_common_v1.js.
     */
    private String footerNewTemplateVersionScript;// 新的版本模板
    /**
     * Theme folder ending in a separator, set by initTheme; index.html is read from it and it is
     * the web view's base URL.
     */
    private String baseTemplatePath;
    /**
     * Absolute path of the last JPEG written; the share targets read it, so saveBitmap must set it
     * before sharePicPlatform runs.
     */
    private String path = "";// 图片的存储路径
    /**
     * Set by onCreate once a theme page is chosen; it makes loadFinish call cj_editor.init with
     * mHtml instead of zss_editor.setHTML.
     */
    private boolean isTheme = false;
    /**
     * Theme content and font name, held until the page finishes loading and loadFinish pushes them
     * in.
     */
    private String mHtml = "";
    private String mFontface = "";
    /**
     * Folder under COLLECTION_TEMPLATE_PATH used for favorites.
     */
    private String collectionTemplateName = "TheFavorite";
    public String jsBasePath = "";
    /**
     * Side margin from the "dp" extra, passed unchanged to setMargins, which takes pixels; 0 keeps
     * the layout's own margins.
     */
    private int mDp = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTemplateName = getIntent().getStringExtra("shareTemplate");
        // Must run before the layout choice below, which reads mDataInfo.
        initData();
        int resId = R.layout.activity_preview_picture;
        // For category "1001" the note is fetched again by id, and any non-empty stored ntype
        // selects the weighted layout.
        if (mDataInfo != null && mDataInfo.dataCategory.equals("1001")) {
            NoteDataInfo mNoteDataInfo = NoteManager.getNoteDataInfoById(mDataInfo.dataId);
            if (mNoteDataInfo != null && mNoteDataInfo.ntype != null && !mNoteDataInfo.ntype.isEmpty()) {
                resId = R.layout.activity_preview_picture_weight;
            }
        }
        for (String name : templateNames) {
            if (!name.isEmpty() && name.equals(mTemplateName)) {
                resId = R.layout.activity_preview_picture_weight;
            }
        }
        // initView has to follow setContentView, because findViewById only finds views in the
        // inflated layout.
        setContentView(resId);
        initView();
        if(mDp>0){
            setWebview(diary_preview_container,mDp);
        }
        // Measured once here; selectShare reuses the value for every open and close.
        shareHeight = CommUtils.getMeasureHeight(layout_pic_share);
        initListener();
        // The literal comes first, so a null tag simply matches neither branch.
        if ("pic_save".equals(tag)) {
            rl_share.setVisibility(View.GONE);
            rl_save.setVisibility(View.VISIBLE);
        } else if ("pic_share".equals(tag)) {
            rl_share.setVisibility(View.VISIBLE);
            rl_save.setVisibility(View.GONE);
        }
        // Nothing is loaded when there is no item or the template name is empty.
        if (mDataInfo != null && !mTemplateName.isEmpty()) {
            if (mDataInfo.dataCategory.equals("1001")) {
                // This is the serialized object from the intent, not the note fetched from
                // NoteManager above, so its own ntype decides the page type.
                NoteDataInfo mNoteDataInfo = (NoteDataInfo) mDataInfo;
                if(mNoteDataInfo != null) {
                    // Example: ntype "diary" takes the theme path, while "note", "" or null goes
                    // to initShow.
                    if (mNoteDataInfo.ntype != null && !mNoteDataInfo.ntype.isEmpty() && !mNoteDataInfo.ntype.equals("note")) {
                        JsonDataInfo jsonDataInfo = new JsonDataInfo();
                        jsonDataInfo.init(mNoteDataInfo);
                        initTheme(jsonDataInfo.ntype, jsonDataInfo.templateName);
                        // Stored rather than loaded now; loadFinish injects them after the theme
                        // page has loaded.
                        mHtml = jsonDataInfo.dataContent;
                        mFontface = jsonDataInfo.fontName;
                        isTheme = true;
                    } else {
                        initShow();
                    }
                }
            } else if (mDataInfo.dataCategory.equals("1006")) {
                addCollections(collectionTemplateName);
            } else {
                // Categories other than "1001" and "1006" use the plain template page.
                initShow();
            }

        }
    }

    /**
     * 填充收藏数据
     */
    private void addCollections(String templateName) {
        // getCollectDoc builds the whole HTML; the base URL ends with the template folder and a
        // separator, so relative links in the page resolve inside that folder.
        String doc = diary_preview_container.getCollectDoc(this, (FavoriteInfo) mDataInfo, templateName);
        if (doc != null && !doc.isEmpty()) {
            diary_preview_container.loadDataWithBaseURL("file://" + ResourceManager.COLLECTION_TEMPLATE_PATH + File.separator + templateName + File.separator, doc,
                    "text/html", "utf-8", null);
        } else {
            CommUtils.showToast("模板加载出错");
        }
    }

    /**
     * 获取index 模板显示
     */
    private void initShow() {
        Document newDoc = null;
        String tempPath = ResourceManager.TEMPLATE_PATH + File.separator + mTemplateName + File.separator + "index.html";
        File fileTemplate = new File(tempPath);// 不是主题类型。
        // Canonical paths reject a template name that resolves outside TEMPLATE_PATH, for example
        // one containing "../", before any file is read.
        if (!isInsideFolder(new File(ResourceManager.TEMPLATE_PATH + File.separator), fileTemplate)) {
            CommUtils.showToast("模板加载出错");
            return;
        }
        footerNewTemplateVersionScript = "\n<script type=\"text/javascript\">\nvar yinji_js_timestamp = \"" +
                mDataInfo.createTime + "\";\n</script>\n<script type=\"text/javascript\" src=\"" +
                "file://" + ResourceManager.SCRIPT_PATH + "/share_common_v1.js\"></script>\n";
        try {
            // A parse failure leaves newDoc null, which is reported by the toast below.
            newDoc = Jsoup.parse(fileTemplate, "UTF-8", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (newDoc == null) {
            CommUtils.showToast("模板加载出错");
            return;
        }
        // Each prepend goes to the start of body, so the last one ends up first: the top of body
        // becomes yinji_common.js, the fonts, the jQuery CSS and then jQuery, and whiteJsScript
        // and then footerPreScript close the body.
        newDoc.body().prepend(jqueryScript);
        newDoc.body().prepend(jqueryCss);
        newDoc.body().append(whiteJsScript);// 新增隐藏播放的视频小图标的脚本
        newDoc.body().prepend(fontTypeface);
        newDoc.body().prepend(bugPrePicScript);// 解决图片大小
        newDoc.body().append(footerPreScript);// 解决图片大小

        if (footerNewTemplateVersionScript != null && !footerNewTemplateVersionScript.isEmpty()) {//单篇新增分享
            // Appended to the document node itself, after the html element and not inside body.
            newDoc.append(footerNewTemplateVersionScript);
        }
        // All stylesheet links in the template head are dropped and replaced by base.css and the
        // relative style/index.css, which resolves against the template folder given as base URL.
        Elements elements = newDoc.head().select("link");
        for (Element element : elements) {
            element.remove();
        }
        newDoc.head().append(baseCss);// 新增基础的
        newDoc.head().append(indexCss);
        if (mDataInfo instanceof NoteDataInfo) {
            String style = ((NoteDataInfo) mDataInfo).contentStyle;
            if (style != null && !style.isEmpty()) {
                // 进行解析json
                style = parseDefaultJsonStyle(style);
                newDoc.head().append(style);
            }
        }
        if (newDoc != null) {
            // Uses the same template folder as the base URL so that style/index.css and other
            // relative links load from it.
            diary_preview_container.loadDataWithBaseURL("file://" + ResourceManager.getInstance().TEMPLATE_PATH
                            + File.separator + mTemplateName + File.separator,
                    newDoc.toString(), "text/html", "utf-8", null);
        } else {
            CommUtils.showToast("模板加载出错");
        }
    }

    /**
     * getCanonicalPath removes "." and ".." segments before comparing. The added separator keeps a
     * sibling such as "templates2" from matching base "templates". Any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * json进行解析,拼接成需要的样式
     */
    private String parseDefaultJsonStyle(String headSizeColorStyle) {
        String size = "";
        String color = "";
        String s = "";
        try {
            // Example: {"font-size":"18px","color":"#333"} gives a style block with "div.box
            // div.mess div.text {" followed by "font-size:18px;color:#333;}". Each key is
            // optional; the text is only built when at least one key is present.
            JSONObject json = new JSONObject(headSizeColorStyle);
            if (json.has("font-size")) {
                size = "font-size:" + json.getString("font-size") + ";";
            }
            if (json.has("color")) {
                color = "color:" + json.getString("color") + ";";
            }
            String startStyle = "<style type=\"text/css\">div.box div.mess div.text {\n";
            String endStyle = "}\n</style>\n";
            if (!size.isEmpty() || !color.isEmpty()) {
                s = startStyle + size + color + endStyle;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取主题
     */
    private void initTheme(String baseTheme, String templateName) {
        // Example: baseTheme "a" and templateName "b" give THEME_PATH/a/b/, the script
        // THEME_PATH/a/b/js/browsedPage.js and THEME_PATH/a/theme.js.
        baseTemplatePath = ResourceManager.THEME_PATH + File.separator + baseTheme + File.separator + templateName + File.separator;
        jsBasePath = baseTemplatePath + "js";
        jsBrowsedPagePath = "<script src=\"" + "file://" + jsBasePath + "/browsedPage.js\"></script>\n";
        themeScript = "<script src=\"" + "file://" + ResourceManager.THEME_PATH + File.separator + baseTheme + "/theme.js\"></script>\n";
        // All fields above are assigned before the message is posted, so initloadUrl later sees
        // the finished paths.
        sendMainHandlerMessage(LOAD_THEME_NAME, null);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case LOAD_THEME_NAME:// 加载模版名
                // baseTemplatePath already ends with a separator, so the file name is joined
                // directly.
                File file = new File(baseTemplatePath + "index.html");
                if (file.exists()) {
                    initloadUrl(file);
                } else {
                    CommUtils.showToast("模板加载出错");
                }
                break;
            case LOAD_PIC_SUCCESS:// 图片生成后
                // The web view is drawn into the bitmap here on the main thread; only the JPEG
                // encoding and file write move to a worker.
                Canvas canvas = new Canvas(picBitmap);
                CommLog.e("asd", "高度" + canvas.getMaximumBitmapHeight());
                diary_preview_container.draw(canvas);
                // msg.obj carries the share target, or null for a plain save.
                final ShareContentUtils.ShareType type = (ShareContentUtils.ShareType) msg.obj;
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // picBitmap can be null by now if recycle ran in between, for example from
                        // onDestroy.
                        if (picBitmap != null) {
                            saveBitmap(picBitmap, type);
                        } else {
                            showToast("图片太大，无法保存");
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Set by initTheme; empty until a theme page is chosen.
     */
    public String themeScript = "";// theme路径中的js资源
    public String jsBrowsedPagePath = "";
    // 添加js文件
    private String newBrowsterScript = "<script src=\"" + "file://" + ResourceManager.SCRIPT_PATH + "/new_browster.js\"></script>\n";
    /**
     * Besides loading jQuery it defines the page global img_play_audio with WEB_PLAY_AUDIO_PATH.
     */
    private String jqueryScript = "<script src=\"" + "file://" + ResourceManager.SCRIPT_PATH + "/jquery-1.11.3.min.js\"></script>\n"
            + "<script>var img_play_audio =\"" + "file://" + ResourceManager.WEB_PLAY_AUDIO_PATH + "\";</script>\n";
    /**
     * Injected only by initloadUrl, on theme pages.
     */
    private String themejqueryCss = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + "file://"
            + ResourceManager.WEB_THEME_CSS_PATH + "\">\n";
    private String bugPrePicScript = "<script src=\"" + "file://" + ResourceManager.SCRIPT_PATH + "/yinji_common.js\"></script>\n";

    /**
     * Appended last, so jietubegin() and the logo lookup run after the rest of the body has been
     * parsed.
     */
    private String footerPreScript = "\n<script type=\"text/javascript\">jietubegin();if(document.getElementById(\"yinji_defoult_logo\")){\n" +
            "  document.getElementById(\"yinji_defoult_logo\").style.display = \"inline\";\n" +
            "}</script>";
    // 引入base.css
    private String baseCss = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + "file://"
            + ResourceManager.SCRIPT_PATH + "/base.css\">\n";
    // 新增引入index.css
    private String indexCss = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style/index.css\"> \n";
    // 引入的 字体文件，字体放在页面
    private String fontTypeface = "<style type=\"text/css\">\n" +
            "@font-face {font-family: \"def\";" +
            "src:url(\"" + "file://" + ResourceManager.FONT_PATH + "/def.ttf\") format('truetype');}\n" +
            "@font-face {font-family: \"young\";" +
            "src:url(\"" + "file://" + ResourceManager.FONT_PATH + "/young.ttf\") format('truetype');}\n" +
            "@font-face {font-family: \"kai\";" +
            "src:url(\"" + "file://" + ResourceManager.FONT_PATH + "/kai.ttf\") format('truetype');}\n" +
            "@font-face {font-family: \"xingkai\";" +
            "src:url(\"" + "file://" + ResourceManager.FONT_PATH + "/xingkai.ttf\") format('truetype');}\n" +
            "</style>\n";
    /**
     * Injected only by initShow, on template pages.
     */
    private String jqueryCss = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + "file://"
            + ResourceManager.WEB_CSS_PATH + "\">\n";
    /**
     * Holds the last parsed theme document.
     */
    private Document loadDoc;
    private String whiteJsScript =
            "<script src=\"" + "file://" + ResourceManager.SCRIPT_PATH + "/video_look_v7.js\"></script>\n";

    /**
     * Parse failure leaves loadDoc as it was; if it is null, nothing is loaded and no toast is
     * shown.
     */
    private void initloadUrl(File file) {
        try {
            loadDoc = Jsoup.parse(file, "UTF-8", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (loadDoc != null) {
            // Same prepend order rule as initShow: the top of body becomes yinji_common.js, the
            // fonts, jQuery and then the theme CSS; the end is new_browster.js, theme.js,
            // browsedPage.js and the footer script.
            loadDoc.body().prepend(themejqueryCss);
            loadDoc.body().prepend(jqueryScript);
            loadDoc.body().append(newBrowsterScript);
            loadDoc.body().append(themeScript);
            loadDoc.body().prepend(fontTypeface);
            loadDoc.body().append(jsBrowsedPagePath);// 新增内容
            loadDoc.body().prepend(bugPrePicScript);// 解决图片大小
            loadDoc.body().append(footerPreScript);// 解决图片大小

            // The theme folder is the base URL, so relative links in index.html resolve there.
            diary_preview_container.loadDataWithBaseURL("file://" + baseTemplatePath, loadDoc.toString(), "text/html", "utf-8", null);
        }


    }

    // 设置左右边距
    private void setWebview(WebView preview_container,int dp) {
        // Copies the current size into new RelativeLayout params and sets only the left and right
        // margins, with top and bottom set to 0.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(preview_container.getLayoutParams());
        lp.setMargins(dp, 0, dp, 0);
        preview_container.setLayoutParams(lp);
    }
    /**
     * 生成照片
     */
    private void markPicture(DiaryViewer webView, ShareContentUtils.ShareType type) {
        // This runs on a worker thread. RGB_565 uses 2 bytes per pixel, so a 1080 x 8000 page
        // needs about 17 MB, half of what ARGB_8888 would need. A page not measured yet (a zero
        // width or height) is reported as a failed save.
        if (webView != null) {
            try {
                int width = webView.getPageWidth();
                int height = webView.getPageHeight();
                if (width > 0 && height > 0) {
                    picBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    sendMainHandlerMessage(LOAD_PIC_SUCCESS, type);
                } else {
                    showToast("保存失败");
                }
            } catch (OutOfMemoryError e) {
                showToast("图片太大，无法保存");
            } catch (Exception e) {
                showToast("保存失败");
                MobclickAgent.reportError(CommUtils.getContext(), "PreviewPicture:" + e.toString());
            }
        }
    }

    /**
     * Clears FINAL from the field's modifiers through Field's own "modifiers" field, then sets the
     * value with a null receiver, so the field must be static.
     */
    static void setFinalStatic(Field field, Object newValue) throws Exception {
        field.setAccessible(true);

        Field modifiersField = Field.class.getDeclaredField("modifiers");
        modifiersField.setAccessible(true);
        modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
        field.set(null, newValue);
    }

    private void showToast(final String toastText) {
        // Posted to the UI thread, so worker threads can call it; besides the toast it closes the
        // dialog and frees picBitmap, which ends each failed generation.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(PreviewPictureActivity.this, toastText, Toast.LENGTH_SHORT)
                        .show();
                dismissLoadPicBitmapDialog();
                recycle();
                System.gc();
            }
        });
    }

    private void initData() {
        mDataInfo = (BaseDataInfo) getIntent().getSerializableExtra("shareDataInfo");
        tag = getIntent().getStringExtra("tag");
        // Defaults to 0, which leaves the viewer's margins untouched.
        mDp = getIntent().getIntExtra("dp", 0);
    }

    private void showLoadPicBitmapDialog() {
        // A new dialog each time, not cancelable, so the user cannot dismiss it while the worker
        // runs.
        mTaskDialog = new ProgressDialog(this);
        mTaskDialog.setCancelable(false);
        mTaskDialog.setMessage("图片生成中...");
        mTaskDialog.show();
    }

    private void dismissLoadPicBitmapDialog() {
        if (mTaskDialog != null && mTaskDialog.isShowing()) {
            mTaskDialog.dismiss();
            mTaskDialog = null;
        }
    }

    private void initView() {
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        diary_save_pic = (TextView) findViewById(R.id.diary_save_pic);
        diary_share_pic = (TextView) findViewById(R.id.diary_share_pic);
        diary_preview_container = (DiaryViewer) findViewById(R.id.diary_preview_container);

        // The back button only finishes; onDestroy then releases the dialog and bitmap.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        go_to_weixin = (TextView) findViewById(R.id.go_to_weixin);//好友
        go_to_pengyouquan = (TextView) findViewById(R.id.go_to_pengyouquan);//朋友圈
        go_to_sina = (TextView) findViewById(R.id.go_to_sina);//微博
        go_to_qq = (TextView) findViewById(R.id.go_to_qq);//qq
        go_to_qqzone = (TextView) findViewById(R.id.go_to_qqzone);//qq空间
        layout_pic_share = (LinearLayout) findViewById(R.id.layout_pic_share);
        tv_share_cancel = (TextView) findViewById(R.id.tv_share_cancel);//取消
        view_bg = findViewById(R.id.view_bg);//阴影
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    private void initListener() {
        diary_save_pic.setOnClickListener(this);
        go_to_weixin.setOnClickListener(this);
        go_to_pengyouquan.setOnClickListener(this);
        go_to_sina.setOnClickListener(this);
        go_to_qq.setOnClickListener(this);
        go_to_qqzone.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);
        diary_share_pic.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        // The item's content is injected only after the page loads, by calling page functions
        // through javascript: URLs. Each text is passed through CommUtils.formatThemeHtml or
        // formatHtml before it is placed inside a single-quoted JavaScript string.
        diary_preview_container.setLoadFinishListener(new DiaryViewer.LoadFinishListener() {
            @Override
            public void loadFinish() {
                if (isTheme) {
                    String html = CommUtils.formatThemeHtml(mHtml);
                    diary_preview_container.loadUrl("javascript:cj_editor.init('" + html + "','android')");
                    diary_preview_container.loadUrl("javascript:zss_editor.setFontFaMily('" + mFontface + "')");
                } else {
                    String html = CommUtils.formatHtml(mDataInfo.dataContent);
                    diary_preview_container.loadUrl("javascript:zss_editor.setHTML('" + html + "')");
                    // Only notes carry a fontName, so other items keep the page's default font.
                    if (mDataInfo instanceof NoteDataInfo) {
                        diary_preview_container.loadUrl("javascript:zss_editor.setFontFaMily('" + ((NoteDataInfo) mDataInfo).fontName + "')");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Share buttons pass their target type; the save button passes null, meaning write the
        // file only.
        int id = v.getId();
        if (id == R.id.go_to_weixin) {
            sharePic(ShareContentUtils.ShareType.WEIX);
        } else if (id == R.id.go_to_pengyouquan) {
            sharePic(ShareContentUtils.ShareType.FRIEND);
        } else if (id == R.id.go_to_sina) {
            sharePic(ShareContentUtils.ShareType.SINA);
        } else if (id == R.id.go_to_qq) {
            sharePic(ShareContentUtils.ShareType.QQ);
        } else if (id == R.id.go_to_qqzone) {
            sharePic(ShareContentUtils.ShareType.QZONE);
        } else if (id == R.id.diary_save_pic) {
            savePicture(null);
        } else if (id == R.id.diary_share_pic) {
            selectShare(true);
        } else if (id == R.id.tv_share_cancel) {
            selectShare(false);
        } else if (id == R.id.view_bg) {
            selectShare(false);
        }
    }

    private void savePicture(final ShareContentUtils.ShareType type) {
        // The dialog is shown on the UI thread before the worker starts; markPicture then reports
        // back through the main handler or showToast.
        showLoadPicBitmapDialog();
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                markPicture(diary_preview_container, type);
            }
        });
    }

    /**
     * 执行选择的动画
     */
    private void selectShare(boolean flag) {
        if (flag) {
            // Example: with shareHeight 600, opening animates the height 0 to 600 over 300 ms and
            // closing goes 600 to 0; view_bg changes visibility at once, not when the animation
            // ends.
            animator = ValueAnimator.ofInt(0, shareHeight);
            view_bg.setVisibility(View.VISIBLE);
        } else {
            animator = ValueAnimator.ofInt(shareHeight, 0);
            view_bg.setVisibility(View.GONE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting the height and calling requestLayout on each frame is what moves the
                // panel.
                int value = (Integer) animator.getAnimatedValue();
                layout_pic_share.getLayoutParams().height = value;
                layout_pic_share.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void sharePic(ShareContentUtils.ShareType type) {
        // The panel is closed first, so it also closes when the offline check stops the share.
        selectShare(false);
        if (!CommUtils.hasInternet()) {
            CommUtils.showToast("分享需要联网");
            return;
        }
        // saveBitmap recycles picBitmap after writing, so a later share normally generates the
        // picture again.
        if (picBitmap != null) {
            sharePicPlatform(type);
        } else {
            savePicture(type);
        }
    }

    /**
     * 保存bitmap到本地
     */
    private void saveBitmap(Bitmap bitmap, final ShareContentUtils.ShareType type) {
        // Runs on a worker thread, started from processMainHandleMessage.
        if (CommUtils.hasSDCard()) {
            File file = new File(ResourceManager.YINJINOTE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Named yinji_<dataId>.jpeg, so saving the same item again replaces the earlier file.
            File f = new File(file, "yinji_" + mDataInfo.dataId + ".jpeg");
            path = f.getAbsolutePath();
            try {
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outStream;
            try {
                outStream = new FileOutputStream(f);
                // JPEG at quality 100; the RGB_565 bitmap has no alpha to lose.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                dismissLoadPicBitmapDialog();
                // A null type is a plain save: the path is reported and the media scanner is told
                // about the file.
                if (type == null) {
                    CommUtils.showToast("路径保存为：" + path);
                    fileScan(path);
                } else {
                    // Sharing starts activities and other UI, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sharePicPlatform(type);
                        }
                    });
                }
                // The bitmap is freed once the file exists; share targets use path, not the
                // bitmap.
                recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("保存失败");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
        } else {
            showToast("保存失败");
        }
    }

    public void fileScan(String file) {
        // The broadcast asks the media scanner to index the new file so it appears in the gallery.
        Uri data = Uri.parse("file://" + file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * 分享图片 到各个平台
     */
    private void sharePicPlatform(ShareContentUtils.ShareType type) {
        // Each case logs the share with the user's loginname, the item id and a channel label,
        // then calls the matching ShareContentUtils method; SINA is handed mDataInfo and
        // "from_pic" instead of the file path.
        switch (type) {
            case WEIX:
                LocalLogManager.getInstance().doLogShareMail(
                        UserManager.getInstance().getUserInfo().loginname,
                        mDataInfo.dataId, "PicToWeixin");
                ShareContentUtils.sharePictoFriend(this, true, path);
                break;
            case FRIEND:
                LocalLogManager.getInstance().doLogShareMail(
                        UserManager.getInstance().getUserInfo().loginname,
                        mDataInfo.dataId, "PicToTimeline");
                ShareContentUtils.sharePictoFriend(this, false, path);
                break;
            case SINA:
                LocalLogManager.getInstance().doLogShareMail(
                        UserManager.getInstance().getUserInfo().loginname,
                        mDataInfo.dataId, "PicToWeibo");
                ShareContentUtils.shareContentToSINA(this, mDataInfo, "from_pic");
                break;
            case QQ:
                LocalLogManager.getInstance().doLogShareMail(
                        UserManager.getInstance().getUserInfo().loginname,
                        mDataInfo.dataId, "PicToQQ");
                ShareContentUtils.shareFileImageToQQ(this, path);
                break;
            case QZONE:
                LocalLogManager.getInstance().doLogShareMail(
                        UserManager.getInstance().getUserInfo().loginname,
                        mDataInfo.dataId, "PicToQZone");
                ShareContentUtils.shareImageToQZone(this, path);
                break;
            default:
                break;
        }
    }

    public void shareSingleImage(String imagePath) {
        // Opens the system chooser for a single image given as a file URI.
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "分享到"));// startActivity无返回值也无法监控
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog and frees the bitmap so neither outlives the activity.
        dismissLoadPicBitmapDialog();
        recycle();
    }

    private void recycle() {
        // The guard lets this be called several times; setting picBitmap to null makes sharePic
        // generate a new picture next time.
        if (picBitmap != null && !picBitmap.isRecycled()) {
            picBitmap.recycle();
            picBitmap = null;
            System.gc();
        }
    }
}
