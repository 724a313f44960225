/*
 * Renders one form row per entry and keeps the value shown in each row in values, which is indexed
 * the same way as listData. setData fills both lists to the same size. onBindViewHolder then picks
 * a text field, a value label or an image by input_type. Typing flows from the TextWatcher into
 * values and out as an AddEntryEvent. Picked types reach the screen through the row click
 * listener, and the screen answers with setInputData so that row rebinds with the chosen value.
 * setData has to come first, because values only has slots for the rows set there.
 */
package com.collection.hobbist.common.adapter

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.collection.hobbist.R
import com.collection.hobbist.common.utils.EventBusUtils
import com.collection.hobbist.common.utils.GlideImageUtils
import com.collection.hobbist.common.utils.Res
import com.collection.hobbist.common.utils.StringUtils
import com.collection.hobbist.common.utils.event.AddEntryEvent
import com.collection.hobbist.entity.EntryEntity

/**
 * One form row per EntryEntity. Types 2 (options), 3 (image) and 5 (year-month) are picked by the
 * screen through OnItemClickListener and shown with setInputData; every other type is typed into
 * the row and reported through AddEntryEvent.
 */
class AddEntryAdapter(private val context: Context) : RecyclerView.Adapter<AddEntryAdapter.ViewHolder>() {
    /**
     * Must stay the same length as values; index i in one list matches index i in the other.
     */
    private val listData: MutableList<EntryEntity> = ArrayList()
    /**
     * Value shown in each row, by position; reset with every setData.
     */
    private val values: MutableList<String> = ArrayList()
    /**
     * Stays null until setOnItemClickListener is called, so taps on picked rows do nothing before
     * then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_item_add_entry, parent, false))
        // The watcher is added once per holder rather than on each bind, so a recycled holder
        // keeps a single watcher. It reads entryPosition at change time, so it follows whatever
        // row the holder shows now.
        holder.edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text set while binding is not user input and is not reported.
                if (holder.binding || holder.entryPosition !in listData.indices) return
                // Storing the text keeps it when the row scrolls away, because onBindViewHolder
                // writes values back into the field on the next bind.
                values[holder.entryPosition] = s.toString()
                EventBusUtils.post(AddEntryEvent(listData[holder.entryPosition], s.toString()))
            }
        })
        // The row type is checked at click time, so taps on typed rows do nothing.
        holder.itemView.setOnClickListener {
            val position = holder.entryPosition
            if (position in listData.indices && isPicked(listData[position].input_type)) {
                onItemClickListener?.onClick(listData[position], position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = listData[position]
        // Set on every bind so the watcher and click listener created with this holder find the
        // row it now shows after recycling.
        holder.entryPosition = position
        val desc = entity.desc ?: ""
        // optional == 0 marks a required row with a red asterisk.
        if (entity.optional == 0) {
            val text = SpannableString("* $desc")
            // The span covers only index 0, so for "* Name" just the asterisk is red.
            text.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.desc.text = text
        } else {
            holder.desc.text = desc
        }
        val value = values[position]
        val type = entity.input_type
        // Example: type 3 hides the field and the value label and shows the image; type 1 shows
        // only the field.
        holder.edit.visibility = if (isPicked(type)) View.GONE else View.VISIBLE
        holder.value.visibility = if (type == 2 || type == 5) View.VISIBLE else View.GONE
        holder.img.visibility = if (type == 3) View.VISIBLE else View.GONE
        when (type) {
            2, 5 -> holder.value.text = if (StringUtils.isEmptyString(value)) Res.getString(R.string.view_add_entry_choose) else value
            // An empty value clears the image, so a recycled holder does not keep another row's
            // picture.
            3 -> if (StringUtils.isEmptyString(value)) holder.img.setImageDrawable(null) else GlideImageUtils.loadFile(value, holder.img, context)
            else -> {
                // The flag makes afterTextChanged return early. Without it, every bind would post
                // an AddEntryEvent and write the value back onto itself.
                holder.binding = true
                holder.edit.setText(value)
                holder.binding = false
            }
        }
    }

    private fun isPicked(inputType: Int): Boolean {
        return inputType == 2 || inputType == 3 || inputType == 5
    }

    /**
     * Replaces all rows and clears the values shown.
     */
    fun setData(list: List<EntryEntity?>) {
        listData.clear()
        // Null entries are dropped, so positions count only the non-null entries.
        listData.addAll(list.filterNotNull())
        values.clear()
        // One empty string per row keeps the indices of values in step with listData.
        listData.forEach { _ -> values.add("") }
        notifyDataSetChanged()
    }

    /**
     * Shows a picked value in row position; ignored when the row's type is not inputType.
     */
    fun setInputData(content: String, inputType: Int, position: Int) {
        // Example: setInputData("2020-05", 5, 3) updates row 3 only when that row exists and its
        // input_type is 5.
        if (position in listData.indices && listData[position].input_type == inputType) {
            values[position] = content
            // Rebinds just this row, which reads the new value from values.
            notifyItemChanged(position)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onClick(entity: EntryEntity, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val desc: TextView = view.findViewById(R.id.view_add_entry_desc)
        val edit: EditText = view.findViewById(R.id.view_add_entry_edit)
        val value: TextView = view.findViewById(R.id.view_add_entry_value)
        val img: ImageView = view.findViewById(R.id.view_add_entry_img)
        /**
         * Stays -1 until the first bind, which fails the indices checks in both listeners.
         */
        var entryPosition = -1
        var binding = false
    }
}
