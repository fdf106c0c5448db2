/*
 * Runs a recipe search through APIService in viewModelScope and publishes the result to a LiveData
 * the fragment observes, so the result survives configuration changes.
 */
package com.lorsalor.patient.view.recipelist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorsalor.patient.api.APIService
import com.lorsalor.patient.models.RecipeResponse
import javax.inject.Inject
import kotlinx.coroutines.launch

class RecipeListViewModel @Inject constructor(val apiService: APIService) : ViewModel(){

    private val recipeResponseLiveData: MutableLiveData<RecipeResponse> = MutableLiveData()

    fun getRecipeResponseLiveData():MutableLiveData<RecipeResponse>{
        return recipeResponseLiveData
    }

    fun callAPI(map:Map<String,String>) {
        viewModelScope.launch {
            try {
                recipeResponseLiveData.value = apiService.searchRecipes(map).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
