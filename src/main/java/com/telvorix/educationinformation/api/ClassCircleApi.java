/*
 * Declares the Retrofit endpoints behind the school circle: topic productions with their votes,
 * comments and rankings, posted dynamics with comments, flowers and visibility, flower rankings,
 * keyword moderation, upload tokens and watch data upload. Apart from the parameterless tag query,
 * requests take one of three shapes: GET with a query map, form-encoded POST with a field map, or
 * POST with a request bean as the body. Every path begins with a slash, so Retrofit resolves it
 * against the host of the base URL and drops any path on that URL, which is why the photo source
 * lookup can reach a different root on the same host. A method only builds a Call, and nothing is
 * sent until the caller executes or enqueues it.
 */
package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.WatchHealthyDatas;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.bean.find.AliyunUptokenData;
import com.telvorix.educationinformation.bean.find.AppAdAndroidData;
import com.telvorix.educationinformation.bean.find.CheckRangeAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleItemMorePicData;
import com.telvorix.educationinformation.bean.find.CommentAndroidData;
import com.telvorix.educationinformation.bean.find.FindData;
import com.telvorix.educationinformation.bean.find.HomeTopicData;
import com.telvorix.educationinformation.bean.find.MyRedFlowerAndroidData;
import com.telvorix.educationinformation.bean.find.PhotoDetailFlagData;
import com.telvorix.educationinformation.bean.find.PorductionVotesData;
import com.telvorix.educationinformation.bean.find.RedFlowerContributationAppData;
import com.telvorix.educationinformation.bean.find.RedFlowerRankAndroidData;
import com.telvorix.educationinformation.bean.find.RelaseTopicBean;
import com.telvorix.educationinformation.bean.find.SendSaveAccusationBean;
import com.telvorix.educationinformation.bean.find.SensitiveHindDyComData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyAndroidData;
import com.telvorix.educationinformation.bean.find.ShareTopicPruBean;
import com.telvorix.educationinformation.bean.find.TopicDetailsData;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.bean.find.TopicRankData;
import com.telvorix.educationinformation.bean.requestbean.RelaseDynamicBean;
import com.telvorix.educationinformation.bean.requestbean.SendCommentForDynamicBean;
import com.telvorix.educationinformation.bean.requestbean.SendRedFlowerBean;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadDynamicPhotoParameter;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Query and field maps become name=value pairs built from each value's string form and URL-encoded
 * by Retrofit, and a null key or value throws IllegalArgumentException when the request is built.
 * The look range, dynamic deletion, hiding and personal flower calls take Map<String, String>, so
 * only strings fit there, while the Object maps accept numbers that Retrofit stringifies, so a
 * value of 42 goes out as 42. A Call is single-use, so a retry needs clone().
 */
public interface ClassCircleApi {


    //查询最新的作品
    @GET("/EducationInformation/interface/topic/getNewTopicProduction.do")
    Call<TopicInfoData> getNewTopicProductions(@QueryMap Map<String, Object> param);

    //查询最热的作品
    @GET("/EducationInformation/interface/topic/getHotTopicProductions.do")
    Call<TopicInfoData> getHotTopicProductions(@QueryMap Map<String, Object> param);

    //查询话题下面的作品排行榜
    @GET("/EducationInformation/interface/topic/getTopicProductionRank.do")
    Call<TopicRankData> getTopicProductionRank(@QueryMap Map<String, Object> param);

    //查询话题下面的作品点赞列表
    @GET("/EducationInformation/interface/topic/getPorductionVotes.do")
    Call<PorductionVotesData> getProductionVotes(@QueryMap Map<String, Object> param);

    //删除作品
    @GET("/EducationInformation/interface/topic/deleteProduction.do")
    Call<AppData> deleteProduction(@QueryMap Map<String, Object> param);

    //获取话题下面的作品
    @GET("/EducationInformation/interface/topic/getTopicProduction.do")
    Call<TopicInfoData> getTopicProduction(@QueryMap Map<String, Object> param);

    //根据ProductionID查询相关的评论
    @GET("/EducationInformation/interface/topic/getPorductionComments.do")
    Call<ClassCircleCommentAndroidData> getProductionComments(@QueryMap Map<String, Object> param);

    //点赞作品
    @FormUrlEncoded
    @POST("/EducationInformation/interface/topic/saveProductionVotes.do")
    Call<AppData> saveProductionVotes(@FieldMap Map<String, Object> param);

    //删除评论
    @GET("/EducationInformation/interface/topic/deletePorductionComments.do")
    Call<AppData> deleteProductionComments(@QueryMap Map<String, Object> param);

    //阿里云获取UpToken
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/getAliyunUptoken.do")
    Call<AliyunUptokenData> getAliyunUptoken(@FieldMap Map<String, Object> param);

    //刷新阿里云UpToken
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/refreshAliyunUptoken.do")
    Call<AliyunUptokenData> refreshAliyunUptoken(@FieldMap Map<String, Object> param);

    //获取学校相关的话题列表
    @GET("/EducationInformation/interface/topic/getTopicInfoAD.do")
    Call<HomeTopicData> getTopicInfoAd(@QueryMap Map<String, Object> param);

    //查询话题下面的作品获奖排行榜
    @GET("/EducationInformation/interface/topic/getTopicProductionPrizeRank.do")
    Call<TopicRankData> getTopicProductionPrizeRank(@QueryMap Map<String, Object> param);

    @POST("/EducationInformation/interface/app/queryTags.do")
    Call<FindData> queryTags();

    // mobilegrow 手表数据上传接口
    @POST("/EducationInformation/mobilegrow/uploadWatchData.do")
    Call<AppData> uploadWatchData(
            @Body WatchHealthyDatas watchHealthyDatas);

    //发布话题
    @POST("/EducationInformation/interface/topic/publicProduction.do")
    Call<AppData> publishProduction(
            @Body RelaseTopicBean relaseTopicBean);

    //举报话题
    @POST("/EducationInformation/interface/topic/saveAccusation.do")
    Call<AppData> saveAccusation(
            @Body SendSaveAccusationBean sendSaveAccusationBean);

    //分享话题作品
    @POST("/EducationInformation/interface/topic/shareProductionDynamicForm.do")
    Call<AppData> shareProductionDynamic(
            @Body ShareTopicPruBean shareTopicPruBean);

    //发表动态
    @POST("/EducationInformation/interface/sdynamic/public.do")
    Call<AppData> publishDynamic(
            @Body RelaseDynamicBean releaseDynamicBean);

    //回复评论
    @POST("/EducationInformation/interface/sdynamic/replyComment.do")
    Call<AppData> replyDynamicComment(
            @Body SendCommentForDynamicBean sendCommentForDynamicBean);

    //赠送红花等
    @POST("/EducationInformation/interface/sdynamic/insertFlowerdynamic.do")
    Call<AppData> insertFlowerDynamic(
            @Body SendRedFlowerBean sendRedFlowerBean);

    //学校圈发表带图片和视频的动态
    @POST("/EducationInformation/interface/sdynamic/public.do")
    Call<AppData> publishDynamicPhoto(
            @Body UpLoadDynamicPhotoParameter upLoadDynamicPhotoParameter);

    //获取单条动态信息
    @GET("/EducationInformation/interface/sdynamic/getDynamicDetail.do")
    Call<ClassCircleAndroidData> getDynamicDetail(
            @QueryMap Map<String, Object> getMyFriendsParameter);


    /**
     * Sends the same SendCommentForDynamicBean type as replyDynamicComment but to the topic
     * production endpoint, so a production comment and a dynamic reply differ only in which method
     * is called; likewise publishDynamic and publishDynamicPhoto hit the same public.do path and
     * differ only in the body type they serialize.
     */
    @POST("/EducationInformation/interface/topic/saveProductionComment.do")
    Call<AppData> saveProductionComment(
            @Body SendCommentForDynamicBean sendCommentForDynamicBean);

    //动态详情评论列表  查询评论
    @GET("/EducationInformation/interface/sdynamic/selectCommons.do")
    Call<ClassCircleCommentAndroidData> selectDynamicComments(
            @QueryMap Map<String, Object> getMyFriendsParameter);

    //点赞评论
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/commentEnjoy.do")
    Call<AppData> enjoyComment(@FieldMap Map<String, Object> loginParam);

    //删除动态评论
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/deleteComment.do")
    Call<AppData> deleteDynamicComment(@FieldMap Map<String, Object> loginParam);

    //送花排行
    @GET("/EducationInformation/interface/sdynamic/selectSendFlowerRank.do")
    Call<RedFlowerContributationAppData>
    selectFlowerRank(
            @QueryMap Map<String, Object> deleteDynamicCommentParameter);

    //动态可见范围
    @GET("/EducationInformation/interface/sdynamic/selectLookRange.do")
    Call<CheckRangeAndroidData>
    selectLookRange(
            @QueryMap Map<String, String> redFlowerRankListParameter);

    //删除动态
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/deleteDynamic.do")
    Call<AppData> deleteDynamic(
            @FieldMap Map<String, String> deleteDynamicParameter);

    //隐藏动态
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/hiddenDynamic.do")
    Call<AppData> hideDynamic(
            @FieldMap Map<String, String> deleteDynamicParameter);

    //置顶动态
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/topDynamic.do")
    Call<AppData> topDynamic(
            @FieldMap Map<String, Object> topDynamicParameter);



    //获取学校相关的所有话题列表
    @GET("/EducationInformation/interface/topic/getTopicInfoAll.do")
    Call<AppAdAndroidData>
    getAllTopicInfo(@QueryMap Map<String, Object> getMyFilesParameter);

    //获取用户所有的收到的花和排名
    @GET("/EducationInformation/interface/sdynamic/queryFlowerpersonalByUsersID.do")
    Call<MyRedFlowerAndroidData>
    queryPersonalFlowers(@QueryMap Map<String, String> myRedFlowerParameter);


    //获取学校个人排行榜
    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/getFlowerPersonalRankListForSchool.do")
    Call<RedFlowerRankAndroidData>
    getPersonalFlowerRankForSchool(@FieldMap Map<String, Object> redFlowerRankListParameter);

    //获取学校单位排行榜
    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/selectEduunitFlowerRankBySchool.do")
    Call<RedFlowerRankAndroidData>
    selectUnitFlowerRankForSchool(
            @FieldMap Map<String, Object> redFlowerRankListParameter);

    //获取城市个人排行榜
    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/getFlowerPersonalRankListForCity.do")
    Call<RedFlowerRankAndroidData>
    getPersonalFlowerRankForCity(
            @FieldMap Map<String, Object> redFlowerRankListParameter);


    /**
     * Starts the keyword moderation group that runs to addSensitiveKeywords: this GET puts its map
     * in the query string, while the show, hidden-list, delete and add calls below all use
     * form-encoded POST with the same Object-valued map.
     */
    @GET("/EducationInformation/interface/sdynamic/selectKeywordsBySchoolID.do")
    Call<SensitiveKeyAndroidData>
    selectSensitiveKeywords(@QueryMap Map<String, Object> queryMap);

    /**
     * Shares the CommentAndroidData reply type with showDynamic and deleteSensitiveKeywords, so
     * one piece of result handling can serve all three even though they act on comments, dynamics
     * and keywords.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/showCommons.do")
    Call<CommentAndroidData>
    showComments(@FieldMap Map<String, Object> queryMap);

    /**
     * Form-encoded POST like showComments but to the dynamic endpoint; the method adds no keys of
     * its own, so what gets shown depends entirely on what the caller puts in queryMap.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/showDynamic.do")
    Call<CommentAndroidData>
    showDynamic(@FieldMap Map<String, Object> queryMap);

    /**
     * Its reply type SensitiveHindDyComData is the same one selectHiddenComments returns, so both
     * hidden lists parse into one structure.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/selectHiddenDynamic.do")
    Call<SensitiveHindDyComData>
    selectHiddenDynamics(@FieldMap Map<String, Object> queryMap);

    /**
     * Counterpart of selectHiddenDynamics for comments, posted to its own path with the same reply
     * type.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/selectHiddenCommons.do")
    Call<SensitiveHindDyComData>
    selectHiddenComments(@FieldMap Map<String, Object> queryMap);

    /**
     * Deleting keywords answers with CommentAndroidData, while adding them answers with
     * SensitiveKeyAndroidData, so the two edits need different response handling.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/deleteKeywords.do")
    Call<CommentAndroidData>
    deleteSensitiveKeywords(@FieldMap Map<String, Object> queryMap);

    /**
     * Replies with the same SensitiveKeyAndroidData type as the keyword listing.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/addKeywords.do")
    Call<SensitiveKeyAndroidData>
    addSensitiveKeywords(@FieldMap Map<String, Object> queryMap);

    /**
     * This call and selectDynamicInfoV50 both parse into SchoolDynamicData, so code reading one
     * reply can read the other; they differ only in path, the second carrying a v50 segment.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/index.do")
    Call<SchoolDynamicData>
    getSchoolDynamics(@FieldMap Map<String, Object> queryMap);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/v50/selectDynamicInfo.do")
    Call<SchoolDynamicData>
    selectDynamicInfoV50(@FieldMap Map<String, Object> queryMap);

    /**
     * Form-encoded POST answered with the generic AppData reply used by the other edit calls in
     * this interface.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sdynamic/editSchoolCover.do")
    Call<AppData>
    editSchoolCover(@FieldMap Map<String, Object> queryMap);

    //查询作品来源flag
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/album/selectPhotoSource.do")
    Call<PhotoDetailFlagData>
    selectPhotoSources(@FieldMap Map<String, Object> queryMap);


    //查询动态单条资源详情
    @GET("/EducationInformation/interface/sdynamic/selectDynamicRes.do")
    Call<ClassCircleItemMorePicData>
    selectDynamicResources(@QueryMap Map<String, Object> selectItemParams);

    /**
     * Plain GET whose query map is appended to the URL, returning TopicDetailsData; an empty map
     * sends the bare path with no query string.
     */
    @GET("/EducationInformation/interface/topic/getTopicInfoMessage.do")
    Call<TopicDetailsData>
    getTopicInfoMessage(@QueryMap Map<String, Object> queryMap);
}
