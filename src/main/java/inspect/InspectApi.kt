package inspect

import W9.a_2
import W9.b_2
import W9.f_2
import W9.l_2
import W9.o_2
import W9.q_2
import W9.t_2
import W9.y_2
import com.telrolia.ecloudinspectbase.base.BaseResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyImportPointResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyInspectResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyIssueTypeResponse
import com.telrolia.inspect_for_xgy.api.bean.XgyVillageResponse
import s9.C_2
import util.InspectConfig

/**
 * Every call takes its full url, so the endpoint is chosen per call rather than by a shared base.
 */
interface InspectApi {
    @o_2
    suspend fun saveInspect(@y_2 url: String, @a_2 body: C_2): BaseResponse<String>

    @o_2
    suspend fun queryInspectInfo(@y_2 url: String, @a_2 body: C_2): BaseResponse<XgyInspectResponse>

    @b_2
    suspend fun confirmInspect(
        @y_2 url: String,
        @t_2("inspect_id") inspectId: String,
        @t_2("username") userName: String
    ): BaseResponse<Boolean>

    @f_2
    suspend fun getImportPoints(
        @y_2 url: String,
        @t_2("lon") longitude: String,
        @t_2("lat") latitude: String,
        @t_2("mobile") mobile: String
    ): BaseResponse<List<XgyImportPointResponse>>


    @o_2
    suspend fun uploadMultiIssue(
        @y_2 url: String = "${InspectConfig.baseUrl ?: "http://203.0.113.10:8876/"}api/river/reports",
        @a_2 requestBody: C_2
    ): BaseResponse<String>


    @l_2
    @o_2
    suspend fun uploadFile(
        @y_2 url: String, @q_2 filePart: s9.y_2.c_2
    ): BaseResponse<Any>

    @f_2
    suspend fun getIssueTypes(
        @y_2 url: String,
        @t_2("sign") sign: String
    ): BaseResponse<List<XgyIssueTypeResponse>>

    @o_2
    suspend fun stopInspect(
        @y_2 url: String = "${InspectConfig.baseUrl ?: "http://203.0.113.10:8876/"}api/river/inspect/info",
        @a_2 requestBody: C_2
    ): BaseResponse<XgyInspectResponse>

    /**
     * Coordinates are Doubles here, while getImportPoints takes them as Strings.
     */
    @f_2
    suspend fun getVillages(
        @y_2 uri: String,
        @t_2("lon") lng: Double,
        @t_2("lat") lat: Double,
        @t_2("mobile") mobile: String
    ): BaseResponse<List<XgyVillageResponse>>

}
