/*
 * Maps four app layouts to their generated data-binding classes. A view's layout resource id is
 * first turned into a small internal number. The view's root tag is then checked against the
 * expected layout/<name>_0 string before the matching binding is built. getLayoutId runs the
 * reverse lookup, from tag to resource id. Binding ids convert back to names through a one-entry
 * table, and the base-adapters mapper is listed as the single dependency.
 */
package com.lorsalor.patient;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorsalor.patient.databinding.ActivityMainBindingImpl;
import com.lorsalor.patient.databinding.MainFragmentBindingImpl;
import com.lorsalor.patient.databinding.RecipeListFragmentBindingImpl;
import com.lorsalor.patient.databinding.RecipeViewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYMAIN = 1;
    private static final int LAYOUT_MAINFRAGMENT = 2;
    private static final int LAYOUT_RECIPELISTFRAGMENT = 3;
    private static final int LAYOUT_RECIPEVIEWITEM = 4;
    /**
     * Maps a resource id to an internal number from 1 to 4. SparseIntArray returns 0 for an
     * unknown id, which getDataBinder treats as not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_fragment, LAYOUT_MAINFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recipe_list_fragment, LAYOUT_RECIPELISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recipe_view_item, LAYOUT_RECIPEVIEWITEM);
    }

    @Override 
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A layout not in the table yields null rather than an error.
        if (localizedLayoutId <= 0) {
            return null;
        }
        // A known layout must carry its tag. A missing tag throws RuntimeException, and a wrong
        // tag throws IllegalArgumentException naming the value received.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (localizedLayoutId) {
            case LAYOUT_ACTIVITYMAIN:
                if ("layout/activity_main_0".equals(tag)) {
                    return new ActivityMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            case LAYOUT_MAINFRAGMENT:
                if ("layout/main_fragment_0".equals(tag)) {
                    return new MainFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for main_fragment is invalid. Received: " + tag);
            case LAYOUT_RECIPELISTFRAGMENT:
                if ("layout/recipe_list_fragment_0".equals(tag)) {
                    return new RecipeListFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for recipe_list_fragment is invalid. Received: " + tag);
            case LAYOUT_RECIPEVIEWITEM:
                if ("layout/recipe_view_item_0".equals(tag)) {
                    return new RecipeViewItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for recipe_view_item is invalid. Received: " + tag);
            default:
                return null;
        }
    }

    /**
     * Multi-root form. It returns null for null or empty views, for an unknown layout, or when the
     * first view is tagged. It throws only when the first view of a known layout has no tag, and
     * it never builds a binding.
     */
    @Override 
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override 
    public int getLayoutId(String tag) {
        Integer tmpVal;
        if (tag == null || (tmpVal = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override 
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override 
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(1);

        private InnerBrLookup() {
        }

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Maps each tag to its resource id. It sits in a holder class, so the map is built only when
     * getLayoutId first reads it.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(4);

        private InnerLayoutIdLookup() {
        }

        static {
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/main_fragment_0", R.layout.main_fragment);
            sKeys.put("layout/recipe_list_fragment_0", R.layout.recipe_list_fragment);
            sKeys.put("layout/recipe_view_item_0", R.layout.recipe_view_item);
        }
    }
}
