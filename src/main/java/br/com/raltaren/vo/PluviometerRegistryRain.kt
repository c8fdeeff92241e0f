/*
 * Carries one pluviometer rain reading (identifier, code, description, coordinates, volume,
 * status) between Android components as a Parcelable. writeToParcel flattens the fields, and
 * CREATOR rebuilds them through the Parcel constructor in the same order.
 */
package br.com.raltaren.vo

import android.os.Parcel
import android.os.Parcelable

class PluviometerRegistryRain() : Parcelable {

    var idPluviometer: Long? = null
    var code: Int? = null
    var description: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var volume: Double? = null
    var flagStatus: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue records a type tag, so a null written there reads back as null; as? gives
        // null for any other type.
        idPluviometer = parcel.readValue(Long::class.java.classLoader) as? Long
        code = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        latitude = parcel.readValue(Double::class.java.classLoader) as? Double
        longitude = parcel.readValue(Double::class.java.classLoader) as? Double
        volume = parcel.readValue(Double::class.java.classLoader) as? Double
        flagStatus = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(idPluviometer)
        parcel.writeValue(code)
        parcel.writeString(description)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeValue(volume)
        parcel.writeString(flagStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PluviometerRegistryRain> {
        override fun createFromParcel(parcel: Parcel): PluviometerRegistryRain {
            return PluviometerRegistryRain(parcel)
        }

        override fun newArray(size: Int): Array<PluviometerRegistryRain?> {
            return arrayOfNulls(size)
        }
    }
}
