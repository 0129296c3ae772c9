/*
 * Shows a list of SelectionModel names in a RecyclerView and narrows it as the user types.
 * allItems keeps the full list given at construction, and filteredItems holds the rows on screen.
 * The public filter runs SelectionFilter: performFiltering builds a new list from allItems, and
 * publishResults swaps it in, redraws and asks a hosting SelectionActivity to refresh its empty
 * state. Row taps pass the position and model from the filtered list to OnItemClickListener.
 */
package app.question

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.AppUtils
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.SelectionModel
import com.selvitec.main.screen.activity.SelectionActivity
import java.util.Locale

class SelectionAdapter(
    private val context: Context,
    selectionModelList: ArrayList<SelectionModel>,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder>() {

    /**
     * Full list, filled once in init; every filter pass scans this rather than the current
     * filtered rows.
     */
    private val allItems: ArrayList<SelectionModel> = ArrayList()
    /**
     * Rows currently shown; getItemCount, bindItem and onClick all index into this, and
     * publishResults replaces it as a whole.
     */
    private var filteredItems: ArrayList<SelectionModel>? = null
    /**
     * Exposed so the host can call filter.filter(text) with the search text.
     */
    val filter: Filter = SelectionFilter()

    init {
        // addAll copies the element references, so later adds or removes on the caller's list do
        // not change the rows here.
        allItems.addAll(selectionModelList)
        filteredItems = ArrayList()
        (filteredItems as ArrayList<SelectionModel>).addAll(selectionModelList)
    }

    private inner class SelectionFilter : Filter() {
        /**
         * Matching ignores case by lowercasing both sides with the default locale. Example: with
         * query "re", "Apple (Red)" fails the first test, has "(" at index 6, so the tail "red)"
         * is checked and matches.
         */
        override fun performFiltering(sequence: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null or empty query falls through to a copy of the whole list.
            if (sequence != null && sequence.isNotEmpty()) {
                val filteredList = ArrayList<SelectionModel>()
                // Match the start of the name, or the start of the text inside parentheses
                for (model in allItems) {
                    if (AppUtils.nullToEmpty(model.name).lowercase(Locale.getDefault()).startsWith(sequence.toString().lowercase(
                            Locale.getDefault()))) {
                        filteredList.add(model)
                    } else if (AppUtils.nullToEmpty(model.name).contains("(")) {
                        // The +1 starts the tail just after the parenthesis itself.
                        val startIndex = AppUtils.nullToEmpty(model.name).indexOf("(") + 1
                        val substring = AppUtils.nullToEmpty(model.name).lowercase(Locale.getDefault()).substring(startIndex)
                        if (substring.startsWith(sequence.toString().lowercase(Locale.getDefault()))) {
                            filteredList.add(model)
                        }
                    }
                }
                results.values = filteredList
                results.count = filteredList.size
            } else {
                // A fresh copy, so filteredItems never shares a list with allItems.
                val filteredList = ArrayList(allItems)
                results.values = filteredList
                results.count = filteredList.size
            }
            return results
        }

        /**
         * Filter calls this on the main thread, so updating the list and notifying the adapter is
         * done here.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredItems = results.values as ArrayList<SelectionModel>
            notifyDataSetChanged()
            // The empty-state refresh happens only when the context is a SelectionActivity that is
            // not finishing.
            if (context is SelectionActivity && !context.isFinishing) {
                context.updateEmptyState()
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, model: SelectionModel)
    }

    inner class SelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val textView: TextView = itemView.findViewById(R.id.tvItemText)
        val separatorView: View = itemView.findViewById(R.id.viewSeparator)
        private val rootLayout: RelativeLayout = itemView.findViewById(R.id.layoutRoot)

        init {
            rootLayout.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is NO_POSITION while the row is being removed or the data changed
            // before layout, and indexing with it would fail.
            if (v.id == R.id.layoutRoot && adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(adapterPosition, filteredItems!![adapterPosition])
            }
        }
    }

    /**
     * Reads holder.adapterPosition, not the position argument. The separator is hidden on the last
     * row only: with 3 rows, row 2 gets GONE and rows 0 and 1 get VISIBLE.
     */
    private fun bindItem(holder: SelectionViewHolder, position: Int) {
        holder.textView.text = filteredItems!![holder.adapterPosition].name
        if (holder.adapterPosition == filteredItems!!.size - 1) {
            holder.separatorView.visibility = View.GONE
        } else {
            holder.separatorView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_list_item, parent, false)
        return SelectionViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Returns 0 while the list is null.
        return filteredItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
