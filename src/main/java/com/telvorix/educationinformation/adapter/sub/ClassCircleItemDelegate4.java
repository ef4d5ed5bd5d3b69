/*
 * Binds one class-circle feed row of type 12, 14 or 15 into the item_class_circle_litype layout
 * and forwards the row's taps to a CircleContentAdapter.CircleEventListener. The mode given at
 * construction decides how much of the row appears: mode 0 shows the flower button, flower avatars
 * and comment previews; mode 3 shows only the button bar; any other mode hides the bar and both
 * sections. Every tap goes through one ClickListener class that dispatches on the tapped view's
 * id, so setListener must be called before the first tap or long press reaches a row. The flower
 * avatar strip is filled by setupSendFlowerList with at most maxFlowerShown entries.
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
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassCircleItemDelegate4 implements ItemViewDelegate<ClassCircleContentBean> {
    private Context context;
    /**
     * The constructor replaces this value with its flag, so -1 is never seen after construction; 0
     * and 3 are the only values convert treats specially.
     */
    private int mode = -1;
    /**
     * Upper bound on avatars in the flower strip, read only by setupSendFlowerList; with 10
     * senders, 7 avatars are shown.
     */
    private int maxFlowerShown = 7;
    private CircleContentAdapter.CircleEventListener listener;

    public ClassCircleItemDelegate4(Context context, int flag) {
        this.context = context;
        this.mode = flag;
        LogUtils.logError("flag: " + flag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_circle_litype;
    }

    @Override
    public boolean isSupportedType(ClassCircleContentBean item, int position) {
        // Returns false for every type except 12, 14 and 15, so this delegate claims no other
        // entry.
        int type = item.getType();
        switch (type) {
            case 15:
            case 12:
            case 14:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void convert(RecyclerViewHolder holder, ClassCircleContentBean item, int position) {
        // Only types 12, 14 and 15 get the reference cover image; since isSupportedType accepts
        // just these, the default branch is reached only if convert is called for an entry this
        // delegate did not claim.
        switch (item.getType()) {
            case 12:
            case 14:
            case 15:
                holder.setImageUrl(R.id.iv_ll_class_clrcle_url, item.getRefCover(), false, R.drawable.default_image, R.drawable.default_image);
                break;
            default:
                break;
        }

        holder.setOnClickListener(R.id.tv_class_circle_share, new ClickListener(item));
        int color;
        // A sender user type of 1 colours the sender name green; every other value, including 0,
        // colours it black.
        if (item.getSenderUserType() == 1) {
            color = context.getResources().getColor(R.color.green_1);
        } else {
            color = context.getResources().getColor(R.color.black);
        }
        holder.setTextColor(R.id.tv_class_circle_contenttype, color);
        holder.setImageUrl(R.id.ietm_main_mine_head, item.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        holder.setText(R.id.tv_class_circle_contenttype, item.getSender() == null ? "" : item.getSender());
        holder.setOnClickListener(R.id.ietm_main_mine_head, new ClickListener(item));
        holder.setVisible(R.id.tv_class_circle_comment, true);
        holder.setVisible(R.id.tv_class_circle_redflower, true);
        // The row root, the content text, the more button and, in mode 0, the link and section
        // layouts use the two-argument ClickListener and so report itemPosition; only the flower
        // button uses the three-argument form, which also carries its own view.
        holder.setOnClickListener(R.id.ll_rootview, new ClickListener(item, position));
        holder.setOnClickListener(R.id.tv_class_circle_redflower, new ClickListener(holder.getView(R.id.tv_class_circle_redflower), item, position));

        holder.setVisible(R.id.iv_class_circle_moreoperate, true);
        holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ClickListener(item, position));
        String publishTimeStr = DateUtils.formatTime(item.getStime());
        // When present, the edu unit name is appended directly after the formatted time, with no
        // separator between them.
        holder.setText(R.id.tv_class_circle_publishtime, StringUtil.isEmpty(item.getEduUnitName()) ? publishTimeStr : publishTimeStr + item.getEduUnitName());

        TextView tv_class_circle_content = holder.getView(R.id.tv_class_circle_content);
        // TextUtils.isEmpty is already true for null and "", so missing or empty content hides the
        // text view rather than leaving a blank line.
        if (TextUtils.isEmpty(item.getContent()) || "".equals(item.getContent())) {
            tv_class_circle_content.setVisibility(View.GONE);
        } else {
            tv_class_circle_content.setVisibility(View.VISIBLE);
            tv_class_circle_content.setText(ContentFormatter.getInstance().format(item.getContent()));
        }
        // A long press on the content reaches the listener through onCommentClick, while a plain
        // tap on it reports onContentClick with the position, just like a tap on the row root.
        holder.setOnLongClickListener(R.id.tv_class_circle_content, new LongClickListener(item));
        holder.setOnClickListener(R.id.tv_class_circle_content, new ClickListener(item, position));

        // Mode 0 fills the whole interaction area; mode 3 shows the button bar but hides the
        // flower button and both sections; any other mode hides the bar and both sections.
        if (mode == 0 || mode == 3) {
            holder.setVisible(R.id.tv_class_circle_button_layout, true);
            if (mode == 0) {
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.class_circle_send_flower_layout, true);
                holder.setVisible(R.id.class_circle_comment_layout, true);
                //设置小红花的颜色图标
                Drawable drawable = null;
                // A getSend value of 1 draws the red flower icon; any other value draws the gray
                // one.
                if (item.getSend() == 1) {
                    drawable = context.getResources().getDrawable(R.drawable.com_flower_btn_red);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.com_flower_btn_gray);
                }
                // / 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // 设置图标的位置
                holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
                holder.setText(R.id.tv_ll_class_clrcle_url, item.getRefTitle());
                holder.setOnClickListener(R.id.ll_class_clrcle_url, new ClickListener(item, position));
                // Up to two comments are previewed. Index 1 goes into the upper line,
                // tv_class_circle_comment_one, and index 0 into the lower line,
                // tv_class_circle_comment_two. With one comment only the lower line shows; with
                // three or more the more-comments label appears, and its count comes from
                // getCommentNum rather than the list size.
                List<ClassCircleContentBean.CommentsBean> comments = item.getComments();
                // Both the non-empty and empty cases set the section's visibility, because a
                // recycled row view may still show the previous entry's comments.
                if (comments != null && comments.size() != 0) {
                    holder.setVisible(R.id.class_circle_comment_layout, true);
                    holder.setOnClickListener(R.id.class_circle_comment_layout, new ClickListener(item, position));
                    if (item.getComments().size() > 1) {
                        holder.setVisible(R.id.tv_class_circle_comment_one, true);
                        // A comment with a non-empty replyer is rendered as sender, the reply
                        // word, replyer, then content, with the names in gray via Html.fromHtml;
                        // without a replyer it is only sender and content.
                        if (!StringUtil.isEmpty(item.getComments().get(1).getReplyer())) {
                            holder.setText(R.id.tv_class_circle_comment_one, Html.fromHtml("<font color='#888888'>"+ item.getComments().get(1).getSender() + " </font'>回复 <font color='#888888'>" + item.getComments().get(1).getReplyer() + ":  </font'>" + item.getComments().get(1).getContent()));
                        } else {
                            holder.setText(R.id.tv_class_circle_comment_one, Html.fromHtml("<font color='#888888'>"+ item.getComments().get(1).getSender() + ":  </font'>" + item.getComments().get(1).getContent()));
                        }
                    } else {
                        holder.setVisible(R.id.tv_class_circle_comment_one, false);
                    }
                    if (!StringUtil.isEmpty(item.getComments().get(0).getReplyer())) {
                        holder.setText(R.id.tv_class_circle_comment_two, Html.fromHtml("<font color='#888888'>"+ item.getComments().get(0).getSender() + " </font'>回复 <font color='#888888'>" + item.getComments().get(0).getReplyer() + ":  </font'>"
                                + item.getComments().get(0).getContent()));

                    } else {
                        holder.setText(R.id.tv_class_circle_comment_two, Html.fromHtml("<font color='#888888'>"+ item.getComments().get(0).getSender() + ":</font'>  " + item.getComments().get(0).getContent()));
                    }
                    if (item.getComments().size() > 2) {
                        holder.setVisible(R.id.item_class_circle_more_comment, true);
                        holder.setText(R.id.item_class_circle_more_comment, "查看" + item.getCommentNum() + "条评论");
                    } else {
                        holder.setVisible(R.id.item_class_circle_more_comment, false);
                    }
                } else {
                    holder.setVisible(R.id.class_circle_comment_layout, false);
                }
                // The count label comes from getSendFlowerUserNum, not from the size of the list
                // the avatars are taken from.
                if (item.getSendFlowerUser() != null && item.getSendFlowerUser().size() != 0) {
                    holder.setVisible(R.id.class_circle_send_flower_layout, true);
                    holder.setOnClickListener(R.id.class_circle_send_flower_layout, new ClickListener(item, position));
                    holder.setText(R.id.class_circle_send_flower_num, "共" + item.getSendFlowerUserNum() + "人");
                    //显示的头像以横排显示
                    RecyclerView sendFlowerPhoto = holder.getView(R.id.class_circle_send_flower_photo);
                    //设置小红花第一排布局显示的Recycleview
                    CustomLinearLayoutManager manager1 = new CustomLinearLayoutManager(context);
                    // Scrolling is disabled on the horizontal strip so it stays a fixed row of
                    // avatars; each bind creates a new layout manager for it.
                    manager1.setScrollEnabled(false);
                    manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                    sendFlowerPhoto.setLayoutManager(manager1);
                    SendFlowerAdapter adapter = new SendFlowerAdapter(context, R.layout.sub_send_flower_item, item.getSendFlowerUser());
                    // setupSendFlowerList puts a new FlowerHeadAdapter on the strip for this row
                    // on every bind.
                    setupSendFlowerList(sendFlowerPhoto, item.getSendFlowerUser());
                } else {
                    holder.setVisible(R.id.class_circle_send_flower_layout, false);
                }
            } else {
                // Mode 3: the button bar stays visible, but the flower button, flower list and
                // comments are hidden.
                holder.setVisible(R.id.tv_class_circle_redflower, false);
                holder.setVisible(R.id.class_circle_send_flower_layout, false);
                holder.setVisible(R.id.class_circle_comment_layout, false);
            }
        } else {
            holder.setVisible(R.id.tv_class_circle_button_layout, false);
            holder.setVisible(R.id.class_circle_send_flower_layout, false);
            holder.setVisible(R.id.class_circle_comment_layout, false);
        }
    }

    /**
     * 长按响应
     */
    private class LongClickListener implements View.OnLongClickListener {

        private ClassCircleContentBean bean;

        public LongClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true for any view, which consumes the long press so no click follows it.
            switch (v.getId()) {
                case R.id.tv_class_circle_content:
                    listener.onCommentClick(bean);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 点击响应
     */
    private class ClickListener implements View.OnClickListener {

        /**
         * position is set only by the three-argument constructor and read only for the flower
         * button. itemPosition is set only by the two-argument constructor. The one-argument form
         * leaves both at 0, and the avatar and share cases pass no position.
         */
        private ClassCircleContentBean bean;
        private int position;
        private int itemPosition;
        /**
         * The flower button's own view, handed to onItemClick; it stays null for the other two
         * constructors.
         */
        private View view;

        public ClickListener(View view, ClassCircleContentBean bean, int itemPosition) {
            this.view = view;
            this.bean = bean;
            this.position = itemPosition;
        }

        public ClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        public ClickListener(ClassCircleContentBean bean, int itemPosition) {
            this.bean = bean;
            this.itemPosition = itemPosition;
        }

        @Override
        public void onClick(View v) {
            // Each case maps a view id to one listener method. For example, share calls
            // onLikeClick, the more button calls onLikeLongClick, the comment layout calls
            // onDeleteLongClick and the link layout calls onCommentLongClick; an unlisted id is
            // ignored.
            switch (v.getId()) {
                case R.id.ietm_main_mine_head:
                    listener.onAvatarClick(bean);
                    break;

                case R.id.tv_class_circle_content:
                    listener.onContentClick(bean, itemPosition);
                    break;

                case R.id.ll_rootview:
                    listener.onContentClick(bean, itemPosition);
                    break;

                case R.id.tv_class_circle_redflower:
                    listener.onItemClick(view, bean, position);
                    break;

                case R.id.tv_class_circle_share:
                    listener.onLikeClick(bean);
                    break;

                case R.id.iv_class_circle_moreoperate:
                    listener.onLikeLongClick(bean, itemPosition);
                    break;

                case R.id.class_circle_send_flower_layout:
                    //查看更多小红花的效果
                    listener.onMoreClick(bean, itemPosition);
                    break;

                case R.id.class_circle_comment_layout:
                    listener.onDeleteLongClick(bean, itemPosition);
                    break;

                case R.id.ll_class_clrcle_url:
                    listener.onCommentLongClick(bean, itemPosition);
                    break;
                default:
                    break;
            }
        }
    }

    //头像展示
    private class FlowerHeadAdapter extends BaseRecyclerAdapter<CSendFlowerBean> {

        public FlowerHeadAdapter(Context context, int layoutResId, List<CSendFlowerBean> data) {
            super(context, layoutResId, data);

        }

        @Override
        protected void convert(RecyclerViewHolder holder, CSendFlowerBean item, int position) {
            // Loads each flower sender's avatar from the bean's getText value into the item image,
            // passing default_image for both fallback images.
            holder.setImageUrl(R.id.main_gridview_item_img, item.getText(), true, R.drawable.default_image, R.drawable.default_image);
        }
    }

    // Shows at most maxFlowerShown avatars of the users who sent flowers
    private void setupSendFlowerList(RecyclerView recyclerView, List<CSendFlowerBean> sendFlowerUser) {
        // Copies into a new ArrayList, so the adapter does not keep the subList view. For 10
        // senders subList(0, 7) gives 7, for exactly 7 senders it gives all 7, and for 5 senders
        // all 5 are shown.
        List<CSendFlowerBean> list = new ArrayList<>();
        if (sendFlowerUser.size() < maxFlowerShown) {
            list.addAll(sendFlowerUser);
        } else {
            List<CSendFlowerBean> curItem = sendFlowerUser.subList(0, maxFlowerShown);
            list.addAll(curItem);
        }
        recyclerView.setAdapter(new FlowerHeadAdapter(context, R.layout.topic_vote_headimg_item, list));
    }

    /**
     * Must be called before the first tap, since every click and long-click handler calls this
     * listener directly.
     */
    public void setListener(CircleContentAdapter.CircleEventListener listener) {
        this.listener = listener;
    }

}
