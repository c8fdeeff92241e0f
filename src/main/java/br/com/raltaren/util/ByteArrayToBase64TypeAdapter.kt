/*
 * Converts byte arrays to and from one JSON string for Gson. serialize encodes with Base64
 * NO_WRAP, and deserialize decodes with the same flag, so bytes written here read back unchanged.
 */
package br.com.raltaren.util

import android.util.Base64
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Byte arrays travel in JSON as one Base64 string without line breaks.
 */
class ByteArrayToBase64TypeAdapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {

    override fun serialize(src: ByteArray, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // NO_WRAP leaves out the line breaks that Android's default Base64 inserts, so the value
        // stays one unbroken string.
        return JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ByteArray {
        return Base64.decode(json.asString, Base64.NO_WRAP)
    }
}
