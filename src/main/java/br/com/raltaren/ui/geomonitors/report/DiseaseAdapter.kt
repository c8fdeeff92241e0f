/*
 * An ArrayAdapter that shows each ComboDisease as "description (scientificDescription)" in a
 * TextView and narrows the list with its own Filter. The filter always searches the fixed allPois
 * list and publishes its result into mPois. getCount, getItem, getItemId and getView all read
 * mPois, so the rows shown are the last published result.
 */
package br.com.raltaren.ui.geomonitors.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import br.com.raltaren.vo.ComboDisease

class DiseaseAdapter(context: Context?, private val layoutResource: Int, allPois: List<ComboDisease>) :
    ArrayAdapter<ComboDisease>(context!!, layoutResource, allPois),
    Filterable {

    /**
     * mPois starts as the full list and is replaced by each filter result, while allPois stays
     * unfiltered so a later, shorter query can widen the list again.
     */
    private var mPois: List<ComboDisease> = allPois
    private val allPois : List<ComboDisease> = allPois


    override fun getCount(): Int {
        return mPois.size
    }

    override fun getItem(position: Int): ComboDisease {
        return mPois[position]
    }

    override fun getItemId(position: Int): Long {
        // Every item needs a non-null id, because `!!` throws here otherwise.
        return mPois[position].id!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The layout resource must inflate to a TextView itself, since both a recycled view and a
        // new one are cast to TextView.
        var view = convertView as TextView?
        if (view == null) {
            val inflater =
                LayoutInflater.from(context)
            view = inflater.inflate(layoutResource, parent, false) as TextView
        }
        // For example, description "Dengue" and scientificDescription "X" give "Dengue (X)", and a
        // null part prints as "null".
        view.text = "${mPois[position].description} (${mPois[position].scientificDescription})"
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(charSequence: CharSequence?, results: FilterResults) {
                // Android calls publishResults on the UI thread, so mPois is only swapped there,
                // and notifyDataSetChanged redraws the list from it.
                mPois = results.values as List<ComboDisease>
                notifyDataSetChanged()
            }

            /**
             * A null or empty query restores the full list. Otherwise the match is a
             * case-insensitive substring of description or scientificDescription; a null one does
             * not match.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // The query is lowercased once here and each field once per item below, so "DEN"
                // matches "Dengue".
                val queryString = charSequence?.toString()?.lowercase()

                val filterResults = FilterResults()
                filterResults.values = if (queryString == null || queryString.isEmpty()) {
                    allPois
                } else {
                    allPois.filter {
                        it.description?.lowercase()?.contains(queryString) == true || it.scientificDescription?.lowercase()
                            ?.contains(queryString) == true
                    }
                }
                return filterResults
            }
        }
    }
}
