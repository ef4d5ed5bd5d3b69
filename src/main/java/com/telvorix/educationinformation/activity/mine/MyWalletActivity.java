/*
 * Shows the user's bean wallet and lets them buy beans through one of two payment apps. On every
 * resume it fetches the balance, earnings and a list of recharge rules, then shows the rules as
 * tiles in a two-column grid with one tile marked as selected. Binding the selected tile copies
 * its price, beans and bonus into activity fields, and the recharge button sends those fields in
 * an order request. The order reply carries signing data that goes either to the WeChat SDK or, on
 * a worker thread, to Alipay's PayTask, whose result comes back through a Handler. payStyle is set
 * by the two payment rows and decides both the request parameter and which SDK path the reply
 * takes.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mob.MobSDK;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.MyWalletBean;
import com.telvorix.educationinformation.bean.MyWalletItemBean;
import com.telvorix.educationinformation.bean.PayResult;
import com.telvorix.educationinformation.bean.PayResultData;
import com.telvorix.educationinformation.bean.PayReusltBean;
import com.telvorix.educationinformation.bean.data.MyWalletData;
import com.telvorix.educationinformation.common.BaseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletActivity extends BaseBussActivity implements ItemEventListener.OnItemClickListener {

    /**
     * Created once in findViews and reused; each request shows it first, and every response and
     * failure branch of both callbacks dismisses it.
     */
    private Dialog loadingDialog;
    private XRecyclerView recyclerView;
    /**
     * Rebuilt on each successful wallet load, and only when the first wallet entry is non-null and
     * rules is non-empty.
     */
    private MyWalletActivity.MyWalletAdapter adapter;
    /**
     * Recharge rules from the latest wallet reply with code 10000, replaced on every such reply.
     */
    private List<MyWalletItemBean> rules;
    private TextView balanceText;//余额
    private TextView lucreText;//我的收益
    private TextView rechargeTipText;//充值提示
    private TextView rechargeButton;//充值按钮
    private TextView rechargeRecordText;//充值记录
    private RelativeLayout alipayLayout;//支付宝布局
    private RelativeLayout wechatLayout;//微信布局
    private ImageView alipayImage;//支付宝图标
    private ImageView wechatImage;//微信图标
    private ImageView closeImage;//关闭图标
    private LinearLayout profitLayout;//我的收益布局

    /**
     * Index into rules, not a list position: the list reports positions one greater than the rule
     * index, so position 1 is rule 0. It starts at 0, so the first rule is selected on the first
     * load.
     */
    private int selectedIndex = 0;//选中的位置
    /**
     * fee, plus, beans and totalBeans are not set by the user. convert writes them whenever the
     * selected tile is bound, and they stay 0 until that happens.
     */
    private double fee = 0;//每项的固定的金额
    private int plus = 0;//每项的赠送贝豆
    private int beans = 0;//每项支付后的贝豆
    private int totalBeans = 0;//贝豆总数

    /**
     * The default of 4 means Alipay is used if neither payment row is tapped.
     */
    private int payStyle = 4; // 支付方式 3为微信支付 4为支付宝支付

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(false);
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        recyclerView = (XRecyclerView) findViewById(R.id.my_recycleview);
        balanceText = (TextView) findViewById(R.id.bd_tv);
        lucreText = (TextView) findViewById(R.id.wdsy_tv);
        rechargeTipText = (TextView) findViewById(R.id.cz_tip_tv);
        rechargeButton = (TextView) findViewById(R.id.cz_tv);
        rechargeRecordText = (TextView) findViewById(R.id.czjl_tv);
        alipayLayout = (RelativeLayout) findViewById(R.id.zfb_rll);
        wechatLayout = (RelativeLayout) findViewById(R.id.wx_rll);
        alipayImage = (ImageView) findViewById(R.id.zfb_img);
        wechatImage = (ImageView) findViewById(R.id.wx_img);
        closeImage = (ImageView) findViewById(R.id.cancle_img);
        profitLayout = (LinearLayout) findViewById(R.id.wdsy_ll);
    }

    @Override
    public void initData() {
        super.initData();

        // Rules arrive as one complete list, so paging and pull-to-refresh are turned off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MobSDK.getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        //友盟
        HashMap umengMap1 = new HashMap();
        // getRoles() must hold at least one entry, or get(0) throws before any click listener is
        // set.
        umengMap1.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "my_pocket_enter", umengMap1);

        //设置点击
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a row only records the method and swaps the two icons. No request is
                // sent until the recharge button is tapped.
                payStyle = 4;
                alipayImage.setImageResource(R.drawable.add_tick_btn_green);
                wechatImage.setImageResource(R.drawable.add_circle_btn_gray);
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payStyle = 3;
                alipayImage.setImageResource(R.drawable.add_circle_btn_gray);
                wechatImage.setImageResource(R.drawable.add_tick_btn_green);
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestPay sends whatever fee and bean values the last bind of the selected tile
                // left in the fields.
                loadingDialog.show();

                //友盟
                HashMap umengMap2 = new HashMap();
                umengMap2.put("role", teacherData.getRoles().get(0).getRolename() + "");
                MobclickAgent.onEvent(activity, "my_pocket_recharge_continue", umengMap2);

                requestPay();
            }
        });

        rechargeRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWalletActivity.this, RechargeRecordActivity.class);
                startActivity(intent);
            }
        });

        profitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWalletActivity.this, MyProfitActivity.class);
                startActivity(intent);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balance after coming back from the record or
        // profit screens or from a payment app.
        loadingDialog.show();
        requestWallet();
    }

    //获取贝豆钱包
    public void requestWallet() {
        Map<String, String> requestMap = new HashMap<>();
        // Ids are turned into strings by concatenating them with "", because the API takes a
        // String map.
        requestMap.put("userId", teacherData.getUsersid() + "");
        requestMap.put("groupId", teacherData.getGroupid() + "");
        EducationApi api = retrofit.create(EducationApi.class);
        Call<MyWalletData> call = api.getMyWallet(requestMap);
        call.enqueue(new MyWalletActivity.WalletDataCallback());
    }

    //请求支付
    public void requestPay() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("userId", teacherData.getUsersid() + "");
        // fee is formatted as a Java double, so a price of 6 is sent as "6.0". beannum is the
        // bonus-inclusive total: a tile with 60 beans and a 6-bean bonus sends "66", and plus is
        // sent again as giveAwayCount.
        requestMap.put("price", fee + "");
        requestMap.put("beannum", totalBeans + "");
        requestMap.put("giveAwayCount", plus + "");
        requestMap.put("payStyle", payStyle + "");
        requestMap.put("terminalId", CommonUtils2.getDeviceId2(activity));
        requestMap.put("userUA", "");
        requestMap.put("schoolId", teacherData.getSchoolid() + "");
        EducationApi api = retrofit.create(EducationApi.class);
        Call<PayResultData> call1 = api.payBean(requestMap);
        call1.enqueue(new PayResultCallback());
    }

    //点击监听
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Position 0 is ignored. Tapping position 3 selects rules[2], and notifyDataSetChanged
        // rebinds every tile so convert can move the highlight and reload the fee fields.
        if(CommonUtils.isNotEmpty(rules)){
            if((position - 1) >= 0){
                selectedIndex = position - 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    //长击监听
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

        // Returning false leaves the long press unconsumed, so it has no effect here.
        return false;
    }

    /**
     * A non-static inner class, because convert writes the activity's fee fields and tip text
     * while binding.
     */
    public class MyWalletAdapter extends BaseRecyclerAdapter<MyWalletItemBean>{

        public MyWalletAdapter(Context context, int layoutId, List<MyWalletItemBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, MyWalletItemBean t, int position) {
            // Binding has a side effect: only the tile whose rule index equals selectedIndex
            // updates the order values and tip text. A selection therefore takes effect only once
            // that tile is bound.
            if((position  -  1)  ==  selectedIndex  &&  t  !=  null){
                fee  =  t.getFee();//每项的固定的金额
                beans  =  t.getBeans();//每项支付后的贝豆
                plus  =  t.getPlus();//每项的赠送贝豆

                // totalBeans counts the bonus, so the order asks for bought beans plus gift beans.
                totalBeans  =  beans  +  plus;

                // A whole-number price drops its decimals: 30.0 gives round(30.0) - 30.0 == 0, so
                // the text reads "充30元…". A price of 0.5 stays "0.5".
                if(Math.round(fee)  -  fee  ==  0){
                    rechargeTipText.setText("充" + (int)fee + "元得" +(beans + plus) + "贝豆");
                }else{
                    rechargeTipText.setText("充" + fee + "元得" + (beans + plus) + "贝豆");
                }
                holder.setVisible(R.id.selected_img,true);
                holder.setVisible(R.id.bg_img, true);
            }else{
                holder.setVisible(R.id.selected_img,false);
                holder.setVisible(R.id.bg_img,false);
            }
            // Every tile shows its own beans, price and bonus, whether it is selected or not. The
            // price uses the same whole-number check as the tip text.
            holder.setText(R.id.beans_tv, t.getBeans() + "贝豆");
            if(Math.round(t.getFee()) - t.getFee() == 0){
                holder.setText(R.id.fee_tv, "¥" + (int)t.getFee());
            }else{
                holder.setText(R.id.fee_tv, "¥" + t.getFee());
            }

            // A bonus of 0 hides the bonus label, so tiles without a gift show no "赠" text.
            if(t.getPlus() == 0){
                holder.setVisible(R.id.plus_tv,false);
            }else{
                holder.setVisible(R.id.plus_tv,true);
                holder.setText(R.id.plus_tv, "赠" + t.getPlus() + "贝豆");
            }
        }
    }

    //请求钱包数据
    private class WalletDataCallback extends BaseCallback<MyWalletData>{

        @Override
        public void handleResponse(Call<MyWalletData> call, Response<MyWalletData> response) {
            // A missing response or body only closes the dialog, with no toast. Only a network
            // failure shows "请求出错".
            if(response == null || response.body() == null){
                loadingDialog.dismiss();
                return;
            }
            MyWalletData data = response.body();
            loadingDialog.dismiss();
            if(data == null){
                return;
            }
            // Only code 10000 updates the screen. Any other code leaves the previous balance and
            // tiles in place without a message.
            switch (data.getRtnCode()){
                case 10000 : {
                    List<MyWalletBean> walletList = data.getRtnData();
                    rules = data.getRules();

                    if(CommonUtils.isNotEmpty(walletList)){
                        MyWalletBean wallet = walletList.get(0);
                        if(wallet != null){
                            // An empty remaining or earned value is shown as "0贝豆" rather than
                            // blank text.
                            balanceText.setText(StringUtil.isEmpty(wallet.getRemainBean())?"0贝豆":(wallet.getRemainBean() + "贝豆"));
                            lucreText.setText(StringUtil.isEmpty(wallet.getLucreBeans())?"0贝豆":(wallet.getLucreBeans() + "贝豆"));
                            if(CommonUtils.isNotEmpty(rules)){
                                // selectedIndex survives the adapter rebuild, so an earlier
                                // selection stays highlighted after a resume while that index
                                // still exists in the new rules.
                                adapter = new MyWalletActivity.MyWalletAdapter(activity, R.layout.my_wallet_item, rules);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(MyWalletActivity.this);
                            }
                        }
                    }

                }
                break;
                default:break;
            }
        }

        @Override
        public void handleFailure(Call<MyWalletData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity,"请求出错");
        }
    }

    //支付
    private class PayResultCallback extends BaseCallback<PayResultData>{

        @Override
        public void handleResponse(Call<PayResultData> call, Response<PayResultData> response) {
            if(response == null || response.body() == null){
                loadingDialog.dismiss();
                return;
            }
            PayResultData data = response.body();
            loadingDialog.dismiss();
            if(data == null){
                return;
            }
            // An order reply is used only when the code is 10000, the list is non-empty, the first
            // entry is non-null and its appid is non-empty. An empty appid ends here without a
            // message.
            switch (data.getRtnCode()){
                case 10000 : {
                    if(data.getRtnData() != null){
                        List<PayReusltBean> reusltList = data.getRtnData();
                        if(reusltList != null && reusltList.size() > 0){
                            PayReusltBean payResult = reusltList.get(0);
                            if(payResult != null){
                                //判断获取签名是否成功
                                if(!StringUtil.isEmpty(payResult.getAppid())){
                                    // payStyle is read when the reply arrives, so switching rows
                                    // while the request is in flight changes which SDK receives
                                    // the order.
                                    switch(payStyle){
                                        case 3:
                                            //支付之前先判断微信是否安装
                                            if(isWxAppInstalled(payResult.getAppid())){
                                                payWechat(payResult);
                                            }else{
                                                CommonUtils.showShortToast(MyWalletActivity.this,"请先安装微信再重试");
                                            }
                                            break;
                                        case 4:
                                            payAlipay(payResult);
                                            break;
                                        default:break;
                                    }
                                }
                            }else{
                                CommonUtils.showShortToast(activity,"获取支付信息失败");
                            }
                        }else{
                            CommonUtils.showShortToast(activity,"获取支付信息失败");
                        }
                    }
                }
                break;
                default:break;
            }
        }

        @Override
        public void handleFailure(Call<PayResultData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity,"请求出错");
        }
    }

//----------------------------------------支付方式对接-------------------------------------------------------------------

    //检测微信是否安装
    private boolean isWxAppInstalled(String appId){
        // Registers the appid from the order reply, then checks that WeChat is installed and that
        // its API level reaches the SDK's payment minimum.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(appId); // 将该app注册到微信
        //检测有没有安装微信
        return iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    //微信支付
    public void payWechat(PayReusltBean payReusltBean) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
        WXAPIFactory.createWXAPI(MyWalletActivity.this, payReusltBean.getAppid(), false);
        iwxapi.registerApp(payReusltBean.getAppid()); // 将该app注册到微信
        // Stores the appid in a static field of MainApplication, where code outside this activity
        // can read it.
        MainApplication.teacherToken = payReusltBean.getAppid();

        PayReq request = new PayReq();
        request.appId = payReusltBean.getAppid(); //appid
        request.partnerId = payReusltBean.getPartnerid(); //partnerid
        request.prepayId = payReusltBean.getPrepayid(); //prepayid
        // This is the fixed value the WeChat payment request expects in packageValue. The other
        // fields come unchanged from the server's order reply.
        request.packageValue = "Sign=" + "WXPay"; //packageValue暂填写固定值Sign=WXPay
        request.nonceStr = payReusltBean.getNoncestr(); //nonceStr
        request.timeStamp = payReusltBean.getTimestamp();
        request.sign = payReusltBean.getSign(); //sign签名
        // A failure to launch WeChat is only printed, and the user sees no message. This class
        // does not receive the WeChat payment result.
        try {
            iwxapi.sendReq(request); // 发送调起微信的请求
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付宝支付
    public void payAlipay(PayReusltBean payReusltBean) {
        // The appid is checked again here, so a direct call with an empty appid shows a toast
        // instead of starting a payment.
        if(TextUtils.isEmpty(payReusltBean.getAppid())){
            CommonUtils.showShortToast(MyWalletActivity.this,"获取支付权限失败");
        }else{
            // The server's sign field is passed whole to payV2 as the order string, and it is
            // captured as final so the runnable can read it.
            final String sign = payReusltBean.getSign();
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Passing
                    // true lets the SDK show its own loading view.
                    PayTask alipay = new PayTask(MyWalletActivity.this);
                    Map<String, String> result = alipay.payV2(sign, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // Results go through payHandler because toasts must be shown from the main
                    // thread, and what = 1 picks the case below.
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    //支付宝支付回调
    private Handler payHandler = new Handler(){
        // The Handler is created when the activity is constructed, so it is bound to the main
        // looper and handleMessage runs on the UI thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showShortToast(MyWalletActivity.this, "支付成功");
                    } else {
                        // Any other status is logged under the "dai" tag and shown to the user as
                        // a failure.
                        Log.i("dai", "支付宝支付错误代码：" + resultStatus);
                        CommonUtils.showShortToast(MyWalletActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

//-------------------------------------------生命周期-----------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every exit hands RESULT_OK with an empty Intent back to the screen that started this
        // one.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }
}
