/*
 * Holds one disease record with coordinates, quantity, note and status, and moves it through a
 * Parcel. Every field except flagStatus is written with writeValue, so each of those is read back
 * with readValue in the same slot.
 */
package br.com.raltaren.vo

import android.os.Parcel
import android.os.Parcelable

class DiseaseRegistryInfo: Parcelable {
    var idDisease:Long? = null
    var descDisease:String? = null
    var latitude:Double? = null
    var longitude:Double? = null
    var quantity:Long? = null
    var note:String? = null
    var flagStatus:String? = null

    constructor()

    /**
     * Each read must match the write at the same position. descDisease and note use readValue
     * because writeToParcel stores them with writeValue, so switching only one side to readString
     * breaks the layout.
     */
    constructor(parcel: Parcel) : this() {
        idDisease = parcel.readValue(Long::class.java.classLoader) as? Long
        descDisease = parcel.readValue(String::class.java.classLoader) as? String
        latitude = parcel.readValue(Double::class.java.classLoader) as? Double
        longitude = parcel.readValue(Double::class.java.classLoader) as? Double
        quantity = parcel.readValue(Long::class.java.classLoader) as? Long
        note = parcel.readValue(String::class.java.classLoader) as? String
        flagStatus = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(idDisease)
        parcel.writeValue(descDisease)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeValue(quantity)
        parcel.writeValue(note)
        parcel.writeString(flagStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiseaseRegistryInfo> {
        override fun createFromParcel(parcel: Parcel): DiseaseRegistryInfo {
            return DiseaseRegistryInfo(parcel)
        }

        override fun newArray(size: Int): Array<DiseaseRegistryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
