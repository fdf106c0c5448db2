/*
 * Walks the ways into the app under Robolectric. It covers splash with and without a stored clinic
 * and with a newer version in the store, the login form with its checks and links, contact us, and
 * the dashboard's buttons, notification count and appointment request. Each test starts from
 * AppRunner.fresh. Most navigation is read back through started, which takes the next started
 * intent in order. SMS and push requests the app sends are read back from LocalServers' records,
 * which a test clears before the action it checks.
 */
package com.lorsalor.patient

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.AppFeaturesActivity
import com.lorsalor.patient.view.contactus.ContactUsActivity2
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.login.LoginActivity
import com.lorsalor.patient.view.registration.RegistrationActivity
import com.lorsalor.patient.view.splash.SplashActivity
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
import standin.LocalServers
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WayInTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppRunner.fresh()

    /**
     * Splash is launched as a launcher intent and followed for 1500 ms; the tests check the type
     * of the activity it returns to see where splash led.
     */
    private fun splash(): Activity = AppRunner.follow(AppRunner.launch(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN)), 1500)

    private fun doc(collection: String, id: String): Map<String, Any>? {
        var data: Map<String, Any>? = null
        // The read reports through a success listener, so data is only filled during the settle
        // that follows.
        FirebaseFirestore.getInstance().collection(collection).document(id).get().addOnSuccessListener { data = it.data }
        AppRunner.settle(100)
        // null when the document is missing, since a missing document's data is null.
        return data
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    /**
     * An explicit intent gives its class name. An intent with no component, such as a web or store
     * link, gives its data string. null when nothing was started.
     */
    private fun started(): String? = AppRunner.nextStarted()?.let { it.component?.className ?: it.dataString }

    @Test
    fun withNoStoredClinicSplashOpensTheIntroWhoseGetStartedOpensLogin() {
        val intro = splash()
        assertTrue(intro is AppFeaturesActivity)
        // The intro shows at least the first two entries of Constant.appFeaturesList.
        assertTrue(AppRunner.texts(intro).containsAll(Constant.appFeaturesList.take(2)))
        click(intro, R.id.tv_get_start)
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun withAStoredClinicSplashClearsBadgesPlaysTheToneUnlessMutedAndOpensTheDashboard() {
        // Login stores clinic c1. A user id is then set so the test can check that splash keeps
        // it.
        AppRunner.login()
        Prefs.setUserId(app, "u1")
        val audio = app.getSystemService(AudioManager::class.java)
        val notifications = app.getSystemService(NotificationManager::class.java)
        // A posted notification on any channel must be gone after splash.
        notifications.notify(1, NotificationCompat.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        // The music stream starts at 3. With the tone muted, splash leaves it at 3; unmuted, the
        // run is told apart by the 8 it leaves.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        Prefs.setMuteStartTune(app, true)
        assertTrue(splash() is DashboardActivity)
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        Prefs.setMuteStartTune(app, false)
        val screen = splash()
        assertTrue(screen is DashboardActivity)
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // A second splash keeps the stored clinic document id and user id, and the dashboard shows
        // the seeded patient as "name | id".
        assertEquals("c1", Prefs.getDocumentId(app))
        assertEquals("u1", Prefs.getUserId(app))
        assertTrue(AppRunner.texts(screen).contains("Meera Nair | P0001"))
    }

    @Test
    fun aNewerVersionInTheStoreBlocksSplashWithTheUpdateDialog() {
        // A version code the test treats as newer than the installed app.
        FirebaseFirestore.getInstance().collection("version").document("patient_app").set(mapOf("patient_app_versionCode" to 7L))
        val screen = splash()
        assertTrue(screen is SplashActivity)
        // Splash stays resumed behind a dialog that can't be cancelled, so the update button is
        // the only way on.
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(screen))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("A new version is available for your app. Please update to continue.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(100)
        // The update button opens the store page by a market link carrying the app's package name.
        assertEquals("market://details?id=com.lorsalor.patient", started())
    }

    @Test
    fun splashGoesOnWhenOfflineOrWhenTheVersionCheckFails() {
        FirebaseFirestore.getInstance().collection("version").document("patient_app").set(mapOf("patient_app_versionCode" to 7L))
        // With reachability pointed where it can't be reached, splash goes on to the intro despite
        // the newer version.
        System.setProperty("reachability.url", "http://127.0.0.1:1/")
        assertTrue(splash() is AppFeaturesActivity)
        LocalServers.startAll()
        // The second run turns the store offline, so the version read itself fails, and splash
        // goes on all the same.
        FirebaseFirestore.setOffline(true)
        assertTrue(splash() is AppFeaturesActivity)
    }

    @Test
    fun loginWithClinicCodeUidAndMobileWritesTheLoginAndOpensTheDashboard() {
        FirebaseFirestore.getInstance().collection("clinics/c1/patientList").document("p7")
            .set(mapOf("patient_name" to "Ravi Shetty", "patient_id" to "P0007", "patient_mobile_number" to "5550100777"))
        // Clinic code and UID are typed in lower case. Login still finds the patient, and the
        // prefs hold the code as CL1001 and the id as stored, P0007.
        val screen = AppRunner.login("cl1001", "p0007", "5550100777")
        assertEquals(DashboardActivity::class.java, screen.javaClass)
        assertEquals(listOf("c1", "p7", "P0007", "5550100777", "CL1001"), listOf(Prefs.getDocumentId(app), Prefs.getLoginUserId(app),
            Prefs.getPatientId(app), Prefs.getLoginUserMobile(app), Prefs.getClinicCode(app)))
        val patient = doc("clinics/c1/patientList", "p7")!!
        // Login marks the patient document with patientAppDownloaded and a loginAt date.
        assertEquals(true, patient["patientAppDownloaded"])
        assertTrue(patient["loginAt"] is Date)
        // It also counts one installed app in the patientsAppDownloaded collection.
        assertEquals(1, (doc("clinics/c1/patientsAppDownloaded", "patient_app_installed")!!["total_patient_installed_app"] as Number).toInt())
        // The patient is written to the local database under its document id p7.
        assertEquals("Ravi Shetty", LocalDbHelper.getPatientsUsingDocumentId("p7")!!.blockingGet().single().patient_name)
        assertEquals("P0007", DashboardActivity.currentUser.patient_id)
        assertEquals("CL1001", DashboardActivity.clinic.clinic_code)
        // A patient new to the app sees token 0 and no new notifications.
        assertTrue(AppRunner.texts(screen).containsAll(listOf("Green Valley Clinic", "Ravi Shetty | P0007", "Token: 0", "New notifications: 0")))
    }

    @Test
    fun loginRefusesMissingFieldsUnknownClinicOrPatientAndStaysWhenOffline() {
        val login = AppRunner.launch(Intent(app, LoginActivity::class.java))
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(login))
        fun attempt(code: String, uid: String, mobile: String, agreed: Boolean): String? {
            // Toasts are reset first, so a null result means this attempt showed no toast at all.
            ShadowToast.reset()
            type(login, R.id.clinic_code to code, R.id.et_patient_uid to uid, R.id.et_patient_mobile to mobile)
            login.findViewById<CheckBox>(R.id.checkBox).isChecked = agreed
            click(login, R.id.tv_login)
            AppRunner.settle(500)
            return ShadowToast.getTextOfLatestToast()
        }
        // Each attempt breaks exactly one rule. A clinic code of one space counts as missing.
        assertEquals("Please enter clinic code", attempt(" ", "P0001", "5550100200", true))
        assertEquals("Please enter patient UID", attempt("CL1001", "", "5550100200", true))
        assertEquals("Please enter mobile number", attempt("CL1001", "P0001", "", true))
        assertEquals("Please agree all the Privacy Policy & Terms & Conditions", attempt("CL1001", "P0001", "5550100200", false))
        assertEquals("Clinic not found", attempt("CL9999", "P0001", "5550100200", true))
        assertEquals("Patient not found. Please check UID and Clinic code", attempt("CL1001", "P0002", "5550100200", true))
        FirebaseFirestore.setOffline(true)
        // Offline, a valid login shows no toast, leaves the button enabled, stores no clinic and
        // starts nothing.
        assertNull(attempt("CL1001", "P0001", "5550100200", true))
        assertTrue(login.findViewById<View>(R.id.tv_login).isEnabled)
        assertNull(Prefs.getDocumentId(app))
        assertNull(AppRunner.nextStarted())
    }

    @Test
    fun loginLinksOpenTheirPagesAndContactUsStoresAndTextsTheRequest() {
        val login = AppRunner.launch(Intent(app, LoginActivity::class.java))
        click(login, R.id.textView_privacy)
        // The privacy and terms links open web pages, so started reports their URLs.
        assertEquals("http://vendor.example/Home/patientprivacy", started())
        click(login, R.id.textView_terms)
        assertEquals("http://vendor.example/Home/patientterm", started())
        click(login, R.id.tv_contact_us)
        // Robolectric records started intents without running them, so the contact screen is
        // launched from the recorded intent.
        val contact = AppRunner.launch(AppRunner.nextStarted()!!)
        assertTrue(contact is ContactUsActivity2)
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(contact))
        // Clearing the record lets single() see only this submission's SMS.
        LocalServers.smsReceived.clear()
        // The message ends in a space; the stored copy below must come back trimmed.
        type(contact, R.id.clinicYourNameEditTextContactUs to "Anil", R.id.clinicMobileNumberEditTextContactUs to "5550199999",
            R.id.clinicEmailEditTextContactUs to "anil@mail.example", R.id.clinicMessageEditTextContactUs to "Please call me ")
        click(contact, R.id.submitButtonContactUs)
        AppRunner.settle(1500)
        var stored: List<Map<String, Any>>? = null
        FirebaseFirestore.getInstance().collection("contact_us").get().addOnSuccessListener { q -> stored = q.documents.map { it.data!! } }
        AppRunner.settle(100)
        // contact_us must hold exactly one document with these four fields.
        assertEquals(listOf(mapOf("clinic_your_name" to "Anil", "clinic_mobile_number" to "5550199999",
            "clinic_email" to "anil@mail.example", "clinic_message" to "Please call me")), stored)
        val sms = LocalServers.smsReceived.single()
        // The SMS names its template and carries name, email and mobile as VAR1 to VAR3, email
        // before mobile.
        assertEquals(listOf("CONTACT_US_TEMPLATE", "Anil", "anil@mail.example", "5550199999"), listOf("TemplateName", "VAR1", "VAR2", "VAR3").map { sms[it] })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Thanks for contact us. We will call back you soon!!!", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(100)
        // Confirming the thanks dialog finishes the contact screen.
        assertTrue(contact.isFinishing)
    }

    @Test
    fun contactUsFromRegistrationRefusesEachMissingField() {
        val registration = AppRunner.launch(Intent(app, RegistrationActivity::class.java))
        // Registration's submit button opens contact us.
        click(registration, R.id.submitRegistrationButton)
        val contact = AppRunner.launch(AppRunner.nextStarted()!!)
        val toasts = listOf(R.id.clinicYourNameEditTextContactUs to "Anil", R.id.clinicMobileNumberEditTextContactUs to "5550199999",
            R.id.clinicEmailEditTextContactUs to "anil@mail.example", R.id.clinicMessageEditTextContactUs to "Hi").map {
            // Each round submits first and fills the field only afterwards, so every toast names
            // the field that was still empty.
            click(contact, R.id.submitButtonContactUs)
            type(contact, it)
            ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf("Please enter your name", "Please enter mobile number", "Please enter email", "Please enter message"), toasts)
        // The last field is filled only after the last submit, so no submit ever had all four
        // fields. Hence there is no thanks dialog and the screen stays open.
        assertTrue(ShadowDialog.getLatestDialog() == null && !contact.isFinishing)
    }

    @Test
    fun dashboardEntriesOpenTheirScreensAndANewNotificationRaisesTheCount() {
        val dashboard = AppRunner.login()
        // Each click records one started intent, and nextStarted hands them back in click order.
        val opened = listOf(R.id.btn_profile, R.id.btn_prescriptions, R.id.btn_reports, R.id.btn_notifications, R.id.btn_clinic_info, R.id.btn_settings)
            .map { click(dashboard, it); AppRunner.nextStarted()!! }
        assertEquals(listOf("patient.PatientDetailActivity", "canvas.MyPrescriptionActivity", "canvas.PatientReportActivity",
            "Notification.NotifictionListActivity", "registration.ClinicInfoActivity", "settings.SettingsActivity"),
            opened.map { it.component!!.className.removePrefix("com.lorsalor.patient.view.") })
        // The profile screen gets the logged-in patient's id p1 as patientID.
        assertEquals("p1", opened[0].getStringExtra("patientID"))
        // The notification list is opened before the new notification is added; the dashboard's
        // count must still rise to 1.
        AppRunner.launch(opened[3])
        AppRunner.settle(500)
        FirebaseFirestore.getInstance().collection("clinics/c1/notifications").add(mapOf("message" to "Closed on Friday", "createdAt" to Date()))
        AppRunner.settle(1000)
        assertTrue(AppRunner.texts(dashboard).contains("New notifications: 1"))
    }

    @Test
    fun anAppointmentRequestFromTheDashboardIsPushedToTheDoctorsDevices() {
        // pushKey for c1 maps user ids to device tokens. The push must reach both tokens.
        FirebaseFirestore.getInstance().collection("pushKey").document("c1").set(mapOf("u1" to "tok-1", "u2" to "tok-2"))
        val dashboard = AppRunner.login() as FragmentActivity
        val request = dashboard.findViewById<Button>(R.id.btn_request_appointment)
        request.performClick()
        AppRunner.settle(1000)
        // The request button is disabled while the dialog is open and must be enabled again once
        // the request has gone.
        assertFalse(request.isEnabled)
        // The appointment dialog is found by its fragment tag.
        val dialog = dashboard.supportFragmentManager.findFragmentByTag("Add Appointment") as DialogFragment
        LocalServers.fcmReceived.clear()
        dialog.requireView().findViewById<View>(R.id.btn_add_appointment).performClick()
        AppRunner.settle(2000)
        val sent = LocalServers.fcmReceived.single()
        // The recorded push must contain both tokens and the text naming the requesting patient
        // with their id.
        assertTrue(sent, listOf("tok-1", "tok-2", "Meera Nair (P0001) requested appointment for").all { sent.contains(it) })
        assertTrue(request.isEnabled)
    }
}
