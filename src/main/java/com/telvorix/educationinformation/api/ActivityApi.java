/*
 * Declares Retrofit endpoints for class and school topic and dynamic feeds, the flower task and
 * sign-in flow, a turntable draw, and a group of /api.php calls that read and set Pm values.
 * Retrofit generates the implementation, and each method returns a Call that sends nothing until
 * execute or enqueue is called. A Call can run only once.
 */
package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.bean.park.PmData;
import com.telvorix.educationinformation.bean.park.PureOpenData;
import com.telvorix.educationinformation.bean.requestbean.FlowerTaskData;
import com.telvorix.educationinformation.bean.requestbean.WorkFlowerData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ActivityApi {


    //班级话题列表
    @GET("/EducationInformation/interface/topic/getMyTopicProductions.do")
    Call<TopicInfoData> getMyTopics(@QueryMap Map<String, Object> map);

    //学校动态列表
    @GET("/EducationInformation/interface/sdynamic/selectMyDynamicInfo.do")
    Call<SchoolDynamicData> getMyDynamics(@QueryMap Map<String, Object> map);

    //发现学校动态
    @GET("/EducationInformation/interface/sdynamic/selectOthersDynamicInfo.do")
    Call<SchoolDynamicData> getOthersDynamics(@QueryMap Map<String, Object> map);

    //发现话题列表
    @GET("/EducationInformation/interface/topic/getOthersTopicProductions.do")
    Call<TopicInfoData> getOthersTopics(@QueryMap Map<String, Object> map);


    /**
     * The relative URL already carries method=getData in its query string. Retrofit appends the
     * QueryMap entries after it, so a method key in the map adds a second method parameter rather
     * than replacing this one.
     */
    @GET("/api.php?method=getData")
    Call<PmData> getPmData(@QueryMap Map<String, Object> map);

    /**
     * Unlike getPmData, the body is parsed as a List of PureOpenData rather than a wrapper object.
     */
    @GET("/api.php?method=getDataMore")
    Call<List<PureOpenData>> getPmDataMore(@QueryMap Map<String, Object> map);

    /**
     * This call and the four setPm calls below share one shape: method is fixed in the URL query
     * while the map travels as form fields in the POST body, and each reply is read as PmData.
     */
    @FormUrlEncoded
    @POST("/api.php?method=power")
    Call<PmData> setPmPower(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api.php?method=mode")
    Call<PmData> setPmMode(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api.php?method=level")
    Call<PmData> setPmLevel(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api.php?method=led")
    Call<PmData> setPmLed(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api.php?method=childLock")
    Call<PmData> setPmChildLock(@FieldMap Map<String, Object> map);

    //我的勋章初始化图片数据
    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/getFlowerTaskIndex.do")
    Call<FlowerTaskData> getFlowerTaskIndex(@FieldMap Map<String, Object> map);

    //每日签到获取暖心花
    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/signIn.do")
    Call<AppData> signIn(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/finishTheTask.do")
    Call<StringAppData> finishTheTask(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/getFlowerTask.do")
    Call<WorkFlowerData> getFlowerTask(@FieldMap Map<String, Object> map);


    /**
     * This call replies with plain AppData, while finishTheTask returns StringAppData and
     * getFlowerTask returns WorkFlowerData, so each reply must be read through its own type.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/flower/updateTheTask.do")
    Call<AppData> updateTheTask(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("/EducationInformation/shop/grandTurntableDraw.do")
    Call<StringAppData> grandTurntableDraw(@FieldMap Map<String, Object> map);

}
