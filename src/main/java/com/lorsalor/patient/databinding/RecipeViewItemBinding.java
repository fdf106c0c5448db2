/*
 * Abstract binding for recipe_view_item that exposes its ImageView as the public field image.
 * inflate inflates the item layout with the default data-binding component and returns the
 * concrete binding built for it. Subclasses supply the ImageView through the protected
 * constructor.
 */
package com.lorsalor.patient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorsalor.patient.R;

public abstract class RecipeViewItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;

    protected RecipeViewItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView image) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }

    @NonNull
    public static RecipeViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Each call inflates a new view tree and a new binding, so one instance serves one item
        // view.
        return ViewDataBinding.<RecipeViewItemBinding>inflateInternal(inflater, R.layout.recipe_view_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
