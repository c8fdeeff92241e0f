/*
 * Bundles one user, one client, reference lists and registry lists into a single payload. Every
 * property is nullable, and the diseases, pragues and pluviometers lists may also contain null
 * elements.
 */
package br.com.raltaren.resource

class SincronizationMobile {
  var user: UserResource? = null
  var client: ClientResource? = null
  var defensiveTypes: List<DefensiveTypeResource>? = null
  var farmingTypes: List<FarmingTypeResource>? = null
  var stageInfestations: List<StageInfestationResource>? = null
  var diseases: List<DiseaseResource?>? = null
  var pragues: List<PragueResource?>? = null
  var fieldFarms: List<FieldFarmResource>? = null
  var pluviometers: List<PluviometerResource?>? = null
  var diseaseRegistrys: List<DiseaseRegistryResource>? = null
  var pragueRegistrys: List<PragueRegistryResource>? = null
  var rainRegistrys: List<RainRegistryResource>? = null
}
