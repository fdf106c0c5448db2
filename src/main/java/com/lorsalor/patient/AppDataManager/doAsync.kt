/*
 * Runs a lambda once on AsyncTask's background executor, starting as soon as it is constructed.
 */
package com.lorsalor.patient.AppDataManager

import android.os.AsyncTask

class doAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>() {
    init {
        execute()
    }

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): Void? {
        handler()
        return null
    }
}
