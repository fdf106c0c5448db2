/*
 * Shows a list of strings, one per row, and colours the final row light green and every other row
 * dark grey. A ClickListener can be stored through setClickListener.
 */
package com.lorsalor.patient.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorsalor.patient.R

class FeatureListAdapter(
    var context: Context,
    private val mDataList: List<String>? = null
) : RecyclerView.Adapter<FeatureListAdapter.FeatureListViewHolder>() {

    class FeatureListViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_feature = itemView.findViewById<TextView>(R.id.tv_feature)
    }

    interface ClickListener {
        fun itemClicked(position: Int)
    }

    private var mClickListener: ClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FeatureListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_feature_list, parent, false)
        return FeatureListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list gives 0 rows, so the !! in onBindViewHolder is never reached for it.
        return mDataList?.size ?: 0
    }

    fun setClickListener(clickListener: ClickListener?) {
        mClickListener = clickListener
    }

    override fun onBindViewHolder(holder: FeatureListViewHolder, position: Int) {
        val item = mDataList!![position]
        holder.tv_feature.text = item
        // The last entry is highlighted
        if(position == mDataList.size-1) {
            holder.tv_feature.setTextColor(ContextCompat.getColor(context, R.color.app_light_green_color))
        } else {
            holder.tv_feature.setTextColor(ContextCompat.getColor(context, R.color.app_extra_dark_grey))
        }
        holder.itemView.setOnClickListener {
        }
    }
}
