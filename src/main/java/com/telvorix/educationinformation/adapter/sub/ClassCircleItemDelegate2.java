/*
 * Binds class-circle posts of types 12, 14 and 15 into rows that show a link cover and title, the
 * sender, time and text, and, depending on flag, a flower button, recent comments and a strip of
 * flower-giver photos. convert fills the views on each call and sets visibility in its branches,
 * because the same holder is reused for other posts. Taps become ItemClickListener or
 * ContentLongClickListener instances that capture the post and position and forward to the
 * ClassCircleActionListener set through setActionListener, chosen by the id of the tapped view.
 * The flag given at construction decides which parts appear: 0 shows them all, 3 keeps only the
 * button bar, and any other value hides the bar and both panels.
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

public class ClassCircleItemDelegate2 implements ItemViewDelegate<ClassCircleContentBean> {
    private Context context;
    /**
     * Decides which parts of a row appear; the -1 default is replaced by the constructor's
     * argument, and only 0 and 3 get special handling in convert.
     */
    private int flag = -1;
    private int maxFlowerPhotos = 7; // 送花人头像最多显示的个数
    /**
     * Read at tap time by both inner listeners, so it can be set after rows are bound; it stays
     * null until setActionListener is called.
     */
    private ClassCircleAdapter.ClassCircleActionListener actionListener;
    private int roleId;
    private int userId;

    public ClassCircleItemDelegate2(Context context, int flag, int currentRoleId, int loginUserId) {
        this.context = context;
        this.flag = flag;
        this.roleId = currentRoleId;
        this.userId = loginUserId;
        LogUtils.logError("currentRoleId: " + roleId);
        LogUtils.logError("flag: " + flag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_circle_litype;
    }

    @Override
    public boolean isSupportedType(ClassCircleContentBean item, int position) {
        boolean res = false;
        switch (item.getType()) {
            case 12:
                res = true;
                break;
            case 14:
                res = true;
                break;
            case 15:
                res = true;
                break;
        }
        return res;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final ClassCircleContentBean item, final int position) {
        // 设置链接封面
        switch (item.getType()) {
            // All three accepted types load the same cover, with the default image used both as
            // placeholder and as error image.
            case 12:
                holder.setImageUrl(R.id.iv_ll_class_clrcle_url, item.getRefCover(), false, R.drawable.default_image, R.drawable.default_image);

                break;
            case 14:
                holder.setImageUrl(R.id.iv_ll_class_clrcle_url, item.getRefCover(), false, R.drawable.default_image, R.drawable.default_image);

                break;
            case 15:
                holder.setImageUrl(R.id.iv_ll_class_clrcle_url, item.getRefCover(), false, R.drawable.default_image, R.drawable.default_image);

                break;
        }
        // 设置链接标题
        holder.setText(R.id.tv_ll_class_clrcle_url, item.getRefTitle());
        // The share and head listeners use the one-argument constructor, so their position fields
        // stay 0; onShareClick and onHeadClick take no position.
        holder.setOnClickListener(R.id.tv_class_circle_share, new ItemClickListener(item));
        // Senders with user type 1 get the green_1 name colour and all others black, so type 2,
        // for example, shows black.
        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(item.getSenderUserType() == 1 ? R.color.green_1 : R.color.black));
        holder.setImageUrl(R.id.ietm_main_mine_head, item.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // A null sender is replaced by an empty string, so the name view is always overwritten for
        // the current post.
        holder.setText(R.id.tv_class_circle_contenttype, item.getSender() == null ? "" : item.getSender());
        holder.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(item));// 设置用户头像点击
        holder.setVisible(R.id.tv_class_circle_comment, true); // 显示评论文字
        holder.setVisible(R.id.tv_class_circle_redflower, true); // 显示送花文字
        holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(item, position));
        // 设置送花图标，用于变色
        holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), item, position));
        holder.setVisible(R.id.iv_class_circle_moreoperate, true); // 设置自己的操作按钮
        holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(item, position)); // 设置自己的操作按钮

        // The unit name is appended with no separator: if formatTime returns "10:30" and the unit
        // is "Grade 3", the row shows "10:30Grade 3". An empty unit name leaves the time
        // unchanged.
        String strFmtDate = DateUtils.formatTime(item.getStime());
        strFmtDate = StringUtil.isEmpty(item.getEduUnitName()) ? strFmtDate : strFmtDate + item.getEduUnitName();
        holder.setText(R.id.tv_class_circle_publishtime, strFmtDate);

        TextView txtContent = holder.getView(R.id.tv_class_circle_content);
        // Null or empty content hides the view with GONE so it takes no space; otherwise
        // ContentFormatter turns the raw text into what is displayed.
        if (TextUtils.isEmpty(item.getContent()) || "".equals(item.getContent())) {
            txtContent.setVisibility(View.GONE);
        } else {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(ContentFormatter.getInstance().format(item.getContent()));
        }
        // The long-click handler returns true, which consumes the press so the click listener set
        // next does not also fire for it.
        holder.setOnLongClickListener(R.id.tv_class_circle_content, new ContentLongClickListener(item));
        holder.setOnClickListener(R.id.tv_class_circle_content, new ItemClickListener(item, position));
        // Flags 0 and 3 show the button bar; any other flag goes to the final else, which hides
        // the bar and both panels.
        if (flag == 0 || flag == 3) {
            holder.setVisible(R.id.tv_class_circle_button_layout, true);
            if (flag == 0) {
                // 送花图标变色
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.class_circle_send_flower_layout, true);
                holder.setVisible(R.id.class_circle_comment_layout, true);
                // A send value of 1 selects the red flower icon and any other value the gray one.
                // The bounds are set to the drawable's minimum size because a compound drawable is
                // drawn at its bounds.
                if (item.getSend() == 1) {
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.com_flower_btn_red);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    holder.setCompoundDrawables(R.id.tv_class_circle_redflower, nav_up, null, null, null);
                } else {
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.com_flower_btn_gray);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    holder.setCompoundDrawables(R.id.tv_class_circle_redflower, nav_up, null, null, null);
                }
                // 处理链接
                holder.setOnClickListener(R.id.ll_class_clrcle_url, new ItemClickListener(item, position));
                // 设置评论
                if (item.getComments() != null
                        && item.getComments().size() != 0) {
                    // The panel appears only when the comment list is non-null and non-empty, so
                    // index 0 is known to exist from here on.
                    holder.setVisible(R.id.class_circle_comment_layout, true);
                    holder.setOnClickListener(R.id.class_circle_comment_layout, new ItemClickListener(item, position));

                    // The second comment goes in the upper view comment_one and the first in
                    // comment_two, so with two comments index 1 is shown above index 0. With one
                    // comment the upper view is hidden, so a recycled row shows no stale text.
                    if (item.getComments().size() > 1) {
                        holder.setVisible(R.id.tv_class_circle_comment_one, true);
                        // A non-empty replyer gives the form "sender 回复 replyer: content" with
                        // both names in gray; otherwise the form is "sender: content".
                        if (!StringUtil.isEmpty(item.getComments().get(1).getReplyer())) {
                            holder.setText(R.id.tv_class_circle_comment_one,
                                    Html.fromHtml("<font color='#888888'>"
                                            + item.getComments().get(1).getSender() + " </font'>回复 "
                                            + "<font color='#888888'>" + item.getComments().get(1).getReplyer() + ":  </font'>"
                                            + item.getComments().get(1).getContent()));
                        } else {
                            holder.setText(R.id.tv_class_circle_comment_one,
                                    Html.fromHtml("<font color='#888888'>"
                                            + item.getComments().get(1).getSender() + ":  </font'>"
                                            + item.getComments().get(1).getContent()));
                        }
                    } else {
                        holder.setVisible(R.id.tv_class_circle_comment_one, false);

                    }
                    if (!StringUtil.isEmpty(item.getComments().get(0).getReplyer())) {
                        holder.setText(R.id.tv_class_circle_comment_two,
                                Html.fromHtml("<font color='#888888'>"
                                        + item.getComments().get(0).getSender() + " </font'>回复 "
                                        + "<font color='#888888'>" + item.getComments().get(0).getReplyer() + ":  </font'>"
                                        + item.getComments().get(0).getContent()));
                    } else {
                        holder.setText(R.id.tv_class_circle_comment_two,
                                Html.fromHtml("<font color='#888888'>"
                                        + item.getComments().get(0).getSender() + ":</font'>  "
                                        + item.getComments().get(0).getContent()));
                    }

                    // The more link appears only beyond two comments and shows the total from
                    // getCommentNum rather than the list size. For example, three loaded comments
                    // with a total of 12 read 查看12条评论.
                    if (item.getComments().size() > 2) {
                        holder.setVisible(R.id.item_class_circle_more_comment, true);
                        holder.setText(R.id.item_class_circle_more_comment, "查看" + item.getCommentNum() + "条评论");
                    } else {
                        holder.setVisible(R.id.item_class_circle_more_comment, false);
                    }

                } else {
                    holder.setVisible(R.id.class_circle_comment_layout, false);
                }

                // 处理送花人头像
                if (item.getSendFlowerUser() != null
                        && item.getSendFlowerUser().size() != 0) {
                    // The 共N人 count comes from getSendFlowerUserNum, which can be larger than the
                    // number of photos drawn.
                    holder.setVisible(R.id.class_circle_send_flower_layout, true);
                    holder.setOnClickListener(R.id.class_circle_send_flower_layout, new ItemClickListener(item, position));
                    holder.setText(R.id.class_circle_send_flower_num, "共" + item.getSendFlowerUserNum() + "人");
                    RecyclerView recyclerView = holder.getView(R.id.class_circle_send_flower_photo);
                    // A new horizontal layout manager with scrolling disabled is set on each bind,
                    // so the photo strip cannot scroll sideways inside the row.
                    CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
                    manager.setScrollEnabled(false);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(manager);
                    new com.telvorix.educationinformation.adapter.sub.SendFlowerAdapter(context, R.layout.sub_send_flower_item, item.getSendFlowerUser());
                    loadSendFlowerPhotos(recyclerView, item.getSendFlowerUser());
                } else {
                    holder.setVisible(R.id.class_circle_send_flower_layout, false);
                }
            } else {
                // Flag 3 keeps the button bar but hides the flower button and both panels.
                holder.setVisible(R.id.tv_class_circle_redflower, false);
                holder.setVisible(R.id.class_circle_send_flower_layout, false);
                holder.setVisible(R.id.class_circle_comment_layout, false);
            }
        } else {
            holder.setVisible(R.id.tv_class_circle_button_layout, false);
            holder.setVisible(R.id.class_circle_send_flower_layout, false);
            holder.setVisible(R.id.class_circle_comment_layout, false);
            // The link opens as with flag 0. With flag 3 a tap on it opens the post, as the row does.
            holder.setOnClickListener(R.id.ll_class_clrcle_url, new ItemClickListener(item, position));
        }
    }

    /**
     * Copies at most maxFlowerPhotos givers into a new list and sets a fresh adapter on the strip:
     * with 10 givers the first 7 are shown, and with 5 all 5. Because of the copy, the adapter
     * does not hold a subList view of the post's list.
     */
    private void loadSendFlowerPhotos(RecyclerView photo_list, List<CSendFlowerBean> praisers) {
        ArrayList<CSendFlowerBean> tempList = new ArrayList<>();
        if (praisers.size() < maxFlowerPhotos) {
            tempList.addAll(praisers);
        } else {
            tempList.addAll(praisers.subList(0, maxFlowerPhotos));
        }
        final SendFlowerAdapter adapter = new SendFlowerAdapter(context, R.layout.topic_vote_headimg_item, tempList);
        photo_list.setAdapter(adapter);
    }

    /**
     * Reacts only to long presses on the content view, but returns true for any id, so the press
     * is always consumed.
     */
    private class ContentLongClickListener implements View.OnLongClickListener {
        private ClassCircleContentBean bean;

        public ContentLongClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tv_class_circle_content:
                    actionListener.onContentLongClick(bean);
                    break;
            }
            return true;
        }
    }

    /**
     * One class serves every tappable view: onClick picks the callback from the tapped view's id,
     * so the same instance type can be attached to several views.
     */
    private class ItemClickListener implements View.OnClickListener {
        private ClassCircleContentBean bean;
        private int position;
        /**
         * Set by the two-argument constructor and passed as the position to each callback that
         * takes one, except onFlowerClick, which gets position instead; it stays 0 with the other
         * constructors.
         */
        private int firtslist;
        // 送花按钮的View
        private View view;

        /**
         * Leaves view null and both positions 0; it is used only for the head and share views,
         * whose callbacks take no position.
         */
        public ItemClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        public ItemClickListener(ClassCircleContentBean bean, int firtslist) {
            this.bean = bean;
            this.firtslist = firtslist;
        }

        public ItemClickListener(View view, ClassCircleContentBean bean, int position) {
            this.view = view;
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tapped view whose id is not listed here triggers no callback.
            switch (v.getId()) {
                case R.id.ietm_main_mine_head:
                    actionListener.onHeadClick(bean);
                    break;
                case R.id.tv_class_circle_content:
                    actionListener.onItemClick(bean, firtslist);
                    break;
                case R.id.ll_rootview:
                    actionListener.onItemClick(bean, firtslist);
                    break;
                case R.id.tv_class_circle_redflower:
                    actionListener.onFlowerClick(view, bean, position);
                    break;
                case R.id.tv_class_circle_share:
                    actionListener.onShareClick(bean);
                    break;
                case R.id.iv_class_circle_moreoperate:
                    actionListener.onMoreClick(bean, firtslist);
                    break;
                case R.id.class_circle_send_flower_layout:
                    actionListener.onFlowerLayoutClick(bean, firtslist);
                    break;
                case R.id.class_circle_comment_layout:
                    actionListener.onCommentClick(bean, firtslist);
                    break;
                case R.id.ll_class_clrcle_url:
                    actionListener.onLinkClick(bean, firtslist);
                    break;
            }
        }
    }

    /**
     * Shows each flower giver's photo, loading the URL held in the bean's text field, with the
     * default image as placeholder and error image.
     */
    private class SendFlowerAdapter extends BaseRecyclerAdapter<CSendFlowerBean> {
        public SendFlowerAdapter(Context context, int layoutId, List<CSendFlowerBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, CSendFlowerBean item, int position) {
            holder.setImageUrl(R.id.main_gridview_item_img, item.getText(), true, R.drawable.default_image, R.drawable.default_image);
        }
    }

    /**
     * Stores the listener used by every click handler this delegate creates; ClassCircleAdapter
     * forwards its listener here.
     */
    public void setActionListener(ClassCircleAdapter.ClassCircleActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
