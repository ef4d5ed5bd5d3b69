/*
 * Binds class-circle posts of type 11 into a RecyclerView card: sender header, formatted text, a
 * video or image grid, the flower button, up to two comment previews, a strip of flower-giver
 * avatars and an optional growth-album button. Each call to convert rewrites every part of a
 * recycled view, either setting or hiding it, so no state from the previous post shows through.
 * Clicks are wrapped in the inner listener classes and forwarded to the CircleEventListener
 * supplied through setListener. displayMode is read on every bind, so setDisplayMode takes effect
 * the next time rows are rebound.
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
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.CSendFlowerBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.common.ContentFormatter;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassCircleItemDelegate3 implements ItemViewDelegate<ClassCircleContentBean> {

    /**
     * Used for loading drawables and building the nested avatar list's layout manager and adapter.
     */
    private Context context;
    /**
     * Stays null until setListener is called. The inner click listeners call it without a null
     * check, while the last-picture and growth-album handlers do check it.
     */
    private CircleContentAdapter.CircleEventListener listener;
    /**
     * 大于1时显示成长相册按钮
     */
    private int displayMode;
    /**
     * Upper bound on avatars shown in the flower strip. setupAvatars cuts the list to this many.
     */
    private int maxAvatars = 7;

    public ClassCircleItemDelegate3(Context context, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_dynamic_ctype;
    }

    @Override
    public boolean isSupportedType(ClassCircleContentBean item, int position) {
        // Only type 11 is accepted, so this delegate renders only those posts.
        switch (item.getType()) {
            case 11:
                return true;
        }
        return false;
    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, final ClassCircleContentBean item, final int position) {

        // The root, flower and share click handlers are attached only in this branch. The handlers
        // further down are attached for every item.
        switch (item.getType()) {
            case 11:
                //内容
                viewHolder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(item, position));
                //花朵
                viewHolder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(viewHolder.getView(R.id.tv_class_circle_redflower), item, position));
                //分享
                viewHolder.setOnClickListener(R.id.tv_class_circle_share, new ItemClickListener(item));
                break;
        }

        //操作
        viewHolder.setVisible(R.id.iv_class_circle_moreoperate, true);
        // The two-argument constructor stores position in index, which is what onClick passes on
        // for this view.
        viewHolder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(item, position));

        //头像
        viewHolder.setImageUrl(R.id.ietm_main_mine_head, item.getSenderPhoto(), false, R.drawable.default_avatar, R.drawable.default_avatar);
        //人名
        viewHolder.setText(R.id.item_class_circle_ctype_tv_name, item.getSender() == null ? "" : item.getSender());
        //角色
        TextView roleNameTextView = viewHolder.getView(R.id.item_class_circle_ctype_tv_roleName);
        int senderUserType = item.getSenderUserType();
        // Only user types 1 and 3 set a background. Any other value clears the background the
        // recycled view already had.
        if (senderUserType == 1) {
            roleNameTextView.setBackgroundResource(R.drawable.roles_label_bg_yellow);
        } else if (senderUserType == 3) {
            roleNameTextView.setBackgroundResource(R.drawable.roles_label_bg_blue);
        } else {
            roleNameTextView.setBackgroundResource(0);
        }
        if (!StringUtil.isEmpty(item.getSenderRole())) {
            roleNameTextView.setVisibility(View.VISIBLE);
            roleNameTextView.setText(item.getSenderRole());
        } else {
            roleNameTextView.setVisibility(View.GONE);
        }
        //同学年龄
        TextView studentAge = viewHolder.getView(R.id.item_class_circle_ctype_tv_studentAge);
        if (StringUtil.isEmpty(item.getStuBirthdayDesc())) {
            studentAge.setVisibility(View.GONE);
        } else {
            studentAge.setVisibility(View.VISIBLE);
            studentAge.setText(item.getStuBirthdayDesc());
        }
        viewHolder.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(item));
        //发送时间
        String time = DateUtils.formatTime(item.getStime());
        // Joins the formatted send time and the unit name with four spaces. If there is no unit
        // name, the time is shown alone.
        viewHolder.setText(R.id.tv_class_circle_publishtime, !StringUtil.isEmpty(item.getEduUnitName()) ? time + "    " + item.getEduUnitName() : time);

        final TextView contentTextView = viewHolder.getView(R.id.tv_class_circle_content);
        // Empty content hides the text view, so no blank line is left in the card.
        if (!TextUtils.isEmpty(item.getContent())
                && !"".equals(item.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            // The raw content goes through ContentFormatter before display instead of being set as
            // plain text.
            contentTextView.setText(ContentFormatter.getInstance().format(item.getContent()));
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        // Returning true from the long-click handler consumes the press, so this view's click
        // handler does not also fire.
        viewHolder.setOnLongClickListener(R.id.tv_class_circle_content, new ContentLongClickListener(item));
        viewHolder.setOnClickListener(R.id.tv_class_circle_content, new ItemClickListener(item, position));


        ClassCircleImage classCircleImagePic = viewHolder.getView(R.id.cci_class_circle);
        // The first resource's type decides how the whole post renders: 2 plays as video, 1 as an
        // image grid, anything else (or no resource) hides the view.
        if (item.getRes() != null && !item.getRes().isEmpty() && item.getRes().get(0).getResType() == 2) {//视频
            viewHolder.setVisible(R.id.cci_class_circle, true);
            // For video only the first resource's path is passed as the source, along with the
            // full list and a total of 0.
            classCircleImagePic.seturls("class_circle_vedio",
                    item.getRes().get(0).getPath(), item.getRes(), 0);
        } else {//图片
            if (item.getRes() == null || item.getRes().isEmpty()) {
                classCircleImagePic.setVisibility(View.GONE);
            } else if (item.getRes() != null && item.getRes().get(0).getResType() == 1) {
                classCircleImagePic.setVisibility(View.VISIBLE);
                // For images the whole resource list is passed, plus getResTotalNum as the total
                // count, and no single path.
                classCircleImagePic.seturls("class_circle_image", null,
                        item.getRes(), item.getResTotalNum());

            } else {
                classCircleImagePic.setVisibility(View.GONE);
            }
        }

        classCircleImagePic.setIsLoadmorepic(2);
        classCircleImagePic.setClassCircleContentBean(item);
        // A tap on the grid's last picture goes to the same onContentClick callback as tapping the
        // content, using the bind-time position.
        classCircleImagePic.setOnlastpiconclicklistener(new ClassCircleImage.OnLastpicOnclickListener() {


            @Override
            public void OnLastpicOnClick() {

                if (listener != null)
                    listener.onContentClick(item, position);

            }

        });

        // Only getSend() == 1 selects the red flower icon. Every other value gets the plain icon.
        if (item.getSend() == 1) {
            // 红花图标变化
            Drawable drawableSend = context.getResources().getDrawable(R.drawable.dynamic_flower_red_btn);
            // 这一步必须要做,否则不会显示.
            drawableSend.setBounds(0, 0, drawableSend.getMinimumWidth(), drawableSend.getMinimumHeight());
            viewHolder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawableSend, null, null, null);
        } else {
            Drawable drawableUnSend = context.getResources().getDrawable(R.drawable.dynamic_flower_btn);
            drawableUnSend.setBounds(0, 0, drawableUnSend.getMinimumWidth(), drawableUnSend.getMinimumHeight());
            viewHolder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawableUnSend, null, null, null);
        }


        //评论
        if (null != item.getComments()
                && item.getComments().size() != 0) {
            // The tap handler goes on the whole comment block rather than on single comment lines.
            viewHolder.setVisible(R.id.class_circle_comment_layout, true);
            viewHolder.setOnClickListener(R.id.class_circle_comment_layout, new ItemClickListener(item, position));

            //更多评论
            if (item.getComments().size() > 1) {
                viewHolder.setVisible(R.id.tv_class_circle_comment_one, true);
                // A non-empty replyer selects the reply form, "sender 回复 replyer: content", with
                // both names in grey. Otherwise the form is "sender: content".
                if (!StringUtil.isEmpty(item.getComments().get(1).getReplyer())) {
                    viewHolder.setText(R.id.tv_class_circle_comment_one, Html
                            .fromHtml("<font color='#888888'>"
                                    + item.getComments().get(1).getSender()
                                    + " </font'>回复 <font color='#888888'>"
                                    + item.getComments().get(1).getReplyer()
                                    + ":  </font'>" + item.getComments().get(1)
                                    .getContent()));
                } else {
                    viewHolder.setText(R.id.tv_class_circle_comment_one, Html
                            .fromHtml("<font color='#888888'>"
                                    + item.getComments().get(1).getSender()
                                    + ":  </font'>"
                                    + item.getComments().get(1).getContent()));
                }
            } else {
                viewHolder.setVisible(R.id.tv_class_circle_comment_one, false);
            }

            //评论
            if (!StringUtil.isEmpty(item.getComments().get(0).getReplyer())) {
                viewHolder.setText(R.id.tv_class_circle_comment_two, Html
                        .fromHtml("<font color='#888888'>"
                                + item.getComments().get(0).getSender()
                                + " </font'>回复 <font color='#888888'>"
                                + item.getComments().get(0).getReplyer()
                                + ":  </font'>" + item.getComments().get(0)
                                .getContent()));
            } else {
                viewHolder.setText(R.id.tv_class_circle_comment_two, Html
                        .fromHtml("<font color='#888888'>"
                                + item.getComments().get(0).getSender()
                                + ":</font'>  "
                                + item.getComments().get(0).getContent()));

            }

            //更多评论数目
            if (item.getComments().size() > 2) {
                viewHolder.setVisible(R.id.item_class_circle_more_comment, true);
                viewHolder.setText(R.id.item_class_circle_more_comment, ("查看" + item.getCommentNum() + "条评论"));
            } else {
                viewHolder.setVisible(R.id.item_class_circle_more_comment, false);
            }
        } else {
            viewHolder.setVisible(R.id.class_circle_comment_layout, false);
        }

        //赠花
        if (null != item.getSendFlowerUser()
                && item.getSendFlowerUser().size() != 0) {
            viewHolder.setVisible(R.id.class_circle_send_flower_layout, true);
            viewHolder.setOnClickListener(R.id.class_circle_send_flower_layout, new ItemClickListener(item, position));
            // The total comes from getSendFlowerUserNum, so it can exceed the avatars shown, which
            // setupAvatars caps at maxAvatars.
            viewHolder.setText(R.id.class_circle_send_flower_num, ("共" + item.getSendFlowerUserNum() + "人"));
            //初始化
            RecyclerView photoRecyclerView = (RecyclerView) viewHolder.getView(R.id.class_circle_send_flower_photo);
            // A fresh non-scrolling horizontal layout manager is built on every bind, so the strip
            // lays avatars out in one row that cannot be dragged.
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context);
            customLinearLayoutManager.setScrollEnabled(false);
            customLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            photoRecyclerView.setLayoutManager(customLinearLayoutManager);

            SendFlowerAdapter sendFlowerAdapter = new SendFlowerAdapter(context, R.layout.sub_send_flower_item, item.getSendFlowerUser());
            // The adapter actually set on the strip is the AvatarAdapter built inside
            // setupAvatars.
            setupAvatars(photoRecyclerView, item.getSendFlowerUser());
        } else {
            viewHolder.setVisible(R.id.class_circle_send_flower_layout, false);
        }

        TextView tvGrowup = (TextView) viewHolder.getView(R.id.item_class_circle_ctype_tv_grow_up_photo);
        // The button can only appear when displayMode is above 1. Then growUpAlbum 2 hides it, 1
        // shows a gray icon, and any other value shows a green icon.
        if (displayMode > 1) {
            int growUpAlbumState = item.getGrowUpAlbum();
            if (growUpAlbumState == 2) {
                tvGrowup.setVisibility(View.GONE);
            } else {
                tvGrowup.setVisibility(View.VISIBLE);
                if (growUpAlbumState == 1) {
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.hs_archive_gray);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tvGrowup.setCompoundDrawables(drawable1, null, null, null);
                } else {
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.hs_archive_green);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tvGrowup.setCompoundDrawables(drawable1, null, null, null);
                }

            }
        } else {
            tvGrowup.setVisibility(View.GONE);
        }

        // The click is set even when the button is hidden and forwards the post to onDeleteClick.
        tvGrowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(item);
                }
            }
        });
    }

    /**
     * Copies at most maxAvatars entries into a new list and installs a new AvatarAdapter. With 10
     * givers and maxAvatars 7, subList(0, 7) keeps the first 7; with 5 givers all 5 are copied.
     * Assumes the list is non-null, which the caller checks.
     */
    private void setupAvatars(RecyclerView recyclerView, List<CSendFlowerBean> sendFlowerBeanList) {
        List<CSendFlowerBean> avatarList = new ArrayList<>();
        if (sendFlowerBeanList.size() < maxAvatars) {
            avatarList.addAll(sendFlowerBeanList);
        } else {
            avatarList.addAll(sendFlowerBeanList.subList(0, maxAvatars));
        }
        recyclerView.setAdapter(new AvatarAdapter(context, R.layout.topic_vote_headimg_item, avatarList));
    }

    /**
     * Must be called before any row is clicked, because the click classes call the listener
     * directly.
     */
    public void setListener(CircleContentAdapter.CircleEventListener listener) {
        this.listener = listener;
    }

    /**
     * Changes which posts show the growth-album button, from the next bind onwards.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Handles long presses on the content text and reports them as onCommentClick for the captured
     * post.
     */
    private class ContentLongClickListener implements View.OnLongClickListener {
        private ClassCircleContentBean contentBean;

        public ContentLongClickListener(ClassCircleContentBean contentBean) {
            this.contentBean = contentBean;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tv_class_circle_content:
                    listener.onCommentClick(contentBean);
                    break;
            }
            return true;
        }
    }

    /**
     * One listener type serves several views and picks the callback by the clicked view's id.
     * Which fields are filled depends on the constructor. The view-taking form sets view and
     * position, used only by the flower branch. The two-argument form sets index. The one-argument
     * form leaves index at 0 and view null.
     */
    private class ItemClickListener implements View.OnClickListener {
        private ClassCircleContentBean contentBean;
        private View view;
        private int index;
        private int position;

        public ItemClickListener(View view, ClassCircleContentBean contentBean, int position) {
            this.view = view;
            this.contentBean = contentBean;
            this.position = position;
        }

        public ItemClickListener(ClassCircleContentBean contentBean) {
            this.contentBean = contentBean;
        }

        public ItemClickListener(ClassCircleContentBean contentBean, int position) {
            this.contentBean = contentBean;
            this.index = position;
        }

        @Override
        public void onClick(View v) {
            // Ids not listed here fall through without any callback.
            switch (v.getId()) {
                case R.id.ietm_main_mine_head:
                    listener.onAvatarClick(contentBean);
                    break;
                case R.id.iv_class_circle_moreoperate:
                    listener.onLikeLongClick(contentBean, index);
                    break;
                case R.id.ll_rootview:
                case R.id.tv_class_circle_content:
                    listener.onContentClick(contentBean, index);
                    break;
                case R.id.tv_class_circle_share:
                    listener.onLikeClick(contentBean);
                    break;
                case R.id.tv_class_circle_redflower:
                    // The flower branch passes the flower TextView captured at bind time and its
                    // position. Every other branch gets index or nothing.
                    listener.onItemClick(view, contentBean, position);
                    break;
                case R.id.class_circle_comment_layout:
                    listener.onDeleteLongClick(contentBean, index);
                    break;
                case R.id.class_circle_send_flower_layout:
                    listener.onMoreClick(contentBean, index);
                    break;
            }
        }
    }

    /**
     * Fills the flower strip, loading each giver's getText() value as an image URL, with
     * default_image as the placeholder and the fallback.
     */
    private class AvatarAdapter extends BaseRecyclerAdapter<CSendFlowerBean> {

        public AvatarAdapter(Context context, int layoutId, List<CSendFlowerBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, CSendFlowerBean item, int position) {
            holder.setImageUrl(R.id.main_gridview_item_img, item.getText(), true, R.drawable.default_image, R.drawable.default_image);
        }
    }
}
