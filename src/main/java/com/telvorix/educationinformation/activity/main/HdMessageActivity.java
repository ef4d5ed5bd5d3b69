/*
 * Lists interaction-message summaries handed over in the intent (red flowers, likes,
 * comments/replies), each with an unread badge, and opens MessageGoodActivity for the tapped type.
 * initData reads four counters and the serialized hdMsgs list from the intent. Nothing is fetched
 * here, so pull-to-refresh and load-more are switched off. MessageAdapter binds each bean's type,
 * time, remark and count, and onItemClick clears the tapped item's count before forwarding its
 * type and the unchanged counters.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.officework.message.MessageGoodActivity;
import com.telvorix.educationinformation.bean.NewMessageBean;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class HdMessageActivity extends BaseBussActivity implements ItemEventListener.OnItemClickListener {


    private XRecyclerView messageList;
    private MessageAdapter messageAdapter;

    private List<NewMessageBean> messages;

    /**
     * The four counters are only copied from the incoming intent, default to 0 when an extra is
     * missing, and are passed on unchanged to MessageGoodActivity.
     */
    private int commentCount;
    private int praiseCount;
    private int flowerCount;
    private  int totalCount;

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.activity_hd_message);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();

        messageList = (XRecyclerView) findViewById(R.id.msg_recycleview);



    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("互动消息");

        if (getIntent()!=null){
            praiseCount = getIntent().getIntExtra("zwNum",0);
            commentCount =getIntent().getIntExtra("plNum",0);
            flowerCount =getIntent().getIntExtra("sxhhNum",0);
            totalCount =getIntent().getIntExtra("total",0);
        }


        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(manager);
        // The list is fixed for the life of this screen, so refresh and load-more gestures are
        // disabled.
        messageList.setPullRefreshEnabled(false);
        messageList.setLoadingMoreEnabled(false);


        // Unchecked cast of a serializable extra. If the extra is absent or the list is empty, no
        // adapter is set and the list stays blank.
        messages = (List<NewMessageBean>) getIntent().getSerializableExtra("hdMsgs");

        if (messages!=null&&messages.size()>0){

            messageAdapter = new MessageAdapter(activity,R.layout.adapter_message_item,messages);
            messageList.setAdapter(messageAdapter);
            messageAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }


    public class MessageAdapter extends BaseRecyclerAdapter<NewMessageBean>{
        public MessageAdapter(Context context, int layoutId, List<NewMessageBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, NewMessageBean msg, int position) {

            if(msg != null){

                // Types 1, 14 and 18 set the title and icon; any other type leaves both untouched
                // by this method.
                switch (msg.getType()){

                    case 1: //送我小红花
                        holder.setText(R.id.title_tv,"送我小红花的");
                        holder.setImageResource(R.id.title_msg_img, R.drawable.mes_flower_icon);

                        break;

                    case 14://赞我的
                        holder.setText(R.id.title_tv,"赞我的");
                        holder.setImageResource(R.id.title_msg_img, R.drawable.mes_good_icon);

                        break;

                    case 18: //评论/回复我的
                        holder.setText(R.id.title_tv,"评论/回复我的");
                        holder.setImageResource(R.id.title_msg_img, R.drawable.mes_comment_icon);

                        break;
                    default:

                        break;
                }

                String time =  msg.getNewTime();
                // Time and remark are written only when non-empty, so an empty value leaves
                // whatever text the row view already holds.
                if(!StringUtil.isEmpty(time)){
                    holder.setText(R.id.date_tv, time);
                }

                String content =msg.getRemark();
                if(!StringUtil.isEmpty(content)){
                    holder.setText(R.id.content_tv, content);
                }


                DropFake drop = (DropFake) holder.getView(R.id.red_img);

                // A count of 3 shows the badge with the text "3"; a count of zero or below hides
                // the badge.
                if(msg.getNum()>0){
                    holder.setVisible(R.id.red_img,true);
                    drop.setText(msg.getNum()+"");
                }else{
                    holder.setVisible(R.id.red_img,false);

                }


            }
        }
    }


    @Override
    public void onItemClick(android.view.View root, RecyclerView.ViewHolder holder, int position) {

        if (!CommonUtils.isNotEmpty(messages))
            return;

        // Positions passed here are one higher than indexes into messages: position 1 opens
        // messages[0], and position 0 is ignored.
        if (position-1>=0){
            NewMessageBean messageBean = messages.get(position-1);




            if (messageBean!=null){
                //清除未读消息
                messageBean.setNum(0);
                // Redraws the rows so the badge of the item whose count was just zeroed is hidden.
                // The change is made only in this in-memory list.
                messageAdapter.notifyDataSetChanged();

                Intent intent = new Intent() ;
                    // Passes the tapped type plus the four counters this screen received, under
                    // the same extra keys it read them from.
                    intent.putExtra("type",messageBean.getType() );
                intent.putExtra("zwNum",praiseCount );
                intent.putExtra("plNum",commentCount );
                intent.putExtra("sxhhNum",flowerCount );
                intent.putExtra("total",totalCount );

                intent.setClass(activity,MessageGoodActivity.class) ;
                startActivity(intent);
            }

        }


    }

    @Override
    public boolean onItemLongClick(android.view.View root, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }
}
