/*
 * Declares the Retrofit endpoints for the inspection backend as suspend functions. Every method
 * receives its target address through @Url, so callers choose the endpoint on each call. Retrofit
 * resolves a relative value against the configured base URL. Each reply is wrapped in
 * BaseResponse, and the type argument sets what the data payload is parsed into. POST bodies
 * arrive as prebuilt RequestBody objects, so the caller does the encoding. GET arguments become
 * query parameters.
 */
package app.inspect.api

import com.telrolia.ecloudinspectbase.base.BaseResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroClockInPointResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroDeleteResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroFinishInspectResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueActorResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueTypeResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroIssueUploadResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroRiverListResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroRiverTrajectoryResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroSingleHomeTaskResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroStartInspectResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroUserInfoResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroVehicleSpeedLimitResponse
import com.telrolia.inspect_for_cydetro.api.bean.CydeTroWeatherResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface CydeTroApi {

    /**
     * This is shared by any endpoint whose data payload is a bare Boolean, and the url argument
     * alone selects which one is called.
     */
    @POST
    suspend fun postBooleanAction(
        @Url url: String, @Body requestBody: RequestBody
    ): BaseResponse<Boolean>

    /**
     * postStartInspect, postFinishInspect and postIssueUpload have the same shape and differ only
     * in the bean their response data is parsed into.
     */
    @POST
    suspend fun postStartInspect(
        @Url url: String, @Body requestBody: RequestBody
    ): BaseResponse<CydeTroStartInspectResponse>

    /**
     * There are no query annotations here, so any parameters the endpoint needs must already be in
     * the url string.
     */
    @GET
    suspend fun getWeather(
        @Url url: String
    ): BaseResponse<CydeTroWeatherResponse>

    /**
     * Each Part in the list becomes its own multipart section. The caller builds the parts,
     * including their field names and file bodies, and the data payload stays untyped.
     */
    @Multipart
    @POST
    suspend fun uploadFiles(
        @Url url: String,
        @Part fileList: List<MultipartBody.Part>,
    ): BaseResponse<Any>

    /**
     * The request is sent without a body, and the id travels only as the inspect_id query
     * parameter.
     */
    @DELETE
    suspend fun deleteInspect(
        @Url url: String, @Query("inspect_id") inspectId: String
    ): BaseResponse<CydeTroDeleteResponse>

    /**
     * Coordinates are passed as strings under the lon and lat names. The lgtd argument fills lon
     * and lttd fills lat.
     */
    @GET
    suspend fun getRiverList(
        @Url url: String,
        @Query("lon") lgtd: String,
        @Query("lat") lttd: String,
        @Query("mobile") mobile: String
    ): BaseResponse<List<CydeTroRiverListResponse>>

    /**
     * The defaults mean a call with only url still sends all three fixed query values. Callers
     * override them by naming the argument.
     */
    @GET
    suspend fun getIssueType(
        @Url url: String,
        @Query("mappingId") mappingId: String = "ComDataDao.s_sys_enum",
        @Query("sign") sign: String = "3518",
        @Query("sortIdAsc") sortIdAsc: String = "1",
    ): BaseResponse<List<CydeTroIssueTypeResponse>>

    /**
     * The riverCode query parameter decides which clock-in points come back.
     */
    @GET
    suspend fun getClockInPoints(
        @Url url: String,
        @Query("riverCode") riverCode: String
    ): BaseResponse<List<CydeTroClockInPointResponse>>

    @GET
    suspend fun getUserInfo(
        @Url url: String
    ): BaseResponse<CydeTroUserInfoResponse>

    @POST
    suspend fun postFinishInspect(
        @Url url: String, @Body requestBody: RequestBody
    ): BaseResponse<CydeTroFinishInspectResponse>

    /**
     * Unlike getRiverList, these coordinates are Doubles, so Retrofit sends their toString form.
     * For example, 26.5 becomes lat=26.5.
     */
    @GET
    suspend fun getSingleHomeTasks(
        @Url url: String,
        @Query("lon") lgtd: Double,
        @Query("lat") lttd: Double
    ): BaseResponse<List<CydeTroSingleHomeTaskResponse>>

    /**
     * No header annotation is set, so the request's content type is whatever the supplied
     * RequestBody declares.
     */
    @POST
    suspend fun postIssueUpload(
        @Url url: String, @Body requestBody: RequestBody
    ): BaseResponse<CydeTroIssueUploadResponse>

    /**
     * 获取流域轨迹
     */
    @GET
    suspend fun getRiverTrajectory(
        @Url url: String,
        @Query("id") id: String,
        @Query("areaCode") areaCode: String = "350603",
        @Query("show_data") show_data: Int = 1,
        @Query("mappingId") mappingId: String = "RiverGIS.s_comapi_river_baseinfo_list"
    ): BaseResponse<List<CydeTroRiverTrajectoryResponse>>

    /**
     * 获取问题上报人列表
     */
    @GET
    suspend fun getIssueActors(
        @Url url: String,
        @Query("mobile") mobile: String
    ): BaseResponse<List<CydeTroIssueActorResponse>>

    /**
     * 获取车辆限速等级
     */
    @GET
    suspend fun getVehicleSpeedLimits(
        @Url url: String
    ): BaseResponse<List<CydeTroVehicleSpeedLimitResponse>>
}
