/*
 * Carries one pluviometer entry for a selection list and makes it Parcelable by writing id, code
 * and description, then reading them back in that order.
 */
package br.com.raltaren.vo

import android.os.Parcel
import android.os.Parcelable

class ComboPluviometer: Parcelable {
    var id:Long? = null
    var code:String? = null
    var description:String? = null

    constructor()

    /**
     * Field order must mirror writeToParcel; id goes through readValue so a null id survives the
     * round trip.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        code = parcel.readString()
        description = parcel.readString()
    }

    override fun toString(): String {
        // Throws a NullPointerException when description is null.
        return description!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(code)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComboPluviometer> {
        override fun createFromParcel(parcel: Parcel): ComboPluviometer {
            return ComboPluviometer(parcel)
        }

        override fun newArray(size: Int): Array<ComboPluviometer?> {
            return arrayOfNulls(size)
        }
    }
}
