/*
 * Checks that the realtime listeners registered after login carry what the clinic writes to the
 * Firestore store into the local database, the prefs and the dashboard, and that removed listeners
 * carry nothing. put writes a document as the clinic would. local runs a ClinicDAO query on the io
 * scheduler and blocks for its result. waitFor polls a condition while settling the main looper,
 * because the listeners deliver their changes later and not during the write.
 */
package com.lorsalor.patient

import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.AppDataManager.FBDataListner
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.localdatabase.ClinicDAO
import com.lorsalor.patient.prefs.Prefs
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The realtime listeners the dashboard registers after a login on the seeded clinic (FBDataListner). */
@RunWith(RobolectricTestRunner::class)
class SyncListenersTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() = AppRunner.fresh()

    /** What the clinic's side writes to the store. */
    private fun put(path: String, vararg fields: Pair<String, Any?>) {
        // The last path segment is the document id and the rest is the collection, so
        // "clinics/c1/prescriptions/rx1" writes rx1 in clinics/c1/prescriptions. set replaces the
        // whole document.
        FirebaseFirestore.getInstance().collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(mapOf(*fields))
    }

    /**
     * Each DAO query returns a Single; it runs on the io scheduler while the test thread blocks
     * for the value.
     */
    private fun <T> local(q: (ClinicDAO) -> Single<T>): T = q(app.database!!.getClinicDao()).subscribeOn(Schedulers.io()).blockingGet()

    private fun waitFor(what: String, ok: () -> Boolean) {
        // Waits at most five seconds, settling 50 ms per round so callbacks queued on the main
        // looper get to run.
        val end = System.currentTimeMillis() + 5000
        while (!ok() && System.currentTimeMillis() < end) AppRunner.settle(50)
        // ok is checked once more, so a condition met right at the deadline still passes; the
        // message says which wait ran out.
        assertTrue(what, ok())
    }

    /**
     * Document ids of p1's stored prescriptions, in the order the DAO returns them.
     */
    private fun prescriptions() = local { it.getPrescriptionsForPatientOrderedByTimeStamp("p1") }.map { it.documentId }

    @Test
    fun afterLoginWhatTheClinicAddsReachesTheLocalDatabasePrefsAndTheDashboard() {
        val dashboard = AppRunner.login()
        val now = Date()
        val notifications = Prefs.getNotificationLastCount(app)
        // The listeners' first snapshot of the still-empty store must not count as new
        // notifications.
        assertEquals("the first, empty snapshot adds nothing", 0, notifications)
        put("clinics/c1/prescriptions/rx1", "patientId" to "p1", "timeStamp" to now, "file" to "page")
        // rx2 belongs to p2 and must stay out of the local list, which only rx1 may fill.
        put("clinics/c1/prescriptions/rx2", "patientId" to "p2", "timeStamp" to now)
        put("clinics/c1/reports/r1", "patientId" to "p1", "timeStamp" to now)
        put("clinics/c1/appointments/a1", "patient" to "p1", "token" to "7", "raisedDate" to now, "status" to "Waiting")
        put("clinics/c1/notifications/n1", "message" to "Closed Sunday", "createdAt" to Date(now.time + 1000))
        // The clinic document changes too; its new name must reach both the local clinic row and
        // the prefs.
        FirebaseFirestore.getInstance().collection("clinics").document("c1").update("clinicname", "Green Valley Care")

        waitFor("prescription stored") { prescriptions() == listOf("rx1") }
        waitFor("report stored") { local { it.getReportsForPatientOrderedByTimeStamp("p1") }.map { it.documentId } == listOf("r1") }
        waitFor("token shown") { AppRunner.texts(dashboard).contains("Token: 7") }
        waitFor("notification counted") { Prefs.getNotificationLastCount(app) == notifications + 1 }
        waitFor("clinic stored") { local { it.getClinic("c1") }.clinicname == "Green Valley Care" }
        assertEquals("Green Valley Care", Prefs.getClinicName(app))

        // Another patient's completed appointment sets the last completed token to 12, while the
        // user's own token from a1 must stay 7.
        put("clinics/c1/appointments/a2", "patient" to "p2", "token" to "12", "status" to "Completed", "completionDate" to Date(), "raisedDate" to now)
        waitFor("last completed token") { Prefs.getLastCompletedTokenNumber(app) == "12" }
        assertEquals("the user's own token stays", "7", Prefs.getLastTokenNumber(app))
        // Writing rx1 again is a MODIFIED change; the stored row must take the new file.
        put("clinics/c1/prescriptions/rx1", "patientId" to "p1", "timeStamp" to now, "file" to "page 2")
        waitFor("changed prescription stored") { local { it.getPrescriptionsForPatientOrderedByTimeStamp("p1") }.map { it.file } == listOf("page 2") }
        // Deleting rx1 is a REMOVED change; its row must leave the local database.
        FirebaseFirestore.getInstance().collection("clinics/c1/prescriptions").document("rx1").delete()
        waitFor("removed prescription dropped") { prescriptions().isEmpty() }
    }

    @Test
    fun removedListenersTakeNothingMore() {
        AppRunner.login()
        val notifications = Prefs.getNotificationLastCount(app)
        // The listeners are removed right after login and before any write, so neither the
        // prescription nor the notification may arrive.
        FBDataListner.removeListner()
        put("clinics/c1/prescriptions/rx3", "patientId" to "p1", "timeStamp" to Date())
        put("clinics/c1/notifications/n3", "message" to "Late", "createdAt" to Date(System.currentTimeMillis() + 1000))
        // There is no condition to wait for, so a fixed settle gives any late callback its chance
        // before the negative checks.
        AppRunner.settle(1000)
        assertTrue(prescriptions().isEmpty())
        assertEquals(notifications, Prefs.getNotificationLastCount(app))
    }
}
