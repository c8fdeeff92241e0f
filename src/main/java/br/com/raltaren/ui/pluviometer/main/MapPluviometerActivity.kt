/*
 * Shows rain gauges on a Google Map: markers come from a remote list fetched through the view
 * model, and an optional KML overlay is decoded from a Base64 string kept in preferences. onCreate
 * asks for the map asynchronously, and onMapReady stores it and draws the markers first, then the
 * KML. onResume redraws both once a map exists. Marker taps, map taps and long presses resolve a
 * PluviometerResource by exact coordinate match against pluviometerResources, the list shared
 * between loading and the listeners, and open RegistryPluviometerActivity with it.
 */
package br.com.raltaren.ui.pluviometer.main

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.resource.PluviometerResource
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.util.GPSTrackerPresenter
import br.com.raltaren.ui.util.addSettinsMap
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.viewmodel.PluviometerViewModel
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.PluviometerRegistryRain
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.data.kml.KmlLayer
import java.io.ByteArrayInputStream
import java.nio.charset.Charset

class MapPluviometerActivity : AppCompatActivity(), OnMapReadyCallback,
    GPSTrackerPresenter.LocationListener {


    /**
     * Null until onMapReady runs; onResume and loadPluviometer do nothing while it is null.
     */
    private var mMap: GoogleMap? = null
    private lateinit var viewModel: PluviometerViewModel
    /**
     * The last list delivered by a successful fetch, read later by the map and KML click
     * listeners; null before the first delivery.
     */
    private var pluviometerResources: List<PluviometerResource>? = null

    private var gpsTracker: GPSTrackerPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_pluviometer)

        // Show the Up button in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        (supportFragmentManager.findFragmentById(R.id.map_pluviometers) as SupportMapFragment).getMapAsync(this)

        viewModel = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)

        gpsTracker = GPSTrackerPresenter(this, this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.addSettinsMap(this)

        // Order matters: loadPluviometer clears the map synchronously before its fetch, so calling
        // loadKml after it keeps the KML layer from being wiped by that clear.
        loadPluviometer()

        loadKml()
    }

    override fun onStart() {
        super.onStart()
        gpsTracker?.onStart()
    }

    override fun onResume() {
        super.onResume()
        // While the map is not ready nothing happens here, and onMapReady does the first load;
        // afterwards each resume clears and redraws markers and KML, so data edited in another
        // screen shows up.
        mMap?.let {
            it.clear()
            loadPluviometer()
            loadKml()
        }
    }

    override fun onDestroy() {
        gpsTracker?.stopLocationUpdates()
        super.onDestroy()
    }

    /**
     * Returns true regardless of the actual permission state.
     */
    override fun checkRequiredLocationPermission(): Boolean {
        return true
    }

    override fun onLocationFound(location: Location?) {
        location?.let {
            val currentLatLng = LatLng(it.latitude, it.longitude)
            createNewLocation(currentLatLng.latitude, currentLatLng.longitude)
        }
    }

    override fun locationError(msg: String) {

    }

    private fun setupPermissions() {
        val permissionCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissionFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        if (permissionCoarse != PackageManager.PERMISSION_GRANTED || permissionFine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), ConstantsUI.REGISTRY_RAIN_CODE)
        }
    }

    /**
     * Returns false right after launching the permission request, so the caller does not wait for
     * the answer; the result comes back in onRequestPermissionsResult under REGISTRY_RAIN_CODE.
     */
    private fun checkPermission(): Boolean {
        val permissionCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissionFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        return if (permissionCoarse != PackageManager.PERMISSION_GRANTED || permissionFine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), ConstantsUI.REGISTRY_RAIN_CODE)
            false
        } else {
            true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when(id) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hides the keyboard on any touch while a view holds focus, then passes the event on
        // unchanged.
        if (currentFocus != null) {
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            ConstantsUI.REGISTRY_RAIN_CODE -> {
                // Only the first entry is checked, which is coarse location given the order
                // requested; an empty array, as on a cancelled dialog, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The progress indicator is hidden on the first delivery whether it succeeded or not; on
     * success content must be non-null, and on failure messenger must be non-null, or the !!
     * throws.
     */
    private fun loadPluviometer() {
        mMap?.let { mapGoogle ->
            showProgress()
            mapGoogle.clear()
            viewModel.getAllRemote().observe(this, Observer { res ->
                hideProgress()
                if (res.sucess) {
                    loadMapPluviometer(res.content!!)
                } else {
                    makeToast(res.messenger!!)
                }

            })
        }
    }

    private fun loadMapPluviometer(pluviometerRegistryRains: List<PluviometerResource>) {
        pluviometerResources = pluviometerRegistryRains
        // Makes the camera animate only once, to the first marker in list order; for a list of
        // three gauges, only the first one's position is used.
        var primer = true
        for (it: PluviometerResource in pluviometerRegistryRains) {
            // Throws if a resource lacks either coordinate, which stops the loop and leaves the
            // listeners below unset.
            val markerPosition = LatLng(it.latitude!!, it.longitude!!)

            val codeId = it.code?.toString()

            val indActive =  it?.indActive
            // indActive equal to 1 gives an azure marker; any other value, null included, gives
            // hue 0, the default red.
            val hue = if( indActive != null && indActive == 1 ) BitmapDescriptorFactory.HUE_AZURE else 0.0F

            val markerOptions = MarkerOptions()
                .position(markerPosition)
                .title(codeId)
                .snippet(codeId)
                .icon(BitmapDescriptorFactory.defaultMarker(hue))

            // The map shows one info window at a time, so after the loop only the last marker's
            // window stays open.
            val marker = mMap!!.addMarker(markerOptions)
            marker?.showInfoWindow()
            if(primer) {
                gpsTracker?.animateToCurrentLocation(mMap!!, markerPosition)
                primer = false
            }
        }

        // Returning false keeps the map's default marker behaviour, centring the camera and
        // showing the info window, after the registry screen is started.
        mMap!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val markerPosition = marker.position
                val locationMarker = Location(LocationManager.GPS_PROVIDER)
                locationMarker.latitude = markerPosition.latitude
                locationMarker.longitude = markerPosition.longitude
                // Matching needs identical doubles; it works because the markers were built from
                // the same latitude and longitude values as the list.
                findPluviometerRegistryRain(pluviometerRegistryRains, locationMarker)?.let {
                    openRegistryRain(it)
                }
                return false
            }

        })

        // A tap opens the stored gauge only when its coordinates equal a stored one exactly;
        // otherwise it opens a new resource carrying only the tapped position.
        mMap!!.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                val pluviometer = PluviometerResource()
                pluviometer.latitude = latLng.latitude
                pluviometer.longitude = latLng.longitude
                if (pluviometerResources != null) {
                    val findPluviometerRegistryRain = findPluviometerRegistryRain(pluviometerResources!!, pluviometer)
                    if (findPluviometerRegistryRain != null) {
                        openRegistryRain(findPluviometerRegistryRain)
                    } else {
                        openRegistryRain(pluviometer)
                    }
                } else {
                    openRegistryRain(pluviometer)
                }

            }

        })

        // Same logic as the single tap.
        mMap!!.setOnMapLongClickListener(object : GoogleMap.OnMapLongClickListener {
            override fun onMapLongClick(latLng: LatLng) {
                val pluviometer = PluviometerResource()
                pluviometer.latitude = latLng.latitude
                pluviometer.longitude = latLng.longitude
                if (pluviometerResources != null) {
                    val findPluviometerRegistryRain = findPluviometerRegistryRain(pluviometerResources!!, pluviometer)
                    if (findPluviometerRegistryRain != null) {
                        openRegistryRain(findPluviometerRegistryRain)
                    } else {
                        openRegistryRain(pluviometer)
                    }
                } else {
                    openRegistryRain(pluviometer)
                }
            }
        })
    }

    private fun loadKml() {
        try {
            // A missing preference means no overlay; bad Base64 or invalid KML throws and is shown
            // as a toast by the catch below.
            PreferencesUtils.getString(PreferencesUtils.KEY_KML_BASE64)?.let {
                val bytes = Base64.decode(it, Base64.DEFAULT)
                // Both conversions use the platform default charset, so the bytes pass through
                // unchanged when the text suits that charset.
                val xmlString = String(bytes)
                val xmlByte = xmlString.toByteArray(Charset.defaultCharset())
                val inputStream = ByteArrayInputStream(xmlByte)
                val kmlLayer = KmlLayer(mMap, inputStream, this)
                // Taps on the KML markers are matched by exact position against
                // pluviometerResources and open the registry screen only on a match.
                MarkerManager(mMap).newCollection().setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                    override fun onMarkerClick(marker: Marker): Boolean {
                        val markerPosition = marker.position
                        val locationMarker = Location(LocationManager.GPS_PROVIDER)
                        locationMarker.latitude = markerPosition.latitude
                        locationMarker.longitude = markerPosition.longitude
                        // The list may still be null if the remote fetch has not delivered yet,
                        // and then the tap opens nothing.
                        val pluviometerRegistryRain = pluviometerResources?.let {
                            findPluviometerRegistryRain(it, locationMarker)
                        }
                        if( pluviometerRegistryRain != null)
                            openRegistryRain(pluviometerRegistryRain)
                        return false
                    }
                })
                // The layer is added only after the listener is set.
                kmlLayer.addLayerToMap()
            }
        } catch (e: Exception) {
            makeToast(e)
        }
    }

    /**
     * The resource travels to RegistryPluviometerActivity under the key "pluviometerResource",
     * which the receiving screen must read by that same name.
     */
    private fun openRegistryRain(pluviometerRegistryRain: PluviometerResource) {
        val params = ArrayList<Pair<String, PluviometerResource>>()
        params.add(Pair("pluviometerResource", pluviometerRegistryRain))
        startNewActivity(RegistryPluviometerActivity::class.java, params)
    }

    /**
     * Returns the first item in list order whose coordinates equal location exactly or that lies
     * within 40 metres of it, not the nearest one; with items at 35 m and 5 m in that order, the
     * 35 m item is returned. Returns null for a null list or when nothing qualifies.
     */
    private fun findPluviometerRegistryRainDistance(location: Location?, pluviometerRegistryRains: List<PluviometerRegistryRain>?): PluviometerRegistryRain? {
        if (pluviometerRegistryRains != null) {
            for (pluviometer: PluviometerRegistryRain in pluviometerRegistryRains) {
                val currentLocation = createNewLocation(pluviometer.latitude!!, pluviometer.longitude!!)
                // distanceTo gives metres along the ellipsoid between the item and the searched
                // location.
                val distance = currentLocation.distanceTo(location)

                if (location?.latitude?.equals(pluviometer.latitude) as Boolean) {
                    if (location?.longitude?.equals(pluviometer.longitude) as Boolean) {
                        return pluviometer
                    }
                }
                if (distance <= 40.0F) {
                    return pluviometer
                }
            }
        }
        return null
    }

    /**
     * Double.equals against a nullable coordinate is false when that coordinate is null, so
     * resources without a position never match; the first exact match wins.
     */
    private fun findPluviometerRegistryRain(pluviometerRegistryRains: List<PluviometerResource>?, locationMarker: Location?): PluviometerResource? {
        if (pluviometerRegistryRains != null) {
            for (pluviometer: PluviometerResource in pluviometerRegistryRains) {
                if (locationMarker?.latitude?.equals(pluviometer.latitude) as Boolean) {
                    if (locationMarker?.longitude?.equals(pluviometer.longitude) as Boolean) {
                        return pluviometer
                    }
                }
            }
        }
        return null
    }

    private fun findPluviometerRegistryRain(pluviometerRegistryRains: List<PluviometerResource>?, pluviometerResource: PluviometerResource): PluviometerResource? {
        if (pluviometerRegistryRains != null) {
            for (pluviometer: PluviometerResource in pluviometerRegistryRains) {
                // The searched resource's coordinates must be non-null or the !! throws; map
                // clicks always set both before calling.
                if (pluviometerResource?.latitude!!.equals(pluviometer.latitude) == true) {
                    if (pluviometerResource?.longitude!!.equals(pluviometer.longitude) == true) {
                        return pluviometer
                    }
                }
            }
        }
        return null
    }

    /**
     * The provider name is only a label; the Location is used just for its coordinates and
     * distanceTo.
     */
    private fun createNewLocation(latitude: Double, longitude: Double): Location {
        val locationA = Location("dummyprovider")
        locationA.longitude = longitude
        locationA.latitude = latitude

        return locationA
    }
}
