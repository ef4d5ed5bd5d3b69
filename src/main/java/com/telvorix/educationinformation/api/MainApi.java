/*
 * Declares the Retrofit endpoints for the app's main flows: login and third-party binding, SMS
 * codes, registration, password and phone changes, school applications and approvals, role
 * permissions and units, safety inspection data, ads, message handling, logs, update checks, bus
 * status and file download. Every method except the download returns a Call that is sent only when
 * executed or enqueued; the download returns an RxJava Observable, which needs an RxJava call
 * adapter on the Retrofit builder. Several paths are reached by more than one method with
 * different reply types, so the method chosen decides how the reply is parsed.
 */
package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginBindTeacherData;
import com.telvorix.educationinformation.bean.LoginParam;
import com.telvorix.educationinformation.bean.ModuleParam;
import com.telvorix.educationinformation.bean.RecySafetyDataBean;
import com.telvorix.educationinformation.bean.RegistFaceStateData;
import com.telvorix.educationinformation.bean.SafetyAdBannerBean;
import com.telvorix.educationinformation.bean.SafetyBigDataBean;
import com.telvorix.educationinformation.bean.SafetyReadyDoBean;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.data.AdvertData;
import com.telvorix.educationinformation.bean.data.ApplyNoticeData;
import com.telvorix.educationinformation.bean.data.ApplyRecordData;
import com.telvorix.educationinformation.bean.data.AqpcNoticeData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.bean.data.InvitationInfoData;
import com.telvorix.educationinformation.bean.data.LoginTeacherAppData;
import com.telvorix.educationinformation.bean.data.RoleModuleButtonAppData;
import com.telvorix.educationinformation.bean.data.SafeManageAdvertData;
import com.telvorix.educationinformation.bean.data.SafetyRoleModuleAppData;
import com.telvorix.educationinformation.bean.data.SchoolBaseData;
import com.telvorix.educationinformation.bean.data.SchoolDeptResponse;
import com.telvorix.educationinformation.bean.data.UpdateAppData;
import com.telvorix.educationinformation.bean.park.OpenBySchoolData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MainApi {
    //获取学校基本信息
    @FormUrlEncoded
    @POST("/EducationInformation/interface/user/getSchoolAllInfo.do")
    Call<SchoolBaseData> getSchoolAllInfo(@FieldMap Map<String, Object> params);

    //申请加入学校
    @FormUrlEncoded
    @POST("/EducationInformation/interface/user/applySchool.do")
    Call<AppData> applySchool(@FieldMap Map<String, String> params);

    //查询用户学校申请记录
    @GET("/EducationInformation/interface/approval/selectSchoolApplybyUser.do")
    Call<ApplyRecordData> selectSchoolApplyByUser(@QueryMap Map<String, Object> params);

    //邀请用户加入学校
    @GET("/EducationInformation/interface/approval/inviteJoinSchool.do")
    Call<InvitationInfoData> inviteJoinSchool(@QueryMap Map<String, Object> params);

    //学校申请推送信息
    @GET("/EducationInformation/interface/approval/selectSchoolApply.do")
    Call<ApplyNoticeData> selectSchoolApply(@QueryMap Map<String, Object> params);

    //学校申请通过拒绝
    @FormUrlEncoded
    @POST("/EducationInformation/interface/approval/updateSchoolApply.do")
    Call<AppData> updateSchoolApply(@FieldMap Map<String, Object> params);

    //消息处理
    @FormUrlEncoded
    @POST("/EducationInformation/interface/message/readMessages.do")
    Call<AppData> readMessages(@FieldMap Map<String, Object> params);

    //查询用户人脸注册
    @GET("/EducationInformation/interface/face/selectFaseByUserid.do")
    Call<RegistFaceStateData> selectFaceByUserId(@QueryMap Map<String, Object> params);


    //查询安全检查广告 advertsNotice
    @GET("/EducationInformation/interface/troubleShoot/seachCollegeSafety.do")
    Call<SafeManageAdvertData> searchCollegeSafety(@QueryMap Map<String, Object> params);

    //查询用户角色检查通知    advertsNotice
    @FormUrlEncoded
    @POST("/EducationInformation/interface/troubleShoot/selectMySafeMessageList.do")
    Call<AqpcNoticeData> selectMySafeMessageList(@FieldMap Map<String, Object> params);

    //查询是否有安全广告图
    @GET("/EducationInformation/interface/app/queryAdByModuleId.do")
    Call<SafetyAdBannerBean> querySafetyAdBanner(@QueryMap Map<String, Object> params);

    //查询安全督导列表
    @FormUrlEncoded
    @POST("/EducationInformation/interface/safetyTest/getTodoList.do")
    Call<SafetyReadyDoBean> getSafetyTodoList(@FieldMap Map<String, Object> params);

    //获取安全大数据数据
    @FormUrlEncoded
    @POST("/EducationInformation/interface/safetyTest/getSafetyDatas.do")
    Call<SafetyBigDataBean> getSafetyDatas(@FieldMap Map<String, Object> params);

    //获取安全督导回收列表
    @FormUrlEncoded
    @POST("/EducationInformation/interface/safetyTest/getSafetyTestDatas.do")
    Call<RecySafetyDataBean> getSafetyTestDatas(@FieldMap Map<String, Object> params);

    //获取用户角色的权限信息
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/getRoleModuleButtonByRoleId.do")
    Call<SafetyRoleModuleAppData> getSafetyRoleModuleButtons(@FieldMap Map<String, Object> params);

    /**
     * downLoadFiles
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadStream(@Url String url);

    //用户登录记录日志接口,收集用户登录的日志，以记录用户的登录情况
    @POST("/EducationInformation/interface/log/addLoginlog.do")
    Call<AppData> addLoginLog(
            @Body LoginParam loginParam);

    //记录普通日志
    @POST("/EducationInformation/interface/log/addModulelog.do")
    Call<AppData> addModuleLog(
            @Body ModuleParam moduleParam);

    //检测软件更新接口
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/getNewUpdate.do")
    Call<UpdateAppData> checkNewUpdate(@FieldMap Map<String, Object> param);

    /**
     * Its LoginTeacherAppData reply type is shared with the third-party login, binding,
     * registration-with-login and code validation calls below, so one handler can parse all of
     * them.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/loginVerifying.do")
    Call<LoginTeacherAppData> verifyLogin(@FieldMap Map<String, Object> param);

    @GET("/EducationInformation/interface/login/selectSchools.do")
    Call<LoginBindTeacherData> selectLoginSchools(@QueryMap Map<String, Object> param);

    /**
     * Takes a map of String values, unlike the login variant below with Object values, so numeric
     * ids must be turned into strings first, for example a role id 3 as "3".
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/getEduunitByTeacherIdAndRoleId.do")
    Call<EduunitAppData> getEduunitByTeacherAndRole(@FieldMap Map<String, String> param);

    /**
     * Same request shape as the previous call but on a separate login path; both parse into
     * EduunitAppData.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/getLoginEduunitByTeacherIdAndRoleId.do")
    Call<EduunitAppData> getLoginEduunitByTeacherAndRole(@FieldMap Map<String, Object> param);

    /**
     * Posts to the same getRoleModuleButtonByRoleId path as getSafetyRoleModuleButtons but parses
     * the reply as RoleModuleButtonAppData instead of SafetyRoleModuleAppData, so the method
     * chosen fixes the reply model.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/getRoleModuleButtonByRoleId.do")
    Call<RoleModuleButtonAppData> getRoleModuleButtons(@FieldMap Map<String, Object> param);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/selectDeptBySchool.do")
    Call<SchoolDeptResponse> selectDeptsBySchool(@FieldMap Map<String, String> param);

    @POST("/EducationInformation/interface/notice/getUptoken.do")
    Call<StringAppData> getUploadToken(@QueryMap Map<String, Object> param);

    /**
     * GET with a query map, so whatever the caller passes appears in the request URL rather than a
     * body, as it does for the validation, registration and reset calls below.
     */
    @GET("/EducationInformation/interface/user/sendSMSCode.do")
    Call<AppData> sendSmsCode(@QueryMap Map<String, Object> param);

    /**
     * Like getUploadToken, a POST carrying its parameters only in the query string, with an empty
     * body.
     */
    @POST("/EducationInformation/interface/user/cancelUser.do")
    Call<AppData> cancelUser(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/user/validateSMSCode.do")
    Call<AppData> validateSmsCode(@QueryMap Map<String, Object> param);

    /**
     * Same insertRegisterUser path as registerUserAndLogin; this one parses the reply as plain
     * AppData, the other as LoginTeacherAppData.
     */
    @GET("/EducationInformation/interface/user/insertRegisterUser.do")
    Call<AppData> registerUser(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/user/resetUserPassWord.do")
    Call<AppData> resetPassword(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/user/changeUsersPhone.do")
    Call<AppData> changePhone(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/login/thirdPartyLoginVerifying.do")
    Call<LoginTeacherAppData> verifyThirdPartyLogin(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/user/bindThirdPartyUser.do")
    Call<LoginTeacherAppData> bindThirdPartyUser(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/user/deleteBindThirdParty.do")
    Call<AppData> unbindThirdParty(@QueryMap Map<String, Object> param);

    /**
     * Returns only AppData, whereas bindThirdPartyUser returns LoginTeacherAppData, and bindWeiXin
     * further down posts a form to a different login path.
     */
    @GET("/EducationInformation/interface/user/bindThirdPartyUserByWX.do")
    Call<AppData> bindThirdPartyUserWx(@QueryMap Map<String, Object> param);

    @GET("/EducationInformation/interface/user/insertRegisterUser.do")
    Call<LoginTeacherAppData> registerUserAndLogin(@QueryMap Map<String, Object> param);

    /**
     * Shares the queryAdByModuleId path with querySafetyAdBanner; the two differ only in reply
     * type, AdvertData here and SafetyAdBannerBean there.
     */
    @GET("/EducationInformation/interface/app/queryAdByModuleId.do")
    Call<AdvertData> queryAdvert(@QueryMap Map<String, Object> param);

    /**
     * The reply parses into StringAppData, the same type getUploadToken uses.
     */
    @GET("/EducationInformation/interface/message/selectMessageCountOfModule.do")
    Call<StringAppData> selectModuleMessageCount(@QueryMap Map<String, Object> param);

    //运营中心校车运行情况  根据学校id查询
    @FormUrlEncoded
    @POST("/EducationInformation/interface/app/valiBusOpenBySchool.do")
    Call<OpenBySchoolData> validateBusOpenBySchool(@FieldMap Map<String, Object> loginParam);


    /**
     * The code validation and WeiXin calls from here on all send form-encoded POST bodies and
     * parse into LoginTeacherAppData.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/valiChangePassCode.do")
    Call<LoginTeacherAppData> validateChangePassCode(@FieldMap Map<String, Object> loginParam);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/valiRegCode.do")
    Call<LoginTeacherAppData> validateRegCode(@FieldMap Map<String, Object> loginParam);


    /**
     * Form POST on the login path, distinct from the GET bindThirdPartyUserWx on the user path,
     * with a LoginTeacherAppData reply rather than AppData.
     */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/weiXinBind.do")
    Call<LoginTeacherAppData> bindWeiXin(@FieldMap Map<String, Object> loginParam);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/login/valiWeiXinRegCode.do")
    Call<LoginTeacherAppData> validateWeiXinRegCode(@FieldMap Map<String, Object> loginParam);


}
