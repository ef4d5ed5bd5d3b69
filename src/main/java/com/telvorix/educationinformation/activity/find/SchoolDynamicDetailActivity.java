/*
 * Shows one dynamic and its paged comments. readIntent reads the extras and asks the presenter for
 * the dynamic. showDynamic fills the header, stores the bean in dynamic and asks for comment page
 * 0, and showComments then builds or extends the adapter according to commentPage. The fields
 * dynamic, replyTarget and commentPage are shared by all the callbacks. Clicks do nothing until
 * dynamic is set, sendMessage posts a reply when replyTarget is set and a top-level comment
 * otherwise, and showDynamic and onCommentSent both reset commentPage to 0. The presenter reports
 * results and failures back through the ClassCircleView methods below.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseMvpBussActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.adapter.sub.ClassCircleCommentAdapter;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.component.functionboard.CommentUpKeyboard;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.empty.EmptyViewFactory;
import com.telvorix.educationinformation.presenter.ClassCirclePresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ClassCircleView;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情: one dynamic (text, photos or video, red flowers) with its comments; comment, reply,
 * like a comment, delete one's own comment, send a red flower. Extras: dynamicId, originType (1
 * school dynamics, 4 messages, 5 home page, 6 my dynamics) and position (the row of the list it
 * was opened from, one-based, handed back on the bus when a flower is sent).
 */
public class SchoolDynamicDetailActivity extends BaseMvpBussActivity implements ClassCircleView,
        View.OnClickListener, ClassCircleCommentAdapter.CommentActionListener, XRecyclerView.LoadListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Comment input bar whose edit text holds the draft; send sets keepShow to true, and it is set
     * back to false on success or failure.
     */
    private CommentUpKeyboard commentKeyboard;
    private RelativeLayout inputBoardLayout;
    /**
     * Inflated without a parent and added as the list's header, so the dynamic scrolls together
     * with its comments; the views from circleImages down to contentView are looked up inside it,
     * not in the activity layout.
     */
    private View headerView;
    private ClassCircleImage circleImages;
    private ImageView headAvatar;
    private TextView publishTimeView;
    private TextView contentTypeView;
    private TextView contentView;
    private LinearLayout commentBoard;
    private RelativeLayout voteRowLayout;
    private ImageView redFlowerButton;
    private TextView commentNumView;
    private TextView redFlowerNumView;
    private XRecyclerView commentList;
    private ClassCircleCommentAdapter commentAdapter;

    /**
     * Null until showDynamic runs, so onClick returns early until then; the flower, comment and
     * delete callbacks update the counts held in this bean.
     */
    private ClassCircleContentBean dynamic;
    /**
     * The comment being replied to, where null means the next send is a top-level comment; the
     * reply menu item sets it, and the comment board click and a successful send clear it.
     */
    private ClassCircleCommentContentBean replyTarget;
    /**
     * Set in readIntent to -1 when the extra is absent; it stays 0 when the intent has no extras
     * at all, because the field is then never assigned.
     */
    private int dynamicId;
    private int originType;
    private int position;
    /**
     * Zero-based index of the last requested comment page; showComments treats 0 as "replace the
     * list" rather than "append".
     */
    private int commentPage = 0;

    @NonNull
    public ClassCirclePresenter createPresenter() {
        return new ClassCirclePresenter(context);
    }

    /**
     * Narrows the base class presenter; the cast holds because createPresenter always builds a
     * ClassCirclePresenter.
     */
    private ClassCirclePresenter presenter() {
        return (ClassCirclePresenter) getPresenter();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_school_dynamic_detail);
        setTitleEnabled(true);
        setDateTitleEnabled(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        initDataToastViews();
        commentKeyboard = (CommentUpKeyboard) findViewById(R.id.input_operate_board);
        inputBoardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        headerView = LayoutInflater.from(context).inflate(R.layout.headview_schooldynamic_detail, null);
        circleImages = (ClassCircleImage) headerView.findViewById(R.id.cci_class_circle);
        headAvatar = (ImageView) headerView.findViewById(R.id.ietm_main_mine_head);
        publishTimeView = (TextView) headerView.findViewById(R.id.tv_class_circle_publishtime);
        contentTypeView = (TextView) headerView.findViewById(R.id.tv_class_circle_contenttype);
        contentView = (TextView) headerView.findViewById(R.id.tv_class_circle_content);
        commentBoard = (LinearLayout) findViewById(R.id.commend_board);
        voteRowLayout = (RelativeLayout) findViewById(R.id.rl_product_vote);
        redFlowerButton = (ImageView) findViewById(R.id.cb_send_redflower);
        commentNumView = (TextView) findViewById(R.id.commentnum);
        redFlowerNumView = (TextView) findViewById(R.id.tv_redflower_num);
        commentList = (XRecyclerView) findViewById(R.id.xr_show_comment);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        commentBoard.setOnClickListener(this);
        voteRowLayout.setOnClickListener(this);
        headAvatar.setOnClickListener(this);
        commentList.setLoadingListener(this);
        // Hides the bar's image button, so only text and emoji can be entered here.
        commentKeyboard.hideOrShowImgBtn(View.GONE);
        commentKeyboard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener() {
            @Override
            public void sendMessage() {
                // The text is trimmed first, so input of only spaces counts as empty, and the 300
                // limit applies to the trimmed length; 301 characters plus trailing spaces is
                // still rejected.
                String content = commentKeyboard.getEt_releasest_status().getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    CommonUtils.showShortToast(context, "请输入评论内容");
                } else if (content.length() > 300) {
                    CommonUtils.showShortToast(context, "最多输入300字");
                } else {
                    // Keeps the bar open while the request runs; onCommentSent and onCommentFailed
                    // both turn this off again.
                    commentKeyboard.setKeepShow(true);
                    // The last argument is true only when no reply target is set, that is, for a
                    // top-level comment.
                    presenter().sendComment(dynamic, replyTarget, content, replyTarget == null);
                }
            }

            // Left empty because the image button is hidden above.
            @Override
            public void OperateImgOnclick() {
            }
        });
    }

    @Override
    public void readIntent() {
        super.readIntent();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dynamicId = extras.getInt("dynamicId", -1);
            originType = extras.getInt("originType", 1);
            position = extras.getInt("position", 0);
        }
        titleText.setText("动态详情");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        // The header is added here, before showComments or showEmpty sets any adapter on the list.
        commentList.addHeaderView(headerView);
        showLoading();
        // Starts the load chain: the dynamic comes first, and its comments are requested later
        // from showDynamic.
        presenter().loadDynamic(dynamicId);
    }

    @Override
    public void onClick(View v) {
        // nothing works before the dynamic is shown
        if (dynamic == null) {
            return;
        }
        switch (v.getId()) {
            // Opens the input for a new top-level comment: it clears any reply target left over
            // from the reply menu, shows the bar and raises the soft keyboard.
            case R.id.commend_board:
                replyTarget = null;
                inputBoardLayout.setVisibility(View.VISIBLE);
                commentKeyboard.setVisibility(View.VISIBLE);
                commentKeyboard.getEt_releasest_status().requestFocus();
                commentKeyboard.showKeyboard(context);
                break;
            // Only asks the presenter to send a flower; the count and icon change later, when
            // updateFlowerCount is called.
            case R.id.rl_product_vote:
                presenter().sendFlower(dynamic);
                break;
            // Opens the sender's home page with the name, photo and id as extras.
            case R.id.ietm_main_mine_head:
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("name", dynamic.getSender());
                intent.putExtra("photo", dynamic.getSenderPhoto());
                intent.putExtra("type", 1);
                intent.putExtra("userid", dynamic.getSenderId());
                startActivity(intent);
                slideInFromRight();
                break;
        }
    }

    @Override
    public void showDynamic(ClassCircleContentBean bean) {
        // Stored first so that clicks work from here on; onRefresh and refreshDynamic replace it
        // with the newly loaded bean.
        dynamic = bean;
        GlideImageLoader.loadCenterCropImage(context, headAvatar, bean.getSenderPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // A null sender is shown as an empty string rather than as the text "null".
        contentTypeView.setText(bean.getSender() == null ? "" : bean.getSender());
        publishTimeView.setText(DateUtils.formatTime(bean.getStime()));
        if (StringUtil.isEmpty(bean.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(bean.getContent());
        }
        showCount(commentNumView, bean.getCommentNum());
        showCount(redFlowerNumView, bean.getSendFlowerUserNum());
        // The button is red only when the send flag is 1 and gray for every other value.
        redFlowerButton.setImageResource(bean.getSend() == 1 ? R.drawable.com_good_btn_red : R.drawable.com_good_btn_gray);
        if (bean.getRes() != null && bean.getRes().size() > 0) {
            circleImages.setVisibility(View.VISIBLE);
            // as in the feed: the first resource's resType decides, 2 a video, otherwise pictures
            if (bean.getRes().get(0).getResType() == 2) {
                circleImages.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
            } else {
                circleImages.seturls("class_circle_image", null, bean.getRes(), bean.getRes().size());
            }
        } else {
            circleImages.setVisibility(View.GONE);
        }
        // Comments restart at page 0 on every load of the dynamic, so a pull-to-refresh rebuilds
        // the list instead of appending to it.
        commentPage = 0;
        presenter().loadComments(dynamicId, commentPage);
    }

    /**
     * Caps and blanks counts: 1200 shows "999+", 5 shows "5", and 0 or a negative count shows
     * nothing.
     */
    private void showCount(TextView view, int count) {
        if (count > 999) {
            view.setText("999+");
        } else if (count > 0) {
            view.setText(count + "");
        } else {
            view.setText("");
        }
    }

    @Override
    public void showDynamicError() {
        CommonUtils.showShortToast(context, "该条数据不存在");
        // The comment board is hidden below, so no comment can be started on a dynamic that failed
        // to load.
        showErrorState(10002);
        commentBoard.setVisibility(View.GONE);
    }

    @Override
    public void showComments(List<ClassCircleCommentContentBean> comments) {
        // Page 0, or no adapter after showEmpty cleared it, builds a fresh adapter and ends the
        // pull refresh; later pages are appended and end the load-more.
        if (commentPage == 0 || commentAdapter == null) {
            commentAdapter = new ClassCircleCommentAdapter(context, R.layout.item_class_circle_comment, 1, comments);
            commentAdapter.setListener(this);
            commentList.setAdapter(commentAdapter);
            commentList.refreshComplete();
        } else {
            commentAdapter.addData(comments);
            commentAdapter.notifyDataSetChanged();
            commentList.loadMoreComplete();
        }
        // pages hold 20 comments
        if (comments.size() < 20) {
            // A short page ends paging: 12 comments on page 2 turns load-more off, while a full
            // page of 20 leaves it on.
            commentList.setNoMore(true);
        }
    }

    @Override
    public void showEmpty() {
        // Dropping the adapter makes the next showComments build a new one, even when commentPage
        // is above 0.
        commentAdapter = null;
        commentList.setAdapter(EmptyViewFactory.create(context, 3));
        commentList.refreshComplete();
    }

    @Override
    public void showNoMore() {
        commentList.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    @Override
    public void showError() {
        // A failed first page shows the empty view. A failed later page steps commentPage back so
        // the next load-more asks for the same page: if page 3 fails, commentPage returns to 2 and
        // the next onLoadMore requests 3 again.
        if (commentPage == 0) {
            showEmpty();
        } else {
            commentPage--;
            commentList.loadMoreComplete();
            CommonUtils.showShortToast(context, "加载失败");
        }
    }

    @Override
    public void updateFlowerCount(ClassCircleContentBean bean, int count) {
        // Adds one to the bean's count locally instead of reloading the dynamic, then turns the
        // button red.
        bean.setSendFlowerUserNum(bean.getSendFlowerUserNum() + 1);
        showCount(redFlowerNumView, bean.getSendFlowerUserNum());
        redFlowerButton.setImageResource(R.drawable.com_good_btn_red);
        // the school dynamics list marks its row as flowered too
        if (originType == 1) {
            // For other origin types nothing is posted on the bus.
            RxBus.get().post("SCHOOL_DY_FLOWER_REFRESH", position);
        }
    }

    @Override
    public void onCommentDeleted() {
        // The guard keeps the count from going below zero when it is already 0.
        if (dynamic.getCommentNum() > 0) {
            dynamic.setCommentNum(dynamic.getCommentNum() - 1);
        }
        showCount(commentNumView, dynamic.getCommentNum());
    }

    @Override
    public void refreshDynamic() {
        presenter().loadDynamic(dynamicId);
    }

    @Override
    public void onCommentSent() {
        // Returns the bar to its idle state: no reply target, keepShow off, empty text, and both
        // keyboard and bar hidden.
        replyTarget = null;
        commentKeyboard.setKeepShow(false);
        commentKeyboard.getEt_releasest_status().setText("");
        commentKeyboard.hideKeyboard(context);
        inputBoardLayout.setVisibility(View.GONE);
        // Counts the new comment locally, then reloads the comments from page 0 so the new one
        // shows in the list.
        dynamic.setCommentNum(dynamic.getCommentNum() + 1);
        showCount(commentNumView, dynamic.getCommentNum());
        commentPage = 0;
        presenter().loadComments(dynamicId, commentPage);
    }

    @Override
    public void onCommentFailed() {
        // The draft text and the reply target are kept, so the user can send again.
        commentKeyboard.setKeepShow(false);
        CommonUtils.showShortToast(context, "发表评论失败");
    }

    @Override
    public void onRefresh() {
        // Reloads the dynamic; showDynamic then resets commentPage and reloads the comments.
        presenter().loadDynamic(dynamicId);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; showError steps it back if the request fails.
        commentPage++;
        presenter().loadComments(dynamicId, commentPage);
    }

    @Override
    public void onRootClick(final ClassCircleCommentContentBean comment) {
        ArrayList<String> items = new ArrayList<String>();
        // The delete item is offered only for the logged-in teacher's own comments, found by
        // comparing sender id with teacher id.
        if (comment.getSenderId() == loginTeacher.getTeacherid()) {
            items.add("删除此评论");
        }
        items.add("回复此评论");
        items.add("复制此评论");
        StringPopup menu = new StringPopup(context, items);
        menu.showAtLocation(commentList, Gravity.BOTTOM, 0, 0);
        menu.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int index) {
                // Items are matched by text, not by index, because the optional delete item shifts
                // the rest: index 0 is "delete" on one's own comment and "reply" on anyone else's.
                if (items.get(index).endsWith("回复此评论")) {
                    replyTarget = comment;
                    inputBoardLayout.setVisibility(View.VISIBLE);
                    commentKeyboard.setVisibility(View.VISIBLE);
                    // The hint names the comment's sender, and the next send goes out as a reply
                    // to replyTarget.
                    commentKeyboard.getEt_releasest_status().setHint("回复" + comment.getSender() + ":");
                    commentKeyboard.getEt_releasest_status().requestFocus();
                } else if (items.get(index).endsWith("复制此评论")) {
                    StringUtil.copyToClipboard(comment.getContent(), context);
                    CommonUtils.showShortToast(context, "该评论内容复制到剪切板");
                } else if (items.get(index).endsWith("删除此评论")) {
                    // The shown count is lowered later, in onCommentDeleted, not here.
                    presenter().deleteComment(comment);
                }
            }
        });
    }

    @Override
    public void onContentClick(ClassCircleCommentContentBean comment) {
        // Opens the commenter's home page with the same extras the header avatar uses.
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("name", comment.getSender());
        intent.putExtra("photo", comment.getSenderPhoto());
        intent.putExtra("type", 1);
        intent.putExtra("userid", comment.getSenderId());
        startActivity(intent);
        slideInFromRight();
    }

    @Override
    public void onGoodClick(ClassCircleCommentContentBean comment, TextView replyView, ImageView goodIconView) {
        // The row's reply and icon views are passed along so the like result can be shown in that
        // row.
        presenter().likeComment(dynamic, comment, replyView, goodIconView);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji are typed into the comment bar's edit text.
        EmojiconsFragment.input(commentKeyboard.getEt_releasest_status(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace deletes from that same edit text.
        EmojiconsFragment.backspace(commentKeyboard.getEt_releasest_status());
    }
}
