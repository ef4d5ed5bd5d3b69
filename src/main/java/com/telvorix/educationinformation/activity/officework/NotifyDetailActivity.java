/*
 * Fills the notice detail screen from the NoticeItemData extra and closes at once if that extra is
 * missing. Title, sender, time and text are copied straight from the bean, and the photo grid gets
 * an adapter only when the notice has files. The receivers link is visible only for extra type 1,
 * and clicking it passes the notice id to NotifyReceiveObjectActivity.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.NoticeImageGridAdapter;
import com.telvorix.educationinformation.bean.NoticeItemData;
import com.telvorix.educationinformation.component.NoScrollGridView;

/**
 * 通知公告详情: the notice handed on by the received / sent lists as the serializable extra "bean".
 * A sent notice (extra "type" 1) also opens its receivers (NotifyReceiveObjectActivity).
 */
public class NotifyDetailActivity extends BaseBussActivity {

    private TextView noticeTitle;
    private TextView senderText;
    private TextView dateText;
    private TextView contentText;
    private TextView receiversText;
    private NoScrollGridView photoGrid;

    private NoticeItemData notice;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_notify_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        noticeTitle = (TextView) findViewById(R.id.sub_notify_detail_title);
        senderText = (TextView) findViewById(R.id.sub_notify_detail_name);
        dateText = (TextView) findViewById(R.id.sub_notify_detail_date);
        contentText = (TextView) findViewById(R.id.sub_notify_detail_content);
        receiversText = (TextView) findViewById(R.id.sub_notify_detail_receivers);
        photoGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("通知详情");
        notice = (NoticeItemData) getIntent().getSerializableExtra("bean");
        // With no bean there is nothing to show, so the screen closes before any field is read.
        if (notice == null) {
            finish();
            return;
        }
        noticeTitle.setText(notice.getTitle());
        senderText.setText(notice.getSenderName());
        dateText.setText(notice.getSendtime());
        contentText.setText(notice.getContent());
        if (notice.getFiles() != null && notice.getFiles().size() > 0) {
            // With no files no adapter is set, so the grid stays empty.
            photoGrid.setAdapter(new NoticeImageGridAdapter(activity, notice.getFiles(), R.layout.sub_notify_publish_grid_item_show));
        }
        // Any other type, including the default 0 when the extra is absent, hides the receivers
        // link, so its click handler cannot be reached.
        receiversText.setVisibility(getIntent().getIntExtra("type", 0) == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        receiversText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NotifyReceiveObjectActivity.class);
                // Only the notice id is passed on.
                intent.putExtra("noticeid", notice.getNoticeid());
                startActivity(intent);
            }
        });
    }
}
