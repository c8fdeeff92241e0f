/*
 * Shows ComboPluviometer entries with code and description in a RecyclerView and filters them by
 * prefix. items is the full list and mPois is the one shown. The Filter builds a subset from
 * items, publishResults replaces mPois and redraws, and row clicks pass the entry at that position
 * of mPois to onItemClick.
 */
package br.com.raltaren.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.raltaren.R
import br.com.raltaren.vo.ComboPluviometer

class PluviometerAdapter(val items : List<ComboPluviometer>, val context: Context) : RecyclerView.Adapter<PluviometerAdapter.ViewHolder>(), Filterable {
    var onItemClick : ((ComboPluviometer) -> Unit)? = null
    /**
     * Starts as the full list and is replaced by each filter result; binding, count and clicks all
     * index into it.
     */
    private var mPois: List<ComboPluviometer> = items

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.pluviometer_list_item, parent, false)
        return ViewHolder(view)
    }

    // Binds each pluviometer in the list to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.code?.text = mPois[position].code
        holder.description?.text = mPois[position].description
    }

    override fun getItemCount(): Int {
        return mPois.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // Lowercased with the default locale; null and an empty query both restore all
                // items.
                val charString = charSequence?.toString()?.toLowerCase()

                val filterResults = FilterResults()

                // A row matches when its description or code starts with the query, ignoring case.
                // Example: "a1" keeps code "A12" but not "BA1"; null fields never match.
                filterResults.values = if (charString.isNullOrEmpty()) { items }
                else { items.filter{
                    it.description?.toLowerCase()?.startsWith(charString) == true || it.code?.toLowerCase()?.startsWith(charString) == true
                } }

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // Runs on the main thread after the worker-thread filtering; the cast holds
                // because performFiltering only stores List values.
                mPois = filterResults.values as List<ComboPluviometer>
                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val code = view.findViewById<TextView>(R.id.code_pluviometer_text_view)
        val description = view.findViewById<TextView>(R.id.description_pluviometer_text_view)

        init {
            view.setOnClickListener {
                // adapterPosition is NO_POSITION after notifyDataSetChanged until the next layout,
                // and clicks in that window are ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }
}
