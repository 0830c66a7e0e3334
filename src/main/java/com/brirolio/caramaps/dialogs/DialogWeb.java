/*
 * Shows a web page in a dialog fragment. newInstance puts the address into the arguments under
 * EXTRA_URL. onCreateView reads it back and finds the WebView, and initwebview sets it up and
 * loads the page. The private MyWebViewClient keeps link navigation inside the same view and hides
 * the shared spinner when a page finishes. MyWebChromeClient only holds a context and keeps the
 * default chrome behaviour.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.SpinnerManager;

public class DialogWeb extends BaseDialog {

    public static final String LOG_TAG = DialogWeb.class.getSimpleName();
    private static String EXTRA_URL = "url";
    private WebView myWebView;
    /**
     * Static, so across all instances it holds the address of the most recently created view.
     */
    private static String mUrl;

    public static DialogWeb newInstance(String url) {
        DialogWeb df = new DialogWeb();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        df.setArguments(args);

        df.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });
        return df;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        // Size and placement come from setDialogRight in the base class, not from a setLayout call
        // here.
        setDialogRight(mActivity, dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_webview, container);
        mUrl = getArguments().getString(EXTRA_URL);
        myWebView = (WebView) view.findViewById(R.id.webview);

        initwebview(mUrl);
        return view;
    }

    public void initwebview(String url) {


        myWebView.setWebChromeClient(new MyWebChromeClient(mActivity));
        myWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        // Overview mode together with a wide viewport zooms pages out so that pages laid out for
        // wider screens fit the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded from file URLs may not reach other files or other origins, while file and
        // content access as such stay allowed.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkLoads(false);
        // Every load skips the cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including pages reached through links.
            SpinnerManager.hideSpinner(getContext());
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

    }

}
