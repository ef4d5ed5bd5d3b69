/*
 * Contact screen that shows the school's account manager phone from teacherData when one is set,
 * and wires three taps. Tapping the school phone row opens a dialog: it either explains that there
 * is no manager or offers to dial the stored number. The headquarters number opens the dialer
 * directly. The copy text puts a fixed account name on the clipboard.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

/**
 * @Description:专属客服
 */
public class HelpKefuActivity extends BaseBussActivity {
    private TextView headquartersPhoneText;
    private TextView schoolPhoneView;
    /**
     * Clickable row for the manager phone. schoolPhoneView above only displays the number.
     */
    private TextView schoolPhoneText;
    private TextView weixinCopyText;
    /**
     * Reassigned on each tap, so the dismiss inside a listener closes the dialog that tap opened.
     */
    private Dialog callDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_help_kefu_info);
        setShowTitleBar(true);
        activity = this;
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        headquartersPhoneText = (TextView) findViewById(R.id.help_kefu_head_quarters_phone_text);
        schoolPhoneView = (TextView) findViewById(R.id.help_kefu_school_phone);
        schoolPhoneText = (TextView) findViewById(R.id.help_kefu_school_phone_text);
        weixinCopyText = (TextView) findViewById(R.id.help_kefu_weixin_copy_text);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Decided once when listeners are set up. Without a manager phone, the row only shows an
        // information dialog that has no dial action.
        if (StringUtil.isEmpty(teacherData.getSalesManPhone())) {//客户经理

            schoolPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog = CommonUtils.createMoreDialog(activity, null, "本园暂无客服经理，请拨打总部官方客服电话。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    }, false, false, false, null, null);

                }
            });
        } else {
            // Captured once, so the dialed number is the one present at setup time.
            final String salesManPhone = teacherData.getSalesManPhone();
            schoolPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog = CommonUtils.createMoreDialog(activity, null, "呼叫：" + salesManPhone, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            // ACTION_DIAL prefills the dialer and leaves placing the call to the
                            // user.
                            intent.setData(Uri.parse("tel:" + salesManPhone));
                            activity.startActivity(intent);
                        }
                    }, true, false, false, null, null);

                }
            });
        }

        headquartersPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:000-00000000"));
                activity.startActivity(intent);
            }
        });
        weixinCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed string, then confirms with a toast.
                String name = "example_service";
                StringUtil.copyToClipboard(name, activity);
                CommonUtils.showShortToast(activity, "内容已复制到剪切板");
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("专属客服");
        // The number is written only when present. Otherwise the text from the layout stays as it
        // is.
        if (!StringUtil.isEmpty(teacherData.getSalesManPhone())) {//客户经理
            schoolPhoneView.setText("" + teacherData.getSalesManPhone());
        }
    }
}
