/*
 * Stand-in for play-services-location, a location service that is not rebuilt here (the fused
 * provider needs Google Play services): it hands on to Android's LocationManager and its GPS
 * provider, so a location set on the device reaches the app's LocationCallback.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

object LocationServices {

    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)

    fun getSettingsClient(activity: Activity) = SettingsClient()
}

class FusedLocationProviderClient internal constructor(context: Context) {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** GPS fixes at most every request.interval milliseconds, on the looper given. */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback?, looper: Looper?) {
        val listener = LocationListener { callback!!.onLocationResult(LocationResult(it)) }
        listeners[callback!!] = listener
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request!!.interval, 0f, listener, looper)
    }

    fun removeLocationUpdates(callback: LocationCallback?) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationResult internal constructor(val lastLocation: Location)

class LocationRequest private constructor() {
    var priority = 0
    var interval = 0L
    var fastestInterval = 0L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        fun create() = LocationRequest()
    }
}

class LocationSettingsRequest private constructor() {

    class Builder {
        fun addLocationRequest(request: LocationRequest) = this

        fun build() = LocationSettingsRequest()
    }
}

/** The device's location settings are not checked: the GPS provider is used as it is. */
class SettingsClient internal constructor() {
    fun checkLocationSettings(request: LocationSettingsRequest) {}
}
