package com.lorsalor.patient.view.detail

import androidx.fragment.app.Fragment

/**
 * Navigation destination with no view of its own; its Dagger injector sets nothing.
 */
class DetailFragment : Fragment()
