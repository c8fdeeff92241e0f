/*
 * Shows a list of ComboSetting entries in a RecyclerView, one settings_list_item row per entry,
 * with the entry's description as its text. Each row's click listener looks up the entry at the
 * holder's current adapter position and passes it to the optional onItemClick callback, which the
 * owner assigns after construction.
 */
package br.com.raltaren.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.resource.ComboSetting

class SettingsAdapter(val items: List<ComboSetting>, val context: Context) :
    RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

            /**
             * Stays null until the owner assigns it; until then, taps on rows do nothing.
             */
            var onItemClick: ((ComboSetting) -> Unit)? = null
    private var mPois: List<ComboSetting> = items
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView? = view.findViewById(R.id.setting_text_view)

        init {
            itemView.setOnClickListener{
                onItemClick?.invoke(mPois.get(adapterPosition))
            }}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.settings_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder?.description?.text = mPois.get(position).description
    }

    override fun getItemCount(): Int {
        return mPois.size
    }
}
