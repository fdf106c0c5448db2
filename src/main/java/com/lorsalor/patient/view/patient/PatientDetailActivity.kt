/*
 * Shows one patient's details, looked up by the document id that the launching intent passes under
 * "patientID". onCreate reads that id, starts the fetch when it is present, and wires buttons that
 * hand the id and the loaded patient's fields to the edit, appointment and prescription screens.
 * fetchPatientInfo shows a progress dialog, asks AppDataManager for the record, stores it in
 * patient and then fills the views through showPatientData. Until that callback delivers a record,
 * patient stays null, so buttons pressed earlier pass null fields.
 */
package com.lorsalor.patient.view.patient

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.R
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.view.UpdatePatientDataActivity
import com.lorsalor.patient.view.appointment.AppointmentDialogFragment
import com.lorsalor.patient.view.canvas.MyPrescriptionActivity
import java.io.Serializable
import java.text.SimpleDateFormat

class PatientDetailActivity : AppCompatActivity() {
    /**
     * Stays null until the fetch callback returns a non-null record.
     */
    var patient :Patient? = null
    /**
     * A null id means nothing is fetched, but the buttons still work and pass nulls.
     */
    var patientID : String? = null
    /**
     * Created in onCreate before fetchPatientInfo dereferences it with !!.
     */
    var progressDialogHandler : ProgressDialogHandler?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_detail)

        patientID = intent.getStringExtra("patientID")
        // Must run before fetchPatientInfo, which uses the handler without a null check.
        progressDialogHandler = ProgressDialogHandler()

        if(patientID == null){
            // The screen stays open with empty fields after this message.
            Toast.makeText(applicationContext,"Patient Data not found",Toast.LENGTH_LONG).show()
        }
        else{
            fetchPatientInfo()
        }


        findViewById<LinearLayout>(R.id.back)
            .setOnClickListener {
                super.onBackPressed()
            }

        findViewById<TextView>(R.id.edit)
            .setOnClickListener {
                val intent=Intent(this,UpdatePatientDataActivity::class.java)
                // "patient" carries the document id, while "patient_id" carries the record's own
                // id field.
                intent.putExtra("patient",patientID)
                intent.putExtra("patient_id",patient?.patient_id)
                intent.putExtra("patient_name",patient?.patient_name)
                intent.putExtra("patient_mobile_number",patient?.patient_mobile_number)
                intent.putExtra("patient_gender",patient?.gender)
                intent.putExtra("patient_age",patient?.age)
                intent.putExtra("patient_father_name",patient?.care_of)
                intent.putExtra("patient_disease",patient?.disease)
                intent.putExtra("patient_refer_by",patient?.refer_by)
                intent.putExtra("patient_severity",patient?.severity)
                intent.putExtra("patient_city",patient?.city)
                // The cast picks the Serializable overload of putExtra, so a missing creation date
                // is passed as null instead of failing to compile as a nullable Long.
                intent.putExtra("creation_date", patient?.creation_date?.time as Serializable?)
                startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.set_appointment)
            .setOnClickListener {
                val args=Bundle()
                args.putString("patientId",patient?.patient_id)
                args.putString("patient",patientID)
                // Falls back to "Low" when the patient has not loaded or has no severity.
                args.putString("severity",if(patient?.severity!=null){patient?.severity!!}else{"Low"})
                val dialogFragmentSetAppointment = AppointmentDialogFragment()
                dialogFragmentSetAppointment.arguments = args
                // Back presses and outside taps will not dismiss the dialog.
                dialogFragmentSetAppointment.isCancelable = false
                dialogFragmentSetAppointment.show(supportFragmentManager, "Add Appointment")
        }
        findViewById<LinearLayout>(R.id.view_prescription)
            .setOnClickListener {
                startActivity(Intent(applicationContext,MyPrescriptionActivity::class.java).apply {
                    // The prescription screen receives the document id under the key "id".
                    putExtra("id",patientID)
                })
        }

        findViewById<LinearLayout>(R.id.view_history)
            .setOnClickListener {
                // no action
            }

    }

    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }

    private fun fetchPatientInfo(){
        progressDialogHandler!!.showProgressDialog(this)
        // The callback gets null when no record exists; the dialog is dismissed in both branches.
        AppDataManager.getPatientsUsingDocumentId(patientID!!){
            if(it==null){
                Toast.makeText(applicationContext,"Patient Data not found",Toast.LENGTH_LONG).show()
            }
            else{
                patient=it
                showPatientData()
            }
            progressDialogHandler!!.dismissDialog()
        }
    }

    fun showPatientData(){
        // capitalize upper-cases only the first character, so "abc def" shows as "Abc def".
        findViewById<TextView>(R.id.name).text=patient?.patient_name?.capitalize()
        findViewById<TextView>(R.id.guardian_name).text=patient?.care_of?.capitalize()
        findViewById<TextView>(R.id.mobile_no).text=patient?.patient_mobile_number
        findViewById<TextView>(R.id.gender).text=patient?.gender
        findViewById<TextView>(R.id.age).text=patient?.age
        findViewById<TextView>(R.id.city).text=patient?.city
        findViewById<TextView>(R.id.disease).text=patient?.disease
        findViewById<TextView>(R.id.uid).text=patient?.patient_id
        // Prints an abbreviated month, a two-digit day and a four-digit year, in the device's
        // default locale; a patient without a creation date shows none.
        val dateformat = SimpleDateFormat("MMM dd, yyyy")
        findViewById<TextView>(R.id.created_date).text=patient?.creation_date?.let { dateformat.format(it) }
        // Lower-casing lets "High" or "HIGH" match; any other or null severity leaves the
        // background unchanged.
        when(patient?.severity?.lowercase()){
            "high" -> findViewById<TextView>(R.id.categorisation).setBackgroundResource(R.color.app_red_color)
            "medium" -> findViewById<TextView>(R.id.categorisation).setBackgroundResource(R.color.app_yellow_color)
            "low" -> findViewById<TextView>(R.id.categorisation).setBackgroundResource(R.color.app_grey_color)
            else->{}
        }

    }
}
