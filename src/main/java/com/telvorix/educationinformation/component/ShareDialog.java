/*
 * Builds a bottom-anchored, full-width share panel that lists share targets in a grid and sends a
 * web page link to WeChat friends or WeChat Moments through ShareSDK. Callers pass the link,
 * title, text and image to a constructor, then must call build() before setCancelable,
 * setCanceledOnTouchOutside or show, because those use the Dialog that build() creates. A grid tap
 * empties the shared parameter map, closes the panel and branches on the tapped module's id. The
 * WeChat paths register this object as the ShareSDK listener, so onComplete, onError or onCancel
 * run afterwards, and a completed share of a dynamic or production link posts a task record
 * through ActivityApi.
 */
package com.telvorix.educationinformation.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aliyun.common.utils.ToastUtil;
import com.mob.MobSDK;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.ModuleBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShareDialog implements View.OnClickListener, PlatformActionListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private View dialogView;
    private GridView gridView;
    private List<ModuleBean> modules;
    private ModuleAdapter adapter;
    private TextView cancelView;
    /**
     * 分享的内容
     */
    private String title;
    private String shareText;
    private String shareUrl;
    private String imageUrl;
    private boolean shareFlag = false;
    /**
     * 登录的教师
     */
    private LoginTeacherData teacher;
    /**
     * Set only by the eight-argument constructor; decides whether buildModules puts the campus
     * dynamic item first in the grid.
     */
    private boolean showDynamic = false;
    private boolean showClassChat = false;
    private Drawable icon = null;
    /**
     * Reused for every share: filled with platform dev info just before
     * ShareSDK.setPlatformDevInfo and emptied on each grid tap. It stays null until setupGrid
     * runs.
     */
    private HashMap<String, Object> shareParams;
    private boolean toggle = false;
    /**
     * Read only for the campus dynamic item (module id 0); when it is null, tapping that item just
     * closes the panel.
     */
    private DynamicCallback callback;

    /**
     * Stores the share content; the default display kept here later sets the panel's minimum width
     * in build().
     */
    public ShareDialog(Context context, String url, String title, String shareText, String imageUrl, Drawable icon, LoginTeacherData teacher) {
        this.context = context;
        this.shareUrl = url;
        this.shareText = shareText;
        this.imageUrl = imageUrl;
        this.icon = icon;
        this.teacher = teacher;
        this.title = title;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * Same as the other constructor, but the extra flag chooses whether the campus dynamic entry
     * is offered.
     */
    public ShareDialog(Context context, String url, String title, String shareText, String imageUrl, Drawable icon, LoginTeacherData teacher, boolean showDynamic) {
        this.context = context;
        this.shareUrl = url;
        this.shareText = shareText;
        this.imageUrl = imageUrl;
        this.icon = icon;
        this.teacher = teacher;
        this.title = title;
        this.showDynamic = showDynamic;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates the Dialog, so it has to run before show(), setCancelable or
     * setCanceledOnTouchOutside, which would otherwise hit a null dialog.
     */
    public ShareDialog build() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.share_panel_dialog, null);
        dialogView.setMinimumWidth(this.display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The cast requires the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度

        dialogWindow.setAttributes(p);
        // initViews has to come first, since setupGrid attaches the adapter and listeners to the
        // views it looks up.
        initViews();
        setupGrid();
        return this;
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        gridView = (GridView) dialogView.findViewById(R.id.fm_main_school_module_gridview);
        cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
    }

    private void setupGrid() {
        // Created here, so any share method reached from a grid tap finds a non-null map.
        shareParams = new HashMap();

        cancelView.setOnClickListener(this);
        adapter = new ModuleAdapter(context, buildModules(), R.layout.main_gridview_item);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            // Cancel initialises MobSDK again and clears ShareSDK debug state and cache before
            // closing the panel.
            case R.id.tv_cancel:
                MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
                ShareSDK.logDemoEvent(2, null);
                ShareSDK.closeDebug();
                ShareSDK.deleteCache();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Calls straight into the Dialog, so calling this before build() throws NullPointerException;
     * the same holds for the setter and show() below.
     */
    public ShareDialog setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public ShareDialog setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        CommonUtils.showShortToast(context, "已分享");
        //分享成功，做一次后要增加相应的记录
        if (shareUrl.indexOf("/dynamic/") > 0 || shareUrl.indexOf("/production/") > 0) {
            HashMap p = new HashMap<String, Object>();
            p.put("schoolId", teacher.getSchoolid());
            p.put("userId", teacher.getUsersid());
            // Dynamic links record task type 105; any other link reaching here contains
            // "/production/" and records 107.
            if (shareUrl.indexOf("/dynamic/") > 0) {
                p.put("taskType", 105);

            } else {
                p.put("taskType", 107);
            }
            Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
            // Sent asynchronously; no reply or failure changes the dialog, so the user sees only
            // the toast shown above.
            retrofit.create(ActivityApi.class).updateTheTask(p).enqueue(new ShareRecordCallback());
        }
        // The grid tap has usually closed the panel already; the isShowing check makes this a
        // no-op then.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        CommonUtils.showShortToast(context, "分享失败");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike the listener callbacks, this checks for a null dialog, so it is callable before
     * build().
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        LogUtils.logError("取消分享啦");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the campus dynamic choice; the panel does no sharing of its own for that item.
     */
    public interface DynamicCallback {
        public void onSelected();
    }

    public class ModuleAdapter extends BaseListAdapter<ModuleBean> {

        public ModuleAdapter(Context context, List<ModuleBean> listData, int mLayout) {
            super(context, listData, mLayout);
        }

        @Override
        public View bindItemView(Context mContext, List<ModuleBean> listData, int mLayout, int position, View mView) {
            ViewHolder viewHolder = null;
            if (mView == null) {
                viewHolder = new ViewHolder();
                mView = LayoutInflater.from(mContext).inflate(mLayout, null);
                viewHolder.bindViews(mView);
                mView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mView.getTag();
            }
            ModuleBean bean = getItem(position);
            viewHolder.bind(new String[]{bean.getName(), bean.getIcon()});
            return mView;
        }

        public class ViewHolder {
            public ImageView iconView;
            public TextView textView;

            public void bindViews(View view) {
                iconView = (ImageView) view.findViewById(R.id.main_gridview_item_img);
                textView = (TextView) view.findViewById(R.id.main_gridview_item_text);
            }

            /**
             * Expects the name at index 0 and an icon name at index 1; the icon string is passed
             * to CommonUtils2.getDrawableIdByName and the result set as a drawable resource.
             */
            public void bind(String[] data) {
                textView.setText(data[0]);
                iconView.setImageResource(CommonUtils2.getDrawableIdByName(data[1]));
            }

        }
    }

    /**
     * Returns early when the response or its body is missing; no return code changes the dialog or
     * shows a message.
     */
    private class ShareRecordCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            AppData data = response.body();
            if (data == null) {
                return;
            }
            switch (data.getRtnCode()) {
                default:
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable tr) {
        }
    }

    /**
     * Shares the link as a web page to WeChat Moments; if the WeChat client is not valid it only
     * shows a toast asking the user to install WeChat.
     */
    private void shareToWechatMoments() {
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        Platform p = ShareSDK.getPlatform(WechatMoments.NAME);
        if (p.isClientValid()) {
            shareParams.put("AppId", "YOUR_WECHAT_APP_ID");
            shareParams.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
            shareParams.put("Enable", "true");
            shareParams.put("BypassApproval", "fasle");
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, shareParams);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setText(shareText);
            sp.setImagePath("");
            // An empty image URL falls back to the app logo decoded as bitmap data; otherwise
            // ShareSDK is given the URL.
            if (StringUtil.isEmpty(imageUrl)) {
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            } else {
                sp.setImageUrl(imageUrl);
            }
            String url = shareUrl + (shareUrl.contains("?") ? "&source=weixin" : "?source=weixin");
            sp.setUrl(url);
            // Registering this object routes the outcome to onComplete, onError or onCancel.
            p.setPlatformActionListener(this);
            p.share(sp);
        } else {
            CommonUtils.showShortToast(context, "分享失败，请先安装微信");
        }
    }

    /**
     * Same flow as the Moments path but aimed at a WeChat chat; here the image URL is set before
     * the empty check, and an empty imageUrl still adds the logo bitmap as image data.
     */
    private void shareToWechat() {
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        Platform p = ShareSDK.getPlatform(Wechat.NAME);
        if (p.isClientValid()) {
            shareParams.put("AppId", "YOUR_WECHAT_APP_ID");
            shareParams.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
            shareParams.put("Enable", "true");
            shareParams.put("BypassApproval", "false");
            ShareSDK.setPlatformDevInfo(Wechat.NAME, shareParams);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setText(shareText);
            sp.setImageUrl(imageUrl);
            if (StringUtil.isEmpty(imageUrl)) {
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            } else {
                sp.setImageUrl(imageUrl);
            }
            sp.setImagePath("");
            String url = shareUrl + (shareUrl.contains("?") ? "&source=weixin" : "?source=weixin");
            sp.setUrl(url);
            p.setPlatformActionListener(this);
            p.share(sp);
        } else {
            CommonUtils.showShortToast(context, "分享失败，请先安装微信");

        }
    }


    private void showToast() {
        ToastUtil.showToast(context, "1212");
    }


    /**
     * Builds the grid entries in display order: campus dynamic (only with showDynamic), WeChat
     * friend, WeChat Moments, then class chat (only with showClassChat). The ids 0 to 3 given here
     * are what the click listener branches on.
     */
    public List<ModuleBean> buildModules() {
        modules = new ArrayList<ModuleBean>();
        ModuleBean dynamicBean = new ModuleBean();
        dynamicBean.setName("校园动态");
        dynamicBean.setModuleid(0);
        dynamicBean.setIcon("dynamic_circle_icon");

        ModuleBean wechatBean = new ModuleBean();
        wechatBean.setName("微信好友");
        wechatBean.setModuleid(1);
        wechatBean.setIcon("wechat_circle_icon");

        ModuleBean momentsBean = new ModuleBean();
        momentsBean.setName("微信朋友圈");
        momentsBean.setModuleid(2);
        momentsBean.setIcon("share_circle_icon");

        ModuleBean classChatBean = new ModuleBean();
        classChatBean.setName("班级群聊");
        classChatBean.setModuleid(3);
        classChatBean.setIcon("share_bj_icon");

        // Adding at modules.size() appends, so insertion order is the order the grid shows.
        if (showDynamic) {
            modules.add(modules.size(), dynamicBean);
        }
        modules.add(modules.size(), wechatBean);
        modules.add(modules.size(), momentsBean);
        if (showClassChat) {
            modules.add(modules.size(), classChatBean);

        }
        return modules;

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //取消其他数据
            if (shareParams.size() != 0) {
                shareParams.clear();
            }
            // Closed before branching, so the panel goes away whether or not a share actually
            // starts.
            dialog.dismiss();
            ModuleBean bean = (ModuleBean) parent.getAdapter().getItem(position);
            // Branching on the module id instead of the position keeps the cases right when an
            // item is left out: without the dynamic item, position 0 holds id 1.
            int moduleid = bean.getModuleid();
            switch (moduleid) {
                case 0:
                    // The callback decides what happens for the dynamic item; dismiss() here is
                    // harmless because the panel is already closed.
                    if (ShareDialog.this.callback != null) {
                        ShareDialog.this.callback.onSelected();
                        ShareDialog.this.dismiss();
                    }
                    break;
                case 1:
                    ShareDialog.this.shareToWechat();
                    break;
                case 2:
                    ShareDialog.this.shareToWechatMoments();
                    break;
                case 3:
                    ShareDialog.this.showToast();
                    break;
                default:

            }
        }
    }

    /**
     * 设置toggle值
     */
    public ShareDialog setToggle(boolean toggle) {
        this.toggle = toggle;
        return this;
    }

    /**
     * Chainable; the callback is read at tap time, so it can be set any time before the user picks
     * the dynamic item.
     */
    public ShareDialog setCallback(DynamicCallback callback) {
        this.callback = callback;
        return this;
    }
}
