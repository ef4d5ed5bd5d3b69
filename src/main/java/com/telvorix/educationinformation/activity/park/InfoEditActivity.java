/*
 * Edits a single line of text up to a length limit and returns it to the caller. The caller passes
 * the limit (font_num, default 8), a title, a hint, the starting text (nc_tv) and a position.
 * Tapping 完成 returns the text under "nc" with the same position and RESULT_OK, and an empty field
 * is refused with a toast. A TextWatcher cuts input down to the limit and keeps counterText
 * showing how many characters are left.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

public class InfoEditActivity extends BaseBussActivity{
    private String title = "";
    private String hint = "";
    /**
     * Replaced in initData by the font_num extra.
     */
    private int maxLength = 12;
    private  EditText  inputEdit;//输入的昵称
    /**
     * Passed back unchanged in the result so the caller can tell which item was edited; it is -1
     * when the caller supplies none.
     */
    private int position = -1;

    private TextView counterText;//输入昵称的字数计数器
    private TextView publishText;//发布
    private Dialog loadingDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_info_edit_layout);

    }

    @Override
    public void findViews() {
        super.findViews();
        inputEdit = (EditText) findViewById(R.id.info_edit);
        counterText = (TextView) findViewById(R.id.info_edit_text);
        publishText = (TextView) findViewById(R.id.right_publish_dynamic);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        maxLength = intent.getIntExtra("font_num", 8);
        position = intent.getIntExtra("position", -1);
        title = intent.getStringExtra("title");
        hint = intent.getStringExtra("hint");
        if (StringUtil.isEmpty(title)) {
            titleText.setText("编辑");
        } else {
            titleText.setText(title);
        }
        if (!StringUtil.isEmpty(hint)) {
            inputEdit.setHint(hint);
        }
        // Starts at the full count; the watcher updates it once text is typed or nc is applied
        // below.
        counterText.setText("" + maxLength);
        publishText.setVisibility(View.VISIBLE);
        publishText.setText("完成");
        publishText.setBackgroundResource(R.drawable.btn_pre_publish_bg);
        String nc = getIntent().getStringExtra("nc_tv");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        publishText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(inputEdit.getText())) {
                    CommonUtils.showShortToast(activity, "您还未填写");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The text is stored as a String under "nc", with the position beside it.
                    bundle.putSerializable("nc", "" + inputEdit.getText());
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    transitionBack();
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() { // 添加监听事件

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Text that is too long is cut to the limit and set again. setText fires this
                    // watcher a second time, and on that pass the length equals maxLength, so the
                    // else branch also shows 0. For example, with maxLength 8 and 10 characters
                    // typed, the first 8 are kept.
                    if (s.toString().length() > maxLength) {
                        CommonUtils.showShortToast(activity, "最多输入" + maxLength + "字");
                        String ncStr = s.toString().substring(0, maxLength);
                        inputEdit.setText(ncStr);
                        inputEdit.setSelection(ncStr.length());
                        counterText.setText("0");
                    } else {
                        counterText.setText("" + (maxLength - s.toString().length()));
                    }
                } catch (Exception e) {
                }

            }
        });
        // The starting text is applied after the watcher is added, so the counter reflects it and
        // text that is too long gets cut. The cursor is moved here only when nc fits; otherwise
        // the watcher has already put it at the end of the shorter text, and nc.length() would lie
        // past that end.
        if (!StringUtil.isEmpty(nc)) { // 判断 传过来的值是否为空 如果不为空 将其赋值给nickname的编辑端

            inputEdit.setText(nc);
            if (nc.length() <= maxLength) {
                inputEdit.setSelection(nc.length());
            }
        }
    }
}
