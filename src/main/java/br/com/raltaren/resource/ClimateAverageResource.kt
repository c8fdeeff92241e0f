/*
 * Plain holder of nine nullable BigDecimal values, named as three sets of Min, Aver and Max.
 */
package br.com.raltaren.resource

import java.math.BigDecimal

class ClimateAverageResource{
    var averPressMin: BigDecimal? = null
    var averPressAver: BigDecimal? = null
    var averPessMax: BigDecimal? = null
    var averHumiMin: BigDecimal? = null
    var averHumiAver: BigDecimal? = null
    var averHumiMax: BigDecimal? = null
    var averTempMin: BigDecimal? = null
    var averTempAver: BigDecimal? = null
    var averTempMax: BigDecimal? = null
}
