/*
 * Lists ComboPrague entries in a RecyclerView, each row showing a description and a scientific
 * description, and narrows the rows by a typed prefix. The constructor list `items` is kept whole
 * while `mPois` holds the rows on screen. The filter builds a new list from `items`, and
 * publishResults swaps it into `mPois`. Binding, counting and click lookups all read `mPois`, so
 * they always match what is displayed.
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
import br.com.raltaren.vo.ComboPrague

class PragueAdapter (
    val items : List<ComboPrague>,
    val context: Context) : RecyclerView.Adapter<PragueAdapter.ViewHolder>(), Filterable {

    var onItemClick: ((ComboPrague) -> Unit)? = null

    /**
     * Starts as the full list and is only ever replaced whole by a published filter result, never
     * edited in place.
     */
    private var mPois: List<ComboPrague> = items

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description : TextView? = view.findViewById(R.id.description_prague_text_view);

        val scientificDescription : TextView? = view.findViewById(R.id.scientific_description_prague_text_view);

        init {
            itemView.setOnClickListener{
                // Reads mPois rather than items, so after filtering the callback gets the entry
                // actually shown. NO_POSITION, as for a row being removed, is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.prague_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Both views come from a nullable findViewById, so a layout lacking either id just leaves
        // that text unset.
        holder.description?.text = mPois[position].description
        holder.scientificDescription?.text = mPois[position].scientificDescription
    }

    override fun getItemCount(): Int {
        return mPois.size
    }


    override fun getFilter(): Filter {
        return  object : Filter(){
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString : String? = charSequence?.toString()?.toLowerCase()
                val filterResults : FilterResults = FilterResults()
                val poiList : List<ComboPrague>

                // A null or empty query restores the full list. Otherwise the query and both
                // fields are lowercased, so "ab" keeps an entry whose description or scientific
                // description begins with "AB". A null field simply fails its test.
                if (charString?.isEmpty() == true || charString == null) {
                    poiList = items
                } else{
                    val filteredList : MutableList<ComboPrague> = mutableListOf()

                    // Scans items rather than mPois, so each query starts again from the full list
                    // instead of narrowing the previous result.
                    for(items in items){
                     if(items.description?.toLowerCase()?.startsWith(charString) == true || items.scientificDescription?.toLowerCase()?.startsWith(charString) == true){
                         filteredList.add(items)
                     }
                    }
                    poiList = filteredList
                }
                filterResults.values = poiList;
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // Runs after performFiltering finished. The whole list is swapped, so every row is
                // redrawn.
                mPois = filterResults.values as List<ComboPrague>
                notifyDataSetChanged()
            }
        }
    }
}
