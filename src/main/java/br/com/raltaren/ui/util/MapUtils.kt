package br.com.raltaren.ui.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap

/**
 * Enables zoom controls by default.
 */
fun GoogleMap.addSettinsMap(contex: Context) {
	this.addSettinsMap(contex,true)
}


fun GoogleMap.addSettinsMap(contex: Context, isZoomControlsEnabled: Boolean) {
	this.mapType = GoogleMap.MAP_TYPE_HYBRID

	this.uiSettings.apply {
		isCompassEnabled = true
		this.isZoomControlsEnabled = isZoomControlsEnabled
		isMyLocationButtonEnabled = true
		isMapToolbarEnabled = true
		isZoomGesturesEnabled = true
		isScrollGesturesEnabled = true
		isTiltGesturesEnabled = true
		isRotateGesturesEnabled = true
		isIndoorLevelPickerEnabled = true
	}

	// Enabling the my-location layer without fine location throws SecurityException, so on API 23+
	// it is enabled only when granted. Older versions grant at install.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		if (ContextCompat.checkSelfPermission(
				contex,
				Manifest.permission.ACCESS_FINE_LOCATION
			) == PackageManager.PERMISSION_GRANTED
		) {
			isMyLocationEnabled = true
		}
	} else {
		isMyLocationEnabled = true
	}

}
