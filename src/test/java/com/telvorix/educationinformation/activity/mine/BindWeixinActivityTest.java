package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.PhoneLoginActivity;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindWeixinActivityTest {

    @Before
    public void seedData() {
        StubServerSupport.start();
        StubServerSupport.reset();
    }

    @Test
    public void weChatBoundAtLoginIsShownThenUnbound() {
        Intent withWeChat = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class)
                .putExtra("iswx", true).putExtra("thirdParty", "wx-0001").putExtra("nickName", "小丽");
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, withWeChat).setup().get();
        assertEquals("手机号绑定", ((TextView) login.findViewById(R.id.common_title_tvTitle)).getText().toString());
        ((EditText) login.findViewById(R.id.login_edtUsername)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_edtPassword)).setText(LoginSupport.PASSWORD);
        login.findViewById(R.id.login_btnEnter).performClick();
        assertEquals("com.telvorix.educationinformation.activity.main.MainActivity", LoginSupport.nextScreen(login).getComponent().getClassName());

        BindWeixinActivity screen = Robolectric.buildActivity(BindWeixinActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.bind_weixin_state);
        assertEquals("已绑定微信：小丽", state.getText().toString());
        screen.findViewById(R.id.bind_weixin_btn).performClick();
        assertTrue(LoginSupport.idleUntil(() -> "未绑定微信".equals(state.getText().toString())));
        for (JsonObject user : StubServerSupport.rows("users")) {
            if ("13800000002".equals(user.get("phone").getAsString())) assertEquals("0", user.get("isWXBinding").getAsString());
        }
    }
}
