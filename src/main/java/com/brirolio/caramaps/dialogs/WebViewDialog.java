/*
 * Hosts a web page inside a title-less dialog fragment whose header shows a caller-supplied title
 * and a back image that closes it. newInstance stores the address and title in the arguments
 * bundle. onCreateView reads them back, fills the header and calls initwebview, which configures
 * the WebView and starts loading. A loading spinner is shown from onResume until
 * MyWebViewClient.onPageFinished sets pageLoaded and hides it. Navigation to one fixed completion
 * address dismisses the dialog instead of loading the page.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

public class WebViewDialog extends BaseDialog implements View.OnClickListener{

    public static final String LOG_TAG = DialogActivity.class.getSimpleName();
    /**
     * These argument keys are shared by newInstance and onCreateView, so changing one side alone
     * makes getString return null.
     */
    private static String EXTRA_URL = "url";
    private static String EXTRA_TITLE = "title";
    private RelativeLayout actionBarLayout;
    private TextView back;
    private ImageView mBackImage;
    private String url;
    private ProgressDialog dialog;
    private WebView mWebView;
    /**
     * Set to true by the first finished page and never reset, so later resumes skip the spinner
     * even while a new page is loading.
     */
    private boolean pageLoaded;

    public static WebViewDialog newInstance(String adresse, String mtitle) {

        WebViewDialog f = new WebViewDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, adresse);
        args.putString(EXTRA_TITLE, mtitle);

        f.setArguments(args);



        // This close listener only logs the result flag passed to it.
        f.setCloseListener(new OnCloseDialogClickListener() {

            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : "+resultOk);
            }
        });

        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This spinner is shown on resume until a page has finished. Only MyWebViewClient.onPageFinished hides it.
        if (!pageLoaded) {
            SpinnerManager.showSpinner(getContext() , getResources().getString(R.string.loading));
        }
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the window directly: an empty match-parent RelativeLayout as content, no title
        // bar, a blue window background, placement from setDialogRight and a slide-from-right
        // window animation.
        RelativeLayout mRoot = new RelativeLayout(mActivity);
        mRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRoot);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        setDialogRight(mActivity, mDialog);
        mDialog.getWindow().setWindowAnimations(
                R.style.dialog_animation_slide_right);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // When the portrait_only boolean resource is true, the whole host activity is locked to
        // portrait, not just this dialog.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View v = inflater.inflate(R.layout.fragment_web, container);
        actionBarLayout = (RelativeLayout) v
                .findViewById(R.id.webviewheader);
        mBackImage = (ImageView) v
                .findViewById(R.id.my_trip_actionbar_back);
        mBackImage.setOnClickListener(this);
        back = (TextView) v.findViewById(R.id.actionbar_title);
        mWebView = (WebView) v.findViewById(R.id.webView);
        // Requires the bundle set by newInstance; a fragment built any other way has no arguments
        // here.
        url = getArguments().getString(EXTRA_URL);
        String mtitle = getArguments().getString(EXTRA_TITLE);
        back.setText(mtitle);
        back.setTypeface(CustomFonts.getNexaRegular(mActivity));
        // mWebView must already be assigned before this call, because initwebview configures it
        // straight away.
        initwebview(url);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_trip_actionbar_back:
                close(true);
                break;


            default:
                break;
        }
    }

    public void initwebview(String url) {
        // The chrome client gets the activity as its context, and its onJsAlert only returns the
        // default handling.
        mWebView.setWebChromeClient(new MyWebChromeClient(mActivity));
        mWebView.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may not reach other file or cross-origin content, while plain file and content
        // access stay enabled and JavaScript may open windows automatically.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBlockNetworkLoads(false);
        // LOAD_NO_CACHE sends every load to the network rather than to any cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        Log.e("url", " " + url);
        mWebView.loadUrl(url);
    }

    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {

            this.context = context;
        }

        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Runs for each finished page, so the spinner is hidden and pageLoaded is set as soon as
         * the first page finishes.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            SpinnerManager.hideSpinner(getContext());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("webview url", "kjsahdaks " + url);
            // The match ignores case, so an upper-case form of the completion address still
            // dismisses the dialog, and returning true stops the WebView from loading it. Any
            // other address is loaded into the same view.
            if (url.equalsIgnoreCase("https://intent.app.example/edit/done")) {

                dismiss();
                return true;
            } else {
                view.loadUrl(url);
                return false;
            }
        }
    }
}
