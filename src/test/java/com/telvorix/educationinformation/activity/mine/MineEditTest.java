/*
 * Covers single-field edit screens of the mine section and two service screens, each built
 * directly with Robolectric after the teacher logs in. The nickname and ID-number tests first try
 * an invalid value and check the toast. They then try a valid value and check what is handed back
 * or stored. The service tests check the call dialog, the dial intent, the copy toast and an image
 * written to the camera folder.
 */
package com.telvorix.educationinformation.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.message.MessagesTest;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MineEditTest {

    @Before
    public void login() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void nicknameIsSavedOnTheServer() {
        // The current nickname and an isFlower flag of "0" come in as string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyselfInfoEditActivity.class)
                .putExtra("nc_tv", "王丽").putExtra("isFlower", "0");
        MyselfInfoEditActivity screen = Robolectric.buildActivity(MyselfInfoEditActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.nc_edt);
        TextView save = screen.findViewById(R.id.common_title_tv_btn);
        // An empty name must be turned back with the 您还未填写 toast before the real name is saved.
        name.setText("");
        save.performClick();
        assertEquals("您还未填写", ShadowToast.getTextOfLatestToast());
        name.setText("丽丽老师");
        save.performClick();
        assertTrue(LoginSupport.idleUntil(screen::isFinishing));
        // Result code 110 is what this screen hands back after a successful save. The loop then
        // checks only the row whose usersid is "1", the id the feedback tests also store for the
        // logged-in teacher.
        assertEquals(110, shadowOf(screen).getResultCode());
        for (JsonObject user : StubServerSupport.rows("users")) {
            if ("1".equals(user.get("usersid").getAsString())) assertEquals("丽丽老师", user.get("nickName").getAsString());
        }
    }

    @Test
    public void idCardNumberIsCheckedBeforeItIsHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonEditActivity.class).putExtra("title", "身份证号");
        CommonEditActivity screen = Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
        EditText number = screen.findViewById(R.id.nc_edt);
        // A five-character number is refused with the format toast, and the screen must stay open.
        number.setText("12345");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // This 18-character value ends in X; it must be accepted and returned unchanged under the
        // nc extra with RESULT_OK.
        number.setText("11010519491231002X");
        screen.findViewById(R.id.common_title_tv_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("11010519491231002X", shadowOf(screen).getResultIntent().getStringExtra("nc"));
    }

    @Test
    public void schoolServicePhoneIsTheSalesManagers() {
        HelpKefuActivity screen = Robolectric.buildActivity(HelpKefuActivity.class).setup().get();
        // The school phone row shows the word 拨打 rather than a number; the number only appears in
        // the dialog the tap opens.
        assertEquals("拨打", ((TextView) screen.findViewById(R.id.help_kefu_school_phone_text)).getText().toString());
        ScreenText.tap(screen, R.id.help_kefu_school_phone_text);
        assertTrue(MessagesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("呼叫：13900000000"));
        // the headquarters' 拨打 dials its number, 复制 copies the WeChat account
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "拨打"));
        // Dialing is checked through the data string of the next started activity, a tel: URI.
        assertEquals("tel:000-00000000", shadowOf(screen).getNextStartedActivity().getDataString());
        ScreenText.tap(ScreenText.find(ScreenText.root(screen), "复制"));
        assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceImageIsSavedToTheAlbum() {
        WechatServiceActivity screen = Robolectric.buildActivity(WechatServiceActivity.class).setup().get();
        screen.findViewById(R.id.save_img).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved image is looked for under DCIM/Camera in external storage; exactly one
        // non-empty file must be there after the 保存成功 toast.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
