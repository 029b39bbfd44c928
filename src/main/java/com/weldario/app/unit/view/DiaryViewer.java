package com.weldario.app.unit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.FavoriteInfo;
import com.weldario.mark.model.manager.ResourceManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.File;
import java.io.IOException;

/**
 * The WebView a note's page is shown in for the picture preview. It is measured as high as its
 * content (wrap_content in a ScrollView), so the page's size is the view's measured size.
 */
public class DiaryViewer extends WebView {

    /** Told each time a page has loaded, so that content can be handed to its scripts. */
    public interface LoadFinishListener {
        void loadFinish();
    }

    private LoadFinishListener loadFinishListener;

    public DiaryViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadFinishListener != null) {
                    loadFinishListener.loadFinish();
                }
            }
        });
    }

    public void setLoadFinishListener(LoadFinishListener listener) {
        loadFinishListener = listener;
    }

    /** The page's width in pixels, as last measured; any thread may ask. */
    public int getPageWidth() {
        return getMeasuredWidth();
    }

    /** The page's height in pixels, as last measured; any thread may ask. */
    public int getPageHeight() {
        return getMeasuredHeight();
    }

    /**
     * The favourite's page: COLLECTION_TEMPLATE_PATH/templateName/index.html with its #title,
     * #date and #content filled in; null when the template cannot be read.
     */
    public String getCollectDoc(Context context, FavoriteInfo info, String templateName) {
        try {
            Document doc = Jsoup.parse(new File(ResourceManager.COLLECTION_TEMPLATE_PATH + File.separator + templateName, "index.html"), "UTF-8", "");
            doc.getElementById("title").text(info.dataTitle);
            doc.getElementById("date").text(CommUtils.paserTimeToYMD(info.createTime, "yyyy-MM-dd HH:mm"));
            doc.getElementById("content").html(info.dataContent);
            return doc.toString();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }
}
