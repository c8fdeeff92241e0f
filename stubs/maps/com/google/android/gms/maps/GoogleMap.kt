/*
 * Stand-in for play-services-maps' GoogleMap and camera classes: the map renderer needs Google
 * Play services and is not rebuilt here. The map keeps what is added to it (markers, polylines,
 * tile overlays, the KML layers' polygons) and its camera. A tap on SupportMapFragment's view is
 * turned into the LatLng under it by a linear projection around the camera's target and zoom.
 */
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.abs
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.pow

class GoogleMap internal constructor() {

    /** The view that shows the map; its size drives the projection. */
    internal var view: View? = null

    var mapType = 1
    val uiSettings = UiSettings()
    var isMyLocationEnabled = false
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)
        private set

    val markers = ArrayList<Marker>()
    val polylines = ArrayList<Polyline>()
    val tileOverlays = ArrayList<TileOverlayOptions>()
    /** Outer boundaries of the polygons that KML layers added. */
    val polygons = ArrayList<List<LatLng>>()

    private var markerClickListener: OnMarkerClickListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var mapLongClickListener: OnMapLongClickListener? = null

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) {
        mapLongClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(options.points, options.color).also { polylines.add(it) }

    fun addTileOverlay(options: TileOverlayOptions) {
        tileOverlays.add(options)
    }

    fun clear() {
        markers.clear()
        polylines.clear()
        tileOverlays.clear()
        polygons.clear()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.position(this)
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** Degrees of latitude or longitude per pixel: at zoom 0, 256 pixels span 360 degrees. */
    private fun degreesPerPixel() = 360.0 / (256 * 2.0.pow(cameraPosition.zoom.toDouble()))

    /**
     * A tap at x, y: a marker within 24 dp gets it (its collection's listener, or else the map's),
     * otherwise the click or long-click listener gets the LatLng under it.
     */
    internal fun tap(x: Float, y: Float, long: Boolean) {
        val view = view!!
        val degrees = degreesPerPixel()
        val target = cameraPosition.target
        val latLng = LatLng(target.latitude - (y - view.height / 2.0) * degrees, target.longitude + (x - view.width / 2.0) * degrees)
        val reach = 24 * view.resources.displayMetrics.density * degrees
        val marker = markers.lastOrNull { abs(it.position.latitude - latLng.latitude) <= reach && abs(it.position.longitude - latLng.longitude) <= reach }
        when {
            long -> mapLongClickListener?.onMapLongClick(latLng)
            marker == null -> mapClickListener?.onMapClick(latLng)
            marker.collection != null -> marker.collection!!.listener?.onMarkerClick(marker)
            else -> markerClickListener?.onMarkerClick(marker)
        }
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnMapLongClickListener {
        fun onMapLongClick(latLng: LatLng)
    }

    companion object {
        const val MAP_TYPE_HYBRID = 4
    }
}

class UiSettings internal constructor() {
    var isCompassEnabled = false
    var isZoomControlsEnabled = false
    var isMyLocationButtonEnabled = false
    var isMapToolbarEnabled = false
    var isZoomGesturesEnabled = false
    var isScrollGesturesEnabled = false
    var isTiltGesturesEnabled = false
    var isRotateGesturesEnabled = false
    var isIndoorLevelPickerEnabled = false
}

class CameraUpdate internal constructor(internal val position: (GoogleMap) -> CameraPosition)

object CameraUpdateFactory {

    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    /** Fits the bounds in the map's view, which must be laid out. */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { fit(bounds, it.view!!.width, it.view!!.height, padding) }

    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int) = CameraUpdate { fit(bounds, width, height, padding) }

    /** The bounds' centre, at the zoom at which they fill the width or the height less the padding. */
    private fun fit(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraPosition {
        val degrees = max(
            (bounds.northeast.latitude - bounds.southwest.latitude) / (height - 2 * padding),
            (bounds.northeast.longitude - bounds.southwest.longitude) / (width - 2 * padding)
        )
        return CameraPosition(bounds.center, log2(360 / (256 * degrees)).toFloat())
    }
}
