/*
 * Lists news items loaded from a remote source, lets the user filter them from the action bar
 * search, and downloads a report for a tapped item. onCreate marks the window secure, asks for
 * storage permissions, prepares the RecyclerView and starts observing the view model's allRemote
 * data. Each successful emission builds a new NewsRaltarenAdapter whose item clicks go to
 * reportNewsRaltaren. The search box filters through that adapter, so a query typed before the
 * data arrives has no effect. Denying storage access closes the screen.
 */
package br.com.raltaren.ui.main

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.NewsRaltarenAdapter
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.NewsRaltarenViewModel
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.ComboNewsRaltaren

class NewsGeoclimaActivity : AppCompatActivity(), BackButtonInterface {
    private lateinit var viewModel: NewsRaltarenViewModel
    /**
     * Null until the first successful load; the search listener and the click wiring reach it only
     * through safe calls.
     */
    var adapter: NewsRaltarenAdapter? = null
    private var NewsRaltarenVo: ComboNewsRaltaren? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_geoclima)

        viewModel = ViewModelProviders.of(this).get(NewsRaltarenViewModel::class.java)

        this.init()

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        this.setupPermissions()

        // The layout manager and divider are set before loading starts, so the adapter can be
        // attached as soon as data arrives.
        findViewById<RecyclerView>(R.id.news_raltaren_list_recycler_view).layoutManager = LinearLayoutManager(this)

        val itemDecor = DividerItemDecoration(findViewById<RecyclerView>(R.id.news_raltaren_list_recycler_view).context, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.news_raltaren_list_recycler_view).addItemDecoration(itemDecor)

        this.findNewsGeodrones()
    }

    fun init() {
        this.findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() {
        this.onBackPressed()
    }

    private fun findNewsGeodrones() {
        showProgress()
        // With this activity as the lifecycle owner, results arrive only while it is active. The
        // progress indicator is hidden on every emission. A success is expected to carry non-null
        // content and a failure a non-null message; either one missing would throw.
        viewModel.allRemote.observe(this, androidx.lifecycle.Observer {
            hideProgress()
            if (it.sucess) {
                // Each emission replaces the adapter, so an active search filter is not carried
                // over to the new list.
                adapter = NewsRaltarenAdapter(it.content!!, this)
                findViewById<RecyclerView>(R.id.news_raltaren_list_recycler_view).adapter = adapter
                adapter?.onItemClick = { it ->
                    this.reportNewsRaltaren(it)
                }
            } else {
                makeToast(it.messenger!!)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_search, menu)

        // Change the color of SearchView icon
        menu.findItem(R.id.action_search).icon?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(this, android.R.color.white))
        }

        this.createFilter(menu)

        return true
    }

    /**
     * Binds the action bar SearchView to this activity's searchable configuration and lets it take
     * the full width.
     */
    private fun createFilter(menu: Menu) {
        val searchManager =  getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val searchItem: MenuItem = menu.findItem(R.id.action_search)

        val searchView = searchItem.actionView as SearchView

        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.maxWidth = Int.MAX_VALUE

        // Filtering runs on every change of the text. Returning false from submit leaves the
        // submission to the SearchView's default handling.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                adapter?.filter?.filter(query)
                // filter recycler view as the query changes
                return false
            }
        })
    }

    /**
     * Fetches the report for the item's id and hands its content to ReportUtils for download. A
     * null item or id does nothing and shows no progress. The progress indicator is hidden after
     * either outcome.
     */
    internal fun reportNewsRaltaren(news: ComboNewsRaltaren?) {
        if (news != null && news.id != null) {
            showProgress()
            viewModel.reportNewsRaltaren(news.id!!).observe(this) {
                if (it.sucess) {
                    ReportUtils().iniciarDownload(this, it.content!!, true)
                } else {
                    makeToast(it.messenger!!)
                }
                hideProgress()
            }
        }
    }

    private fun setupPermissions() {
        val permissionWriteExternal = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionReadExternal = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        // Both permissions are requested together when either one is missing.
        if ((permissionWriteExternal != PackageManager.PERMISSION_GRANTED) || (permissionReadExternal != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_NEWS_CLIMATE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_NEWS_CLIMATE -> {
                // Only the first result, the write permission as ordered in the request, is
                // checked. A denial or an empty result closes the screen.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                    this.onBackPressed()
                }
            }
        }
    }
}
