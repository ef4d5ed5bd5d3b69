package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Gifts (打赏) on topic productions: the kinds on offer with the sender's balance, and sending one.
 * The same endpoints as EducationApi.getRewardGifts and EducationApi.rewardTopic.
 */
public interface TopicApi {

    /** Gift kinds; rtnData the kinds, total the sender's balance. Params userId, groupId. */
    @POST("/EducationInformation/mobile/selectRewardGift.do")
    Call<DsData> fetchGifts(@QueryMap Map<String, String> params);

    /** Sends a gift to a production's author; rtnData[0] is the sender's new balance. */
    @POST("/EducationInformation/interface/topic/rewardTopic.do")
    Call<SendDsData> sendGiftRequest(@QueryMap Map<String, String> params);
}
