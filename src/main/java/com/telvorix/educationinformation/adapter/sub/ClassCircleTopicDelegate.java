/*
 * Binds one class-circle topic row from a TopicInfoBean into a RecyclerViewHolder and routes taps
 * on the row's parts to a TopicInfoMultiAdapter.TopicActionListener. convert fills the badges,
 * author photo, name colour, publish time and formatted content. For topic type 2 it also shows
 * the share, flower and more-operations views and wires them. Each wired view gets its own
 * TopicClickListener or TopicLongClickListener holding the bean, and these dispatch on the tapped
 * view's id. The listener arrives later through setListener and is called on every tap, so it has
 * to be set before rows can be tapped. isSupportedType returns false for every item.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.common.ContentFormatter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.LogUtils;

public class ClassCircleTopicDelegate implements ItemViewDelegate<TopicInfoBean> {

    private Context context;

    /**
     * Set only through setListener and read by both inner listener classes, so it stays null until
     * that call.
     */
    private TopicInfoMultiAdapter.TopicActionListener listener;

    private int flag = 0;

    // not read anywhere in this class
    private int reservedCount = 7;

    private int roleId;
    private int ownerType;


    public ClassCircleTopicDelegate(Context context, int flag, int roleId, int ownerType) {
        this.context = context;
        this.flag = flag;
        this.roleId = roleId;
        this.ownerType = ownerType;
        LogUtils.logError("currentRoleId: " + this.roleId);
        LogUtils.logError("flag: " + this.flag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_circle_ctype;
    }

    @Override
    public boolean isSupportedType(TopicInfoBean item, int position) {
        // The switch has only a default branch, so every topic type gets false.
        switch (item.getTopicType()){
            default:
                return false;
        }
    }

    @Override
    public void convert(RecyclerViewHolder holder, TopicInfoBean data, int position) {


        // Only topic type 2 touches the share, comment, flower and more-operations views here;
        // other types leave those views as the holder last had them.
        switch (data.getTopicType()){
            case 2:
                holder.setVisible(R.id.tv_class_circle_share, true);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);

                holder.setOnClickListener(R.id.ll_rootview, new TopicClickListener(data));
                // Uses the three-argument constructor so onPraiseClick gets the flower view and
                // this row's position. For example, a tap on the flower in row 4 calls
                // onPraiseClick(flowerView, data, 4).
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new TopicClickListener(holder.getView(R.id.tv_class_circle_redflower), data, position));
                holder.setOnClickListener(R.id.tv_class_circle_share, new TopicClickListener(data));
                holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                // The option value 1 reaches onMoreClick. The other constructors leave option at
                // 0.
                holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new TopicClickListener(data, 1));
                break;

        }


        // Both branches set visibility so a recycled holder drops a badge left by its previous
        // topic. An isCream of 1 shows the badge and any other value hides it, and isTop works the
        // same way.
        if (data.getIsCream() == 1)
            holder.setVisible(R.id.j_text, true);
        else
            holder.setVisible(R.id.j_text, false);
        if (data.getIsTop() == 1)
            holder.setVisible(R.id.zd_text, true);
        else
            holder.setVisible(R.id.zd_text, false);
        // A userType of 1 colours the author name green_1, and every other value colours it black.
        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(data.getUserType() == 1 ? R.color.green_1 : R.color.black));


        holder.setImageUrl(R.id.ietm_main_mine_head, data.getUserphotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // A null user name is shown as an empty string.
        holder.setText(R.id.tv_class_circle_contenttype, data.getUserName() == null ? "" : data.getUserName());
        holder.setOnClickListener(R.id.ietm_main_mine_head, new TopicClickListener(data));
        holder.setText(R.id.tv_class_circle_publishtime, DateUtils.formatTime(data.getAddTime()));
        TextView contentTextView = (TextView) holder.getView(R.id.tv_class_circle_content);
        // The content view is shown only when the text is neither null nor empty, and then as the
        // text returned by ContentFormatter. Otherwise it is set to GONE so it takes no space in
        // the row.
        if (!TextUtils.isEmpty(data.getDnamicInfo()) && !"".equals(data.getDnamicInfo())) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(ContentFormatter.getInstance().format(data.getDnamicInfo()));
        } else
            contentTextView.setVisibility(View.GONE);
        // The long-click listener returns true, so a long press on the content consumes the event
        // and does not also fire the click listener set on the next line.
        holder.setOnLongClickListener(R.id.tv_class_circle_content, new TopicLongClickListener(data));
        holder.setOnClickListener(R.id.tv_class_circle_content, new TopicClickListener(data));
    }


    public void setListener(TopicInfoMultiAdapter.TopicActionListener listener) {
        this.listener = listener;
    }

    /**
     * 点击
     */
    private class TopicClickListener implements View.OnClickListener {

        /**
         * Left at 0 unless the (bean, option) constructor is used.
         */
        private int option;

        /**
         * Only the three-argument constructor sets this, so it is null for every other listener.
         * The same holds for position, which stays 0.
         */
        private View view;

        private TopicInfoBean bean;

        private int position;

        public TopicClickListener(View view, TopicInfoBean bean, int position) {
            this.view = view;
            this.bean = bean;
            this.position = position;
        }


        public TopicClickListener(TopicInfoBean bean) {
            this.bean = bean;
        }

        public TopicClickListener(TopicInfoBean topicinfoBean, int option) {
            this.bean = topicinfoBean;
            this.option = option;
        }

        @Override
        public void onClick(View view) {
            // Dispatch is by the id of the view that was tapped, so one class serves every wired
            // view. An id not listed here does nothing. The root layout and the content text both
            // lead to onItemClick2.
            switch (view.getId()) {
                case R.id.class_circle_send_flower_layout:
                    listener.onPraiseListClick(bean, option);
                    break;
                case R.id.class_circle_comment_layout:
                    listener.onCommentClick(bean, option);
                    break;
                case R.id.ll_rootview:
                    listener.onItemClick2(bean, option);
                    break;
                case R.id.ietm_main_mine_head:
                    listener.onHeadClick(bean);
                    break;
                case R.id.iv_class_circle_moreoperate:
                    listener.onMoreClick(bean, option);
                    break;
                case R.id.tv_class_circle_content:
                    listener.onItemClick2(bean, option);
                    break;
                case R.id.tv_class_circle_share:
                    listener.onShareClick(bean);
                    break;
                case R.id.tv_class_circle_redflower:
                    listener.onPraiseClick(this.view, bean, position);
                    break;
            }

        }

    }

    /**
     * 长按事件
     */
    private class TopicLongClickListener implements View.OnLongClickListener {

        private TopicInfoBean bean;

        public TopicLongClickListener(TopicInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean onLongClick(View view) {
            // Only the content view forwards a long press to the listener, but true is returned
            // for any view, so every long press this listener receives is consumed.
            switch (view.getId()) {
                case R.id.tv_class_circle_content:
                    listener.onContentLongClick(bean);
                    break;
            }
            return true;
        }
    }

}
