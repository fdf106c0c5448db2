/*
 * Shows and edits the clinic's settings, which are kept in one remote document: the consultation
 * fee amount, whether that fee is charged, and whether inventory is on. onCreate attaches every
 * listener first and then reads the document into clinicSettings. That one Setting object is then
 * changed in place by the two switches and the save button. Each change writes the whole object
 * back through saveSettings, and plan and admin checks inside the listeners decide which changes
 * get written.
 */
package com.lorsalor.patient.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lorsalor.patient.R
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.helper.NetworkHelper
import com.lorsalor.patient.models.Setting
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.registration.EditSignupInfoActivity
import kotlinx.android.synthetic.main.activity_clinic_setting.*

class ClinicSettingActivity : AppCompatActivity() {

    companion object {
        // The clinic's settings document: clinics/<doc>/settings/clinic_setting.
        fun settingDoc(context: Context) = FirebaseDb.getFirebaseDbOnline()
            .collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.SETTINGS)
            .document(FirebaseUrlCons.CLINIC_SETTING)
    }

    // Null until the settings document is read (defaults when the clinic has none). Every write
    // below goes through ?., so toggles change nothing while it is null and a save is refused.
    var clinicSettings: Setting? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clinic_setting)
        initViews()
        // Shown before it is kept, so the listeners the switches fire here store nothing.
        settingDoc(this).get().addOnSuccessListener {
            // toObject gives null when the clinic has no settings document, so a default Setting
            // is shown instead, and the first save writes it as a new document.
            val setting = it.toObject(Setting::class.java) ?: Setting()
            tv_fee.text = setting.consultationfeeValue
            switch_fee.isChecked = setting.consultationfee
            switch_inventory.isChecked = setting.inventoryon
            clinicSettings = setting
        }
    }

    private fun saveSettings() {
        // set writes every field of the object and replaces the stored document, so every save
        // also carries the other settings held in memory.
        clinicSettings?.let { settingDoc(this).set(it) }
    }

    private fun initViews(){

        iv_back.setOnClickListener { onBackPressed() }
        btn_edit_clinic.setOnClickListener {
            // A tap from a non-admin is ignored with no message, and an offline admin gets a toast
            // instead of the edit screen.
            if (DashboardActivity.isAdmin) {
                if (NetworkHelper.isOnline(applicationContext))
                    startActivity(
                        Intent(
                            this@ClinicSettingActivity,
                            EditSignupInfoActivity::class.java
                        )
                    )
                else
                    Toast.makeText(
                        applicationContext,
                        "Please connect to internet",
                        Toast.LENGTH_LONG
                    ).show()
            }
        }

        // On the silver plan the switch is forced back off and nothing is stored.
        switch_fee.setOnCheckedChangeListener { buttonView, isChecked ->
            if (DashboardActivity.clinic.selected_plan == "plan_silver") {
                Toast.makeText(this, "Upgrade your plan.", Toast.LENGTH_LONG).show()
                switch_fee.isChecked = false
            } else {
                // The fee can only be toggled once a fee value exists
                if (!clinicSettings?.consultationfeeValue.isNullOrEmpty()) {
                    clinicSettings?.consultationfee = isChecked
                    saveSettings()
                }
            }
        }



        // Saving needs a non-blank fee and a loaded settings object.
        btn_save_fee.setOnClickListener {
            if (DashboardActivity.clinic.selected_plan == "plan_silver") {
                Toast.makeText(this, "Upgrade your plan.", Toast.LENGTH_LONG).show()

            } else {
                val data = tv_fee.text.toString().trim()
                if (data.isEmpty()) {
                    Toast.makeText(this.applicationContext, "Enter Fees", Toast.LENGTH_SHORT)
                        .show()
                } else if (clinicSettings == null) {
                    // A null clinicSettings means the read has not returned yet, which is reported
                    // to the user as having no connection.
                    Toast.makeText(this, "Please connect to internet", Toast.LENGTH_LONG).show()
                } else {
                    tv_fee.clearFocus()
                    closeKeyBoard()
                    clinicSettings?.consultationfeeValue = tv_fee.text.toString()
                    // The switch's current state is stored with the fee, so the amount and the
                    // charge flag are written together in one set.
                    clinicSettings?.consultationfee = switch_fee.isChecked
                    saveSettings()
                    // The toast appears as soon as the write is started, without waiting for its
                    // result.
                    Toast.makeText(this, "Consultation Fee updated.", Toast.LENGTH_LONG).show()

                }
            }
        }
        // The checks run in order: admin, then plan, then the whofirst role. A non-admin's switch
        // goes back to the saved state and the other refusals turn it back off, so inventoryon
        // changes only when all three checks pass.
        switch_inventory.setOnCheckedChangeListener { buttonView, isChecked ->
            if (DashboardActivity.isAdmin) {
                if (DashboardActivity.clinic.selected_plan.equals("plan_silver")) {
                    switch_inventory.isChecked = false
                    Toast.makeText(this, "Upgrade your plan.", Toast.LENGTH_LONG).show()
                } else if (clinicSettings?.whofirst == Constant.UserRole.CASHIER.role) {
                    switch_inventory.isChecked = false
                    Toast.makeText(
                        this,
                        getString(R.string.who_complete_note),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    clinicSettings?.inventoryon = isChecked
                    saveSettings()
                }

            } else {
                switch_inventory.isChecked = clinicSettings?.inventoryon ?: isChecked
                Toast.makeText(this, "You are not authorise to use this.", Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }



    // Hides the soft keyboard for whichever view has focus, and does nothing when no view has
    // focus.
    private fun closeKeyBoard() {
        currentFocus?.let { view ->
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)

        }
    }
}
