package com.telvorix.educationinformation.api;

import com.telvorix.educationinformation.bean.AppData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * A topic production's vote and deletion. The same endpoints as ClassCircleApi.saveProductionVotes
 * and ClassCircleApi.deleteProduction.
 */
public interface ProductionApi {

    /** Votes for (likes) a production. */
    @FormUrlEncoded
    @POST("/EducationInformation/interface/topic/saveProductionVotes.do")
    Call<AppData> voteProduction(@FieldMap Map<String, Object> params);

    /** Deletes a production of a topic. Params topicId, productionId. */
    @GET("/EducationInformation/interface/topic/deleteProduction.do")
    Call<AppData> deleteProduction(@QueryMap Map<String, String> params);
}
