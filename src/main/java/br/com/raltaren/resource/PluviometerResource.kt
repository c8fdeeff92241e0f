/*
 * Parcelable pluviometer record that Gson can also fill, with description bound to the JSON key
 * desc. Every field is a nullable box, so a missing key or a null value stays null.
 */
package br.com.raltaren.resource

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PluviometerResource() : Parcelable {
    var id: Long? = null
    var code: Int? = null
    @SerializedName("desc")
    var description: String? = null
    var idFieldFarm: Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var indActive: Int? = null

    /**
     * Each nullable number uses readValue with an as? cast, so a stored null comes back as null.
     * The read order mirrors writeToParcel field for field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        // code is read as Int, matching the Int that writeValue wrote. Changing its type means
        // changing both sides.
        code = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        idFieldFarm = parcel.readValue(Long::class.java.classLoader) as? Long
        latitude = parcel.readValue(Double::class.java.classLoader) as? Double
        longitude = parcel.readValue(Double::class.java.classLoader) as? Double
        indActive = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Writes seven values in a fixed order. A field inserted anywhere except the same spot in the
     * constructor misaligns every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(code)
        parcel.writeString(description)
        parcel.writeValue(idFieldFarm)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeValue(indActive)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PluviometerResource> {
        override fun createFromParcel(parcel: Parcel): PluviometerResource {
            return PluviometerResource(parcel)
        }

        override fun newArray(size: Int): Array<PluviometerResource?> {
            return arrayOfNulls(size)
        }
    }
}
