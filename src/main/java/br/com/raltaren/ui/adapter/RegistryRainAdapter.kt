/*
 * Lists rain gauge entries in a RecyclerView, each with a label and an editable volume field that
 * writes typed values back into the entry. A prefix filter narrows the list by description or
 * code. `items` stays whole, and `mPois` holds the rows on screen. publishResults swaps each
 * filter result into `mPois`. Binding, clicks and text edits all index `mPois` by the holder's
 * current position. Filtered lists hold the same entry objects as `items`, so volumes typed in any
 * view remain on the shared entries after the filter changes.
 */
package br.com.raltaren.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.resource.ComboRainRegistryResource
import java.math.BigDecimal

class RegistryRainAdapter(
    val items : List<ComboRainRegistryResource>,
    val context: Context) : RecyclerView.Adapter<RegistryRainAdapter.ViewHolder>(), Filterable {

    var onItemClick: ((ComboRainRegistryResource) -> Unit)? = null

    /**
     * Replaced whole by each published filter result. Its elements are the same objects found in
     * items.
     */
    private var mPois: List<ComboRainRegistryResource> = items

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pluviometer : TextView? = view.findViewById(R.id.combo_registry_rain_pluviometer_text_view)
        var volume : EditText? = view.findViewById(R.id.combo_registry_rain_pluviometer_edit_text)

        init {
            itemView.setOnClickListener{
                // Looks up the tapped row in mPois, so the callback gets the filtered entry.
                // NO_POSITION is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.list_combo_registry_rain, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.pluviometer?.text = mPois[position].description
        // A null volume shows an empty field. Otherwise the BigDecimal's string form is shown,
        // e.g. 12.50 as "12.50".
        holder.volume?.setText((mPois[position].volume?.toString() ?: ""))
        holder.volume?.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

               // Text that is empty or only spaces counts as no value, so clearing the field
               // clears the entry's volume.
               if(!s.toString().trim().equals("")){
                   // Parses the field text into the item the holder shows now, e.g. "12.5"
                   // becomes 12.5; text that is no number yet, such as ".", leaves no volume.
                   // Watchers from earlier binds of a reused holder write the same item.
                   mPois[holder.adapterPosition].volume = holder.volume?.text?.toString()?.toBigDecimalOrNull()
               } else {
                   // Stores null rather than zero, so an untouched entry and a cleared one look
                   // the same.
                   mPois[holder.adapterPosition].volume = null;
               }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

    }

    override fun getItemCount(): Int {
        return mPois.size
    }


    override fun getFilter(): Filter {
        return  object : Filter(){
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString : String? = charSequence?.toString()?.toLowerCase()
                val filterResults : FilterResults = FilterResults()
                val poiList : List<ComboRainRegistryResource>

                // A null or empty query restores all entries. Otherwise an entry is kept when its
                // lowercased description or code starts with the lowercased query, e.g. "p1" keeps
                // code "P12".
                if (charString?.isEmpty() == true || charString == null) {
                    poiList = items
                } else{
                    val filteredList : MutableList<ComboRainRegistryResource> = mutableListOf()

                 // Iterates the full items list, so each query is applied afresh rather than to
                 // the previous result.
                 for(items in items){
                     if(items.description?.toLowerCase()?.startsWith(charString) == true || items.code!!.toLowerCase().startsWith(charString) ){
                         filteredList.add(items)
                     }
                    }
                    poiList = filteredList
                }
                filterResults.values = poiList;
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // Replaces the shown rows and rebinds all of them. Rebinding reloads each field
                // from its entry's stored volume.
                mPois = filterResults.values as List<ComboRainRegistryResource>
                notifyDataSetChanged()
            }
        }
    }
}
