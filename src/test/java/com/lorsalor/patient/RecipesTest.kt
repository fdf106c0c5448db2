/*
 * Drives the app under Robolectric from login to the recipe list and checks what that list shows.
 * Both tests start from openRecipeList, which leaves the fragment the navigation host shows after
 * a fasting row is tapped. The first test checks the query recorded by LocalServers and the images
 * loaded. The second makes the recipe API unreachable and expects the list never to get an
 * adapter.
 */
package com.lorsalor.patient

import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.lorsalor.patient.adapters.RecipeListAdapter
import com.lorsalor.patient.view.main.MainActivity
import com.lorsalor.patient.view.recipelist.RecipeListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.LocalServers

@RunWith(RobolectricTestRunner::class)
class RecipesTest {
    @Before
    fun setUp() = AppRunner.fresh()

    /** Dashboard > Recipes after login, a tap on the first fasting row; the recipe list it opens. */
    private fun openRecipeList(): RecipeListFragment {
        // The cast fails the test unless the recipes button leads to MainActivity.
        val main = AppRunner.open(AppRunner.login(), R.id.btn_recipes) as MainActivity
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // primaryNavigationFragment is the destination the host currently shows; the !! fails the
        // test at once if there is none yet.
        val fasting = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.different_intermittent_fasting)
        // Ten rows are expected before the tap, so a changed fasting list fails here and not at
        // the click.
        assertEquals(10, fasting.adapter!!.itemCount)
        fasting.getChildAt(0).performClick()
        // The click only starts navigation and the recipe request; settling lets both finish
        // before the destination is read.
        AppRunner.settle(1500)
        return host.childFragmentManager.primaryNavigationFragment as RecipeListFragment
    }

    @Test
    fun aFastingRowOpensTheRecipeListShowingTheImagesOfTheRecipesMatchingItsQuery() {
        val list = openRecipeList().binding.recipeListRecyclerview
        // Only from, to and q of the last recorded request are compared, so any other parameters
        // it carries don't matter.
        assertEquals(mapOf("from" to "0", "to" to "20", "q" to "eggs"), LocalServers.recipeQueries.last().filterKeys { it in setOf("from", "to", "q") })
        val images = (list.adapter as RecipeListAdapter).list.map { it.recipe.image }
        // The adapter holds full URLs (the server's base URL, then each image path), in the order
        // served.
        assertEquals(listOf("img/scrambled-eggs.png", "img/baked-eggs.png").map { LocalServers.url() + it }, images)
        assertEquals(2, list.childCount)
        // A second settle gives the image loads time before each row's drawable is checked.
        AppRunner.settle(1000)
        for (i in 0 until list.childCount) assertNotNull(list.getChildAt(i).findViewById<ImageView>(R.id.image).drawable)
    }

    @Test
    fun theRecipeListStaysEmptyWhenTheRecipeApiCannotBeReached() {
        System.setProperty("recipe.api.url", "http://127.0.0.1:1/")
        assertNull(openRecipeList().binding.recipeListRecyclerview.adapter)
    }
}
