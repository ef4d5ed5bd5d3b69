package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.HdMessageActivity;
import com.telvorix.educationinformation.activity.officework.message.ApplyNoticeActivity;
import com.telvorix.educationinformation.activity.officework.message.AqpcNoticeActivity;
import com.telvorix.educationinformation.activity.officework.message.MessageSystemActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.NewMessageBean;
import com.telvorix.educationinformation.bean.data.NewMessageData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通知：the teacher's kinds of messages from the server's message abstract, each with its latest
 * text, time and unread count: interactions (1 flowers, 14 praise, 18 comments, one row), 6 system,
 * 17 school applications, 19 safety checks. A row opens its messages; the unread total goes to the
 * main screen's badge ("rednum").
 */
public class MainMessageFragment extends BaseFragment implements ItemEventListener.OnItemClickListener {
    private XRecyclerView messageList;
    private MessageAdapter messageAdapter;
    private final List<NewMessageBean> rows = new ArrayList<NewMessageBean>();
    private final ArrayList<NewMessageBean> interactions = new ArrayList<NewMessageBean>();
    private int total;
    /** Counts clearSchoolNotice's calls: an abstract asked for before the last one is out of date. */
    private int clears;

    public MainMessageFragment() {
    }

    @SuppressLint("ValidFragment")
    public MainMessageFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        messageList = (XRecyclerView) view.findViewById(R.id.msg_recycleview);
    }

    @Override
    protected void initData() {
        super.initData();
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setPullRefreshEnabled(false);
        messageList.setLoadingMoreEnabled(false);
        messageAdapter = new MessageAdapter(context, R.layout.adapter_message_item, rows);
        messageAdapter.setOnItemClickListener(this);
        messageList.setAdapter(messageAdapter);
        loadUnreadCounts();
    }

    /** Asks the server for the message abstract of the logged-in teacher. */
    public void loadUnreadCounts() {
        if (loginTeacher == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", loginTeacher.getGroupid());
        params.put("userId", loginTeacher.getUsersid());
        params.put("teacherId", loginTeacher.getTeacherid());
        params.put("schoolId", loginTeacher.getSchoolid());
        retrofit.create(EducationApi.class).getMessageAbstract(params).enqueue(new AbstractCallback(clears));
    }

    public void refreshRecentContacts() {
        loadUnreadCounts();
    }

    /** Everything was marked read: no row keeps a count. */
    public void clearSchoolNotice() {
        for (NewMessageBean row : rows) {
            row.setNum(0);
        }
        for (NewMessageBean row : interactions) {
            row.setNum(0);
        }
        total = 0;
        clears++;
        messageAdapter.notifyDataSetChanged();
    }

    private class AbstractCallback extends AppResponseCallback<NewMessageData> {
        private final int clearsAsked;

        AbstractCallback(int clearsAsked) {
            this.clearsAsked = clearsAsked;
        }

        @Override
        public void handleResponse(Call<NewMessageData> call, Response<NewMessageData> response) {
            NewMessageData data = response != null ? response.body() : null;
            if (data == null || data.getRtnCode() != 10000 || data.getRtnData() == null || clearsAsked != clears) {
                return;
            }
            rows.clear();
            interactions.clear();
            total = 0;
            NewMessageBean interactionRow = null;
            for (NewMessageBean message : data.getRtnData()) {
                total += message.getNum();
                if (message.getType() == 1 || message.getType() == 14 || message.getType() == 18) {
                    interactions.add(message);
                    if (interactionRow == null) {
                        interactionRow = message;
                        rows.add(message);
                    }
                } else {
                    rows.add(message);
                }
            }
            messageAdapter.notifyDataSetChanged();
            RxBus.get().post("rednum", total);
        }
    }

    private int count(int type) {
        for (NewMessageBean message : interactions) {
            if (message.getType() == type) {
                return message.getNum();
            }
        }
        return 0;
    }

    @Override
    public void onItemClick(View root, RecyclerView.ViewHolder holder, int position) {
        // Click positions run one ahead of the rows, as in the other lists on XRecyclerView.
        if (position < 1 || position > rows.size()) {
            return;
        }
        NewMessageBean message = rows.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("total", total);
        switch (message.getType()) {
            case 6:
                intent.setClass(context, MessageSystemActivity.class);
                intent.putExtra("xtNum", message.getNum());
                break;
            case 17:
                intent.setClass(context, ApplyNoticeActivity.class);
                intent.putExtra("ryNum", message.getNum());
                break;
            case 19:
                intent.setClass(context, AqpcNoticeActivity.class);
                intent.putExtra("ryNum", message.getNum());
                break;
            default:
                intent.setClass(context, HdMessageActivity.class);
                intent.putExtra("hdMsgs", interactions);
                intent.putExtra("sxhhNum", count(1));
                intent.putExtra("zwNum", count(14));
                intent.putExtra("plNum", count(18));
                break;
        }
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View root, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    private class MessageAdapter extends BaseRecyclerAdapter<NewMessageBean> {
        MessageAdapter(Context context, int layoutId, List<NewMessageBean> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, NewMessageBean message, int position) {
            switch (message.getType()) {
                case 6:
                    holder.setText(R.id.title_tv, "系统消息");
                    break;
                case 17:
                    holder.setText(R.id.title_tv, "入园通知");
                    break;
                case 19:
                    holder.setText(R.id.title_tv, "安全排查");
                    break;
                default:
                    holder.setText(R.id.title_tv, "互动消息");
                    break;
            }
            holder.setText(R.id.date_tv, StringUtil.isEmpty(message.getNewTime()) ? "" : message.getNewTime());
            holder.setText(R.id.content_tv, StringUtil.isEmpty(message.getRemark()) ? "" : message.getRemark());
            int unread = message.getType() == 6 || message.getType() == 17 || message.getType() == 19 ? message.getNum()
                    : count(1) + count(14) + count(18);
            holder.setVisible(R.id.red_img, unread > 0);
            ((DropFake) holder.getView(R.id.red_img)).setText(unread + "");
        }
    }
}
