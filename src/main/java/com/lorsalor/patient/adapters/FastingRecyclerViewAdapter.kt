/*
 * Shows exactly ten identical rows from fasting_view_item, with no data behind them. Tapping any
 * row sends the enclosing NavController to the recipe list destination.
 */
package com.lorsalor.patient.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.lorsalor.patient.R

class FastingRecyclerViewAdapter : RecyclerView.Adapter<FastingRecyclerViewAdapter.FastingViewHolder>() {
    @SuppressLint("InflateParams")
    class FastingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FastingViewHolder {
        // With a null parent, the layout params in the item's root XML are not applied.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fasting_view_item, null)
        return FastingViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FastingViewHolder, position: Int) {
        // findNavController throws unless the view is inside a NavHost.
        holder.itemView.setOnClickListener { view ->
            view.findNavController().navigate(R.id.recipeListFragment)
        }
    }

    override fun getItemCount(): Int {
        return 10
    }
}
