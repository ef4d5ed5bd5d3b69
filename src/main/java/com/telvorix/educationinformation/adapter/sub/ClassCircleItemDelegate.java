/*
 * Binds one class-circle feed entry of type 11 into a card layout: header with avatar, sender,
 * time and unit, text content, an image or video strip, and then flower and comment sections
 * chosen by the flag given at construction. The adapter asks isSupportedType to claim an entry,
 * then convert fills the reused row, creating fresh click listeners on each bind.
 * ItemClickListener and ContentLongClickListener read the shared listener field at click time and
 * forward clicks to it, so setListener supplies the receiver for every action. Sent-flower avatars
 * go to a nested horizontal list, capped by maxFlowerCount.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.CSendFlowerBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.common.ContentFormatter;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row delegate for entries of type 11; it holds the construction-time context, display flag and
 * user data shared by every row it binds.
 */
public class ClassCircleItemDelegate implements ItemViewDelegate<ClassCircleContentBean> {


    private Context context;

    /**
     * Chooses which action sections appear: 0 shows the button bar, flower button, flower list and
     * comments; 3 shows only the button bar; any other value hides all of them.
     */
    private int flag = -1;

    /**
     * Cap on sent-flower avatars shown in one row; a list of 12 senders shows its first 7.
     */
    private int maxFlowerCount = 7;

    /**
     * Role of the logged-in user, only stored and logged here.
     */
    private int currentRoleId;

    private int userId;

    /**
     * Receiver for all row actions; stays null until setListener is called.
     */
    private ClassCircleAdapter.ClassCircleActionListener listener;

    public ClassCircleItemDelegate(Context context, int flag, int currentRoleId,int loginUserId) {
        this.context = context;
        this.flag = flag;
        this.currentRoleId = currentRoleId;
        this.userId = loginUserId;
        // Both construction values are written to the error log channel, not the debug one.
        LogUtils.logError("currentRoleId: " + this.currentRoleId);
        LogUtils.logError("flag: " + this.flag);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_class_circle_ctype;
    }

    /**
     * Only entries whose type is 11 are claimed; all other types return false.
     */
    @Override
    public boolean isSupportedType(ClassCircleContentBean bean, int position) {
        boolean isItemForType = false; // 是否与该适配器匹配
        switch (bean.getType()) {
            case 11:
                isItemForType = true;
                break;
            default:
                break;
        }
        return isItemForType;
    }

    /**
     * Fills every view of the reused row on each bind, so each branch sets visibility both ways
     * rather than relying on a previous state.
     */
    @Override
    public void convert(RecyclerViewHolder holder, final ClassCircleContentBean bean, final int position) {
        switch (bean.getType()) {
            case 11:
                holder.setVisible(R.id.tv_class_circle_share, true);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                // The root uses the index constructor, while the flower button uses the view
                // constructor so onFlowerClick receives that button as well as the position.
                holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_share, new ItemClickListener(bean));
                break;
        }

        //是否显示更多功能
          holder.setVisible(R.id.iv_class_circle_moreoperate,true);
        holder.setOnClickListener(R.id.iv_class_circle_moreoperate,new ItemClickListener(bean,position));
        // Sender type 1 is drawn in green; every other type in black.
        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(bean.getSenderUserType() == 1 ? R.color.green_1 : R.color.black));
        holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());
        holder.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(bean));
        String publishTime = DateUtils.formatTime(bean.getStime());
        // With a non-empty unit name the line reads as the formatted time, four spaces, then the
        // unit name; otherwise just the time.
        holder.setText(R.id.tv_class_circle_publishtime, StringUtil.isEmpty(bean.getEduUnitName())?publishTime:publishTime+"    "+bean.getEduUnitName());
        TextView contentView = holder.getView(R.id.tv_class_circle_content);
        // A null or empty content string hides the text view; other text is passed through
        // ContentFormatter before display.
        if (TextUtils.isEmpty(bean.getContent()) || "".equals(bean.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            String content = bean.getContent();
            contentView.setText(ContentFormatter.getInstance().format(content));
        }
        // A long press on the text goes to onContentLongClick, a short tap to onItemClick.
        holder.setOnLongClickListener(R.id.tv_class_circle_content, new ContentLongClickListener(bean));
        holder.setOnClickListener(R.id.tv_class_circle_content, new ItemClickListener(bean, position));
        ClassCircleImage cci_class_circle = holder.getView(R.id.cci_class_circle);
        // Only the first resource's type decides the mode: type 2 shows the video form with that
        // resource's path, null or empty hides the strip, type 1 shows the image grid with the
        // total count, and any other type hides it.
        if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 2) {
            holder.setVisible(R.id.cci_class_circle, true);
            cci_class_circle.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
        } else if (bean.getRes() == null || bean.getRes().isEmpty()) {
            cci_class_circle.setVisibility(View.GONE);
        } else if (bean.getRes() != null && bean.getRes().get(0).getResType() == 1) {
            cci_class_circle.setVisibility(View.VISIBLE);
            cci_class_circle.seturls("class_circle_image", null, bean.getRes(), bean.getResTotalNum());
        } else {
            cci_class_circle.setVisibility(View.GONE);
        }
        cci_class_circle.setIsLoadmorepic(2);
        cci_class_circle.setClassCircleContentBean(bean);
        // Tapping the last picture opens the entry the same way a row tap does, and is ignored
        // while no listener is set.
        cci_class_circle.setOnlastpiconclicklistener(new ClassCircleImage.OnLastpicOnclickListener() {
            @Override
            public void OnLastpicOnClick() {
                if (listener != null) {
                    listener.onItemClick(bean, position);
                }
            }
        });
        // Flag 3 reaches the inner else branch below, which keeps the button bar but hides the
        // flower button, flower list and comment list.
        if(flag!=0&&flag!=3){
            holder.setVisible(R.id.tv_class_circle_button_layout,false);
            holder.setVisible(R.id.class_circle_send_flower_layout, false);
            holder.setVisible(R.id.class_circle_comment_layout, false);
        }else{
            holder.setVisible(R.id.tv_class_circle_button_layout,true);
            if(flag==0){
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                //送花人列表
                holder.setVisible(R.id.class_circle_send_flower_layout, true);
                //评论列表
                holder.setVisible(R.id.class_circle_comment_layout, true);
                // Send equal to 1 picks the red flower icon, anything else the gray one; each
                // drawable gets explicit bounds of its minimum width and height before being
                // placed above the text.
                if(bean.getSend()==1){
                    Drawable topDrawable = context.getResources().getDrawable(R.drawable.com_flower_btn_red);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.setCompoundDrawables(R.id.tv_class_circle_redflower,topDrawable, null,null,null);
                }else{
                    Drawable topDrawable = context.getResources().getDrawable(R.drawable.com_flower_btn_gray);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.setCompoundDrawables(R.id.tv_class_circle_redflower, topDrawable,null,null,null);
                }
                // Comment at index 0 fills the comment_two row and, when two or more exist, index
                // 1 fills comment_one; a non-empty replyer gives the sender, a reply marker and
                // the replyer in gray, otherwise just the sender in gray, each followed by the
                // content.
                if(bean.getComments()!=null&&bean.getComments().size()!=0){
                    holder.setVisible(R.id.class_circle_comment_layout, true);
                    holder.setOnClickListener(R.id.class_circle_comment_layout, new ItemClickListener(bean,position));
                    if(bean.getComments().size()>1){
                        holder.setVisible(R.id.tv_class_circle_comment_one,true);
                        if(!StringUtil.isEmpty(bean.getComments().get(1).getReplyer())){
                            holder.setText(R.id.tv_class_circle_comment_one,Html.fromHtml("<font color='#888888'>" + bean.getComments().get(1).getSender()+" </font'>回复 <font color='#888888'>"+bean.getComments().get(1).getReplyer()+":  </font'>" + bean.getComments().get(1).getContent()));
                        }else{
                            holder.setText(R.id.tv_class_circle_comment_one, Html.fromHtml("<font color='#888888'>" + bean.getComments().get(1).getSender()+":  </font'>" + bean.getComments().get(1).getContent()));
                        }
                    }else{
                        holder.setVisible(R.id.tv_class_circle_comment_one,false);
                    }
                    if(!StringUtil.isEmpty(bean.getComments().get(0).getReplyer())){
                        holder.setText(R.id.tv_class_circle_comment_two,Html.fromHtml("<font color='#888888'>" +bean.getComments().get(0).getSender()+" </font'>回复 <font color='#888888'>"+bean.getComments().get(0).getReplyer()+":  </font'>" + bean.getComments().get(0).getContent()));
                    }else{
                        holder.setText(R.id.tv_class_circle_comment_two, Html.fromHtml("<font color='#888888'>" +bean.getComments().get(0).getSender()+":</font'>  "+bean.getComments().get(0).getContent()));
                    }
                    // The more link appears only past two comments and shows getCommentNum, not
                    // the list size: three loaded comments with a count of 12 read as 12.
                    if(bean.getComments().size()>2){
                        holder.setVisible(R.id.item_class_circle_more_comment, true);
                        holder.setText(R.id.item_class_circle_more_comment, "查看"+bean.getCommentNum()+"条评论");
                    }else{
                        holder.setVisible(R.id.item_class_circle_more_comment, false);
                    }
                }else{
                    holder.setVisible(R.id.class_circle_comment_layout,false);
                }
                // The count text uses getSendFlowerUserNum while the avatars come from the loaded
                // list, so the two can differ.
                if(bean.getSendFlowerUser()!=null&&bean.getSendFlowerUser().size()!=0) {
                    holder.setVisible(R.id.class_circle_send_flower_layout, true);
                    holder.setOnClickListener(R.id.class_circle_send_flower_layout, new ItemClickListener(bean,position));
                    holder.setText(R.id.class_circle_send_flower_num,"共"+bean.getSendFlowerUserNum()+"人");
                    RecyclerView recycleImage = holder.getView(R.id.class_circle_send_flower_photo);
                    // A new non-scrolling horizontal layout manager is set on each bind before the
                    // avatar adapter is attached.
                    CustomLinearLayoutManager gridLayoutManager = new CustomLinearLayoutManager(context);
                    gridLayoutManager.setScrollEnabled(false);
                    gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recycleImage.setLayoutManager(gridLayoutManager);
                    SendFlowerAdapter sendFlowerAdapter = new SendFlowerAdapter(context,R.layout.sub_send_flower_item,bean.getSendFlowerUser());
                    setupSendFlowerList(recycleImage,bean.getSendFlowerUser());
                }else{
                    holder.setVisible(R.id.class_circle_send_flower_layout,false);
                }

            }else{
                holder.setVisible(R.id.tv_class_circle_redflower, false);
                holder.setVisible(R.id.class_circle_send_flower_layout, false);
                holder.setVisible(R.id.class_circle_comment_layout, false);
            }
        }

    }

    /**
     * Copies up to maxFlowerCount senders into a new list: 3 senders copy all 3, 7 take
     * subList(0,7) which is all 7, and 12 take the first 7. Copying keeps the adapter off the
     * bean's list and its subList view. The caller has already checked the list is non-null and
     * non-empty.
     */
    private void setupSendFlowerList(RecyclerView xrecycleview,List<CSendFlowerBean> list) {

        List<CSendFlowerBean> newLists = new ArrayList<>();
        if (list.size() < maxFlowerCount) {
            newLists.addAll(list);
            SendFlowerHeadAdapter sendFlowerHeadAdapter = new SendFlowerHeadAdapter(context, R.layout.topic_vote_headimg_item, newLists);
            xrecycleview.setAdapter(sendFlowerHeadAdapter);
        } else {
            List<CSendFlowerBean> headimgs = list.subList(0, maxFlowerCount);
            newLists.addAll(headimgs);
            SendFlowerHeadAdapter sendFlowerHeadAdapter = new SendFlowerHeadAdapter(context, R.layout.topic_vote_headimg_item, newLists);
            xrecycleview.setAdapter(sendFlowerHeadAdapter);
        }

    }

    /**
     * Nested adapter for the sent-flower strip; each item's getText value is passed as the image
     * address, with the default image for placeholder and error.
     */
    private class SendFlowerHeadAdapter extends BaseRecyclerAdapter<CSendFlowerBean> {

        public SendFlowerHeadAdapter(Context context, int modelLayoutId, List<CSendFlowerBean> datas) {
            super(context, modelLayoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, CSendFlowerBean item, int position) {
            helper.setImageUrl(R.id.main_gridview_item_img, item.getText(), true, R.drawable.default_image, R.drawable.default_image);

        }
    }


    /**
     * Must be called before rows are tapped, since the click handlers call the listener directly.
     */
    public void setListener(ClassCircleAdapter.ClassCircleActionListener listener) {
        this.listener = listener;
    }


    /**
     * One instance is made per view per bind; the constructor used decides which fields are
     * filled: the view form sets view and position for the flower button, the index form sets
     * index, and the bean-only form leaves index at 0 for share and head taps, which never read
     * it.
     */
    private class ItemClickListener implements View.OnClickListener {

        private ClassCircleContentBean bean;

        private int position;

        private View view;

        private int index;

        public ItemClickListener(View view, ClassCircleContentBean bean, int position) {
            this.view = view;
            this.bean = bean;
            this.position = position;
        }

        public ItemClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        public ItemClickListener(ClassCircleContentBean bean, int index) {
            this.bean = bean;
            this.index = index;
        }

        /**
         * Routes by the id of the clicked view; ids not listed here do nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_class_circle_redflower:
                    listener.onFlowerClick(view, bean, position);
                    break;
                case R.id.tv_class_circle_share:
                    listener.onShareClick(bean);
                    break;
                case R.id.ll_rootview:
                    listener.onItemClick(bean, index);
                    break;
                case R.id.tv_class_circle_content:
                    listener.onItemClick(bean, index);
                    break;
                case R.id.ietm_main_mine_head:
                    listener.onHeadClick(bean);
                    break;
                case R.id.iv_class_circle_moreoperate:
                    listener.onMoreClick(bean,index);
                    break;
                case R.id.class_circle_send_flower_layout:
                    listener.onFlowerLayoutClick(bean,index);
                    break;
                case R.id.class_circle_comment_layout:
                    listener.onCommentClick(bean,index);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Long-press handler for the content text, bound afresh on each bind with that row's entry.
     */
    private class ContentLongClickListener implements View.OnLongClickListener {

        private ClassCircleContentBean bean;

        public ContentLongClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        /**
         * Returns true for every id, so the long press is consumed and the text's short-click
         * listener does not also fire.
         */
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tv_class_circle_content:
                    listener.onContentLongClick(bean);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
