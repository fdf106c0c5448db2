/*
 * Abstract binding for main_fragment that exposes the RecyclerView with id
 * different_intermittent_fasting. inflate inflates that layout with the default component and
 * returns the concrete binding built for it. Subclasses pass the list view up through the
 * protected constructor.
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

public abstract class MainFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView differentIntermittentFasting;

    protected MainFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView differentIntermittentFasting) {
        super(bindingComponent, root, localFieldCount);
        this.differentIntermittentFasting = differentIntermittentFasting;
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the inflated view is returned unattached; a non-null root only
        // supplies layout params.
        return ViewDataBinding.<MainFragmentBinding>inflateInternal(inflater, R.layout.main_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
