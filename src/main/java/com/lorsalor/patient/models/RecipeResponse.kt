package com.lorsalor.patient.models

/**
 * The recipe search response, filled by Gson from the JSON keys of the same names.
 */
data class RecipeResponse(val hits: List<RecipeItem>)

data class RecipeItem(val recipe: Recipe)

data class Recipe(val image: String)
