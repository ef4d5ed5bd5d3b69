/*
 * Shows one topic production post and lets the user vote, comment, reward and share it. The header
 * (author, text, images or video, vote heads and counts) scrolls above a paged comment list, with
 * an input board for writing comments. readIntent reads the ids, registers two RxBus listeners and
 * asks TopicDetailPresenter for the detail; showTopicInfo fills the header and then requests
 * comment page commentPage. The result comes back through onCommentsLoaded, onCommentListEmpty or
 * onCommentListError. Votes, gifts, comments and deletion update topicInfo and the count views
 * locally, then post RxBus events keyed by originType and position so the opening screen can
 * refresh its row. Rewards need the gift list and balance fetched by loadTopicDetail.
 */
package com.telvorix.educationinformation.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseMvpBussActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.adapter.sub.ClassCircleCommentAdapter;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.VoteBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.CustomGridRecycle.CustomGridPop;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.component.functionboard.CommentUpKeyboard;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.empty.EmptyViewFactory;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.presenter.TopicDetailPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.TopicDetailView;
import com.umeng.analytics.MobclickAgent;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 话题作品详情页面
 */

public class TopicProductionDetailActivity extends BaseMvpBussActivity implements
        View.OnClickListener,View.OnLongClickListener, PlatformActionListener, ClassCircleCommentAdapter.CommentActionListener, CustomGridPop.SendListener,
        XRecyclerView.LoadListener, BaseFragment.FragmentCallBack,TopicDetailView,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private CommentUpKeyboard commentKeyboard;  //文字和表情输入替换部件
    private KProgressHUD progressHud;
    private LinearLayout topicDaysLayout;   //打卡天数
    private ImageView redFlowerButton;
    private LinearLayout commentBoard;
    private ImageView voteImage;
    /**
     * Created in onSend when the balance is below the gift price; its button dismisses it and
     * opens the wallet screen.
     */
    private Dialog insufficientDialog;
    /**
     * Shown by onSend before a gift request. GiftSendCallback dismisses it on both success and
     * failure.
     */
    private Dialog loadingDialog;
    /**
     * Kept in a field so the confirm button's listener, created before the dialog exists, can
     * dismiss it.
     */
    private Dialog deleteConfirmDialog;
    /**
     * Filled from the gift list total and then from the balance returned after a successful gift.
     * It is 0 until the gift list arrives, so any gift priced above zero opens the
     * insufficient-balance dialog before then.
     */
    private int balance;    //余额
    /**
     * Stored by onSend because the gift response only returns the new balance; GiftSendCallback
     * adds this value to voteSum and posts it to the opener.
     */
    private int pendingGiftValue;   //准备送出的礼物价格
    private TextView commentNumView;
    private TextView redFlowerNumView;
    private TextView voteNumView;
    private TextView publishTimeView;
    private TextView contentTypeView;
    private TextView contentView;
    private LinearLayout shareCommunityLayout;
    private LinearLayout shareWechatLayout;
    private LinearLayout shareDynamicLayout;
    private LinearLayout shareMomentLayout;
    private LinearLayout flowerGiveLayout;
    private TextView topicDaysView; //打卡天数
    private CircleImageView headAvatar;
    /**
     * Caps voteList: a vote list of 7 or more entries shows only its first 7 heads.
     */
    private int maxVoteHeads = 7; //头像显示的数目
    private RelativeLayout commentRowLayout;
    private RelativeLayout voteRowLayout;
    private RelativeLayout inputBoardLayout;
    private TextView cremeTagView;
    private View headerView;
    private XRecyclerView commentList;  //评论列表
    private ClassCircleImage circleImages;
    private ClassCircleCommentAdapter commentAdapter;
    private VoteHeadAdapter voteHeadAdapter; //点赞头像适配器
    private RecyclerView voterRecycler;
    private ArrayList<String> commentMenuItems; //自己发的说说的菜单
    private ArrayList<String> replyMenuItems;    //回复评论的菜单
    /**
     * Null until showTopicInfo runs. onClick ignores clicks while it is null, but the bus
     * listeners, menus and callbacks read it directly.
     */
    private TopicInfoBean topicInfo;    //说说的实体
    /**
     * Backing list of VoteHeadAdapter. It is cleared and refilled in place, and the adapter is
     * then notified, rather than being replaced.
     */
    private List<VoteBean> voteList;
    private int topicId;    //话题id
    private int productionId;   //说说id
    /**
     * Zero-based comment page. Page 0 replaces the list and later pages append to it. onLoadMore
     * increments it before the request, and onCommentListError steps it back when a later page
     * fails.
     */
    private int commentPage = 0;
    /**
     * When it equals 1, showTopicInfo opens the input board and focuses the comment field after
     * filling the header.
     */
    private int showKeyboardOnLoad = -1;
    /**
     * Code for the screen that opened this one, read from the intent with default 1. It selects
     * the RxBus topic for vote and delete events: 0 or 1 for one group of topics, and 5, 6 or 9
     * for the others.
     */
    private int originType;
    /**
     * Row index in the opener's list, default 0, sent back inside every RxBus payload so the
     * opener knows which row to update.
     */
    private int position;
    /**
     * Set only by a GiftListCallback response with code 10000. The reward menu item opens the gift
     * popup only when this is non-empty.
     */
    private List<DsBean> giftList;
    private CustomGridPop giftPopup;
    /**
     * Registered in readIntent and unregistered in onDestroy under the same key; the two keys must
     * stay identical.
     */
    private Observable<String> deleteCommentSubscriber;
    private Observable<String> flowerRefreshSubscriber;

    /**
     * Null means the next comment is a root comment. replyToComment sets it, and the comment board
     * click and onCommentSent clear it.
     */
    private ClassCircleCommentContentBean replyTarget = null;

    @NonNull
    public BasePresenter initPresenter() {
        // getPresenter results are cast to TopicDetailPresenter throughout, so createPresenter
        // must keep returning that type.
        return createPresenter();
    }

    public CommentUpKeyboard getCommentKeyboard() {
        return commentKeyboard;
    }

    @NonNull
    public TopicDetailPresenter createPresenter(){
        return new TopicDetailPresenter(this.context);
    }

    @Override
    public void initLayout() {
        // The activity layout holds the comment list, the input board and the bottom bar. The
        // post's own views are inflated separately into headerView.
        setContentView(R.layout.activity_school_dynamic_detail);

        // Assigned before any view work, because the dialogs, inflater and toasts below all use
        // context.
        context = this;
        setTitleEnabled(true);
        setDateTitleEnabled(false);

    }

    @Override
    public void initViews() {
        super.initViews();

        initDataToastViews();

        // Blocking dialog used only while a gift request is in flight.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");

        //评论列表整体
        commentKeyboard = (CommentUpKeyboard) findViewById(R.id.input_operate_board);
        inputBoardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        // Inflated without a parent and attached as the list header in readIntent, so the post
        // body scrolls together with the comments.
        headerView = LayoutInflater.from(context).inflate(R.layout.headview_schooldynamic_detail, null);//头布局
        circleImages = (ClassCircleImage) headerView.findViewById(R.id.cci_class_circle);//图片
        headAvatar = (CircleImageView) headerView.findViewById(R.id.ietm_main_mine_head);
        publishTimeView = (TextView) headerView.findViewById(R.id.tv_class_circle_publishtime);
        contentTypeView = (TextView) headerView.findViewById(R.id.tv_class_circle_contenttype);
        contentView = (TextView) headerView.findViewById(R.id.tv_class_circle_content);
        voteNumView = (TextView) headerView.findViewById(R.id.tv_vote_num);

        topicDaysLayout = (LinearLayout) headerView.findViewById(R.id.iv_class_circle_topic);
        topicDaysView = (TextView) headerView.findViewById(R.id.iv_class_circle_topic_days);
        cremeTagView = (TextView)  headerView.findViewById(R.id.j_text);
        shareCommunityLayout = (LinearLayout) headerView.findViewById(R.id.ll_share_community);
        shareWechatLayout = (LinearLayout) headerView.findViewById(R.id.ll_share_wechat);
        shareDynamicLayout = (LinearLayout) headerView.findViewById(R.id.ll_share_dynamic);
        shareMomentLayout = (LinearLayout) headerView.findViewById(R.id.ll_share_wechat_moment);
        flowerGiveLayout = (LinearLayout) headerView.findViewById(R.id.ll_red_flower_give);

        voterRecycler = (RecyclerView) headerView.findViewById(R.id.xr_show_voter);//点赞的头像列表
        voteImage = (ImageView) 	headerView.	findViewById(R.id.image_vote);
        // From here on the views are looked up in the activity layout, not in headerView.
        commentBoard = (LinearLayout) findViewById(R.id.commend_board);

        commentRowLayout = (RelativeLayout) findViewById(R.id.rl_product_comment);
        voteRowLayout = (RelativeLayout) findViewById(R.id.rl_product_vote);

        //点赞的小红花按钮
        redFlowerButton = (ImageView) 	findViewById(R.id.cb_send_redflower);
        //评论次数
        commentNumView=(TextView) 	findViewById(R.id.commentnum);
        //点赞数量
        redFlowerNumView = (TextView) 	findViewById(R.id.tv_redflower_num);
        commentList = (XRecyclerView) 	findViewById(R.id.xr_show_comment);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        flowerGiveLayout.setOnClickListener(this);
        shareDynamicLayout.setOnClickListener(this);
        shareMomentLayout.setOnClickListener(this);
        shareWechatLayout.setOnClickListener(this);
        shareCommunityLayout.setOnClickListener(this);
        commentBoard.setOnClickListener(this);
        // The title bar's second button opens the more menu through the common_title_btn2 case in
        // onClick.
        titleButton2Image.setOnClickListener(this);
        headAvatar.setOnClickListener(this);
        // Pull-to-refresh calls onRefresh and reaching the end calls onLoadMore.
        commentList.setLoadingListener(this);
        voteRowLayout.setOnClickListener(this);
        commentRowLayout.setOnClickListener(this);  //浮动的评论按钮
        // The comment board here accepts text and emoji only, so its image button is hidden.
        commentKeyboard.hideOrShowImgBtn(View.GONE);

        //发送评论
        commentKeyboard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener() {
            @Override
            public void sendMessage() {
                // Set before validation, so it stays true even when a toast rejects the text.
                // onCommentSent and onCommentFailed set it back to false.
                commentKeyboard.setKeepShow(true);
                // The text is trimmed before every check, so text made only of spaces counts as
                // empty and shows the enter-content toast.
                if (!StringUtil.isEmpty(commentKeyboard.getEt_releasest_status().getText().toString().trim())) {
                    // The limit applies to the trimmed length. For example, 300 characters are
                    // sent and 301 are rejected.
                    if (commentKeyboard.getEt_releasest_status().getText().toString().trim().length() > 300) {
                        CommonUtils.showToast(context, "最多输入300字");
                    } else if (commentKeyboard.getEt_releasest_status().getText().toString().trim().contains("€")) {
                        CommonUtils.showToast(context, "请不要输入€符号");
                    } else {
                        // The progress HUD stays up until the presenter calls back onCommentSent
                        // or onCommentFailed.
                        progressHud.show();
                        sendComment();  //发送评论
                    }
                } else {
                    CommonUtils.showToast(context, "请输入评论内容");
                }
            }

            @Override
            public void OperateImgOnclick() {

            }
        });
        //点击输入框以外的区域时收起键盘
        inputBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches above this line close the board. For example, a 1920 px screen with an
                // 800 px keyboard and 50 dp at density 3 (150 px) gives 970, so a touch at y 500
                // closes the board and one at y 1200 does not. getY is measured relative to
                // inputBoardLayout.
                int height = DateUtils.getScreenHeight(context)
                        - commentKeyboard.getKeyboardhight()
                        - CommonUtils.dpToPx(context, 50.0F);
                if (event.getY() < height) {
                    inputBoardLayout.setVisibility(View.GONE);
                    commentKeyboard.hideKeyboard(context);
                }
                // Returning false leaves the touch unconsumed, so normal handling of the touch
                // continues.
                return false;
            }
        });

    }

    @Override
    public void readIntent() {
        super.readIntent();
        // Created before the detail request, because showTopicInfo and onFlowerSent clear and
        // refill it.
        voteList = new ArrayList<>();   //点赞列表

        Intent intent = getIntent();
        if (intent!= null && intent.getExtras() != null){
            Bundle bundle = intent.getExtras();
            // Missing ids default to -1, and -1 is still passed to loadDetail and loadTopicList.
            productionId = bundle.getInt("productionId", -1);
            topicId = bundle.getInt("topicId", -1);
            originType = intent.getExtras().getInt("originType", 1);
            position = intent.getExtras().getInt("position", 0);

            // cremeTagView lives in headerView, so this relies on initViews having run before
            // readIntent.
            if (getIntent()!=null && 1==getIntent().getIntExtra("isCream", 0) ){
                cremeTagView.setVisibility(View.VISIBLE);
            }else{
                cremeTagView.setVisibility(View.GONE);
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends the first role name of the logged-in teacher with the analytics event, which
        // requires getRoles to be non-empty.
        map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(context, "post_detail_enter", map);
        titleText.setText("贴子详情");
        titleButton2Image.setVisibility(View.VISIBLE);
        titleButton2Image.setImageResource(R.drawable.com_more_btn_gray);
        // Sharing into the dynamic feed is offered here, while the community share entry is
        // hidden.
        shareDynamicLayout.setVisibility(View.VISIBLE);
        shareCommunityLayout.setVisibility(View.GONE);
        progressHud = CommonUtils.createProgressHud(context, "请稍候...");
        // Vote heads lie in one horizontal row with scrolling turned off, so only heads that fit
        // are seen.
        CustomLinearLayoutManager voteLayoutMgr = new CustomLinearLayoutManager(context);
        voteLayoutMgr.setScrollEnabled(false);
        voteLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        voterRecycler.setLayoutManager(voteLayoutMgr);
        voteImage.setImageResource(R.drawable.com_good_btn_red);//小红花
        //评论
        LinearLayoutManager commentLayoutMgr = new LinearLayoutManager(context);
        commentLayoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        // Attaching headerView to the comment list puts the post body at position 0 above every
        // comment.
        commentList.addHeaderView(headerView);
        commentList.setLayoutManager(commentLayoutMgr);
        //加载页面
        showLoading();

        //获得详情
        ((TopicDetailPresenter) getPresenter()).loadDetail(productionId);

        // Each event lowers commentCount by one, but only when it is above 0. The view shows an
        // empty string at 0 and "999+" above 999. For example, 1 becomes 0 and shows nothing, and
        // 1001 becomes 1000 and still shows "999+".
        deleteCommentSubscriber = RxBus.get().register("PRODUCTION_DELETE_COMMENT", String.class); //删除自己的评论
        deleteCommentSubscriber.subscribe(new Consumer<String>() {
            @Override
            public void accept(String myComment) throws Exception {
                // Reads topicInfo, which showTopicInfo sets.
                if (topicInfo.getCommentCount() > 0) {
                    topicInfo.setCommentCount(topicInfo.getCommentCount() - 1);
                    if (topicInfo.getCommentCount() > 999) {
                        commentNumView.setText("999+");
                    } else {
                        commentNumView.setText(topicInfo.getCommentCount() > 0 ? topicInfo.getCommentCount() + "" : "");
                    }
                }
            }
        });

        // An empty payload is treated as the current user's own vote and passed to
        // onFlowerSent(0). A numeric payload is a flower amount added to voteSum and forwarded to
        // the opener.
        flowerRefreshSubscriber = RxBus.get().register("PRODUCTION_DY_FLOWER_REFRESH", String.class);
        flowerRefreshSubscriber.subscribe(new Consumer<String>() {
            @Override
            public void accept(String voteSum) throws Exception {

                if (StringUtil.isEmpty(voteSum)){
                    onFlowerSent(0);
                } else {

                    // Integer.parseInt throws NumberFormatException out of accept for a
                    // non-numeric payload. For example, voteSum 998 plus payload "5" gives 1003,
                    // so redFlowerNumView shows "999+".
                    topicInfo.setVoteSum(topicInfo.getVoteSum() + Integer.parseInt(voteSum));
                    voteNumView.setText("共" + CommonUtils.formatCount(topicInfo.getVoteSum()) + "赞");
                    if (topicInfo.getVoteSum() > 999) {
                        redFlowerNumView.setText("999+");
                    } else if (topicInfo.getVoteSum() > 0) {
                        redFlowerNumView.setText(topicInfo.getVoteSum() + "");
                    }

                    // This payload has three parts. For origin 1 at position 4 with payload "5" it
                    // posts "1,4,5", unlike the four-part payload that onFlowerSent posts.
                    if (originType == 0 || originType == 1){
                        RxBus.get().post("PRODUCTION_FLOWER_REFRESH", originType + "," + position + "," + voteSum);
                    } else if (originType == 9){
                        RxBus.get().post("HOME_PRODUCTION_FLOWER_REFRESH", position + "," + voteSum);
                    }
                }
            }
        });

        // Starts the gift list and balance request alongside the detail request.
        loadTopicDetail();
    }

    /**
     * Despite its name, this fetches the reward gift list and the current balance, not the topic
     * detail. Both userId and groupId carry the user id, and GiftListCallback stores the result.
     */
    public void loadTopicDetail() {
        HashMap map = new HashMap<>();
        map.put("userId", loginTeacher.getUsersid() + "");
        map.put("groupId", loginTeacher.getUsersid() + "");
        Call<DsData> giftListCall = retrofit.create(EducationApi.class).getRewardGifts(map);
        giftListCall.enqueue(new GiftListCallback());
    }

    @Override
    public void onClick(View v) {
        // Every branch reads topicInfo, so clicks before the detail has loaded, or after
        // onTopicNotFound, do nothing.
        if(topicInfo != null) {
            switch (v.getId()) {
                //更多菜单
                case R.id.common_title_btn2:
                    showTopicMenu();
                    break;
                //评论框
                case R.id.commend_board:
                    // Clearing replyTarget makes the next send a root comment, even if a reply was
                    // started earlier and never sent.
                    replyTarget = null;
                    commentKeyboard.showKeyboard(context);
                    inputBoardLayout.setVisibility(View.VISIBLE);
                    getCommentKeyboard().getEt_releasest_status().requestFocus();   //评论框显示
                    break;
                //点赞
                case R.id.rl_product_vote:
                    ((TopicDetailPresenter)getPresenter()).likeTopic(topicInfo);
                    break;
                //分享到班级圈
                case R.id.ll_share_dynamic:
                    // The share screen receives the whole bean as a Serializable together with
                    // flag 1.
                    Intent intent = new Intent(context,ShareTopicPruActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("topicbean",topicInfo);
                    bundle1.putInt("flag",1);
                    intent.putExtras(bundle1);
                    context.startActivity(intent);
                    slideInFromRight();
                    break;
                //分享到微信
                case R.id.ll_share_wechat:
                    shareToWechat();
                    break;
                //分享到朋友圈
                case R.id.ll_share_wechat_moment:
                    shareToWechatMoments();
                    break;
                //赠送小红花
                case R.id.ll_red_flower_give:
                    // Opens the vote contribution board inside ContentActivity, passing origin
                    // type 2 and position 0 rather than this screen's own values.
                    Intent intent2 = new Intent(context, ContentActivity.class);
                    intent2.putExtra("key_title", "点赞贡献榜");
                    intent2.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");//点赞贡献榜列表
                    intent2.putExtra("originType", 2);
                    intent2.putExtra("position", 0);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("TopicInfoBean", topicInfo);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
                //用户头像
                case R.id.ietm_main_mine_head:
                    // Opens the author's home page with the author's name, photo and user id plus
                    // this post's topic and production ids.
                    Intent toUserInfoIntent = new Intent(context, HomePageActivity.class);
                    toUserInfoIntent.putExtra("name", topicInfo.getUserName());
                    toUserInfoIntent.putExtra("photo", topicInfo.getUserphotoPath());
                    toUserInfoIntent.putExtra("type", 3);
                    toUserInfoIntent.putExtra("topicId", topicInfo.getTopicId());
                    toUserInfoIntent.putExtra("produceId", topicInfo.getProductionID());
                    toUserInfoIntent.putExtra("userid",topicInfo.getUserId());
                    startActivity(toUserInfoIntent);
                    // The slide animation runs after startActivity, so it applies to this
                    // transition.
                    slideInFromRight();
            }
        }
    }

    @Override
    public void showTopicInfo(TopicInfoBean topicInfoBean) {
        // Stored first, because every later handler reads the fields of topicInfo.
        this.topicInfo = topicInfoBean;
        GlideImageLoader.loadCenterCropImage(this.getApplicationContext(),
                headAvatar, topicInfoBean.getUserphotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        contentTypeView.setText(topicInfoBean.getUserName() == null?"":topicInfoBean.getUserName());
        publishTimeView.setText(DateUtils.formatTime(topicInfoBean.getAddTime())   );
        // Counts are written only when above 0, so a zero count leaves the view's existing text.
        // For example, 1500 shows "999+" and 12 shows "12".
        if ( topicInfoBean.getCommentCount() > 999) {
            commentNumView.setText("999+");
        }else if (topicInfoBean.getCommentCount() > 0) {
            commentNumView.setText(topicInfoBean.getCommentCount()+"");
        }
        if (topicInfoBean.getVoteSum() > 999){
            redFlowerNumView.setText("999+");
        } else if (topicInfoBean.getVoteSum() >0){
            redFlowerNumView.setText(topicInfoBean.getVoteSum()+"");
        }

        // Only topic type 2 shows the target-days badge, for example "21天". Other types leave the
        // badge's visibility as it was.
        if ( 2 == topicInfoBean.getTopicType()){
            topicDaysLayout.setVisibility(View.VISIBLE);
            topicDaysView.setText(topicInfoBean.getTargetDays()+"天");
        }
        // TextUtils.isEmpty already covers both null and "". When the body is empty the whole text
        // view is hidden, even if a title exists.
        if (TextUtils.isEmpty(topicInfoBean.getDnamicInfo()) ||"".equals(topicInfoBean.getDnamicInfo())) {
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);

            StringBuilder builder = new StringBuilder();
            if (!StringUtil.isEmpty(topicInfoBean.getTopicTitle())){
                builder.append("#"+topicInfoBean.getTopicTitle()+"#");
            }
            if (!StringUtil.isEmpty(topicInfoBean.getDnamicInfo())){
                builder.append(topicInfoBean.getDnamicInfo());
            }

            // Trimming drops leading and trailing whitespace from the combined title and body, so
            // the title, when present, still starts at index 0.
            String topicDy=builder.toString().trim();

            // With no title the text is the content alone. When nothing is left after trimming,
            // no spans are set and contentView keeps whatever text it had before.
            if (topicDy.length() > 0) {
                SpannableString ssb = new SpannableString(topicDy);
                // A titled text starts with "#", and "#" plus the title plus "#" is the title
                // length + 2, so both spans cover exactly that prefix. For example, the title "读书"
                // gives the range 0..4 over "#读书#", and the body text after it keeps its normal
                // colour.
                if (!StringUtil.isEmpty(topicInfoBean.getTopicTitle())) {
                    ssb.setSpan(new TopicTitleSpan(topicInfoBean), 0, topicInfoBean.getTopicTitle().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_1)), 0, topicInfoBean.getTopicTitle().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(ssb);
            }
        }
        //是否已点赞
        if (topicInfoBean.getIsvote() == 1) {
            redFlowerButton.setImageResource(R.drawable.com_good_btn_red);
        } else {
            redFlowerButton.setImageResource(R.drawable.com_good_btn_gray);
        }
        // A long press on the text runs onLongClick, which copies only the body, without the
        // "#title#" prefix.
        contentView.setOnLongClickListener(this);

        // The header line always shows the formatted total, while redFlowerNumView caps its
        // display at "999+".
        voteNumView.setText("共" + CommonUtils.formatCount(topicInfoBean.getVoteSum())+ "赞");

        LogUtils.logError("展示图片集llllllllllll");
        // The bean is set on the image widget before any URL list, for the widget's own use.
        circleImages.setTopicInfoBean(topicInfoBean);
        //图片
        if (topicInfoBean.getPhotoList().size() > 0){
            circleImages.setVisibility(View.VISIBLE);
            if (topicInfoBean.getPhotoList().size() < 10 ) {
                circleImages.seturls("class_circle_image", null, topicInfoBean.getPhotoList(),
                        topicInfoBean.getPhotoList().size());
            } else {
                circleImages.setMorePicUrls(topicInfoBean.getPhotoList());
            }
            circleImages.setIsLoadmorepic(1);
        } else if(topicInfoBean.getVideoList().size() > 0 ){
            circleImages.setVisibility(View.VISIBLE);
            circleImages.seturls("class_circle_vedio", topicInfoBean.getVideoList().get(0).getPath(), topicInfoBean.getVideoList(), 0);

        } else{
            circleImages.setVisibility(View.GONE);
        }
        //先清空在装入
        voteList.clear();
        // A null or empty vote list hides the contribution-board entry. Otherwise up to
        // maxVoteHeads heads are copied, so 3 votes show 3 heads and 10 votes give subList(0, 7)
        // and show 7.
        if (null != topicInfoBean.getVoteList() && topicInfoBean.getVoteList().size() > 0) {
            LogUtils.logError("展示送花头像集llllllllllll");

            if (topicInfoBean.getVoteList().size() < maxVoteHeads) {
                voteList.addAll(topicInfoBean.getVoteList());
            } else {
                voteList.addAll(topicInfoBean.getVoteList().subList(0, maxVoteHeads));
            }
            if (topicInfoBean.getVoteList().size() > 0){
                voterRecycler.setVisibility(View.VISIBLE);
            }

            // The adapter is created once over voteList, and later refreshes only notify it.
            if (voteHeadAdapter == null) {
                voteHeadAdapter = new VoteHeadAdapter(context, R.layout.topic_vote_headimg_item, voteList);
                voterRecycler.setAdapter(voteHeadAdapter);
            } else {
                voteHeadAdapter.notifyDataSetChanged();
            }
        }else{
            flowerGiveLayout.setVisibility(View.GONE);
        }

        ((TopicDetailPresenter)getPresenter()).loadTopicList(productionId, topicId, commentPage);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard when it is hidden.
        if (showKeyboardOnLoad == 1) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputBoardLayout.setVisibility(View.VISIBLE);
            commentKeyboard.setKeepShow(true);
            commentKeyboard.setFocusable(true);
            commentKeyboard.getEt_releasest_status().requestFocus();
        }
    }

    @Override
    public void onTopicNotFound() {
        // Shows error state 10002 and hides the more button and the comment board, so the page
        // keeps no entry points that need topicInfo.
        CommonUtils.showToast(context, "该条数据不存在");
        showErrorState(10002);
        titleButton2Image.setVisibility(View.INVISIBLE);
        commentBoard.setVisibility(View.GONE);
    }

    @Override
    public void onCommentListEmpty() {
        // On page 0 the list gets the empty-view adapter; on later pages the list only stops
        // offering more. Unlike onCommentListError, commentPage is not stepped back here.
        if (commentPage == 0) {
            commentList.setAdapter(EmptyViewFactory.create(context, 3));
            commentList.refreshComplete();
        } else {
            commentList.setNoMore(true);
            CommonUtils.showToast(context, "数据加载完毕");
        }
    }

    @Override
    public void onCommentListError() {
        // On page 0 a failure also shows the empty view.
        if (commentPage == 0) {
            commentList.setAdapter(EmptyViewFactory.create(context, 3));
            commentList.refreshComplete();
        } else {
            // Stepping back lets the next pull-up ask for the same page again. For example, page 2
            // fails, commentPage returns to 1, and the next onLoadMore requests 2 again.
            commentPage--;
            commentList.loadMoreComplete();
            CommonUtils.showToast(context, "加载失败");
        }
    }

    @Override
    public void onCommentsLoaded(List<ClassCircleCommentContentBean> comments) {
        // Pages hold 20 comments, and a page with fewer than 20 is treated as the last one.
        if (commentPage == 0) {
            commentList.refreshComplete();
            // Because commentAdapter is reset just before, a non-empty first page builds a new
            // ClassCircleCommentAdapter and sets it on the list, dropping earlier rows.
            commentAdapter = null;
            if (comments != null && comments.size() > 0) {
                hideLoading();

                if (commentAdapter == null) {
                    commentAdapter = new ClassCircleCommentAdapter(context, R.layout.item_class_circle_comment, 2, comments);
                    commentList.setAdapter(commentAdapter);

                }else{
                    commentAdapter.clear();
                    commentAdapter.addData(comments);
                    commentAdapter.notifyDataSetChanged();
                    commentList.refreshComplete();
                }
                // For example, 12 comments on page 0 mark the list finished, while exactly 20 keep
                // load-more enabled.
                if (comments.size() < 20) {
                    commentList.setNoMore(true);
                    CommonUtils.showToast(context, "数据加载完毕");
                }
            } else {
                if (commentPage == 0) {
                    commentList.setAdapter(EmptyViewFactory.create(context, 3));
                    commentList.refreshComplete();
                } else {
                    CommonUtils.showToast(context, "加载失败");
                }
            }

        } else {
            // Later pages append to the adapter built for page 0. Exactly 20 comments finish the
            // load-more spinner, and 5 comments end paging with a toast.
            if (comments != null && comments.size() > 0) {
                if (comments.size() >= 20) {
                    commentList.loadMoreComplete();
                } else {
                    commentList.setNoMore(true);
                    CommonUtils.showToast(context, "数据加载完毕");
                }
                commentAdapter.addData(comments);
                commentAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showToast(context, "数据加载完毕");
            }
        }
        // The listener is set again after each load, so taps on comments reach onContentClick,
        // onGoodClick and onRootClick.
        if (commentAdapter != null) {
            commentAdapter.setListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Copies only the body text, without the topic title shown in front of it.
        StringUtil.copyToClipboard(topicInfo.getDnamicInfo(), context);

        CommonUtils.showToast(context, "内容已复制到剪切板");
        return true;
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Reloading the detail rebuilds the header, and showTopicInfo then requests page 0 of the
        // comments again.
        commentPage = 0;
        ((TopicDetailPresenter)getPresenter()).loadDetail(productionId);
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        // The page is incremented before the request; onCommentListError steps it back if the page
        // fails.
        commentPage++;
        ((TopicDetailPresenter)getPresenter()).loadTopicList(productionId, topicId, commentPage);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the comment EditText at the cursor.
        EmojiconsFragment.input(commentKeyboard.getEt_releasest_status(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from the comment EditText, one emoji or character at a time.
        EmojiconsFragment.backspace(commentKeyboard.getEt_releasest_status());
    }

    @Override
    public void onCallback(Object... objects) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keys must match those used in readIntent so that both observables are released.
        RxBus.get().unregister("PRODUCTION_DELETE_COMMENT", deleteCommentSubscriber);  //评论的删除
        RxBus.get().unregister("PRODUCTION_DY_FLOWER_REFRESH", flowerRefreshSubscriber);    //点赞刷新
    }

    @Override
    public void onFlowerSent(int voteSum) {
        // This payload has four parts, "originType,position,0,voteSum". For example, origin 0 at
        // position 3 with voteSum 0 posts "0,3,0,0".
        if (originType == 0 || originType == 1){
            RxBus.get().post("PRODUCTION_FLOWER_REFRESH", originType +","+ position + ","+ 0 + ","+ voteSum);
        } else if (originType == 9){
            RxBus.get().post("HOME_PRODUCTION_FLOWER_REFRESH",  position + ","+ 0 + ","+ voteSum);
        }

        // voteSum 0 marks a fresh vote by the current loginTeacher. The user is put first in the head
        // list, any earlier entry with the same user name is dropped, and voteCount goes up by
        // one.
        if (voteSum == 0) {
            List<VoteBean> tempVoteList = new ArrayList<>();
            VoteBean bean = new VoteBean();
            bean.setUserName(loginTeacher.getNickName());
            bean.setUserPhoto(loginTeacher.getPhotopath());
            tempVoteList.add(bean);
            if (topicInfo.getVoteList() != null && topicInfo.getVoteList().size() > 0) {
                for (VoteBean vote:topicInfo.getVoteList()){
                    // Earlier entries are matched by user name, not by user id, so a different
                    // user with the same nickname is also dropped.
                    if (!vote.getUserName().equals(bean.getUserName())){
                        tempVoteList.add(vote);
                    }
                }
            }
            // voteCount grows only for the new-voter case, while voteSum grows by one on every
            // call whatever the argument is.
            topicInfo.setVoteCount(topicInfo.getVoteCount()+1);
            topicInfo.setVoteList(tempVoteList);
        }

        // The argument only chooses the branch above and fills the payload; the increment is
        // always 1.
        topicInfo.setVoteSum(topicInfo.getVoteSum() + 1);
        topicInfo.setIsvote(1);
        // isvote was just set to 1, so the red icon is shown.
        if (topicInfo.getIsvote() == 1) {
            redFlowerButton.setImageResource(R.drawable.com_good_btn_red);
        } else {
            redFlowerButton.setImageResource(R.drawable.com_good_btn_gray);
        }
        voteNumView.setText("共" + CommonUtils.formatCount(topicInfo.getVoteSum()) + "赞");

        if (topicInfo.getVoteSum() > 999) {
            redFlowerNumView.setText("999+");
        } else if (topicInfo.getVoteSum() > 0) {
            redFlowerNumView.setText(topicInfo.getVoteSum() + "");
        }
        voteList.clear();
        LogUtils.logError("展示送花头像集llllllllllll");

        // Same cap as in showTopicInfo: at most maxVoteHeads heads, taken from the front, where
        // the current user now stands after a new vote.
        if (topicInfo.getVoteList().size() < maxVoteHeads) {
            voteList.addAll(topicInfo.getVoteList());
        } else {
            voteList.addAll(topicInfo.getVoteList().subList(0, maxVoteHeads));
        }
        // Shows the contribution-board entry again when there are voters, undoing the hide in
        // showTopicInfo for a post that had none.
        if (topicInfo.getVoteList().size() > 0){
            flowerGiveLayout.setVisibility(View.VISIBLE);
        }

        // The first vote on a post with no earlier heads creates the adapter here.
        if (voteHeadAdapter == null) {
            voteHeadAdapter = new VoteHeadAdapter(context, R.layout.topic_vote_headimg_item, voteList);

            voterRecycler.setAdapter(voteHeadAdapter);
        } else {
            voteHeadAdapter.notifyDataSetChanged();
        }

    }

    private void showTopicMenu() {
        commentMenuItems = new ArrayList<String>();
        // The author of the post gets a delete item and anyone else gets a reward item, so the
        // menu holds exactly one entry.
        if (((TopicDetailPresenter)getPresenter()).getLoginTeacher().getUsersid() == topicInfo.getUserId()) {
            commentMenuItems.add("删除");
        } else {
            commentMenuItems.add("打赏");
        }

        StringPopup	menu = new StringPopup(context, commentMenuItems);
        menu.showAtLocation(commentList, Gravity.BOTTOM, 0, 0);
        menu.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int position) {
                // Items are matched by their text ending, so renaming a menu string requires
                // changing the matching test too.
                if (items.get(position).endsWith("删除")) {
                    // The confirm button asks the presenter to remove the post; on success it
                    // calls onTopicDeleted, which notifies the opener and closes the screen.
                    deleteConfirmDialog = CommonUtils.createMoreDialog(context, null, "确定删除选择的项？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((TopicDetailPresenter)getPresenter()).removeTopic(topicInfo);
                            deleteConfirmDialog.dismiss();
                        }
                    }, true, false, false, null, null);
                } else if (items.get(position).endsWith("打赏")) {
                    // When the gift list is still loading or failed to load, choosing reward does
                    // nothing. The popup receives the current balance and calls onSend when a gift
                    // is chosen.
                    if (CommonUtils.isNotEmpty(giftList)) {
                        giftPopup = new CustomGridPop(TopicProductionDetailActivity.this, giftList, TopicProductionDetailActivity.this, balance);
                        giftPopup.showAtLocation((View) findViewById(R.id.xr_show_comment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (items.get(position).endsWith("举报")){
                    // Opens the report screen with the production id and type 1.
                    Intent accusation=new Intent(context,SaveAccusationActivity.class);
                    accusation.putExtra("objectId",topicInfo.getProductionID());
                    accusation.putExtra("type",1);
                    startActivity(accusation);
                }
            }
        });
    }

    /**
     * 发送打赏
     *
     * @param price
     * @param giftId
     */
    @Override
    public void onSend(int price, int giftId) {
        // The balance check is made locally before any request. For example, with balance 50 a
        // gift priced 30 is sent and one priced 80 opens the recharge dialog.
        if (balance >= price) {
            loadingDialog.show();
            // Saved before the request so GiftSendCallback can add the price to voteSum once the
            // server confirms.
            this.pendingGiftValue = price;
            sendGift(giftId);
        } else {
            insufficientDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insufficientDialog.dismiss();
                    Intent toRechargeIntent = new Intent(TopicProductionDetailActivity.this, MyWalletActivity.class);
                    startActivity(toRechargeIntent);
                }
            }, true, false, false, null, null);
        }
    }

    //发送礼物
    public void sendGift(int giftId) {
        // The user id fills both userID and groupId. typeId carries the production id and lucrer
        // carries the author's user id.
        HashMap params = new HashMap<>();
        params.put("userID", loginTeacher.getUsersid() + "");
        params.put("groupId", loginTeacher.getUsersid() + "");
        params.put("userName", loginTeacher.getNickName());
        params.put("schoolId", loginTeacher.getSchoolid() + "");
        // The sender photo is sent only when it is non-empty.
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            params.put("userPhoto", loginTeacher.getPhotopath());
        }
        params.put("giftId", giftId + "");//赠送的礼物ITEM
        params.put("typeId", topicInfo.getProductionID() + "");//被赠送者说说ID
        params.put("lucrer", topicInfo.getUserId() + "");//被赠送者ID

        params.put("themeTitle", topicInfo.getTopicTitle());
        params.put("themeContent", topicInfo.getDnamicInfo());
        params.put("schoolId", loginTeacher.getSchoolid());
        List<CPhotoBean> mediaList = null;
        // Type 1 takes its cover from the photos and type 2 from the videos. Any other type, or an
        // empty list, sends no themeCover.
        if (topicInfo.getType() == 1) {
            mediaList = topicInfo.getPhotoList();
        } else if (topicInfo.getType() == 2) {
            mediaList = topicInfo.getVideoList();
        }
        if (CommonUtils.isNotEmpty(mediaList)){
            CPhotoBean cPhotoBean = mediaList.get(0);
            if (cPhotoBean != null){
                params.put("themeCover", cPhotoBean.getThumbpath());
            }
        }

        // GiftSendCallback handles the result on the main thread through AppResponseCallback.
        Call<SendDsData> rewardTopicCall = retrofit.create(EducationApi.class).rewardTopic(params);
        rewardTopicCall.enqueue(new GiftSendCallback());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下手机返回键键盘消失
        if (keyCode == KeyEvent.KEYCODE_BACK && commentKeyboard.isIssmallfaceshow()) {
            getCommentKeyboard().setKeepShow(false);
            commentKeyboard.setVisibility(View.GONE);
            commentKeyboard.setIssmallfaceshow(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResultReceived(int tag, Intent data, Bundle bundle) {
        super.onResultReceived(tag, data, bundle);
    }

    @Override
    public void onContentClick(ClassCircleCommentContentBean commentContentBean) {
        // Opens the commenter's home page, passing this post's topic and production ids as
        // context.
        Intent toUserInfoIntent = new Intent(context, HomePageActivity.class);

        toUserInfoIntent.putExtra("name", commentContentBean.getSender());
        toUserInfoIntent.putExtra("photo", commentContentBean.getSenderPhoto());
        toUserInfoIntent.putExtra("type", 3);
        toUserInfoIntent.putExtra("topicId", topicInfo.getTopicId());
        toUserInfoIntent.putExtra("produceId", topicInfo.getProductionID());
        toUserInfoIntent.putExtra("userid",commentContentBean.getSenderId());
        startActivity(toUserInfoIntent);

        slideInFromRight();
    }

    @Override
    public void onGoodClick(ClassCircleCommentContentBean commentContentBean,
                            TextView textView, ImageView imageView) {
        ((TopicDetailPresenter)getPresenter()).likeComment(topicInfo, commentContentBean, textView, imageView);
    }

    @Override
    public void onRootClick(final ClassCircleCommentContentBean commentContentBean) {
        replyMenuItems = new ArrayList<String>();
        // Ownership compares the login teacher's teacher id with the comment's sender id, and only
        // the owner sees the delete item. Reply and copy are offered to everyone.
        if (((TopicDetailPresenter)getPresenter()).getLoginTeacher().getTeacherid().intValue() == commentContentBean.getSenderId()) {

            replyMenuItems.add("删除此评论");
        }
        replyMenuItems.add("回复此评论");
        replyMenuItems.add("复制此评论");

        StringPopup	menu = new StringPopup(context, replyMenuItems);
        menu.showAtLocation(commentList, Gravity.BOTTOM, 0, 0);
        menu.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int position) {
                // Deleting goes through the presenter with the topic id. The comment count view is
                // lowered by the PRODUCTION_DELETE_COMMENT listener when that event arrives.
                if (items.get(position).endsWith("回复此评论")) {
                    replyToComment(commentContentBean);
                } else if (items.get(position).endsWith("复制此评论")) {
                    StringUtil.copyToClipboard(commentContentBean.getContent(), context);
                    CommonUtils.showToast(context, "该评论内容复制到剪切板");
                } else if (items.get(position).endsWith("删除此评论")){
                    ((TopicDetailPresenter)getPresenter())
                            .deleteComment(commentContentBean, topicInfo.getTopicId());
                }
            }

        });
    }

    public void replyToComment(ClassCircleCommentContentBean commentData) {
        // Stays set until the comment is sent or the comment board starts a new root comment.
        replyTarget = commentData;
        // Opens the keyboard and the input board the same way showTopicInfo does for
        // showKeyboardOnLoad.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputBoardLayout.setVisibility(View.VISIBLE);
        commentKeyboard.setFocusable(true);
        commentKeyboard.getEt_releasest_status().requestFocus();

    }

    private void sendComment() {
        String content = getCommentKeyboard().getEt_releasest_status().getText().toString().trim();
        // For example, tapping the comment board leaves replyTarget null and sends a root comment,
        // while choosing reply sets it and sends a reply to that comment.
        boolean isRoot = replyTarget == null;

        ((TopicDetailPresenter)getPresenter()).sendComment(topicInfo, replyTarget, content, isRoot);
    }

    @Override
    public void onCommentSent() {
        // Clearing the reply target first means any later send starts a root comment.
        replyTarget = null;
        getCommentKeyboard().setKeepShow(false);
        progressHud.dismiss();
        //重新读取评论数据包括新发表的
        commentPage = 0;
        topicInfo.setCommentCount(topicInfo.getCommentCount() + 1);
        if (topicInfo.getCommentCount() > 999) {
            commentNumView.setText("999+");
        } else if (topicInfo.getCommentCount() > 0) {
            commentNumView.setText(topicInfo.getCommentCount() + "");
        }
        ((TopicDetailPresenter)getPresenter()).loadTopicList(productionId, topicId, commentPage);
        inputBoardLayout.setVisibility(View.GONE);
        replyTarget = null;
        // The input text is emptied only on success; onCommentFailed keeps it so the user can
        // retry.
        getCommentKeyboard().getEt_releasest_status().setText("");
        getCommentKeyboard().setDefultImg();
    }

    @Override
    public void onCommentFailed() {
        getCommentKeyboard().setKeepShow(false);
        // The comment text stays in the input after a failure.
        progressHud.dismiss();
        getCommentKeyboard().setKeepShow(false);
        CommonUtils.showToast(context, "发表评论失败");
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWechatMoments() {
        // MobSDK is initialised on every share. WeChat is then checked to be installed, the
        // platform keys are registered, and a web-page share is built with title, text, first
        // media thumbnail and a link.
        List<CPhotoBean> mediaList = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (!wechatMoments.isClientValid()) {//判断微信客户端是否存在
            CommonUtils.showToast(context, "分享失败，请先安装微信");
        } else {
            map.put("AppId", "YOUR_WECHAT_APP_ID");
            map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
            map.put("Enable", "true");
            map.put("BypassApproval", "fasle");
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(topicInfo.getTopicTitle());
            // The Moments text wraps the title in "#...#" inside the quotes, while the friend
            // share below uses the title alone.
            sp.setText("我是" + topicInfo.getUserName() + "，正在参与“#" + topicInfo.getTopicTitle() + "#”话题，快来给我点赞鼓励吧！");
            sp.setImageData(null);

            int topicTpye = topicInfo.getType();
            if (topicTpye == 2) {
                mediaList = topicInfo.getVideoList();
            } else if (topicTpye == 1) {
                mediaList = topicInfo.getPhotoList();
            }
            if (CommonUtils.isNotEmpty(mediaList)) {
                CPhotoBean cPhotoBean = mediaList.get(0);
                if (cPhotoBean != null) {
                    // Uses getThumbpath and falls back to getThumbPath when that is empty.
                    sp.setImageUrl(StringUtil.isEmpty(cPhotoBean.getThumbpath()) ? cPhotoBean.getThumbPath() : cPhotoBean.getThumbpath());
                }
            }
            sp.setImagePath("");
            // The link is the static base path plus "production/" plus the production id plus
            // ".html". For id 123 with no "?" in the base, it becomes
            // ".../production/123.html?source=weixin&t=" followed by the current milliseconds, so
            // each share link is distinct.
            String mShareUrl = MainApplication.staticBasePath + "production/";//h5链接
            String url = mShareUrl + topicInfo.getProductionID() + ".html";
            if (url.contains("?")) {
                url += "&source=weixin";
            } else {
                url += "?source=weixin&t=" + System.currentTimeMillis();
            }
            sp.setUrl(url);
            // This activity receives onComplete, onError or onCancel for the share.
            wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            wechatMoments.share(sp);
        }
    }



    /**
     * 分享到微信好友
     */
    private void shareToWechat() {
        // Same flow as shareToWechatMoments, but sent to a WeChat friend, with the title in plain
        // quotes in the text.
        List<CPhotoBean> mediaList = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {//判断微信客户端是否存在
            CommonUtils.showToast(context, "分享失败，请先安装微信");
        } else {
            map.put("AppId", "YOUR_WECHAT_APP_ID");
            map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
            map.put("Enable", "true");
            map.put("BypassApproval", "false");
            ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(topicInfo.getTopicTitle());
            sp.setText("我是" + topicInfo.getUserName() + "，正在参与“" + topicInfo.getTopicTitle() + "”话题，快来给我点赞鼓励吧！");
            sp.setImageData(null);

            int topicTpye = topicInfo.getType();
            if (topicTpye == 2) {
                mediaList = topicInfo.getVideoList();
            } else if (topicTpye == 1) {
                mediaList = topicInfo.getPhotoList();
            }
            if (CommonUtils.isNotEmpty(mediaList)) {
                CPhotoBean cPhotoBean = mediaList.get(0);
                if (cPhotoBean != null) {
                    // The thumbnail choice matches the Moments share: getThumbpath first, then
                    // getThumbPath when it is empty.
                    sp.setImageUrl(StringUtil.isEmpty(cPhotoBean.getThumbpath()) ? cPhotoBean.getThumbPath() : cPhotoBean.getThumbpath());
                }
            }
            sp.setImagePath("");

            String mShareUrl = MainApplication.staticBasePath + "production/";//h5链接
            // Builds the link the same way as the Moments share: the source tag plus a millisecond
            // timestamp when the base has no "?".
            String url = mShareUrl + topicInfo.getProductionID() + ".html";
            if (url.contains("?")) {
                url += "&source=weixin";
            } else {
                url += "?source=weixin&t=" + System.currentTimeMillis();
            }
            sp.setUrl(url);
            wechat.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        }
    }

    /**
     * 打赏礼物发送结果
     */
    private class GiftSendCallback extends AppResponseCallback<SendDsData> {

        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
            // The loading dialog is dismissed before anything is checked, so it closes for every
            // response code.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                SendDsData sendDsData = response.body();
                if (sendDsData != null) {
                    int rtnCode = sendDsData.getRtnCode();
                    switch (rtnCode) {
                        // Only code 10000 with a non-empty rtnData changes anything. Other codes
                        // leave the balance, the counts and the gift popup as they were.
                        case 10000:
                            List<Integer> dsDatas = sendDsData.getRtnData();
                            if (CommonUtils.isNotEmpty(dsDatas)) {
                                // The first element of rtnData is the balance after paying, and it
                                // replaces the local value used by onSend.
                                int currentBalance = dsDatas.get(0);
                                balance = currentBalance;
                                // For example, voteSum 40 plus a gift priced 10 gives 50, shown as
                                // "50" and in the header total.
                                topicInfo.setVoteSum(topicInfo.getVoteSum() + pendingGiftValue);
                                voteNumView.setText("共" + CommonUtils.formatCount(topicInfo.getVoteSum()) + "赞");

                                if (topicInfo.getVoteSum() > 999) {
                                    redFlowerNumView.setText("999+");
                                } else if (topicInfo.getVoteSum() > 0) {
                                    redFlowerNumView.setText(topicInfo.getVoteSum() + "");
                                }

                                if (originType == 0 || originType == 1){
                                    // The payload is "originType,position,price"; origin 1 at
                                    // position 4 with a 10-point gift posts "1,4,10".
                                    RxBus.get().post("PRODUCTION_FLOWER_REFRESH", originType +","+ position + ","+ pendingGiftValue);
                                } else if (originType == 9){
                                    // This payload is "position,price", so origin 9 at
                                    // position 2 with a 10-point gift posts "2,10".
                                    RxBus.get().post("HOME_PRODUCTION_FLOWER_REFRESH", position + ","+ pendingGiftValue);
                                }

                                // The popup closes only on success, so after other codes the user
                                // can pick again.
                                giftPopup.dismiss();
                                CommonUtils.showToast(context, "发送礼物成功");
                            }

                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<SendDsData> call, Throwable throwable) {
            // On network failure the balance and counts are left unchanged.
            loadingDialog.dismiss();
            CommonUtils.showToast(context, "发送礼物失败");
        }
    }
    /**
     * 礼物列表
     */
    private class GiftListCallback extends AppResponseCallback<DsData> {

        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> response) {
            // Code 10000 stores the gift list and the balance; any other code leaves giftList as
            // it was, so the reward menu stays inert.
            if (response != null && response.body() != null) {
                DsData dsData = response.body();
                if (dsData != null) {
                    int rtnCode = dsData.getRtnCode();
                    switch (rtnCode) {
                        case 10000:
                            giftList = dsData.getRtnData();
                            // getTotal is a Long narrowed with intValue. A null total keeps the
                            // previous balance.
                            Long currentBalance = dsData.getTotal();
                            if (currentBalance != null) {
                                balance = currentBalance.intValue();
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<DsData> call, Throwable throwable) {
            // On failure giftList stays as it was, so choosing reward opens nothing.
            CommonUtils.showToast(context, "获取礼物列表失败");
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        //进行任务
        HashMap<String, Object> map;
        map = new HashMap<>();
        // After a successful share this reports task type 107 for the current school and user. The
        // "shared" toast appears at once, without waiting for the task reply.
        map.put("schoolId", loginTeacher.getSchoolid());
        map.put("userId", loginTeacher.getUsersid());
        map.put("taskType", 107);
        ActivityApi activityApi = retrofit.create(ActivityApi.class);
        Call<AppData> appDataCall = activityApi.updateTheTask(map);
        appDataCall.enqueue(new ShareTaskCallback());
        CommonUtils.showToast(context, "已分享");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Any share error shows one generic toast, whatever the platform or error.
        CommonUtils.showToast(context, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
    private class ShareTaskCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if ( response != null && response.body() != null){
                AppData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
        }
    }
    @Override
    public void onDataEnd() {
        commentList.setNoMore(true);
        CommonUtils.showToast(context, "数据加载完毕");
    }
    /**
     * 送花头像列表adapter
     *
     */
    private class VoteHeadAdapter extends BaseRecyclerAdapter<VoteBean> {
        public VoteHeadAdapter(Context mContext, int layoutId, List<VoteBean> mDatas) {
            super(mContext, layoutId, mDatas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, VoteBean item, int position) {
            // Each head shows the voter's photo, with the default image as placeholder and on
            // error.
            holder.setImageUrl(R.id.main_gridview_item_img, item.getUserPhoto(), true, R.drawable.default_image, R.drawable.default_image);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onTopicDeleted() {
        // Types 0 and 1 post the string "originType,position", for example "1,4". Types 5, 6 and 9
        // post the position alone. Any other type, such as 2, notifies no list before the screen
        // closes.
        switch (originType) {
            case 0:
            case 1:
                RxBus.get().post("SCHOOL_PRODUCTION_DELETE_REFRESH", originType +"," + position);
                break;
            case 5:
                RxBus.get().post("PAGE_PRODUCTION_DELETE_REFRESH", position);
                break;
            case 6:
                RxBus.get().post("MY_PRODUCTION_DELETE_REFRESH", position);
                break;
            case 9:
                RxBus.get().post("SCHOOL_HOME_PRODUCTION_DELETE_REFRESH", position);
                break;
            default:
                break;
        }
        // The screen closes after the event is posted, whatever the origin type.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Returns the current comments to the caller under "commentList" with result code 500. The
        // list is null when no comment adapter was ever built, for example when only the empty
        // view was shown.
        List<ClassCircleCommentContentBean> list = null;
        if (commentAdapter!=null) {
            list = commentAdapter.getData();
        }
        // Reuses the launching intent, so its original extras travel back with the comments.
        Intent intent =this.getIntent();//将评论的结果给回显
        Bundle bundle =new Bundle();
        bundle.putSerializable("commentList", (Serializable)list);
        intent.putExtras(bundle);

        setResult(500,intent);
        finish();
    }

    /**
     * 话题标题的样式，去掉下划线
     *
     */
    private class TopicTitleSpan extends ClickableSpan {

        /**
         * Holds the bean that was shown when the span was created.
         */
        private TopicInfoBean topicInfo;
        public TopicTitleSpan(TopicInfoBean topicInfo) {
            this.topicInfo = topicInfo;
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides updateDrawState without calling super, so neither the underline nor the
            // default link colour is applied. The green comes only from the ForegroundColorSpan
            // set over the same range.
            ds.setUnderlineText(false);
        }
    }

}
