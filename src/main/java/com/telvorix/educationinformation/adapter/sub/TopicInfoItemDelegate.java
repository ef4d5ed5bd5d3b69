/*
 * Renders one post in the campus circle feed for topic types 0, 1 and 2. A post has an author, a
 * time, a highlighted topic title with its content, a media grid and, depending on the flag, the
 * like and comment areas. The multi-type adapter calls isSupportedType to decide which delegate
 * owns an item, then calls convert with a recycled holder. convert attaches TopicClickListener,
 * TopicLongClickListener and TopicTitleSpan instances, and these forward each tap to the one
 * TopicActionListener stored by setListener. Flags 0 and 1 show everything, flag 3 shows only the
 * button bar, and any other value hides the bar and both areas.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.VoteBean;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园圈帖子条目
 */

public class TopicInfoItemDelegate implements ItemViewDelegate<TopicInfoBean> {
  private Context context;
  /**
   * Chooses which parts of the action area convert shows; see the branch at the end of convert.
   */
  private int flag = 0;
    /**
     * Caps the avatars shown in the vote row. With 10 votes, only the first 7 are passed to the
     * row.
     */
    private int maxVoteAvatars=7;//点赞最多显示数

  /**单击事件*/
  private TopicInfoMultiAdapter.TopicActionListener listener;

  /**文字颜色设置span*/
  private SpannableString contentSpan = null;

  private int currentRoleId;//角色id

  private int displayMode;//显示模式
    /**
     * When true, convert never turns on the pinned tag for a pinned post.
     */
    private boolean hideTopTag;

    /**
     * hideTopTag stays false here, so pinned posts show their tag.
     */
    public TopicInfoItemDelegate(Context context, int flag, int currentRoleId, int displayMode) {
    this.context = context;
    this.flag = flag;
    this.currentRoleId = currentRoleId;
    this.displayMode = displayMode;
      LogUtils.logError("currentRoleId: " + this.currentRoleId);
      LogUtils.logError("flag: " + flag);
  }

    public TopicInfoItemDelegate(Context context, int flag, int currentRoleId, int displayMode,boolean hideTopTag) {
        this.context = context;
        this.flag = flag;
        this.currentRoleId = currentRoleId;
        this.displayMode = displayMode;
        this.hideTopTag = hideTopTag;
        LogUtils.logError("currentRoleId: " + this.currentRoleId);
        LogUtils.logError("flag: " + flag);
    }

  @Override
  public int getLayoutId() {
    return R.layout.item_class_circle_ctype;
  }


  @Override
  public boolean isSupportedType(TopicInfoBean item, int position) {
    boolean result ;
    // Types 0 to 2 are claimed here. Every other type is left for another registered delegate.
    switch (item.getTopicType()) {
      case 0:
      case 1:
      case 2:
        result = true;
        break;
      default:
        result = false;
    }
    return result;
  }

  @Override
  public void convert(RecyclerViewHolder holder, final TopicInfoBean topic, final int position) {
      // Type 2 posts show a badge with the target day count, so 30 becomes "30天". Types 0 and 1
      // hide the badge.
      switch (topic.getTopicType()) {
          case 1:
          case 0:
              holder.setVisible(R.id.iv_class_circle_topic, false);
              break;
          case 2:
              holder.setVisible(R.id.iv_class_circle_topic, true);
              holder.setText(R.id.iv_class_circle_topic_days, topic.getTargetDays() + "天");
              break;
      }

      //精贴
      if (topic.getIsCream() == 1) {
          holder.setVisible(R.id.j_text, true);
      } else {
          holder.setVisible(R.id.j_text, false);
      }

      //是否置顶 0否 1是
      if (topic.getIsTop() == 1) {
          // With hideTopTag set, the visibility of the pinned tag is not touched for a pinned
          // post.
          if (hideTopTag == false){
              holder.setVisible(R.id.zd_text, true);
          }
      } else {
          holder.setVisible(R.id.zd_text, false);
      }

      holder.setVisible(R.id.tv_class_circle_share, true);
      holder.setVisible(R.id.tv_class_circle_comment, true);
      holder.setVisible(R.id.tv_class_circle_redflower, true);
      holder.setVisible(R.id.iv_class_circle_moreoperate, true);
      // Each listener is built with only the values its click case reads. The praise button gets
      // its own view and row, and the share button gets only the post.
      holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new TopicClickListener(topic, position));
      holder.setOnClickListener(R.id.ll_rootview, new TopicClickListener(topic, position));
      holder.setOnClickListener(R.id.tv_class_circle_redflower, new TopicClickListener(holder.getView(R.id.tv_class_circle_redflower), topic, position));
      holder.setOnClickListener(R.id.tv_class_circle_share, new TopicClickListener(topic));

      //作者名颜色：用户类型为1时绿色，否则黑色
      holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(topic.getUserType() == 1?R.color.green_1:R.color.black));
      // 加载作者头像
      holder.setImageUrl(R.id.ietm_main_mine_head, topic.getUserphotoPath(), false, R.drawable.user_head_img_default,
              R.drawable.user_head_img_default);
      // A null user name is shown as an empty string.
      holder.setText(R.id.tv_class_circle_contenttype, topic.getUserName() == null ? "" : topic.getUserName());
      // 添加点击事件
      holder.setOnClickListener(R.id.ietm_main_mine_head, new TopicClickListener(topic));

      //发布时间
      holder.setText(R.id.tv_class_circle_publishtime, DateUtils.formatTime(topic.getAddTime()));
      //帖子内容有话题的话设置话题颜色
      TextView tv = (TextView) holder.getView(R.id.tv_class_circle_content);

      // The text is built as "#" + title + "#" + content. Title "math" and content "hi"
      // give "#math#hi". With no title, the text is the content alone.
      StringBuilder sb = new StringBuilder();
      if (!StringUtil.isEmpty(topic.getTopicTitle())) {
          //加入话题
          sb.append("#" + topic.getTopicTitle() + "#");
      }
      //加入内容
      if (!StringUtil.isEmpty(topic.getDnamicInfo())) {
          sb.append(topic.getDnamicInfo());
      }

      if (StringUtil.isEmpty(topic.getTopicTitle()) && StringUtil.isEmpty(topic.getDnamicInfo())) {
          tv.setVisibility(View.GONE);
      } else {
          tv.setVisibility(View.VISIBLE);
      }

      String tmpPlainStr = sb.toString().trim();
      // A length of 0 means title and content are both empty, and the view was already hidden
      // above.
      if (tmpPlainStr.length() > 0) {
          // contentSpan is a field that every convert call reuses, so it is rebuilt here for each
          // bound post.
          contentSpan = new SpannableString(tmpPlainStr);
          // 只有存在话题时才给"#话题#"部分设置点击和颜色
          if (!StringUtil.isEmpty(topic.getTopicTitle())) {
              TopicTitleSpan span = new TopicTitleSpan(topic);
              // The end index is the title length plus 2, so the span covers both '#' marks. Title
              // "math" spans 0 to 6, which is "#math#". The built text starts with '#', so trim
              // never shifts this range.
              contentSpan.setSpan(span, 0, topic.getTopicTitle().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              // The green color covers the same range as the click span.
              contentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_1))
                      , 0, topic.getTopicTitle().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          tv.setText(contentSpan);
      }
      //内容长按事件
      holder.setOnLongClickListener(R.id.tv_class_circle_content, new TopicLongClickListener(topic));
      //内容点击事件
      holder.setOnClickListener(R.id.tv_class_circle_content, new TopicClickListener(topic, position));

      //对图片处理如果有图则显示无图话隐藏
      ClassCircleImage classCircleImage = (ClassCircleImage) holder.getView(R.id.cci_class_circle);

      // Videos take priority over photos. For a video post, only the first video's path is passed,
      // along with the whole list and a count of 0. For photos, no path is passed and the count is
      // the list size.
      if (topic.getVideoList() != null && topic.getVideoList().size() > 0) {
          holder.setVisible(R.id.cci_class_circle, true);
          classCircleImage.seturls("class_circle_vedio", topic.getVideoList().get(0).getPath(), topic.getVideoList(), 0);
      } else {
          if (topic.getPhotoList() != null && topic.getPhotoList().size() > 0) {
              classCircleImage.setVisibility(View.VISIBLE);
              classCircleImage.seturls("class_circle_image", null, topic.getPhotoList(), topic.getPhotoList().size());
          } else {
              holder.setVisible(R.id.cci_class_circle, false);
          }
      }

      // These calls run whether or not the grid is visible.
      classCircleImage.setIsLoadmorepic(1);
      classCircleImage.setTopicInfoBean(topic);
      //处理九宫格的空白区域事件
      classCircleImage.setOnlastpiconclicklistener(new ClassCircleImage.OnLastpicOnclickListener() {
          @Override
          public void OnLastpicOnClick() {
              // The null check makes a tap on the grid's blank area do nothing until setListener
              // has been called.
              if (listener != null) {
                  listener.onItemClick2(topic, position);
              }
          }
      });
      //设置点赞和评论区域的可见性
      if (flag == 0 || flag == 1 || flag == 3) {
          //按钮栏可见
          holder.setVisible(R.id.tv_class_circle_button_layout, true);
          //默认可视化
          if (flag == 0 || flag == 1) {
              // Flags 0 and 1 start with both areas visible. The checks below then hide any area
              // that has no data.
              holder.setVisible(R.id.tv_class_circle_redflower, true);
              holder.setVisible(R.id.class_circle_send_flower_layout, true);
              holder.setVisible(R.id.class_circle_comment_layout, true);
              holder.setText(R.id.tv_class_circle_redflower, "点赞");
              if (topic.getIsvote() == 1) {
                  // A voted post gets the red icon, and any other value gets the gray one. Each
                  // drawable is sized to its own minimum size, because setCompoundDrawables draws
                  // using the bounds as given.
                  Drawable drawable = context.getResources().getDrawable(
                          R.drawable.com_good_btn_red);
                  // 这一步必须要做,否则不会显示
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
              } else {
                  Drawable drawable = context.getResources().getDrawable(
                          R.drawable.com_good_btn_gray);
                  // 这一步必须要做,否则不会显示
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
              }
              //设置评论的隐藏、显示
              if (topic.getCommentList() != null && topic.getCommentList().size() != 0) {
                  // Tapping the comment area opens the comment list through onCommentClick.
                  holder.setVisible(R.id.class_circle_comment_layout, true);
                  holder.setOnClickListener(R.id.class_circle_comment_layout, new TopicClickListener(topic, position));
                  //设置第一条评论
                  if (topic.getCommentList().size() > 1) {
                      // The "one" view shows list element 1 and appears only when there are at
                      // least two comments; the "two" view always shows element 0. Each line is
                      // the sender, then "回复" and the replyer when a replyer is set, then the
                      // content, with the names in gray through Html.fromHtml.
                      holder.setVisible(R.id.tv_class_circle_comment_one, true);
                      if (!StringUtil.isEmpty(topic.getCommentList().get(1).getReplyer())) {
                          holder.setText(R.id.tv_class_circle_comment_one, Html.fromHtml("<font color='#888888'>" + topic.getCommentList().get(1).getSender()
                                  + " </font'>回复 <font color='#888888'>" + topic.getCommentList().get(1).getReplyer() + ":  </font'>" + topic.getCommentList().get(1).getContent()));
                      } else {
                          holder.setText(R.id.tv_class_circle_comment_one, Html.fromHtml("<font color='#888888'>" + topic.getCommentList().get(1).getSender()
                                  + ":  </font'>" + topic.getCommentList().get(1).getContent()));
                      }
                  } else {
                      holder.setVisible(R.id.tv_class_circle_comment_one, false);
                  }
                  //设置第二条评论
                  if (!StringUtil.isEmpty(topic.getCommentList().get(0).getReplyer())) {
                      holder.setText(R.id.tv_class_circle_comment_two, Html.fromHtml("<font color='#888888'>" + topic.getCommentList().get(0).getSender()
                              + " </font'>回复 <font color='#888888'>" + topic.getCommentList().get(0).getReplyer() + ":  </font'>" + topic.getCommentList().get(0).getContent()));
                  } else {
                      holder.setText(R.id.tv_class_circle_comment_two, Html.fromHtml("<font color='#888888'>" + topic.getCommentList().get(0).getSender()
                              + ":</font'>  " + topic.getCommentList().get(0).getContent()));
                  }
                  //设置查看更多评论
                  if (topic.getCommentCount() > 2) {
                      // The more-comments link depends on the post's comment count, not on the
                      // list size. With a count of 5 and 2 comments in the list, the link is
                      // shown.
                      holder.setVisible(R.id.item_class_circle_more_comment, true);
                      holder.setText(R.id.item_class_circle_more_comment, "查看更多评论");
                  } else {
                      holder.setVisible(R.id.item_class_circle_more_comment, false);
                  }
              } else {
                  holder.setVisible(R.id.class_circle_comment_layout, false);
              }
              //设置点赞的隐藏、显示
              if (topic.getVoteList() != null && topic.getVoteList().size() != 0) {
                  // Tapping the vote area opens the full vote list through onPraiseListClick.
                  holder.setVisible(R.id.class_circle_send_flower_layout, true);
                  //图标
                  holder.setImageResource(R.id.class_circle_send_flower_image, R.drawable.com_good_btn_red);
                  holder.setOnClickListener(R.id.class_circle_send_flower_layout, new TopicClickListener(topic, position));
                  //点赞数
                  holder.setText(R.id.class_circle_send_flower_num, "共" + CommonUtils.formatCount(topic.getVoteSum()) + "赞");
                  //头像设置
                  RecyclerView  voteView = (RecyclerView) holder.getView(R.id.class_circle_send_flower_photo);
                  // A new horizontal layout manager with scrolling turned off is set on every
                  // bind, so the avatar row stays fixed in place.
                  CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
                  manager.setScrollEnabled(false);
                  manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                  voteView.setLayoutManager(manager);
                  setupVoteAvatars(voteView, topic.getVoteList());

              } else {
                  holder.setVisible(R.id.class_circle_send_flower_layout, false);
              }
          } else {
              //隐藏点赞按钮
              holder.setVisible(R.id.tv_class_circle_redflower, false);
              //隐藏点赞与评论区域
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
     * Copies at most maxVoteAvatars entries into a new list. With 3 votes, all 3 are kept; with 10
     * votes, indices 0 to 6 are kept. A fresh adapter is set on every call.
     */
    private void setupVoteAvatars(RecyclerView voteView, List<VoteBean> voteList) {
        List<VoteBean> avatars = new ArrayList<>();
        if (voteList.size() < maxVoteAvatars) {
            avatars.addAll(voteList);
        } else {
            avatars.addAll(voteList.subList(0, maxVoteAvatars));
        }
        voteView.setAdapter(new VoteAvatarAdapter(context, R.layout.topic_vote_headimg_item, avatars));
    }

    private class VoteAvatarAdapter extends BaseRecyclerAdapter<VoteBean> {

        public VoteAvatarAdapter(Context context, int layoutResId, List<VoteBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, VoteBean vote, int position) {
            // Each avatar loads the voter's photo, with the default image as both placeholder and
            // error image.
            holder.setImageUrl(R.id.main_gridview_item_img, vote.getUserPhoto(), true, R.drawable.default_image,
                    R.drawable.default_image);
        }
    }

  /**
   * Stores the one target for all click, long-click and title-span handlers in this delegate. The
   * title span and the grid handler check it for null; the others call it directly.
   */
  public void setListener(TopicInfoMultiAdapter.TopicActionListener listener) {
    this.listener = listener;
  }
  /**
   * Makes the "#title#" part clickable and reports the post to onTitleClick.
   */
  private class TopicTitleSpan extends ClickableSpan {
    private TopicInfoBean topic;

    public TopicTitleSpan(TopicInfoBean topic) {
      super();
      this.topic = topic;
    }

    @Override
    public void onClick(View widget) {
      if (listener != null) {
        listener.onTitleClick(topic);
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Removes the underline that ClickableSpan draws by default.
      ds.setUnderlineText(false);
    }
  }

  private class TopicLongClickListener implements View.OnLongClickListener {
    private TopicInfoBean topic;

    public TopicLongClickListener(TopicInfoBean topic) {
      this.topic = topic;
    }

    @Override
    public boolean onLongClick(View v) {
      switch (v.getId()) {
        // Only the content view has a case, and the event is consumed either way because the
        // method returns true.
        case R.id.tv_class_circle_content://内容长按
          listener.onContentLongClick(topic);
          break;
        default:
          break;
      }
      return true;//true-自己消耗掉事件，不再继续传递
    }
  }

  /**
   * One class serves every clickable view: onClick dispatches on the view id. Fields the chosen
   * constructor does not set stay 0 or null.
   */
  private class TopicClickListener implements View.OnClickListener {
    private TopicInfoBean topic;
    private View praiseView;
    private int position;
    private int praisePosition;

    /**
     * Used only for the praise button. position stays 0, and praisePosition holds the row.
     */
    public TopicClickListener(View praiseView, TopicInfoBean topic, int praisePosition) {
      this.praiseView = praiseView;
      this.topic = topic;
      this.praisePosition = praisePosition;
    }

    public TopicClickListener(TopicInfoBean topic) {
      this.topic = topic;
    }

    public TopicClickListener(TopicInfoBean topic, int position) {
      this.topic = topic;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ietm_main_mine_head://头像
          listener.onHeadClick(topic);
          break;
        case R.id.tv_class_circle_content://内容
        case R.id.ll_rootview://根布局
          listener.onItemClick2(topic, position);
          break;

        case R.id.tv_class_circle_redflower:
          listener.onPraiseClick(praiseView, topic, praisePosition);
          break;
        case R.id.tv_class_circle_share://分享
          listener.onShareClick(topic);
          break;

        case R.id.iv_class_circle_moreoperate:
          listener.onMoreClick(topic, position);
          break;

        case R.id.class_circle_send_flower_layout:
          //查看点赞列表
          listener.onPraiseListClick(topic, position);
          break;

        case R.id.class_circle_comment_layout:
          //查看评论列表
          listener.onCommentClick(topic, position);
          break;
      }
    }
  }
}
