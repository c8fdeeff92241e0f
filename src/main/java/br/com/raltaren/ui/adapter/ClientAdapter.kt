/*
 * Shows clients as name and farm-name rows in a RecyclerView and narrows them by a typed prefix.
 * The constructor list stays whole. getFilter builds a subset from it on the filter's worker
 * thread, and publishResults swaps that subset into mPois. Binding, the item count and click
 * lookups all read mPois. A handler set on onItemClick receives the client from the list as
 * currently shown.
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
import br.com.raltaren.resource.ComboClientResource

import java.util.Locale

class ClientAdapter(
    val items: List<ComboClientResource>,
    val context: Context
) :
    RecyclerView.Adapter<ClientAdapter.ViewHolder>(), Filterable {

    /**
     * The list on screen. It starts as the full list and only publishResults replaces it, so
     * adapter positions index into this list, not into items.
     */
    private var mPois: List<ComboClientResource> = items
    var onItemClick: ((ComboClientResource) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.client_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name?.text = mPois[position].name
        holder.farm_name?.text = mPois[position].farmName
    }

    override fun getItemCount(): Int {
        return mPois.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These lookups are nullable. If the layout lacks a view, onBindViewHolder skips it
         * through the safe calls instead of throwing.
         */
        val name: TextView? = view.findViewById(R.id.name_client_text_view)
        val farm_name: TextView? = view.findViewById(R.id.farm_name_client_text_view)

        init {
            itemView.setOnClickListener {
                // Reads from the filtered list, so a click reports the client shown in that row. A
                // tap between a filter pass and the next layout has no position and is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }

    override fun getFilter(): Filter {
        return  object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // The pattern and each field are lowercased with the default locale, so "SA" and
                // "sa" both match a farm name starting "Santa".
                val filterPattern = charSequence?.toString()?.lowercase(Locale.getDefault())
                val filterResults = FilterResults()
                // Each pass filters the full items list, not mPois, so deleting characters widens
                // the result again. Null or empty text restores every client.
                val finalList = when {
                    filterPattern != null && filterPattern.isNotEmpty() -> {
                        // Match clients whose name or farm name starts with the typed text
                        items.filter { item ->
                            item.name?.lowercase(Locale.getDefault())?.startsWith(filterPattern) == true ||
                                    item.farmName?.lowercase(Locale.getDefault())?.startsWith(filterPattern) == true
                        }
                    }
                    else -> items
                }

                filterResults.values = finalList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // The unchecked cast holds because performFiltering always stores a list of this
                // type in values. Filter calls this on the main thread, so it can replace mPois
                // and notify the view.
                mPois = filterResults.values as List<ComboClientResource>
                notifyDataSetChanged()
            }
        }
    }
}
