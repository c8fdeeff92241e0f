/*
 * Walks the news list opened from the main menu grid: five rows load, the search action filters
 * them, and tapping a match opens either a downloaded PDF or a web page. Storage permissions are
 * granted first because the PDF is saved under the public Downloads folder. The test then checks
 * the file's name prefix and that its first four bytes are the PDF header.
 */
package br.com.raltaren.ui.main

import android.Manifest
import android.os.Environment
import android.view.View
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

class NewsTest : ServerTest() {

    @Test
    fun newsListSearchAndFileAndPageOpened() {
        application.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = loginToMainMenu()
        tapEntry(main, R.id.main_grid_view, R.drawable.ic_news)
        val news = start(awaitStarted(NewsGeoclimaActivity::class.java))
        val list = news.findViewById<RecyclerView>(R.id.news_raltaren_list_recycler_view)
        awaitRows(list, 5)

        // The action bar builds the options menu on its next frame.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val icon = news.findViewById<ActionMenuItemView>(R.id.action_search)
        icon.performClick()
        val search = icon.itemData.actionView as SearchView
        // The first row has no description; the row reused for the match shows its description.
        search.setQuery("trimestre", false)
        awaitRows(list, 1)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.layout_description).visibility)
        tapRow(list, 0)

        val viewer = awaitStarted(PdfViewActivity::class.java)
        // The viewer receives the saved file's path in the "assets" extra.
        val file = File(viewer.getStringExtra("assets")!!)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.parentFile)
        assertTrue(file.name.startsWith("geoclima-3-"))
        // copyOf(4) keeps only the first four bytes, and a PDF file begins with "%PDF".
        assertEquals("%PDF", String(file.readBytes().copyOf(4)))

        // A second query matches the entry that links to a page. That entry opens in
        // WebViewActivity with a URL under the server's static pages path.
        search.setQuery("página", false)
        awaitRows(list, 1)
        tapRow(list, 0)
        val page = awaitStarted(WebViewActivity::class.java)
        assertEquals("http://127.0.0.1:${server.port}/geoodrone-api/raltaren-static/resources/page/boletim_chuvas_semana.html", page.getStringExtra("URL"))
    }
}
