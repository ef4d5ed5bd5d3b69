/*
 * Declares the HTTP endpoints the app calls on a school-management backend whose paths all sit
 * under /EducationInformation/, for Retrofit to turn into working calls. The endpoints cover
 * safety and food-safety tasks, BPM workflow steps, attendance, teaching plans, notices,
 * air-monitoring scenes, albums, wallets, messaging, cameras and medicine records. Request data
 * goes out in one of four ways: query maps, form-encoded field maps, a single converted body
 * object, or a multipart part map for the head-photo upload. Each response is parsed into a bean
 * class. Some paths are declared twice with different response classes, so the same server reply
 * can be read into either shape. The interface holds no state and imposes no call order; any
 * ordering comes from the server's workflow.
 */
package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.BpmAppData;
import com.telvorix.educationinformation.bean.BpmCompTaskAppData;
import com.telvorix.educationinformation.bean.BpmRunning;
import com.telvorix.educationinformation.bean.CameraByAreaData;
import com.telvorix.educationinformation.bean.ChangeSemesterData;
import com.telvorix.educationinformation.bean.Charge;
import com.telvorix.educationinformation.bean.ChildAreaData;
import com.telvorix.educationinformation.bean.ClassDateResponseData;
import com.telvorix.educationinformation.bean.ClassGrowthPhotoData;
import com.telvorix.educationinformation.bean.ClassSamplingHeadData;
import com.telvorix.educationinformation.bean.ClassStudentHeadData;
import com.telvorix.educationinformation.bean.CollectAlbumsData;
import com.telvorix.educationinformation.bean.DMTaskDetailAppData;
import com.telvorix.educationinformation.bean.DynamicStudentListData;
import com.telvorix.educationinformation.bean.Expenditure;
import com.telvorix.educationinformation.bean.GrowUpPhotoDetailData;
import com.telvorix.educationinformation.bean.GrowthArchiveData;
import com.telvorix.educationinformation.bean.IMGroupData;
import com.telvorix.educationinformation.bean.JoinTopicsData;
import com.telvorix.educationinformation.bean.LookGrowUpPhotoData;
import com.telvorix.educationinformation.bean.MonthPlanFrom;
import com.telvorix.educationinformation.bean.PCDatas;
import com.telvorix.educationinformation.bean.PayResultData;
import com.telvorix.educationinformation.bean.PlayHistoryData;
import com.telvorix.educationinformation.bean.SafeManageTaskListDate;
import com.telvorix.educationinformation.bean.SafeManangePersonDate;
import com.telvorix.educationinformation.bean.SafeManangeTypeData;
import com.telvorix.educationinformation.bean.SafeRegionData;
import com.telvorix.educationinformation.bean.StatisticsAllDatas;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.StringData;
import com.telvorix.educationinformation.bean.StudentGrowthPhotoData;
import com.telvorix.educationinformation.bean.Studentattendanceconfig;
import com.telvorix.educationinformation.bean.TeaConfForm;
import com.telvorix.educationinformation.bean.TeachBzrResponseData;
import com.telvorix.educationinformation.bean.TeachManageResponseData;
import com.telvorix.educationinformation.bean.TeachManageWeekResponseData;
import com.telvorix.educationinformation.bean.TeacherInfoPackData;
import com.telvorix.educationinformation.bean.Teacherattendanceconfig;
import com.telvorix.educationinformation.bean.TermDateResponseData;
import com.telvorix.educationinformation.bean.TermPlanFrom;
import com.telvorix.educationinformation.bean.TimeAblumAndroidData;
import com.telvorix.educationinformation.bean.TimeAlbumBean;
import com.telvorix.educationinformation.bean.TopicHomeData;
import com.telvorix.educationinformation.bean.TroubleShootDataResponse;
import com.telvorix.educationinformation.bean.ValueTextData;
import com.telvorix.educationinformation.bean.WeekPlanFrom;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.bean.data.ApplyAttendanceAppData;
import com.telvorix.educationinformation.bean.data.ApplyAttendanceForm;
import com.telvorix.educationinformation.bean.data.ApplyChargeAppData;
import com.telvorix.educationinformation.bean.data.ApplyChargeForm;
import com.telvorix.educationinformation.bean.data.ApprovalAppData;
import com.telvorix.educationinformation.bean.data.Approvalstatus;
import com.telvorix.educationinformation.bean.data.AttConfigAppData;
import com.telvorix.educationinformation.bean.data.AttMonthAppData;
import com.telvorix.educationinformation.bean.data.AttStatAppData;
import com.telvorix.educationinformation.bean.data.CCameraLiveClassAndroidData;
import com.telvorix.educationinformation.bean.data.CCameraLiveTimeAndroidData;
import com.telvorix.educationinformation.bean.data.CCameraManageAndroidData;
import com.telvorix.educationinformation.bean.data.ChildArchivesData;
import com.telvorix.educationinformation.bean.data.ChildOrderClassStaticData;
import com.telvorix.educationinformation.bean.data.ChildOrderSchoolStaticData;
import com.telvorix.educationinformation.bean.data.DeptAppData;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.FeedInfoData;
import com.telvorix.educationinformation.bean.data.FeetypeAppData;
import com.telvorix.educationinformation.bean.data.FoodLeadData;
import com.telvorix.educationinformation.bean.data.MessageSystemData;
import com.telvorix.educationinformation.bean.data.MessageTypeDetailData;
import com.telvorix.educationinformation.bean.data.MyProfitData;
import com.telvorix.educationinformation.bean.data.MyWalletData;
import com.telvorix.educationinformation.bean.data.NewMessageData;
import com.telvorix.educationinformation.bean.data.NoticeAppData;
import com.telvorix.educationinformation.bean.data.NoticeForm;
import com.telvorix.educationinformation.bean.data.OrderData;
import com.telvorix.educationinformation.bean.data.PersonalInfoBean;
import com.telvorix.educationinformation.bean.data.ProfitRecordData;
import com.telvorix.educationinformation.bean.data.PureHouseData;
import com.telvorix.educationinformation.bean.data.PureHouseDetailData;
import com.telvorix.educationinformation.bean.data.PureHouseSceneData;
import com.telvorix.educationinformation.bean.data.PureHouseTaskData;
import com.telvorix.educationinformation.bean.data.RechargeRecordData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.data.StuAttTadayAppData;
import com.telvorix.educationinformation.bean.data.StuConfigAppData;
import com.telvorix.educationinformation.bean.data.TcData;
import com.telvorix.educationinformation.bean.data.TeaAttTadayAppData;
import com.telvorix.educationinformation.bean.data.TeaConfigAppData;
import com.telvorix.educationinformation.bean.data.TransportAppData;
import com.telvorix.educationinformation.bean.find.TopicInfoData;
import com.telvorix.educationinformation.bean.park.MedicineDetailData;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface EducationApi {

    /**
     * 安全管理-统计列表
     */
    @POST("/EducationInformation/interface/dangerManager/StatisticsList.do")
    Call<StatisticsAllDatas>
    getDangerStatistics(@QueryMap Map<String, String> params);


    /**
     * 安全管理-本周安全检查记录
     */
    @POST("/EducationInformation/interface/dangerManager/safeRecordWeekList.do")
    Call<PCDatas>
    getDangerWeekRecords(@QueryMap Map<String, String> params);

    /**
     * 食品安全-统计列表
     */
    @POST("/EducationInformation/interface/foodSafetye/StatisticsList.do")
    Call<StatisticsAllDatas>
    getFoodSafetyStatistics(@QueryMap Map<String, String> params);

    /**
     * 食品安全-年度统计列表
     */
    @POST("/EducationInformation/interface/foodSafetye/StatisticsListYear.do")
    Call<StatisticsAllDatas>
    getFoodSafetyYearStatistics(@QueryMap Map<String, String> params);


    /**
     * BPM-开启流程
     */
    @POST("/EducationInformation/bpm/proIns/startFormForApp.action")
    Call<BpmAppData>
    startBpmForm(@QueryMap Map<String, Object> params);


    /**
     * 安全管理-任务详情
     */
    @POST("/EducationInformation/dm/dangerManger/showTaskDetailInfo.action")
    Call<DMTaskDetailAppData>
    getDangerTaskDetail(@QueryMap Map<String, Object> params);

    /**
     * 食堂，学校送餐-任务详情(源单)
     */
    @POST("/EducationInformation/dm/food/showTaskDetailInfo.action")
    Call<DMTaskDetailAppData>
    getFoodTaskDetail(@QueryMap Map<String, Object> params);


    /**
     * 安全管理-重启安全节点流程
     */
    @POST("/EducationInformation/dm/dangerManger/startFlowAgainForApp.action")
    Call<BpmAppData>
    restartDangerFlow(@QueryMap Map<String, Object> params);


    /**
     * 安全管理-节点详情
     */
    @POST("/EducationInformation/dm/dangerManger/showNodeDetailInfo.action")
    Call<BpmAppData>
    getDangerNodeDetail(@QueryMap Map<String, Object> params);

    /**
     * 食品安全-节点详情
     */
    @POST("/EducationInformation/dm/foodSafetye/showNodeDetailInfo.action")
    Call<BpmAppData>
    getFoodNodeDetail(@QueryMap Map<String, Object> params);


    /**
     * 安全管理-任务结束
     */
    @POST("/EducationInformation/dm/dangerManger/finishTask.action")
    Call<BpmAppData>
    finishDangerTask(@QueryMap Map<String, String> params);


    /**
     * 安全管理-我的上报任务
     */
    @POST("/EducationInformation/interface/dangerManager/myReportTaskList.do")
    Call<SafeManageTaskListDate> getMyReportedTasks(@QueryMap Map<String, String> params);


    /**
     * 学校通知(设备播发)-撤销
     */
    @POST("/EducationInformation/interface/notice/cancelDeviceShow.do")
    Call<AppData> cancelDeviceShow(@QueryMap Map<String, String> params);


    /**
     * 安全管理-必查项类型
     */
    @POST("/EducationInformation/interface/dangerManager/managerTypeList.do")
    Call<SafeManangeTypeData>
    getDangerTypes(@QueryMap Map<String, String> params);


    /**
     * 基础Api-教师通訊录
     */
    @POST("/EducationInformation/interface/addressList/queryTeaAddList.do")
    Call<AddressListAppData>
    getTeacherAddressList(@QueryMap Map<String, String> params);


    /**
     * 基础Api-部门通讯录
     */
    @POST("/EducationInformation/interface/addressList/queryTeaAddList.do")
    Call<DeptAppData>
    getDepartmentAddressList(@QueryMap Map<String, String> params);


    /**
     * 教务管理-周计划详情
     */
    @POST("/EducationInformation/interface/plan/queryWeekPlanDetail.do")
    Call<TeachManageWeekResponseData>
    getWeekPlanDetail(@QueryMap Map<String, Object> param);


    /**
     * Shares ApprovalAppData and an Object-valued query map with the next two methods, so one
     * parser and one list screen can serve all three. Only the path differs. The path is
     * queryAlrApp.do, and it alone decides which server list comes back, whatever the method name
     * suggests. Object values are turned into strings by the Retrofit instance's string converter,
     * which by default calls toString, so an Integer 3 is sent as "3".
     */
    @POST("/EducationInformation/interface/approval/queryAlrApp.do")
    Call<ApprovalAppData>
    getMyApplies(@QueryMap Map<String, Object> param);


    /**
     * Same request and response shape as the previous method, but routed to queryMyApp.do. The
     * method name and the path segment differ, so when choosing among these three, match on the
     * path rather than the name. A page number or other numeric argument can be put in the map as
     * an Integer, because the map accepts Object values.
     */
    @POST("/EducationInformation/interface/approval/queryMyApp.do")
    Call<ApprovalAppData>
    getAppliesPendingMe(@QueryMap Map<String, Object> param);

    @POST("/EducationInformation/interface/approval/queryNeedMeApp.do")
    Call<ApprovalAppData>
    getAppliesPendingMeList(@QueryMap Map<String, Object> param);


    /**
     * 考勤管理-学生考勤月统计
     */
    @POST("/EducationInformation/interface/attendance/statStuMonth.do")
    Call<AttMonthAppData>
    getStudentMonthAttendanceStat(@QueryMap Map<String, String> param);

    /**
     * Teacher counterpart of the student monthly statistics call above. It parses into the same
     * AttMonthAppData class, so code that renders one month of attendance can serve both
     * audiences. The map is typed String to String, so numeric arguments such as a month or year
     * must be turned into strings by the caller before they are put in.
     */
    @POST("/EducationInformation/interface/attendance/statTeaMonth.do")
    Call<AttMonthAppData>
    getTeacherMonthAttendanceStat(@QueryMap Map<String, String> param);


    /**
     * 考勤管理-学生今日考勤
     */
    @POST("/EducationInformation/interface/attendance/queryStuTadayInfo.do")
    Call<StuAttTadayAppData>
    getStudentTodayAttendance(@QueryMap Map<String, String> param);

    /**
     * Teacher today's-attendance call. Unlike the monthly statistics, it returns its own class,
     * TeaAttTadayAppData, instead of the StuAttTadayAppData used for students, so the two results
     * cannot share a parser. The path uses getTeaTadayAtt.do where the student call uses
     * queryStuTadayInfo.do, so the pair does not follow one naming pattern on the server.
     */
    @POST("/EducationInformation/interface/attendance/getTeaTadayAtt.do")
    Call<TeaAttTadayAppData>
    getTeacherTodayAttendance(@QueryMap Map<String, String> param);

    /**
     * 考勤管理-教育局
     */
    @POST("/EducationInformation/interface/attendance/statEduAtt.do")
    Call<AttStatAppData>
    getEducationAttendanceStat(@QueryMap Map<String, String> param);

    /**
     * Student attendance statistics. It returns the same AttStatAppData class as the
     * education-bureau statistics call above and the teacher call below, so the three statistics
     * screens can parse and render through one model. Parameters are strings only, sent in the
     * query string of a POST.
     */
    @POST("/EducationInformation/interface/attendance/statStuInfo.do")
    Call<AttStatAppData>
    getStudentAttendanceInfoStat(@QueryMap Map<String, String> param);

    /**
     * Teacher attendance statistics, the third of the AttStatAppData calls. It differs from the
     * student version only in its path, statTeaInfo.do. A caller that switches between teacher and
     * student statistics can therefore keep the same String map and change only the method it
     * invokes.
     */
    @POST("/EducationInformation/interface/attendance/statTeaInfo.do")
    Call<AttStatAppData>
    getTeacherAttendanceInfoStat(@QueryMap Map<String, String> param);


    /**
     * 教师档案-联系方式
     */
    @GET("/EducationInformation/interface/user/getContactRole.do")
    Call<ValueTextData>
    getContactRole();


    /**
     * BPM-流程完成
     */
    @POST("/EducationInformation/bpm/proIns/compTaskForApp.action")
    Call<BpmCompTaskAppData>
    completeBpmTask(@Body BpmRunning data);


    /**
     * 智能厨房-记录支出
     */
    @POST("/EducationInformation/interface/finance/addExpenditure.do")
    Call<AppData>
    addExpenditure(@Body Expenditure data);


    /**
     * 教务管理-月计划分月插入
     */
    @POST("/EducationInformation/interface/plan/insertMonthPlanMsg.do")
    Call<StringAppData>
    insertMonthPlan(@Body MonthPlanFrom data);


    /**
     * 考勤管理-学生考勤设置
     */
    @POST("/EducationInformation/interface/attendance/saveStuConfig.do")
    Call<AppData>
    saveStudentAttendanceConfig(@Body Studentattendanceconfig data);

    @POST("/EducationInformation/interface/attendance/addTeaConfig.do")
    Call<AppData>
    addTeacherAttendanceConfig(@Body TeaConfForm data);

    /**
     * Saves a teacher attendance configuration sent as a Teacherattendanceconfig body. It
     * parallels saveStudentAttendanceConfig, which takes Studentattendanceconfig. Nothing is
     * placed in the URL, so every identifier the server needs has to be set on the body object
     * before the call runs. A null body makes building the request fail instead of sending an
     * empty body.
     */
    @POST("/EducationInformation/interface/attendance/saveTeaConfig.do")
    Call<AppData>
    saveTeacherAttendanceConfig(@Body Teacherattendanceconfig data);


    /**
     * 教务管理-计划学期计划插入
     */
    @POST("/EducationInformation/interface/plan/insertTermPlanMsg.do")
    Call<StringAppData>
    insertTermPlan(@Body TermPlanFrom data);


    /**
     * 教务管理-插入周计划信息
     */
    @POST("/EducationInformation/interface/plan/insertWeekPlanMsg.do")
    Call<StringAppData>
    insertWeekPlan(@Body WeekPlanFrom data);


    /**
     * 考勤申请-保存审批申请
     */
    @POST("/EducationInformation/interface/approval/saveAttendance.do")
    Call<AppData>
    saveAttendanceApply(@Body ApplyAttendanceForm data);


    /**
     * 流程审批-保存收费申请
     */
    @POST("/EducationInformation/interface/approval/saveCharge.do")
    Call<AppData>
    saveChargeApply(@Body ApplyChargeForm data);


    /**
     * 学校通知-提交通知
     */
    @POST("/EducationInformation/interface/notice/saveNotice.do")
    Call<AppData>
    saveNotice(@Body NoticeForm data);


    /**
     * 流程审批-审批，拒绝
     */
    @POST("/EducationInformation/interface/approval/approvalApply.do")
    Call<AppData>
    approveApply(@Query("applyid") Integer applyid,
                 @Query("applyType") Integer applyType,
                 @Body Approvalstatus data);


    /**
     * 智能厨房-批量导入收费计划
     */
    @POST("/EducationInformation/interface/finance/batchInsertCharge.do")
    Call<AppData>
    batchInsertCharges(@Body ArrayList<Charge> data);


    /**
     * 学校通知(设备播发)-详情
     */
    @POST("/EducationInformation/interface/notice/getNoticeDetail.do")
    Call<NoticeAppData>
    getNoticeDetail(@QueryMap Map<String, Object> params);


    /**
     * 空气检测(设备播发)-保存任务
     */
    @POST("/EducationInformation/interface/air/addSceneTask.do")
    Call<AppData>
    addSceneTask(@QueryMap Map<String, Object> params);


    /**
     * 空气检测(设备播发)-修改任务
     */
    @POST("/EducationInformation/interface/air/editSceneTask.do")
    Call<AppData>
    editSceneTask(@QueryMap Map<String, Object> params);


    /**
     * know me-查询学生基本信息
     */
    @GET("/EducationInformation/interface/user/selectStudentBaseInfo.do")
    Call<ChildArchivesData>
    getStudentBaseInfo(@QueryMap Map<String, String> params);


    /**
     * know me-学生状态转化
     */
    @GET("/EducationInformation/interface/user/updateStudentSate.do")
    Call<AppData>
    updateStudentState(@QueryMap Map<String, Object> params);


    /**
     * know me-修改学生信息
     */
    @GET("/EducationInformation/interface/user/updateStudent.do")
    Call<ChildArchivesData>
    updateStudent(@QueryMap Map<String, Object> params);


    /**
     * know me-插入学生信息
     */
    @POST("/EducationInformation/interface/user/insertStudentInfo.do")
    Call<ChildArchivesData>
    insertStudentInfo(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-查询收费标准
     */
    @GET("/EducationInformation/interface/ordData/getTcList.do")
    Call<TcData>
    getTcList(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-查询已开通学生
     */
    @GET("/EducationInformation/interface/ordData/getOrdStudents.do")
    Call<ChildArchivesData>
    getOrderStudents(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-查询我的订单
     */
    @GET("/EducationInformation/interface/ordData/getParentsOrddataList.do")
    Call<OrderData>
    getParentOrderList(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-查询定金金额
     */
    @GET("/EducationInformation/interface/ordData/tdPriceByUserId.do")
    Call<AppData>
    getTdPriceByUser(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-查询尾款金额
     */
    @GET("/EducationInformation/interface/ordData/ordPriceByUserId.do")
    Call<AppData>
    getOrdPriceByUser(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-学校订购数量统计
     */
    @GET("/EducationInformation/interface/ordData/getSchoolOrdCount.do")
    Call<ChildOrderSchoolStaticData>
    getSchoolOrderCount(@QueryMap Map<String, String> params);


    /**
     * 宝贝订-班级订购统计
     */
    @GET("/EducationInformation/interface/ordData/getEduunitDglBySchoolId.do")
    Call<ChildOrderClassStaticData>
    getEduUnitClassStatBySchool(@QueryMap Map<String, String> params);


    /**
     * Message-角色消息详情
     */
    @GET("/EducationInformation/interface/message/queryRelatedToMeMessageByType.do")
    Call<MessageTypeDetailData>
    getRelatedMessagesByType(@QueryMap Map<String, Object> params);


    /**
     * Message-系统消息详情
     */
    @GET("/EducationInformation/interface/message/querySystemMessage.do")
    Call<MessageSystemData>
    getSystemMessages(@QueryMap Map<String, String> params);


    /**
     * Message-更新消息状态
     */
    @GET("/EducationInformation/interface/message/updateMessageStatusByType.do")
    Call<AppData>
    updateMessageStatusByType(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-更新用户信息
     */
    @POST("/EducationInformation/interface/user/updateUserInfo.do")
    Call<PersonalInfoBean>
    updateUserInfo(@QueryMap Map<String, String> params);


    /**
     * BpmApi-我的钱包
     */
    @GET("/EducationInformation/interface/wallet/selectMyWallet.do")
    Call<MyWalletData>
    getMyWallet(@QueryMap Map<String, String> params);


    /**
     * BpmApi-支付
     */
    @POST("/EducationInformation/interface/wallet/payBean.do")
    Call<PayResultData>
    payBean(@QueryMap Map<String, String> params);


    /**
     * BpmApi-充值记录
     */
    @GET("/EducationInformation/interface/wallet/findBeanOrderByUserId.do")
    Call<RechargeRecordData>
    getRechargeRecords(@QueryMap Map<String, String> params);


    /**
     * BpmApi-收益记录
     */
    @GET("/EducationInformation/interface/wallet/selectLucreDetail.do")
    Call<ProfitRecordData>
    getProfitRecords(@QueryMap Map<String, String> params);


    /**
     * BpmApi-用户收益统计(发布和打赏统计)
     */
    @GET("/EducationInformation/interface/wallet/statisUserLucreByType.do")
    Call<MyProfitData>
    getUserProfitStatByType(@QueryMap Map<String, String> params);


    /**
     * BpmApi-奖励种类
     */
    @POST("/EducationInformation/mobile/selectRewardGift.do")
    Call<DsData>
    getRewardGifts(@QueryMap Map<String, String> params);


    /**
     * BpmApi-打赏
     */
    @POST("/EducationInformation/interface/topic/rewardTopic.do")
    Call<SendDsData>
    rewardTopic(@QueryMap Map<String, Object> params);

    /**
     * BpmApi-更新头像
     */
    @Multipart
    @POST("/EducationInformation/interface/user/updateHeadPhoto.do")
    Call<PersonalInfoBean>
    updateHeadPhoto(@PartMap Map<String, RequestBody> params);


    /**
     * 首页-我的
     */
    @GET("/EducationInformation/interface/user/selectMyIndex.do")
    Call<AppData>
    getMyIndex(@QueryMap Map<String, Object> params);


    /**
     * 获取已登录的老师学校角色信息
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/getEduunitByTeacherIdAndRoleId.do")
    Call<ClassDateResponseData>
    getEduUnitByTeacherAndRole(@FieldMap Map<String, Object> params);


    /**
     * BpmApi-我发送的通知
     */
    @POST("/EducationInformation/interface/notice/querySendNoticeList.do")
    Call<NoticeAppData>
    getSentNoticeList(@QueryMap Map<String, String> params);


    /**
     * BpmApi-安全管理-我的任务
     */
    @POST("/EducationInformation/interface/dangerManager/myTaskList.do")
    Call<SafeManageTaskListDate>
    getMyDangerTasks(@QueryMap Map<String, String> params);


    /**
     * BpmApi-安全管理-未完成任务
     */
    @POST("/EducationInformation/interface/dangerManager/unFinishTaskList.do")
    Call<SafeManageTaskListDate>
    getUnfinishedDangerTasks(@QueryMap Map<String, String> params);


    /**
     * BpmApi-食品安全-未完成任务
     */
    @POST("/EducationInformation/interface/foodSafetye/unFinishTaskList.do")
    Call<SafeManageTaskListDate>
    getUnfinishedFoodTasks(@QueryMap Map<String, String> params);


    /**
     * BpmApi-安全管理-我邀请的任务
     */
    @POST("/EducationInformation/interface/dangerManager/myInvokeTaskList.do")
    Call<SafeManageTaskListDate>
    getMyInvokedDangerTasks(@QueryMap Map<String, String> params);


    /**
     * BpmApi-安全管理-结束的列表
     */
    @POST("/EducationInformation/interface/dangerManager/finishTaskList.do")
    Call<SafeManageTaskListDate>
    getFinishedDangerTasks(@QueryMap Map<String, String> params);

    /**
     * BpmApi-食品安全-结束的列表
     */
    @POST("/EducationInformation/interface/foodSafetye/finishTaskList.do")
    Call<SafeManageTaskListDate>
    getFinishedFoodTasks(@QueryMap Map<String, String> params);


    /**
     * BpmApi-教务管理-月计划类型
     */
    @POST("/EducationInformation/interface/plan/queryMonthTypeList.do")
    Call<TermDateResponseData>
    getMonthPlanTypes(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-教务管理-月计划列表
     */
    @POST("/EducationInformation/interface/plan/queryMonthPlanList.do")
    Call<TeachManageResponseData>
    getMonthPlans(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-教务管理-学期计划详情列表
     */
    @POST("/EducationInformation/interface/plan/termPlanDetailList.do")
    Call<TeachManageResponseData>
    getTermPlanDetails(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-教务管理-学期计划列表
     */
    @POST("/EducationInformation/interface/plan/termPlanList.do")
    Call<TermDateResponseData>
    getTermPlans(@QueryMap Map<String, String> params);


    /**
     * BpmApi-教务管理-周计划类型
     */
    @POST("/EducationInformation/interface/plan/queryWeekTypeList.do")
    Call<TermDateResponseData>
    getWeekPlanTypes(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-教务管理-查询周计划
     */
    @POST("/EducationInformation/interface/plan/queryWeekPlan.do")
    Call<TeachManageWeekResponseData>
    getWeekPlan(@QueryMap Map<String, Object> params);


    /**
     * 教务管理-周计划列表
     */
    @POST("/EducationInformation/interface/plan/queryWeekPlanDetailList.do")
    Call<TeachManageResponseData>
    getWeekPlanDetails(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-学校通知列表
     */
    @POST("/EducationInformation/interface/notice/queryNoticeList.do")
    Call<NoticeAppData>
    getNoticeList(@QueryMap Map<String, String> params);


    /**
     * BpmApi-查看学校通知
     */
    @POST("/EducationInformation/interface/notice/viewNotice.do")
    Call<AppData>
    viewNotice(@QueryMap Map<String, String> params);


    /**
     * BpmApi-空气检测-获取空气检测设备
     */
    @POST("/EducationInformation/interface/air/queryEduOfAirDevices.do")
    Call<StringAppData>
    getEduAirDevices(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-添加场景
     */
    @POST("/EducationInformation/interface/air/addScene.do")
    Call<AppData>
    addScene(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-查询场景
     */
    @GET("/EducationInformation/interface/air/queryScenes.do")
    Call<PureHouseSceneData>
    getScenes(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-查询场景详情
     */
    @GET("/EducationInformation/interface/air/queryScenesDetail.do")
    Call<PureHouseSceneData>
    getSceneDetail(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-删除场景任务
     */
    @POST("/EducationInformation/interface/air/deleteSceneTask.do")
    Call<AppData>
    deleteSceneTask(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-场景任务id
     */
    @GET("/EducationInformation/interface/air/queryTaskIds.do")
    Call<PureHouseTaskData>
    getSceneTaskIds(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-更改场景状态
     */
    @POST("/EducationInformation/interface/air/changeSceneStatus.do")
    Call<AppData>
    changeSceneStatus(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-删除场景
     */
    @POST("/EducationInformation/interface/air/deleteScene.do")
    Call<AppData>
    deleteScene(@QueryMap Map<String, Object> params);


    /**
     * BpmApi-空气检测-编辑场景
     */
    @POST("/EducationInformation/interface/air/editScene.do")
    Call<AppData>
    editScene(@QueryMap Map<String, Object> params);


    /**
     * BPM-执行流程
     */
    @POST("/EducationInformation/bpm/proIns/execFlowForApp.action")
    Call<BpmAppData>
    executeBpmFlow(@Body BpmRunning data);


    /**
     * 教务管理-修改月计划分月
     */
    @POST("/EducationInformation/interface/plan/updateMonthPlanMsg.do")
    Call<StringAppData>
    updateMonthPlan(@Body MonthPlanFrom data);


    /**
     * 教务管理-计划学期修改
     */
    @POST("/EducationInformation/interface/plan/updateTermPlanMsg.do")
    Call<StringAppData>
    updateTermPlan(@Body TermPlanFrom data);


    /**
     * 教务管理-周计划更新
     */
    @POST("/EducationInformation/interface/plan/updateWeekPlanMsg.do")
    Call<StringAppData>
    updateWeekPlan(@Body WeekPlanFrom data);


    /**
     * 跟据条件查询教务班主任或任课老师
     */
    @POST("/EducationInformation/interface/plan/queryEduTeacher.do")
    Call<TeachBzrResponseData>
    queryEduTeachers(@QueryMap Map<String, Object> params);


    /**
     * 成长相册列表
     */
    @GET("/EducationInformation/interface/growAlbum/selGrowAlbumList.do")
    Call<GrowthArchiveData>
    getGrowAlbumList(@QueryMap Map<String, Object> params);

    /**
     * 查询成长相册
     */
    @POST("/EducationInformation/interface/growUpManager/seachGrowUpAlbumByEdu.do")
    Call<ClassGrowthPhotoData>
    searchGrowUpAlbumByEdu(@QueryMap Map<String, Object> params);


    /**
     * 相册日期列表
     */
    @POST("/EducationInformation/interface/growUpManager/albumDateList.do")
    Call<ChangeSemesterData>
    getAlbumDateList(@QueryMap Map<String, Object> params);


    /**
     * 一键推送
     */
    @POST("/EducationInformation/interface/growUpManager/oneKeyPush.do")
    Call<AppData>
    oneKeyPush(@QueryMap Map<String, Object> params);

    /**
     * 查询班级动态列表
     */
    @POST("/EducationInformation/interface/growUpManager/seachDynamicStudents.do")
    Call<DynamicStudentListData>
    searchDynamicStudents(@QueryMap Map<String, Object> params);


    /**
     * 保存图片
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/growUpManager/saveGrowUp.do")
    Call<AppData>
    saveGrowUp(@FieldMap Map<String, Object> params);

    /**
     * 保存图片
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/growUpManager/saveViewGrowUp.do")
    Call<StringData>
    saveViewGrowUp(@FieldMap Map<String, Object> params);

    /**
     * 通过id查询成长相册
     */
    @POST("/EducationInformation/interface/growUpManager/seachGrowUpById.do")
    Call<LookGrowUpPhotoData>
    searchGrowUpById(@QueryMap Map<String, Object> params);


    /**
     * 成长相册详情
     */
    @POST("/EducationInformation/interface/growUpManager/seachGrowContentById.do")
    Call<GrowUpPhotoDetailData>
    searchGrowContentById(@QueryMap Map<String, Object> params);


    /**
     * 编辑成长相册详情
     */
    @POST("/EducationInformation/interface/growUpManager/editGrowContentStatus.do")
    Call<AppData>
    editGrowContentStatus(@QueryMap Map<String, Object> params);


    /**
     * 班级相册-采样评头论足
     */
    @POST("/EducationInformation/interface/growAlbum/selectCollectionHeader.do")
    Call<ClassSamplingHeadData>
    getCollectionHeader(@QueryMap Map<String, Object> params);


    /**
     * 班级相册-班级评头论足
     */
    @POST("/EducationInformation/interface/growAlbum/selectStudentHeader.do")
    Call<ClassStudentHeadData>
    getStudentHeader(@QueryMap Map<String, Object> params);


    /**
     * 班级相册-保存神表情评头论足
     */
    @POST("/EducationInformation/interface/growAlbum/signFaceHeader.do")
    Call<AppData>
    signFaceHeader(@QueryMap Map<String, Object> params);


    /**
     * Album listing grouped by date, read with GET. Its response class, TimeAlbumBean, differs
     * from the TimeAblumAndroidData used by the next two album calls, so grouped dates and
     * collected items are parsed separately. Object-valued parameters are converted with toString
     * and URL-encoded into the query string.
     */
    @GET("/EducationInformation/interface/album/selGroupDateAlbum.do")
    Call<TimeAlbumBean>
    getGroupDateAlbum(@QueryMap Map<String, Object> params);


    /**
     * Lists collected album items and parses them into TimeAblumAndroidData. The following method
     * uses the same response class and an identical parameter map, and reaches a path ending in
     * UnknownList. A caller can therefore switch between the two lists by changing only the
     * method, keeping the same adapter code.
     */
    @GET("/EducationInformation/interface/album/selCPvcollectBeanList.do")
    Call<TimeAblumAndroidData>
    getCollectBeanList(@QueryMap Map<String, Object> params);


    /**
     * Companion of the previous call, reaching selCPvcollectBeanUnknownList.do with the same
     * Object map and the same TimeAblumAndroidData result. Because both share one response class,
     * their results can be merged or shown in one view without conversion.
     */
    @GET("/EducationInformation/interface/album/selCPvcollectBeanUnknownList.do")
    Call<TimeAblumAndroidData>
    getUnknownCollectBeanList(@QueryMap Map<String, Object> params);


    /**
     * 班级相册-查询学生总得分
     */
    @GET("/EducationInformation/interface/growAlbum/selGrowAlbumbyStudent.do")
    Call<StudentGrowthPhotoData>
    getGrowAlbumByStudent(@QueryMap Map<String, Object> params);


    /**
     * 根据创建者id查询专辑
     */
    @GET("/EducationInformation/interface/parenting/selectAlbumsByUserId.do")
    Call<CollectAlbumsData>
    getAlbumsByUser(@QueryMap Map<String, Object> params);


    /**
     * 查询我收藏的专辑
     */
    @GET("/EducationInformation/interface/parenting/selectMyCollectAlbum.do")
    Call<AppData>
    getMyCollectAlbums(@QueryMap Map<String, Object> params);


    /**
     * 收藏专集
     */
    @POST("/EducationInformation/interface/parenting/collectAlbum.do")
    Call<AppData>
    collectAlbum(@QueryMap Map<String, Object> params);


    /**
     * 取消专辑收藏
     */
    @POST("/EducationInformation/interface/parenting/unCollectAlbum.do")
    Call<AppData>
    uncollectAlbum(@QueryMap Map<String, Object> params);


    /**
     * 添加播放历史
     */
    @POST("/EducationInformation/interface/parenting/saveAlbumHistory.do")
    Call<AppData>
    saveAlbumHistory(@QueryMap Map<String, Object> params);


    /**
     * 播放历史
     */
    @GET("/EducationInformation/interface/parenting/selectHistoryByUserId.do")
    Call<PlayHistoryData>
    getHistoryByUser(@QueryMap Map<String, Object> params);


    /**
     * 删除播放历史
     */
    @POST("/EducationInformation/interface/parenting/delAlbumHistory.do")
    Call<AppData>
    deleteAlbumHistory(@QueryMap Map<String, Object> params);


    /**
     * 话题首页
     */
    @POST("/EducationInformation/interface/topic/index.do")
    Call<TopicHomeData>
    getTopicHome(@QueryMap Map<String, Object> params);


    /**
     * 查询当前正在进行的活动
     */
    @POST("/EducationInformation/interface/topic/selectOngoingProductions.do")
    Call<TopicInfoData>
    getOngoingProductions(@QueryMap Map<String, Object> params);


    /**
     * 添加产品模块留言
     */
    @POST("/EducationInformation/interface/user/insertUserFeedBack.do")
    Call<AppData>
    insertUserFeedback(@QueryMap Map<String, Object> params);


    /**
     * 注册成IM用户
     */
    @POST("/EducationInformation/interface/addressList/registerChatUser.do")
    Call<AppData>
    registerChatUser(@QueryMap Map<String, Object> params);


    /**
     * 设置为班主任或任课老师，设置后即获得群主身份
     */
    @POST("/EducationInformation/interface/message/setChatManager.do")
    Call<AppData>
    setChatManager(@QueryMap Map<String, Object> params);


    /**
     * 检查学校群组情况
     */
    @POST("/EducationInformation/interface/message/checkEduUnitGroupStatus.do")
    Call<IMGroupData>
    checkEduUnitGroupStatus(@QueryMap Map<String, Object> params);


    /**
     * 修改聊天状态
     */
    @POST("/EducationInformation/interface/message/changeChatStatus.do")
    Call<AppData>
    changeChatStatus(@QueryMap Map<String, Object> params);


    /**
     * 检查用户是否修改学期或管理班级
     */
    @GET("/EducationInformation/interface/message/checkEduUnitGroupState.do")
    Call<IMGroupData>
    getEduUnitGroupState(@QueryMap Map<String, Object> params);

    /**
     * 判断是否要进入新的学校群组
     */
    @GET("/EducationInformation/interface/user/selectTeacherSchoolStatus.do")
    Call<TeacherInfoPackData>
    getTeacherSchoolStatus(@QueryMap Map<String, Object> params);


    /**
     * 更新老师的学校状态,不存在学校创建，存在更改状态
     */
    @POST("/EducationInformation/interface/user/updateTeacherSchoolStatus.do")
    Call<AppData>
    updateTeacherSchoolStatus(@QueryMap Map<String, Object> params);


    /**
     * 查询老师我申报的故障信息
     */
    @GET("/EducationInformation/interface/troubleShoot/selectMyShootTroubleInfo.do")
    Call<TroubleShootDataResponse>
    getMyTroubleInfo(@QueryMap Map<String, String> params);

    /**
     * 查询老师我申报的食品安全信息
     */
    @GET("/EducationInformation/interface/foodSafetye/selectMyShootTroubleInfo.do")
    Call<TroubleShootDataResponse>
    getMyFoodTroubleInfo(@QueryMap Map<String, String> params);

    /**
     * Sends a new state for a reported repair record. Despite the add in its path, it is declared
     * as a GET, so every value in the map travels in the URL query string and nothing is sent in a
     * body. The reply is parsed as TroubleShootDataResponse, the same class the repair listing
     * calls use.
     */
    @GET("/EducationInformation/interface/troubleShoot/addMyShootTroubleState.do")
    Call<TroubleShootDataResponse>
    addMyTroubleState(@QueryMap Map<String, Object> params);

    /**
     * Food-safety counterpart of the previous method. It has the same verb, parameter type and
     * response class, and differs only in the foodSafetye path segment. Code that handles both
     * kinds of report can therefore pick the method by report kind and keep the rest of its
     * handling shared.
     */
    @GET("/EducationInformation/interface/foodSafetye/addMyShootTroubleState.do")
    Call<TroubleShootDataResponse>
    addMyFoodTroubleState(@QueryMap Map<String, Object> params);

    /**
     * 查询我的食品安全报表跟进记录
     */
    @GET("/EducationInformation/interface/foodSafetye/selectMySuperviseList.do")
    Call<TroubleShootDataResponse>
    getMyFoodSuperviseList(@QueryMap Map<String, Object> params);

    /**
     * 查询我的检修跟进记录
     */
    @GET("/EducationInformation/interface/troubleShoot/selectMySuperviseList.do")
    Call<TroubleShootDataResponse>
    getMySuperviseList(@QueryMap Map<String, Object> params);

    /**
     * Food-safety history list. It takes Map<String, Object>, while its repair counterpart below
     * takes Map<String, String>. A caller that builds one map for both must use string values if
     * it is to pass the map to either method. The response is TroubleShootDataResponse, like every
     * troubleShoot and foodSafetye query after getMyTroubleInfo.
     */
    @GET("/EducationInformation/interface/foodSafetye/selectMyShootTroubleHistoryList.do")
    Call<TroubleShootDataResponse>
    getMyFoodTroubleHistory(@QueryMap Map<String, Object> params);

    /**
     * Repair history list, read with GET. Its parameters are restricted to String values, so
     * numbers such as page indexes must be converted by the caller. The response class is shared
     * with the food-safety history call above.
     */
    @GET("/EducationInformation/interface/troubleShoot/selectMyShootTroubleHistoryList.do")
    Call<TroubleShootDataResponse>
    getMyTroubleHistory(@QueryMap Map<String, String> params);

    /**
     * Food-safety supervision detail, read with GET and Object-valued parameters. It pairs with
     * the troubleShoot detail call below. Both return TroubleShootDataResponse, so one detail
     * screen can show either kind once the right method is chosen.
     */
    @GET("/EducationInformation/interface/foodSafetye/selectMySuperviseDetailInfo.do")
    Call<TroubleShootDataResponse>
    getMyFoodSuperviseDetail(@QueryMap Map<String, Object> params);

    /**
     * Repair supervision detail, the troubleShoot twin of the previous method. It has the same
     * parameter type, verb and response class, and differs only in the first path segment.
     */
    @GET("/EducationInformation/interface/troubleShoot/selectMySuperviseDetailInfo.do")
    Call<TroubleShootDataResponse>
    getMySuperviseDetail(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/message/getMessageAbstract.do")
    Call<NewMessageData>
    getMessageAbstract(@FieldMap Map<String, Object> params);

    /**
     * 根据学校id查询区域id
     */
    @GET("/EducationInformation/interface/camera/selectAreaBySchool.do")
    Call<ChildAreaData>
    getAreasBySchool(@QueryMap Map<String, Object> params);

    /**
     * 根据公共区域查询摄像头列表
     */
    @GET("/EducationInformation/interface/camera/selectCameraByArea.do")
    Call<CameraByAreaData>
    getCamerasByArea(@QueryMap Map<String, Object> params);

    /**
     * 食品安全获取人脸数据
     */
    @GET("/EducationInformation/interface/face/selectFacePhotoDay.do")
    Call<FoodLeadData>
    getFacePhotoDay(@QueryMap Map<String, Object> params);

    /**
     * Updates a face photo. The parameters go as form fields in the POST body, not as query
     * parameters, so they do not appear in the URL. The reply is the generic AppData. It pairs
     * with getFacePhotoDay above, which reads photos with GET.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/face/updateFacePhoto.do")
    Call<AppData>
    updateFacePhoto(@FieldMap Map<String, Object> params);

    /**
     * Deletes a face photo. Like the update above, it posts a form-encoded field map and reads the
     * reply as AppData. Values are converted with toString before encoding, so an Integer id can
     * be put in the map directly.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/face/deleteFacePhoto.do")
    Call<AppData>
    deleteFacePhoto(@FieldMap Map<String, Object> params);

    /**
     * Form-encoded lookup on the troubleShoot path selectDmTypeIdByCode.do that returns
     * SafeRegionData. The parameters go in the POST body as form fields, using the same
     * Object-valued map type as the user search in the next method.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/troubleShoot/selectDmTypeIdByCode.do")
    Call<SafeRegionData>
    getDangerTypeIdByCode(@FieldMap Map<String, Object> params);

    /**
     * Form-encoded user search on seachUserByDmTypeId.do, parsed into SafeManangePersonDate. The
     * map is sent as form fields. Any id it needs, such as one taken from the previous lookup's
     * SafeRegionData, has to be copied into the map by the caller. This interface does not chain
     * the two calls.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/troubleShoot/seachUserByDmTypeId.do")
    Call<SafeManangePersonDate>
    searchUsersByDangerType(@FieldMap Map<String, Object> params);

    /**
     * 获取学生考勤设置
     */
    @POST("/EducationInformation/interface/attendance/getStuConfig.do")
    Call<StuConfigAppData>
    getStudentAttendanceConfig(@QueryMap Map<String, String> param);


    /**
     * 查询参与的话题
     */
    @POST("/EducationInformation/interface/topic/selectJoinTopics.do")
    Call<JoinTopicsData>
    getJoinedTopics(@QueryMap Map<String, Object> param);


    /**
     * 考勤管理-学生考勤修改删除
     */
    @POST("/EducationInformation/interface/attendance/opStuAttInfo.do")
    Call<AppData>
    operateStudentAttendance(@QueryMap Map<String, String> param);


    /**
     * 考勤管理-获取考勤家长
     */
    @POST("/EducationInformation/interface/attendance/selectParents.do")
    Call<TransportAppData>
    getAttendanceParents(@QueryMap Map<String, String> param);


    /**
     * 考勤管理-获取老师考勤设置
     */
    @POST("/EducationInformation/interface/attendance/queryTeaConfig.do")
    Call<AttConfigAppData>
    queryTeacherAttendanceConfig(@QueryMap Map<String, String> param);


    /**
     * 获取老师考勤设置
     */
    @POST("/EducationInformation/interface/attendance/getTeaConfig.do")
    Call<TeaConfigAppData>
    getTeacherAttendanceConfig(@QueryMap Map<String, String> param);


    /**
     * 考勤管理-删除老师考勤设置
     */
    @POST("/EducationInformation/interface/attendance/delTeaConfig.do")
    Call<AppData>
    deleteTeacherAttendanceConfig(@QueryMap Map<String, String> param);


    /**
     * 查询学校短期计划活动
     */
    @POST("/EducationInformation/interface/plan/planActivityList.do")
    Call<TermDateResponseData>
    getPlanActivities(@QueryMap Map<String, String> params);


    /**
     * 根据学校和类型获取收费类型
     */
    @POST("/EducationInformation/interface/finance/getFeetypeBySchoolIdAndType.do")
    Call<FeetypeAppData>
    getFeeTypesBySchoolAndType(@QueryMap Map<String, String> params);


    /**
     * 流程审批-删除收费申请
     */
    @POST("/EducationInformation/interface/approval/delCharge.do")
    Call<AppData>
    deleteCharge(@QueryMap Map<String, Object> params);


    /**
     * 流程审批-获取收费申请
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/approval/getApplyCharge.do")
    Call<ApplyChargeAppData>
    getApplyCharge(@FieldMap Map<String, Object> params);


    /**
     * 流程审批-删除考勤申请
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/approval/delAttendance.do")
    Call<AppData>
    deleteAttendance(@FieldMap Map<String, String> params);


    /**
     * 流程审批-获取考勤申请
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/approval/getApplyAttendance.do")
    Call<ApplyAttendanceAppData>
    getApplyAttendance(@FieldMap Map<String, String> params);


    /**
     * 基础Api-学生通讯录
     */
    @POST("/EducationInformation/interface/addressList/queryStuAddList.do")
    Call<AddressListAppData>
    getStudentAddressList(@QueryMap Map<String, String> params);


    /**
     * know me-查询可分发的药单
     */
    @GET("/EducationInformation/interface/feedMedicineManager/feedNewMedicineInfoList.do")
    Call<FeedInfoData>
    getNewMedicineInfoList(@QueryMap Map<String, Object> params);


    /**
     * know me-药单详情
     */
    @GET("/EducationInformation/interface/feedMedicineManager/feedInfoDetail.do")
    Call<MedicineDetailData>
    getMedicineDetail(@QueryMap Map<String, Object> params);


    /**
     * know me-按申请更新喂药状态
     */
    @GET("/EducationInformation/interface/feedMedicineManager/updateFeedStatusbyApplyId.do")
    Call<AppData>
    updateFeedStatusByApplyId(@QueryMap Map<String, Object> params);


    /**
     * know me-按班级更新喂药状态
     */
    @GET("/EducationInformation/interface/feedMedicineManager/updateFeedStatusbyUnitId.do")
    Call<AppData>
    updateFeedStatusByUnitId(@QueryMap Map<String, Object> params);


    /**
     * Posts a camera status change through query parameters that may only be strings. The result
     * is parsed into CCameraManageAndroidData rather than the generic AppData, so the caller
     * receives a typed camera-management reply.
     */
    @POST("/EducationInformation/interface/camera/updateCameraStatus.do")
    Call<CCameraManageAndroidData>
    updateCameraStatus(@QueryMap Map<String, String> params);


    @POST("/EducationInformation/interface/camera/batchInsterCameralivetime.do")
    Call<CCameraLiveTimeAndroidData>
    batchInsertCameraLiveTime(@QueryMap Map<String, Object> params);


    /**
     * Uses the same notice/getNoticeDetail.do path as getNoticeDetail above, but parses the reply
     * into CCameraLiveClassAndroidData instead of NoticeAppData. The server reply is the same;
     * only the client-side shape differs. Which method a caller picks decides which fields of the
     * response it can read.
     */
    @POST("/EducationInformation/interface/notice/getNoticeDetail.do")
    Call<CCameraLiveClassAndroidData>
    getNoticeDetailForLiveClass(@QueryMap Map<String, Object> params);


    /**
     * Fetches a notice's receiving objects and parses them into AddressListAppData. This is the
     * same class that the teacher and student address-list calls return, so the contact-list
     * parsing and display code can show notice recipients without another model.
     */
    @POST("/EducationInformation/interface/notice/getReceiveObjs.do")
    Call<AddressListAppData>
    getReceiveObjects(@QueryMap Map<String, String> params);


    /**
     * Lists air-monitoring devices into PureHouseData. This differs from getEduAirDevices above,
     * which reaches queryEduOfAirDevices.do and returns StringAppData. The two device lists
     * therefore come back in different shapes, and callers must parse them separately.
     */
    @POST("/EducationInformation/interface/air/queryAirDevices.do")
    Call<PureHouseData>
    getAirDevices(@QueryMap Map<String, Object> params);


    /**
     * Reads air-quality readings into PureHouseDetailData through a POST with an Object-valued
     * query map. Any device or scene identifier obtained from getAirDevices or the scene calls
     * must be copied into this map by the caller, because each call is independent and no state is
     * carried between them.
     */
    @POST("/EducationInformation/interface/air/queryAirQuality.do")
    Call<PureHouseDetailData>
    getAirQuality(@QueryMap Map<String, Object> params);

}
