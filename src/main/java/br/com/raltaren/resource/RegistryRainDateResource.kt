/*
 * Holds rain volumes that outside code can only read, since every setter is private; Gson fills
 * fields reflectively.
 */
package br.com.raltaren.resource

import java.math.BigDecimal

class RegistryRainDateResource {
  var monthlyVolume: BigDecimal? = null
    private set
  var annualVolume: BigDecimal? = null
    private set
  var dailyVolume: BigDecimal? = null
    private set
}
