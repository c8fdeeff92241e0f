/*
 * Converts java.util.Date to and from JSON strings for Gson. Writing always uses the date-time
 * pattern, while reading also accepts a bare date. Neither pattern carries an offset, so both
 * formatters use the JVM's default time zone.
 */
package br.com.raltaren.retrofit

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date

class DateConverter : JsonSerializer<Date>, JsonDeserializer<Date> {

    private val formatterDateTime = SimpleDateFormat(PATTERN_LOCAL_DATE_TIME)
    private val formatterDate = SimpleDateFormat(PATTERN_LOCAL_DATE)

    override fun serialize(date: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(formatterDateTime.format(date))
    }

    /**
     * The date-time form is tried first, so "2021-03-05" fails that parse and then reads as local
     * midnight through the date-only pattern. A JsonParseException wrapping the first failure is
     * thrown only when both parses fail.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        return try {
            formatterDateTime.parse(json.asString)
        } catch (e: Exception) {
            try {
                formatterDate.parse(json.asString)
            } catch (e1: Exception) {
                throw JsonParseException(e)
            }
        }
    }

    companion object {
        val PATTERN_LOCAL_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss"
        val PATTERN_LOCAL_DATE = "yyyy-MM-dd"
    }
}
