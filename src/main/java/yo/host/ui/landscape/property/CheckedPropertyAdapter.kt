/*
 * Shows CheckedItems as single-choice rows with a title, an optional HTML summary and a radio
 * button. setSelectedIndex sets each item's selected flag so at most one is on and asks the list
 * to redraw, and getView copies that flag onto the radio button. The button takes no clicks or
 * focus, so selection changes only through setSelectedIndex.
 */
package yo.host.ui.landscape.property

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

import rs.core.ui.CheckedItem

import yo.app.R

class CheckedPropertyAdapter(context: Context, resource: Int, myItems: List<CheckedItem>) : ArrayAdapter<CheckedItem>(context, resource, myItems) {
    /**
     * The same list given to ArrayAdapter, so flags changed here are what getItem returns.
     */
    private val items: List<CheckedItem>

    init {
        items = myItems
    }

    /**
     * An index outside the list, such as -1, clears every selection.
     */
    fun setSelectedIndex(index: Int) {
        for (i in items.indices) {
            items[i].selected = i == index
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Padding is reapplied on every call, covering both recycled and newly inflated rows.
        val view = if (convertView != null) convertView else (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.checked_property_view_layout, parent, false)
        val indent = context.resources.getDimensionPixelSize(R.dimen.dialog_item_radio_left_margin)
        val rightIndent = context.resources.getDimensionPixelSize(R.dimen.triple_content_margin)
        val inset = context.resources.getDimensionPixelSize(R.dimen.half_content_margin)
        view.setPadding(indent, inset, rightIndent, inset)
        val item: CheckedItem = getItem(position) ?: throw IllegalStateException("Required value was null.")
        val titleView = view.findViewById<TextView>(R.id.title)!!
        titleView.text = item.title
        // A null summary renders as empty text, and the row then hides the summary view.
        val htmlContentText = item.summary ?: ""
        val summaryTextView = view.findViewById<TextView>(R.id.summary)!!
        summaryTextView.text = Html.fromHtml(htmlContentText)
        summaryTextView.visibility = if (TextUtils.isEmpty(item.summary)) View.GONE else View.VISIBLE
        val checkbox = view.findViewById<RadioButton>(R.id.radio)!!
        checkbox.isChecked = item.selected
        checkbox.isClickable = false
        checkbox.isFocusable = false
        // The item is stored as the tag so click handlers can recover it from the row view.
        view.tag = item
        return view
    }
}
