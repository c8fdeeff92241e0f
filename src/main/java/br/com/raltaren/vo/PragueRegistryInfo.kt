/*
 * Carries one pest sighting (identifier, description, coordinates, quantity, note, status) between
 * Android components as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package br.com.raltaren.vo

import android.os.Parcel
import android.os.Parcelable

class PragueRegistryInfo() : Parcelable {

    var idPrague: Long? = null
    var descPrague: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var quantity: Long? = null
    var note: String? = null
    var flagStatus: String? = null

    constructor(parcel: Parcel) : this() {
        idPrague = parcel.readValue(Long::class.java.classLoader) as? Long
        // The strings here go through readValue to match the writeValue calls for descPrague and
        // note; switching only one side to readString would misread the type tag.
        descPrague = parcel.readValue(String::class.java.classLoader) as? String
        latitude = parcel.readValue(Double::class.java.classLoader) as? Double
        longitude = parcel.readValue(Double::class.java.classLoader) as? Double
        quantity = parcel.readValue(Long::class.java.classLoader) as? Long
        note = parcel.readValue(String::class.java.classLoader) as? String
        // flagStatus alone uses the readString and writeString pair, so it must stay matched with
        // writeString in writeToParcel.
        flagStatus = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(idPrague)
        parcel.writeValue(descPrague)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeValue(quantity)
        parcel.writeValue(note)
        parcel.writeString(flagStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PragueRegistryInfo> {
        override fun createFromParcel(parcel: Parcel): PragueRegistryInfo {
            return PragueRegistryInfo(parcel)
        }

        override fun newArray(size: Int): Array<PragueRegistryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
