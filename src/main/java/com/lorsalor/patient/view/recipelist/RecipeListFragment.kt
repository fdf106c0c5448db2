/*
 * Shows a list of recipes. When the view is created, it asks the view model to search with a fixed
 * query map. It then observes the view model's LiveData and rebuilds the RecyclerView adapter from
 * each response's hits. The request is sent every time the view is created, and results arrive
 * only through the observer tied to viewLifecycleOwner.
 */
package com.lorsalor.patient.view.recipelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.lorsalor.patient.adapters.RecipeListAdapter
import com.lorsalor.patient.databinding.RecipeListFragmentBinding
import com.lorsalor.patient.di.Injectable
import com.lorsalor.patient.models.RecipeItem
import javax.inject.Inject

class RecipeListFragment  : Fragment(), Injectable {

    lateinit var binding: RecipeListFragmentBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The delegate is lazy, so the factory is first read when recipeListViewModel is first used in
     * onCreateView, after injection has set it.
     */
    val recipeListViewModel: RecipeListViewModel by viewModels {
        viewModelFactory
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecipeListFragmentBinding.inflate(inflater, container, false)

        // Sending before observing is harmless, since LiveData hands its latest value to an
        // observer when it starts.
        callRecipeAPI();

        recipeListViewModel.getRecipeResponseLiveData().observe(viewLifecycleOwner) {
            if (it != null) {
                updateAdapter(it.hits)
            }
        }
        return binding.root
    }

    private fun updateAdapter(list: List<RecipeItem>) {
        // With no attached activity the adapter is null and the list is cleared.
        val adapter =activity?.let { RecipeListAdapter(it,list) }
        binding.recipeListRecyclerview.adapter=adapter
    }

    private fun callRecipeAPI() {
        val map=HashMap<String,String>()
        map.put("from","0")
        map.put("to","20")
        map.put("q","eggs")
        map.put("app_id","YOUR_APP_ID")
        map.put("app_key","YOUR_APP_KEY")

        recipeListViewModel.callAPI(map)
    }

}
