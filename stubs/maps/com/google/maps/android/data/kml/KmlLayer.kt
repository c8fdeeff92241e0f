/*
 * Stand-in for android-maps-utils' KML layer (the map renderer it draws on needs Google Play
 * services and is not rebuilt here). It reads the KML's documents and folders, placemarks and
 * their polygons (as multi-geometries too; other shapes are left out) and adds the polygons'
 * outer boundaries to the stand-in GoogleMap.
 */
package com.google.maps.android.data.kml

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.data.Geometry
import org.w3c.dom.Element
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

class KmlLayer(private val map: GoogleMap?, stream: InputStream, context: Context) {

    private val root = KmlContainer(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).documentElement)

    val containers: Iterable<KmlContainer> = root.containers
    val placemarks: Iterable<KmlPlacemark> = root.placemarks

    fun addLayerToMap() {
        addPolygons(root)
    }

    private fun addPolygons(container: KmlContainer) {
        container.placemarks.forEach { addPolygons(it.geometry) }
        container.containers.forEach { addPolygons(it) }
    }

    private fun addPolygons(geometry: Geometry<*>?) {
        if (geometry is KmlPolygon) map!!.polygons.add(geometry.outerBoundaryCoordinates)
        if (geometry is KmlMultiGeometry) geometry.geometryObject.forEach { addPolygons(it) }
    }
}

/** A Document or Folder element. */
class KmlContainer internal constructor(element: Element) {
    private val children = (0 until element.childNodes.length).map { element.childNodes.item(it) }.filterIsInstance<Element>()

    val containers = children.filter { it.tagName == "Document" || it.tagName == "Folder" }.map { KmlContainer(it) }
    val placemarks = children.filter { it.tagName == "Placemark" }.map { KmlPlacemark(it) }
}

class KmlPlacemark internal constructor(element: Element) {
    val geometry: Geometry<*>? = (0 until element.childNodes.length).map { element.childNodes.item(it) }
        .filterIsInstance<Element>().mapNotNull { geometry(it) }.firstOrNull()
}

class KmlPolygon internal constructor(val outerBoundaryCoordinates: List<LatLng>) : Geometry<List<LatLng>>

class KmlMultiGeometry internal constructor(val geometryObject: List<Geometry<*>>) : Geometry<List<Geometry<*>>>

private fun geometry(element: Element): Geometry<*>? = when (element.tagName) {
    "Polygon" -> KmlPolygon(coordinates((element.getElementsByTagName("outerBoundaryIs").item(0) as Element)
        .getElementsByTagName("coordinates").item(0).textContent))
    "MultiGeometry" -> KmlMultiGeometry((0 until element.childNodes.length).map { element.childNodes.item(it) }
        .filterIsInstance<Element>().mapNotNull { geometry(it) })
    else -> null
}

/** "longitude,latitude[,altitude]" tuples separated by white space. */
private fun coordinates(text: String) = text.trim().split(Regex("\\s+")).map {
    val values = it.split(",")
    LatLng(values[1].toDouble(), values[0].toDouble())
}
