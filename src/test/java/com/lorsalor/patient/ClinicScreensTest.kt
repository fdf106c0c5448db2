/*
 * Robolectric tests for the clinic-side screens: new clinic registration, editing the clinic,
 * clinic and admin settings, the live user list, and the fee and day presets. setUp reseeds the
 * store and grants storage and camera permissions. Most tests log in as the seeded patient and go
 * on through the settings screen; others open a screen directly by intent. Messages are checked
 * through the latest toast, which tap and switch reset before acting, so null means none was
 * shown. Gallery and camera requests are answered with a small PNG the test writes. doc reads
 * Firestore back to prove what was and was not stored.
 */
package com.lorsalor.patient

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.models.PlanSubscription
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.contactus.ContactUsActivity2
import com.lorsalor.patient.utils.UtilityClass
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.login.LoginActivity
import com.lorsalor.patient.view.registration.EditSignupInfoActivity
import com.lorsalor.patient.view.registration.RegistrationActivity2
import com.lorsalor.patient.view.settings.AllUsersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ClinicScreensTest {
    /**
     * Getters looked up on each use, because each test has its own Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseFirestore.getInstance()

    @Before
    fun setUp() {
        AppRunner.fresh()
        // One app per process on a device: FileProvider keeps its roots in a static cache, made for an earlier test's app.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // isAdmin is static and outlives a test, so tests that need an admin set it themselves.
        DashboardActivity.isAdmin = false
        // The connection flag is shared as well, and one test turns it off.
        UtilityClass.getInstance().setInternetConnected(true)
        // Granted up front so the picture and camera flows go straight to their intents; one test
        // denies CAMERA on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Splits the path at its last slash into collection and id. result is read at once, so the
     * test relies on get() having completed by then. data is null for a missing document.
     */
    private fun doc(path: String): Map<String, Any>? =
        db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).get().result.data

    private fun put(path: String, data: Map<String, Any>) {
        db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(data)
    }

    /**
     * Boolean extras go in as booleans and everything else as its toString, so numbers arrive as
     * strings.
     */
    private fun open(cls: Class<*>, vararg extras: Pair<String, Any>): Activity {
        val intent = Intent(app, cls)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return AppRunner.launch(intent).also { AppRunner.settle() }
    }

    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Resets toasts first, so the return is the toast this click caused, or null if it caused
     * none.
     */
    private fun Activity.tap(id: Int): String? {
        ShadowToast.reset()
        findViewById<View>(id).performClick()
        AppRunner.settle()
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * A 40×30 PNG written into file, which is returned for chaining.
     */
    private fun picture(file: File) = file.apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the gallery the screen just opened with a picture written here. */
    private fun Activity.pickPicture() {
        AppRunner.settle()
        // The gallery is asked for a result, and it is answered RESULT_OK with a file URI to a
        // picture written by the test.
        val asked = shadowOf(this).nextStartedActivityForResult
        val file = picture(File(app.cacheDir, "picked.png"))
        shadowOf(this).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        AppRunner.settle()
    }

    /**
     * In the ID proof chooser the positive button picks from the gallery and the negative one uses
     * the camera.
     */
    private fun Activity.idProofFromGallery() {
        tap(R.id.chooseIdProofButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pickPicture()
    }

    /** Takes the ID proof with the camera, which writes the photo where the screen asks: the app's private cache. */
    private fun Activity.idProofFromCamera() {
        tap(R.id.chooseIdProofButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRunner.settle()
        // The camera intent must carry EXTRA_OUTPUT as a FileProvider URI under the cache root.
        // The test writes the photo to cacheDir under that URI's last segment and answers with no
        // data, so the screen has to read the file it named.
        val camera = shadowOf(this).nextStartedActivityForResult.intent
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content://com.lorsalor.patient.fileprovider/cache", photo.toString().substringBeforeLast('/'))
        picture(File(app.cacheDir, photo.lastPathSegment!!))
        shadowOf(this).receiveResult(camera, Activity.RESULT_OK, null)
        AppRunner.settle()
    }

    /**
     * An image counts as stored when the saved URL's path names an existing file.
     */
    private fun stored(url: Any?) = File(Uri.parse(url as String).path!!).isFile

    /**
     * Field values in the order the registration checks them. The two emails are the only fields
     * its checks never ask for.
     */
    private val form = listOf(R.id.nameEditText to "Anil Mehta", R.id.emailEditText to "anil@mail.example",
        R.id.mobileNumberEditText to "5550100300", R.id.idProofEditText to "ID-7781",
        R.id.clinicNameEditText to "Lake View Clinic", R.id.clinicMobileNumberEditText to "5550100301",
        R.id.clinicEmailEditText to "desk@lakeview.example", R.id.clinicAddressEditText to "4 Lake Road",
        R.id.clinicStreetEditText to "Sector 2", R.id.clinicStateEditText to "Karnataka",
        R.id.clinicCityEditText to "Mysuru", R.id.clinicPinCodeEditText to "570002",
        R.id.clinicAdvertisementEditText to "Open all week")

    /**
     * PlanID, id and registered_by_number come back on the stored clinic as selected_plan, userId
     * and registerd_by_number.
     */
    private fun registration() = open(RegistrationActivity2::class.java, "PlanID" to "basic", "id" to "u7",
        "registered_by_number" to "5550100300")

    @Test
    fun registrationStoresTheClinicWithItsPlanAndShowsTheNewClinicCode() {
        val a = registration()
        // RESUMED shows the screen comes up from its intent extras alone.
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(a))
        val state = a.findViewById<AutoCompleteTextView>(R.id.clinicStateEditText)
        form.forEach { (id, s) -> a.type(id, s) }
        // Clicks the state list's first entry, and the city list it loads must hold Mysuru.
        state.onItemClickListener.onItemClick(null, null, 0, 0)
        val cities = a.findViewById<AutoCompleteTextView>(R.id.clinicCityEditText).adapter
        assertTrue((0 until cities.count).map { cities.getItem(it) }.contains("Mysuru"))
        a.idProofFromCamera()
        // A built-in logo tile, so no gallery pick is needed for the logo.
        a.tap(R.id.logo_image_3)
        a.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        a.tap(R.id.submitRegistrationButton)

        // The counter moves from GP-1001, which the failure test shows untouched, to GP-1002, and
        // the new clinic takes that code.
        assertEquals("GP-1002", doc("clinic_code/getCurrentCode")!!["code"])
        // The new clinic's document id is read from Prefs, where registration stores it.
        val id = Prefs.getDocumentId(app)
        val clinic = doc("clinics/$id")!!
        assertEquals("GP-1002", clinic["clinic_code"])
        assertEquals("Lake View Clinic", clinic["clinicname"])
        assertEquals("ID-7781", clinic["idproof"])
        assertEquals("basic", clinic["selected_plan"])
        assertEquals("u7", clinic["userId"])
        assertEquals("5550100300", clinic["registerd_by_number"])
        assertTrue(stored(clinic["logo"]) && stored(clinic["selectidproofimage"]))
        // Whole days to the end date, by integer division of milliseconds by 86,400,000. 364..366
        // allows for a part day and a leap year around a one-year subscription.
        val days = ((clinic["subscription_end_date"] as Date).time - System.currentTimeMillis()) / 86_400_000
        assertTrue(days in 364..366)
        // total_users 2 comes from the basic plan named by PlanID.
        assertEquals("2", Prefs.getPlanInfo(app).total_users)
        assertEquals("Lake View Clinic", Prefs.getClinicName(app))
        assertTrue(Prefs.getSignupModelId(app).contains("desk@lakeview.example"))
        // The clinic code is shown in a dialog, and its positive button closes the screen.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppRunner.texts(dialog.window!!.decorView).containsAll(listOf("GP-1002",
            "It's your Clinic Code. Note that code, it will be required on the time of Login.")))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun registrationChecksEachFieldInTurnAndStoresNothingWhenTheCodeOrImagesFail() {
        val a = registration()
        // With CAMERA denied, choosing an ID proof asks for it, and a DENIED answer must give the
        // settings toast.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        a.tap(R.id.chooseIdProofButton)
        val asked = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Go to Setting and enable permission", ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val order = listOf("Please Enter Name", "Please Enter Mobile Number", "Please Enter 10 digit Mobile Number",
            "Please Enter ID Proof Number", "Please Enter Clinic Name", "Please Enter Clinic Mobile Number",
            "Please Enter 10 digit Mobile Number", "Please Enter Clinic Address",
            "Please Enter Clinic Street-Sector-Colony", "Please Enter Clinic State", "Please Enter Clinic City",
            "Please Enter Clinic Pincode", "Please Enter Clinic Advertisement")
        // The emails are left out because the checks never ask for them. A short mobile and a
        // short clinic mobile go in ahead of the full ones, so each 10-digit check fires once;
        // that makes 13 fills for the 13 messages.
        val fill = form.filter { it.first !in listOf(R.id.emailEditText, R.id.clinicEmailEditText) }.toMutableList()
        fill.add(1, R.id.mobileNumberEditText to "55501")
        fill.add(5, R.id.clinicMobileNumberEditText to "555")
        // Each submit must raise the message for the first field still wrong, and that field is
        // then filled. Please Enter Name comes first; with the name typed, Please Enter Mobile
        // Number; with 55501 typed, the 10 digit message; and so on to the advertisement.
        order.zip(fill).forEach { (toast, field) ->
            assertEquals(toast, a.tap(R.id.submitRegistrationButton))
            a.type(field.first, field.second)
        }
        // Once the text fields all pass, the ID proof, the logo and the agreement are checked
        // after them, in that order.
        assertEquals("Please add id proof", a.tap(R.id.submitRegistrationButton))
        a.idProofFromGallery()
        assertEquals("Please select Logo", a.tap(R.id.submitRegistrationButton))
        a.tap(R.id.logo_image_3)
        assertEquals("Please agree all the Privacy Policy & Terms & Conditions", a.tap(R.id.submitRegistrationButton))
        a.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // With the store offline, the submit must leave the counter at GP-1001, store no clinic id
        // and leave no progress dialog showing.
        FirebaseFirestore.setOffline(true)
        a.tap(R.id.submitRegistrationButton)
        FirebaseFirestore.setOffline(false)
        assertEquals("GP-1001", doc("clinic_code/getCurrentCode")!!["code"])
        assertNull(Prefs.getDocumentId(app))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Failing uploads must show some toast and again store nothing.
        AppRunner.uploadsFailing { assertNotNull(a.tap(R.id.submitRegistrationButton)) }
        assertNull(Prefs.getDocumentId(app))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun registrationScreenButtonOpensContactUs() {
        // From login, sign up opens a screen whose submit button starts ContactUsActivity2.
        val a = AppRunner.open(open(LoginActivity::class.java), R.id.tv_sign_up)
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(a))
        a.tap(R.id.submitRegistrationButton)
        assertEquals(ContactUsActivity2::class.java.name, AppRunner.nextStarted()!!.component!!.className)
    }

    /**
     * Logs in first; the edit screen then shows clinic c1's seeded values.
     */
    private fun editClinic(): Activity {
        AppRunner.login()
        return open(EditSignupInfoActivity::class.java)
    }

    @Test
    fun editClinicUploadsPickedImagesAndUpdatesTheClinicAndStoredSignUp() {
        val a = editClinic()
        assertEquals(Lifecycle.State.RESUMED, AppRunner.state(a))
        assertEquals("Green Valley Clinic", a.text(R.id.clinicNameEditText))
        assertEquals("desk@clinic.example", a.text(R.id.clinicEmailEditText))
        // A new logo from the gallery and an ID proof from the camera, so both images are uploaded
        // again.
        a.tap(R.id.choose_logo)
        a.pickPicture()
        a.idProofFromCamera()
        a.type(R.id.idProofEditText, "ID-5501")
        a.type(R.id.clinicNameEditText, "Blue Hills Clinic")
        a.type(R.id.clinicAdvertisementEditText, "Free camp Sunday")
        a.tap(R.id.submitRegistrationButton)

        val clinic = doc("clinics/c1")!!
        assertEquals("Blue Hills Clinic", clinic["clinicname"])
        assertEquals("Free camp Sunday", clinic["clinicadvertisement"])
        // The clinic code is kept as it was.
        assertEquals("CL1001", clinic["clinic_code"])
        assertTrue(stored(clinic["logo"]) && stored(clinic["selectidproofimage"]))
        assertEquals("Blue Hills Clinic", Prefs.getClinicName(app))
        // The stored sign-up data is form-encoded text, with spaces as +.
        assertTrue(Prefs.getSignupData(app).contains("clinicname=Blue+Hills+Clinic"))
        assertTrue(a.isFinishing)
        // A new edit screen reads the changed name back.
        assertEquals("Blue Hills Clinic", open(EditSignupInfoActivity::class.java).text(R.id.clinicNameEditText))
    }

    @Test
    fun editClinicRefusesMissingValuesAndImages() {
        val a = editClinic()
        a.type(R.id.idProofEditText, "ID-5501")
        a.type(R.id.clinicAdvertisementEditText, "Free camp Sunday")
        // The checks come in this order: the emptied email, the logo, the ID proof, the mobile
        // length and a blank pincode.
        a.type(R.id.clinicEmailEditText, "")
        assertEquals("Please Enter Clinic Email Address", a.tap(R.id.submitRegistrationButton))
        a.type(R.id.clinicEmailEditText, "desk@clinic.example")
        assertEquals("Please select Logo", a.tap(R.id.submitRegistrationButton))
        // With uploads failing, both the logo tile and the gallery ID proof end with a toast and
        // no progress dialog showing, and the logo stays unset.
        AppRunner.uploadsFailing {
            assertNotNull(a.tap(R.id.logo_image_5))
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            a.idProofFromGallery()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertNotNull(ShadowToast.getTextOfLatestToast())
        }
        a.tap(R.id.logo_image_5)
        // The logo now uploads, so the ID proof is the next missing piece.
        assertEquals("Please select ID Proof", a.tap(R.id.submitRegistrationButton))
        a.idProofFromGallery()
        a.type(R.id.mobileNumberEditText, "555010010")
        assertEquals("Please Enter 10 digit Mobile Number", a.tap(R.id.submitRegistrationButton))
        a.type(R.id.mobileNumberEditText, "5550100101")
        // A single space counts as no pincode.
        a.type(R.id.clinicPinCodeEditText, " ")
        assertEquals("Please Enter Clinic Pincode", a.tap(R.id.submitRegistrationButton))
        // No submit got through: the name is unchanged, there is no logo and the screen is still
        // open.
        assertEquals("Green Valley Clinic", doc("clinics/c1")!!["clinicname"])
        assertNull(doc("clinics/c1")!!["logo"])
        assertFalse(a.isFinishing)
    }

    /** Dashboard > Settings after the patient's login. */
    private fun settings() = AppRunner.open(AppRunner.login(), R.id.btn_settings)

    /**
     * Clinic settings, reached through settings as a user would reach them.
     */
    private fun clinicSettings() = AppRunner.open(settings(), R.id.ll_clinic_settings)

    /**
     * Setting the state runs the switch's change listener only when the state changes. The return
     * is the toast this caused, or null.
     */
    private fun Activity.switch(id: Int, on: Boolean): String? {
        ShadowToast.reset()
        findViewById<CompoundButton>(id).isChecked = on
        AppRunner.settle()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun Activity.isOn(id: Int) = findViewById<CompoundButton>(id).isChecked

    /**
     * The one settings document of clinic c1 that the clinic and admin settings write.
     */
    private val settingsPath = "clinics/c1/settings/clinic_setting"

    @Test
    fun clinicSettingsOpenEditClinicAndKeepFeeAndInventory() {
        // Only an admin may change these settings.
        DashboardActivity.isAdmin = true
        val settings = settings()
        val a = AppRunner.open(settings, R.id.ll_clinic_settings)
        a.tap(R.id.btn_edit_clinic)
        assertEquals(EditSignupInfoActivity::class.java.name, AppRunner.nextStarted()!!.component!!.className)
        a.type(R.id.tv_fee, "250")
        // Saving writes consultationfeeValue, and the switches write consultationfee and
        // inventoryon into the same document.
        assertEquals("Consultation Fee updated.", a.tap(R.id.btn_save_fee))
        a.switch(R.id.switch_fee, true)
        a.switch(R.id.switch_inventory, true)
        val setting = doc(settingsPath)!!
        assertEquals("250", setting["consultationfeeValue"])
        assertEquals(true, setting["consultationfee"])
        assertEquals(true, setting["inventoryon"])
        // Reopened from the same settings screen, the saved fee and both switches are read back.
        val again = AppRunner.open(settings, R.id.ll_clinic_settings)
        assertEquals("250", again.text(R.id.tv_fee))
        assertTrue(again.isOn(R.id.switch_fee) && again.isOn(R.id.switch_inventory))
    }

    @Test
    fun clinicSettingsRefuseNonAdminsOfflineEmptyFeeAndCashierFirst() {
        // With cashier first, inventory is refused even for an admin.
        put(settingsPath, mapOf("whofirst" to "cashier"))
        val a = clinicSettings()
        // A non-admin's edit tap shows no toast and starts nothing.
        assertNull(a.tap(R.id.btn_edit_clinic))
        assertNull(AppRunner.nextStarted())
        assertEquals("You are not authorise to use this.", a.switch(R.id.switch_inventory, true))
        assertEquals("Enter Fees", a.tap(R.id.btn_save_fee))
        // Flipped as a non-admin; the document check below shows it wrote nothing.
        a.switch(R.id.switch_fee, true)
        DashboardActivity.isAdmin = true
        // Set off first, so the next line is a change from off to on and fires the listener.
        a.switch(R.id.switch_inventory, false)
        // For an admin with cashier first, inventory is refused with who_complete_note and the
        // switch is put back off.
        assertEquals(app.getString(R.string.who_complete_note), a.switch(R.id.switch_inventory, true))
        assertFalse(a.isOn(R.id.switch_inventory))
        // The document still holds only whofirst, so none of the refused changes were written.
        assertEquals(mapOf("whofirst" to "cashier"), doc(settingsPath))
        // With the connection flag off, edit clinic reports it and starts nothing.
        UtilityClass.getInstance().setInternetConnected(false)
        assertEquals("Please connect to internet", a.tap(R.id.btn_edit_clinic))
        assertNull(AppRunner.nextStarted())
    }

    @Test
    fun clinicSettingsOnTheSilverPlanAskForAnUpgrade() {
        // On plan_silver, fee and inventory each ask for an upgrade and write nothing, so the
        // settings document is never created.
        db.collection("clinics").document("c1").update("selected_plan", "plan_silver")
        DashboardActivity.isAdmin = true
        val a = clinicSettings()
        assertEquals("Upgrade your plan.", a.switch(R.id.switch_fee, true))
        a.type(R.id.tv_fee, "250")
        assertEquals("Upgrade your plan.", a.tap(R.id.btn_save_fee))
        assertEquals("Upgrade your plan.", a.switch(R.id.switch_inventory, true))
        assertFalse(a.isOn(R.id.switch_fee) || a.isOn(R.id.switch_inventory))
        assertNull(doc(settingsPath))
    }

    @Test
    fun clinicSettingsUnreadOfflineDoNotClaimASavedFee() {
        val settings = settings()
        // Offline before the screen opens, so its settings are never read, and saving a fee must
        // report the connection instead of success.
        FirebaseFirestore.setOffline(true)
        val a = AppRunner.open(settings, R.id.ll_clinic_settings)
        a.type(R.id.tv_fee, "250")
        assertEquals("Please connect to internet", a.tap(R.id.btn_save_fee))
    }

    /** Settings, with the clinic's plan known. */
    private fun settingsWithPlan(): Activity {
        val settings = settings()
        // The basic plan from subscription_plans is stored in Prefs, and its limit of 2 users is
        // what the admin screen enforces below.
        Prefs.setPlanInfo(app, db.collection("subscription_plans").document("basic").get().result
            .toObject(PlanSubscription::class.java))
        return settings
    }

    @Test
    fun adminSettingsRefuseAUserOverThePlanAndKeepWhoCompletesFirst() {
        val settings = settingsWithPlan()
        val a = AppRunner.open(settings, R.id.ll_admin_settings)
        // The seeded clinic already has two users, so adding a third is refused with the plan's
        // limit.
        assertEquals("You can create maximum 2 users.\nFor create more users please upgrade your subscription plan.",
            a.tap(R.id.ll_add_user))
        // Tapping the cashier box stores whofirst as chemist, and a reopened screen shows the box
        // checked.
        a.tap(R.id.cashier_checkbox)
        assertEquals("chemist", doc(settingsPath)!!["whofirst"])
        assertTrue(AppRunner.open(settings, R.id.ll_admin_settings).findViewById<CheckBox>(R.id.cashier_checkbox).isChecked)
        // View all users starts AllUsersActivity.
        a.tap(R.id.ll_view_all_user)
        assertEquals(AllUsersActivity::class.java.name, AppRunner.nextStarted()!!.component!!.className)
    }

    @Test
    fun allUsersListsTheClinicsUsersLive() {
        AppRunner.login()
        // Kept as a controller so the test can pause, stop and destroy the screen itself.
        val screen = org.robolectric.Robolectric.buildActivity(AllUsersActivity::class.java).setup().also { AppRunner.settle() }
        val a = screen.get()
        // Names and mobiles are upper-cased and joined by |, and so are roles.
        assertTrue(AppRunner.texts(a).containsAll(listOf("DR. ASHA RAO | 5550100101", "ADMIN | DOCTOR",
            "RAVI KUMAR | 5550100102", "RECEPTIONIST")))
        // A user added to the store appears without reopening the screen.
        put("clinics/c1/user/u3", mapOf("name" to "Lata Shah", "mobile_number" to "5550100103",
            "user_roles" to listOf("chemist")))
        AppRunner.settle()
        assertTrue(AppRunner.texts(a).contains("LATA SHAH | 5550100103"))
        a.tap(R.id.back_btn)
        // After destroy, deleting u3 must leave 3 rows, so the destroyed screen no longer follows
        // the store.
        screen.pause().stop().destroy()
        db.collection("clinics/c1/user").document("u3").delete()
        AppRunner.settle()
        assertEquals(3, a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.users_recycler_view).adapter!!.itemCount)
    }

    @Test
    fun allUsersSaysNoUserFoundForAClinicWithoutUsers() {
        AppRunner.login()
        // With both seeded users deleted the clinic has none, and the screen says so in a toast.
        db.collection("clinics/c1/user").document("u1").delete()
        db.collection("clinics/c1/user").document("u2").delete()
        ShadowToast.reset()
        open(AllUsersActivity::class.java)
        assertEquals("No User Found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feeAndDayPresetsAreShownSavedAndShownAgain() {
        // The three preset fields, which the fee and day screens share.
        val fees = listOf(R.id.first_item, R.id.second_item, R.id.third_item)
        val settings = settings()
        val a = AppRunner.open(settings, R.id.ll_fee_options)
        // The defaults are 100, 200 and 300 before anything is saved.
        assertEquals(listOf("100", "200", "300"), fees.map { a.text(it) })
        listOf("150", "250", "350").zip(fees).forEach { (s, id) -> a.type(id, s) }
        // Saving closes the screen, and a new one shows the saved values.
        assertEquals("Successfully saved", a.tap(R.id.save))
        assertTrue(a.isFinishing)
        val b = AppRunner.open(settings, R.id.ll_fee_options)
        assertEquals(listOf("150", "250", "350"), fees.map { b.text(it) })
        val days = AppRunner.open(settings, R.id.ll_day_options)
        // The day options use the same fields with their own title and the defaults 2, 7 and 15.
        assertEquals("Change Days Option", days.text(R.id.title))
        assertEquals(listOf("2", "7", "15"), fees.map { days.text(it) })
    }

    @Test
    fun presetsNeedAllThreeValues() {
        val a = AppRunner.open(settings(), R.id.ll_day_options)
        // One empty field is enough to refuse. The screen stays open, and the stored first day
        // stays 2 although 3 was typed.
        a.type(R.id.second_item, "")
        a.type(R.id.first_item, "3")
        assertEquals("Please add values to all fields", a.tap(R.id.save))
        assertFalse(a.isFinishing)
        assertEquals("2", Prefs.getFirstdayItem(app))
    }
}
