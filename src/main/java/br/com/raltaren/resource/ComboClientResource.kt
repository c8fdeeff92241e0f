/*
 * Parcelable holder of a client id, name and farm name, all nullable.
 */
package br.com.raltaren.resource

import android.os.Parcel
import android.os.Parcelable

class ComboClientResource() : Parcelable {
    var id: Long? = null
    var name: String? = null
    var farmName: String? = null

    /**
     * readValue and writeValue tag each value with its type, so a null id comes back as null
     * instead of becoming a number. The as? cast yields null for any other type.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        farmName = parcel.readString()
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(farmName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComboClientResource> {
        override fun createFromParcel(parcel: Parcel): ComboClientResource {
            return ComboClientResource(parcel)
        }

        override fun newArray(size: Int): Array<ComboClientResource?> {
            return arrayOfNulls(size)
        }
    }
}
