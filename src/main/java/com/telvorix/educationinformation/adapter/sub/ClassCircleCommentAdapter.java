/*
 * Binds class circle comments into a RecyclerView through BaseRecyclerAdapter's convert callback.
 * One layout serves two data shapes, chosen by the viewType fixed at construction. Type 1 reads
 * level, stime and enjoyedNum; type 2 reads replyerStatus, addTime and votesum; both share sender,
 * photo, content and the like state. Taps on the head photo, the like area and the row root go
 * through CommentClickListener to the CommentActionListener given by setListener, which does the
 * actual work.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class ClassCircleCommentAdapter extends BaseRecyclerAdapter<ClassCircleCommentContentBean> {
    private CommentActionListener listener;
    private Context context;
    /**
     * Set once in the constructor; only the values 1 and 2 select a reply layout and a time and
     * count source in convert.
     */
    private int viewType;

    public ClassCircleCommentAdapter(Context context, int resId, int viewType, List<ClassCircleCommentContentBean> classCircleBeans) {
        super(context, resId, classCircleBeans);
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ClassCircleCommentContentBean bean, int position) {
        // Resets the sender text colour on every bind because the holder may come from another
        // row.
        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(R.color.black_1));
        holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // In type 1, a level-1 comment has no reply line. A deeper comment with an empty replyer
        // shows the deleted-comment label with the reply text hidden. For example, level 2 with
        // replyer "A" shows "A:" followed by replyerContent.
        if (viewType == 1) {
            if (bean.getLevel() == 1) {
                holder.setVisible(R.id.ll_replay_zone, false);
            } else {
                if (StringUtil.isEmpty(bean.getReplyer())) {
                    holder.setVisible(R.id.ll_replay_zone, true);
                    holder.setText(R.id.tv_replyed_name, "该评论已删除");
                    holder.setVisible(R.id.tv_replay, false);
                } else {
                    holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());
                    holder.setVisible(R.id.ll_replay_zone, true);
                    holder.setText(R.id.tv_replyed_name, bean.getReplyer() + ":");
                    holder.setText(R.id.tv_replay, bean.getReplyerContent());
                    holder.setVisible(R.id.tv_replay, true);
                }
            }
        } else if (viewType == 2) {
            //(getReplyerStatus  0.已删除 1. 未删除)
            if (StringUtil.isEmpty(bean.getReplyer())) {
                holder.setVisible(R.id.ll_replay_zone, false);
            } else {
                holder.setVisible(R.id.ll_replay_zone, true);
                // Only status 0 takes the deleted branch; any other value, not just 1, shows the
                // replyer name and reply text.
                if (bean.getReplyerStatus() != 0) {//1. 未删除
                    holder.setText(R.id.tv_replyed_name, bean.getReplyer() + ":");
                    holder.setText(R.id.tv_replay, bean.getReplyerContent());
                    holder.setVisible(R.id.tv_replay, true);
                } else {
                    holder.setText(R.id.tv_replyed_name, "该评论已删除");
                    holder.setVisible(R.id.tv_replay, false);
                }

            }
        }
        holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());

        // The time and like count come from different fields per type; a count of 0 or less hides
        // the count view instead of showing "0".
        if (viewType == 1) {
            holder.setText(R.id.tv_class_circle_publishtime, DateUtils.formatTime(bean.getStime()));
            if (bean.getEnjoyedNum() > 0) {
                holder.setText(R.id.tv_good_num, bean.getEnjoyedNum() + "");
                holder.setVisible(R.id.tv_good_num, true);
            } else {
                holder.setVisible(R.id.tv_good_num, false);
            }
        } else if (viewType == 2) {
            holder.setText(R.id.tv_class_circle_publishtime, DateUtils.formatTime(bean.getAddTime()));
            if (bean.getVotesum() > 0) {
                holder.setText(R.id.tv_good_num, bean.getVotesum() + "");
                holder.setVisible(R.id.tv_good_num, true);
            } else {
                holder.setVisible(R.id.tv_good_num, false);
            }
        }

        // The heart is red when either flag equals 1, so type 1's enjoyed and type 2's isvote both
        // drive the same icon; any other value shows the gray heart.
        if (bean.getEnjoyed() == 1 || bean.getIsvote() == 1) {//是否赞，0非1是
            holder.setImageResource(R.id.iv_good_ornot, R.drawable.com_heart_btn_red);
        } else {
            holder.setImageResource(R.id.iv_good_ornot, R.drawable.com_heart_btn_gray);
        }
        // Content that StringUtil.isEmpty rejects hides the text view instead of showing an empty
        // line.
        if (StringUtil.isEmpty(bean.getContent())) {
            holder.setVisible(R.id.tv_class_circle_content, false);
        } else {
            holder.setVisible(R.id.tv_class_circle_content, true);
            holder.setText(R.id.tv_class_circle_content, bean.getContent());
        }

        holder.setOnClickListener(R.id.ietm_main_mine_head, new CommentClickListener(bean));//用户头像
        // The like listener also receives this row's count TextView and heart ImageView so the
        // CommentActionListener can update them directly; a new listener per bind keeps each tied
        // to the current bean.
        holder.setOnClickListener(R.id.ll_comment_goodclick, new CommentClickListener(bean, (TextView) holder.getView(R.id.tv_good_num), (ImageView) holder.getView(R.id.iv_good_ornot)));//点赞
        holder.setOnClickListener(R.id.ll_rootview, new CommentClickListener(bean));
    }

    /**
     * Must be called before any of the three listened views is tapped, since CommentClickListener
     * calls the listener with no null check.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * One class serves all three clickable views and picks the callback by the clicked view's id.
     * The three-argument constructor is used only for the like area, so replyView holds the like
     * count view, not a reply.
     */
    private class CommentClickListener implements View.OnClickListener {
        private ClassCircleCommentContentBean bean;
        private TextView replyView;
        private ImageView goodIconView;

        public CommentClickListener(ClassCircleCommentContentBean bean) {
            this.bean = bean;
        }

        public CommentClickListener(ClassCircleCommentContentBean bean, TextView replyView, ImageView goodIconView) {
            this.bean = bean;
            this.replyView = replyView;
            this.goodIconView = goodIconView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ietm_main_mine_head://用户头像
                    listener.onContentClick(bean);
                    break;
                case R.id.ll_rootview:
                    listener.onRootClick(bean);
                    break;
                case R.id.ll_comment_goodclick://点赞
                    listener.onGoodClick(bean, replyView, goodIconView);
                    break;
            }
        }
    }

    public interface CommentActionListener {
        void onRootClick(ClassCircleCommentContentBean bean);

        void onContentClick(ClassCircleCommentContentBean bean);//用户头像

        void onGoodClick(ClassCircleCommentContentBean bean, TextView replyView, ImageView goodIconView);//点赞
    }
}
