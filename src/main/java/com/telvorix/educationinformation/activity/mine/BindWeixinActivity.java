/*
 * Shows and changes the account's WeChat binding, based on the state held by the application
 * object. The button acts on that state: when bound (state 1) it calls unbindThirdParty with the
 * user's login id, and otherwise it sends WeChat a sign-in request. Only the unbind path updates
 * this screen: UnbindCallback clears the stored state and nickname, posts 0 on CONFIG_BIND_REFRESH
 * and redraws through showState.
 */
package com.telvorix.educationinformation.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.RxBus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定微信：shows whether the account is bound to WeChat; unbinds it, or asks WeChat to sign in
 * for binding. A change is posted on "CONFIG_BIND_REFRESH" for the settings screen.
 */
public class BindWeixinActivity extends BaseBussActivity {
	private TextView stateText;
	private Button bindButton;

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(true);
		setAutoInitToast(false);
		setContentView(R.layout.activity_bind_weixin);
	}

	@Override
	public void findViews() {
		super.findViews();
		stateText = (TextView) findViewById(R.id.bind_weixin_state);
		bindButton = (Button) findViewById(R.id.bind_weixin_btn);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("绑定微信");
		showState();
	}

	private void showState() {
		// Any state other than 1 counts as unbound.
		if (application.getWeixinBindState() == 1) {
			stateText.setText("已绑定微信：" + application.getWxNickName());
			bindButton.setText("解除绑定");
		} else {
			stateText.setText("未绑定微信");
			bindButton.setText("绑定微信");
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (application.getWeixinBindState() == 1) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("loginId", teacherData.getUsersid());
					retrofit.create(MainApi.class).unbindThirdParty(params).enqueue(new UnbindCallback());
				} else {
					IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
					// Without the WeChat app installed no request is sent; only a toast appears.
					if (!api.isWXAppInstalled()) {
						CommonUtils.showShortToast(activity, "请先安装微信");
						return;
					}
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					// WeChat returns state with its reply, which lets the receiver tell this
					// request apart from others.
					req.state = "bind";
					api.sendReq(req);
				}
			}
		});
	}

	private class UnbindCallback extends AppResponseCallback<AppData> {
		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			AppData data = response != null ? response.body() : null;
			if (data != null && data.getRtnCode() == 10000) {
				// Local state is cleared before the redraw so showState reads the unbound values.
				application.setWxBinding(0);
				application.setWxNickName("");
				RxBus.get().post("CONFIG_BIND_REFRESH", 0);
				CommonUtils.showShortToast(activity, "已解除绑定");
				showState();
			} else {
				CommonUtils.showShortToast(activity, "解除绑定失败");
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			// On failure the stored binding is left unchanged.
			CommonUtils.showShortToast(activity, "解除绑定失败");
		}
	}
}
