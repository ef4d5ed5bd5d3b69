/*
 * Shows a web page in a Tencent X5 WebView set up from launch-intent extras: the URL, the title,
 * share data, a close or share button, an edit-profile button and the cache mode. Pages can call
 * native code through objects named getBean, returnHome, callPhone and downloadFile, and through
 * applyLive only when the type extra is "5". Each bridge posts its work to the main looper, so
 * dialogs and activity starts run on the UI thread. Back navigation walks page history only when
 * no type extra was given. Returning from an edit screen (request 108) reloads the URL, and
 * returning from the wallet (101) calls the page's refresh() script.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.activity.mine.MyselfInfoEdit1Activity;
import com.telvorix.educationinformation.activity.park.StudentFilesEditActivity;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.DownloadAPI;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

public class WebViewActivity extends BaseBussActivity {
	private WebView webView;
	private ProgressBar progressBar;// 加载圈
	private String url = null;
	private Intent launchIntent;
	private String openType;
	private String title;
	private int localMode;
	private String shareImageUrl;
	private String shareTitle;
	private String shareText;
    private String shareUrl;
    private Dialog loadingDialog;
    private boolean hasLoaded;// opened from an application entry

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is read before super.onCreate, so the flag already holds its value for anything the
		// superclass's onCreate goes on to run.
		if (getIntent().getBooleanExtra("isApplication", false)) {
			hasLoaded = true;
		}
		super.onCreate(savedInstanceState);
	}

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
		progressBar = (ProgressBar) findViewById(R.id.web_view_process);
	}

	@Override
	public void initData() {
		super.initData();
		launchIntent = getIntent();
		titleText.setText("访问链接");
		boolean isEdu = false;
		if (launchIntent != null) {
			launchIntent.getExtras();
			url = launchIntent.getStringExtra("URL");
			isEdu = launchIntent.getBooleanExtra("isEdu", false);
			if (launchIntent.getStringExtra("type") != null) {
				openType = launchIntent.getStringExtra("type");
			}
			title = launchIntent.getStringExtra("title");
			localMode = launchIntent.getIntExtra("local", 0);
			final int isClose = launchIntent.getIntExtra("isClose", 0);
			final boolean isShare = launchIntent.getBooleanExtra("isShare", false);
			shareImageUrl = launchIntent.getStringExtra("share_image_url");
			shareTitle = launchIntent.getStringExtra("share_title");
			shareText = launchIntent.getStringExtra("share_text");
			
			if (StringUtil.isEmpty(shareImageUrl)) {
				shareImageUrl = "";
			}
			if (StringUtil.isEmpty(shareTitle)) {
				shareTitle = "分享";
			}
			if (StringUtil.isEmpty(shareText)) {
				shareText = "分享内容";
			}
			
            // Without isNewUrl the share link copies url here, before the scheme is added further
            // down, so it keeps the extra exactly as it was passed.
            if (launchIntent.getBooleanExtra("isNewUrl", false)) {
                shareUrl = launchIntent.getStringExtra("share_url");
            } else {
                shareUrl = url;
            }
            // button1 is shared with the isClose setup below; if both extras are set, the close
            // icon and handler replace the share ones because they are applied later.
            if (isShare) {
            	button1.setImageResource(R.drawable.com_share_btn_gray);
				button1.setVisibility(View.VISIBLE);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareDialog shareDialog = new ShareDialog(activity, shareUrl,shareTitle, shareText, shareImageUrl, null,teacherData);
						shareDialog.setToggle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setCallback(null).show();
					}
				});
			}
			final int child = launchIntent.getIntExtra("child", 0);
			// child 1 opens the student archive editor with the passed bean, and child 2 opens the
			// user's own profile editor. Both use request 108, which onActivityResultData answers
			// by reloading the page.
			if (child == 1 || child == 2) {
				rightButtonText.setVisibility(View.VISIBLE);
                rightButtonText.setText("修改档案");
                final ChildArchivesBean childArchives = (ChildArchivesBean) getIntent().getSerializableExtra("childArchivesBean");
				rightButtonText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if (child ==1){
                            intent.putExtra("childArchivesBean", childArchives);
                            intent.setClass(activity, StudentFilesEditActivity.class);
                        }else {
                            intent.setClass(activity, MyselfInfoEdit1Activity.class);
                        }
						startActivityForResult(intent, 108);
					}
				});
			}
			if (isClose == 1) {
				button1.setImageResource(R.drawable.shutdown_btn);
				button1.setVisibility(View.VISIBLE);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}


		}

		if (localMode == 0 && !StringUtil.hasScheme(url)) {
			url = "http://" + url;
		}
		if (!StringUtil.isEmpty(title)) {
			titleText.setText(title);
		}

		LogUtils.logError("url: " + url);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Edu pages turn off the app cache and use LOAD_NO_CACHE, so each load goes to the
		// network; other pages use LOAD_DEFAULT and may be served from cache.
		if (!isEdu) {
			webSettings.setAppCacheEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setAppCacheEnabled(false);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
        webSettings.setDomStorageEnabled(true);
		// The second argument is the name the page's JavaScript uses to reach each bridge, for
		// example getBean.moduleClick() opens the wallet.
		webView.addJavascriptInterface(new WalletJsBridge(), "getBean");
		webView.addJavascriptInterface(new HomeJsBridge(), "returnHome");
        webView.addJavascriptInterface(new callPhone(), "callPhone");
        webView.addJavascriptInterface(new downloadFile(), "downloadFile");
		if (openType != null && openType.equals("5")) {
			webView.addJavascriptInterface(new LiveJsBridge(), "applyLive");
		}

		webView.setWebViewClient(new LinkWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		// The download listener is set only in edu mode; it hands the file URL to another app
		// instead of downloading inside the WebView.
		if (isEdu) {
			webView.setDownloadListener(new FileDownloadListener());
		}
		webView.loadUrl(url);
	}

    /**
     * Saves an attachment as AppConfig.fileDir plus the name the page gave. The name is checked
     * first and the download is refused with a failure toast if it resolves outside that
     * directory. An existing file of the same name is deleted before the download starts. Success
     * and failure are reported only as toasts, and onNext values are ignored.
     */
    private void downloadAttachment(String downloadUrl, String fileName) {
        // DownloadAPI is built from the base part of the link, and the full link is then passed to
        // downloadApk.
        String url = StringUtil.getBaseUrl(downloadUrl);
        final String filePath = AppConfig.fileDir + fileName;
        File file = new File(filePath);
        if (!isInsideDir(new File(AppConfig.fileDir), file)) {
            CommonUtils.showShortToast(activity, "下载文件失败");
            return;
        }
        if (file.exists()) {
            file.delete();
        }

        new DownloadAPI(url, null).downloadApk(downloadUrl, file, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showShortToast(activity, "下载文件失败");
            }

            @Override
            public void onComplete() {
                CommonUtils.showShortToast(activity, "下载文件成功，保存在" + filePath);
            }
        });
    }

	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved before the test. The
	 * directory path gets a trailing separator so that a sibling does not match by prefix: with
	 * base "/data/files/", "/data/files2/a" fails and "/data/files/a" passes. If either path
	 * cannot be resolved, it returns false and the caller refuses the download.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// History is walked back only when no type extra was given; any typed page closes
				// the activity at once, even if it has history.
				if (webView.canGoBack() && StringUtil.isEmpty(openType)) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void goHome() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the hardware back key by the same rule as the title-bar back button; returning
		// true consumes the key so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && StringUtil.isEmpty(openType)) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
        super.onActivityResultData(requestCode, intent, bundle);
        switch (requestCode) {
            case 108:
                webView.loadUrl(url);
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 comes from the wallet bridge. The page's own refresh() function is run instead
		// of reloading the whole URL.
		if (requestCode == 101 && webView != null) {
			webView.loadUrl("javascript: refresh()");
		}
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100. At 100 the bar is hidden, and no code here shows it
			// again for later loads.
			WebViewActivity.this.progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}



		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
			return super.onJsAlert(arg0, arg1, arg2, arg3);
		}

		@Override
		public boolean onJsPrompt(WebView arg0, String arg1, String arg2, String arg3, JsPromptResult arg4) {
			return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
		}

		@Override
		public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
			return super.onJsConfirm(arg0, arg1, arg2, arg3);
		}

	}

	private class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from trying to load tel: itself, and the link goes
			// to the system instead. All other schemes keep the default handling.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class FileDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// The URL, user agent, content type and length are all ignored; the link is simply
			// opened with ACTION_VIEW by whatever app handles it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private final class HomeJsBridge {
		@JavascriptInterface
		public void returnHomeOnClick() {
			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					goHome();
				}
			});
		}
	}

	private final class LiveJsBridge {
		@JavascriptInterface
		public void moduleClick() {
			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				public void run() {
				}
			});
		}
	}

	private final class WalletJsBridge {
		@JavascriptInterface
		public void moduleClick() {
			// Opens the wallet with request 101 so that onActivityResult can call the page's
			// refresh() when the user comes back.
			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				public void run() {
						Intent intent = new Intent(activity, MyWalletActivity.class);
						startActivityForResult(intent, 101);
				}
			});
		}
	}

    private final class callPhone {

        @JavascriptInterface
        public void moduleClick(final String phone) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }
            });

        }
    }

    private final class downloadFile {

        @JavascriptInterface
        public void moduleClick(final String url, final String fileName) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // The dialog is kept in the field so the confirm handler can dismiss it after
                    // starting the download.
                    loadingDialog = CommonUtils.createMoreDialog(activity, null,
                            "确认下载附件？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadAttachment(url, fileName);
                                    loadingDialog.dismiss();
                                }
                            }, true, false, false, null, null);
                }
            });

        }
    }
}
