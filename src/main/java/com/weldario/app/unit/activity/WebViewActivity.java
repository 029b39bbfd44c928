/*
 * Shows one web page inside the app: the intent's "dataUrl" is loaded into the layout's WebView,
 * the "dataTitle" extra replaces the header text when present, and the back view finishes the
 * screen.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.mark.common.base.BaseActivity;

/** Shows the web page "dataUrl", titled "dataTitle" when one is given; back leaves. */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_view);
        // The header's back view only finishes this activity; it does not step back through the
        // page history.
        findViewById(R.id.tv_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("dataTitle");
        // Without the extra, the layout's own title text stays.
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        WebView webView = (WebView) findViewById(R.id.wv_web_content);
        // links open here rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("dataUrl"));
    }
}
