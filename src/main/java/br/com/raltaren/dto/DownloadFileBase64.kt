/*
 * Carries a nullable file name, Base64 string and URL, and implements Parcelable so these values
 * can be written to an Android Parcel and rebuilt from it.
 */
package br.com.raltaren.dto

import android.os.Parcel
import android.os.Parcelable

class DownloadFileBase64() : Parcelable {
    var fileName: String? = null
    var stringBase64: String? = null
    var url:String? = null

    /**
     * Reads the three strings in the order writeToParcel wrote them. Changing one order without
     * the other shifts every field.
     */
    constructor(parcel: Parcel) : this() {
        fileName = parcel.readString()
        stringBase64 = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(stringBase64)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<DownloadFileBase64> {
        override fun createFromParcel(parcel: Parcel): DownloadFileBase64 {
            return DownloadFileBase64(parcel)
        }

        override fun newArray(size: Int): Array<DownloadFileBase64?> {
            return arrayOfNulls(size)
        }
    }
}
