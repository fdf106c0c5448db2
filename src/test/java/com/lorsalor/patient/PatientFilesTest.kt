/*
 * Robolectric tests of the patient's prescription and report screens, driven through AppRunner
 * from login onward, with Firestore documents seeded by put before a screen opens. Prescriptions
 * are stored as Base64 JPEG text and checked in their list, on their detail screen and in their
 * share intent. Reports are added through camera and gallery results that the test feeds back by
 * hand, then checked in the store, in the list and when shared. The jpeg helper builds real image
 * bytes, optionally with an orientation header, and shared maps a FileProvider Uri back to its
 * file on disk. setUp runs before every test, so no FileProvider or app state carries over from an
 * earlier test.
 */
package com.lorsalor.patient

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.PrescriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date

/** The patient's files: prescriptions on the clinic letterhead, reports added from camera and gallery. */
@RunWith(RobolectricTestRunner::class)
class PatientFilesTest {
    /**
     * Read on each use rather than stored, so it always names the Application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before the FileProvider cache is cleared, so both resets are in place before the
        // test opens any screen or builds any content Uri.
        AppRunner.fresh()
        // FileProvider caches the folders of the first Application it served; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun put(path: String, vararg fields: Pair<String, Any?>) {
        // The path splits at its last slash: "clinics/c1/prescriptions/rx1" becomes collection
        // "clinics/c1/prescriptions" and document "rx1". set replaces the whole document with the
        // given fields, and the returned Task is not awaited.
        FirebaseFirestore.getInstance().collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(mapOf(*fields))
    }

    /**
     * Both list screens used here, prescriptions and reports, show their items in this
     * RecyclerView.
     */
    private fun items(list: Activity) = list.findViewById<RecyclerView>(R.id.patient_report_recycler_view)

    /** A JPEG of [w]x[h]; with [rotated] its EXIF says "rotate 90°", as a phone camera held upright writes it. */
    private fun jpeg(w: Int, h: Int, rotated: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        // A solid-colour ARGB bitmap of the requested size, compressed as JPEG at quality 90, so
        // decoding it back gives the same width and height.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }.compress(Bitmap.CompressFormat.JPEG, 90, out)
        val plain = out.toByteArray()
        // Without rotation the bytes are returned exactly as compressed.
        if (!rotated) return plain
        val exif = intArrayOf(0xFF, 0xE1, 0, 34, 'E'.code, 'x'.code, 'i'.code, 'f'.code, 0, 0, 'M'.code, 'M'.code, 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0).map { it.toByte() }.toByteArray()
        // The header is spliced in right after the first two bytes, so it is the first segment a
        // decoder reads. The 400x200 capture in the reports test relies on this to come back
        // portrait.
        return plain.copyOfRange(0, 2) + exif + plain.copyOfRange(2, plain.size)
    }

    /** A camera app that answers the capture intent. */
    private fun cameraApp() = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "com.example.camera.Capture" } })

    /** The shared file behind a FileProvider Uri of the app's external Pictures folder. */
    private fun shared(uri: Uri) = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!)

    @Test
    fun prescriptionsListAndOpenOnTheLetterheadWithTheirDoctorAndShare() {
        // Base64 text of a 60x80 JPEG, the form in which each prescription's "file" field holds
        // its image; DEFAULT flags add line breaks to the text.
        val png = Base64.encodeToString(jpeg(60, 80, false), Base64.DEFAULT)
        // u3 is the doctor that rx1 names. Its name and qualification must appear on rx1's
        // letterhead as "name  [qualification]".
        put("clinics/c1/user/u3", "name" to "Dr. Vikram Shah", "user_roles" to listOf("doctor"), "user_qualification" to "MD", "mobile_number" to "5550100103")
        put("clinics/c1/prescriptions/rx1", "patientId" to "p1", "file" to png, "date" to "05 Mar 2024 10:00", "doctor" to "u3", "timeStamp" to Date(1709632800000))
        put("clinics/c1/prescriptions/rx2", "patientId" to "p1", "file" to png, "date" to "10 Mar 2024 11:00", "timeStamp" to Date(1710068400000))
        // rx3 belongs to patient p2, so it must not reach the logged-in patient's list.
        put("clinics/c1/prescriptions/rx3", "patientId" to "p2", "file" to png, "date" to "11 Mar 2024 11:00", "timeStamp" to Date(1710154800000))
        val list = AppRunner.open(AppRunner.login(), R.id.btn_prescriptions)
        // Two items, not three: only rx1 and rx2 carry patientId "p1".
        assertEquals(2, items(list).adapter!!.itemCount)
        assertTrue(AppRunner.texts(list).containsAll(listOf("Prescriptions", "05 Mar 2024", "10 Mar 2024")))
        // Keyed by the date text each row shows, so the checks do not depend on list order. rx2
        // stores no doctor, so the name expected for it does not come from its own document.
        val doctors = mapOf("05 Mar 2024" to ("Dr. Vikram Shah  [MD]" to "rx1"), "10 Mar 2024" to ("Dr. Asha Rao  [MBBS]" to "rx2"))
        for (i in 0..1) {
            val item = items(list).findViewHolderForAdapterPosition(i)!!.itemView
            val (doctor, id) = doctors.getValue(item.findViewById<TextView>(R.id.date_time).text.toString())
            // Tapping a row's image opens that prescription's own screen.
            val rx = AppRunner.open(item.findViewById(R.id.pres_image))
            val texts = AppRunner.texts(rx)
            // The texts are passed as the failure message, so a missing line shows what was there
            // instead.
            assertTrue(texts.toString(), texts.containsAll(listOf("Green Valley Clinic", "MEERA NAIR | 34 | FEMALE", doctor, "desk@clinic.example")))
            assertNotNull(rx.findViewById<ImageView>(R.id.image_view_prescription).drawable)
            rx.findViewById<View>(R.id.shareLinearLayout).performClick()
            val share = AppRunner.nextStarted()!!
            // The share must be ACTION_SEND with a Uri from the app's own FileProvider authority,
            // not a raw file path.
            assertEquals(Intent.ACTION_SEND to "com.lorsalor.patient.fileprovider", share.action to share.data!!.authority)
            // The shared file's name starts with "PHOTO_" and the prescription id, and the file
            // must hold bytes, so each row writes out its own image before sharing.
            assertTrue(shared(share.data!!).run { name.startsWith("PHOTO_$id") && length() > 0 })
        }
    }

    @Test
    fun aPrescriptionOpensWhenNoClinicDetailsAreStored() {
        // The only prescription, with no doctor field.
        put("clinics/c1/prescriptions/rx1", "patientId" to "p1", "file" to Base64.encodeToString(jpeg(60, 80, false), Base64.DEFAULT), "date" to "05 Mar 2024 10:00", "timeStamp" to Date(1709632800000))
        val dashboard = AppRunner.login()
        // The clinic details key is removed after login and before the list opens. commit is used
        // rather than apply so the removal is written before the next line runs.
        Prefs.getPrefs(app).edit().remove("signup_model_id").commit()
        val list = AppRunner.open(dashboard, R.id.btn_prescriptions)
        val rx = AppRunner.open(items(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.pres_image))
        // Even without clinic details the patient banner still shows, so the screen did open and
        // fill.
        assertTrue(AppRunner.texts(rx).contains("MEERA NAIR | 34 | FEMALE"))
    }

    @Test
    fun prescriptionScreenShowsTheImageOfItsFileExtra() {
        val file = Base64.encodeToString(jpeg(60, 80, false), Base64.DEFAULT)
        // Opened directly with only the Base64 image as its "file" extra and no prescription id.
        val screen = AppRunner.launch(Intent(app, PrescriptionActivity::class.java).putExtra("file", file))
        AppRunner.settle(800)
        assertNotNull(screen.findViewById<ImageView>(R.id.pres_image).drawable)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the README's start runs
    fun reportsAddedFromCameraAndGalleryAreUploadedStoredListedAndShared() {
        // Granted up front, so neither button stops for a permission request and each goes
        // straight to its picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Without a resolving camera app the capture intent would have nowhere to go.
        cameraApp()
        val reports = AppRunner.open(AppRunner.login(), R.id.btn_reports)
        assertEquals(0, items(reports).adapter!!.itemCount)

        // Clicks a button and takes the intent it started for a result. If a photo is given, it
        // writes it into the file behind EXTRA_OUTPUT as a camera would, then hands back the
        // result code and data.
        fun pick(button: Int, result: Int, data: Intent? = null, photo: ByteArray? = null) {
            reports.findViewById<View>(button).performClick()
            AppRunner.settle()
            val asked = shadowOf(reports).nextStartedActivityForResult.intent
            // The camera writes into the Uri the app supplied, and the app then reads the bytes
            // from that same shared file.
            photo?.let { shared(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!).writeBytes(it) }
            shadowOf(reports).receiveResult(asked, result, data)
            AppRunner.settle(1500)
        }
        // Cancelled picks from either source must add nothing, as the check two lines down shows.
        pick(R.id.add_from_camera, Activity.RESULT_CANCELED)
        pick(R.id.add_from_gallery, Activity.RESULT_CANCELED)
        assertEquals(0, items(reports).adapter!!.itemCount)
        // A 400x200 landscape JPEG flagged for rotation.
        pick(R.id.add_from_camera, Activity.RESULT_OK, photo = jpeg(400, 200, true))
        val picked = Uri.parse("content://media/external/images/media/42")
        // The gallery result is a content Uri, and the shadow resolver serves these bytes when the
        // app opens it.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg(300, 300, false)))
        pick(R.id.add_from_gallery, Activity.RESULT_OK, Intent().setData(picked))
        // A store that refuses the upload: the wait ends with its error and nothing is added.
        AppRunner.uploadsFailing {
            // Registered again so this pick gets its own unread stream of the same image.
            shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg(300, 300, false)))
            pick(R.id.add_from_gallery, Activity.RESULT_OK, Intent().setData(picked))
        }
        // After the refused upload, the progress dialog is closed and a toast explains, rather
        // than leaving the wait open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNotNull(ShadowToast.getTextOfLatestToast())

        // Two reports: the camera photo and the first gallery pick. The refused upload added none.
        assertEquals(2, items(reports).adapter!!.itemCount)
        // Sorted by timeStamp, so stored[0] is the camera photo, which was added first.
        val stored = FirebaseFirestore.getInstance().collection("clinics/c1/reports").orderBy("timeStamp").get().result.documents
        assertEquals(listOf("p1", "p1"), stored.map { it.getString("patientId") })
        // Each fileUrl is a local file path whose folders run images, clinic id, reports, patient
        // id.
        assertTrue(stored.all { File(Uri.parse(it.getString("fileUrl")).path!!).run { isFile && path.contains("/images/c1/reports/p1/") } })
        val photo = Base64.decode(stored[0].getString("file"), Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The 400x200 capture with its rotate flag comes back 50x100: turned upright to 200x400,
        // then each side cut to a quarter.
        assertEquals(50 to 100, photo.width to photo.height)

        // The first row's image opens the report viewer, which must show a drawable.
        val view = AppRunner.open(items(reports).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.pres_image))
        assertNotNull(view.findViewById<ImageView>(R.id.prescription).drawable)
        view.findViewById<View>(R.id.shareLinearLayout).performClick()
        val share = AppRunner.nextStarted()!!
        assertEquals(Intent.ACTION_SEND to "image/*", share.action to share.type)
        assertTrue(shared(share.data!!).length() > 0)
    }

    @Test
    fun aPermissionDeniedOnceIsAskedForAgainAndThenOpensTheCameraOrGallery() {
        // No permission is granted in this test, so each button must first go through the request.
        cameraApp()
        val reports = AppRunner.open(AppRunner.login(), R.id.btn_reports)
        // For each source: the button, the permission it needs, and the action the app must start
        // once that permission is granted.
        for ((button, permission, action) in listOf(Triple(R.id.add_from_camera, Manifest.permission.CAMERA, MediaStore.ACTION_IMAGE_CAPTURE),
                Triple(R.id.add_from_gallery, Manifest.permission.READ_EXTERNAL_STORAGE, Intent.ACTION_CHOOSER))) {
            // Once denied, Android has the app show a rationale before it asks again.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
            reports.findViewById<View>(button).performClick()
            AppRunner.settle()
            // The request runs in its own activity started by the app. It is launched by hand so
            // that a result can be delivered to it.
            val dexter = AppRunner.launch(AppRunner.nextStarted()!!)
            val asked = shadowOf(dexter).lastRequestedPermission
            // Exactly one permission is requested, the one for this button.
            assertEquals(listOf(permission), asked?.requestedPermissions?.toList())
            // Granted in the shadow as well, so any later check of the permission agrees with the
            // delivered result.
            shadowOf(app).grantPermissions(permission)
            dexter.onRequestPermissionsResult(asked!!.requestCode, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
            // Only after the granted result does the reports screen start its picker: camera
            // capture, or a chooser for the gallery.
            assertEquals(action, shadowOf(reports).nextStartedActivityForResult.intent.action)
        }
    }
}
