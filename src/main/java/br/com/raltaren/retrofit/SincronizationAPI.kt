/*
 * Retrofit endpoints that move data between device and server for one user, client and device, all
 * of which appear in each URL path. One call pulls a SincronizationMobile snapshot, one posts a
 * SincronizationWeb bundle, and four post lists of rain, pest, disease or work-route records, each
 * answered with a list of the same type. Device installation is the only call that names the
 * device by a String instead of a numeric id.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.resource.DeviceResource
import br.com.raltaren.resource.DiseaseRegistryResource
import br.com.raltaren.resource.PragueRegistryResource
import br.com.raltaren.resource.RainRegistryResource
import br.com.raltaren.resource.SincronizationMobile
import br.com.raltaren.resource.SincronizationWeb
import br.com.raltaren.resource.WorkRouteRegistryResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SincronizationAPI {

    /**
     * All three ids are non-null Longs here, so the path can always be built.
     */
    @GET("mobile/sincronization/user/{idUser}/client/{idClient}/device/{idDevice}")
    fun getSincronization(
        @Path("idUser") idUser: Long,
        @Path("idClient") idClient: Long,
        @Path("idDevice") idDevice: Long
    ): Call<SincronizationMobile>

    /**
     * idUser and device are nullable in Kotlin, but Retrofit throws if a path value is null, so
     * callers must supply them. The server replies with a SincronizationWeb.
     */
    @POST("mobile/sincronization/user/{idUser}/client/{idClient}/device/{device}")
    fun sendSincornization(
        @Path("idUser") idUser: Long?,
        @Path("idClient") idClient: Long,
        @Path("device") device: Long?,
        @Body sincronizationWeb: SincronizationWeb?
    ): Call<SincronizationWeb>

    /**
     * The device segment here is a String, while every other route takes a Long. The reply is a
     * DeviceResource.
     */
    @POST("mobile/sincronization/install/user/{idUser}/client/{idClient}/device/{device}")
    fun installDevice(
        @Path("idUser") idUser: Long?,
        @Path("idClient") idClient: Long,
        @Path("device") device: String?
    ): Call<DeviceResource>


    /**
     * The rain, pest, disease and work-route posts share this URL prefix and differ only in the
     * last segment. Each sends its list as the JSON body and receives a list of the same resource
     * type.
     */
    @POST("mobile/sincronization/user/{idUser}/client/{idClient}/device/{device}/rain-registrys")
    fun sendSincornizationRegistryRain(
        @Path("idUser") idUser: Long?,
        @Path("idClient") idClient: Long,
        @Path("device") device: Long?,
        @Body rainRegistryResources: MutableList<RainRegistryResource>?
    ): Call<List<RainRegistryResource>>

    @POST("mobile/sincronization/user/{idUser}/client/{idClient}/device/{device}/prague-registrys")
    fun sendSincornizationRegistryPrague(
        @Path("idUser") idUser: Long?,
        @Path("idClient") idClient: Long,
        @Path("device") device: Long?,
        @Body pragueRegistryResources: MutableList<PragueRegistryResource>?
    ): Call<List<PragueRegistryResource>>

    @POST("mobile/sincronization/user/{idUser}/client/{idClient}/device/{device}/disease-registrys")
    fun sendSincornizationRegistryDisease(
        @Path("idUser") idUser: Long?,
        @Path("idClient") idClient: Long,
        @Path("device") device: Long?,
        @Body diseaseRegistryResources: MutableList<DiseaseRegistryResource>?
    ): Call<List<DiseaseRegistryResource>>

    @POST("mobile/sincronization/user/{idUser}/client/{idClient}/device/{device}/work-route-registrys")
    fun sendSincornizationRegistryWorkRoute(
        @Path("idUser") idUser: Long?,
        @Path("idClient") idClient: Long,
        @Path("device") device: Long?,
        @Body workRouteRegistryResources: MutableList<WorkRouteRegistryResource>?
    ): Call<List<WorkRouteRegistryResource>>

}
