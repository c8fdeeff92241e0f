/*
 * Lists the local pluviometers in a searchable list with no filter argument. onCreate wires the
 * recycler and the search watcher, then observes findPluviometers. Each emission builds a new
 * adapter over its content, which the search text filters. A tap returns the pluviometer through
 * selectPluviometer and closes the screen. The screen shows no progress and does not check a
 * success flag.
 */
package br.com.raltaren.ui.consult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.PluviometerAdapter
import br.com.raltaren.ui.viewmodel.PluviometerViewModel
import br.com.raltaren.vo.ComboPluviometer
import kotlinx.android.synthetic.main.activity_pluviometer_consult.*

/**
 * Picks a pluviometer from the local table. The tapped pluviometer goes back under
 * PARAM_PLUVIOMETER with RESULT_OK.
 */
class PluviometerConsultActivity : AppCompatActivity() {

    private lateinit var viewModel: PluviometerViewModel
    // Null until the first emission, so onTextChanged skips filtering until then.
    private var adapter: PluviometerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pluviometer_consult)

        viewModel = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)

        pluviometer_consult_list_recycler_view.layoutManager = LinearLayoutManager(this)
        pluviometer_consult_list_recycler_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        pluviometer_consult_search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The filter runs on the adapter's own Filter, so the shown rows change when that
                // filter publishes its results.
                adapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The list is read synchronously, so the value is already set when observing starts.
        viewModel.findPluviometers().observe(this, Observer {
            // content is forced with !!, so an emission with null content throws. Each emission
            // replaces the adapter and its click handler.
            adapter = PluviometerAdapter(it.content!!, this)
            pluviometer_consult_list_recycler_view.adapter = adapter
            adapter?.onItemClick = { pluviometer -> selectPluviometer(pluviometer) }
        })
    }

    private fun selectPluviometer(pluviometer: ComboPluviometer) {
        // putExtra only compiles here because ComboPluviometer is Serializable or Parcelable.
        setResult(Activity.RESULT_OK, Intent().putExtra(ConstantsUI.PARAM_PLUVIOMETER, pluviometer))
        finish()
    }
}
