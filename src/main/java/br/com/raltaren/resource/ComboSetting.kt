/*
 * Immutable Parcelable pair of an int id and an optional description. As a data class, it gets
 * value equality, hashCode, copy and a toString that prints both fields.
 */
package br.com.raltaren.resource

import android.os.Parcel
import android.os.Parcelable

data class ComboSetting(
        val id:Int,
        val description:String?
):Parcelable {
    /**
     * readInt comes before readString to match writeToParcel. A description written as null is
     * read back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComboSetting> {
        override fun createFromParcel(parcel: Parcel): ComboSetting {
            return ComboSetting(parcel)
        }

        override fun newArray(size: Int): Array<ComboSetting?> {
            return arrayOfNulls(size)
        }
    }

}
