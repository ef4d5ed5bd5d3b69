/*
 * Drives the screen for one class-circle post. It fetches the post and pages of its comments, and
 * sends flowers, comment likes, comments, comment deletions, pin and unpin requests, and a lookup
 * of who may see the post. Each request is an enqueued Retrofit call built from the logged-in
 * teacher held by the base presenter, and each has its own private callback class. The callback
 * reads the reply's return code (10000 is treated as success) and then updates the attached view
 * or shows a toast. Idle flags shared between the request methods and their callbacks block a
 * second flower, like or delete request while one is pending. The delete callback reloads comments
 * using the post id stored by loadDynamic, so loadDynamic must run first.
 */
package com.telvorix.educationinformation.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.SelectedClassActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.CSendFlowerBean;
import com.telvorix.educationinformation.bean.find.CheckRangeAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.requestbean.SendCommentForDynamicBean;
import com.telvorix.educationinformation.bean.requestbean.SendRedFlowerBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ClassCircleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ClassCirclePresenter extends BaseFragmentPresenter<ClassCircleView> {
    /**
     * Post id recorded by loadDynamic. A successful comment deletion reloads comments for this id,
     * not for the id passed to loadComments.
     */
    private int dynamicId;
    /**
     * Page last requested by loadComments. CommentListCallback uses it to tell an empty first page
     * from the end of paging, and a successful delete resets it to 0.
     */
    private int currentPage;
    /**
     * False only while a comment-like request is in flight. LikeCommentCallback sets it back to
     * true on success, on an error reply and on failure.
     */
    private boolean likeIdle = true;
    /**
     * False while a comment deletion is in flight. CommentActionCallback with type 2 restores it
     * before inspecting the reply.
     */
    private boolean deleteIdle = true;
    /**
     * False while a flower request is in flight. SendFlowerCallback restores it on every path,
     * including a missing body or a detached view.
     */
    private boolean flowerIdle = true;
    /**
     * Restored to true by CommentActionCallback for type 1 (pin and unpin) results.
     */
    private boolean actionIdle = true;

    public ClassCirclePresenter(Context context) {
        super(context);
    }

    /**
     * Stores the post id for later comment reloads, then requests the post's details.
     * ClassCircleCallback shows only the first item of the returned list.
     */
    public void loadDynamic(int dynamicId) {
        this.dynamicId = dynamicId;
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("userid", loginTeacher.getTeacherid());
        retrofit.create(ClassCircleApi.class).getDynamicDetail(map).enqueue(new ClassCircleCallback());
    }

    /**
     * Requests one page of 20 comments. Only the page number is stored here; the post id used by
     * later reloads comes from loadDynamic.
     */
    public void loadComments(int dynamicId, int currentPage) {
        this.currentPage = currentPage;
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicid", dynamicId);
        map.put("userId", loginTeacher.getTeacherid());
        map.put("page", currentPage);
        map.put("size", 20);
        retrofit.create(ClassCircleApi.class).selectDynamicComments(map).enqueue(new CommentListCallback());
    }

    /**
     * Does nothing while a flower request is pending. A post by the teacher themself, or one
     * already marked send == 1, gets a toast and no network call. Otherwise the flag is cleared
     * until SendFlowerCallback restores it.
     */
    public void sendFlower(ClassCircleContentBean dynamic) {
        if (flowerIdle) {
            // Unboxes the teacher id so that the sender id is compared by value.
            if(dynamic.getSenderId() == loginTeacher.getTeacherid().intValue()) {
                CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
            }
            else
            if (dynamic.getSend() == 1) {
                CommonUtils.showShortToast(context, "已经送过小红花啦！");
            } else {
                flowerIdle = false;
                SendRedFlowerBean requestBean = new SendRedFlowerBean();
                requestBean.setDynamicid(dynamic.getDynamicid());
                requestBean.setReceiverid(dynamic.getSenderId());
                requestBean.setUsersid(loginTeacher.getTeacherid());
                requestBean.setLoginId(loginTeacher.getUsersid());
                requestBean.setSchoolId(loginTeacher.getSchoolid());
                requestBean.setUsertype(dynamic.getSenderUserType());
                requestBean.setStudentId(dynamic.getSenderRefId());
                // Null post text is sent as an empty string. The cover is the thumbnail of the
                // first attached resource, or null when the post has none.
                requestBean.setDynContent(dynamic.getContent() == null ? "" : dynamic.getContent());
                String dynCover = null;
                if (dynamic.getRes() != null && !dynamic.getRes().isEmpty() && dynamic.getRes().size() > 0) {
                    dynCover = dynamic.getRes().get(0).getThumbpath();
                }
                requestBean.setDynCover(dynCover);
                // The callback keeps the post bean so it can mark it as sent on success.
                retrofit.create(ClassCircleApi.class).insertFlowerDynamic(requestBean).enqueue(new SendFlowerCallback(dynamic));
            }
        }
    }

    /**
     * The already-liked check runs before the idle check, so a liked comment always gets the
     * toast, even while another like is pending. The row's count and icon views go to the callback
     * so they can be updated in place without reloading the list.
     */
    public void likeComment(ClassCircleContentBean dynamic, ClassCircleCommentContentBean comment
            , TextView countView, ImageView likeIcon) {
        if (comment.getEnjoyed() == 1) {
            CommonUtils.showShortToast(context, "您已赞过该条评论");
        } else if (likeIdle) {
            likeIdle = false;
            Map<String, Object> map = new HashMap<>();
            map.put("pvid", comment.getCommentid());
            map.put("usersid", loginTeacher.getTeacherid());
            map.put("usertype", 1);
            map.put("nickName", loginTeacher.getNickName());
            map.put("dynId", dynamic.getDynamicid());
            map.put("dynPublisherid", dynamic.getSenderId());
            map.put("dynContent", dynamic.getContent());
            String dynCover = null;
            if (dynamic.getRes() != null && !dynamic.getRes().isEmpty() && dynamic.getRes().size() > 0) {
                dynCover = dynamic.getRes().get(0).getThumbpath();
            }
            // dynCover is omitted from the map when empty, whereas sendFlower sends a null cover.
            if (!StringUtil.isEmpty(dynCover)) {
                map.put("dynCover", dynCover);
            }
            map.put("receiverid", comment.getSenderId());
            map.put("receiverstudentid", comment.getSenderStudentId());
            retrofit.create(ClassCircleApi.class).enjoyComment(map)
                    .enqueue(new LikeCommentCallback(comment, countView, likeIcon));
        }
    }

    /**
     * Ignored while a deletion is pending. Every value is converted to text by string
     * concatenation, and action type 2 makes the callback reload comments from page 0 on success.
     */
    public void deleteComment(ClassCircleCommentContentBean comment) {
        if (deleteIdle) {
            deleteIdle = false;
            Map map = new HashMap();
            map.put("dynamicId", "" + comment.getDynamicid());
            map.put("commentId", "" + comment.getCommentid());
            map.put("schoolid", "" + loginTeacher.getSchoolid());
            map.put("usersid", "" + loginTeacher.getTeacherid());
            retrofit.create(ClassCircleApi.class).deleteDynamicComment(map).enqueue(new CommentActionCallback(2));
        }
    }

    /**
     * With isNormal true, builds a top-level comment: level 1, parent id 0, code "0", addressed to
     * the post's author. Otherwise it builds a level-2 reply that reuses the target comment's id
     * and code and is addressed to that comment's sender. replyContentBean is read only in the
     * reply case, so it may be null for a top-level comment. There is no idle guard, so repeated
     * calls send repeated requests.
     */
    public void sendComment(ClassCircleContentBean dynamic
            , ClassCircleCommentContentBean replyContentBean, String content, boolean isNormal) {
        SendCommentForDynamicBean requestBean = new SendCommentForDynamicBean();
        if (isNormal) {
            requestBean.setCommentcode("0");
            requestBean.setLevel(1);
            requestBean.setUpcommentid(0);
            requestBean.setReceiverid(dynamic.getSenderId());
            requestBean.setReceiverstudentId(dynamic.getSenderRefId());
        } else {
            requestBean.setUpcommentid(replyContentBean.getCommentid());
            requestBean.setCommentcode(replyContentBean.getCommentCode());
            requestBean.setLevel(2);
            requestBean.setReceiverid(replyContentBean.getSenderId());
            requestBean.setReceiverstudentId(replyContentBean.getSenderStudentId());
        }
        requestBean.setEduunitid(dynamic.getEduUnitId());
        requestBean.setDynamicid(dynamic.getDynamicid());
        requestBean.setContent(content);
        requestBean.setDynContent(dynamic.getContent());
        // The cover is set only when the post has at least one resource; otherwise the bean's
        // cover is left unset.
        if (dynamic != null && dynamic.getRes() != null && dynamic.getRes().size() > 0) {
            requestBean.setDynCover(dynamic.getRes().get(0).getThumbpath());
        }
        requestBean.setDynPublisherid(dynamic.getSenderId());
        requestBean.setNickName(loginTeacher.getNickName());
        requestBean.setPics(null);
        requestBean.setPublisherid(loginTeacher.getTeacherid());
        requestBean.setSchoolId(loginTeacher.getSchoolid());
        retrofit.create(ClassCircleApi.class).replyDynamicComment(requestBean)
                .enqueue(new SendCommentCallback());
    }

    /**
     * 查询发布范围
     */
    public void checkSendRange(ClassCircleContentBean dynamic) {
        // Both values are sent as strings. CheckRangeCallback opens the class selector with the
        // returned ranges.
        Map map = new HashMap();
        map.put("dynamicid", dynamic.getDynamicid() + "");
        map.put("receiverType", dynamic.getReceiverType() + "");
        retrofit.create(ClassCircleApi.class).selectLookRange(map).enqueue(new CheckRangeCallback());
    }

    /**
     * Pins the post. Action type 1 makes the callback ask the view to refresh the post on success.
     */
    public void setTopDynamic(ClassCircleContentBean dynamic) {
        Map map = new HashMap();
        map.put("dynamicId", "" + dynamic.getDynamicid());
        map.put("schoolid", "" + loginTeacher.getSchoolid());
        map.put("usersid", "" + loginTeacher.getTeacherid());
        map.put("type", "" + dynamic.getType());
        retrofit.create(ClassCircleApi.class).topDynamic(map).enqueue(new CommentActionCallback(1));
    }

    /**
     * Sends the same four fields as setTopDynamic but to the deleteDynamic endpoint. Success
     * likewise triggers refreshDynamic.
     */
    public void cancelTopDynamic(ClassCircleContentBean dynamic) {
        Map map = new HashMap();
        map.put("dynamicId", "" + dynamic.getDynamicid());
        map.put("schoolid", "" + loginTeacher.getSchoolid());
        map.put("usersid", "" + loginTeacher.getTeacherid());
        map.put("type", "" + dynamic.getType());
        retrofit.create(ClassCircleApi.class).deleteDynamic(map).enqueue(new CommentActionCallback(1));
    }

    /**
     * Turns range entries into comma-separated id and name lists and opens SelectedClassActivity
     * with them. An entry whose value is 0 only sets the whole-school-teachers flag and is left
     * out of both lists. For example, entries (0,"T"), (12,"A"), (15,"B") give ids "12,15", names
     * "A,B" and isSelectteacher true.
     */
    private void openClassSelector(List<CSendFlowerBean> ranges) {
        Boolean isCheckedAllteacher = false;
        StringBuilder ischeckclassids = new StringBuilder();
        StringBuilder ischeckclassnames = new StringBuilder();
        for (CSendFlowerBean range : ranges) {
            if (range.getValue() == 0) {
                isCheckedAllteacher = true;
            } else {
                // The first entry is appended without a leading comma, so the lists never start
                // with a separator.
                if (ischeckclassids.length() == 0) {
                    ischeckclassids.append(String.valueOf(range.getValue()));
                } else {
                    ischeckclassids.append("," + range.getValue());
                }
                if (ischeckclassnames.length() == 0) {
                    ischeckclassnames.append(range.getText());
                } else {
                    ischeckclassnames.append("," + range.getText());
                }
            }
        }
        String classIds = ischeckclassids.toString();
        String classNames = ischeckclassnames.toString();
        Intent intent = new Intent(context, SelectedClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ischeckclassnames", classNames); //选了哪些班级的名字
        bundle.putString("ischeckclassids", classIds); //选了哪些班级的id
        // These three extras are fixed: all-classes false, region true and isDynamic 1, whatever
        // the ranges hold.
        bundle.putBoolean("isCheckedAllclass", false); //是否选择了全部班级
        bundle.putBoolean("isSelectteacher", isCheckedAllteacher); //是否选择了全校老师
        bundle.putBoolean("ischeckRegion", true); //是否选择了地区 true  false
        bundle.putInt("isDynamic", 1); //是否是动态
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**************************************
     * Callbacks
     **************************************/

    private class ClassCircleCallback extends AppResponseCallback<ClassCircleAndroidData> {
        /**
         * Drops the reply if the view has detached; otherwise it hides loading. On code 10000 only
         * the first element is shown, and an empty or null list shows nothing. Every other code,
         * 10002 included, calls showDynamicError.
         */
        @Override
        public void handleResponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            if (getView() == null)
                return;
            getView().hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            ClassCircleAndroidData data = response.body();
            // Serialises the whole reply with Gson and writes it at error level on every response
            // that has a body.
            Log.e("ClassCircle", new Gson().toJson(data));
            if (data == null)
                return;
            if (data.getRtnCode() == 10000) {
                if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                    getView().showDynamic(data.getRtnData().get(0));
                }
            } else if (data.getRtnCode() == 10002) {
                getView().showDynamicError();
            } else {
                getView().showDynamicError();
            }
        }

        /**
         * On a network failure, loading is hidden and the message is logged, but no error state is
         * shown to the user.
         */
        @Override
        public void handleFailure(Call<ClassCircleAndroidData> call, Throwable t) {
            if (getView() == null)
                return;
            getView().hideLoading();
            LogUtils.logError("获取该条数据失败" + t.getMessage());

        }
    }

    private class CommentListCallback extends AppResponseCallback<ClassCircleCommentAndroidData> {
        /**
         * Code 10000 with a non-empty list goes to showComments. Code 10002 means no rows:
         * showEmpty when currentPage is 0, otherwise showNoMore. For example, loadComments(id, 3)
         * answered with 10002 gives showNoMore. Other codes call showError.
         */
        @Override
        public void handleResponse(Call<ClassCircleCommentAndroidData> call, Response<ClassCircleCommentAndroidData> response) {
            if (getView() == null)
                return;
            getView().hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            ClassCircleCommentAndroidData data = response.body();
            if (data == null)
                return;
            if (data.getRtnCode() == 10000) {
                if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                    getView().showComments(data.getRtnData());
                }
            } else if (data.getRtnCode() == 10002) {
                if (currentPage == 0) {
                    getView().showEmpty();
                } else {
                    getView().showNoMore();
                }
            } else {
                getView().showError();
            }
        }

        /**
         * Failure hides loading and shows the error state, matching the non-10000, non-10002 reply
         * case.
         */
        @Override
        public void handleFailure(Call<ClassCircleCommentAndroidData> call, Throwable t) {
            if (getView() == null)
                return;
            getView().hideLoading();
            getView().showError();
        }
    }

    private class SendFlowerCallback extends AppResponseCallback<AppData> {
        /**
         * The post the flower was sent for, updated in place on success.
         */
        private ClassCircleContentBean flowerDynamic;

        public SendFlowerCallback(ClassCircleContentBean flowerDynamic) {
            this.flowerDynamic = flowerDynamic;
        }

        /**
         * rtnData is read as a list of numbers. If index 1 is negative, the daily-limit toast is
         * shown. If index 1 is 0 or more and index 0 equals 0, the already-sent toast is shown.
         * Otherwise the post is marked send = 1 and index 1 is passed to updateFlowerCount. For
         * example, [1, 5] is a success with 5, [0, 5] is already sent and [1, -1] is the limit.
         * Any non-10000 code shows the failure toast.
         */
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                // Restores the flag before the early return so a detached view cannot leave
                // flowers blocked.
                if (getView() == null) {
                    flowerIdle = true;
                    return;
                }
                if (data != null) {
                    if(data.getRtnCode()==10000) {
                        if (((Number) data.getRtnData().get(1)).intValue() >= 0) {
                            if (((Number) data.getRtnData().get(0)).intValue() == 0) {
                                CommonUtils.showShortToast(context, "已经送过小红花啦！");
                            } else {
                                CommonUtils.showShortToast(context, "赠送成功");
                                flowerDynamic.setSend(1);
                                getView().updateFlowerCount(flowerDynamic, ((Number) data.getRtnData().get(1)).intValue());
                            }
                        } else {
                            CommonUtils.showShortToast(context, "今日小红花已送完，请明天再来");
                        }
                    }else{
                        CommonUtils.showShortToast(context, "赠送小红花失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "赠送小红花失败");
                }
            }
            // Reached on every non-exception path, including a null response, so the flag is
            // always released.
            flowerIdle = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            flowerIdle = true;
            CommonUtils.showShortToast(context, "赠送小红花失败");
        }
    }

    /**
     * Keeps the comment bean and the row views so the result can be drawn in place.
     */
    private class LikeCommentCallback extends AppResponseCallback<AppData> {
        private ClassCircleCommentContentBean likedComment;
        private TextView countView;
        private ImageView likeIcon;

        public LikeCommentCallback(ClassCircleCommentContentBean likedComment, TextView countView, ImageView likeIcon) {
            this.likedComment = likedComment;
            this.countView = countView;
            this.likeIcon = likeIcon;
        }

        /**
         * On code 10000 the comment is marked liked, the icon switches to the red heart, and the
         * count view is made visible showing the bean's enjoyedNum plus one (4 displays "5").
         * Other codes and an empty body show the failure toast, and likeIdle is restored
         * afterwards in all cases.
         */
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if(data.getRtnCode()==10000) {
                        CommonUtils.showShortToast(context, "点赞成功");
                        likedComment.setEnjoyed(1);
                        likeIcon.setImageResource(R.drawable.com_heart_btn_red);
                        countView.setVisibility(View.VISIBLE);
                        countView.setText(String.valueOf(likedComment.getEnjoyedNum() + 1));
                    }else{
                        CommonUtils.showShortToast(context, "点赞失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }
            likeIdle = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            likeIdle = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }
    }

    /**
     * actionType 2 means comment deletion and 1 means pin or unpin. It selects both the idle flag
     * to restore and the follow-up after success.
     */
    private class CommentActionCallback extends AppResponseCallback<AppData> {
        private int actionType;

        public CommentActionCallback(int actionType) {
            this.actionType = actionType;
        }

        /**
         * The flag is restored before any early return, so a missing body or a detached view still
         * unblocks the next request.
         */
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (actionType == 2) {
                deleteIdle = true;
            } else {
                actionIdle = true;
            }
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (getView() == null)
                    return;
                if (data != null) {
                    if(data.getRtnCode()==10000) {
                        // Deletion success notifies the view and posts "SCHOOL_DY_DELETE_COMMENT"
                        // on RxBus for other subscribers. It then resets to page 0 and reloads
                        // comments for the post id stored by loadDynamic.
                        if (actionType == 2) {
                            getView().onCommentDeleted();
                            RxBus.get().post("SCHOOL_DY_DELETE_COMMENT", "");
                            currentPage=0;
                            loadComments(dynamicId,currentPage);
                            deleteIdle = true;
                        } else {
                            actionIdle = true;
                            getView().refreshDynamic();
                        }
                        CommonUtils.showShortToast(context, "操作成功");
                    }else{
                        CommonUtils.showShortToast(context, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                }
            }
        }

        /**
         * Any network failure shows the failure toast and releases the flag for the action type.
         */
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "操作失败");
            if (actionType == 2) {
                deleteIdle = true;
            } else {
                actionIdle = true;
            }
        }
    }

    private class SendCommentCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (getView() == null)
                    return;
                if (data != null) {
                    if(data.getRtnCode()==10000) {
                        getView().onCommentSent();
                        //如果奖励红花数大于0
                        if (data.getRtnData() != null && ((Number) data.getRtnData().get(0)).intValue()>0) {
                            CommonUtils.showFlowerToast(context, "已评论", ((Number) data.getRtnData().get(0)).intValue());
                        } else if (data.getRtnData() == null) {
                            CommonUtils.showShortToast(context, "发表评论成功");
                        } else {
                            CommonUtils.showShortToast(context, "发表评论成功");
                        }
                    }else if(data.getRtnCode()==10006) {
                            CommonUtils.showShortToast(context, "您输入的内容包含敏感词，请重新编辑后发送");
                    }else{
                        getView().onCommentFailed();
                    }
                } else {
                    getView().onCommentFailed();
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            if (getView() == null)
                return;
            getView().onCommentFailed();
        }
    }

    private class CheckRangeCallback extends AppResponseCallback<CheckRangeAndroidData> {
        @Override
        public void handleResponse(Call<CheckRangeAndroidData> call, Response<CheckRangeAndroidData> response) {
            if (response != null && response.body() != null) {
                CheckRangeAndroidData data = response.body();
                if (data != null) {
                    if(data.getRtnCode()==10000) {
                        if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                            openClassSelector(data.getRtnData());
                        } else {
                            CommonUtils.showShortToast(context, "没有发布范围");
                        }
                    }
                } else {
                    CommonUtils.showShortToast(context, "查询发布范围失败");
                }
            } else {
                CommonUtils.showShortToast(context, "查询发布范围失败");
            }
        }

        @Override
        public void handleFailure(Call<CheckRangeAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(context, "查询发布范围失败");
        }
    }

}
