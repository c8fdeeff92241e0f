/*
 * Shows ComboNewsRaltaren entries in a RecyclerView with harvest, file date and description, and
 * lets the list be narrowed by a text query. items keeps the full list while mPois holds the
 * entries on screen. The Filter computes a subset of items, and publishResults swaps it into mPois
 * and redraws. Row clicks hand the entry at the clicked position of mPois to onItemClick, so they
 * refer to the list currently shown.
 */
package br.com.raltaren.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.raltaren.R
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.ComboNewsRaltaren

class NewsRaltarenAdapter(val items : List<ComboNewsRaltaren>, val context: Context) : RecyclerView.Adapter<NewsRaltarenAdapter.ViewHolder>(), Filterable {
    /**
     * When null, row clicks do nothing.
     */
    var onItemClick : ((ComboNewsRaltaren) -> Unit)? = null
    /**
     * Starts as the full list and is replaced by each filter result; binding, count and clicks all
     * read from it.
     */
    private var mPois: List<ComboNewsRaltaren> = items

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.news_raltaren_list_item, parent, false)
        return ViewHolder(view)
    }

    // Binds each news item in the list to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.harvest?.text = mPois[position].harvest
        // The file date is shown in day/month/year form.
        holder.dtFile?.text = DateUtils.format(mPois[position].dtFile, "dd/MM/yyyy")
        holder.description?.text = mPois[position].description

        // Hides the note area when there is no description text; a reused row shows it again.
        if (mPois[position].description == null || mPois[position].description?.isEmpty() == true) {
            holder.noteLayout.visibility = View.GONE
        } else {
            holder.noteLayout.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return mPois.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // Lowercased with the default locale; null and an empty query both count as no
                // query.
                val charString = charSequence?.toString()?.toLowerCase()

                val filterResults = FilterResults()

                // Filtering always starts from items, not the current mPois, so a shorter query
                // widens the result again. Example: "Soja" becomes "soja" and keeps an entry whose
                // harvest is "Safra Soja" or whose description contains "soja" anywhere; null
                // fields never match.
                filterResults.values = if (charString.isNullOrEmpty()) { items }
                else { items.filter{
                    it.harvest?.toLowerCase()?.contains(charString) == true || it.description?.toLowerCase()?.contains(charString) == true
                } }

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // Filter calls this on the main thread after running performFiltering on a worker
                // thread; the cast holds because performFiltering only stores List values.
                mPois = filterResults.values as List<ComboNewsRaltaren>
                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var harvest = view.findViewById<TextView>(R.id.harvest_text_view)
        var dtFile = view.findViewById<TextView>(R.id.dt_file_text_view)
        var description = view.findViewById<TextView>(R.id.description_text_view)
        var noteLayout = view.findViewById<RelativeLayout>(R.id.layout_description)

        init {
            view.setOnClickListener {
                // adapterPosition is NO_POSITION after notifyDataSetChanged until the next layout,
                // and clicks in that window are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(mPois[adapterPosition])
            }
        }
    }
}
