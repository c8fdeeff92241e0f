/*
 * Answers the app's HTTP calls from a Store instead of a real backend. dispatch serves the
 * four-segment contract-page path as HTML and refuses anything not under mobile-api. Other paths
 * are matched against the route table by path first and method second, so a known path with the
 * wrong verb gets 405 rather than 404. For a route that needs auth, the session is looked up from
 * the bearer token before the handler runs. A session exists only after token has checked the
 * app's Basic credentials and the user's login and stored it. Handlers read and change the Store,
 * and build reports through Reports. Sync routes also require the path's user and client to match
 * the session. Any Fail thrown along the way becomes an error reply with its status.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import java.util.Date

/** The endpoints: what the app's retrofit Api interfaces call, answered from the [store]. */
class Api(private val store: Store) {
    private val reports = Reports(store)

    private val routes = listOf(
        Route("POST", "oauth/token", ::token),
        Route("POST", "refresh", ::refresh),
        Route("POST", "recuperar-senha", ::forgotPassword),

        Route("POST", "$SYNC_INSTALL/user/{idUser}/client/{idClient}/device/{device}", ::install),
        Route("GET", "$SYNC/user/{idUser}/client/{idClient}/device/{device}", ::download),
        Route("POST", "$SYNC/user/{idUser}/client/{idClient}/device/{device}", ::upload),
        Route("POST", "$SYNC/user/{idUser}/client/{idClient}/device/{device}/rain-registrys") { r ->
            Reply.json(save(r, r.json<List<RainRegistry>>(object : TypeToken<List<RainRegistry>>() {}.type), store.rainRegistrys))
        },
        Route("POST", "$SYNC/user/{idUser}/client/{idClient}/device/{device}/disease-registrys") { r ->
            Reply.json(save(r, r.json<List<DiseaseRegistry>>(object : TypeToken<List<DiseaseRegistry>>() {}.type), store.diseaseRegistrys))
        },
        Route("POST", "$SYNC/user/{idUser}/client/{idClient}/device/{device}/prague-registrys") { r ->
            Reply.json(save(r, r.json<List<PragueRegistry>>(object : TypeToken<List<PragueRegistry>>() {}.type), store.pragueRegistrys))
        },
        Route("POST", "$SYNC/user/{idUser}/client/{idClient}/device/{device}/work-route-registrys") { r ->
            Reply.json(save(r, r.json<List<WorkRouteRegistry>>(object : TypeToken<List<WorkRouteRegistry>>() {}.type), store.workRouteRegistrys))
        },

        Route("GET", "mobile/clients/access/user") { r -> Reply.json(combos(user(r).clientIds.mapNotNull { id -> store.clients.find { it.id == id } })) },
        Route("GET", "mobile/clients/state", ::clientsOfState),
        Route("GET", "mobile/clients/file-kml") { r ->
            Reply.json(transfer(client(r).kml?.let { Base64.getEncoder().encodeToString(it.toByteArray(Charsets.UTF_8)) }))
        },
        Route("GET", "mobile/clients/accept-contract/geo-climate/accept") { r -> Reply.json(transfer(!client(r).contractGeoClimateAccepted)) },
        Route("GET", "mobile/clients/accept-contract/geo-climate") { r ->
            client(r).apply { contractGeoClimateAccepted = true; contractGeoClimateDate = Date() }
            Reply.empty()
        },
        Route("GET", "mobile/clients/accept-contract/geo-bio/accept") { r -> Reply.json(transfer(client(r).contractGeoBioAccepted)) },
        Route("GET", "mobile/clients/accept-contract/geo-bio") { r ->
            client(r).apply { contractGeoBioAccepted = true; contractGeoBioDate = Date() }
            Reply.empty()
        },

        Route("GET", "mobile/users/access") { r ->
            Reply.json(store.users.filter { r.session.idClient in it.clientIds }.map { mapOf("id" to it.id, "name" to it.name, "email" to it.email) })
        },
        Route("PUT", "mobile/users/{idUser}/change-password", ::changePassword),
        Route("PUT", "mobile/users/{idUser}/change-password-new", ::changePasswordMaster),
        Route("GET", "mobile/redirect-flow", ::redirect),

        Route("GET", "mobile/pluviometers") { r -> Reply.json(store.pluviometers.filter { it.idClient == r.session.idClient }.map(::res)) },
        Route("POST", "mobile/pluviometers") { r -> savePluviometer(r, null) },
        Route("PUT", "mobile/pluviometers/{id}") { r -> savePluviometer(r, r.pathLong("id")) },

        Route("GET", "mobile/climates/average/today", ::climateToday),
        Route("GET", "mobile/registry-rains/date", ::rainOfDate),

        Route("GET", "mobile/harvests/autocomplete") { Reply.json(store.harvests) },
        Route("GET", "mobile/products/autocomplete") { Reply.json(store.products) },
        Route("GET", "mobile/quality-controls/autocomplete", ::qualityControls),
        Route("GET", "mobile/quality-controls/report/{id}") { r -> Reply.json(reports.qualityControl(r.session, r.pathLong("id")).toDownload()) },
        Route("GET", "mobile/file-geoclimate/autocomplete") { r ->
            Reply.json(reports.news(r.session).map {
                mapOf("id" to it.id, "harvest" to it.harvest, "microRegion" to it.microRegion, "description" to it.description,
                    "flagType" to it.flagType, "dtFile" to it.dtFile)
            })
        },
        Route("GET", "mobile/file-geoclimate/report/{id}") { r -> Reply.json(reports.newsFile(r.session, r.pathLong("id"), r.origin)) },

        Route("GET", "mobile/report/rain/chart/download") { r -> report(r) { a, b -> reports.rainChart(r.session, a, b, null) } },
        Route("GET", "mobile/report/rain/chart/fieldFarm/{idFieldFarm}/download") { r ->
            report(r) { a, b -> reports.rainChart(r.session, a, b, r.pathLong("idFieldFarm")) }
        },
        Route("GET", "mobile/report/rain/chart/average/download") { r -> report(r) { a, b -> reports.rainAverage(r.session, a, b, r.queryLong("idPluviometer")) } },
        Route("GET", "mobile/report/rain/chart/average-month/download") { r ->
            report(r) { a, b -> reports.rainAverageMonth(r.session, a, b, r.queryLong("idPluviometer")) }
        },
        Route("GET", "mobile/report/rain/map/download") { r -> report(r) { a, b -> reports.rainMap(r.session, a, b, r.queryLong("idPluviometer")) } },
        Route("GET", "mobile/report/weather-forecast/chart/download") { r -> report(r) { a, b -> reports.forecast(r.session, a, b, Reports.Forecast.CHART) } },
        Route("GET", "mobile/report/weather-forecast/chart/short/download") { r ->
            report(r, "dtInicio", "dtFim") { a, b -> reports.forecast(r.session, a, b, Reports.Forecast.SHORT) }
        },
        Route("GET", "mobile/report/weather-forecast/map/download") { r -> report(r) { a, b -> reports.forecast(r.session, a, b, Reports.Forecast.MAP) } },
        Route("GET", "mobile/report/weather-forecast/chart/rain/download") { r -> report(r) { a, b -> reports.rainVersusForecast(r.session, a, b) } },
        Route("GET", "mobile/report/disease/chart/download") { r -> report(r) { a, b -> reports.diseases(r.session, a, b, null) } },
        Route("GET", "mobile/report/disease/map/disease/{idDisease}/download") { r ->
            report(r) { a, b -> reports.diseases(r.session, a, b, r.pathLong("idDisease")) }
        },
        Route("GET", "mobile/report/prague/chart/download") { r -> report(r) { a, b -> reports.pragues(r.session, a, b, null) } },
        Route("GET", "mobile/report/prague/map/prague/{idPrague}/download") { r ->
            report(r) { a, b -> reports.pragues(r.session, a, b, r.pathLong("idPrague")) }
        }
    )

    /** Finds the route, checks the bearer token under mobile/, and turns a [Fail] into the app's error body. */
    fun dispatch(r: Req): Reply = try {
        val s = r.segments
        if (s.size == 5 && s.subList(0, 4) == CONTRACT_PAGES && r.method == "GET") {
            page(s[4])
        } else if (s.firstOrNull() != "mobile-api") {
            Reply.error(404, "Recurso não encontrado: ${r.method} /${s.joinToString("/")}")
        } else {
            val rest = s.drop(1)
            val candidates = routes.filter { it.match(rest) != null }
            val route = candidates.find { it.method == r.method }
                ?: throw Fail(if (candidates.isEmpty()) 404 else 405, "Recurso não encontrado: ${r.method} /${s.joinToString("/")}")
            r.path = route.match(rest)!!
            if (route.auth) r.sessionOrNull = bearer(r.authorization)
            route.handler(r)
        }
    } catch (e: Fail) {
        Reply.error(e.status, e.message ?: "Erro")
    }

    // ---- authentication ----

    private fun token(r: Req): Reply {
        checkClientCredentials(r.authorization)
        val f = r.form
        if (f["grant_type"] != "password") throw Fail(400, "grant_type não suportado: ${f["grant_type"]}")
        val user = findUser(f["username"])?.takeIf { it.password == f["password"] } ?: throw Fail(400, BAD_LOGIN)
        val wanted = f["x-client-id"]?.toLongOrNull()
        val idClient = if (wanted != null && wanted in user.clientIds) wanted else user.defaultClientId
        val client = store.clients.find { it.id == idClient } ?: throw Fail(400, "Usuário sem cliente cadastrado")
        val session = Session(newToken(), newToken(), user.id, client.id, user.flagProfile, f["token_firebase"], f["X-Device"], Date())
        store.sessions[session.accessToken] = session
        return Reply.json(tokenBody(session, client))
    }

    /** Declared by the app (AuthAPI.refresh) but never called: swaps a refresh_token for a new access token. */
    private fun refresh(r: Req): Reply {
        val old = store.sessions.values.find { it.refreshToken == r.form["refresh_token"] } ?: throw Fail(400, "refresh_token inválido")
        store.sessions.remove(old.accessToken)
        val session = old.copy(accessToken = newToken(), refreshToken = newToken(), dtIssued = Date())
        store.sessions[session.accessToken] = session
        return Reply.json(tokenBody(session, store.clients.first { it.id == session.idClient }))
    }

    private fun tokenBody(s: Session, client: Client) = mapOf(
        "scope" to "read write", "token_type" to "Bearer", "expires_in" to 43199L, "refresh_token" to s.refreshToken,
        "id_token" to newToken(), "access_token" to s.accessToken, "id_usuario" to s.idUser, "id_cliente" to s.idClient,
        "nome_fazenda" to client.farmName, "flag_perfil" to s.flagProfile
    )

    /** No auth: a known e-mail gets a reset noted (and logged); nothing is mailed and the password stays. */
    private fun forgotPassword(r: Req): Reply {
        val email = r.query["email"]?.trim().orEmpty()
        val user = store.users.find { it.email.equals(email, ignoreCase = true) } ?: throw Fail(400, "E-mail não cadastrado: $email")
        store.passwordResets.add(PasswordReset(user.id, user.email, r.query["codeCompany"], Date()))
        println("[stub] password reset requested for user ${user.id} <${user.email}>")
        return Reply.empty()
    }

    private fun checkClientCredentials(header: String?) {
        val ok = header != null && header.startsWith("Basic ", ignoreCase = true) && try {
            String(Base64.getDecoder().decode(header.substring(6).trim()), Charsets.UTF_8) ==
                "${store.oauthClient.clientId}:${store.oauthClient.clientSecret}"
        } catch (e: IllegalArgumentException) {
            false
        }
        if (!ok) throw Fail(401, "Credenciais do aplicativo inválidas")
    }

    /** The e-mail (any case), or the CPF/CNPJ as digits (dots, dashes and slashes allowed). */
    private fun findUser(username: String?): User? {
        val name = username?.trim() ?: return null
        store.users.find { it.email.equals(name, ignoreCase = true) }?.let { return it }
        if (name.isEmpty() || !name.all { it.isDigit() || it in ".-/" }) return null
        val digits = name.filter { it.isDigit() }.toLongOrNull() ?: return null
        return store.users.find { it.cpfCnpj == digits }
    }

    private fun bearer(header: String?): Session {
        val parts = header?.trim()?.split(Regex("\\s+"), 2)
        if (parts == null || parts.size != 2 || !parts[0].equals("Bearer", ignoreCase = true)) throw Fail(401, BAD_SESSION)
        return store.sessions[parts[1]] ?: throw Fail(401, BAD_SESSION)
    }

    private fun user(r: Req) = store.users.find { it.id == r.session.idUser } ?: throw Fail(401, BAD_SESSION)

    private fun client(r: Req) = store.clients.find { it.id == r.session.idClient } ?: throw Fail(401, BAD_SESSION)

    /** The sync paths carry the user and client; they must be the session's. */
    private fun checkPath(r: Req) {
        if (r.pathLong("idUser") != r.session.idUser || r.pathLong("idClient") != r.session.idClient)
            throw Fail(403, "Usuário ou cliente do caminho não confere com o login")
    }

    // ---- synchronization ----

    private fun install(r: Req): Reply {
        checkPath(r)
        val device = Device(nextId(store.devices.map { it.id }), r.path["device"], r.session.idUser, r.session.idClient, Date())
        store.devices.add(device)
        return Reply.json(mapOf("id" to device.id, "desc" to device.description, "description" to device.description))
    }

    private fun download(r: Req): Reply {
        checkPath(r)
        val u = user(r)
        val c = client(r)
        val id = c.id
        store.devices.find { it.id == r.path["device"]?.toLongOrNull() }?.dtSincronization = Date()
        return Reply.json(mapOf(
            "user" to mapOf("id" to u.id, "name" to u.name, "cpfCnpj" to u.cpfCnpj, "email" to u.email, "password" to u.password),
            "client" to mapOf("id" to c.id, "name" to c.name, "farmName" to c.farmName, "cpfCnpj" to c.cpfCnpj, "email" to c.email,
                "phone" to c.phone, "flagStatus" to c.flagStatus, "idMicroRegion" to c.idMicroRegion),
            "defensiveTypes" to emptyList<Any>(),
            "farmingTypes" to store.farmingTypes.map(::withDesc),
            "stageInfestations" to store.stageInfestations.map(::withDesc),
            "diseases" to store.diseases.map(::res),
            "pragues" to store.pragues.map(::res),
            "fieldFarms" to store.fieldFarms.filter { it.idClient == id }.map(::withDesc),
            "pluviometers" to store.pluviometers.filter { it.idClient == id }.map(::res),
            "diseaseRegistrys" to store.diseaseRegistrys.filter { it.idClient == id }.map(::res),
            "pragueRegistrys" to store.pragueRegistrys.filter { it.idClient == id }.map(::res),
            "rainRegistrys" to store.rainRegistrys.filter { it.idClient == id }.map(::res)
        ))
    }

    private class SyncWeb(val rainRegistrys: List<RainRegistry>?, val diseaseRegistrys: List<DiseaseRegistry>?, val pragueRegistrys: List<PragueRegistry>?)

    private fun upload(r: Req): Reply {
        checkPath(r)
        val web = r.json<SyncWeb>(SyncWeb::class.java)
        return Reply.json(mapOf(
            "rainRegistrys" to save(r, web?.rainRegistrys, store.rainRegistrys),
            "diseaseRegistrys" to save(r, web?.diseaseRegistrys, store.diseaseRegistrys),
            "pragueRegistrys" to save(r, web?.pragueRegistrys, store.pragueRegistrys)
        ))
    }

    /**
     * Stores uploaded records for the session's client: one already known (by server id, or by the
     * same device and local id) is replaced, keeping its id; a new one gets the next id. Each is
     * echoed with id, idDevice and idMobile, which the app needs to mark its row as synced.
     */
    private fun <T : Registry> save(r: Req, items: List<T>?, into: MutableList<T>): List<JsonObject> {
        checkPath(r)
        val device = r.path["device"]?.toLongOrNull()
        return items.orEmpty().map { item ->
            item.idClient = r.session.idClient
            item.idUser = r.session.idUser
            if (item.idDevice == null) item.idDevice = device
            if (item is RainRegistry && item.volume == null) item.volume = BigDecimal.ZERO
            val known = into.indexOfFirst {
                it.idClient == item.idClient && ((item.id != null && it.id == item.id) ||
                    (item.idMobile != null && it.idDevice == item.idDevice && it.idMobile == item.idMobile))
            }
            if (known >= 0) {
                item.id = into[known].id
                into[known] = item
            } else {
                item.id = nextId(into.map { it.id })
                into.add(item)
            }
            res(item)
        }
    }

    // ---- clients, contracts, users ----

    private fun combos(clients: List<Client>) = clients.map { mapOf("id" to it.id, "name" to it.name, "farmName" to it.farmName) }

    /** The clients in the same state (UF) as the session's client that the user may open. */
    private fun clientsOfState(r: Req): Reply {
        val state = client(r).state
        val user = user(r)
        return Reply.json(combos(store.clients.filter { it.state == state && it.id in user.clientIds }))
    }

    private fun page(file: String): Reply {
        val page = store.pages.find { it.file == file } ?: throw Fail(404, "Página não encontrada: $file")
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        return Reply.html(buildString {
            append("<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"UTF-8\">")
            append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>${esc(page.title)}</title></head>")
            append("<body style=\"font-family:sans-serif;margin:16px\"><h2>${esc(page.title)}</h2>")
            page.paragraphs.forEach { append("<p>${esc(it)}</p>") }
            append("</body></html>")
        })
    }

    /** indObrAceiteContrato = 1 while the Geo Clima contract of the session's client is not accepted. */
    private fun redirect(r: Req): Reply {
        val c = client(r)
        val accepted = c.contractGeoClimateAccepted
        return Reply.json(mapOf(
            "indContratoRenovado" to if (accepted) 1 else 0,
            "indObrAceiteContrato" to if (accepted) 0 else 1,
            "mensagemAceite" to if (accepted) null else "O contrato do Geo Clima da ${c.farmName} precisa ser aceito. Deseja ler e aceitar agora?"
        ))
    }

    private class Passwords(val password: String?, val newPassword: String?, val newPasswordConfirm: String?)

    private fun newPassword(p: Passwords?): String {
        val new = p?.newPassword
        if (new.isNullOrBlank()) throw Fail(400, "Informe a nova senha")
        if (new != p.newPasswordConfirm) throw Fail(400, "A nova senha e a confirmação não conferem")
        return new
    }

    private fun changePassword(r: Req): Reply {
        if (r.pathLong("idUser") != r.session.idUser) throw Fail(403, "Só é possível trocar a própria senha")
        val p = r.json<Passwords>(Passwords::class.java)
        val user = user(r)
        if (p?.password != user.password) throw Fail(400, "Senha atual inválida")
        user.password = newPassword(p)
        return Reply.empty()
    }

    /** Master change: only GEO/ADM, for a user of the caller's client (the users/access list). */
    private fun changePasswordMaster(r: Req): Reply {
        if (r.session.flagProfile != "GEO" && r.session.flagProfile != "ADM") throw Fail(403, "Perfil sem permissão para trocar a senha de outro usuário")
        val target = store.users.find { it.id == r.pathLong("idUser") } ?: throw Fail(404, "Usuário não encontrado")
        if (r.session.idClient !in target.clientIds) throw Fail(403, "Usuário de outro cliente")
        target.password = newPassword(r.json<Passwords>(Passwords::class.java))
        return Reply.empty()
    }

    // ---- pluviometers, climate, rain ----

    /** Insert (id null) or update of a pluviometer of the session's client; answers Transfer<PluviometerResource>. */
    private fun savePluviometer(r: Req, id: Long?): Reply {
        val body = r.json<Pluviometer>(Pluviometer::class.java) ?: throw Fail(400, "Pluviômetro não informado")
        if (body.latitude == null || body.longitude == null) throw Fail(400, "Latitude e longitude são obrigatórias")
        val p = if (id == null) {
            Pluviometer(id = nextId(store.pluviometers.map { it.id }), idClient = r.session.idClient, idFieldFarm = body.idFieldFarm)
                .also { store.pluviometers.add(it) }
        } else {
            store.pluviometers.find { it.id == id && it.idClient == r.session.idClient } ?: throw Fail(404, "Pluviômetro não encontrado: $id")
        }
        p.code = body.code
        p.description = body.description
        p.latitude = body.latitude
        p.longitude = body.longitude
        p.indActive = body.indActive ?: 1
        if (body.idFieldFarm != null) p.idFieldFarm = body.idFieldFarm
        return Reply.json(transfer(res(p)))
    }

    /** Min / average / max of today's readings of the client's station (server's local day). */
    private fun climateToday(r: Req): Reply {
        val today = LocalDate.now()
        val readings = store.climateReadings.filter { it.idClient == r.session.idClient && it.dtReading?.localDate() == today }
        fun stats(values: List<BigDecimal?>): List<BigDecimal?> {
            val v = values.filterNotNull()
            if (v.isEmpty()) return listOf(null, null, null)
            val avg = v.fold(BigDecimal.ZERO, BigDecimal::add).divide(BigDecimal(v.size), 2, RoundingMode.HALF_UP)
            return listOf(v.minOrNull(), avg, v.maxOrNull())
        }
        val press = stats(readings.map { it.pressure })
        val humi = stats(readings.map { it.humidity })
        val temp = stats(readings.map { it.temperature })
        return Reply.json(transfer(mapOf(
            "averPressMin" to press[0], "averPressAver" to press[1], "averPessMax" to press[2],
            "averHumiMin" to humi[0], "averHumiAver" to humi[1], "averHumiMax" to humi[2],
            "averTempMin" to temp[0], "averTempAver" to temp[1], "averTempMax" to temp[2]
        )))
    }

    /** Rain volume sums of the day, of its month up to it and of its year up to it (one pluviometer or all). */
    private fun rainOfDate(r: Req): Reply {
        val day = r.queryDate("dtRegistry") ?: throw Fail(400, "Informe a data (dtRegistry=yyyy-MM-dd)")
        val rains = reports.rains(r.session, r.queryLong("idPluviometer"), day.withDayOfYear(1), day)
        fun sum(from: LocalDate) = rains.filter { !it.dtRegistry!!.localDate().isBefore(from) }
            .fold(BigDecimal.ZERO) { acc, x -> acc.add(x.volume ?: BigDecimal.ZERO) }
        return Reply.json(transfer(mapOf("dailyVolume" to sum(day), "monthlyVolume" to sum(day.withDayOfMonth(1)), "annualVolume" to sum(day.withDayOfYear(1)))))
    }

    // ---- quality control ----

    private fun qualityControls(r: Req): Reply {
        val idHarvest = r.queryLong("idHarvest")
        val idProduct = r.queryLong("idProduct")
        return Reply.json(store.qualityControls
            .filter { it.idClient == r.session.idClient && (idHarvest == null || it.idHarvest == idHarvest) && (idProduct == null || it.idProduct == idProduct) }
            .map { q ->
                mapOf("id" to q.id, "harvest" to store.harvests.find { it.id == q.idHarvest }?.description, "lot" to q.lot,
                    "product" to store.products.find { it.id == q.idProduct }?.description, "flagStatus" to q.flagStatus)
            })
    }

    /** A report with its two query dates (both required, end not before start). */
    private fun report(r: Req, startKey: String = "dtStart", endKey: String = "dtEnd", build: (LocalDate, LocalDate) -> Report): Reply {
        val start = r.queryDate(startKey) ?: throw Fail(400, "Informe a data inicial ($startKey=yyyy-MM-dd)")
        val end = r.queryDate(endKey) ?: throw Fail(400, "Informe a data final ($endKey=yyyy-MM-dd)")
        if (end.isBefore(start)) throw Fail(400, "A data final deve ser igual ou posterior à inicial")
        return Reply.json(build(start, end).toDownload())
    }

    // ---- JSON helpers ----

    private fun transfer(content: Any?) = mapOf("content" to content)

    /** A stored record as the app's resource: the server-side keys (idClient, idUser) left out. */
    private fun res(o: Any): JsonObject = gson.toJsonTree(o).asJsonObject.also { j -> INTERNAL.forEach { j.remove(it) } }

    /** For the resources whose description key is not certain: both "desc" and "description". */
    private fun withDesc(o: Any): JsonObject = res(o).also { j -> j.get("description")?.let { j.add("desc", it) } }

    private fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private val random = SecureRandom()

    companion object {
        const val SYNC = "mobile/sincronization"
        const val SYNC_INSTALL = "mobile/sincronization/install"
        const val BAD_LOGIN = "Usuário ou senha inválidos"
        const val BAD_SESSION = "Sessão inválida ou expirada. Faça o login novamente."
        private val INTERNAL = listOf("idClient", "idUser")
        private val CONTRACT_PAGES = listOf("geoodrone-api", "raltaren-static", "resources", "page")
    }
}
