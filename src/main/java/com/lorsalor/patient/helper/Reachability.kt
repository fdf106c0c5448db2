/*
 * Decides whether the internet is reachable in two steps: ConnectivityManager must first report an
 * active network, and only then must an HTTP request to a probe URL answer with code 200. No
 * active network, any other response code or an IOException all give false.
 */
package com.lorsalor.patient.helper

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class Reachability {

    companion object {
        val classTag = "Reachability";
        /**
         * This is a getter, so the reachability.url system property is read on every access, and
         * the default URL is used when the property is unset.
         */
        val REACHABILITY_SERVER get() = System.getProperty("reachability.url", "https://www.google.com");

        private fun hasNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo = connectivityManager?.getActiveNetworkInfo()
            Log.d(classTag, "hasNetworkAvailable: " + (networkInfo != null));
            return networkInfo != null
        }

        fun hasInternetConnected(context: Context): Boolean {
            if (hasNetworkAvailable(context)) {
                try {
                    val urlConnection = URL(REACHABILITY_SERVER).openConnection() as HttpURLConnection
                    urlConnection.setRequestProperty("User-Agent", "ConnectionTest");
                    urlConnection.setRequestProperty("Connection", "close");
                    // Only the connect phase is limited, to 1000 ms; no read timeout is set here
                    // for waiting on the response.
                    urlConnection.setConnectTimeout(1000);
                    urlConnection.connect();
                    Log.d(classTag, "hasInternetConnected: " + (urlConnection.getResponseCode() == 200));
                    // The response code was already read for the log line above; also calls
                    // disconnect after the comparison, so on this path the connection is closed
                    // before the result is returned.
                    return (urlConnection.getResponseCode() == 200).also { urlConnection.disconnect() }
                } catch (e: IOException) {
                    Log.d(classTag, "Error checking internet connection", e);
                }
            } else {
                Log.d(classTag, "No network available!");
            }
            Log.d(classTag, "hasInternetConnected: false");
            return false
        }
    }

}
