/*
 * Shows rain gauge stations on a Google map and opens the rain registry form for a station, either
 * when its marker is tapped or when a location fix lands within 40 meters of it. When the map is
 * ready, and on each later resume, the map is cleared, an optional KML overlay is rebuilt from a
 * Base64 string in preferences, and the view model's station list is observed and drawn as colored
 * markers. GPSTrackerPresenter feeds fixes to onLocationFound, which checks them against the last
 * loaded list. The companion field remembers the last station opened, so repeated fixes near it do
 * not open the form again.
 */
package br.com.raltaren.ui.climate.registration

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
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
import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.util.GPSTrackerPresenter
import br.com.raltaren.ui.util.addSettinsMap
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.viewmodel.RainRegistryViewMovel
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.PluviometerRegistryRain
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.ui.IconGenerator
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset

class MapRainRegistryActivity : AppCompatActivity(), OnMapReadyCallback, GPSTrackerPresenter.LocationListener {

    private lateinit var mMap: GoogleMap
    private lateinit var viewModel: RainRegistryViewMovel
    /**
     * Created in onCreate. Started in onStart and again after permissions are granted; stopped in
     * onStop and onDestroy.
     */
    private var gpsTracker: GPSTrackerPresenter? = null
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Set only when a stored KML string parses. Once non-null, later loads add stations through a
     * MarkerManager collection instead of directly on the map. A later failed parse leaves the
     * previous value in place.
     */
    private var layer: KmlLayer? = null
    /**
     * Last list received from the view model. It is null until the first load finishes, so fixes
     * that arrive earlier match no station.
     */
    private var pluviometerRegistryRains: List<PluviometerRegistryRain>? = null

    companion object {
        /**
         * Last station whose form was opened, from a tap or a fix. Living in the companion object,
         * it outlives this activity instance for the whole process, so coming back to the map does
         * not reopen the same station from the next fix.
         */
        @JvmStatic
        var pluviometerRegistryRainDistance : PluviometerRegistryRain? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_rain_registry)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_rain) as SupportMapFragment
        // onMapReady arrives asynchronously, so mMap stays uninitialized until then and the entry
        // points that use it check isInitialized first.
        mapFragment.getMapAsync(this)
        viewModel =
            ViewModelProviders.of(this).get(RainRegistryViewMovel::class.java)
        gpsTracker = GPSTrackerPresenter(this, this)
    }

    /**
     * First load happens here. onResume skips loading until this has run.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.addSettinsMap(this)
        loadPluviometer()
    }

    override fun onStart() {
        super.onStart()
        gpsTracker?.onStart()
    }

    override fun onResume() {
        super.onResume()
        if (::mMap.isInitialized) {
            // On every return to the screen, the stations and their marker colors are fetched and
            // drawn again.
            mMap.clear()
            loadPluviometer()
        }
    }

    override fun onStop() {
        // Updates stop while the screen is hidden, so no fix opens a form from the background;
        // onStart starts them again.
        gpsTracker?.stopLocationUpdates()
        super.onStop()
    }

    override fun onDestroy() {
        gpsTracker?.stopLocationUpdates()
        super.onDestroy()
    }

    /**
     * Opens the form for the first station within 40 meters unless it has the same idPluviometer
     * as the station last opened. For example, standing beside station 7 after closing its form,
     * each new fix finds 7 again and returns early, while walking up to station 9 opens the form
     * for 9.
     */
    override fun onLocationFound(location: Location?) {
        if (location != null) {
            val currentLocation = createNewLocation(location.latitude, location.longitude)
            val pluviometerRegistryRain =
                findPluviometerRegistryRainDistance(currentLocation, pluviometerRegistryRains)
            pluviometerRegistryRain?.let {
                if (pluviometerRegistryRainDistance != null) {
                    if ( it.idPluviometer?.let { idPluviometer ->
                     idPluviometer ==  pluviometerRegistryRainDistance?.idPluviometer}!!) return
                }
                openRegistryRain(pluviometerRegistryRain)
            }
        }
    }

    override fun locationError(msg: String) {
    }

    /**
     * Returns true only when both coarse and fine location are granted. Otherwise it asks for both
     * and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    override fun checkRequiredLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            ConstantsUI.REGISTRY_PRAGUE_SOIL_CODE
        )
        return false
    }

    /**
     * Um manipulador para todos os cliques de item de menu .
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                NavUtils.navigateUpFromSameTask(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Para esconder teclado ao tocar na tela.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs before any view gets the touch, so any tap hides the keyboard while a view holds
        // focus, and the event is still delivered normally.
        if (currentFocus != null) {
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Callback executado ao receber resposta da requisição de permissões
     *
     * @param requestCode  Código da requisição
     * @param permissions  Permissões solicitadas
     * @param grantResults Resultado da resposta ao pedido de permissão
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The tracker asks under request code 1. Once both are granted, location updates start.
        if (requestCode == ConstantsUI.REGISTRY_PRAGUE_SOIL_CODE || requestCode == 1) {
            // A cancelled request delivers an empty array and is treated as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                gpsTracker?.onStart()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clears markers and overlays, redraws the KML layer, then observes the view model. The
     * progress indicator hides when the result arrives; success draws the list and failure shows
     * its message.
     */
    private fun loadPluviometer() {
        if (::mMap.isInitialized) {
            showProgress()
            mMap.clear()
            initialazerKml()
            viewModel.loadPluviometerMap().observe(this, Observer { it ->
                hideProgress()
                if (it.sucess) {
                    // Calls the list overload below, which decides how the markers are added.
                    loadPluviometer(it.content!!)
                } else {
                    makeToast(it.messenger!!)
                }
            })
        }
    }

    /**
     * Used when no KML layer exists: markers go straight onto the map, and the map-wide click
     * listener resolves a tap back to its station.
     */
    private fun loadMapPluviometer(pluviometerRegistryRains: List<PluviometerRegistryRain>) {
        this.pluviometerRegistryRains = pluviometerRegistryRains
        var isFirstLocation = true
        pluviometerRegistryRains.forEach {
            val location = LatLng(it.latitude!!, it.longitude!!)
            val title = it.code?.toString()
            // Hue picks the marker color: 0 (red) when flagStatus is null, 120 (green) when it
            // equals FlagStatusRegistry.S, and 210 (azure) for any other value.
            val hue = (if (it.flagStatus == null) 0.0f else 210.0f).let { value ->
                if (FlagStatusRegistry.S.toString() == it.flagStatus) 120.0f else value
            }
            val icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(hue)
            val options: MarkerOptions = MarkerOptions().position(location)
                .title(title)
                .snippet(title)
                .icon(icon)
            val marker = mMap.addMarker(options)
            // A Google map shows one info window at a time, so after the loop only the last
            // marker's title stays open.
            marker?.showInfoWindow()
            // Only the first station in the list moves the camera.
            if (isFirstLocation) {
                gpsTracker?.animateToCurrentLocation(
                    mMap,
                    location
                )
                isFirstLocation = false
            }
        }
        // The tapped marker's position is compared exactly with the station coordinates. Returning
        // false keeps the map's default behavior of centering on the marker and showing its info
        // window.
        mMap.setOnMarkerClickListener {
            val locationMarker = Location("gps")
            locationMarker.latitude = it.position.latitude
            locationMarker.longitude = it.position.longitude
            val pluviometerRegistryRain =
                findPluviometerRegistryRain(pluviometerRegistryRains, locationMarker)
            pluviometerRegistryRain?.let {
                openRegistryRain(pluviometerRegistryRain)
            }
            false
        }
    }

    /**
     * Decodes the stored Base64 KML, reads the bytes as UTF-8 text, converts that text back to
     * bytes in the default charset, and adds the parsed layer to the map. Nothing happens when no
     * string is stored. Any decode or parse error is shown as a toast and the station load
     * continues.
     */
    private fun initialazerKml() {
        try {
            val kmlPluviometros = PreferencesUtils.getString(PreferencesUtils.KEY_KML_BASE64)
            kmlPluviometros?.let {
                val decodedString: ByteArray = Base64.decode(it, Base64.DEFAULT)
                val inputStream: InputStream = ByteArrayInputStream(
                    String(
                        decodedString,
                        Charsets.UTF_8
                    ).toByteArray(Charset.defaultCharset())
                )
                layer = KmlLayer(mMap, inputStream, this)
                layer?.addLayerToMap()
            }
        } catch (e: Exception) {
            makeToast(e)
        }
    }

    /**
     * layer decides the path. With no KML layer, the list must be non-null and markers go on the
     * map directly. With a layer, a fresh MarkerManager collection holds the markers and its own
     * click listener opens the form.
     */
    private fun loadPluviometer(pluviometerRegistryRains: List<PluviometerRegistryRain>?) {
        if (layer == null) {
            loadMapPluviometer(pluviometerRegistryRains!!)
        } else {
            var isFirstLocation = true
            this.pluviometerRegistryRains = pluviometerRegistryRains
            // A new manager is built on every load. The mMap.clear() in loadPluviometer has
            // already removed the markers of earlier collections.
            val markerManager = MarkerManager(mMap)
            val markerCollection: MarkerManager.Collection = markerManager.newCollection()

            pluviometerRegistryRains?.forEach {
                val location = LatLng(it.latitude!!, it.longitude!!)
                val title = it.code?.toString()
                val hue = (if (it.flagStatus == null) 0.0f else 210.0f).let { value ->
                    if (FlagStatusRegistry.S.toString() == it.flagStatus) 120.0f else value
                }
                val icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(hue)
                val options: MarkerOptions = MarkerOptions().position(location)
                    .title(title)
                    .snippet(title)
                    .icon(icon)
                val marker = markerCollection.addMarker(options)
                marker?.showInfoWindow()
                if (isFirstLocation) {
                    gpsTracker?.animateToCurrentLocation(
                        mMap,
                        location
                    )
                    isFirstLocation = false
                }
            }
            markerCollection.setOnMarkerClickListener {
                val locationMarker = Location("gps")
                locationMarker.latitude = it.position.latitude
                locationMarker.longitude = it.position.longitude
                val pluviometerRegistryRain =
                    findPluviometerRegistryRain(pluviometerRegistryRains!!, locationMarker)
                pluviometerRegistryRain?.let {
                    openRegistryRain(pluviometerRegistryRain)
                }
                false
            }
        }
    }

    /**
     * Records the station before starting the form so onLocationFound can skip it. The station is
     * passed to RegistryRainActivity as the extra named pluviometerRegistryRain.
     */
    private fun openRegistryRain(pluviometerRegistryRain: PluviometerRegistryRain) {
        pluviometerRegistryRainDistance = pluviometerRegistryRain
        val extras = arrayListOf(
            Pair<String, Any>(
                "pluviometerRegistryRain",
                pluviometerRegistryRain
            )
        )
        startNewActivity(RegistryRainActivity::class.java, extras)
    }

    /**
     * Encontra o pluviômetro na mesma posição ou a até 40 metros da localização
     */
    private fun findPluviometerRegistryRainDistance(
        location: Location,
        pluviometerRegistryRains: List<PluviometerRegistryRain>?
    ): PluviometerRegistryRain? {
        // Returns the first station in list order within 40 meters (distanceTo gives meters), not
        // the nearest. With stations at 35 m and then 5 m, the 35 m one wins; with 55 m and then
        // 30 m, the second is returned. Every station needs a non-null latitude and longitude
        // here.
        pluviometerRegistryRains?.let {
            pluviometerRegistryRains.forEach {
                val locationMarker = createNewLocation(it.latitude!!, it.longitude!!)
                val distance = locationMarker.distanceTo(location)
                val isExactLatitude = location.latitude == it.latitude
                val isExactLongitude = location.longitude == it.longitude
                if (isExactLatitude && isExactLongitude) {
                    return it
                }
                if (distance <= 40) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Encontra o pluviômetro na posição do marcador no mapa
     */
    private fun findPluviometerRegistryRain(
        pluviometerRegistryRains: List<PluviometerRegistryRain>?,
        locationMarker: Location
    ): PluviometerRegistryRain? {
        // Exact double equality matches because markers were created from these same station
        // coordinates. When two stations share a position, the first one in the list is returned.
        pluviometerRegistryRains?.let {
            pluviometerRegistryRains.forEach {
                val isExactLatitude = locationMarker.latitude == it.latitude
                val isExactLongitude = locationMarker.longitude == it.longitude
                if (isExactLatitude && isExactLongitude) {
                    return it
                }
            }
        }
        return null
    }

    private fun addIcon(iconFactory: IconGenerator, text: CharSequence, position: LatLng) {
        var markerOptions: MarkerOptions? = null
        iconFactory.setTextAppearance(R.style.iconGenText)
        iconFactory.setBackground(null)
        markerOptions = MarkerOptions().
            icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
        position(position).anchor(iconFactory.anchorU, iconFactory.anchorV)

        mMap.addMarker(markerOptions)
    }

    private fun createNewLocation(latitude: Double, longitude: Double): Location {
        // The provider name only labels the Location; distanceTo uses just the latitude and
        // longitude.
        var currentLocation = Location("dummyprovider")
        currentLocation.longitude = longitude
        currentLocation.latitude = latitude
        return currentLocation
    }
}
