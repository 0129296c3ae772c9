/*
 * Shows states as rows with a name and a check icon, keeping its own list instead of the storage
 * ArrayAdapter provides. Counts and items come from that list, every row uses one fixed font, and
 * the icon follows each state's isSelected flag. Filtering is turned off.
 */
package com.selvitec.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import app.support.AppUtils
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.State

/**
 * No layout resource and no items are given to ArrayAdapter. Items and counts come only from the
 * overrides below.
 */
class StateAdapter(context: Context, states: ArrayList<State>?) : ArrayAdapter<State>(context, 0) {

    private var states: ArrayList<State>? = states

    /**
     * Callers should ask only for positions below getCount.
     */
    override fun getItem(position: Int): State {
        return states!![position]
    }

    override fun getCount(): Int {
        // A null list gives zero rows, so the adapter shows as empty.
        return if (states == null) 0 else states!!.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.layout_dialog_state_list_item, parent, false)
            holder = ViewHolder()
            holder.nameView = convertView.findViewById(R.id.tvItemName)
            holder.selectedIcon = convertView.findViewById(R.id.ivSelected)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // The same font id is used for every row, whatever the state.
        holder.nameView!!.setTypeface(AppUtils.getFontForLanguage(context, 3))
        // Both branches are needed because recycled rows keep the previous state's icon
        // visibility.
        if (states!![position].isSelected) {
            holder.selectedIcon!!.visibility = View.VISIBLE
        } else {
            holder.selectedIcon!!.visibility = View.GONE
        }
        holder.nameView!!.text = states!![position].stateName

        return convertView
    }

    /**
     * A null filter means this adapter offers no filtering.
     */
    override fun getFilter(): Filter? {
        return null
    }

    private inner class ViewHolder {
        var nameView: TextView? = null
        var selectedIcon: ImageView? = null
    }
}
