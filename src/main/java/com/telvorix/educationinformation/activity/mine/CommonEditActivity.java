/*
 * Edits a single text value handed in through the "title" and "nc_tv" extras and, on save, returns
 * it to the caller under "nc" with RESULT_OK. initData relies on the views found in findViews. A
 * text watcher keeps the clear icon visible only while the field has text. The save handler
 * rejects empty input, and when the title is the ID-number label it also rejects input that fails
 * the ID pattern.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.regex.Pattern;

public class CommonEditActivity extends BaseBussActivity {
	private EditText editText;
	private String title = "";
	private ImageView clearIcon;
	//身份证验证规则
	private Pattern idCardPattern=Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.activity_common_info_edit);
	}

	@Override
	public void findViews() {
		super.findViews();
		editText = (EditText) findViewById(R.id.nc_edt);
		clearIcon = (ImageView) findViewById(R.id.delete_search_icon);
	}

	@Override
	public void initData() {
		super.initData();
		title = getIntent().getStringExtra("title");
		titleText.setText(title);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");

		String nc_tv = getIntent().getStringExtra("nc_tv");
		if (!TextUtils.isEmpty(nc_tv)) {
			editText.setText(nc_tv);
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.INVISIBLE);
		}
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(editText.getText())) {
					CommonUtils.showToast(activity, "您还未填写");
				} else {
					String nc = editText.getText() + "";
					// The ID check runs only when the title extra equals this label exactly; under
					// any other title, any non-empty text is saved as entered.
					if("身份证号".equals(title)&&!idCardPattern.matcher(nc).matches()) {
						CommonUtils.showToast(activity, "身份证号格式不正确");
					}else {
						Intent intent = new Intent();
						intent.putExtra("nc", nc);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!TextUtils.isEmpty(arg0.toString())) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.INVISIBLE);
				}
			}
		});

		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}
}
