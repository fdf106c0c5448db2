package com.lorsalor.patient.helper

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    /**
     * True when a network is connected. Unlike Reachability.hasInternetConnected it makes no
     * request, so it can be called on the main thread.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
