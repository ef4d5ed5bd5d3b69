/*
 * Defines Retrofit requests for the address list: two searches whose replies parse into
 * AddressListAppData, and two detail lookups that parse into a student or a teacher record. Every
 * method sends its map as a form-encoded POST body, so Retrofit rejects a null key or a null value
 * before any request goes out.
 */
package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.StudentAppData;
import com.telvorix.educationinformation.bean.TeacherAppData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddressListApi {

    @FormUrlEncoded
    @POST("/EducationInformation/interface/addressList/searchTeacher.do")
    Call<AddressListAppData> searchTeachers(
            @FieldMap Map<String, Object> loginParam);

    @FormUrlEncoded
    @POST("/EducationInformation/interface/addressList/searchStudent.do")
    Call<AddressListAppData> searchStudents(
            @FieldMap Map<String, Object> loginParam);

    //查询学生详细信息
    @FormUrlEncoded
    @POST("/EducationInformation/interface/addressList/getAddListDetail.do")
    Call<StudentAppData> getStudentAddressDetail(
            @FieldMap Map<String, Object> loginParam);


    @FormUrlEncoded
    @POST("/EducationInformation/interface/addressList/getTeaAddListDetail.do")
    Call<TeacherAppData> getTeacherAddressDetail(
            @FieldMap Map<String, Object> loginParam);

}
