/*
 * Shows a web page in a Tencent X5 WebView, loading the URL from the "Url" intent extra and using
 * each page's title as the screen title. Back presses ask the page first by calling its toUrl()
 * script: a "true" reply means the page handled it; otherwise the WebView steps back in its
 * history or the screen closes. The page can also close the screen through the goBack object it is
 * given.
 */
package com.telvorix.educationinformation.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.LogUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FlowersGrandActivity extends BaseBussActivity {
	private WebView webView;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_webview);
		activity = this;
		setShowTitleBar(true);
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		webView = (WebView) findViewById(R.id.wv_vip);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		String url = "";
		if (intent != null) {
			// If the intent carries no "Url" extra, url becomes null rather than staying "".
			url = intent.getStringExtra("Url");
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);

		// Page scripts can call goBack.moduleClick() to close this screen.
		webView.addJavascriptInterface(new goBack(), "goBack");

		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new CustomChromeClient());
		webView.loadUrl(url);
		// This client replaces the one set above. It keeps the URL handling and start logging, and
		// its onPageFinished copies the loaded page's title into the title bar.
		webView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				//获取网页的标题
				titleText.setText(view.getTitle());
			}


		});
	}

	/**
	 * Script-interface calls do not arrive on the main thread, so finish() is posted to the main
	 * looper.
	 */
	private final class goBack {
		@JavascriptInterface
		public void moduleClick() {

			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});


		}
	}


	@Override
	public void initListeners() {
		super.initListeners();
		/*返回*/
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// evaluateJavascript gives back the script's result as a string. A JavaScript true
				// arrives as "true" and means the page dealt with the back press itself; anything
				// else, including an undefined toUrl, falls back to history or closing.
				webView.evaluateJavascript("toUrl()", new ValueCallback() {
					@Override
					public void onReceiveValue(Object s) {
						handleValue((String) s);
					}

					public void handleValue(String s) {
						if ("true".equals(s)) {
						} else {
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								finish();
							}
						}
					}
				});
			}
		});
		// This button closes the screen straight away, without asking the page.
		leftImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	private class CustomChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView webView, int i) {

		}

		@Override
		public void onReceivedTitle(WebView webView, String s) {
		}

		@Override
		public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
			return super.onJsAlert(webView, s, s1, jsResult);
		}

		@Override
		public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
			return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
		}

		@Override
		public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
			return super.onJsConfirm(webView, s, s1, jsResult);
		}

	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String s) {
			webView.loadUrl(s);
			return true;
		}

		@Override
		public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
			super.onPageStarted(webView, s, bitmap);
			LogUtils.logError("get start url地址----------：" + FlowersGrandActivity.this.webView.getUrl());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while there is history. With none, the default key handling
		// closes the screen without asking the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.evaluateJavascript("toUrl()", new ValueCallback() {
				@Override
				public void onReceiveValue(Object s) {
					handleValue((String) s);
				}

				public void handleValue(String s) {
					if ("true".equals(s)) {
					} else {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before the base class's onDestroy, and the field is
		// set to null so that later calls do not touch the destroyed view.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
		LogUtils.logError("tysc onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
