/*
 * Shows today's pest ("prague") and disease registry points on a Google map as coloured markers
 * and a heat map. It also overlays a KML file kept as Base64 in preferences. A click or long press
 * on the map, or a click on a KML marker, opens a dialog that starts a disease or prague
 * registration at that point. Meanwhile the GPS tracker reports fixes, and each fix at least 100
 * metres from the last recorded one becomes an in-memory WorkRouteRegistry; on destroy the route
 * is saved only if it holds more than five points. mMap is set only in onMapReady, so every
 * drawing path checks it first. The two registry lists are shared between the asynchronous query
 * callbacks and addHeatMap.
 */
package br.com.raltaren.ui.geomonitors.registration

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.constants.FlagTypeWorkRoute
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.util.GPSTrackerPresenter
import br.com.raltaren.ui.util.addSettinsMap
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.viewmodel.DiseaseViewModel
import br.com.raltaren.ui.viewmodel.PragueViewModel
import br.com.raltaren.ui.viewmodel.WorkRouteRegistryViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.DiseaseRegistryInfo
import br.com.raltaren.vo.PragueRegistryInfo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.material.button.MaterialButton
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.data.Geometry
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlMultiGeometry
import com.google.maps.android.data.kml.KmlPlacemark
import com.google.maps.android.data.kml.KmlPolygon
import com.google.maps.android.heatmaps.HeatmapTileProvider
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Acts as the map-ready callback and as the tracker's location listener, so it receives both the
 * map and the GPS fixes.
 */
class MapMonitorsActivity : AppCompatActivity(), OnMapReadyCallback, GPSTrackerPresenter.LocationListener {

    /**
     * Read by loadPragueAndDisease to choose which kinds to query and draw; both start true, and
     * only the options menu changes them.
     */
    private var visibleRegPrague: Boolean = true
    private var visibleRegDisease: Boolean = true
    /**
     * Created in onCreate; calls go through ?. so a missing tracker is skipped.
     */
    private var gpsTracker: GPSTrackerPresenter? = null
    /**
     * Assigned only in onMapReady; onResume and the loaders check isInitialized because the map
     * arrives after onCreate and may not exist yet.
     */
    private lateinit var mMap: GoogleMap
    private lateinit var diseaseViewModel: DiseaseViewModel
    private lateinit var pragueViewModel: PragueViewModel
    private lateinit var workRouteViewModel: WorkRouteRegistryViewModel
    /**
     * mPosition is the latest fix received; mPositionOld is the last fix that was recorded, and
     * distances are measured from it.
     */
    private var mPosition: Location? = null
    private var mPositionOld: Location? = null

    /**
     * Timestamp in milliseconds of the first recorded point, set once and copied into every point
     * this activity instance records, so they form one route.
     */
    private var groupWorkRouteRegistry: Long? = null
    /**
     * Kept only in memory; if the activity ends with five or fewer points, they are not saved.
     */
    private var workRouteRegistrys: MutableCollection<WorkRouteRegistry> = ArrayList()

    /**
     * Kept so addHeatMap can read them; a loader's callback assigns them, or loadPragueAndDisease
     * sets an empty list for a hidden kind.
     */
    private lateinit var diseaseRegistryInfos: List<DiseaseRegistryInfo>
    private lateinit var pragueRegistryInfos: List<PragueRegistryInfo>

    /**
     * Replaced each time loadKml finds stored KML, which happens on every redraw.
     */
    private lateinit var kmlLayer: KmlLayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_monitors)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.monitors_map) as SupportMapFragment
        // The map loads asynchronously, so nothing that draws can run until onMapReady is called
        // back.
        mapFragment.getMapAsync(this)
        this.pragueViewModel = ViewModelProviders.of(this).get(PragueViewModel::class.java)
        this.diseaseViewModel = ViewModelProviders.of(this).get(DiseaseViewModel::class.java)
        this.workRouteViewModel = ViewModelProviders.of(this).get(WorkRouteRegistryViewModel::class.java)

        // This only builds the tracker; updates start through its onStart, which is called from
        // onStart here and after permissions are granted.
        this.gpsTracker = GPSTrackerPresenter(this, this)
    }

    /**
     * mMap is assigned before anything else because the loaders check that it is set. A click and
     * a long press both open the same registration dialog at the pressed point.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        mMap.addSettinsMap(this)
        loadPragueAndDisease()
        loadKml()
        addHeatMap()

        mMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latlng: LatLng) {
                showAlertOptiontResgitry(latlng)
            }
        })

        mMap.setOnMapLongClickListener(object : GoogleMap.OnMapLongClickListener {
            override fun onMapLongClick(latlng: LatLng) {
                showAlertOptiontResgitry(latlng)
            }
        })
    }

    /**
     * Decodes the Base64 KML from preferences, turns it into a stream and adds it as a layer. With
     * no stored value nothing is drawn. Any failure, such as bad Base64 or KML that cannot be
     * parsed, is shown as a toast, so the rest of the map still loads.
     */
    private fun loadKml() {
        try {
            val kmlBase64: String? = PreferencesUtils.getString(PreferencesUtils.KEY_KML_BASE64)
            if (kmlBase64 != null) {
                val kmlBytes = Base64.decode(kmlBase64, Base64.DEFAULT)
                val kmlStr = kmlBytes.toString(Charsets.UTF_8)
                // On Android the default charset is UTF-8, so this stream carries the same bytes
                // as kmlBytes.
                val stream: InputStream = ByteArrayInputStream(kmlStr.toByteArray(Charset.defaultCharset()))
                this.kmlLayer = KmlLayer(mMap, stream, this)
                // Returning false keeps the map's default marker behaviour, which centres the
                // camera and opens the info window, after the dialog is shown.
                MarkerManager(mMap).newCollection().setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                    override fun onMarkerClick(marker: Marker): Boolean {
                        showAlertOptiontResgitry(marker.position)
                        return false
                    }
                })
                // Called after the listener is set, so the layer is drawn only once parsing has
                // succeeded.
                this.kmlLayer.addLayerToMap();
            }
        } catch (e: Exception) {
            this.makeToast(e)
        }
    }

    // Zooms the camera to the bounds of the first placemark of the KML layer
    private fun moveCameraToKml(kmlLayer: KmlLayer) {
        //Retrieve the first container in the KML layer
        val container: KmlContainer = kmlLayer.containers.iterator().next()
        //Retrieve the first placemark in the nested container
        val placemark: KmlPlacemark = container.containers.iterator().next().placemarks.iterator().next()
        //Retrieve the geometry of a placemark
        val geometry: Geometry<*>? = placemark.geometry
        // Each next() call throws if the layer, its first container or that container's first
        // child has nothing in it. A geometry that is neither a polygon nor a multi-geometry adds
        // no points, and LatLngBounds.Builder.build() throws when no point was included.
        val builder = LatLngBounds.Builder()
        if (geometry is KmlPolygon) {
            //Get the outer coordinates of the first polygon
            val coordinates: List<LatLng>? = geometry.outerBoundaryCoordinates
            //Iterate over each coordinate and add to a LatLngBounds.builder()
            for (latlng in coordinates!!) {
                builder.include(latlng)
            }
        } else if (geometry is KmlMultiGeometry) {
            for (geometria in geometry.geometryObject) {
                // Every member of the multi-geometry must be a KmlPolygon, or this cast throws
                // ClassCastException.
                val coordinates: List<LatLng>? = (geometria as KmlPolygon).outerBoundaryCoordinates
                //Iterate over each coordinate and add to a LatLngBounds.builder()
                for (latlng in coordinates!!) {
                    builder.include(latlng)
                }
            }
        }
        //Move the camera to the bounds of the placemark
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 1))
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible again, so tracking resumes after onStop.
        this.gpsTracker?.onStart()
    }

    override fun onResume() {
        super.onResume()

        // onResume first runs before onMapReady, hence the guard. On a later return, for example
        // from a registration screen, the map is redrawn so new records appear.
        if (this::mMap.isInitialized) {
            this.mMap.clear()
            loadPragueAndDisease()
        }
    }

    override fun onDestroy() {
        // Updates are stopped before saving so no more points are added while the list is copied.
        this.gpsTracker?.stopLocationUpdates()
        // Only a route of more than five points is saved; for example, six recorded points are
        // saved and five are discarded.
        if (workRouteRegistrys.size > 5) {
            this.saveWorkRouteRegistrys(workRouteRegistrys.toList())
        }
        super.onDestroy()
    }

    private fun saveWorkRouteRegistrys(workRouteRegistrys: List<WorkRouteRegistry>) {
        // Called from onDestroy, where this owner is already destroyed, so the result is observed
        // without one.
        this.workRouteViewModel.saveWorkRouteRegistry(workRouteRegistrys).observeForever { utils ->
            hideProgress()
            // On success the KEY_WORK_ROUTE_REGISTRY_CHANCE flag is set to true. Both branches
            // show the returned message, which must not be null.
            if (utils.sucess) {
                PreferencesUtils.putBoolean(PreferencesUtils.KEY_WORK_ROUTE_REGISTRY_CHANCE, true)
                this.makeToast(utils.messenger!!)
            } else {
                this.makeToast(utils.messenger!!)
            }
        }
    }

    /**
     * Null fixes are ignored and the first fix is always recorded. Later fixes are recorded only
     * when at least 100 metres (distanceTo returns metres) from the last recorded fix. Example:
     * after A is recorded, a fix 60 m away is skipped and A stays the reference; a fix 110 m from
     * A is recorded and becomes the new reference. Distance is measured from the last recorded
     * fix, not from the last fix received.
     */
    override fun onLocationFound(location: Location?) {
        if (location != null) {
            mPosition = location
            if (mPositionOld == null) {
                mPositionOld = location
                createWorkRouteRegistry(location)
            } else {
                val distance = location.distanceTo(mPositionOld!!)
                if (distance >= 100) {
                    mPositionOld = location
                    createWorkRouteRegistry(location)
                }
            }
        }
    }

    /**
     * Builds one route point from the fix and appends it to workRouteRegistrys. The ids stay null,
     * and the status and type are the N and M constants. The group is set on the first call and
     * reused afterwards.
     */
    private fun createWorkRouteRegistry(location: Location) {
        val workRouteRegistry = WorkRouteRegistry()
        val dtRegistry = DateUtils.now()
        if (groupWorkRouteRegistry == null) {
            groupWorkRouteRegistry = dtRegistry.time
        }
        workRouteRegistry.idRemote = null
        workRouteRegistry.idMobile = null
        workRouteRegistry.latitude = location.latitude
        workRouteRegistry.longitude = location.longitude
        workRouteRegistry.dtRegistry = dtRegistry
        workRouteRegistry.flagStatus = FlagStatusRegistry.N.name
        workRouteRegistry.flagType = FlagTypeWorkRoute.M.name
        workRouteRegistry.group = groupWorkRouteRegistry
        workRouteRegistrys.add(workRouteRegistry)

    }

    /**
     * Returns true only when both coarse and fine location are granted. Otherwise it starts a
     * request and returns false, and the answer arrives in onRequestPermissionsResult under
     * REGISTRY_PRAGUE_DISEASE_CODE.
     */
    override fun checkRequiredLocationPermission(): Boolean {
        val coarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (coarsePermission == android.content.pm.PackageManager.PERMISSION_GRANTED && finePermission == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), ConstantsUI.REGISTRY_PRAGUE_DISEASE_CODE)
        }
        return false
    }

    /**
     * Same check without a result: it asks for both permissions when either is missing.
     */
    private fun setupPermissions() {
        val coarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (coarsePermission != android.content.pm.PackageManager.PERMISSION_GRANTED || finePermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), ConstantsUI.REGISTRY_PRAGUE_DISEASE_CODE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menuInflater.inflate(R.menu.main_menu_map_monitors, menu)
        // Returning true shows the inflated menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each visibility item sets both flags and redraws. The three choices are both, disease
        // only and prague only, so the menu always leaves at least one kind visible.
        when (item.itemId) {
            R.id.menu_map_monitors_visible_reg_both -> {
                this.visibleRegDisease = true
                this.visibleRegPrague = true
                this.loadPragueAndDisease()
                return true
            }
            R.id.menu_map_monitors_visible_reg_disease -> {
                this.visibleRegDisease = true
                this.visibleRegPrague = false
                this.loadPragueAndDisease()
                return true
            }
            R.id.menu_map_monitors_visible_reg_prague -> {
                this.visibleRegDisease = false
                this.visibleRegPrague = true
                this.loadPragueAndDisease()
                return true
            }
            android.R.id.home -> {
                // Goes to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch while a view has focus closes the soft keyboard, then the event is dispatched
        // as usual.
        if (currentFocus != null) {
            this.hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The tracker asks under request code 1. Once both are granted, location updates start.
        if (requestCode == ConstantsUI.REGISTRY_PRAGUE_DISEASE_CODE || requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                // Restarts the tracker so location updates begin without the user leaving the
                // screen.
                this.gpsTracker?.onStart()

            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
            // Other request codes fall through without handling here.
            return
        }
    }

    /**
     * Opens the choice dialog for a registration at the given point.
     */
    private fun showAlertOptiontResgitry(location: LatLng?) {
        val viewConfirm = LayoutInflater.from(this).inflate(R.layout.dialog_option_registry_geomonitors, null)

        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
                .setView(viewConfirm)
                .setTitle(getString(R.string.txt_take_action))

        // Not cancelable, so a back press or outside touch does not close it; it closes only
        // through Cancel or one of the two option buttons.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setNeutralButton(getString(R.string.btn_cancel)) { dialog, _ -> dialog.cancel() }

        val dialog = dialogBuilder.create()
        dialog.show()

        // The dialog is dismissed before the next activity starts, so it is not left open behind
        // it.
        viewConfirm.findViewById<MaterialButton>(R.id.dialog_option_geomonitor_disease).setOnClickListener {
            dialog.dismiss()
            this.registryDisease(location)
        }

        viewConfirm.findViewById<MaterialButton>(R.id.dialog_option_geomonitor_prague).setOnClickListener {
            dialog.dismiss()
            this.registryPrague(location)
        }

    }

    /**
     * Starts DiseaseRegistryActivity with the LatLng under PARAM_LOCALIZATION; a null point shows
     * the required-location message instead.
     */
    private fun registryDisease(location: LatLng?) {
        if (location != null) {
            var extras: MutableList<Pair<String, Any>> = ArrayList()
            extras.add(Pair(ConstantsUI.PARAM_LOCALIZATION, location))
            this.startNewActivity(DiseaseRegistryActivity::class.java, extras)
        } else {
            this.makeToast(this.getString(R.string.msg_required_location))
        }
    }

    /**
     * Same as registryDisease, but opens PragueRegistryActivity.
     */
    private fun registryPrague(location: LatLng?) {
        if (location != null) {
            var extras: MutableList<Pair<String, Any>> = ArrayList()
            extras.add(Pair(ConstantsUI.PARAM_LOCALIZATION, location))
            this.startNewActivity(PragueRegistryActivity::class.java, extras)
        } else {
            this.makeToast(this.getString(R.string.msg_required_location))
        }
    }

    /**
     * Clears the whole map, including markers, the KML layer and the heat overlay, then redraws
     * it. The queries answer later through LiveData, but KML and the heat map are drawn right
     * away, so the heat map uses whatever lists are held at this moment.
     */
    private fun loadPragueAndDisease() {
        if (this::mMap.isInitialized) {
            showProgress()
            this.mMap.clear()
            // Each query shows its own progress indicator, and its callback hides it. A hidden
            // kind's list is emptied so the heat map leaves it out too.
            if (visibleRegPrague) loadPragueRegistryInfo() else this.pragueRegistryInfos = ArrayList()
            if (visibleRegDisease) loadDiseaseRegistryInfo() else this.diseaseRegistryInfos = ArrayList()
            loadKml()
            addHeatMap()
        }
    }
    /**
     * Queries prague registries for the current date. The observer is bound to this activity, so
     * LiveData delivers results only while it is started and removes the observer on destroy.
     */
    private fun loadPragueRegistryInfo() {
        if (this::mMap.isInitialized) {
            showProgress()
            pragueViewModel.findPragueRegistryInfoByDate(DateUtils.now())
                    .observe(this, { utils ->
                        hideProgress()
                        if (utils.sucess) {
                            // A successful result must carry content; a failure shows the returned
                            // message, which must not be null.
                            this.loadMapPragueRegistryInfo(utils.content!!)
                        } else {
                            this.makeToast(utils.messenger!!)
                        }
                    })
        }
    }

    /**
     * Stores the list for the heat map, then adds one marker per record. A record with status S is
     * green, otherwise azure.
     */
    private fun loadMapPragueRegistryInfo(pragueRegistryInfos: List<PragueRegistryInfo>) {
        this.pragueRegistryInfos = pragueRegistryInfos
        pragueRegistryInfos.map { prague ->

            val latlng = LatLng(prague.latitude!!, prague.longitude!!)
            val description = prague.descPrague?.toString()

            var colorMarker = BitmapDescriptorFactory.HUE_AZURE
            if (FlagStatusRegistry.S.toString() == prague.flagStatus) {
                colorMarker = BitmapDescriptorFactory.HUE_GREEN
            }
            val customMarkerDisease = BitmapDescriptorFactory.defaultMarker(colorMarker)

            val pin = MarkerOptions().position(latlng).title(getString(R.string.txt_prague)).snippet(description).icon(customMarkerDisease)
            val marker: Marker? = this.mMap.addMarker(pin)
            // Google Maps shows one info window at a time, so only the last marker added keeps its
            // window open.
            marker?.showInfoWindow()
        }
    }

    /**
     * Same flow as loadPragueRegistryInfo for disease registries of the current date.
     */
    private fun loadDiseaseRegistryInfo() {
        if (this::mMap.isInitialized) {
            showProgress()
            this.diseaseViewModel.findDiseaseRegistryInfoByDate(DateUtils.now())
                    .observe(this, { utils ->
                        hideProgress()
                        if (utils.sucess) {
                            this.loadMapDiseaseRegistryInfo(utils.content!!)
                        } else {
                            this.makeToast(utils.messenger!!)
                        }
                    })
        }
    }

    /**
     * Same as loadMapPragueRegistryInfo, but a record with status S is cyan and any other is blue.
     */
    private fun loadMapDiseaseRegistryInfo(diseaseRegistryInfos: List<DiseaseRegistryInfo>) {
        this.diseaseRegistryInfos = diseaseRegistryInfos
        diseaseRegistryInfos.map { daseseInfo ->

            val latlng = LatLng(daseseInfo.latitude!!, daseseInfo.longitude!!)
            val description = daseseInfo.descDisease?.toString()

            var colorMarker = BitmapDescriptorFactory.HUE_BLUE
            if (FlagStatusRegistry.S.toString() == daseseInfo.flagStatus) {
                colorMarker = BitmapDescriptorFactory.HUE_CYAN
            }
            val customMarkerDisease = BitmapDescriptorFactory.defaultMarker(colorMarker)

            val pin = MarkerOptions().position(latlng).title(getString(R.string.txt_disease)).snippet(description).icon(customMarkerDisease)
            val marker: Marker? = this.mMap.addMarker(pin)
            marker?.showInfoWindow()
        }
    }

    /**
     * Merges the coordinates of both lists into one point list, disease points first, and adds a
     * heat map tile overlay with a radius of 50 pixels. Example: 3 disease and 2 prague records
     * give 5 weighted points. Any failure, including a record without coordinates, is shown as a
     * toast.
     */
    private fun addHeatMap() {
        try {
            val list: MutableList<LatLng> = ArrayList()
            // This reads the lists saved by loadMapDiseaseRegistryInfo and
            // loadMapPragueRegistryInfo, or emptied for a hidden kind. A list that was never assigned throws here, and the catch
            // reports it.
            val listaLatLngsDisease: List<LatLng> = this.diseaseRegistryInfos.map { disease -> LatLng(disease.latitude!!, disease.longitude!!) }.toList()
            listaLatLngsDisease.map { latlng -> list.add(latlng) }

            val listaLatLngsPrague: List<LatLng> = this.pragueRegistryInfos.map { prague -> LatLng(prague.latitude!!, prague.longitude!!) }.toList()
            listaLatLngsPrague.map { latlng -> list.add(latlng) }

            // The radius is in pixels. The heatmap builder rejects an empty point list, so with no
            // points no heat map is added.
            if (list.isNotEmpty()) {
                val provider = HeatmapTileProvider.Builder().data(list).radius(50).build();
                this.mMap.addTileOverlay(TileOverlayOptions().tileProvider(provider));
            }
        } catch (ex: Exception) {
            this.makeToast(ex)
        }
    }

    // Location errors are ignored on this screen
    override fun locationError(msg: String) {
    }

}
