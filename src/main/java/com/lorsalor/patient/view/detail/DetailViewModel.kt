/*
 * Injectable ViewModel that takes an APIService constructor parameter but neither stores nor uses
 * it.
 */
package com.lorsalor.patient.view.detail

import androidx.lifecycle.ViewModel
import com.lorsalor.patient.api.APIService
import javax.inject.Inject

class DetailViewModel @Inject constructor(apiService: APIService) : ViewModel()
