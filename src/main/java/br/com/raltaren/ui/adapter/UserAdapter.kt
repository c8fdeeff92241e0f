/*
 * Lists ComboUserResource entries in a RecyclerView, showing name and email per row, and can
 * narrow them by a typed prefix. The filter always searches the full items list and swaps its
 * result into mPois, which binding, counting and clicks all read, so clearing the query brings
 * every entry back.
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
import br.com.raltaren.resource.ComboUserResource
import java.util.Locale

class UserAdapter(val items: List<ComboUserResource>, val context: Context) :
    RecyclerView.Adapter<UserAdapter.ViewHolder>(), Filterable {

            var onItemClick: ((ComboUserResource) -> Unit)? = null
    /**
     * Entries currently shown; starts as items and is replaced in publishResults, while items
     * stays the unfiltered source.
     */
    private var mPois: List<ComboUserResource> = items
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView? = view.findViewById(R.id.name_user_text_view)
        val email: TextView? = view.findViewById(R.id.email_user_text_view)

        init {
            itemView.setOnClickListener{
                // NO_POSITION covers a row tapped while it is being removed or before layout, when
                // no entry matches it.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois.get(adapterPosition))
            }}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_user_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder?.name?.text = mPois.get(position).name
        holder?.email?.text = mPois.get(position).email
    }

    override fun getItemCount(): Int {
        return mPois.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults) {
                mPois = filterResults.values as List<ComboUserResource>
                notifyDataSetChanged()
            }

            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val query = charSequence?.toString()?.lowercase(Locale.getDefault())

                val filterResults = FilterResults()
                // An empty or null query yields every item; otherwise name or email must start
                // with the lowercased query, e.g. "an" keeps "Ana" but not "Joana".
                filterResults.values = if (query.isNullOrEmpty()) items else items.filter {
                    it.name?.lowercase(Locale.getDefault())?.startsWith(query)!! ||
                            it.email?.lowercase(Locale.getDefault())?.startsWith(query)!!}
                return filterResults
            }
        }
    }
}
