/*
 * Home screen that loads the logged-in patient and the clinic asynchronously from the stored login
 * id, publishes them in companion fields, registers the Firebase data listeners and wires each
 * button to a screen. The appointment request button is enabled once the patient loads. It is
 * disabled while the request dialog is open and enabled again by addAppointmentReqPopupClose. The
 * counts of new prescriptions, reports and notifications refresh on every resume and whenever
 * FBDataListner reports loaded data to this activity.
 */
package com.lorsalor.patient.view.dashboard

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lorsalor.patient.AppDataManager.AppDataEventListner
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.AppDataManager.FBDataListner
import com.lorsalor.patient.R
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.Notification.NotifictionListActivity
import com.lorsalor.patient.view.appointment.AppointmentDialogFragment
import com.lorsalor.patient.view.bill.BillActivity
import com.lorsalor.patient.view.canvas.MyPrescriptionActivity
import com.lorsalor.patient.view.canvas.PatientReportActivity
import com.lorsalor.patient.view.main.MainActivity
import com.lorsalor.patient.view.patient.PatientDetailActivity
import com.lorsalor.patient.view.registration.ClinicInfoActivity
import com.lorsalor.patient.view.settings.SettingsActivity

/**
 * Home of the logged-in patient: loads the patient and the clinic from the stored login, starts
 * the realtime listeners and opens the patient's screens.
 */
class DashboardActivity : AppCompatActivity(), AppDataEventListner {

    /**
     * These are lateinit, so reading currentUser or clinic before its load callback has run throws
     * UninitializedPropertyAccessException. isAdmin is not set anywhere in this class.
     */
    companion object {
        // Set once the stored login is loaded; Java reads them as static fields.
        lateinit var currentUser: Patient
        lateinit var clinic: Clinic
        var isAdmin = false
    }

    private lateinit var requestButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val loginUserId = Prefs.getLoginUserId(this)
        requestButton = findViewById(R.id.btn_request_appointment)

        // When no patient is found, only a toast is shown: currentUser stays unset and the request
        // button is not enabled here.
        AppDataManager.getPatientsUsingDocumentId(loginUserId) { patient ->
            if (patient == null) {
                Toast.makeText(applicationContext, "Patient Data not found", Toast.LENGTH_LONG).show()
            } else {
                // The login id is copied onto the patient as its document id, because the request
                // dialog is later given currentUser.documentId.
                patient.documentId = loginUserId
                currentUser = patient
                findViewById<TextView>(R.id.tv_patient_name).text =
                    patient.patient_name + " | " + patient.patient_id
                requestButton.isEnabled = true
            }
        }
        // A null result leaves clinic unset and the clinic name text unchanged.
        AppDataManager.getClinicInfo(true) { result ->
            if (result != null) {
                clinic = result
                findViewById<TextView>(R.id.tv_clinic_name).text = result.clinicname
            }
        }
        // The listeners are added on each onCreate; this activity registers itself to receive
        // their events in onResume, not here.
        FBDataListner.addDataListners()

        findViewById<Button>(R.id.btn_profile).setOnClickListener {
            startActivity(Intent(this, PatientDetailActivity::class.java).putExtra("patientID", loginUserId))
        }
        // This handler reads currentUser, so it relies on the patient load having run first.
        // Severity falls back to Low when the patient has none.
        requestButton.setOnClickListener {
            val args = Bundle()
            args.putString("patientId", currentUser.patient_id)
            args.putString("patient", currentUser.documentId)
            args.putString("severity", currentUser.severity ?: "Low")
            val dialogFragmentSetAppointment = AppointmentDialogFragment()
            dialogFragmentSetAppointment.arguments = args
            dialogFragmentSetAppointment.isCancelable = false
            // The button is disabled before showing the dialog so a second tap cannot open another
            // request dialog. The dialog is not cancelable, so back and outside taps do not close
            // it, and the button stays disabled until the dialog's own close path re-enables it.
            requestButton.isEnabled = false
            dialogFragmentSetAppointment.show(supportFragmentManager, "Add Appointment")
        }
        findViewById<Button>(R.id.btn_prescriptions).setOnClickListener {
            startActivity(Intent(this, MyPrescriptionActivity::class.java).putExtra("id", loginUserId))
        }
        findViewById<Button>(R.id.btn_reports).setOnClickListener {
            startActivity(Intent(this, PatientReportActivity::class.java).putExtra("id", loginUserId))
        }
        findViewById<Button>(R.id.btn_notifications).setOnClickListener {
            startActivity(Intent(this, NotifictionListActivity::class.java))
        }
        findViewById<Button>(R.id.btn_clinic_info).setOnClickListener {
            startActivity(Intent(this, ClinicInfoActivity::class.java))
        }
        findViewById<Button>(R.id.btn_settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<Button>(R.id.btn_bills).setOnClickListener {
            startActivity(Intent(this, BillActivity::class.java))
        }
        findViewById<Button>(R.id.btn_recipes).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // The activity registers itself as the dashboard listener on every resume, so data events
        // reaching onDataLoaded refresh the counts while it is in front.
        FBDataListner.setDashboardAppDataEventListener(this)
        showCounts()
    }

    /**
     * Every event type triggers the same full refresh of all counts.
     */
    override fun onDataLoaded(appDataEventTypeEnum: Constant.AppDataEventType) {
        showCounts()
    }

    // Called by AppointmentDialogFragment when the request dialog closes.
    fun addAppointmentReqPopupClose() {
        requestButton.isEnabled = true
    }

    private fun showCounts() {
        // The token text comes from prefs and is shown without a network call.
        findViewById<TextView>(R.id.tv_last_token).text = "Token: " + Prefs.getLastTokenNumber(this)
        // Each count is fetched against the last time the matching list screen was opened;
        // MyPrescriptionActivity updates the prescription time when it opens.
        AppDataManager.getNewPrescriptionsCount(Prefs.getPrescriptionLastVisitTime(this)) {
            findViewById<TextView>(R.id.tv_new_prescriptions).text = "New prescriptions: $it"
        }
        AppDataManager.getNewReportsCount(Prefs.getReportLastVisitedTime(this)) {
            findViewById<TextView>(R.id.tv_new_reports).text = "New reports: $it"
        }
        AppDataManager.getNewNotificationsCount {
            // This callback yields a collection rather than a number, so its size is shown, or 0
            // when it is null.
            findViewById<TextView>(R.id.tv_new_notifications).text = "New notifications: " + (it?.size ?: 0)
        }
    }
}
