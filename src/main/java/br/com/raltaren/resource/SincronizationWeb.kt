/*
 * Carries only the three registry lists that SincronizationMobile also holds.
 */
package br.com.raltaren.resource

class SincronizationWeb {
  var diseaseRegistrys: List<DiseaseRegistryResource>? = null
  var pragueRegistrys: List<PragueRegistryResource>? = null
  var rainRegistrys: List<RainRegistryResource>? = null
}
