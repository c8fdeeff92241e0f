/*
 * Lists QualityControlVo records in a RecyclerView, showing harvest, product and lot, plus a
 * status label coloured by the record's flag. Rows can be narrowed by a typed prefix. The full
 * constructor list `items` is kept apart from `mPois`, the rows on screen. The Filter builds a
 * fresh list from `items` and publishResults replaces `mPois` with it. Binding, item count and
 * click handling all index `mPois`, so a tap reports the record visible at that row. Callers
 * assign onItemClick to receive that record.
 */
package br.com.raltaren.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.constants.FlagQualityControl
import br.com.raltaren.vo.QualityControlVo

class QualityControlAdapter(
    val items : List<QualityControlVo>,
    val context: Context) : RecyclerView.Adapter<QualityControlAdapter.ViewHolder>(), Filterable {

    var onItemClick: ((QualityControlVo) -> Unit)? = null

    /**
     * Initially the full list. It is replaced as a whole by each filter result and never edited in
     * place.
     */
    private var mPois: List<QualityControlVo> = items

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val harvest : TextView? = view.findViewById(R.id.description_harvest_text_view);

        val product : TextView? = view.findViewById(R.id.description_product_text_view);

        val lot : TextView? = view.findViewById(R.id.lot_text_view);

        /**
         * Holds the status label that onBindViewHolder rewrites on every bind.
         */
        var flagStatus : TextView? = view.findViewById(R.id.flag_status_quality);

        init {
            itemView.setOnClickListener{
                // Indexes mPois so the callback gets the filtered row's record. Taps while the
                // position is NO_POSITION are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.quality_control_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each view is a nullable lookup, so a layout missing one of these ids just skips that
        // field.
        holder.harvest?.text = mPois[position].harvest
        holder.product?.text = mPois[position].product
        holder.lot?.text = mPois[position].lot

        // Only a flag equal to APROVED.value gets the approved text and ic_launcher_background
        // colour. Any other value, null included, shows REPROVED with colorAccent. Both branches
        // set text and colour because holders are reused, and a skipped branch would keep the
        // previous row's look.
        if(FlagQualityControl.APROVED.value == mPois[position].flagStatus) {

            holder.flagStatus?.text = FlagQualityControl.APROVED.text;
            holder.flagStatus?.setBackgroundColor(ContextCompat.getColor(context, R.color.ic_launcher_background));

        }else {
            holder.flagStatus?.text = FlagQualityControl.REPROVED.text;
            holder.flagStatus?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        }
    }

    override fun getItemCount(): Int {
        return mPois.size
    }


    override fun getFilter(): Filter {
        return  object : Filter(){
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString : String? = charSequence?.toString()?.toLowerCase()
                val filterResults : FilterResults = FilterResults()
                val poiList : List<QualityControlVo>

                // A null or empty query restores every record. Otherwise matching is a
                // case-insensitive prefix test on harvest or product, so "lo" keeps a record whose
                // product starts with "Lo".
                if (charString?.isEmpty() == true || charString == null) {
                    poiList = items
                } else{
                    val filteredList : MutableList<QualityControlVo> = mutableListOf()

                    // Always filters from items, not mPois, so a new query is never limited by the
                    // last one.
                    for(items in items){
                     if(items.harvest!!.toLowerCase().startsWith(charString) || items.product!!.toLowerCase().startsWith(charString) ){
                         filteredList.add(items)
                     }
                    }
                    poiList = filteredList
                }
                filterResults.values = poiList;
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // Swaps in the filtered list and redraws all rows, since any of them may have
                // changed.
                mPois = filterResults.values as List<QualityControlVo>
                notifyDataSetChanged()
            }
        }
    }
}
