/*
 * Checks the data layer under Robolectric against the real Application. Startup must build Hawk
 * and the Room database. A prague written through its DAO must be found by id and by farming type.
 * Rain readings saved through RainRegistryService must be read back by calendar day. The empty
 * device table and the single matching rows hold only because each test runs on the fresh
 * application Robolectric gives it, with nothing stored before.
 */
package br.com.raltaren

import br.com.raltaren.resource.Prague
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.service.RainRegistryService
import br.com.raltaren.util.DateUtils
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The data layer as the screens reach it: the Application's database and Hawk, and Room round
 * trips through the committed PragueDao_Impl and through a DAO that kapt generates.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val application = RuntimeEnvironment.getApplication() as RaltarenApplication

    @Test
    fun applicationOpensTheDatabaseAndHawk() {
        assertTrue(Hawk.isBuilt())
        // A freshly opened database has no device row, so finOne gives null.
        assertNull(RaltarenApplication.database!!.deviceDao().finOne())
        assertEquals(application.applicationContext, RaltarenApplication.applicationContext())
    }

    @Test
    fun committedPragueDaoRoundTrip() {
        val dao = RaltarenApplication.database!!.pragueDao()
        val prague = Prague()
        prague.id = 7L
        prague.description = "Lagarta"
        prague.idFarmingType = 2L
        dao.insert(prague)

        assertEquals("Lagarta", dao.findById(7L)!!.description)
        // The second query proves the farming-type filter: type 2 finds prague 7 and type 3 finds
        // nothing.
        assertEquals(listOf(7L), dao.getAllByIdFarmingTypePragues(2L).map { it.id })
        assertTrue(dao.getAllByIdFarmingTypePragues(3L).isEmpty())
    }

    @Test
    fun rainRegistryIsReadBackByTheDayFilter() {
        val service = RainRegistryService()
        // Month 2 is March because months are 0-based. Adding 15 hours puts the reading at 15:00
        // on 10/03/2024, inside the day rather than at its start.
        val day = DateUtils.addHoursDate(DateUtils.createDate(10, 2, 2024)!!, 15)
        service.save(rainRegistry(day, 12.5))
        // A second reading at 15:00 on 11/03/2024 has to fall outside the filter.
        service.save(rainRegistry(DateUtils.addDayDate(day, 1), 3.0))

        val found = service.findByDate(DateUtils.createDate(10, 2, 2024)!!)

        assertEquals(1, found.size)
        assertEquals(12.5, found[0].volume!!, 0.0)
        // The hour comes back intact, so storage keeps the full time and not just the day.
        assertEquals(day, found[0].dtRegistry)
    }

    private fun rainRegistry(date: java.util.Date, volume: Double): RainRegistry {
        val registry = RainRegistry()
        registry.idPluviometer = 1L
        registry.volume = volume
        registry.dtRegistry = date
        registry.flagStatus = "P"
        return registry
    }
}
