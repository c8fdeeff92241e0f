/*
 * Records rain readings for every listed pluviometer at once, all on one shared date. onCreate
 * sets up the list and starts findPluviometers, which loads the pluviometers from
 * PluviometerViewModel and, on success, creates the adapter that validate and save later read.
 * save turns each adapter item into a RegistryRainVo with the chosen date and the item's
 * coordinates, then sends the whole list to RainRegistryViewMovel in one call. Because validate
 * returns false while adapter is still null, a save goes through only after the load's observer
 * has run.
 */
package br.com.raltaren.ui.climate.registration

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.raltaren.R
import br.com.raltaren.ui.adapter.RegistryRainAdapter
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialog
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.PluviometerViewModel
import br.com.raltaren.ui.viewmodel.RainRegistryViewMovel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.RegistryRainVo
import kotlinx.android.synthetic.main.activity_registry_rain_list.*

class RegistryRainListActivity : AppCompatActivity() {
    private lateinit var viewModel: RainRegistryViewMovel
    // Supplies the pluviometer list, while viewModel handles saving; both are scoped to this
    // activity.
    private lateinit var viewModelPluviometer: PluviometerViewModel
    // Stays null until findPluviometers gets a successful result, and is never set if the load
    // fails.
    var adapter: RegistryRainAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registry_rain_list)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)


        viewModel = ViewModelProviders.of(this).get(RainRegistryViewMovel::class.java)
        viewModelPluviometer = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)

        registry_rain_pluviometer_list_recycler_view.layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration = DividerItemDecoration(
                registry_rain_pluviometer_list_recycler_view.context, DividerItemDecoration.VERTICAL)
        registry_rain_pluviometer_list_recycler_view.addItemDecoration(dividerItemDecoration)


        // The load is asynchronous, so its observer may run after the date field below has been
        // filled.
        findPluviometers()

        registry_rain_pluviometer_dt_registry_edit_text.onDatePickerDialog(this)

        registry_rain_pluviometer_dt_registry_edit_text.setText(DateUtils.format(DateUtils.now(), "dd/MM/yyyy"))

        registry_rain_pluviometer_button.setOnClickListener {
            hideKeyboard()
            save()
        }
    }


    private fun findPluviometers() {
        showProgress()
        viewModelPluviometer.findComboPluviometerRegistryRain()
                .observe(this, Observer {
                    hideProgress()
                    if (it.sucess) {
                        val list = it.content
                        adapter = RegistryRainAdapter(list!!, this)
                        registry_rain_pluviometer_list_recycler_view.adapter = adapter
                        // A cache size equal to the item count keeps every row's view cached
                        // off-screen instead of rebinding it on scroll.
                        registry_rain_pluviometer_list_recycler_view.setItemViewCacheSize(list.size)
                        adapter?.onItemClick = { comboDisease_ ->
                        }
                    } else {
                        makeToast(it.messenger!!)
                    }
                })

    }


    private fun save() {
        if (validate()) {
            showProgress()
            // Parsed once and shared by every VO, so all readings in one save carry the same date.
            val dtRegistry = DateUtils.getFormatValidView(registry_rain_pluviometer_dt_registry_edit_text.text.toString())
            val voList = ArrayList<RegistryRainVo>()
            // Reads the items the adapter holds at click time, so each volume is the value stored
            // in its item then.
            adapter?.items?.forEach {
                // With validate() rejecting null volumes and a list not yet loaded, every item
                // reaching here has one.
                if (it.volume != null) {
                    val vo = RegistryRainVo()
                    vo.idPluviometer = it.idPluviometer
                    vo.volume = it.volume?.toDouble()
                    // This screen takes no per-pluviometer note, so every VO is sent with note set
                    // to null.
                    vo.note = null
                    vo.dtRegistry = dtRegistry
                    vo.latitude = it.latitude
                    vo.longitude = it.longitude
                    voList.add(vo)
                }
            }

            // Sends all readings in a single call, unlike RegistryRainActivity, which passes one
            // VO to saveRegistryRain.
            viewModel.saveRegistryRain(voList)
                    .observe(this, Observer {
                        hideProgress()
                        if (it.sucess) {
                            makeToast(getString(R.string.msg_sucess))
                            onBackPressed()
                            // Sets the same preference flag as the single-reading screen after a
                            // successful save.
                            PreferencesUtils.putBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, true)
                        } else {
                            makeToast(it.messenger!!)
                        }
                    })
        }
    }

    // Checks the date, then whether the list has loaded, then each item's volume, and returns
    // false at the first failure. An unloaded list fails with no message shown. An empty loaded
    // list passes every check, and save then sends an empty list.
    fun validate(): Boolean {
        registry_rain_pluviometer_dt_registry_edit_text.error = null
        registry_rain_pluviometer_dt_registry_edit_text.error = null


        if (registry_rain_pluviometer_dt_registry_edit_text.text.toString().isEmpty()) {
            registry_rain_pluviometer_dt_registry_edit_text.error = getString(R.string.msg_required_dt_registry)
            return false
        } else if (!DateUtils.isFormatValidView(registry_rain_pluviometer_dt_registry_edit_text.text.toString())) {
            registry_rain_pluviometer_dt_registry_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        // Nothing is saved before the pluviometer list has loaded.
        if (adapter == null) return false

        adapter?.items?.forEach {
            // Only the first pluviometer without a volume is reported: the toast shows the
            // required-volume text followed by that item's description.
            if (it.volume == null) {
                makeToast("${getString(R.string.msg_required_volume_to_pluviometer)} ${it.description}")
                // Because forEach is inline, this return leaves validate itself, not just the
                // lambda, so later items are not checked.
                return false
            }
        }


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        when (id) {
            android.R.id.home -> {
                // Navigates to the parent activity and returns true so the Up item counts as
                // handled.
                NavUtils.navigateUpFromSameTask(this)
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }
}
