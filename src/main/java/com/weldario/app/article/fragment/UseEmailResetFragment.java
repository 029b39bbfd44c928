/*
 * Shows the email password-reset web page inside a WebView in a ResetPasswordActivity host.
 * initView configures the view: JavaScript is on, every navigation stays in this WebView, and a
 * main-frame load error switches to a bundled error page. Page load progress drives a progress
 * bar, and page alerts become toasts. initData then shows the bar and loads the reset page. Page
 * script can call clickOnAndroidAndCallReload through the "JSInterface" object, and the reload is
 * posted to the UI thread through mHandler.
 */
package com.weldario.app.article.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ResetPasswordActivity;
import com.weldario.app.unit.view.SampleColorProgressBar;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.utils.ToastUtil;

public class UseEmailResetFragment extends BaseFragment implements View.OnClickListener {
    private ResetPasswordActivity mActivity;
    private WebView web_view_container;
    private SampleColorProgressBar sb_progress;
    /**
     * Created with the default constructor, so it posts to the looper of the thread that
     * constructs the fragment, normally the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ResetPasswordActivity, or this cast throws ClassCastException.
        mActivity = (ResetPasswordActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_use_email, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View root) {
        sb_progress = root.findViewById(R.id.sb_progress);
        web_view_container = root.findViewById(R.id.webview_container);
        // Needed both for the page's own scripts and for calls into the object added with
        // addJavascriptInterface.
        web_view_container.getSettings().setJavaScriptEnabled(true);//开启JS支持
        web_view_container.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        web_view_container.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link the page follows is loaded into this same WebView; returning true
                // tells WebView the navigation has been handled here.
                view.loadUrl(""+request.getUrl());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // When the page itself fails to load, the bar is hidden and a bundled asset page
                // replaces it; a failed part of a page (a picture, a script) leaves the page shown.
                if (request.isForMainFrame()) {
                    operateProgressBar(false);
                    web_view_container.loadUrl("file:///android_asset/error_page.html");
                }
            }
        });
        web_view_container.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100; every earlier value updates it. A reload has to
                // make it visible again through operateProgressBar(true).
                if (newProgress == 100) {
                    /**
                     * 整个页面加载完毕，才隐藏进度条
                     */
                    sb_progress.setVisibility(View.INVISIBLE);
                } else {
                    sb_progress.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text appears as a toast instead of a dialog. Calling confirm releases
                // the page script waiting on the alert, and returning true suppresses WebView's
                // own dialog.
                ToastUtil.makeText(mActivity,message);
                result.confirm();
                return true;
            }
        });
        // Page script sees the interface as the global object named "JSInterface"; only methods
        // annotated with @JavascriptInterface are callable from it.
        web_view_container.addJavascriptInterface(new MailJavaScriptInterface(),"JSInterface");
    }

    private void initData() {
        // The bar is shown before loading starts; onProgressChanged then updates it and hides it
        // at 100.
        operateProgressBar(true);
        web_view_container.loadUrl("https://m.app.example/sdk_email/email_resetpwd/index.php");
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * true shows the bar and false hides it; INVISIBLE keeps its space in the layout.
     */
    private void operateProgressBar(boolean b) {
        if(b){
            sb_progress.setVisibility(View.VISIBLE);
        }else {
            sb_progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * h5中调用安卓的方法，注意在安全考虑，安卓方法需要添加@JavascriptInterface注解
     */
    class MailJavaScriptInterface {

        /**
         * WebView runs bridge calls on a background thread, not the UI thread. So the bar and the
         * reload are posted through mHandler rather than run here.
         */
        @JavascriptInterface
        public void clickOnAndroidAndCallReload() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    operateProgressBar(true);
                    web_view_container.loadUrl("https://m.app.example/sdk_email/email_resetpwd/index.php");
                }
            });
        }
    }
}
