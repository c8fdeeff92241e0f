package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import java.io.File
import java.lang.reflect.Type
import java.math.BigDecimal
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * The stub's in-memory data: seed.json as loaded, then changed by what the app sends. The @Transient
 * lists are never read from the seed; they only hold what happens while the server runs. Read it
 * under synchronized(store) while the server runs: requests are handled under that lock.
 */
class Store {
    var oauthClient = OauthClient()
    var users: MutableList<User> = mutableListOf()
    var clients: MutableList<Client> = mutableListOf()
    var farmingTypes: MutableList<FarmingType> = mutableListOf()
    var stageInfestations: MutableList<StageInfestation> = mutableListOf()
    var diseases: MutableList<Disease> = mutableListOf()
    var pragues: MutableList<Prague> = mutableListOf()
    var fieldFarms: MutableList<FieldFarm> = mutableListOf()
    var pluviometers: MutableList<Pluviometer> = mutableListOf()
    var rainRegistrys: MutableList<RainRegistry> = mutableListOf()
    var diseaseRegistrys: MutableList<DiseaseRegistry> = mutableListOf()
    var pragueRegistrys: MutableList<PragueRegistry> = mutableListOf()
    var workRouteRegistrys: MutableList<WorkRouteRegistry> = mutableListOf()
    var climateReadings: MutableList<ClimateReading> = mutableListOf()
    var weatherForecasts: MutableList<WeatherForecast> = mutableListOf()
    var harvests: MutableList<Harvest> = mutableListOf()
    var products: MutableList<Product> = mutableListOf()
    var qualityControls: MutableList<QualityControl> = mutableListOf()
    var newsFiles: MutableList<NewsFile> = mutableListOf()
    var pages: MutableList<Page> = mutableListOf()

    /** Access token → session, one per successful oauth/token. */
    @Transient val sessions: MutableMap<String, Session> = LinkedHashMap()
    @Transient val devices: MutableList<Device> = mutableListOf()
    @Transient val passwordResets: MutableList<PasswordReset> = mutableListOf()

    companion object {
        /** Seed dates may also be relative to the day the server starts: "today", "today-3", "today+2T14:30". */
        fun load(seed: File): Store =
            seedGson.fromJson(seed.readText(Charsets.UTF_8), Store::class.java) ?: Store()
    }
}

/** The HTTP Basic client credentials of oauth/token (the app's ConstantsAuth). */
data class OauthClient(var clientId: String = "", var clientSecret: String = "")

/** flagProfile is GEO, ADM, CLI or COL; clientIds are the clients the user may open. */
data class User(
    var id: Long = 0, var name: String = "", var cpfCnpj: Long? = null, var email: String = "",
    var password: String = "", var flagProfile: String = "CLI",
    var clientIds: MutableList<Long> = mutableListOf(), var defaultClientId: Long = 0
)

/** A client (farm). state is the UF used by clients/state; the contract flags change when accepted. */
data class Client(
    var id: Long = 0, var name: String = "", var farmName: String = "", var cpfCnpj: Long? = null,
    var email: String? = null, var phone: String? = null, var flagStatus: String? = "A",
    var idMicroRegion: Long? = null, var state: String? = null, var city: String? = null,
    var contractGeoClimateAccepted: Boolean = false, var contractGeoClimateDate: Date? = null,
    var contractGeoBioAccepted: Boolean = false, var contractGeoBioDate: Date? = null,
    var kml: String? = null
)

data class FarmingType(var id: Long = 0, var description: String? = null, var indActive: Int? = 1)

data class StageInfestation(var id: Long = 0, var code: String? = null, var description: String? = null, var indActive: Int? = 1)

data class Disease(
    var id: Long = 0,
    @SerializedName(value = "desc", alternate = ["description"]) var description: String? = null,
    var scientificDescription: String? = null, var idFarmingType: Long? = null, var indActive: Int? = 1
)

data class Prague(
    var id: Long = 0,
    @SerializedName(value = "desc", alternate = ["description"]) var description: String? = null,
    var scientificDescription: String? = null, var idFarmingType: Long? = null, var indActive: Int? = 1
)

data class FieldFarm(var id: Long = 0, var idClient: Long = 0, var code: String? = null, var description: String? = null, var indActive: Int? = 1)

/** Also the body of pluviometers POST/PUT, whose description travels as "desc". */
data class Pluviometer(
    var id: Long? = null, var idClient: Long = 0, var code: Int? = null,
    @SerializedName(value = "desc", alternate = ["description"]) var description: String? = null,
    var idFieldFarm: Long? = null, var latitude: Double? = null, var longitude: Double? = null,
    var indActive: Int? = 1
)

/** What the uploads share: server id, the device's local row id, the device, and whose it is. */
interface Registry {
    var id: Long?
    var idMobile: Long?
    var idDevice: Long?
    var idClient: Long
    var idUser: Long?
}

data class RainRegistry(
    override var id: Long? = null, override var idMobile: Long? = null, override var idDevice: Long? = null,
    var volume: BigDecimal? = null, var note: String? = null, var idPluviometer: Long? = null,
    var latitude: Double? = null, var longitude: Double? = null, var dtRegistry: Date? = null,
    override var idClient: Long = 0, override var idUser: Long? = null
) : Registry

data class DiseaseRegistry(
    override var id: Long? = null, override var idMobile: Long? = null, override var idDevice: Long? = null,
    var quantity: Long? = null, var note: String? = null, var idDisease: Long? = null, var idFieldFarm: Long? = null,
    var latitude: Double? = null, var longitude: Double? = null, var dtRegistry: Date? = null,
    override var idClient: Long = 0, override var idUser: Long? = null
) : Registry

data class PragueRegistry(
    override var id: Long? = null, override var idMobile: Long? = null, override var idDevice: Long? = null,
    var quantity: Long? = null, var note: String? = null, var idPrague: Long? = null, var idFieldFarm: Long? = null,
    var latitude: Double? = null, var longitude: Double? = null, var dtRegistry: Date? = null,
    override var idClient: Long = 0, override var idUser: Long? = null
) : Registry

data class WorkRouteRegistry(
    override var id: Long? = null, override var idMobile: Long? = null, override var idDevice: Long? = null,
    var flagType: String? = null, var latitude: Double? = null, var longitude: Double? = null, var dtRegistry: Date? = null,
    override var idClient: Long = 0, override var idUser: Long? = null
) : Registry

/** One weather-station reading of a client: temperature °C, relative humidity %, pressure hPa. */
data class ClimateReading(
    var idClient: Long = 0, var dtReading: Date? = null, var temperature: BigDecimal? = null,
    var humidity: BigDecimal? = null, var pressure: BigDecimal? = null
)

/** One day of forecast for a client's farm. */
data class WeatherForecast(
    var idClient: Long = 0, var dtForecast: Date? = null, var tempMin: BigDecimal? = null, var tempMax: BigDecimal? = null,
    var humidity: BigDecimal? = null, var rainVolume: BigDecimal? = null, var rainProbability: Int? = null,
    var summary: String? = null
)

data class Harvest(var id: Long = 0, var description: String? = null)

data class Product(var id: Long = 0, var description: String? = null)

data class Analysis(var name: String = "", var value: BigDecimal? = null, var unit: String? = null, var limit: String? = null)

/** A quality-control lot; flagStatus "A" approved, "R" rejected. */
data class QualityControl(
    var id: Long = 0, var idClient: Long = 0, var idHarvest: Long? = null, var idProduct: Long? = null,
    var lot: String? = null, var flagStatus: String? = null, var dtAnalysis: Date? = null,
    var analyses: MutableList<Analysis> = mutableListOf()
)

/**
 * A Geoclima news file; idMicroRegion null means every client sees it; lines are the PDF's text, or
 * url (relative to this server, or whole) is what the app opens: a page ending in html, else a video.
 */
data class NewsFile(
    var id: Long = 0, var harvest: String? = null, var microRegion: String? = null, var idMicroRegion: Long? = null,
    var description: String? = null, var flagType: String? = null, var dtFile: Date? = null,
    var title: String? = null, var lines: MutableList<String> = mutableListOf(), var url: String? = null
)

/** A page served as HTML under /geoodrone-api/raltaren-static/resources/page/<file>: the contracts, a news page. */
data class Page(var file: String = "", var title: String = "", var paragraphs: MutableList<String> = mutableListOf())

data class Session(
    val accessToken: String, var refreshToken: String, val idUser: Long, val idClient: Long,
    val flagProfile: String, val tokenFirebase: String?, val xDevice: String?, val dtIssued: Date
)

data class Device(var id: Long, var description: String?, var idUser: Long, var idClient: Long, var dtInstall: Date, var dtSincronization: Date? = null)

data class PasswordReset(val idUser: Long, val email: String, val codeCompany: String?, val dtRequest: Date)

/**
 * Dates as the app's retrofit/DateConverter has them: written yyyy-MM-dd'T'HH:mm:ss in local time,
 * read as that or as yyyy-MM-dd. With [relative] (the seed only) "today[+-N][THH:mm[:ss]]" is read too.
 */
class DateAdapter(private val relative: Boolean) : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(SimpleDateFormat(DATE_TIME).format(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val text = json.asString
        if (relative) {
            RELATIVE.matchEntire(text)?.let { m ->
                val (days, hh, mm, ss) = m.destructured
                val day = LocalDate.now().plusDays(if (days.isEmpty()) 0 else days.toLong())
                val time = day.atTime(hh.ifEmpty { "0" }.toInt(), mm.ifEmpty { "0" }.toInt(), ss.ifEmpty { "0" }.toInt())
                return Date.from(time.atZone(ZoneId.systemDefault()).toInstant())
            }
        }
        // Like SimpleDateFormat.parse(String), a longer text with a valid prefix is accepted.
        for (pattern in listOf(DATE_TIME, DATE)) {
            SimpleDateFormat(pattern).parse(text, ParsePosition(0))?.let { return it }
        }
        throw JsonParseException("Data inválida: $text (esperado $DATE_TIME ou $DATE)")
    }

    companion object {
        const val DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss"
        const val DATE = "yyyy-MM-dd"
        private val RELATIVE = Regex("""today([+-]\d+)?(?:T(\d{1,2}):(\d{2})(?::(\d{2}))?)?""")
    }
}

/** The Gson of the wire: defaults (nulls left out) plus the app's date format. */
val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateAdapter(false)).disableHtmlEscaping().create()

private val seedGson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateAdapter(true)).create()

/** The next free id of a list: one past the largest. */
fun nextId(ids: List<Long?>): Long = (ids.filterNotNull().maxOrNull() ?: 0L) + 1

fun Date.localDate(): LocalDate = toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
