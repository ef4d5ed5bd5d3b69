/*
 * Hosts a web page in a Tencent X5 WebView and gives its JavaScript native hooks: it can open
 * other screens, drive a shared MediaPlayerManager play list, set a sleep timer service, share to
 * WeChat and save pictures to the album. The page calls moduleClick on the inner bridge classes
 * registered in initWebView. Player events and bridge requests come back through the static
 * MessageHandler, which answers by running javascript: URLs in the same WebView. The current item
 * lives in MainApplication.playIndex, and the list, play order and times are saved under the
 * preference keys "playList", "playState", "curTime" and "allTime" so the page can restore them
 * later. bindViews must run before initWebView because initWebView configures the webView that
 * bindViews looks up.
 */
package com.telvorix.educationinformation.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aliyun.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.main.CommunityTopicActivity;
import com.telvorix.educationinformation.activity.main.EmptyActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.VideoBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.WatermarkUtil;
import com.telvorix.educationinformation.service.VideoTimeSerivce;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.MediaPlayerManager;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MainCollegeFragment extends Fragment implements PlatformActionListener {

    /**
     * Created in bindViews. initWebView registers every bridge on it, and the handler, the
     * callbacks and onActivityResult all talk back to the page through loadUrl on it.
     */
    private WebView webView;
    private LinearLayout titleLayout;
    private TextView titleView;
    private ImageView backImage;
    /**
     * Read in initWebView from the "CFG_FIND_URL" preference, with an empty default. When it is
     * empty, onPageFinished treats every page as the home page.
     */
    private String url = "";
    private boolean isHomePage;

    /**
     * Replaced by setNativePlayList and by handler case 9. It stays null until one of them runs,
     * so every player path checks it for null and for size before indexing it.
     */
    private List<VideoBean> videoList;
    private MediaPlayerManager player = MediaPlayerManager.getInstance();
    /**
     * Public and static, so it points at the handler made by the most recent initWebView call.
     * onDestroy sets it to null, and nativeSavePic checks for that before posting.
     */
    public static MessageHandler messageHandler;

    private MainApplication app;
    private LoginTeacherData loginData;
    /**
     * The three playOrder values the page may send through setNativePlayOrder. Case 4 of the
     * handler only branches on the first two.
     */
    private final int ORDER_SEQUENTIAL = 1;
    private final int ORDER_RANDOM = 2;
    private final int ORDER_REPEAT_ONE = 3;
    private int playOrder = ORDER_SEQUENTIAL;
    /**
     * Both curPosition and totalDuration are in seconds, converted from the millisecond values in
     * handler case 2.
     */
    private int curPosition;
    private int totalDuration;
    /**
     * Start offset in seconds, set by nativePlay and applied in handler case 1 as startPosition *
     * 1000 ms.
     */
    private int startPosition = 0;
    /**
     * Lets handler case 2 send refreshMusicPlayState(1) only on the first time update. Nothing
     * resets it, so this happens once per fragment instance.
     */
    private boolean isFirstUpdate = true;

    public MainCollegeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_college_webview, container, false);
        bindViews(view);
        initWebView();
        return view;
    }

    public void bindViews(View view) {
        // The back arrow only steps back through the WebView's own history. On the first page
        // canGoBack is false, so the tap does nothing.
        webView = (WebView) view.findViewById(R.id.my_web);
        titleLayout = (LinearLayout) view.findViewById(R.id.llTitleLayout);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        backImage = (ImageView) view.findViewById(R.id.common_title_left_img);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    public void initWebView() {
        url = CommonUtils.getString(getContext(), "CFG_FIND_URL", "");
        // The login data is read once here. It is later used for the share dialog and for the
        // watermark text in nativeSavePic.
        app = (MainApplication) getActivity().getApplication();
        loginData = app.getLoginTeacher();
        messageHandler = new MessageHandler();

        // JavaScript must be enabled or none of the bridges below can be called. DOM storage is
        // for the page's own scripts. Playback without a user gesture lets media start without a
        // tap.
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setAllowFileAccess(true);
        websetting.setBuiltInZoomControls(false);
        websetting.setSupportZoom(false);
        // setMixedContentMode only exists from Lollipop on, so older devices keep the default and
        // skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        websetting.setDefaultTextEncodingName("utf-8");

        websetting.setAppCacheEnabled(true); // 开启缓存
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        websetting.setDomStorageEnabled(true);
        websetting.setMediaPlaybackRequiresUserGesture(false);// 网页自动播放

        webView.addJavascriptInterface(new openTopicRoot(), "openTopicRoot"); // 跳转话题详情
        webView.addJavascriptInterface(new openFlowerRoot(), "openFlowerRoot");
        // The player bridges share videoList, playOrder, startPosition and
        // MainApplication.playIndex. The page has to call setNativePlayList before nativePlay or
        // switching tracks can reach any item.
        webView.addJavascriptInterface(new setNativePlayList(), "setNativePlayList");
        webView.addJavascriptInterface(new nativePlay(), "nativePlay"); // 点播
        webView.addJavascriptInterface(new nativePause(), "nativePause"); // 暂停
        webView.addJavascriptInterface(new setNativePlayOrder(), "setNativePlayOrder");
        webView.addJavascriptInterface(new nativePrevious(), "nativePrevious"); // 上一个
        webView.addJavascriptInterface(new nativeNext(), "nativeNext"); // 下一个
        webView.addJavascriptInterface(new nativeSeek(), "nativeSeek"); // 拖动进度条跳转
        webView.addJavascriptInterface(new setNativeTimming(), "setNativeTimming");

        // nativeReturnData does not answer directly. It posts a handler message that calls the
        // matching page function, so its results arrive asynchronously.
        webView.addJavascriptInterface(new nativeReturnData(), "nativeReturnData");
        webView.addJavascriptInterface(new shareToWeixinCircle(), "shareToWeixinCircle");
        webView.addJavascriptInterface(new shareToWeixinFriend(), "shareToWeixinFriend");
        webView.addJavascriptInterface(new shareTo(), "shareTo");
        webView.addJavascriptInterface(new loginOutWithErr(), "loginOutWithErr");
        webView.addJavascriptInterface(new toGoodsDetails(), "toGoodsDetails");
        webView.addJavascriptInterface(new nativeSavePic(), "nativeSavePic");

        webView.addJavascriptInterface(new currentCookies(), "currentCookies");

        // The client handles page finish and SSL errors, and the chrome client keeps the title bar
        // text up to date.
        webView.setWebViewClient(new WebViewCallback());
        webView.setWebChromeClient(new WebChromeCallback());
        String token = "sys_token=" + loginData.getToken() + "&sys_id=" + loginData.getSchoolid() + "_" + loginData.getUsersid() + "_1" + "_" + loginData.getTeacherid();
        webView.loadUrl(url);
        Log.e("ahhhpp", "UURRLL:" + url);
    }

    /**
     * The parameter holds milliseconds even though it is named second. For example, 125000 becomes
     * 125 s, then 2 min and 5 s, giving "02:05". Minutes are taken mod 60, so 3725000 ms also
     * gives "02:05".
     */
    public String formatTime(int second) {
        second = second / 1000;
        int minute = second / 60;
        second = second % 60;
        return String.format("%02d:%02d", minute % 60, second);
    }

    /**
     * Handles what codes 1, 2, 4 and 5 on the handler passed to player.prepare, 7, 8 and 9 from
     * nativeReturnData, and 101 and 102 from nativeSavePic. Any other code is ignored.
     */
    public class MessageHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj carries a millisecond value. After the seek to the requested start
                // offset, the page is told which item started and that value in whole seconds.
                case 1:
                    Integer currentIndex = (Integer) msg.obj;
                    String stringTime = formatTime(currentIndex);
                    player.setDataSource(stringTime);
                    player.seekTo(startPosition * 1000);
                    webView.loadUrl("javascript:playStart (" + MainApplication.playIndex + "," + currentIndex / 1000 + ")");
                    break;
                case 2:
                    // msg.obj is the current position and msg.arg1 the total length, both in ms.
                    // For example, obj 65400 and arg1 180000 send timeUpdate(65,180).
                    Integer curTime = (Integer) msg.obj;
                    if (isFirstUpdate) {
                        webView.loadUrl("javascript:refreshMusicPlayState(1)");
                        isFirstUpdate = false;
                    }
                    totalDuration = msg.arg1 / 1000;
                    curPosition = curTime / 1000;
                    webView.loadUrl("javascript:timeUpdate(" + curTime / 1000 + "," + totalDuration + ")");

                    // Saves the times so that case 9 can hand them back to the page when it asks
                    // for the list again.
                    CommonUtils.putInt(getActivity(), "allTime", totalDuration);
                    CommonUtils.putInt(getActivity(), "curTime", curPosition);
                    Log.i("dai", "SSSScurrentIndex:" + MainApplication.playIndex);

                    break;
                // End of an item. In sequential order a list of 3 moves from index 2 back to 0.
                // Random may pick the same index again. Order 3, or any other value, leaves the
                // index alone, so the same item replays.
                case 4:
                    Toast.makeText(getActivity(), "播放结束", Toast.LENGTH_SHORT).show();
                    if (playOrder == ORDER_SEQUENTIAL) {
                        if (videoList != null && videoList.size() > 0) {
                            if (MainApplication.playIndex == videoList.size() - 1) {
                                MainApplication.playIndex = 0;
                            } else {
                                MainApplication.playIndex = MainApplication.playIndex + 1;
                            }
                        }
                    } else if (playOrder == ORDER_RANDOM) {
                        if (videoList != null && videoList.size() > 0) {
                            int random = new Random().nextInt(videoList.size());
                            MainApplication.playIndex = random;
                        }
                    }
                    // The old item is released before the next one is prepared. If videoList is
                    // null or empty the index is left as it was and nothing new is prepared.
                    player.release();
                    player.setMode(MainApplication.playIndex);
                    if (videoList != null && videoList.size() > 0) {
                        if (videoList.get(MainApplication.playIndex) != null) {
                            player.prepare(videoList.get(MainApplication.playIndex).getSrc(), messageHandler);
                        }
                    }
                    break;
                case 5:
                    // A playback error resets the player's mode to 0 and clears its data source.
                    Toast.makeText(getActivity(), "播放出错", Toast.LENGTH_SHORT).show();
                    player.setMode(0);
                    player.setDataSource(null);
                    break;
                case 7:
                    // Hands the remaining time of the sleep timer service back to the page.
                    webView.loadUrl("javascript:timming (" + VideoTimeSerivce.remainTime + ")");
                    break;
                case 8:
                    // The default "1" matches ORDER_SEQUENTIAL. The value is inserted into the
                    // script as a bare number.
                    String playState = CommonUtils.getString(getActivity(), "playState", "1");
                    webView.loadUrl("javascript:playOrder (" + playState + ")");
                    break;
                case 9:
                    // Rebuilds videoList from the saved JSON, so the native list matches what the
                    // page stored even after this fragment was recreated. An empty saved list
                    // sends nothing to the page.
                    String playList = CommonUtils.getString(getActivity(), "playList", "");
                    if (!StringUtil.isEmpty(playList)) {
                        int currentIndexInt = CommonUtils.getInt(getActivity(), "curTime", 0);
                        int allTimeInt = CommonUtils.getInt(getActivity(), "allTime", 0);
                        Gson gson = new Gson();
                        Log.i("dai", "currentIndexInt:" + MainApplication.playIndex);
                        videoList = gson.fromJson(playList, new TypeToken<List<VideoBean>>() {
                        }.getType());
                        // Parsing into a JsonElement and serialising it again produces compact
                        // JSON. That JSON is inlined as a JavaScript literal together with the
                        // index and the saved seconds.
                        String playListJson = gson.toJson(gson.fromJson(playList, JsonElement.class));
                        webView.loadUrl("javascript:playList (" + playListJson + "," + MainApplication.playIndex + "," + currentIndexInt + "," + allTimeInt + ")");
                    }
                    break;
                case 101:
                    // 0 tells the page the picture was saved, and 1 in the next case that the
                    // download failed.
                    webView.loadUrl("javascript:nativeSavePicCallback(0)");
                    break;

                case 102:
                    webView.loadUrl("javascript:nativeSavePicCallback(1)");
                    break;
            }
        }
    }

    private class WebViewCallback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            String s1 = webView.getTitle();
            if (webView.getUrl().contains("/#/index/") || webView.getUrl().contains("/#index/") || StringUtil.isEmpty(url)) {
                isHomePage = true;
                titleLayout.setVisibility(View.GONE);
                MainActivity.mainLayout.setVisibility(View.VISIBLE);
            } else {
                isHomePage = false;
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setText(s1);
                MainActivity.mainLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load, so such a page never displays.
            sslErrorHandler.cancel();
        }
    }

    private class WebChromeCallback extends WebChromeClient {

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Reads the title back from the view instead of using the title argument.
            titleView.setText(view.getTitle());
        }

        @Override public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private final class openTopicRoot { // 跳转话题详情
        @JavascriptInterface
        public void moduleClick(int i, String s) {
            // -1 opens the topic list. Any other value is passed to the detail screen as
            // "topicInfoId".
            if (i == -1) {
                startActivity(new Intent(getActivity(), CommunityTopicActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
                intent.putExtra("topicInfoId", i);
                startActivity(intent);
            }
        }
    }

    private final class openFlowerRoot {
        @JavascriptInterface
        public void moduleClick() {
            startActivity(new Intent(getActivity(), FlowersDetailActivity.class));
        }
    }

    private final class setNativePlayList {
        @JavascriptInterface
        public void moduleClick(String data) {
            // The raw JSON is saved before parsing, so handler case 9 can restore the list later.
            // A parse failure from Gson would leave the saved string in place with videoList
            // unchanged.
            CommonUtils.putString(getActivity(), "playList", data);
            Gson gson = new Gson();
            videoList = gson.fromJson(data, new TypeToken<List<VideoBean>>() {
            }.getType());
        }
    }

    private final class nativePlay {
        @JavascriptInterface
        public void moduleClick(int index, int currentIndex) {
            // -1 resumes the current item. Otherwise playIndex is set even when the list is empty,
            // but prepare only runs for a non-null item.
            if (index == -1) {
                player.start();
            } else {
                MainApplication.playIndex = index;
                if (videoList != null && videoList.size() > 0) {
                    player.setMode(MainApplication.playIndex);
                    if (videoList.get(index) != null) {
                        // currentIndex is taken as seconds. For example, 30 makes handler case 1
                        // seek to 30000 ms.
                        startPosition = currentIndex;
                        player.prepare(videoList.get(index).getSrc(), messageHandler);
                    }
                }
            }
        }
    }

    private final class nativePause {
        @JavascriptInterface
        public void moduleClick() {
            player.pauseAll();
        }
    }

    private final class setNativePlayOrder {
        @JavascriptInterface
        public void moduleClick(int playOrder) {
            // The value is saved unchecked under "playState", which handler case 8 reads back for
            // the page.
            MainCollegeFragment.this.playOrder = playOrder;
            CommonUtils.putInt(getActivity(), "playState", MainCollegeFragment.this.playOrder);
        }
    }

    private final class nativePrevious {
        @JavascriptInterface
        public void moduleClick() {
            switchTrack(0);
        }
    }

    private final class nativeNext {
        @JavascriptInterface
        public void moduleClick() {
            switchTrack(1);
        }
    }

    private final class nativeSeek {
        @JavascriptInterface
        public void moduleClick(int seek) {
            // The page sends whole seconds and the player gets milliseconds, so 90 seeks to 90000.
            player.seekTo(seek * 1000);
        }
    }

    private final class setNativeTimming {
        @JavascriptInterface
        public void moduleClick(int second) {
            Intent intent = new Intent();
            if (second == 0) { // 取消定时，停止service
                intent.setClass(getActivity(), VideoTimeSerivce.class);
                getActivity().stopService(intent);
            } else {
                // The duration is passed to the service as "playTime". From Android O on, a
                // service started while the app may be in the background has to be started as a
                // foreground service.
                intent.setClass(getActivity(), VideoTimeSerivce.class);
                intent.putExtra("playTime", second);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(intent);
                } else {
                    getActivity().startService(intent);
                }

            }
        }
    }

    private final class nativeReturnData {
        @JavascriptInterface
        public void moduleClick(String type) {
            // An unknown type leaves what at 0, which no handler case matches, so the request is
            // dropped without a reply.
            Message message = new Message();
            if ("time".equals(type)) {
                message.what = 7;
            } else if ("order".equals(type)) {
                message.what = 8;
            } else if ("list".equals(type)) {
                message.what = 9;
            }
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 0 means previous and any other value next. Unlike handler case 4, neither direction wraps:
     * previous stops at index 0 and next stops at size - 1, each with a toast.
     */
    public void switchTrack(int type) {
        if (0 == type) {
            if (MainApplication.playIndex - 1 < 0) {
                CommonUtils.showToast(getActivity(), "没有上一集了");
            } else {
                // Release comes before the index changes, so the old item is stopped before the
                // new one is prepared.
                player.release();
                MainApplication.playIndex = MainApplication.playIndex - 1;
                player.setMode(MainApplication.playIndex);
                if (videoList != null && videoList.size() > 0) {
                    if (videoList.get(MainApplication.playIndex) != null) {
                        player.prepare(videoList.get(MainApplication.playIndex).getSrc(), messageHandler);
                    }
                }
            }
        } else {
            // With a null or empty list, asking for the next item does nothing at all, not even a
            // toast.
            if (videoList != null && videoList.size() > 0) {
                if (MainApplication.playIndex + 1 > videoList.size() - 1) {
                    CommonUtils.showToast(getActivity(), "没有下一集了");
                } else {
                    player.release();
                    MainApplication.playIndex = MainApplication.playIndex + 1;
                    player.setMode(MainApplication.playIndex);
                    if (videoList.get(MainApplication.playIndex) != null) {
                        player.prepare(videoList.get(MainApplication.playIndex).getSrc(), messageHandler);
                    }
                }
            }
        }
    }

    private final class shareToWeixinCircle { // 分享到微信朋友圈
        @JavascriptInterface
        public void moduleClick(String url, String imgUrl, String tid, String description) {
            // The SDK is initialised and the platform info registered on every share. The
            // installed-client check comes first, so the toast is all that happens without WeChat.
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            MobSDK.init(getActivity(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            if (!wechat.isClientValid()) {
                CommonUtils.showToast(getActivity(), "分享失败，请先安装微信");
            } else {
                hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
                hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
                hashMap.put("Enable", "true");
                hashMap.put("BypassApproval", "fasle");
                ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMap);

                // Shared as a web page: tid is the title, description the text, imgUrl the
                // thumbnail and url the link. The result reaches this fragment's onComplete,
                // onError or onCancel.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);//公共参数设置
                sp.setTitle(tid);  //标题
                sp.setText(description); //描述
                sp.setImageData(null);
                sp.setImageUrl(imgUrl);//网络图片rul
                sp.setImagePath("");
                sp.setUrl(url);
                wechat.setPlatformActionListener(MainCollegeFragment.this); // 设置分享事件回调
                wechat.share(sp);
            }
        }
    }

    private final class shareToWeixinFriend { // 分享到微信朋友
        @JavascriptInterface
        public void moduleClick(String url, String imgUrl, String tid, String description) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            MobSDK.init(getActivity(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
            // Same flow as shareToWeixinCircle, but it uses the chat platform instead of Moments.
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (!wechat.isClientValid()) {
                CommonUtils.showToast(getActivity(), "分享失败，请先安装微信");
            } else {
                hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
                hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
                hashMap.put("Enable", "true");
                hashMap.put("BypassApproval", "false");
                ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);//公共参数设置
                sp.setTitle(tid);  //标题
                sp.setText(description); //描述
                sp.setImageData(null);
                sp.setImageUrl(imgUrl);//网络图片rul
                sp.setImagePath("");
                sp.setUrl(url);
                wechat.setPlatformActionListener(MainCollegeFragment.this); // 设置分享事件回调
                wechat.share(sp);
            }
        }
    }


    private final class shareTo {
        @JavascriptInterface
        public void moduleClick(final String url, final String imgUrl, final String tid, final String description) {
            // The dialog is built and shown on the UI thread, and it gets the login data together
            // with the page's link, title, text and image.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ShareDialog(getActivity(), url, tid, description, imgUrl, null, loginData)
                            .setToggle(true)
                            .build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setCallback(null)
                            .show();
                }
            });
        }
    }

    private final class loginOutWithErr {
        @JavascriptInterface
        public void moduleClick(int loginOutType) {
            int curLoginOutType;
            // Code 10010 becomes type 2 and any other code type 3. EmptyActivity receives the
            // result as the "type" extra.
            if (loginOutType == 10010) {
                curLoginOutType = 2;
            } else {
                curLoginOutType = 3;
            }
            Intent intent = new Intent(getActivity(), EmptyActivity.class);
            intent.putExtra("type", curLoginOutType);
            intent.putExtras(new Bundle());
            // NEW_TASK with EXCLUDE_FROM_RECENTS opens the screen in a task that stays out of the
            // recent apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // 本地调试地址下不跳转
            if (!AppConfig.apiBaseUrl.contains("192.168")) {
                MainCollegeFragment.this.startActivity(intent);
            }
        }
    }

    private final class toGoodsDetails {
        @JavascriptInterface
        public void moduleClick(String url) {
            Intent intent = new Intent(getActivity(), ChildMallActivity.class);
            // Opens the mall screen on the given url, and the isCollege flag tells it the request
            // came from this page.
            intent.putExtra("Url", url);
            intent.putExtra("isCollege", true);
            startActivity(intent);
        }
    }

    // 保存图片
    private final class nativeSavePic {

        @JavascriptInterface
        public void moduleClick(final String url) {
            // Downloading and writing the bitmap happen on a new thread. When the work ends, a
            // message is posted so that the page callback runs through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = CommonUtils.downloadBitmap(url);
                    Message message = new Message();
                    if (bitmap != null) {
                        // With a school name, the logo and the name are drawn onto the picture at
                        // text size 13 and offsets 15 and 15 before saving. Without one, the plain
                        // download is saved.
                        if (!StringUtil.isEmpty(loginData.getSchoolname())) {
                            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);
                            Bitmap bitmap2 = WatermarkUtil.drawWatermark(getActivity(), logo, bitmap, loginData.getSchoolname() + "", 13, getResources().getColor(R.color.green_1), 15, 15);
                            CommonUtils2.saveBitmapToAlbum(getActivity(), bitmap2);
                        } else {
                            CommonUtils2.saveBitmapToAlbum(getActivity(), bitmap);
                        }
                        message.what = 101;
                    } else {
                        message.what = 102;
                    }
                    // The handler is null once onDestroy has run, so a download that finishes late
                    // posts nothing.
                    if (messageHandler != null) {
                        messageHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    private final class currentCookies {
        @JavascriptInterface
        public void moduleClick() {
            // Posted to the main looper so that the activity starts from the UI thread. Request
            // code 101 brings the result back to onActivityResult.
            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent1 = new Intent(getActivity(), MyWalletActivity.class);
                    startActivityForResult(intent1, 101);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 here is the wallet request code, not handler message 101. The page's refresh() runs
        // whatever resultCode came back.
        if (requestCode == 101) {
            webView.loadUrl("javascript: refresh()");
        }
    }

    /**
     * Share results from both WeChat bridges arrive in these three callbacks and only show a
     * toast.
     */
    @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(getActivity(), "已分享");
    }

    @Override public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showToast(getActivity(), "分享失败");
    }

    @Override public void onCancel(Platform platform, int i) {
        ToastUtil.showToast(getActivity(), "取消分享");
    }

    @Override public void onDestroy() {
        // Pending messages are removed and the static handler is cleared before the WebView is
        // destroyed. Otherwise a late message could call loadUrl on a destroyed view.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
