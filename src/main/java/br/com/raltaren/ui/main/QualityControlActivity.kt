/*
 * Shows remotely loaded quality-control records that can be filtered by a harvest and a product
 * picked from two auto-complete fields, and downloads a report for a tapped record. onCreate gets
 * the three view models, starts loading harvest and product suggestions, sets up the list and
 * loads it with no filter. Picking a suggestion stores it in comboHarvest or comboProduct and
 * reloads the list with both current filters. Tapping a row stores it in qualityControlVo and
 * calls report, which fetches the report by id and passes its content to ReportUtils. Storage
 * permissions are requested at start-up.
 */
package br.com.raltaren.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.QualityControlAdapter
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.HarvestViewModel
import br.com.raltaren.ui.viewmodel.ProductViewModel
import br.com.raltaren.ui.viewmodel.QualityControlViewModel
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.ComboHarvest
import br.com.raltaren.vo.ComboProduct
import br.com.raltaren.vo.QualityControlVo
import kotlinx.android.synthetic.main.activity_quality_control.*

class QualityControlActivity : AppCompatActivity() {

    private lateinit var productViewModel: ProductViewModel
    private lateinit var harvestViewModel: HarvestViewModel
    private lateinit var viewModel: QualityControlViewModel
    // Current product filter. It stays null until a suggestion is picked, and while null no
    // product id is sent to getAllRemote.
    private var comboProduct : ComboProduct? = null
    // Current harvest filter, used the same way as comboProduct.
    private var comboHarvest : ComboHarvest? = null
    // Replaced by a new instance on every successful list load, and its onItemClick is set again
    // each time.
    var adapter : QualityControlAdapter? = null
    // Row last tapped. report reads it, so it must be set before report is called.
    private var qualityControlVo : QualityControlVo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_control)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setHomeButtonEnabled(true);
        this.productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        this.harvestViewModel = ViewModelProviders.of(this).get(HarvestViewModel::class.java)
        this.viewModel = ViewModelProviders.of(this).get(QualityControlViewModel::class.java)
        // These calls only register observers, so the two suggestion loads and the list load do
        // not wait for each other.
        this.findHarvests()
        this.findProducts()
        // The layout manager and divider are set once here, while findQualityControls only swaps
        // the adapter.
        this.quality_control_list_recycler_view.layoutManager = LinearLayoutManager(this)
        this.quality_control_list_recycler_view.addItemDecoration(DividerItemDecoration(quality_control_list_recycler_view.context, DividerItemDecoration.VERTICAL))

        this.findQualityControls()
        this.setupPermissions()
    }

    private fun findProducts(){
        this.showProgress()
        this.productViewModel.allRemote.observe(this, Observer { utils ->
            hideProgress()
            // On failure the field gets no adapter or listener, so no product can be picked and
            // the list is never filtered by product.
            if (utils.sucess){
                val resource= utils.content
                val adapter = ArrayAdapter<ComboProduct>(
                    this,
                    android.R.layout.select_dialog_item, resource!!
                )
                this.quality_control_field_product_auto_complete.setAdapter(adapter)
                this.quality_control_field_product_auto_complete.setOnItemClickListener { adapterView, view, position, id ->
                    comboProduct =null
                    // The position is in the filtered suggestions, so the item comes from the list shown.
                    if (adapterView.getItemAtPosition(position) is ComboProduct) {
                        comboProduct = adapterView.getItemAtPosition(position) as ComboProduct
                    }
                    // The harvest filter currently held is also applied, so picking a product
                    // after a harvest narrows the list by both.
                    findQualityControls()
                }
            }else{
                this@QualityControlActivity.makeToast(utils.messenger!!)
            }
        })
    }

    private fun findHarvests(){
        this.showProgress()
        this.harvestViewModel.allRemote.observe(this, Observer { utils ->
            hideProgress()
            // On failure no harvest can be picked, so the harvest filter stays null.
            if (utils.sucess){
                val resource= utils.content
                val adapter = ArrayAdapter<ComboHarvest>(
                    this,
                    android.R.layout.select_dialog_item, resource!!
                )
                this.quality_control_field_harvest_auto_complete.setAdapter(adapter)
                this.quality_control_field_harvest_auto_complete.setOnItemClickListener { adapterView, view, position, id ->
                    comboHarvest =null
                    // The position is in the filtered suggestions, so the item comes from the list shown.
                    if (adapterView.getItemAtPosition(position) is ComboHarvest) {
                        comboHarvest = adapterView.getItemAtPosition(position) as ComboHarvest
                    }
                    // The product filter currently held is kept, so the list is narrowed by both
                    // fields.
                    findQualityControls()
                }
            }else{
                this@QualityControlActivity.makeToast(utils.messenger!!)
            }
        })
    }


    internal fun findQualityControls() {
        this@QualityControlActivity.showProgress()
        // A null id means no filter for that field. For example, with only a harvest picked,
        // getAllRemote receives the harvest id and null.
        var idHarvest: Long? = null
        var idProduct: Long? = null
        if (this.comboHarvest != null) {
             idHarvest = this.comboHarvest?.id
        }
        if (this.comboProduct != null) {
            idProduct = this.comboProduct?.id
        }
        // Each call registers a new observer with this activity as its lifecycle owner.
        this.viewModel.getAllRemote(idHarvest,idProduct).observe(this, Observer {
            hideProgress()
            if (it.sucess) {
                val list = it.content!!
                // Because a new adapter replaces the old one on every result, the click handler
                // below must be attached again each time.
                this@QualityControlActivity.adapter = QualityControlAdapter(list,this@QualityControlActivity)
                this@QualityControlActivity.quality_control_list_recycler_view.adapter = this@QualityControlActivity.adapter
                // Inside this lambda, it refers to the tapped row, not the outer result.
                this@QualityControlActivity.adapter?.onItemClick = {
                    this@QualityControlActivity.qualityControlVo = it
                    this.report()
                }

            } else {
                this@QualityControlActivity.makeToast(it.messenger!!)
            }
        })
    }

    internal fun report() {
        val qualityControl = this.qualityControlVo
        // Nothing happens if no row has been tapped yet.
        if (qualityControl !== null) {
            this@QualityControlActivity.showProgress()
            val id = qualityControl.id;
            if (id != null){
                this.viewModel.reportQualityControle(id).observe(this, Observer {
                    hideProgress()
                    if (it.sucess) {
                        val report = ReportUtils()
                        // The content of a successful result is passed straight to iniciarDownload
                        // and must not be null.
                        report.iniciarDownload(this@QualityControlActivity, it.content!!)
                    } else {
                        this@QualityControlActivity.makeToast(it.messenger!!)
                    }
                })

            }
        }

    }

    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        // The request is made if either permission is missing, and it always asks for both
        // together.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), ConstantsUI.EXTERNAL_STORAGE_REPORT_QUALITY_CONTROL_CODE
        )}
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_QUALITY_CONTROL_CODE -> {
                // Only the first result is checked, which is the write permission given the order
                // of the request, so the read result never changes the toast. An empty array
                // counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted",
                        Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied",
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
