/*
 * Parcelable holder of a user's id, name and email, so it can travel in an Intent or Bundle.
 * writeToParcel flattens the three fields, and CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package br.com.raltaren.resource

import android.os.Parcel
import android.os.Parcelable

class ComboUserResource() : Parcelable {
    var id: Long? = null
    var name: String? = null
    var email: String? = null

    /**
     * Field order must match writeToParcel. readValue restores a boxed Long or null, so an unset
     * id survives the round trip.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        email = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(email)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field that the framework looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ComboUserResource> {
        override fun createFromParcel(parcel: Parcel): ComboUserResource {
            return ComboUserResource(parcel)
        }

        override fun newArray(size: Int): Array<ComboUserResource?> {
            return arrayOfNulls(size)
        }
    }
}
