package stubs.server

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/** The PDF reports: each lists the stored records of the session's client that match the request. */
class Reports(private val store: Store) {

    enum class Forecast(val title: String) {
        CHART("Previsão do tempo"), SHORT("Previsão do tempo - curto prazo"), MAP("Mapa de previsão do tempo")
    }

    // ---- rain ----

    /** The client's rain records from [from] to [to], of one pluviometer (must be the client's) or all. */
    fun rains(s: Session, idPluviometer: Long?, from: LocalDate, to: LocalDate): List<RainRegistry> {
        val only = idPluviometer?.let { pluviometer(s, it) }
        return store.rainRegistrys
            .filter { it.idClient == s.idClient && (only == null || it.idPluviometer == only.id) && inPeriod(it.dtRegistry, from, to) }
            .sortedWith(compareBy<RainRegistry>({ it.dtRegistry }, { pluviometerLabel(it.idPluviometer) }))
    }

    fun rainChart(s: Session, from: LocalDate, to: LocalDate, idFieldFarm: Long?): Report {
        val field = idFieldFarm?.let { id ->
            store.fieldFarms.find { it.id == id && it.idClient == s.idClient } ?: throw Fail(404, "Talhão não encontrado: $id")
        }
        val pluvs = store.pluviometers.filter { it.idClient == s.idClient && (field == null || it.idFieldFarm == field.id) }
        val rains = rains(s, null, from, to).filter { r -> pluvs.any { it.id == r.idPluviometer } }
        val lines = mutableListOf("Total por pluviômetro", row(36 to "Pluviômetro", -12 to "Total (mm)", -12 to "Registros"))
        for (p in pluvs) {
            val mine = rains.filter { it.idPluviometer == p.id }
            if (mine.isNotEmpty() || p.indActive == 1) lines.add(row(36 to label(p), -12 to num(total(mine)), -12 to "${mine.size}"))
        }
        lines += listOf("", "Total no período: ${num(total(rains))} mm", "") + rainTable(rains)
        val suffix = field?.let { " - talhão ${it.code} ${it.description}" } ?: ""
        return report(s, "relatorio-chuva${field?.let { "-talhao-${it.code}" } ?: ""}-$from-$to", "Relatório de chuva$suffix", from, to, lines)
    }

    fun rainAverage(s: Session, from: LocalDate, to: LocalDate, idPluviometer: Long?): Report {
        val rains = rains(s, idPluviometer, from, to)
        val days = ChronoUnit.DAYS.between(from, to) + 1
        val lines = mutableListOf("Dias no período: $days", "",
            row(30 to "Pluviômetro", -11 to "Total (mm)", -10 to "Dias chuva", -13 to "Média/dia", -15 to "Média/dia chuva"))
        for (p in scope(s, idPluviometer, rains)) {
            val mine = rains.filter { it.idPluviometer == p.id }
            val rainyDays = mine.mapNotNull { it.dtRegistry?.localDate() }.distinct().size
            lines.add(row(30 to label(p), -11 to num(total(mine)), -10 to "$rainyDays", -13 to num(total(mine).divide(BigDecimal(days), 2, RoundingMode.HALF_UP), 2),
                -15 to if (rainyDays == 0) "-" else num(total(mine).divide(BigDecimal(rainyDays), 2, RoundingMode.HALF_UP), 2)))
        }
        lines += listOf("") + rainTable(rains)
        return report(s, "media-chuva-$from-$to", "Média de chuva${ofPluviometer(s, idPluviometer)}", from, to, lines)
    }

    fun rainAverageMonth(s: Session, from: LocalDate, to: LocalDate, idPluviometer: Long?): Report {
        val rains = rains(s, idPluviometer, from, to)
        val pluvs = scope(s, idPluviometer, rains)
        val lines = mutableListOf(row(9 to "Mês", 30 to "Pluviômetro", -11 to "Total (mm)", -10 to "Dias chuva"))
        var month = YearMonth.from(from)
        while (!month.isAfter(YearMonth.from(to))) {
            val ofMonth = rains.filter { YearMonth.from(it.dtRegistry!!.localDate()) == month }
            for (p in pluvs) {
                val mine = ofMonth.filter { it.idPluviometer == p.id }
                lines.add(row(9 to month.format(MONTH), 30 to label(p), -11 to num(total(mine)), -10 to "${mine.mapNotNull { it.dtRegistry?.localDate() }.distinct().size}"))
            }
            val average = if (pluvs.isEmpty()) BigDecimal.ZERO else total(ofMonth).divide(BigDecimal(pluvs.size), 2, RoundingMode.HALF_UP)
            lines.add(row(9 to month.format(MONTH), 30 to "Média dos pluviômetros", -11 to num(average, 2)))
            month = month.plusMonths(1)
        }
        lines += listOf("") + rainTable(rains)
        return report(s, "media-mensal-chuva-$from-$to", "Média mensal de chuva${ofPluviometer(s, idPluviometer)}", from, to, lines)
    }

    fun rainMap(s: Session, from: LocalDate, to: LocalDate, idPluviometer: Long?): Report {
        val rains = rains(s, idPluviometer, from, to)
        val lines = mutableListOf(row(30 to "Pluviômetro", -11 to "Latitude", -11 to "Longitude", -11 to "Total (mm)", 8 to " Situação"))
        for (p in scope(s, idPluviometer, rains)) {
            lines.add(row(30 to label(p), -11 to coord(p.latitude), -11 to coord(p.longitude), -11 to num(total(rains.filter { it.idPluviometer == p.id })),
                8 to if (p.indActive == 1) " ativo" else " inativo"))
        }
        lines += listOf("", "Registros com posição") + rains.map {
            row(11 to day(it.dtRegistry), 30 to pluviometerLabel(it.idPluviometer), -9 to num(it.volume), -11 to coord(it.latitude), -11 to coord(it.longitude))
        }.ifEmpty { listOf("Nenhum registro de chuva no período.") }
        return report(s, "mapa-chuva-$from-$to", "Mapa de chuva${ofPluviometer(s, idPluviometer)}", from, to, lines)
    }

    // ---- weather forecast ----

    fun forecast(s: Session, from: LocalDate, to: LocalDate, kind: Forecast): Report {
        val days = forecasts(s, from, to)
        val lines = mutableListOf<String>()
        if (kind == Forecast.MAP) {
            val pluvs = store.pluviometers.filter { it.idClient == s.idClient && it.latitude != null && it.longitude != null }
            if (pluvs.isNotEmpty()) {
                lines += "Local: ${coord(pluvs.map { it.latitude!! }.average())}, ${coord(pluvs.map { it.longitude!! }.average())} (centro dos pluviômetros)"
                lines += ""
            }
        }
        lines += row(11 to "Data", -7 to "Mín °C", -7 to "Máx °C", -7 to "Umid %", -9 to "Chuva mm", -7 to "Prob %", 30 to "  Resumo")
        lines += days.map {
            row(11 to day(it.dtForecast), -7 to num(it.tempMin), -7 to num(it.tempMax), -7 to num(it.humidity, 0), -9 to num(it.rainVolume),
                -7 to (it.rainProbability?.toString() ?: "-"), 30 to "  ${it.summary ?: ""}")
        }.ifEmpty { listOf("Nenhuma previsão no período.") }
        lines += listOf("", "Chuva prevista no período: ${num(days.fold(BigDecimal.ZERO) { a, f -> a.add(f.rainVolume ?: BigDecimal.ZERO) })} mm")
        return report(s, "${Report.slug(kind.title)}-$from-$to", kind.title, from, to, lines)
    }

    /** Per day: the observed rain (average of the pluviometers that reported) against the forecast. */
    fun rainVersusForecast(s: Session, from: LocalDate, to: LocalDate): Report {
        val rains = rains(s, null, from, to)
        val forecasts = forecasts(s, from, to)
        val lines = mutableListOf(row(11 to "Data", -16 to "Observada (mm)", -15 to "Prevista (mm)", -13 to "Diferença"))
        var day = from
        var observedTotal = BigDecimal.ZERO
        var forecastTotal = BigDecimal.ZERO
        while (!day.isAfter(to)) {
            val ofDay = rains.filter { it.dtRegistry!!.localDate() == day }
            val reporting = ofDay.map { it.idPluviometer }.distinct().size
            val observed = if (reporting == 0) null else total(ofDay).divide(BigDecimal(reporting), 2, RoundingMode.HALF_UP)
            val forecast = forecasts.filter { it.dtForecast!!.localDate() == day }.mapNotNull { it.rainVolume }.firstOrNull()
            if (observed != null || forecast != null) {
                lines.add(row(11 to Report.day(day), -16 to num(observed), -15 to num(forecast),
                    -13 to if (observed != null && forecast != null) num(observed.subtract(forecast)) else "-"))
                observedTotal = observedTotal.add(observed ?: BigDecimal.ZERO)
                forecastTotal = forecastTotal.add(forecast ?: BigDecimal.ZERO)
            }
            day = day.plusDays(1)
        }
        if (lines.size == 1) lines.add("Nenhuma chuva registrada ou prevista no período.")
        lines += listOf("", "Total observado: ${num(observedTotal)} mm   Total previsto: ${num(forecastTotal)} mm")
        return report(s, "chuva-x-previsao-$from-$to", "Chuva observada x prevista", from, to, lines)
    }

    // ---- diseases and pests ----

    private class Occurrence(val date: Date?, val idItem: Long?, val idFieldFarm: Long?, val quantity: Long?, val latitude: Double?, val longitude: Double?, val note: String?)

    fun diseases(s: Session, from: LocalDate, to: LocalDate, idDisease: Long?): Report {
        val names = store.diseases.associate { it.id to (it.description ?: "#${it.id}") }
        val items = store.diseaseRegistrys.filter { it.idClient == s.idClient }
            .map { Occurrence(it.dtRegistry, it.idDisease, it.idFieldFarm, it.quantity, it.latitude, it.longitude, it.note) }
        return occurrences(s, from, to, idDisease, names, items, "doença", "doencas", "Ocorrências de doenças")
    }

    fun pragues(s: Session, from: LocalDate, to: LocalDate, idPrague: Long?): Report {
        val names = store.pragues.associate { it.id to (it.description ?: "#${it.id}") }
        val items = store.pragueRegistrys.filter { it.idClient == s.idClient }
            .map { Occurrence(it.dtRegistry, it.idPrague, it.idFieldFarm, it.quantity, it.latitude, it.longitude, it.note) }
        return occurrences(s, from, to, idPrague, names, items, "praga", "pragas", "Ocorrências de pragas")
    }

    /** Without [id]: the chart report (totals per item, then the records); with it: the map report of that item. */
    private fun occurrences(s: Session, from: LocalDate, to: LocalDate, id: Long?, names: Map<Long, String>, all: List<Occurrence>,
                            kind: String, kindSlug: String, chartTitle: String): Report {
        if (id != null && id !in names) throw Fail(404, "${kind.replaceFirstChar { it.uppercase() }} não encontrada: $id")
        val items = all.filter { inPeriod(it.date, from, to) && (id == null || it.idItem == id) }.sortedBy { it.date }
        val lines = mutableListOf<String>()
        if (id == null) {
            lines += row(34 to kind.replaceFirstChar { it.uppercase() }, -12 to "Registros", -12 to "Quantidade")
            items.groupBy { it.idItem }.forEach { (item, list) ->
                lines += row(34 to (names[item] ?: "#$item"), -12 to "${list.size}", -12 to "${list.sumOf { it.quantity ?: 0L }}")
            }
            lines += ""
        }
        lines += row(11 to "Data", 26 to kind.replaceFirstChar { it.uppercase() }, 14 to "Talhão", -6 to "Qtd", -11 to "Latitude", -11 to "Longitude", 20 to "  Observação")
        lines += items.map {
            row(11 to day(it.date), 26 to (names[it.idItem] ?: "#${it.idItem}"), 14 to fieldLabel(it.idFieldFarm), -6 to "${it.quantity ?: 0}",
                -11 to coord(it.latitude), -11 to coord(it.longitude), 20 to "  ${it.note ?: ""}")
        }.ifEmpty { listOf("Nenhuma ocorrência no período.") }
        lines += listOf("", "Total: ${items.size} registro(s), quantidade ${items.sumOf { it.quantity ?: 0L }}")
        return if (id == null) report(s, "ocorrencias-$kindSlug-$from-$to", chartTitle, from, to, lines)
        else report(s, "mapa-$kindSlug-$id-$from-$to", "Mapa de ocorrência - $kind ${names[id]}", from, to, lines)
    }

    // ---- quality control and news ----

    fun qualityControl(s: Session, id: Long): Report {
        val q = store.qualityControls.find { it.id == id && it.idClient == s.idClient } ?: throw Fail(404, "Lote não encontrado: $id")
        val header = listOf(client(s),
            "Safra: ${store.harvests.find { it.id == q.idHarvest }?.description ?: "-"}   Produto: ${store.products.find { it.id == q.idProduct }?.description ?: "-"}",
            "Data da análise: ${day(q.dtAnalysis)}   Situação: ${if (q.flagStatus == "A") "Aprovado" else "Reprovado"}", Report.generated())
        val lines = listOf(row(30 to "Análise", -12 to "Resultado", 20 to "  Limite")) +
            q.analyses.map { row(30 to it.name, -12 to "${num(it.value, 2)} ${it.unit ?: ""}".trim(), 20 to "  ${it.limit ?: ""}") }
                .ifEmpty { listOf("Nenhuma análise registrada.") }
        return Report("controle-qualidade-lote-${q.lot ?: q.id}", "Controle de qualidade - lote ${q.lot ?: q.id}", header, lines)
    }

    /** The news files of the client's microregion, and those for every region. */
    fun news(s: Session): List<NewsFile> {
        val region = store.clients.find { it.id == s.idClient }?.idMicroRegion
        return store.newsFiles.filter { it.idMicroRegion == null || it.idMicroRegion == region }.sortedByDescending { it.dtFile }
    }

    /** The news file's PDF, or its url resolved against [origin] with no file. */
    fun newsFile(s: Session, id: Long, origin: URI): Map<String, Any?> {
        val n = news(s).find { it.id == id } ?: throw Fail(404, "Arquivo não encontrado: $id")
        n.url?.let { return mapOf("url" to origin.resolve(it).toString()) }
        val header = listOfNotNull(n.description, "Safra: ${n.harvest ?: "-"}   Região: ${n.microRegion ?: "todas"}   Data: ${day(n.dtFile)}")
        return Report("geoclima-${n.id}-${n.description ?: ""}", n.title ?: n.description ?: "Boletim Geoclima", header, n.lines).toDownload()
    }

    // ---- helpers ----

    private fun report(s: Session, name: String, title: String, from: LocalDate, to: LocalDate, lines: List<String>) =
        Report(name, title, listOf(client(s), Report.period(from, to), Report.generated()), lines)

    private fun client(s: Session) = store.clients.find { it.id == s.idClient }?.let { "Cliente: ${it.farmName} - ${it.name}" } ?: ""

    private fun forecasts(s: Session, from: LocalDate, to: LocalDate) =
        store.weatherForecasts.filter { it.idClient == s.idClient && inPeriod(it.dtForecast, from, to) }.sortedBy { it.dtForecast }

    private fun pluviometer(s: Session, id: Long) =
        store.pluviometers.find { it.id == id && it.idClient == s.idClient } ?: throw Fail(404, "Pluviômetro não encontrado: $id")

    /** The pluviometers a report covers: the one asked for, else the active ones and any with records. */
    private fun scope(s: Session, idPluviometer: Long?, rains: List<RainRegistry>) =
        if (idPluviometer != null) listOf(pluviometer(s, idPluviometer))
        else store.pluviometers.filter { p -> p.idClient == s.idClient && (p.indActive == 1 || rains.any { it.idPluviometer == p.id }) }

    private fun ofPluviometer(s: Session, id: Long?) = id?.let { " - pluviômetro ${label(pluviometer(s, it))}" } ?: ""

    private fun rainTable(rains: List<RainRegistry>): List<String> =
        listOf("Registros", row(11 to "Data", 30 to "Pluviômetro", -11 to "Volume (mm)", 30 to "  Observação")) +
            rains.map { row(11 to day(it.dtRegistry), 30 to pluviometerLabel(it.idPluviometer), -11 to num(it.volume), 30 to "  ${it.note ?: ""}") }
                .ifEmpty { listOf("Nenhum registro de chuva no período.") }

    private fun label(p: Pluviometer) = "${p.code ?: "-"} ${p.description ?: ""}".trim()

    private fun pluviometerLabel(id: Long?) = store.pluviometers.find { it.id == id }?.let(::label) ?: "#$id"

    private fun fieldLabel(id: Long?) = id?.let { store.fieldFarms.find { f -> f.id == it }?.code ?: "#$it" } ?: "-"

    private fun total(rains: List<RainRegistry>): BigDecimal = rains.fold(BigDecimal.ZERO) { a, r -> a.add(r.volume ?: BigDecimal.ZERO) }

    private fun inPeriod(date: Date?, from: LocalDate, to: LocalDate) = date?.localDate()?.let { !it.isBefore(from) && !it.isAfter(to) } == true

    /** Fixed-width columns (a negative width right-aligns); only the last column may run longer. */
    private fun row(vararg cols: Pair<Int, String>) = cols.withIndex().joinToString(" ") { (i, col) ->
        val (w, t) = col
        val cut = if (i < cols.size - 1 && t.length > Math.abs(w)) t.substring(0, Math.abs(w)) else t
        if (w < 0) cut.padStart(-w) else cut.padEnd(w)
    }.trimEnd()

    private fun num(v: BigDecimal?, scale: Int = 1) = v?.setScale(scale, RoundingMode.HALF_UP)?.toPlainString()?.replace('.', ',') ?: "-"

    private fun coord(v: Double?) = v?.let { String.format(Locale.ROOT, "%.5f", it) } ?: "-"

    private fun day(d: Date?) = d?.let { Report.day(it.localDate()) } ?: "-"

    companion object {
        private val MONTH = DateTimeFormatter.ofPattern("MM/yyyy")
    }
}
