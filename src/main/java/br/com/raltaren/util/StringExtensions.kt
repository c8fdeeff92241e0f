/*
 * Member extensions format a BigDecimal as Brazilian real currency and prefix a string with R$;
 * they are callable only with a StringExtensions receiver in scope.
 */
package br.com.raltaren.util

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Locale

class StringExtensions {

    fun BigDecimal.formatForBrazilianCurrency(): String {
        val brazilianFormat = DecimalFormat.getCurrencyInstance(Locale("pt", "br"))
        return brazilianFormat.format(this)
    }

    fun String.addMonetaryMask(): String {
        return "R$ $this"
    }

}
