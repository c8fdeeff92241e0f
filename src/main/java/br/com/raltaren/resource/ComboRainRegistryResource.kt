/*
 * Parcelable item holding a pluviometer id, code, description, volume and coordinates. toString
 * returns only the description, so the object prints as that text.
 */
package br.com.raltaren.resource

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class ComboRainRegistryResource() : Parcelable{
    var idPluviometer: Long? = null
    var code: String? = null
    var description: String? = null
    var volume: BigDecimal? = null
    var latitude: Double? = null
    var longitude: Double? = null

    /**
     * Each nullable number is read with readValue and an as? cast, so a null written by writeValue
     * comes back as null. The read order must match writeToParcel exactly.
     */
    constructor(parcel: Parcel) : this() {
        idPluviometer = parcel.readValue(Long::class.java.classLoader) as? Long
        code = parcel.readString()
        description = parcel.readString()
        // writeValue stores a BigDecimal as a Serializable object, and readValue reads it back the
        // same way.
        volume = parcel.readValue(BigDecimal::class.java.classLoader) as? BigDecimal
        latitude = parcel.readValue(Double::class.java.classLoader) as? Double
        longitude = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * The description is used as the display text; a null description shows as empty text.
     */
    override fun toString(): String {
        return this.description ?: ""
    }

    /**
     * This field order is the layout the constructor reads. Add any new field at the same position
     * in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(idPluviometer)
        parcel.writeString(code)
        parcel.writeString(description)
        parcel.writeValue(volume)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComboRainRegistryResource> {
        override fun createFromParcel(parcel: Parcel): ComboRainRegistryResource {
            return ComboRainRegistryResource(parcel)
        }

        override fun newArray(size: Int): Array<ComboRainRegistryResource?> {
            return arrayOfNulls(size)
        }
    }
}
