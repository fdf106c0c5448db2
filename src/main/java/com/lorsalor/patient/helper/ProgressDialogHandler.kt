package com.lorsalor.patient.helper

import android.app.ProgressDialog
import android.content.Context

/**
 * One modal "please wait" dialog at a time; showing again replaces the previous one.
 */
class ProgressDialogHandler {

    private var progressDialog: ProgressDialog? = null

    fun showProgressDialog(context: Context?) {
        if (context == null) return
        dismissDialog()
        progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false)
    }

    fun dismissDialog() {
        if (progressDialog?.isShowing == true) progressDialog?.dismiss()
        progressDialog = null
    }
}
