/*
 * Pairs an Int value with a display description for a selection list, and sends both through a
 * Parcel, value first and description second.
 */
package br.com.raltaren.vo

import android.os.Parcel
import android.os.Parcelable

class ComboYesNo: Parcelable {
    var value:Int? = null
    var description:String? = null

    constructor()

    constructor(parcel: Parcel) : this() {
        // readValue restores a written null as null; the as? cast also yields null if the stored
        // object is not an Int.
        value = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
    }

    override fun toString(): String {
        return description!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(value)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComboYesNo> {
        override fun createFromParcel(parcel: Parcel): ComboYesNo {
            return ComboYesNo(parcel)
        }

        override fun newArray(size: Int): Array<ComboYesNo?> {
            return arrayOfNulls(size)
        }
    }
}
