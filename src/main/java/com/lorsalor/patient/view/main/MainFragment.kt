/*
 * Inflates the main screen from its view binding, attaches a new fasting list adapter to the
 * recycler view inside it, and returns the binding root as the fragment's view.
 */
package com.lorsalor.patient.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorsalor.patient.adapters.FastingRecyclerViewAdapter
import com.lorsalor.patient.databinding.MainFragmentBinding

class MainFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding : MainFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment manager.
        binding = MainFragmentBinding.inflate(inflater, container,false)

        // recyclerview for fasting screen
        val adapter = FastingRecyclerViewAdapter()
        binding.differentIntermittentFasting.adapter = adapter

        return binding.root
    }

}
