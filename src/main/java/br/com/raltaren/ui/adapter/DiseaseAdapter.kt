/*
 * Lists diseases as rows of common and scientific description and filters them by a typed prefix.
 * items holds the full set. The Filter computes a matching subset in the background, and
 * publishResults stores it in mPois and refreshes the list. From then on binding, counting and
 * clicks use mPois. The caller sets onItemClick to learn which disease was tapped.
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
import br.com.raltaren.vo.ComboDisease

import java.util.Locale

class DiseaseAdapter(val items: List<ComboDisease>, val context: Context) :
    RecyclerView.Adapter<DiseaseAdapter.ViewHolder>(), Filterable {

    /**
     * The subset currently visible. Row positions refer to this list, never to items.
     */
    private var mPois: List<ComboDisease> = items
    var onItemClick: ((ComboDisease) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.disease_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.description?.text = mPois[position].description
        holder.scientificDescription?.text = mPois[position].scientificDescription
    }

    override fun getItemCount(): Int {
        return mPois.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView? = view.findViewById(R.id.description_disease_text_view)
        val scientificDescription: TextView? = view.findViewById(R.id.scientific_description_disease_text_view)

        init {
            itemView.setOnClickListener {
                // The NO_POSITION check keeps a tap that arrives while the data is being replaced,
                // before the next layout, from indexing mPois with -1.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }

    override fun getFilter(): Filter {
        return  object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // This is null when no constraint is passed. Both sides are lowercased with the
                // default locale, so "Ph" matches a description beginning "phoma".
                val filterPattern = charSequence?.toString()?.lowercase(Locale.getDefault())
                val filterResults = FilterResults()
                // Every pass starts from the full items list, so a shorter pattern brings back
                // entries a longer one removed. Null or empty text returns everything.
                val finalList = when {
                    filterPattern != null && filterPattern.isNotEmpty() -> {
                        // Match diseases whose common or scientific description starts with the typed text
                        items.filter { item ->
                            item.description?.lowercase(Locale.getDefault())?.startsWith(filterPattern) == true ||
                                    item.scientificDescription?.lowercase(Locale.getDefault())?.startsWith(filterPattern) == true
                        }
                    }
                    else -> items
                }

                filterResults.values = finalList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // The cast relies on performFiltering always storing a list of ComboDisease in
                // values. This runs on the main thread, so it can swap mPois and notify the view
                // directly.
                mPois = filterResults.values as List<ComboDisease>
                notifyDataSetChanged()
            }
        }
    }
}
