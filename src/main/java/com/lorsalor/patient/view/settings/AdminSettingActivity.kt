/*
 * Lets an admin choose which role goes first, using two checkboxes that act as a pair where
 * exactly one stays checked, and checks new users against the plan's user limit. The choice lives
 * in a Setting document shared with ClinicSettingActivity. It is loaded once in onCreate, edited
 * in place by the checkbox handlers and written back whole on each click. The user count comes
 * from AppDataManager asynchronously, and checkAddUser compares it with the limit stored in Prefs.
 */
package com.lorsalor.patient.view.settings

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.R
import com.lorsalor.patient.constant.Constant.UserRole
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.models.Setting
import com.lorsalor.patient.prefs.Prefs

class AdminSettingActivity : AppCompatActivity() {
    /**
     * Stays 1 until checkUsersCount's callback replaces it, so an add-user tap before then is
     * judged against 1.
     */
    var usersCount = 1
    var progressDialogHandler: ProgressDialogHandler? = null
    var setting: Setting? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_setting)
        progressDialogHandler = ProgressDialogHandler()
        findViewById<TextView>(R.id.btn_edit_user).visibility = View.INVISIBLE


        // setting is still null here, so the comparison is true and chemist starts checked until
        // the stored document arrives.
        if (setting?.whofirst != UserRole.CHEMIST.role) {
            findViewById<CheckBox>(R.id.chemist_checkbox).isChecked = true
            findViewById<CheckBox>(R.id.cashier_checkbox).isChecked = false
        } else {
            findViewById<CheckBox>(R.id.chemist_checkbox).isChecked = false
            findViewById<CheckBox>(R.id.cashier_checkbox).isChecked = true
        }
        initViews()
        checkUsersCount()
        // The clinic's settings as ClinicSettingActivity reads them; the boxes then show whofirst.
        ClinicSettingActivity.settingDoc(this).get().addOnSuccessListener {
            // A missing document falls back to a default Setting; from here setting is non-null,
            // and only then do the click handlers save anything.
            setting = it.toObject(Setting::class.java) ?: Setting()
            findViewById<CheckBox>(R.id.chemist_checkbox).isChecked = setting!!.whofirst != UserRole.CHEMIST.role
            findViewById<CheckBox>(R.id.cashier_checkbox).isChecked = setting!!.whofirst == UserRole.CHEMIST.role
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.ll_view_all_user).setOnClickListener {
            startActivity(
                Intent(this, AllUsersActivity::class.java)
            )
        }
        findViewById<LinearLayout>(R.id.ll_add_user).setOnClickListener {
            progressDialogHandler!!.showProgressDialog(this)
            checkAddUser()
        }
        findViewById<CheckBox>(R.id.chemist_checkbox).setOnClickListener {
            // Chemist always ends checked and cashier unchecked, since a tap that would leave both
            // unchecked is undone. A checked chemist box stores CASHIER as whofirst, matching the
            // rule used when loading.
            if (!findViewById<CheckBox>(R.id.chemist_checkbox).isChecked) {
                if (!findViewById<CheckBox>(R.id.cashier_checkbox).isChecked) {
                    findViewById<CheckBox>(R.id.chemist_checkbox).isChecked = true
                }
            }
            findViewById<CheckBox>(R.id.cashier_checkbox).isChecked = false
            setting?.whofirst = UserRole.CASHIER.role
            // Only this choice turns inventoryon off; the cashier handler leaves it as it was.
            setting?.inventoryon = false
            setting?.let { ClinicSettingActivity.settingDoc(this).set(it) }
        }
        findViewById<CheckBox>(R.id.cashier_checkbox).setOnClickListener {
            if (!findViewById<CheckBox>(R.id.cashier_checkbox).isChecked) {
                if (!findViewById<CheckBox>(R.id.chemist_checkbox).isChecked) {
                    findViewById<CheckBox>(R.id.cashier_checkbox).isChecked = true
                }
            }
            findViewById<CheckBox>(R.id.chemist_checkbox).isChecked = false
            setting?.whofirst = UserRole.CHEMIST.role
            setting?.let { ClinicSettingActivity.settingDoc(this).set(it) }
        }
    }

    private fun checkUsersCount() {
        // On a null list the count drops to 0, so add-user checks pass against any limit above 0.
        AppDataManager.getAllUsers(true) { list ->
            progressDialogHandler!!.dismissDialog()
            if (list != null) {
                usersCount = list.size
            } else {
                usersCount = 0
                val toast = Toast.makeText(
                    applicationContext,
                    "Something went wrong try again",
                    Toast.LENGTH_LONG
                )
                toast.show()
            }
        }
    }

    private fun checkAddUser() {
        val planInfo = Prefs.getPlanInfo(this)
        val s = planInfo?.total_users
        // Without a plan only one user is allowed
        if (usersCount >= (s?.toInt() ?: 1)) {
            progressDialogHandler!!.dismissDialog()
            val toast = Toast.makeText(
                applicationContext,
                "You can create maximum ${s ?: 1} users.\nFor create more users please upgrade your subscription plan.",
                Toast.LENGTH_LONG
            )
            // toast.view can be null, in which case the text is left uncentred.
            val v = toast.view?.findViewById<TextView>(android.R.id.message)
            v?.gravity = Gravity.CENTER
            toast.show()
        } else {
            progressDialogHandler!!.dismissDialog()
        }
    }
}
