package com.lorsalor.patient.helper

import android.content.Context
import com.lorsalor.patient.utils.UtilityClass

object NetworkHelper {

    /** The app's last known connectivity state, kept by UtilityClass; safe on the main thread. */
    fun isOnline(context: Context): Boolean = UtilityClass.getInstance().getInternetConnected()
}
