/*
 * Feeds a grid of main-menu entries, each an icon and a description taken from a MainModel.
 * getView reuses a recycled row when one is given, reading its cached child views from the view
 * tag. Otherwise it inflates a new row and, at that point, decides by drawable resource whether to
 * put a colour filter on the icon. The context must be an Activity, because its layout inflater is
 * taken by casting.
 */
package br.com.raltaren.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.R
import br.com.raltaren.vo.MainModel

class GridMainMenuAdapter(var context: Context, var list: ArrayList<MainModel>) : BaseAdapter() {

    /**
     * Caches a row's two child views so that recycled rows skip findViewById. It is kept in the
     * row's tag.
     */
    class ViewHolder {
        var mImageView: ImageView? = null
        var mTextView: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: ViewHolder
        if (view == null) {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            val layoutInflater = (context as Activity).layoutInflater
            view = layoutInflater.inflate(R.layout.list_item_main_menu, parent, false)
            holder = ViewHolder()
            holder.mImageView = view!!.findViewById<View>(R.id.main_list_image) as ImageView
            holder.mTextView = view.findViewById<View>(R.id.main_list_description_text_view) as TextView
            // Icons keep their own colours; the rest get tinted
            if (list[position].imageResource == R.drawable.ic_geo_drone || list[position].imageResource == R.drawable.ic_geo_monitors) {
            } else if (list[position].imageResource == R.drawable.ic_sincronization) {
                // LightingColorFilter multiplies each channel by the first colour and adds the
                // second. With white as the multiplier the icon's own channels are kept and
                // colorBlack is added on top, clamped at 255.
                holder.mImageView!!.colorFilter = LightingColorFilter(
                    Color.WHITE,
                    ContextCompat.getColor(RaltarenApplication.applicationContext(), R.color.colorBlack)
                )
            } else if (list[position].imageResource == R.drawable.ic_exit) {
                // The exit icon gets exactly the same filter as the sync icon.
                holder.mImageView!!.colorFilter = LightingColorFilter(
                    Color.WHITE,
                    ContextCompat.getColor(RaltarenApplication.applicationContext(), R.color.colorBlack)
                )
            } else if (list[position].imageResource == R.drawable.ic_tractor ||
                list[position].imageResource == R.drawable.ic_geo_climate ||
                list[position].imageResource == R.drawable.ic_geo_agr_precision ||
                list[position].imageResource == R.drawable.ic_geo_bio ||
                list[position].imageResource == R.drawable.ic_map_forecast ||
                list[position].imageResource == R.drawable.ic_pluviometer ||
                list[position].imageResource == R.drawable.ic_mapa_climate ||
                list[position].imageResource == R.drawable.ic_forecast_report ||
                list[position].imageResource == R.drawable.ic_forecast_report_short ||
                list[position].imageResource == R.drawable.ic_pluviometer2 ||
                list[position].imageResource == R.drawable.ic_operation_message ||
                list[position].imageResource == R.drawable.ic_rain_registry ||
                list[position].imageResource == R.drawable.ic_humidity ||
                list[position].imageResource == R.drawable.ic_pressure ||
                list[position].imageResource == R.drawable.ic_temperature ||
                list[position].imageResource == R.drawable.ic_certification ||
                list[position].imageResource == R.drawable.ic_news ||
                list[position].imageResource == R.drawable.ic_eua
            ) {

            } else {
                // Any drawable not matched above keeps its channels and has colorPrimaryDark
                // added, clamped per channel.
                holder.mImageView!!.colorFilter = LightingColorFilter(
                    Color.WHITE, ContextCompat.getColor(
                        RaltarenApplication.applicationContext(),
                        R.color.colorPrimaryDark
                    )
                )
            }
            // The holder goes into the tag so that the else branch can recover it when this view
            // comes back as convertView.
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // Image and text are set on every call, for new and recycled rows alike, so a reused row
        // shows the entry at this position.
        holder.mImageView!!.setImageResource(list[position].imageResource)
        holder.mTextView!!.text = list[position].description
        return view
    }

    /**
     * Returns the MainModel at this position, typed as Any as BaseAdapter declares, so callers
     * must cast it.
     */
    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }
}
