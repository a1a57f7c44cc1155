/*
 * Shows a list of people in a RecyclerView, one row each with name and picture, and reports row
 * taps through an optional callback. setDataList replaces the backing list and redraws every row,
 * while addRangeOfItems appends to the current list and announces only the new positions. Pictures
 * are loaded through the GlobalContents instance fetched once when the adapter is built.
 */
package com.dalmeria.inevent.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.dalmeria.inevent.content.GlobalContents
import com.dalmeria.inevent.content.Person
import com.dalmeria.inevent.databinding.ItemPersonInviteBinding
import com.dalmeria.inevent.helper.ToolbarActivity
import com.dalmeria.view.NewTextView
import com.dalmeria.view.Picture

class MeetingInviteAdapter constructor(private val activity: ToolbarActivity):
    RecyclerView.Adapter<MeetingInviteAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemPersonInviteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val personItem: LinearLayout = binding.personItem
        val personName: NewTextView = binding.personName
        val personImage: Picture = binding.personImage
    }

    private var dataList: ArrayList<Person> = arrayListOf()
    /**
     * The non-null assertion makes construction throw if getGlobalContents returns null.
     */
    val globalContents: GlobalContents = GlobalContents.getGlobalContents(activity)!!
    private var onItemClickListener: ((Person) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPersonInviteBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val person = dataList[position]
        holder.personName.text = person.name
        globalContents.getImageLoader(person.image, holder.personImage, person.name)

        holder.personItem.setOnClickListener {
            // The listener is read when the tap happens, so one set after binding still applies;
            // with none set, taps do nothing.
            onItemClickListener?.invoke(person)
        }
    }

    fun setOnItemClickListener(listener: (Person) -> Unit) {
        onItemClickListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(dataList: ArrayList<Person>) {
        // Keeps the caller's list object itself, so later appends also change the caller's list.
        this.dataList = dataList
        notifyDataSetChanged()
    }

    fun addRangeOfItems(data: ArrayList<Person>) {
        // With 5 rows shown and 3 added, positions 5 to 7 are reported as inserted.
        val positionStart = dataList.size
        dataList.addAll(data)
        notifyItemRangeInserted(positionStart, data.size)
    }
}
