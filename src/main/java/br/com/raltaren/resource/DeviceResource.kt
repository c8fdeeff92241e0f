package br.com.raltaren.resource

import com.google.gson.annotations.SerializedName

/**
 * The device the server registers on install; its id is kept as the device id.
 */
class DeviceResource {
    var id: Long? = null
    /**
     * Gson maps the JSON key "desc" here, as in the other resources.
     */
    @SerializedName("desc")
    var description: String? = null
}
