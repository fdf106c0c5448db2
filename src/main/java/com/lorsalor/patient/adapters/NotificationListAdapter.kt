/*
 * Lists NotificationModel entries, each showing its message and creation time. A tap passes the
 * item and its position to the ClickListener set through setClickListener; with none set, nothing
 * happens. A null list gives no rows.
 */
package com.lorsalor.patient.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsalor.patient.R
import com.lorsalor.patient.models.NotificationModel
import java.text.SimpleDateFormat

class NotificationListAdapter(
    var context: Context,
    private val isSearchVendor: Boolean = false,
    private val mNotificationDataList: List<NotificationModel>? = null
) : RecyclerView.Adapter<NotificationListAdapter.NotificationListViewHolder>() {

    class NotificationListViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_message = itemView.findViewById<TextView>(R.id.tv_message)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
    }

    interface ClickListener {
        fun itemClicked(notification: NotificationModel, position: Int)
    }

    private var mClickListener: ClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NotificationListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_notification_list, parent, false)
        return NotificationListViewHolder(itemView)
    }

    fun setClickListener(clickListener: ClickListener?) {
        mClickListener = clickListener
    }

    override fun getItemCount(): Int {
        // Returning 0 for a null list keeps onBindViewHolder's !! from being reached.
        return mNotificationDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: NotificationListViewHolder, position: Int) {
        val item = mNotificationDataList!![position]
        holder.tv_message.text = item.message
        // The pattern is 12-hour time with an AM/PM marker, then day/month/two-digit year, e.g.
        // "02:05 PM 09/03/24". createdAt must be a Date or a millisecond Number, or
        // SimpleDateFormat throws IllegalArgumentException.
        holder.tv_time.text = SimpleDateFormat("hh:mm a dd/MM/yy").format(item.createdAt)

        holder.itemView.setOnClickListener {
            // position is the value captured when this row was bound.
            mClickListener?.itemClicked(item, position)
        }
    }
}
