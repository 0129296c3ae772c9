/*
 * Lists the languages stored in the database, one row each, and hands clicks back to the caller.
 * The list is loaded once when the adapter is built; getView then fills a recycled or new row
 * through Holder. It sets a per-language font, hides the separator on the last row, and marks the
 * language whose id matches the one saved in SessionManager.
 */
package com.selvitec.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.support.AppUtils
import app.support.SessionManager
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.Language
import database.DatabaseHelper

class LanguageAdapter(private val context: Context, private val languageClick: LanguageClickListener) : BaseAdapter() {

    private val languages: ArrayList<Language>
    private val databaseHelper: DatabaseHelper
    private val sessionManager: SessionManager

    /**
     * The list is read from the database only here, so the rows show the languages present when
     * the adapter was built.
     */
    init {
        databaseHelper = DatabaseHelper(context)
        sessionManager = SessionManager(context)
        languages = databaseHelper.allLanguages
    }

    override fun getCount(): Int {
        return languages.size
    }

    override fun getItem(position: Int): Any {
        return languages[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row is inflated only when there is no view to recycle, and its child views are cached
     * in a Holder stored as the tag; reused rows read that Holder back from the tag.
     */
    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        var view: View? = v
        val holder: Holder
        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.layout_dialog_lang_list_item, null)
            holder = Holder()
            holder.nameView = view.findViewById(R.id.tvItemText)
            holder.separatorView = view.findViewById(R.id.viewSeparator)
            holder.selectedIcon = view.findViewById(R.id.ivSelected)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        // The font is looked up from each row's own languageId, so rows can use different
        // typefaces.
        holder.nameView!!.typeface = AppUtils.getFontForLanguage(context, languages[position].languageId)
        holder.nameView!!.text = languages[position].languageName

        // The last row has no separator below it
        if (position == languages.size - 1) {
            holder.separatorView!!.visibility = View.GONE
        } else {
            holder.separatorView!!.visibility = View.VISIBLE
        }

        // Both branches set visibility because a recycled row keeps whatever the previous language
        // left. Example: only the row whose languageId equals the session's id shows the icon.
        if (languages[position].languageId != sessionManager.getLanguageId()) {
            holder.selectedIcon!!.visibility = View.GONE
        } else {
            holder.selectedIcon!!.visibility = View.VISIBLE
        }

        // The listener gets the index and the whole list, so it can look up the chosen Language
        // itself.
        view.setOnClickListener {
            if (position != -1) { languageClick.onLanguageClick(position, languages) } }

        return view }

    /**
     * The fields are filled right after inflation, before any use, which is why getView
     * dereferences them with !!.
     */
    inner class Holder {
        var nameView: TextView? = null
        var selectedIcon: ImageView? = null
        var separatorView: View? = null }

    interface LanguageClickListener {
        fun onLanguageClick(index: Int, languages: ArrayList<Language>) } }
