/*
 * Declares the Retrofit service for the inspection backend: saving, querying, confirming and
 * stopping inspections, uploading issues and files, and fetching points, issue types and villages.
 * Every call takes a full URL through @Url, so the Retrofit base URL is replaced per call. Every
 * result is wrapped in BaseResponse. All methods are suspend functions, so they must be called
 * from a coroutine.
 */
package inspect

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url
import com.telrolia.ecloudinspectbase.base.BaseResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyImportPointResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyInspectResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyIssueTypeResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyVillageResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import util.InspectConfig

interface InspectApi {
    @POST
    suspend fun saveInspect(@Url url: String, @Body body: RequestBody): BaseResponse<String>

    @POST
    suspend fun queryInspectInfo(@Url url: String, @Body body: RequestBody): BaseResponse<XgyInspectResponse>

    /**
     * DELETE sends no body here; the inspection id and user name travel as query parameters.
     */
    @DELETE
    suspend fun confirmInspect(
        @Url url: String,
        @Query("inspect_id") inspectId: String,
        @Query("username") userName: String
    ): BaseResponse<Boolean>

    /**
     * Retrofit leaves out a query parameter whose value is null, so longitude or latitude can be
     * omitted.
     */
    @GET
    suspend fun getImportPoints(
        @Url url: String,
        @Query("lon") longitude: String?,
        @Query("lat") latitude: String?,
        @Query("mobile") mobile: String
    ): BaseResponse<List<XgyImportPointResponse>>


    /**
     * The default URL appends the path directly to InspectConfig.baseUrl, so that value must end
     * with a slash. A null baseUrl falls back to the fixed host.
     */
    @POST
    suspend fun uploadMultiIssue(
        @Url url: String = "${InspectConfig.baseUrl ?: "http://203.0.113.10:8876/"}api/river/reports",
        @Body requestBody: RequestBody
    ): BaseResponse<String>


    /**
     * Sends one multipart part per request; callers build the part, including its name and file
     * name.
     */
    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String, @Part filePart: MultipartBody.Part
    ): BaseResponse<Any>

    @GET
    suspend fun getIssueTypes(
        @Url url: String,
        @Query("sign") sign: String
    ): BaseResponse<List<XgyIssueTypeResponse>>

    /**
     * Its default URL follows the same baseUrl rule as uploadMultiIssue.
     */
    @POST
    suspend fun stopInspect(
        @Url url: String = "${InspectConfig.baseUrl ?: "http://203.0.113.10:8876/"}api/river/inspect/info",
        @Body requestBody: RequestBody
    ): BaseResponse<XgyInspectResponse>

    /**
     * Coordinates are Doubles here, converted to strings by Retrofit, whereas getImportPoints
     * takes nullable strings.
     */
    @GET
    suspend fun getVillages(
        @Url uri: String,
        @Query("lon") lng: Double,
        @Query("lat") lat: Double,
        @Query("mobile") mobile: String
    ): BaseResponse<List<XgyVillageResponse>>

}
