package com.lorsalor.patient.api

import com.lorsalor.patient.models.RecipeResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface APIService {

    /**
     * Recipe search; the map carries q, from, to, app_id and app_key.
     */
    @GET("search")
    fun searchRecipes(@QueryMap map: Map<String, String>): Deferred<RecipeResponse>
}
