/*
 * Shows the payment web page for an offline map pack in a WebView. newInstance puts the URL, the
 * pack and its list position into the fragment arguments, and onCreateView copies them into static
 * fields and loads the URL. The WebView client watches navigations for one fixed completion URL.
 * On that URL the pack is marked as bought and saved through PackOfflineManager, its list row is
 * refreshed through MainActivity, the dialog closes with a positive result and the navigation is
 * stopped. Page scripts can show toasts through a bridge named "Android".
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
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.managers.PackOfflineManager;
import com.brirolio.caramaps.objects.Pack;

/**
 * Dialog Acheter un pack de cartes offline
 */

public class DialogBuyPackWeb extends BaseDialog {
	public static final String LOG_TAG = DialogBuyPackWeb.class.getSimpleName();
	private WebView myWebView;

	private static String EXTRA_URL = "url";
	private static String EXTRA_PACK = "pack";
	private static String EXTRA_POSITION = "position";
	/**
	 * Static copies of the arguments read by BuyPackWebClient; they are shared by all instances,
	 * so the latest onCreateView wins.
	 */
	private static String mUrl;
	private static Pack mCurrentPack;
	private static int mPosition;

	public static DialogBuyPackWeb newInstance(String url, Pack iPack, int position) {
		DialogBuyPackWeb iDialog = new DialogBuyPackWeb();
		Bundle args = new Bundle();
		args.putString(EXTRA_URL, url);
		args.putParcelable(EXTRA_PACK, iPack);
		args.putInt(EXTRA_POSITION, position);
		iDialog.setArguments(args);
		iDialog.setCloseListener(new OnCloseDialogClickListener() {
			@Override
			public void onDialogEditClosed(boolean resultOk) {
				Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
			}
		});
		return iDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLog(LOG_TAG, "onResume");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout rl = new RelativeLayout(mActivity);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rl);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
		setDialogRight(mActivity, dialog);
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_webview, container);
		mUrl = getArguments().getString(EXTRA_URL);
		mCurrentPack = getArguments().getParcelable(EXTRA_PACK);
		mPosition = getArguments().getInt(EXTRA_POSITION);

		myWebView = (WebView) rootView.findViewById(R.id.webview);
		setWebView();

		myWebView.loadUrl(mUrl);
		return rootView;
	}

	private void setWebView(){
		// Page scripts call Android.showToast(text); this only works because JavaScript is enabled
		// below.
		myWebView.addJavascriptInterface(new WebAppInterface(getContext()), "Android");
		myWebView.setWebViewClient(new BuyPackWebClient());

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBlockNetworkLoads(false);
		// Every load skips the cache, so the payment page is fetched again each time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	/**
	 * WebAppInterface
	 */
	public class WebAppInterface {
		/**
		 * Context used to build the toast.
		 */
		Context mContext;
		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * WebClient
	 */
	private class BuyPackWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only an exact string match counts, so the same address with a query string or a
			// trailing slash loads like any other page.
			if(url.contentEquals("https://intent.app.example/pay/done")) {
				// Vérifer si le paiement est réussi.
				Log.d(LOG_TAG,"Paiement Done for pack " + mCurrentPack.name + " / " + mCurrentPack.key);

				// Enregistrer le pack comme payé
				mCurrentPack.type = 2;
				// The pack is saved before its row is refreshed, so the list gets the updated
				// object.
				mCurrentPack.haveAccess = true;
				PackOfflineManager.getInstance(BaseDialog.mActivity).updatePack(mCurrentPack);

				// Refresh le pack dans la liste
				((MainActivity)mActivity).refreshItem(mPosition, mCurrentPack);

				// Close dialog
				close(true);

				// Prevent frame to open the url
				return true;
			}
			// Any other URL is left for the WebView to load itself.
			return false;
		}
	}
}
