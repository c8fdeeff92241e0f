// A stand-in for the app's server, for local runs and tests only: NOT the real server.
// It answers the contract the app's code uses (base URL http://127.0.0.1:PORT/mobile-api/, see
// /work/shared/API.md) from the data in seed.json, held in memory and changed by what the app sends.
// Nothing is written back to disk. Run: StubServerKt [port (8080)] [seed (stubs/server/seed.json)].
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = File(args.getOrNull(1) ?: "stubs/server/seed.json")
    val server = StubServer(seed, port)
    server.verbose = true
    server.start()
    println("Stub server (not the real server) listening at ${server.baseUrl}")
}

/**
 * The stub server. Loads [seed] at construction; [start] binds 127.0.0.1:[port] (0 picks a free
 * port, then [port] tells which), [stop] unbinds. [store] is the live data.
 */
class StubServer(seed: File, port: Int = 8080) {
    /** All the server knows; requests are handled under synchronized(store), so lock it to read while running. */
    val store: Store = Store.load(seed)
    /** Prints one line per request. */
    var verbose = false
    private val requestedPort = port
    private val api = Api(store)
    private var server: HttpServer? = null

    /** The bound port once started (the requested one before). */
    val port: Int get() = server?.address?.port ?: requestedPort
    /** What the app's ConstantsAuth.baseURL should be. */
    val baseUrl: String get() = "http://127.0.0.1:$port/mobile-api/"

    fun start() {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val segments = (ex.requestURI.rawPath ?: "").split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            val req = Req(ex.requestMethod.uppercase(), segments, params(ex.requestURI.rawQuery), body,
                ex.requestHeaders.getFirst("Authorization"), URI("http://${ex.requestHeaders.getFirst("Host")}/"))
            synchronized(store) { api.dispatch(req) }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply.error(500, "Erro no servidor de teste: ${e.message}")
        }
        if (verbose) println("${ex.requestMethod} ${ex.requestURI} -> ${reply.status}")
        ex.responseHeaders.add("Content-Type", reply.contentType)
        if (reply.body.isEmpty()) {
            ex.sendResponseHeaders(reply.status, -1)
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.size.toLong())
            ex.responseBody.use { it.write(reply.body) }
        }
        ex.close()
    }

    companion object {
        /** So `java stubs.server.StubServer` runs too. */
        @JvmStatic
        fun main(args: Array<String>) = stubs.server.main(args)

        /** Parses a query string or a form body (application/x-www-form-urlencoded). */
        fun params(raw: String?): Map<String, String> =
            (raw ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                val key = if (i < 0) it else it.substring(0, i)
                val value = if (i < 0) "" else it.substring(i + 1)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
    }
}

/** An answer: status, content type, bytes (empty = no body). */
class Reply(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        fun json(value: Any?, status: Int = 200) =
            Reply(status, "application/json; charset=UTF-8", gson.toJson(value).toByteArray(Charsets.UTF_8))

        /** The error body the app's BaseCallback reads as a Messenger: level 3 = ERROR. */
        fun error(status: Int, msg: String) =
            json(mapOf("messages" to listOf(mapOf("level" to 3, "msg" to msg))), status)

        fun empty(status: Int = 200) = Reply(status, "text/plain; charset=UTF-8", ByteArray(0))

        fun html(text: String) = Reply(200, "text/html; charset=UTF-8", text.toByteArray(Charsets.UTF_8))
    }
}

/** A refusal that becomes an error reply with [status]. */
class Fail(val status: Int, message: String) : Exception(message)

/** One request: decoded path segments, query, raw body, Authorization header, the address it came to; path and session are filled by the router. */
class Req(val method: String, val segments: List<String>, val query: Map<String, String>, val body: String, val authorization: String?, val origin: URI) {
    var path: Map<String, String> = emptyMap()
    var sessionOrNull: Session? = null
    val session: Session get() = sessionOrNull!!
    val form: Map<String, String> by lazy { StubServer.params(body) }

    fun pathLong(name: String): Long = path[name]?.toLongOrNull() ?: throw Fail(400, "Parâmetro inválido: $name=${path[name]}")

    fun queryLong(name: String): Long? =
        query[name]?.takeIf { it.isNotEmpty() }?.let { it.toLongOrNull() ?: throw Fail(400, "Parâmetro inválido: $name=$it") }

    /** A query date, yyyy-MM-dd. */
    fun queryDate(name: String): java.time.LocalDate? = query[name]?.takeIf { it.isNotEmpty() }?.let {
        try {
            java.time.LocalDate.parse(it)
        } catch (e: java.time.format.DateTimeParseException) {
            throw Fail(400, "Data inválida em $name: $it (esperado yyyy-MM-dd)")
        }
    }

    fun <T> json(type: java.lang.reflect.Type): T? = try {
        gson.fromJson<T>(body, type)
    } catch (e: com.google.gson.JsonParseException) {
        throw Fail(400, "JSON inválido: ${e.message}")
    }
}

/** A route: method and a pattern such as "mobile/pluviometers/{id}" relative to /mobile-api/. */
class Route(val method: String, pattern: String, val handler: (Req) -> Reply) {
    private val parts = pattern.split('/')
    /** Everything under mobile/ needs a bearer token. */
    val auth = pattern.startsWith("mobile/")

    fun match(segments: List<String>): Map<String, String>? {
        if (segments.size != parts.size) return null
        val values = HashMap<String, String>()
        for ((p, s) in parts.zip(segments)) {
            if (p.startsWith("{")) values[p.trim('{', '}')] = s else if (p != s) return null
        }
        return values
    }
}
