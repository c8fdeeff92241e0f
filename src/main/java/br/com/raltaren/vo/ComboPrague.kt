/*
 * Carries an id, two descriptions and a farming-type id for a selection list, and passes them
 * through a Parcel field by field in a fixed order.
 */
package br.com.raltaren.vo

import android.os.Parcel
import android.os.Parcelable

class ComboPrague: Parcelable {
    var id:Long? = null
    var description:String? = null
    var scientificDescription:String? = null
    var idFarmingType:Long? = null

    constructor()

    /**
     * Must read in the order writeToParcel writes: id, description, scientificDescription,
     * idFarmingType; the two Long values come back null if null was written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        description = parcel.readString()
        scientificDescription = parcel.readString()
        idFarmingType = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun toString(): String {
        // When scientificDescription is null the text ends in "(null)", for example "X - (null)".
        return "$description - (${scientificDescription.toString()})"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(description)
        parcel.writeString(scientificDescription)
        parcel.writeValue(idFarmingType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComboPrague> {
        override fun createFromParcel(parcel: Parcel): ComboPrague {
            return ComboPrague(parcel)
        }

        override fun newArray(size: Int): Array<ComboPrague?> {
            return arrayOfNulls(size)
        }
    }
}
