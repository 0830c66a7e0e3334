/*
 * Ties a loading spinner to WebView page loads. The spinner is shown with the loading string when
 * a page starts and hidden when it finishes, both on the activity held in PlaceholderFragment's
 * static field. That field must be set before any page loads, because onPageStarted reads
 * resources from it.
 */
package premium;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.tools.SpinnerManager;

public class CustomWebviewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        SpinnerManager.showSpinner(PlaceholderFragment.activity, PlaceholderFragment.activity.getResources().getString(R.string.loading));
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SpinnerManager.hideSpinner(PlaceholderFragment.activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is logged and loaded into this same WebView rather than being handed to
        // another app.
        Log.e("webview url","kjsahdaks "+url);
        view.loadUrl(url);
        return false;
    }
}
