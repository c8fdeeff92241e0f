/*
 * Lists the local diseases in a searchable list. onCreate wires the recycler and the search
 * watcher, reads the optional farming type, then observes findComboDiseases. Each emission builds
 * a new adapter over its content, which the search text then filters. A tap returns the disease
 * through selectDisease and closes the screen. Unlike the client list, this screen shows no
 * progress and checks no success flag.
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
import br.com.raltaren.ui.adapter.DiseaseAdapter
import br.com.raltaren.ui.viewmodel.DiseaseViewModel
import br.com.raltaren.vo.ComboDisease
import kotlinx.android.synthetic.main.activity_disease_consult.*

/**
 * Picks a disease from the local table, only those of the farming type passed under
 * PARAM_ID_FARMING_TYPE when there is one. The tapped disease goes back under PARAM_DISEASE with
 * RESULT_OK.
 */
class DiseaseConsultActivity : AppCompatActivity() {

    private lateinit var viewModel: DiseaseViewModel
    // Null until the first emission, so text typed before the list arrives filters nothing.
    private var adapter: DiseaseAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disease_consult)

        viewModel = ViewModelProviders.of(this).get(DiseaseViewModel::class.java)

        disease_consult_list_recycler_view.layoutManager = LinearLayoutManager(this)
        disease_consult_list_recycler_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        disease_consult_search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The extra is optional; without it every disease is listed.
        val idFarmingType: Long? = if (intent.hasExtra(ConstantsUI.PARAM_ID_FARMING_TYPE)) {
            // hasExtra is checked first so that an absent id becomes null rather than the default
            // 0.
            intent.getLongExtra(ConstantsUI.PARAM_ID_FARMING_TYPE, 0)
        } else null

        viewModel.findComboDiseases(idFarmingType).observe(this, Observer {
            // content is forced with !!, so an emission with null content throws. A new emission
            // replaces the adapter, which drops any filter applied to the old one.
            adapter = DiseaseAdapter(it.content!!, this)
            disease_consult_list_recycler_view.adapter = adapter
            adapter?.onItemClick = { disease -> selectDisease(disease) }
        })
    }

    private fun selectDisease(disease: ComboDisease) {
        // putExtra only compiles here because ComboDisease is Serializable or Parcelable.
        setResult(Activity.RESULT_OK, Intent().putExtra(ConstantsUI.PARAM_DISEASE, disease))
        finish()
    }
}
