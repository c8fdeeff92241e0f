/*
 * Renders each MainModel of the list as a grid cell with its icon and description, and reuses
 * cells through a ViewHolder kept in the view tag. getView inflates a cell only when no
 * convertView is given. At that point it looks up the two child views once and picks an icon tint
 * from the item's image resource: drone and monitor icons and a fixed set of others get no filter,
 * the sync and exit icons get colorBlack added, and any other icon gets colorPrimaryDark added.
 * Every call then binds the image and text of the requested position.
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

/**
 * getView reads list[position] on each call, so position must be below list.size at that moment.
 */
class GridMenuBodyAdapter(var context: Context, var list: ArrayList<MainModel>) : BaseAdapter() {

    /**
     * Holds the two child views of an inflated cell, so a recycled cell skips findViewById.
     */
    class ViewHolder {
        lateinit var mImageView: ImageView
        lateinit var mTextView: TextView
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Every position reports id 0, so item ids do not tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view : View
        val holder: ViewHolder
        if (convertView == null) {
            // Casting to Activity throws ClassCastException if the adapter was built with any
            // other kind of Context.
            val layoutInflater = (context as Activity).layoutInflater
            // Passing parent with attachToRoot false applies the xml layout params without adding
            // the cell here; the AdapterView adds the returned view itself.
            view = layoutInflater.inflate(R.layout.list_item_menu_body, parent, false)

            holder = ViewHolder()
            holder.mImageView = view.findViewById(R.id.main_list_image) as ImageView
            holder.mTextView = view.findViewById(R.id.main_list_description_text_view) as TextView

            // Drone and monitor icons keep their original colors
            if (R.drawable.ic_geo_drone == list[position].imageResource || R.drawable.ic_geo_monitors == list[position].imageResource) {

            }else if (R.drawable.ic_sincronization == list[position].imageResource) {
                // A multiplier of white keeps each source channel, so the result is the icon
                // plus the add color, clamped at 255 per channel.
                holder.mImageView.setColorFilter(LightingColorFilter(Color.WHITE, ContextCompat.getColor(RaltarenApplication.applicationContext(), R.color.colorBlack)))
            }else if (R.drawable.ic_exit == list[position].imageResource) {
                // The exit icon gets the same white multiplier and colorBlack add as the sync
                // icon.
                holder.mImageView.setColorFilter(LightingColorFilter(Color.WHITE, ContextCompat.getColor(RaltarenApplication.applicationContext(), R.color.colorBlack)))
            }else if (!(R.drawable.ic_tractor == list[position].imageResource || R.drawable.ic_geo_climate == list[position].imageResource
                    || R.drawable.ic_geo_agr_precision== list[position].imageResource|| R.drawable.ic_geo_bio == list[position].imageResource
                    || R.drawable.ic_map_forecast == list[position].imageResource|| R.drawable.ic_pluviometer == list[position].imageResource
                    || R.drawable.ic_mapa_climate == list[position].imageResource || R.drawable.ic_forecast_report == list[position].imageResource
                    || R.drawable.ic_forecast_report_short == list[position].imageResource || R.drawable.ic_pluviometer2== list[position].imageResource
                    || R.drawable.ic_operation_message == list[position].imageResource|| R.drawable.ic_rain_registry == list[position].imageResource
                    || R.drawable.ic_humidity == list[position].imageResource|| R.drawable.ic_pressure == list[position].imageResource
                    || R.drawable.ic_temperature == list[position].imageResource|| R.drawable.ic_certification == list[position].imageResource
                    || R.drawable.ic_rain_x_forecast== list[position].imageResource || R.drawable.ic_average == list[position].imageResource
                    || R.drawable.ic_pluviometer == list[position].imageResource|| R.drawable.ic_forecast_report_data == list[position].imageResource
                    || R.drawable.ic_soil_registry == list[position].imageResource|| R.drawable.ic_soil_report == list[position].imageResource
                    || R.drawable.ic_correction_soil == list[position].imageResource|| R.drawable.ic_chart_rain_month == list[position].imageResource)) {
                // Any icon outside the listed set gets colorPrimaryDark added to its channels; the
                // listed icons are drawn with no filter.
                holder.mImageView.setColorFilter(LightingColorFilter(Color.WHITE, ContextCompat.getColor(RaltarenApplication.applicationContext(), R.color.colorPrimaryDark)))
            }

            // Later calls that receive this view as convertView read the holder back from this tag
            // in the else branch.
            view.tag = holder
        }else {
            view = convertView
            // Assumes each convertView was inflated by this adapter, so its tag holds a
            // ViewHolder; any other tag makes the cast throw.
            holder = view.tag as ViewHolder
        }

        // Image and text are set on every call, for new and recycled cells alike, so a cell always
        // shows the current item's icon and description.
        holder.mImageView.setImageResource(list[position].imageResource)
        holder.mTextView.text = list[position].description

        return view
    }
}
