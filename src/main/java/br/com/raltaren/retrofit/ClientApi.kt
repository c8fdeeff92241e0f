/*
 * Declares GET calls for client lists, a KML file wrapped in Transfer, and the geo-climate and
 * geo-bio contract checks and acceptances. Every path starts from Constants.PATH_URL_MOBILE
 * without a leading slash, so Retrofit resolves it relative to the base URL's path.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.util.Transfer
import retrofit2.Call
import retrofit2.http.GET

interface ClientApi {

  @GET(Constants.PATH_URL_MOBILE + "/clients/access/user")
  fun getClientsAccess() : Call<List<ComboClientResource>>

  @GET(Constants.PATH_URL_MOBILE + "/clients/file-kml")
  fun getKmlFile() : Call<Transfer<String>>

  @GET(Constants.PATH_URL_MOBILE + "/clients/accept-contract/geo-climate/accept" )
  fun isRequiredContractGeoClima() : Call<Transfer<Boolean>>

  @GET(Constants.PATH_URL_MOBILE + "/clients/accept-contract/geo-climate")
  fun acceptContractGeoClimate() : Call<Void>

  @GET(Constants.PATH_URL_MOBILE + "/clients/accept-contract/geo-bio")
  fun acceptContractGeoBio() : Call<Void>

  @GET(Constants.PATH_URL_MOBILE + "/clients/accept-contract/geo-bio/accept" )
  fun isAcceptContractGeoBio() : Call<Transfer<Boolean>>

  @GET(Constants.PATH_URL_MOBILE + "/clients/state")
  fun getClientsAccessStateEua() : Call<List<ComboClientResource>>
}
