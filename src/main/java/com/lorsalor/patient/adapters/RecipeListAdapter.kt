/*
 * Shows RecipeItem entries through view binding. Each row gets its recipe's image, loaded by Glide
 * into the row's image view.
 */
package com.lorsalor.patient.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorsalor.patient.databinding.RecipeViewItemBinding
import com.lorsalor.patient.models.RecipeItem

class RecipeListAdapter(
    val context: Context,
    val list: List<RecipeItem>
) : RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder>() {
    class RecipeViewHolder(val binding: RecipeViewItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Glide ties the load to the row's view, so binding a recycled row starts a new request
         * that replaces the old one for that view.
         */
        fun bind(recipeItem: RecipeItem) {

            Glide.with(binding.root.context)
                .load(recipeItem.recipe.image)
                .into(binding.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        val binding = RecipeViewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecipeViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
