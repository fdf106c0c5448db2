/*
 * Robolectric tests of the patient's profile, profile editing, appointment requests,
 * notifications, clinic info and settings, mostly starting from a logged-in dashboard. Test data
 * is seeded in Firestore with put and read back with docs, so each check looks at what a screen
 * stored and not only at what it showed. The helpers click a view and then let pending work run,
 * type text into a field, and read the latest toast or a label's colour. The internet flag of
 * UtilityClass is set back to connected after every test, because the sign-out test turns it off.
 */
package com.lorsalor.patient

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.UtilityClass
import com.lorsalor.patient.view.UpdatePatientDataActivity
import com.lorsalor.patient.view.appointment.AppointmentDialogFragment
import com.lorsalor.patient.view.patient.PatientDetailActivity
import com.lorsalor.patient.view.registration.ClinicInfoActivity
import standin.LocalServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The patient's own screens: profile, edit, appointment request, notifications, clinic info, settings. */
@RunWith(RobolectricTestRunner::class)
class PatientScreensTest {
    /**
     * Read on each use, so it names the Application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppRunner.fresh()

    /**
     * Runs even when a test fails midway, so a disconnected flag never leaks into the next test.
     */
    @After
    fun online() = UtilityClass.getInstance().setInternetConnected(true)

    private fun put(path: String, vararg fields: Pair<String, Any?>) {
        // The last slash separates the collection path from the document id. set replaces the
        // whole document, and the Task is not awaited.
        FirebaseFirestore.getInstance().collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(mapOf(*fields))
    }

    /**
     * Reads .result straight from the Task, so it relies on the read having completed when get
     * returns. No order is requested.
     */
    private fun docs(path: String) = FirebaseFirestore.getInstance().collection(path).get().result.documents

    /**
     * Every click is followed by AppRunner.settle(500), so callers see its effects. performClick's
     * Boolean is returned.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { AppRunner.settle(500) }
    /**
     * Sets the text only; nothing is settled afterwards.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Throws ClassCastException if the label's background is anything other than a ColorDrawable.
     */
    private fun color(a: Activity, id: Int) = (a.findViewById<TextView>(id).background as ColorDrawable).color
    @Test
    fun profileShowsThePatientAndOpensEditAppointmentAndPrescriptions() {
        // Cast so that its fragment manager can find the appointment dialog by its tag.
        val profile = AppRunner.open(AppRunner.login(), R.id.btn_profile) as FragmentActivity
        // The profile must show the stored name, mobile, gender, age, city, patient id and
        // formatted creation date.
        assertTrue(AppRunner.texts(profile).containsAll(listOf("Meera Nair", "5550100200", "Female", "34", "Mysuru", "P0001", "Feb 01, 2024")))
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(profile))
        profile.findViewById<View>(R.id.edit).performClick()
        val edit = AppRunner.nextStarted()!!
        // The edit screen receives the document id, the visible patient id and the name as extras.
        assertEquals(listOf("p1", "P0001", "Meera Nair"), listOf("patient", "patient_id", "patient_name").map { edit.getStringExtra(it) })
        click(profile, R.id.set_appointment)
        val dialog = profile.supportFragmentManager.findFragmentByTag("Add Appointment") as AppointmentDialogFragment
        dialog.requireView().findViewById<View>(R.id.btn_cancel).performClick()
        AppRunner.settle()
        // Cancel removes the dialog fragment rather than only hiding it.
        assertNull(profile.supportFragmentManager.findFragmentByTag("Add Appointment"))
        // Cancelled before the user list arrives: the late list finds no dialog to fill.
        profile.findViewById<View>(R.id.set_appointment).performClick()
        // Pending transactions run at once with no settle, so cancel comes before the user list
        // has arrived. The later settle lets that list land when no dialog is left.
        profile.supportFragmentManager.executePendingTransactions()
        (profile.supportFragmentManager.findFragmentByTag("Add Appointment") as AppointmentDialogFragment).requireView().findViewById<View>(R.id.btn_cancel).performClick()
        profile.supportFragmentManager.executePendingTransactions()
        AppRunner.settle()
        click(profile, R.id.view_prescription)
        val list = AppRunner.nextStarted()!!
        // This patient's prescription list opens with the document id passed as "id".
        assertEquals("com.lorsalor.patient.view.canvas.MyPrescriptionActivity" to "p1", list.component!!.className to list.getStringExtra("id"))
    }

    @Test
    fun profileWithoutAPatientSaysNotFound() {
        AppRunner.login()
        // A missing extra and an id with no document both end in the same toast.
        for (id in listOf(null, "p9")) {
            // Reset on each turn so the first pass's toast cannot satisfy the second check.
            ShadowToast.reset()
            AppRunner.launch(Intent(app, PatientDetailActivity::class.java).putExtra("patientID", id))
            AppRunner.settle(500)
            assertEquals("Patient Data not found", toast())
        }
    }

    @Test
    fun aPatientWithoutACreationDateShowsTheRestOfTheProfile() {
        AppRunner.login()
        // This document has no creation date field, and the rest of the profile must still show.
        put("clinics/c1/patientList/p8", "patient_name" to "Arun Das", "patient_id" to "P0008", "patient_mobile_number" to "5550100208")
        val profile = AppRunner.launch(Intent(app, PatientDetailActivity::class.java).putExtra("patientID", "p8"))
        AppRunner.settle(500)
        assertTrue(AppRunner.texts(profile).containsAll(listOf("Arun Das", "P0008", "5550100208")))
    }

    @Test
    fun editOpensWithADateExtraAndSkipsAGalleryPickWithoutAPath() {
        AppRunner.login()
        // A "patient_date" extra given as slashed day/month/year text must not keep the screen
        // from reaching RESUMED.
        val edit = AppRunner.launch(Intent(app, UpdatePatientDataActivity::class.java).putExtra("patient", "p1").putExtra("patient_date", "01/02/2024"))
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(edit))
        val picked = Uri.parse("content://media/external/images/media/7")
        // Request code 1 with a media Uri that has no content registered. The screen must stay
        // open rather than finish.
        shadowOf(edit).callOnActivityResult(1, Activity.RESULT_OK, Intent().setData(picked))
        assertFalse(edit.isFinishing)
    }

    @Test
    fun editSavesThePatientWhereTheProfileReadsIt() {
        val dashboard = AppRunner.login()
        var edit = AppRunner.open(AppRunner.open(dashboard, R.id.btn_profile), R.id.edit)
        // The form opens with the stored name, mobile, age and city.
        assertEquals(listOf("Meera Nair", "5550100200", "34", "Mysuru"), listOf(R.id.edit_text_patient_name, R.id.edit_text_mobile_number,
            R.id.edit_text_age, R.id.clinicCityEditText).map { edit.findViewById<EditText>(it).text.toString() })
        type(edit, R.id.edit_text_patient_name, "Meera Devi Nair")
        type(edit, R.id.edit_text_father_name, "Ravi Nair")
        type(edit, R.id.edit_text_age, "35")
        click(edit, R.id.high)
        click(edit, R.id.button_update)
        assertEquals("Patient updated successfully", toast())
        // A successful save finishes the edit screen.
        assertTrue(edit.isFinishing)
        val stored = docs("clinics/c1/patientList")[0]
        // The name is stored lower-cased, and search_text joins the lower-cased name, the mobile
        // and the lower-cased patient id with no separators; mobile 5550100200 and id P0001 end it
        // in "5550100200p0001".
        assertEquals(listOf("meera devi nair", "Ravi Nair", "35", "High", "meera devi nair5550100200p0001"),
            listOf("patient_name", "care_of", "age", "severity", "search_text").map { stored.getString(it) })
        var profile = AppRunner.open(dashboard, R.id.btn_profile)
        // The profile shows the stored name with only its first letter capitalised, plus the new
        // father name and age.
        assertTrue(AppRunner.texts(profile).containsAll(listOf("Meera devi nair", "Ravi Nair", "35")))
        // High severity colours the category label red.
        assertEquals(app.getColor(R.color.app_red_color), color(profile, R.id.categorisation))

        edit = AppRunner.open(profile, R.id.edit)
        // Reopened edit shows the father name read back from the store.
        assertEquals("Ravi Nair", edit.findViewById<EditText>(R.id.edit_text_father_name).text.toString())
        click(edit, R.id.medium)
        click(edit, R.id.button_update)
        profile = AppRunner.open(dashboard, R.id.btn_profile)
        // Medium severity turns the same label yellow.
        assertEquals(app.getColor(R.color.app_yellow_color), color(profile, R.id.categorisation))
    }

    @Test
    fun editChecksEachFieldInTurnAndSavesNothingUntilAllPass() {
        val edit = AppRunner.open(AppRunner.open(AppRunner.login(), R.id.btn_profile), R.id.edit)
        // Each step fills the field the previous message asked for and expects the next message,
        // so the checks run in this order: name, age, ten-digit mobile, father name, severity.
        val steps = listOf(
            Triple(R.id.edit_text_patient_name, " ", "Please enter patient name"),
            Triple(R.id.edit_text_patient_name, "Meera", "Please enter patient age"),
            Triple(R.id.edit_text_age, "34", "Mobile Number should be 10 digits"),
            Triple(R.id.edit_text_mobile_number, "5550100200", "Please enter father name"),
            Triple(R.id.edit_text_father_name, "Ravi", "Please select severity"))
        // Age is emptied and the mobile cut to nine digits beforehand, so those checks fail when
        // they are reached.
        type(edit, R.id.edit_text_age, "")
        type(edit, R.id.edit_text_mobile_number, "555010020")
        for ((field, text, message) in steps) {
            type(edit, field, text)
            click(edit, R.id.button_update)
            assertEquals(message, toast())
        }
        assertFalse(edit.isFinishing)
        // Nothing was saved, so the stored name is unchanged.
        assertEquals("Meera Nair", docs("clinics/c1/patientList")[0].getString("patient_name"))
    }

    @Test
    fun appointmentRequestFromTheProfileIsStoredAndTheDoctorMessaged() {
        // A chemist who is not deactivated, so it is offered in the spinner after the doctor.
        put("clinics/c1/user/u3", "name" to "Lata Shah", "user_roles" to listOf("chemist"), "user_deactivated" to false)
        // A push token for user u1, the doctor selected by default, so that doctor can be
        // messaged.
        put("pushKey/c1", "u1" to "device-token-u1")
        val profile = AppRunner.open(AppRunner.login(), R.id.btn_profile) as FragmentActivity
        fun dialogView(): View {
            click(profile, R.id.set_appointment)
            return (profile.supportFragmentManager.findFragmentByTag("Add Appointment") as AppointmentDialogFragment).requireView()
        }
        var view = dialogView()
        val spinner = view.findViewById<Spinner>(R.id.doctor_spinner)
        // The spinner lists the default doctor first, then the chemist.
        assertEquals(listOf("Dr. Asha Rao", "Lata Shah"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // Tomorrow, so the requested date lies in the future.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        view.findViewById<View>(R.id.text_view_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // The date picker opens first, and confirming it brings up the time picker.
            updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        AppRunner.settle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(10, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        AppRunner.settle()
        // The label shows the date as "dd MMM, yyyy", a space, then the time in 24-hour form.
        assertEquals(SimpleDateFormat("dd MMM, yyyy").format(day.time) + " 10:30", view.findViewById<TextView>(R.id.text_view_date).text)
        view.findViewById<View>(R.id.btn_add_appointment).performClick()
        AppRunner.settle(1000)
        assertEquals("Appointment Request submitted", toast())
        // Submitting closes the dialog.
        assertNull(profile.supportFragmentManager.findFragmentByTag("Add Appointment"))
        // The message to the doctor gives the date as "dd MMM" and the time in 12-hour form with
        // AM/PM, so 10:30 becomes "10:30 AM".
        assertTrue(LocalServers.fcmReceived.any { "Meera Nair (P0001) requested appointment for " + SimpleDateFormat("dd MMM").format(day.time) + " @ 10:30 AM" in it })

        view = dialogView()
        // Position 1 is the chemist.
        view.findViewById<Spinner>(R.id.doctor_spinner).setSelection(1)
        AppRunner.settle()
        view.findViewById<View>(R.id.btn_add_appointment).performClick()
        AppRunner.settle(1000)
        // Destructured in the order the read returns them: the doctor request first, then the
        // chemist request.
        val (toDoctor, toChemist) = docs("clinics/c1/appointmentRequests")
        val fields = listOf("patient", "patient_id", "doctor", "chemist", "status")
        // The doctor request has the doctor set, no chemist, and status Waiting.
        assertEquals(listOf("p1", "P0001", "u1", null, "Waiting"), fields.map { toDoctor.getString(it) })
        // raisedDate keeps the picked day and time.
        assertEquals(SimpleDateFormat("dd MMM").format(day.time) + " 10:30", SimpleDateFormat("dd MMM HH:mm").format(toDoctor.get("raisedDate") as Date))
        // The chemist request has no doctor, chemist u3, and status Completed.
        assertEquals(listOf("p1", "P0001", null, "u3", "Completed"), fields.map { toChemist.getString(it) })
    }

    @Test
    fun aSecondRequestForTheSameDayIsRefusedButAnApprovedOneDoesNotCount() {
        // An Approved request for today already exists.
        put("clinics/c1/appointmentRequests/1700000000000", "patient" to "p1", "raisedDate" to Date(), "status" to "Approved")
        val dashboard = AppRunner.login() as FragmentActivity
        fun request(): String {
            click(dashboard, R.id.btn_request_appointment)
            (dashboard.supportFragmentManager.findFragmentByTag("Add Appointment") as AppointmentDialogFragment).requireView()
                .findViewById<View>(R.id.btn_add_appointment).performClick()
            AppRunner.settle(800)
            return toast()
        }
        // The approved request does not block the first new one.
        assertEquals("Appointment Request submitted", request())
        // The pending request just made does block a second one for the same day.
        assertEquals("Appointment request already exist for this date", request())
        // Two documents: the approved one and the single accepted request.
        assertEquals(2, docs("clinics/c1/appointmentRequests").size)
        // The button stays enabled after a refusal.
        assertTrue(dashboard.findViewById<View>(R.id.btn_request_appointment).isEnabled)
    }

    @Test
    fun notificationsListNewestFirstWithTheirTimesAndResetTheUnreadCount() {
        val first = Date(1709283600000)
        val second = Date(1709653500000)
        put("clinics/c1/notifications/n1", "message" to "Clinic closed on Sunday", "createdAt" to first)
        put("clinics/c1/notifications/n2", "message" to "Flu shots available", "createdAt" to second)
        val dashboard = AppRunner.login()
        // Three unread before the list opens.
        Prefs.setNotificationLastCount(app, 3)
        val list = AppRunner.open(dashboard, R.id.btn_notifications)
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(list))
        val time = SimpleDateFormat("hh:mm a dd/MM/yy")
        // Newest first, with each message followed by its createdAt formatted as "hh:mm a
        // dd/MM/yy".
        assertEquals(listOf("Flu shots available", time.format(second), "Clinic closed on Sunday", time.format(first)),
            AppRunner.texts(list.findViewById(R.id.notification_list)))
        // Opening the list resets the unread count.
        assertEquals(0, Prefs.getNotificationLastCount(app))
    }

    @Test
    fun clinicInfoShowsTheClinicAsTheServerHasItAndBackCloses() {
        val dashboard = AppRunner.login()
        // Changed after login, so the screen must read the clinic document as it is now on the
        // server, not details saved at login.
        FirebaseFirestore.getInstance().collection("clinics").document("c1").update(mapOf("clinicname" to "Green Valley Health Centre"))
        val info = AppRunner.open(dashboard, R.id.btn_clinic_info)
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(info))
        assertTrue(AppRunner.texts(info).containsAll(listOf("Green Valley Health Centre", "CL1001", "5550100100", "desk@clinic.example",
            "https://clinic.example", "12 Park Road, Park Road, Mysuru, Karnataka")))
        info.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(info.isFinishing)
    }

    @Test
    fun clinicInfoThatCannotBeLoadedAsksToLoginAgainAndLogsOut() {
        // Only the document id is set; there is no login.
        Prefs.setDocumentId(app, "c1")
        // Offline, so the clinic document cannot be read.
        FirebaseFirestore.setOffline(true)
        val info = AppRunner.launch(Intent(app, ClinicInfoActivity::class.java))
        AppRunner.settle(800)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("We are unable to fetch Clinic info. Please Login again.", alert.findViewById<TextView>(android.R.id.message)!!.text)
        // Confirming the alert logs out.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle()
        val login = AppRunner.nextStarted()!!
        assertEquals("com.lorsalor.patient.view.login.LoginActivity", login.component!!.className)
        // Login opens as a new task that clears the old one, so back cannot return to this screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        // Logging out clears the stored document id.
        assertNull(Prefs.getDocumentId(app))
        assertTrue(info.isFinishing)
    }

    @Test
    fun settingsStoreFeedbackShowTheVersionAndMuteTheTuneOnTheFourthTap() {
        val settings = AppRunner.open(AppRunner.login(), R.id.btn_settings)
        assertTrue("App Version : 1.6" in AppRunner.texts(settings))
        click(settings, R.id.send_feedback)
        // Empty feedback is refused.
        assertEquals("Please enter feedback", toast())
        for (text in listOf("Kind staff", "Short wait")) {
            type(settings, R.id.tv_feedback, text)
            click(settings, R.id.send_feedback)
            assertEquals("Thanks for giving feedback", toast())
        }
        // The field is cleared after each send.
        assertEquals("", settings.findViewById<EditText>(R.id.tv_feedback).text.toString())
        // Compared as a set because the read order of docs is not fixed. Each record carries the
        // feedback, the clinic's code and id, the patient id, the name and the document id.
        assertEquals(setOf(listOf("Kind staff", "CL1001", "c1", "P0001", "Meera Nair", "p1"), listOf("Short wait", "CL1001", "c1", "P0001", "Meera Nair", "p1")),
            docs("feedback_patient").map { d -> listOf("feedback", "clinic_code", "clinic_id", "patient_id", "patient_name", "patientID").map { d.getString(it) } }.toSet())
        // Three taps leave the tune unmuted.
        repeat(3) { click(settings, R.id.feedback_title) }
        assertFalse(Prefs.getMuteStartTune(app))
        // The fourth tap mutes it.
        click(settings, R.id.feedback_title)
        assertTrue(Prefs.getMuteStartTune(app))
    }

    @Test
    fun signOutIsRefusedOfflineElseConfirmedAndOpensLogin() {
        val settings = AppRunner.open(AppRunner.login(), R.id.btn_settings)
        // With the flag off, sign-out is refused with a toast.
        UtilityClass.getInstance().setInternetConnected(false)
        click(settings, R.id.ll_sign_out)
        assertEquals("You can not Sign Out. Internet not connected.", toast())
        UtilityClass.getInstance().setInternetConnected(true)
        // Negative first, then positive, in the same loop.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            click(settings, R.id.ll_sign_out)
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("You want to Sign Out", alert.findViewById<TextView>(android.R.id.message)!!.text)
            // Checked before each press, so cancelling left the session in place.
            assertEquals("c1", Prefs.getDocumentId(app))
            alert.getButton(button).performClick()
            AppRunner.settle()
        }
        val login = AppRunner.nextStarted()!!
        assertEquals("com.lorsalor.patient.view.login.LoginActivity", login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertNull(Prefs.getDocumentId(app))
        // The settings screen finishes after sign-out.
        assertTrue(settings.isFinishing)
    }
}
