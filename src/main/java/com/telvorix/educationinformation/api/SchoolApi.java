/*
 * Declares the Retrofit endpoints the app uses for school scenes: live streaming, school bus
 * attendance, fees, teaching plans, student and teacher attendance, attendance cards, school
 * status, SMS notices and the safety gate display. Three request shapes recur: GET with a
 * QueryMap, form-encoded POST with a FieldMap, and POST with a bean as @Body, which the registered
 * converter factory serializes. Retrofit throws IllegalArgumentException for a null map or a null
 * key or value, so callers must omit absent entries rather than put nulls. Each method returns a
 * Call that sends nothing until executed.
 */
package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.AddWeekDetailBean;
import com.telvorix.educationinformation.bean.park.AreaByUpData;
import com.telvorix.educationinformation.bean.park.AttenCardListData;
import com.telvorix.educationinformation.bean.park.ChargeDetailData;
import com.telvorix.educationinformation.bean.park.ClassAttendanceData;
import com.telvorix.educationinformation.bean.park.EducationPaymentData;
import com.telvorix.educationinformation.bean.park.EducationPaymentListData;
import com.telvorix.educationinformation.bean.park.LiveDetailsData;
import com.telvorix.educationinformation.bean.park.MonthPlanDetailBean;
import com.telvorix.educationinformation.bean.park.MonthPlanDetailData;
import com.telvorix.educationinformation.bean.park.PlanTypeData;
import com.telvorix.educationinformation.bean.park.PublicLiveBean;
import com.telvorix.educationinformation.bean.park.ReceiveUserData;
import com.telvorix.educationinformation.bean.park.RelaseSmsBean;
import com.telvorix.educationinformation.bean.park.ReportImageData;
import com.telvorix.educationinformation.bean.park.ReportNoticeData;
import com.telvorix.educationinformation.bean.park.ReportPeaceData;
import com.telvorix.educationinformation.bean.park.SaveSafetyBean;
import com.telvorix.educationinformation.bean.park.SchoolBusData;
import com.telvorix.educationinformation.bean.park.SchoolBusDetailData;
import com.telvorix.educationinformation.bean.park.SchoolBusPositionData;
import com.telvorix.educationinformation.bean.park.SchoolBusSignData;
import com.telvorix.educationinformation.bean.park.SchoolBusSignStuData;
import com.telvorix.educationinformation.bean.park.SelectData;
import com.telvorix.educationinformation.bean.park.SelectOrdData;
import com.telvorix.educationinformation.bean.park.SmsCollectAndroidData;
import com.telvorix.educationinformation.bean.park.SmsNoticeData;
import com.telvorix.educationinformation.bean.park.SmsSendObjectData;
import com.telvorix.educationinformation.bean.park.SmsSunData;
import com.telvorix.educationinformation.bean.park.SmsTempAndroidData;
import com.telvorix.educationinformation.bean.park.SmsTempTypeAndroidData;
import com.telvorix.educationinformation.bean.park.StatusInfoBean;
import com.telvorix.educationinformation.bean.park.StatusInfoData;
import com.telvorix.educationinformation.bean.park.StuQRCodeData;
import com.telvorix.educationinformation.bean.park.StudentAttenDetailData;
import com.telvorix.educationinformation.bean.park.StudentAttenStateData;
import com.telvorix.educationinformation.bean.park.StudentAttendanceData;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoData;
import com.telvorix.educationinformation.bean.park.TeacherAttendanceData;
import com.telvorix.educationinformation.bean.park.TeacherCountData;
import com.telvorix.educationinformation.bean.park.WeekPlanDetailData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * @desc 校园场景Api
 **/

public interface SchoolApi {


    //学校直播详情
    @GET("/EducationInformation/interface/live/selectSchoolLiveDetail.do")
    Call<LiveDetailsData> getSchoolLiveDetail(@QueryMap Map<String, Object> map);

    /**
     * Sends the map as form-urlencoded fields in the POST body, not in the URL. Each Object value
     * is turned into text by Retrofit's string conversion, usually toString, so an Integer 3
     * arrives as the field value 3. The reply is typed only as the generic AppData wrapper, not as
     * a live-specific class.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/pushSchoolLiveInfo.do")
    Call<AppData> pushSchoolLive(@FieldMap Map<String, Object> map);

    //推流前的验证接口==deleteRoomId为被删除的直播id
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/valiLiveStatus.do")
    Call<AppData> validateLiveStatus(@FieldMap Map<String, Object> map);

    //车载考勤列表
    @FormUrlEncoded
    @POST("/EducationInformation/interface/bus/selectBusBySchool.do")
    Call<SchoolBusData> getBusList(@FieldMap Map<String, Object> map);

    //添加校车场景推送
    @FormUrlEncoded
    @POST("/EducationInformation/interface/bus/addBusScene.do")
    Call<AppData> addBusScene(@FieldMap Map<String, Object> map);

    //校车考勤详情
    @FormUrlEncoded
    @POST("/EducationInformation/interface/bus/selectAttInfoByBus.do")
    Call<SchoolBusDetailData> getBusAttendanceDetail(@FieldMap Map<String, Object> map);

    //获取未考勤人员
    @FormUrlEncoded
    @POST("/EducationInformation/interface/bus/selectNotAttUserByBus.do")
    Call<SchoolBusSignData> getBusNotAttendedUsers(@FieldMap Map<String, Object> map);

    //结束行车
    @FormUrlEncoded
    @POST("/EducationInformation/interface/bus/endRunBus.do")
    Call<AppData> endBusRun(@FieldMap Map<String, Object> map);

    //校车位置数据
    @FormUrlEncoded
    @POST("/EducationInformation/interface/bus/selectBusPostion.do")
    Call<SchoolBusPositionData> getBusPosition(@FieldMap Map<String, Object> map);

    //查询缴费
    @GET("/EducationInformation/interface/finance/queryEduPay.do")
    Call<EducationPaymentData> getEduPayment(@QueryMap Map<String, Object> map);

    //获取缴费列表
    @FormUrlEncoded
    @POST("/EducationInformation/interface/finance/queryEduChargeInfo.do")
    Call<EducationPaymentListData> getEduChargeList(@FieldMap Map<String, Object> map);

    /**
     * Like getEduChargeList and chargeFee in the same finance path, this call sends form fields in
     * a POST body even though it only reads, and parses the reply as ChargeDetailData.
     * getEduPayment above reads with GET and a QueryMap instead. Changing either annotation moves
     * the parameters between the body and the URL, so the annotation must match what the endpoint
     * reads.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/finance/queryEduChargeDetail.do")
    Call<ChargeDetailData> getEduChargeDetail(@FieldMap Map<String, Object> map);

    //缴费
    @FormUrlEncoded
    @POST("/EducationInformation/interface/finance/chargingFee.do")
    Call<AppData> chargeFee(@FieldMap Map<String, Object> map);

    //获取计划类型
    @GET("/EducationInformation/interface/teaching/getPlanType.do")
    Call<PlanTypeData> getPlanType(@QueryMap Map<String, Object> map);

    //根据教育单位id获取周活动计划
    @FormUrlEncoded
    @POST("/EducationInformation/interface/teaching/selectWeekPlanDetailByEduunitId.do")
    Call<WeekPlanDetailData> getWeekPlanDetail(@FieldMap Map<String, Object> map);

    //根据教育单位id获取月活动计划
    @FormUrlEncoded
    @POST("/EducationInformation/interface/teaching/selectMonthPlanDetailByEduunitId.do")
    Call<MonthPlanDetailData> getMonthPlanDetail(@FieldMap Map<String, Object> map);

    //班级考勤统计
    @GET("/EducationInformation/interface/attendanceManager/selectStudentAttendanceTj.do")
    Call<ClassAttendanceData> getClassAttendanceStats(@QueryMap Map<String, Object> map);

    //学生考勤统计
    @GET("/EducationInformation/interface/attendanceManager/selectStudentAttendanceTj.do")
    Call<StudentAttendanceData> getStudentAttendanceStats(@QueryMap Map<String, Object> map);

    //学生考勤状态统计
    @GET("/EducationInformation/interface/attendanceManager/selectStudentAttendanceDateStateList.do")
    Call<StudentAttenStateData> getStudentAttendanceStateList(@QueryMap Map<String, Object> map);

    //学生考勤详情
    @GET("/EducationInformation/interface/attendanceManager/seletStudentAttendanceDetailList.do")
    Call<StudentAttenDetailData> getStudentAttendanceDetailList(@QueryMap Map<String, Object> map);

    //考勤补签
    @GET("/EducationInformation/interface/attendanceManager/saveSupplementInfo.do")
    Call<AppData> saveSupplementAttendance(@QueryMap Map<String, Object> map);

    //教师考勤统计
    @GET("/EducationInformation/interface/attendanceManager/selectTeacherAttendanceTj.do")
    Call<TeacherAttendanceData> getTeacherAttendanceStats(@QueryMap Map<String, Object> map);

    //教师考勤统计数量
    @GET("/EducationInformation/interface/attendanceManager/selectTeacherAttendanceTjCount.do")
    Call<TeacherCountData> getTeacherAttendanceCount(@QueryMap Map<String, Object> map);

    //教师考勤状态统计
    @GET("/EducationInformation/interface/attendanceManager/selectTeacherAttendanceDateStateList.do")
    Call<StudentAttenStateData> getTeacherAttendanceStateList(@QueryMap Map<String, Object> map);

    //教师考勤详情
    @GET("/EducationInformation/interface/attendanceManager/selectTeacherAttendanceDetailList.do")
    Call<StudentAttenDetailData> getTeacherAttendanceDetailList(@QueryMap Map<String, Object> map);

    //考勤卡片
    @GET("/EducationInformation/interface/attendanceManager/selectAttenCardList.do")
    Call<AttenCardListData> getAttendanceCardList(@QueryMap Map<String, Object> map);

    //获取短信模板类型
    @GET("/EducationInformation/interface/sms/selectSmsTempType.do")
    Call<SmsTempTypeAndroidData> getSmsTempTypes();

    //保存周活动计划
    @POST("/EducationInformation/interface/teaching/editWeekPlanInfo.do")
    Call<AppData> saveWeekPlan(@Body AddWeekDetailBean weekBean);

    //保存月活动计划
    @POST("/EducationInformation/interface/teaching/editMonthPlanInfo.do")
    Call<AppData> saveMonthPlan(@Body MonthPlanDetailBean monthBean);

    //发布直播
    @POST("/EducationInformation/interface/live/publicSchoolLive.do")
    Call<AppData> publishLive(@Body PublicLiveBean publicLiveBean);

    //发布短信通知
    @POST("/EducationInformation/interface/sms/publicSmsNotice.do")
    Call<AppData> publishSmsNotice(@Body RelaseSmsBean smsBean);

    //保存平安图片
    @POST("/EducationInformation/interface/safetyMode/saveSafetyImgs.do")
    Call<AppData> saveSafetyImages(@Body SaveSafetyBean saveSafetyBean);

    //校车补签
    @POST("/EducationInformation/interface/bus/retroactiveAtt.do")
    Call<AppData> retroactiveAttendance(@Body SchoolBusSignStuData signBean);

    @POST("/EducationInformation/interface/user/updateSchoolStatus.do")
    Call<AppData> updateSchoolStatus(@Body StatusInfoBean statusBean);

    //获取短信收藏列表
    @GET("/EducationInformation/interface/sms/selectSmsCollect.do")
    Call<SmsCollectAndroidData> getSmsCollects(@QueryMap Map<String, Object> map);

    //保存考勤卡片
    @FormUrlEncoded
    @POST("/EducationInformation/interface/attendanceManager/saveAttenCardInfo.do")
    Call<AppData> saveAttendanceCard(@FieldMap Map<String, Object> map);

    //更新考勤卡片
    @FormUrlEncoded
    @POST("/EducationInformation/interface/attendanceManager/updateAttenCardInfo.do")
    Call<AppData> updateAttendanceCard(@FieldMap Map<String, Object> map);

    //删除考勤卡片
    @FormUrlEncoded
    @POST("/EducationInformation/interface/attendanceManager/removeBadingAttenCardInfo.do")
    Call<AppData> removeBadingAttendanceCard(@FieldMap Map<String, Object> map);

    //修改考勤卡片照片
    @FormUrlEncoded
    @POST("/EducationInformation/interface/attendanceManager/updateAttenCardPhotoInfo.do")
    Call<AppData> updateAttendanceCardPhoto(@FieldMap Map<String, Object> map);

    //学校详情
    @GET("/EducationInformation/interface/user/selectSchoolStatusInfo.do")
    Call<StatusInfoData> getSchoolStatusInfo(@QueryMap Map<String, Object> map);

    //获取选择数据
    @GET("/EducationInformation/interface/user/getSelectData.do")
    Call<SelectData> getSelectData(@QueryMap Map<String, Object> map);

    //获取当前级别下的下一级区域
    @GET("/EducationInformation/interface/user/selectAreaByUpArea.do")
    Call<AreaByUpData> getAreaByUpArea(@QueryMap Map<String, Object> map);

    //校医校情——学校详情
    @GET("/EducationInformation/interface/mobileSchoolStatus/selectTeaSchoolStatusInfo.do")
    Call<TeachStatusInfoData> getTeaSchoolStatusInfo(@QueryMap Map<String, Object> map);

    /**
     * Writes through a form POST. getTeaSchoolStatusInfo above reads the same mobileSchoolStatus
     * group by GET, and updateSchoolInfo below writes with its parameters in the URL query string.
     * One map built for all three therefore travels differently for each. The reply is typed as
     * AppData, not TeachStatusInfoData, so updated details are not returned in a typed form here.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/mobileSchoolStatus/updateTeaSchoolStatus.do")
    Call<AppData> updateTeaSchoolStatus(@FieldMap Map<String, Object> map);

    //更新校医校情学校的信息，addressCode、schoolid必传，其余为非必传
    @GET("/EducationInformation/interface/mobileSchoolStatus/updateSchoolInfo.do")
    Call<AppData> updateSchoolInfo(@QueryMap Map<String, Object> map);

    //发送对象选择用户
    @GET("/EducationInformation/interface/sms/selectSendObjUser.do")
    Call<SelectOrdData> getSendObjUsers(@QueryMap Map<String, Object> map);

    //获取部门下的用户集合
    @GET("/EducationInformation/interface/sms/selectOrdTeacherByDept.do")
    Call<SelectOrdData> getOrdTeachersByDept(@QueryMap Map<String, Object> map);

    //获取教育单位下的学生集合
    @GET("/EducationInformation/interface/sms/selectOrdStudentsByEduunit.do")
    Call<SelectOrdData> getOrdStudentsByEduunit(@QueryMap Map<String, Object> map);

    /**
     * Reads with GET, so every map entry is appended to the URL query string. Retrofit
     * percent-encodes keys and values because the QueryMap is not marked encoded. The reply is
     * parsed as StuQRCodeData.
     */
    @GET("/EducationInformation/interface/user/getStuQRCode.do")
    Call<StuQRCodeData> getStuQRCode(@QueryMap Map<String, Object> map);

    /**
     * Shares LiveDetailsData with getSchoolLiveDetail, getSchoolLives and getMyLives, so one
     * response model serves the detail, received, school and own-live queries. A field added to
     * that class for one endpoint is read from all four replies and stays unset where a reply
     * lacks it.
     */
    @GET("/EducationInformation/interface/live/selectReceiveLives.do")
    Call<LiveDetailsData> getReceiveLives(@QueryMap Map<String, Object> map);

    //获取上传直播的token
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/getUploadToken.do")
    Call<StringAppData> getUploadToken(@FieldMap Map<String, Object> map);

    /**
     * 更新直播url
     * @param map
     * livePlayUrl
     * @return
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/updateLiveTaskUrl.do")
    Call<StringAppData> updateLiveTaskUrl(@FieldMap Map<String, Object> map);

    /**
     * 更新直播任务状态
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/updateLiveTaskStatus.do")
    Call<AppData> updateLiveTaskStatus(@FieldMap Map<String, Object> map);

    /**
     * 更新教师健康码
     * @param map
     * @return
     */
    @POST("/EducationInformation/interface/mobileSchoolStatus/updateTeaHealthCode.do")
    Call<AppData> updateTeaHealthCode(@QueryMap Map<String, Object> map);

    //获取短信通知模板
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sms/selectSmsTemp.do")
    Call<SmsTempAndroidData> getSmsTemp(@FieldMap Map<String, Object> map);

    //新增短信收藏
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sms/addSmsCollect.do")
    Call<AppData> addSmsCollect(@FieldMap Map<String, String> map);

    //删除我的短信收藏
    @GET("/EducationInformation/interface/sms/deleteSmsCollectById.do")
    Call<SmsCollectAndroidData> deleteSmsCollect(@QueryMap Map<String, Object> map);

    //我发布的短信列表
    @GET("/EducationInformation/interface/sms/selectMySmsNotice.do")
    Call<SmsNoticeData> getMySmsNotices(@QueryMap Map<String, Object> map);

    //我接收的短信列表
    @GET("/EducationInformation/interface/sms/selectReceiveSmsNotice.do")
    Call<SmsNoticeData> getReceiveSmsNotices(@QueryMap Map<String, Object> map);

    //学校的短信通知列表
    @GET("/EducationInformation/interface/sms/selectSchoolSmsNotice.do")
    Call<SmsNoticeData> getSchoolSmsNotices(@QueryMap Map<String, Object> map);

    // 根据短信通知ID获取短信通知详情
    @GET("/EducationInformation/interface/sms/getNoticeDetail.do")
    Call<SmsNoticeData> getNoticeDetail(@QueryMap Map<String, Object> map);

    /**
     * 选择发送对象
     * @return
     */
    @GET("/EducationInformation/interface/sms/selectSendObj.do")
    Call<SmsSendObjectData> getSmsSendObjects(@QueryMap Map<String, String> map);

    /**
     * 根据教育单位id查询用户
     */
    @GET("/EducationInformation/interface/sms/selectReceiveUserByEdu.do")
    Call<ReceiveUserData> getReceiveUsersByEdu(@QueryMap Map<String, Object> map);

    /**
     * 根据部门id查询用户
     * @param map
     * @return
     */
    @GET("/EducationInformation/interface/sms/selectReceiveUserByDept.do")
    Call<ReceiveUserData> getReceiveUsersByDept(@QueryMap Map<String, Object> map);


    /**
     * 获取短信统计数据
     * @param map
     * smsNoticeId
     * @return
     */
    @GET("/EducationInformation/interface/sms/statisSendSms.do")
    Call<SmsSunData> getSmsStats(@QueryMap Map<String, Object> map);

    /**
     * Takes Map<String, String> rather than the Map<String, Object> that most calls here use, so
     * values must already be strings when they are put in the map. The entries are sent
     * form-encoded in the POST body, and the reply is the AppData wrapper.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sms/deleteSmsNotice.do")
    Call<AppData> deleteSmsNotice(@FieldMap Map<String, String> map);

    /**
     * Same shape as deleteSmsNotice: a String-valued form map in a POST body, with an AppData
     * reply. The returned Call can be executed only once, so retrying a failed cancel needs
     * clone() or a fresh call to this method.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/sms/cancelTimingSms.do")
    Call<AppData> cancelTimingSms(@FieldMap Map<String, String> map);

    /**
     * 获取校园安全状态
     */
    @GET("/EducationInformation/interface/safetyMode/getSafetySate.do")
    Call<ReportPeaceData> getSafetyState(@QueryMap Map<String, Object> map);

    /**
     * 更新校门口图片默认模式
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/safetyMode/updateSafetyMode.do")
    Call<AppData> updateSafetyMode(@FieldMap Map<String, Object> map);

    /**
     * 更改校门口校通公告
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/safetyMode/updateSafetyAnnouncement.do")
    Call<AppData> updateSafetyAnnouncement(@FieldMap Map<String, Object> map);

    /**
     * 获取校门口校通公告
     */
    @GET("/EducationInformation/interface/safetyMode/getSafetyAnnouncement.do")
    Call<ReportNoticeData> getSafetyAnnouncement(@QueryMap Map<String, Object> map);

    /**
     * Reads from the safetyMode path group that saveSafetyImages writes to, but the request shape
     * differs: saveSafetyImages posts a SaveSafetyBean as the body, while here the query map
     * travels in the URL. The reply is parsed as ReportImageData, so the model written and the
     * model read are separate classes.
     */
    @GET("/EducationInformation/interface/safetyMode/getSafetyImgsList.do")
    Call<ReportImageData> getSafetyImages(@QueryMap Map<String, Object> map);

    /**
     * 根据一级学校获取下级或本身直播
     */
    @GET("/EducationInformation/interface/live/selectSchoolLives.do")
    Call<LiveDetailsData> getSchoolLives(@QueryMap Map<String, Object> map);

    /**
     * 直播前发送信息并得到相关直播信息R推流地址和直播总时间
     * @param map
     * userID适用于V2直播用户ID
     * roomId 自定义ID，不能重复
     * liveName 直播名称
     * duration 直播时长
     * liveImg 直播图片
     * liveType 直播类型
     * ispublic 是否公开
     * students 班级学生ID,IsPublic为1可不传
     * competence 有的权限(text:文字,audio:语音,video:视频)
     * fpsType 清晰度
     * eduunitId 空
     * emradioId 空
     * comments 评价
     * @return
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/beginLive.do")
    Call<AppData> beginLive(@FieldMap Map<String, Object> map);

    /**
     * Form POST in the same live path group as beginLive, whose parameters are listed above. The
     * reply is only AppData. Retrofit keeps no link between the two calls, so any value this
     * endpoint needs from the earlier beginLive exchange must be put into this map by the caller.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/stopLive.do")
    Call<AppData> stopLive(@FieldMap Map<String, Object> map);

    /**
     * 查询我的直播
     */
    @GET("/EducationInformation/interface/live/selectMyLive.do")
    Call<LiveDetailsData>  getMyLives(@QueryMap Map<String, Object> map);

    /**
     * 查看直播
     * @param map
     * liveId 直播id
     * @return
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/look.do")
    Call<AppData> lookLive(@FieldMap Map<String, Object> map);

    /**
     *选择发送对象数据
     * @return
     */
    @GET("/EducationInformation/interface/live/selectSendObj.do")
    Call<SmsSendObjectData>  getLiveSendObjects(@QueryMap Map<String, String> map);

    /**
     *删除直播数据
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/live/deleteLive.do")
    Call<AppData> deleteLive(@FieldMap Map<String, Object> map);

}
