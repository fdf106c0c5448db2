/*
 * Shows the notification list screen. On creation it stores the current time as the last visit and
 * sets the stored notification count to zero. It then asks AppDataManager for all notifications
 * and, when the callback returns, binds them to a vertical RecyclerView through
 * NotificationListAdapter, with a progress dialog covering the wait.
 */
package com.lorsalor.patient.view.Notification

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.R
import com.lorsalor.patient.adapters.NotificationListAdapter
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.prefs.Prefs

class NotifictionListActivity : AppCompatActivity() {
    var progressDialogHandler: ProgressDialogHandler? = null
    private lateinit var notification_list: RecyclerView
    var callToMobile: String? = null
    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)

        progressDialogHandler = ProgressDialogHandler()

        notification_list = findViewById(R.id.notification_list)
        notification_list.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<View>(R.id.back_btn).setOnClickListener { finish() }

        // Both prefs are written before the fetch starts, so the stored count is already zero when
        // the screen opens, whether or not the fetch later succeeds.
        Prefs.setNotificationLastVisitedTime(this, System.currentTimeMillis())
        Prefs.setNotificationLastCount(this, 0)
        getAllNotification()
    }

    private fun getAllNotification() {

        progressDialogHandler?.showProgressDialog(this)
        // The dialog is dismissed and the list made visible only inside this callback, so if the
        // callback never runs the dialog stays on screen and the list stays in its layout state.
        AppDataManager.getAllNotifications { notifications ->
            progressDialogHandler?.dismissDialog()

            val adapter = NotificationListAdapter(this@NotifictionListActivity, false, notifications)
            notification_list.adapter = adapter
            notification_list.visibility = View.VISIBLE
        }

    }
}
