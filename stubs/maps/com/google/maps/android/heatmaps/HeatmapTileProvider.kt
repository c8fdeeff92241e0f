/*
 * Stand-in for android-maps-utils' HeatmapTileProvider (the map renderer it draws on needs Google
 * Play services and is not rebuilt here): it keeps the heat map's points and radius, drawing no
 * tiles.
 */
package com.google.maps.android.heatmaps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileProvider

class HeatmapTileProvider private constructor(val data: Collection<LatLng>, val radius: Int) : TileProvider {

    class Builder {
        private var data: Collection<LatLng> = emptyList()
        private var radius = 20

        fun data(data: Collection<LatLng>) = apply { this.data = data }

        fun radius(radius: Int) = apply { this.radius = radius }

        /** As the library does, refuses an empty point list. */
        fun build(): HeatmapTileProvider {
            check(data.isNotEmpty()) { "No input points." }
            return HeatmapTileProvider(data, radius)
        }
    }
}
