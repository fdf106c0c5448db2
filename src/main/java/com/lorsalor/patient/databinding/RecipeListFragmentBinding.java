/*
 * Abstract binding for recipe_list_fragment that exposes the RecyclerView with id
 * recipe_list_recyclerview. inflate inflates that layout with the default data-binding component
 * and returns the concrete subclass built for it. The list view reaches the public field through
 * the protected constructor.
 */
package com.lorsalor.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalor.patient.R;

public abstract class RecipeListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recipeListRecyclerview;

    protected RecipeListFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView recipeListRecyclerview) {
        super(bindingComponent, root, localFieldCount);
        this.recipeListRecyclerview = recipeListRecyclerview;
    }

    @NonNull
    public static RecipeListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the new view is added to root or only takes its layout
        // params from it.
        return ViewDataBinding.<RecipeListFragmentBinding>inflateInternal(inflater, R.layout.recipe_list_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
