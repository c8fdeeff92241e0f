/*
 * Stand-in for android-maps-utils' MarkerManager (the map renderer it draws on needs Google Play
 * services and is not rebuilt here): a collection's markers go on the stand-in GoogleMap, and a
 * tap on one of them goes to the collection's listener instead of the map's.
 */
package com.google.maps.android.collections

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MarkerManager(private val map: GoogleMap?) {

    fun newCollection() = Collection()

    inner class Collection {
        internal var listener: GoogleMap.OnMarkerClickListener? = null

        fun addMarker(options: MarkerOptions): Marker = map!!.addMarker(options).also { it.collection = this }

        fun setOnMarkerClickListener(listener: GoogleMap.OnMarkerClickListener?) {
            this.listener = listener
        }
    }
}
