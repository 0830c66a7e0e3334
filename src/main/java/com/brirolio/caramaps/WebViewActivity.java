/*
 * Shows a single web page in a WebView under a title bar with a back button. onCreate reads the
 * address from the EXTRA_URL intent extra, applies settings through initWebView, installs
 * CaraWebViewClient and then loads the page. The client keeps followed links inside the same
 * WebView and shows a loading spinner from each page start until that page finishes. Tapping the
 * back image simply finishes the activity.
 */
package com.brirolio.caramaps;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

public class WebViewActivity extends AppCompatActivity {
	private WebView webView;
	public static final String EXTRA_URL = "extra_url";
	/**
	 * Keeps its initial value when the intent carries no EXTRA_URL extra.
	 */
	private String url = "";
	private ImageView mBack;
	private TextView mTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_web);

		Bundle extra = getIntent().getExtras();
		if (extra != null && extra.containsKey(EXTRA_URL))
			url = extra.getString(EXTRA_URL);
		webView = (WebView) findViewById(R.id.webView);

		mBack = (ImageView) findViewById(R.id.my_trip_actionbar_back);
		mTextView = (TextView) findViewById(R.id.actionbar_title);
		mTextView.setTypeface(CustomFonts.getNexaBold(WebViewActivity.this));

		// Settings are applied before loadUrl so they take effect for the first page.
		initWebView();

		// The client is installed before loadUrl so the first page's start and finish also show
		// and hide the spinner.
		webView.setWebViewClient(new CaraWebViewClient());
		webView.loadUrl(url);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});

	}

	private class CaraWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			SpinnerManager.showSpinner(WebViewActivity.this,getResources().getString(R.string.loading));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing the link to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Pairs with the showSpinner call in onPageStarted, so the spinner is visible only
			// while a page loads.
			SpinnerManager.hideSpinner(WebViewActivity.this);
		}
	}

	public void initWebView() {
		final WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		settings.setJavaScriptEnabled(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setSupportMultipleWindows(true);
		settings.setSupportZoom(true);
		settings.setAllowContentAccess(true);
		settings.setBlockNetworkLoads(false);
		// LOAD_NO_CACHE fetches every page from the network instead of reusing cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(false);
		settings.setAppCacheEnabled(false);
	}

}
