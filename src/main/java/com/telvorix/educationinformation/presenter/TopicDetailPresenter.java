/*
 * Presenter for a post-detail screen that loads one post, pages its comments, likes the post or a
 * comment, deletes a comment or the post, and sends comments or replies, all through asynchronous
 * ClassCircleApi calls. Each request is enqueued with its own inner callback class, which reads
 * the response's rtnCode and drives the TopicDetailView or shows a toast, skipping view work once
 * getView() returns null. Shared state ties the calls together: the can* flags block a second like
 * or delete while one is pending, loadDetail records productionId for the reload after a comment
 * is deleted, and loadTopicList records commentPage so the list callback can tell an empty first
 * page from the end of paging.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.bean.requestbean.SendCommentForDynamicBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.TopicDetailView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TopicDetailPresenter extends BaseFragmentPresenter<TopicDetailView> {

    //防止请求未返回时重复提交
    private boolean canLikeTopic = true;
    private boolean canLikeComment = true;
    private boolean canRemoveTopic = true;

    private boolean canDeleteComment = true;

    /**
     * Set only by loadDetail and read when the comment list is reloaded after a delete, so
     * loadDetail must run before deleteComment for that reload to target the right post.
     */
    private int productionId;

    /**
     * Page of the latest loadTopicList call; there is one field for all requests, so if requests
     * overlap, the callback sees the page of the most recent call rather than of its own request.
     */
    private int commentPage;

    public TopicDetailPresenter(Context context) {
        super(context);
    }


    /**
     * 获取该贴数据
     *
     * @param productionId 帖子id
     */
    public void loadDetail(int productionId) {
        // Stored before the request is sent so later comment reloads reuse this id even if this
        // request fails.
        this.productionId = productionId;
        Map<String, Object> params = new HashMap<>();
        params.put("productionId", productionId);
        params.put("userId", loginTeacher.getUsersid());
        params.put("schoolId", loginTeacher.getSchoolid());
        retrofit.create(ClassCircleApi.class).getTopicProduction(params).enqueue(new TopicInfoCallback());
    }

    /**
     * Passes the first element of rtnData to showTopicInfo; a 10000 code with an empty or null
     * list leaves the view unchanged apart from hiding the loading state.
     */
    private class TopicInfoCallback extends AppResponseCallback<TopicInfoData> {
        @Override
        public void handleResponse(Call<TopicInfoData> call, Response<TopicInfoData> response) {
            if (getView() == null)
                return;
            getView().hideLoading();
            if (response != null) {
                TopicInfoData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            getView().showTopicInfo(data.getRtnData().get(0));
                        }
                    } else if (data.getRtnCode() == 10002) {
                        getView().onTopicNotFound();
                    } else {
                        getView().onTopicNotFound();
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TopicInfoData> call, Throwable t) {
            if (getView() == null)
                return;
            getView().hideLoading();
            // On a transport failure only the loading state is hidden and the error is logged; the
            // view gets no not-found or error callback.
            LogUtils.logError("获取该条数据失败" + t.getMessage());
        }
    }

    /**
     * 获取该贴的评论列表
     *
     * @param productionId 帖子id
     * @param topicId      主题id
     * @param page         页码
     */
    public void loadTopicList(int productionId, final int topicId, int page) {
        // Recorded so CommentListCallback can choose between onCommentListEmpty (page 0) and
        // onDataEnd (later pages) when the server answers 10002.
        commentPage = page;
        Map<String, Object> params = new HashMap<>();
        params.put("productionId", productionId);
        params.put("topicId", topicId);
        params.put("userId", loginTeacher.getUsersid());
        params.put("page", page);
        // Page size is fixed at 20 comments per request.
        params.put("size", 20);
        retrofit.create(ClassCircleApi.class).getProductionComments(params).enqueue(new CommentListCallback());
    }

    private class CommentListCallback extends AppResponseCallback<ClassCircleCommentAndroidData> {
        @Override
        public void handleResponse(Call<ClassCircleCommentAndroidData> call, Response<ClassCircleCommentAndroidData> response) {
            if (getView() == null)
                return;
            getView().hideLoading();
            if (response != null) {
                ClassCircleCommentAndroidData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // A 10000 reply whose list is null or empty triggers no view callback at
                        // all.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            getView().onCommentsLoaded(data.getRtnData());
                        }
                    } else if (data.getRtnCode() == 10002) {
                        // Page 0 is the first page: for example, 10002 on page 0 shows the empty
                        // state, while 10002 on page 3 means paging has run past the last comment.
                        if (commentPage == 0) {
                            getView().onCommentListEmpty();
                        } else {
                            getView().onDataEnd();
                        }
                    } else {
                        getView().onCommentListError();
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<ClassCircleCommentAndroidData> call, Throwable t) {
            if (getView() == null)
                return;
            getView().hideLoading();
            getView().onCommentListError();
        }
    }

    /**
     * 给主题点赞
     *
     * @param topic 帖子
     */
    public void likeTopic(TopicInfoBean topic) {
        // The in-flight flag is checked before the isvote state, so while a like request is
        // pending, taps give no toast at all.
        if (canLikeTopic) {
            if (topic.getIsvote() == 1) {//已经点过赞了
                CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
            } else {
                canLikeTopic = false;
                Map<String, Object> params = new HashMap<>();
                params.put("productionId", topic.getProductionID());
                params.put("userId", loginTeacher.getUsersid());
                params.put("loginId", loginTeacher.getUsersid());
                String title = loginTeacher.getNickName() + "老师";
                params.put("userName", title);
                if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                    params.put("userPhoto", loginTeacher.getPhotopath());
                }
                params.put("voteSource", 1);
                // voteType 1 marks a post like and sends commentId 0; likeComment sends voteType 2
                // with the real comment id.
                params.put("voteType", 1);//1.点赞 2.评论点赞
                params.put("schoolId", loginTeacher.getSchoolid());
                params.put("commentId", 0);
                params.put("productionUserId", topic.getUserId());
                params.put("themeContent", topic.getDnamicInfo());
                // The cover is the first photo's thumbnail, else the first video's thumbnail; if
                // neither yields a non-empty path, themeCover is left out of the request.
                String cover = "";
                if (topic.getPhotoList() != null && topic.getPhotoList().size() > 0) {
                    cover = topic.getPhotoList().get(0).getThumbpath();
                } else if (topic.getVideoList() != null && topic.getVideoList().size() > 0) {
                    cover = topic.getVideoList().get(0).getThumbPath();
                }
                if (!StringUtil.isEmpty(cover)) {
                    params.put("themeCover", cover);
                }
                retrofit.create(ClassCircleApi.class).saveProductionVotes(params).enqueue(new LikeTopicCallback(topic));
            }
        }
    }

    /**
     * Holds the liked post so that, on success, its isvote can be set to 1 and a second tap is
     * then refused locally without a request.
     */
    private class LikeTopicCallback extends AppResponseCallback<AppData> {

        private TopicInfoBean topic;

        public LikeTopicCallback(TopicInfoBean topic) {
            this.topic = topic;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (getView() == null)
                    return;
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "点赞成功");
                        topic.setIsvote(1);
                        // The result string picks the argument to onFlowerSent: exactly "1" gives
                        // 1, anything else gives 0.
                        if (data.getResult().equals("1")) {
                            getView().onFlowerSent(1);
                        } else {
                            getView().onFlowerSent(0);
                        }
                    } else if (data.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(context, "今日已点过赞，请明天再来");
                    } else {
                        CommonUtils.showShortToast(context, "点赞失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }
            // Reached after a null response or body as well as after a handled reply, but not when
            // the early return for a missing view is taken.
            canLikeTopic = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            canLikeTopic = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }
    }

    /**
     * 给评论点赞
     *
     * @param topic   该贴
     * @param comment 评论实体
     */
    public void likeComment(TopicInfoBean topic, ClassCircleCommentContentBean comment, TextView countView, ImageView heartView) {
        // Unlike likeTopic, the already-liked check runs before the in-flight flag, so the toast
        // still appears while a request is pending.
        if (comment.getIsvote() == 1) {//已经点过赞了
            CommonUtils.showShortToast(context, "您已赞过该条评论");
        } else {
            if (canLikeComment) {
                canLikeComment = false;
                Map<String, Object> params = new HashMap<>();
                params.put("productionId", topic.getProductionID());
                params.put("userId", loginTeacher.getUsersid());
                params.put("loginId", loginTeacher.getUsersid());
                String title = loginTeacher.getNickName() + "老师";
                params.put("userName", title);
                if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                    params.put("userPhoto", loginTeacher.getPhotopath());
                }
                params.put("voteSource", 1);
                params.put("voteType", 2);//1.点赞 2.评论点赞
                params.put("schoolId", loginTeacher.getSchoolid());
                params.put("commentId", comment.getCommentId());
                params.put("productionUserId", comment.getSenderId());
                params.put("themeContent", comment.getContent());
                // The count and heart views are handed to the callback so it can update that row
                // directly on success, without reloading the list.
                retrofit.create(ClassCircleApi.class).saveProductionVotes(params).enqueue(new LikeCommentCallback(comment, countView, heartView));
            }
        }
    }

    private class LikeCommentCallback extends AppResponseCallback<AppData> {
        private TextView countView;
        private ImageView heartView;
        private ClassCircleCommentContentBean comment;

        public LikeCommentCallback(ClassCircleCommentContentBean comment, TextView countView, ImageView heartView) {
            this.comment = comment;
            this.countView = countView;
            this.heartView = heartView;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (getView() == null)
                    return;
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "点赞成功");
                        comment.setIsvote(1);
                        heartView.setImageResource(R.drawable.com_heart_btn_red);
                        countView.setVisibility(View.VISIBLE);
                        // Shows the stored count plus one without changing the bean's enjoyedNum;
                        // for example, enjoyedNum 4 displays "5", and the bean still holds 4.
                        countView.setText(String.valueOf(comment.getEnjoyedNum() + 1));
                    } else if (data.getRtnCode() == 10008) {//今日以点过赞
                        CommonUtils.showShortToast(context, "今日已点过赞，请明天再来");
                    } else {
                        CommonUtils.showShortToast(context, "点赞失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }
            // As in LikeTopicCallback, this reset is skipped when the view is gone.
            canLikeComment = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            canLikeComment = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }
    }

    /**
     * 删除评论
     */
    public void deleteComment(ClassCircleCommentContentBean comment, int topicId) {
        if (canDeleteComment) {
            canDeleteComment = false;
            Map<String, Object> params = new HashMap<>();
            // Comment id is sent as a string under this exact key, which the API call receives
            // unchanged.
            params.put("commmentId", comment.getCommentId() + "");
            // Operation type 2 tells the shared callback to reset canDeleteComment and, on
            // success, to reload the comments for topicId.
            retrofit.create(ClassCircleApi.class).deleteProductionComments(params).enqueue(new CommentOperationCallback(2, topicId));
        }
    }

    /**
     * 删除帖子
     */
    public void removeTopic(TopicInfoBean topic) {
        // Same in-flight guard pattern as the like methods, using canRemoveTopic.
        if (!canRemoveTopic)
            return;
        canRemoveTopic = false;
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", topic.getTopicId() + "");
        params.put("productionId", topic.getProductionID() + "");
        // Operation type 1 marks a post delete; the shared callback then resets canRemoveTopic and
        // calls onTopicDeleted on success.
        retrofit.create(ClassCircleApi.class).deleteProduction(params).enqueue(new CommentOperationCallback(1, topic.getTopicId()));
    }

    /**
     * Serves both delete requests, switching on operationType to decide which flag to reset and
     * what to do on success.
     */
    private class CommentOperationCallback extends AppResponseCallback<AppData> {

        private int topicId;
        private int operationType;//1删除帖子 2.删除评论

        public CommentOperationCallback(int operationType, int topicId) {
            this.operationType = operationType;
            this.topicId = topicId;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The flag is reset before any other check, so it is restored even when the body is
            // null or the view is gone.
            if (operationType == 2) {
                canDeleteComment = true;
            } else {
                canRemoveTopic = true;
            }
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (getView() == null)
                    return;
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if (operationType == 2) {
                            getView().hideLoading();
                            // Notifies RxBus subscribers of the deletion with an empty payload
                            // before the local list is reloaded.
                            RxBus.get().post("PRODUCTION_DELETE_COMMENT", "");
                            // Resets paging to page 0 and reloads it, so the list restarts from
                            // the top; an empty result then shows the empty state instead of
                            // end-of-data.
                            commentPage = 0;
                            loadTopicList(productionId, topicId, commentPage);
                            // Sets the flag again, although it was already reset at the top of
                            // this method; the same is true for canRemoveTopic in the other
                            // branch.
                            canDeleteComment = true;
                        } else {
                            canRemoveTopic = true;
                            getView().onTopicDeleted();
                        }
                        CommonUtils.showShortToast(context, "操作成功");
                    } else {
                        CommonUtils.showShortToast(context, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "操作失败");
            // A failure resets whichever flag this operation cleared, so the user can retry.
            if (operationType == 2) {
                canDeleteComment = true;
            } else {
                canRemoveTopic = true;
            }
        }
    }

    /**
     * 发送评论
     *
     * @param topic      该条数据
     * @param toReplayer 回复的人(可以为null)
     * @param content    回复内容
     * @param flag       评论标志
     */
    public void sendComment(TopicInfoBean topic, ClassCircleCommentContentBean toReplayer, String content, boolean flag) {
        SendCommentForDynamicBean bean = new SendCommentForDynamicBean();
        // A true flag makes a level-1 comment on the post, addressed to the post's author with
        // upCommentId 0; a false flag makes a level-2 reply to toReplayer, which must then be
        // non-null because its sender, code and id are read.
        if (flag) {
            bean.setLevel(1);
            bean.setUpCommentId(0);
            bean.setReceiverId(topic.getUserId());
        } else {
            bean.setReceiverId(toReplayer.getSenderId());
            bean.setCommentCode(toReplayer.getCommentCode());
            bean.setLevel(2);
            bean.setUpCommentId(toReplayer.getCommentId());
        }
        bean.setProductionUserId(topic.getUserId());
        bean.setProductionContent(topic.getDnamicInfo());
        // Same cover choice as likeTopic: first photo thumbnail, else first video thumbnail; if
        // neither list has entries, no cover is set.
        if (topic.getPhotoList() != null && topic.getPhotoList().size() > 0) {
            bean.setProductionCover(topic.getPhotoList().get(0).getThumbpath());
        } else if (topic.getVideoList() != null && topic.getVideoList().size() > 0) {
            bean.setProductionCover(topic.getVideoList().get(0).getThumbPath());
        }
        bean.setSchoolId(loginTeacher.getSchoolid());
        bean.setProductionId(topic.getProductionID());
        bean.setPublisherId(loginTeacher.getUsersid());
        bean.setLoginId(loginTeacher.getUsersid());
        bean.setContent(content);
        // No in-flight flag guards sending, so repeated taps can enqueue several comment requests.
        retrofit.create(ClassCircleApi.class).saveProductionComment(bean).enqueue(new SendCommentCallback());
    }

    /**
     * Reports outcomes through onCommentSent and onCommentFailed; a null response or body gives no
     * view callback at all.
     */
    private class SendCommentCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (getView() != null) {
                    if (data != null) {
                        if (data.getRtnCode() == 10000) {
                            getView().onCommentSent();
                            CommonUtils.showShortToast(context, "发表评论成功");
                        } else if (data.getRtnCode() == 10006) {
                            CommonUtils.showShortToast(context, "您输入的内容包含敏感词，请重新编辑后发送");
                        } else {
                            getView().onCommentFailed();
                        }
                    } else {
                        getView().onCommentFailed();
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A transport failure reports onCommentFailed only while the view is still attached.
            if (getView() != null) {
                getView().onCommentFailed();
            }
        }
    }


}
