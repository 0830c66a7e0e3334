/*
 * Shows one embedded video full screen in a WebView. onCreate takes the address from the EXTRA_URL
 * extra when present, otherwise the default, and escapes it into a one-iframe HTML page. It then
 * configures the WebView for scripts and gesture-free media playback and loads the page. When
 * loading ends, AutoPlayVideoWebViewClient dispatches a synthetic down/up touch pair so playback
 * starts without the user tapping, and the back view finishes the activity.
 */
package com.brirolio.caramaps.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class YouTubeVideoPlayer extends AppCompatActivity{
    public static final String EXTRA_URL="extra_url";
    /**
     * Default used when the launching intent carries no EXTRA_URL key; onCreate overwrites it
     * otherwise.
     */
    private String url ="https://www.youtube.com/embed/foNuaMZ6c1U";

    private WebView mWebView;
    private ImageView mBack;
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        mWebView=findViewById(R.id.webView);
        mBack=findViewById(R.id.my_trip_actionbar_back);
        mTextView=findViewById(R.id.actionbar_title);
        mTextView.setTypeface(CustomFonts.getNexaBold(this));
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey(EXTRA_URL)){

                url=bundle.getString(EXTRA_URL); }

        }

        // htmlEncode escapes quotes, ampersands and angle brackets so the address cannot end the
        // src attribute early; for example "a?x=1&y=2" is inserted as "a?x=1&amp;y=2". The
        // template holds a single "$", so replace inserts the address once.
        String html = "<html><iframe width=\"100%\" height=\"100%\" src=\"$\" frameborder=\"0\" allow=\"autoplay\" allowfullscreen></iframe></body></html>".replace("$", TextUtils.htmlEncode(url));
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new YouTubeVideoPlayer.AutoPlayVideoWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Lets media start without a real user gesture, which the synthetic tap from
        // AutoPlayVideoWebViewClient relies on.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setInitialScale(0);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Loaded as a data page with no base URL, so the iframe source has to be an absolute
        // address.
        mWebView.loadData(html, "text/html", "UTF-8");

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    // Simulates a tap in the middle of the page so the embedded video starts playing
    private class AutoPlayVideoWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both events share the down time "time"; the down is stamped 100 ms later and the up
            // 2 ms after that, so the pair reads as a short tap.
            long delay = 100;
            long time = SystemClock.uptimeMillis();
            // Integer division picks the centre; a view 1080 px wide with left 0 gives x = 540.
            float x = view.getLeft() + (view.getWidth() / 2);
            float y = view.getTop() + (view.getHeight() / 2);
            MotionEvent motionDownEvent = MotionEvent.obtain(
                    time,
                    time + delay,
                    MotionEvent.ACTION_DOWN,x, y, 0);
            // Marks the events as coming from a pointer-class device so the WebView handles them
            // as touches.
            motionDownEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
            MotionEvent motionUpEvent = MotionEvent.obtain(
                    time,
                    time + delay + 2,
                    MotionEvent.ACTION_UP,
                    x, y, 0);
            motionUpEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
            // Down has to be dispatched before up to form a complete tap gesture.
            view.dispatchTouchEvent(motionDownEvent);
            view.dispatchTouchEvent(motionUpEvent);
        }
    }
}
