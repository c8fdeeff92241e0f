/*
 * Holds download progress counters as a Parcelable so they can travel inside an Intent or Bundle.
 */
package br.com.raltaren.util

import android.os.Parcel
import android.os.Parcelable

class Download() : Parcelable{
    var progress = 0
    var currentFileSize = 0
    var totalFileSize = 0

    /**
     * Reads the three ints in exactly the order writeToParcel writes them. Changing one order
     * without the other silently swaps the fields.
     */
    private constructor(parcel: Parcel) : this() {
        progress = parcel.readInt()
        currentFileSize = parcel.readInt()
        totalFileSize = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(progress)
        dest.writeInt(currentFileSize)
        dest.writeInt(totalFileSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Download> = object : Parcelable.Creator<Download> {
            override fun createFromParcel(`in`: Parcel): Download {
                return Download(`in`)
            }

            override fun newArray(size: Int): Array<Download?> {
                return arrayOfNulls(size)
            }
        }
    }
}
