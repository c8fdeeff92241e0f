/*
 * Stand-in for play-services-maps' model classes (the map renderer needs Google Play services and
 * is not rebuilt here): what the app puts on the stand-in GoogleMap and reads back. A marker's
 * colour is the hue of its default icon.
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.maps.android.collections.MarkerManager

data class LatLng(val latitude: Double, val longitude: Double) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LatLng> {
        override fun createFromParcel(parcel: Parcel): LatLng {
            return LatLng(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LatLng?> {
            return arrayOfNulls(size)
        }
    }
}

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }

        /** Throws when no point was included. */
        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }
}

data class CameraPosition(val target: LatLng, val zoom: Float)

/** The hue of a default marker, or a bitmap. */
class BitmapDescriptor internal constructor(val hue: Float?, val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    const val HUE_GREEN = 120.0f
    const val HUE_CYAN = 180.0f
    const val HUE_AZURE = 210.0f
    const val HUE_BLUE = 240.0f

    fun defaultMarker(hue: Float) = BitmapDescriptor(hue, null)

    fun fromBitmap(image: Bitmap) = BitmapDescriptor(null, image)
}

class MarkerOptions {
    internal var position: LatLng? = null
    internal var title: String? = null
    internal var snippet: String? = null
    /** A red default marker unless set. */
    internal var icon = BitmapDescriptor(0f, null)

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(title: String?) = apply { this.title = title }

    fun snippet(snippet: String?) = apply { this.snippet = snippet }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }

    /** The plain map view draws no icons, so the anchor is not kept. */
    fun anchor(u: Float, v: Float) = this
}

class Marker internal constructor(options: MarkerOptions) {
    val position = options.position!!
    val title = options.title
    val snippet = options.snippet
    val icon = options.icon
    /** Set when the marker was added through a MarkerManager collection. */
    internal var collection: MarkerManager.Collection? = null

    /** The plain map view shows no info windows. */
    fun showInfoWindow() {}
}

class PolylineOptions {
    internal val points = ArrayList<LatLng>()
    internal var color = 0xff000000.toInt()

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }

    fun color(color: Int) = apply { this.color = color }

    /** Width, geodesic drawing and clicks on the line are not kept by the plain map. */
    fun width(width: Float) = this

    fun geodesic(geodesic: Boolean) = this

    fun clickable(clickable: Boolean) = this
}

class Polyline internal constructor(val points: List<LatLng>, val color: Int) {
    var tag: Any? = null
    var startCap: Cap? = null
}

open class Cap

class RoundCap : Cap()

interface TileProvider

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
        private set

    fun tileProvider(tileProvider: TileProvider) = apply { this.tileProvider = tileProvider }
}
