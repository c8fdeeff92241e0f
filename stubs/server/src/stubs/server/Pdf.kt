package stubs.server

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import java.io.ByteArrayOutputStream
import java.text.Normalizer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/** A report as plain text: a title, a few header lines, and the body lines (monospaced, so columns line up). */
class Report(val name: String, val title: String, val header: List<String>, val lines: List<String>) {

    /** fileName "<name>.pdf" (the app needs a dot and no path) and the PDF in standard Base64. */
    fun toDownload(): Map<String, Any?> =
        mapOf("fileName" to "${slug(name)}.pdf", "stringBase64" to Base64.getEncoder().encodeToString(pdf()), "url" to null)

    /** A4 pages, Standard 14 fonts (WinAnsi: Portuguese accents print, other characters become '?'). */
    fun pdf(): ByteArray {
        val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        val plain = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        val mono = PDType1Font(Standard14Fonts.FontName.COURIER)
        val box = PDRectangle.A4
        val margin = 40f
        val width = box.width - 2 * margin
        val out = mutableListOf<Triple<PDFont, Float, String>>()
        wrap(bold, 14f, title, width).forEach { out.add(Triple(bold, 14f, it)) }
        header.forEach { h -> wrap(plain, 10f, h, width).forEach { out.add(Triple(plain, 10f, it)) } }
        out.add(Triple(plain, 10f, ""))
        lines.forEach { l -> wrap(mono, 8.5f, l, width).forEach { out.add(Triple(mono, 8.5f, it)) } }

        // Lay the lines out on pages first, so each page can say "n de total".
        val pages = mutableListOf<MutableList<Pair<Float, Triple<PDFont, Float, String>>>>(mutableListOf())
        var y = box.height - margin
        for (line in out) {
            val step = line.second * 1.35f
            if (y - step < margin + 20) { pages.add(mutableListOf()); y = box.height - margin }
            y -= step
            pages.last().add(y to line)
        }
        return PDDocument().use { doc ->
            pages.forEachIndexed { i, placed ->
                val page = PDPage(box)
                doc.addPage(page)
                PDPageContentStream(doc, page).use { cs ->
                    for ((at, line) in placed) text(cs, line.first, line.second, margin, at, line.third)
                    text(cs, plain, 8f, margin, margin, safe(plain, "Página ${i + 1} de ${pages.size} - servidor de teste (stub), não é o servidor real"))
                }
            }
            ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
        }
    }

    private fun text(cs: PDPageContentStream, font: PDFont, size: Float, x: Float, y: Float, s: String) {
        if (s.isEmpty()) return
        cs.beginText()
        cs.setFont(font, size)
        cs.newLineAtOffset(x, y)
        cs.showText(s)
        cs.endText()
    }

    /** Breaks a line at spaces (or anywhere, for a long word) to fit the width. */
    private fun wrap(font: PDFont, size: Float, line: String, width: Float): List<String> {
        val s = safe(font, line)
        fun fits(t: String) = font.getStringWidth(t) / 1000 * size <= width
        if (fits(s)) return listOf(s)
        val result = mutableListOf<String>()
        var rest = s
        while (rest.isNotEmpty() && !fits(rest)) {
            var cut = rest.length
            while (cut > 1 && !fits(rest.substring(0, cut))) cut--
            val space = rest.lastIndexOf(' ', cut - 1)
            if (space > 0) cut = space
            result.add(rest.substring(0, cut).trimEnd())
            rest = rest.substring(cut).trimStart()
        }
        if (rest.isNotEmpty()) result.add(rest)
        return result
    }

    private fun safe(font: PDFont, s: String): String = s.replace('\t', ' ').map { c ->
        if (c < ' ') ' ' else if (encodable(font, c)) c else '?'
    }.joinToString("")

    private fun encodable(font: PDFont, c: Char): Boolean = try {
        font.encode(c.toString()); true
    } catch (e: IllegalArgumentException) {
        false
    }

    companion object {
        private val DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        private val STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")

        fun day(d: LocalDate): String = d.format(DAY)
        fun period(start: LocalDate, end: LocalDate) = "Período: ${day(start)} a ${day(end)}"
        fun generated() = "Gerado em ${LocalDateTime.now().format(STAMP)}"

        /** "Relatório de Chuva 2024-05-01" → "relatorio-de-chuva-2024-05-01". */
        fun slug(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}"), "").lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "relatorio" }
    }
}
