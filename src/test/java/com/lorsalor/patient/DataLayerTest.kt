/*
 * Exercises AppDataManager, LocalDbHelper, RecoverAppDataManager, AppointmentToken, SmsManager and
 * the logging helpers under Robolectric, checking each result in up to three places: the value a
 * callback hands to answer, rows read straight from the main or backup Room database through
 * local, and Firestore documents read back through server. Every test starts from
 * AppRunner.fresh() with clinic c1 and patient p1 in Prefs, which is why the document paths below
 * begin with clinics/c1. Work that is not awaited through answer is waited out with
 * AppRunner.settle, so a read of local or server state must come after a settle or an answer.
 * Several tests set FirebaseFirestore offline partway through, so later reads can only use rows an
 * earlier online call cached.
 */
package com.lorsalor.patient

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.lorsalor.patient.AppDataManager.AnalyticsEventManager
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.AppDataManager.AppLogging
import com.lorsalor.patient.AppDataManager.RecoverAppDataManager
import com.lorsalor.patient.SmsManager.SmsManager
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.AppointmentToken
import com.lorsalor.patient.localdatabase.ClinicDAO
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.NotificationModel
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.dashboard.DashboardActivity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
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
import standin.LocalServers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The data layer (AppDataManager over Room, the backup database and Firestore) as the screens use it. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * A getter rather than a stored value, so each access asks RuntimeEnvironment for the
     * application again and no instance is carried over from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val store get() = FirebaseFirestore.getInstance()

    @Before
    fun loggedIn() {
        // Every test begins here, so each one sees the same reset state with c1 and p1 stored.
        AppRunner.fresh()
        // What a login leaves behind: the clinic's and the patient's document ids.
        Prefs.setDocumentId(app, "c1")
        Prefs.setLoginUserId(app, "p1")
    }

    /** Calls [call] with a callback and runs the app until it answers; it must answer exactly once. */
    private fun <T> answer(call: ((T) -> Unit) -> Unit): T {
        // Every callback invocation is collected, not only the first, so the size check below can
        // catch a call that answers twice.
        val got = mutableListOf<T>()
        call { got += it }
        // Polls in 50 ms settle steps for up to 5 s; a call that never answers leaves got empty
        // and fails the count check instead of hanging the run.
        val end = System.currentTimeMillis() + 5000
        while (got.isEmpty() && System.currentTimeMillis() < end) AppRunner.settle(50)
        // The extra 200 ms after the first answer gives a late second callback time to arrive
        // before the count is checked.
        AppRunner.settle(200)
        assertEquals("callbacks", 1, got.size)
        return got[0]
    }

    /** A read straight from the local (or backup) Room database. */
    private fun <T> local(backup: Boolean = false, q: (ClinicDAO) -> Single<T>): T =
        q(if (backup) app.getBackupDatabase()!!.getClinicDao() else app.database!!.getClinicDao()).subscribeOn(Schedulers.io()).blockingGet()

    /** A document's fields as stored in Firestore, null when missing. */
    private fun server(path: String): Map<String, Any>? = answer<DocumentSnapshot> { cb ->
        store.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).get().addOnSuccessListener { cb(it) }
    }.data

    /**
     * Writes straight to Firestore without going through the app and without waiting for the
     * write; it lands while a later answer or settle runs. The path is split at its last slash, so
     * "clinics/c1/appointments/a1" becomes collection "clinics/c1/appointments" and document "a1".
     */
    private fun put(path: String, vararg fields: Pair<String, Any?>) {
        store.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(mapOf(*fields))
    }

    @Test
    fun clinicInfoIsRefreshedIntoPrefsAndReadLocallyWhenTheServerFails() {
        // Online, getClinicInfo(true) reads the server and also stores the clinic code in Prefs,
        // which the next assertion checks.
        val clinic = answer<Clinic?> { AppDataManager.getClinicInfo(true, it) }!!
        assertEquals("Green Valley Clinic", clinic.clinicname)
        assertEquals("CL1001", Prefs.getClinicCode(app))
        FirebaseFirestore.setOffline(true)
        // Offline with nothing cached yet, the call answers null rather than never answering.
        assertNull(answer<Clinic?> { AppDataManager.getClinicInfo(true, it) })
        LocalDbHelper.addClinic(clinic)
        AppRunner.settle()
        // Once LocalDbHelper.addClinic has been settled, both the true and false forms answer from
        // the local copy.
        assertEquals("CL1001", answer<Clinic?> { AppDataManager.getClinicInfo(true, it) }?.clinic_code)
        assertEquals("CL1001", answer<Clinic?> { AppDataManager.getClinicInfo(false, it) }?.clinic_code)
        Prefs.setSignupData(app, mapOf("clinicname" to "Green Valley Clinic", "clinicwebsite" to null))
        // Spaces become '+' and the null website becomes an empty value, so the two entries read
        // back as clinicname=Green+Valley+Clinic&clinicwebsite=.
        assertEquals("clinicname=Green+Valley+Clinic&clinicwebsite=", Prefs.getSignupData(app))
    }

    @Test
    fun patientIsReadFromTheServerCachedAndServedLocallyWhenUnreachable() {
        assertEquals("Meera Nair", answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p1", it) }?.patient_name)
        // An unknown id answers null both online and, below, offline.
        assertNull(answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p9", it) })
        // Lets the caching of p1 finish before Room is read directly.
        AppRunner.settle()
        assertEquals("P0001", local { it.getPatientsByDocumentId("p1") }.single().patient_id)
        FirebaseFirestore.setOffline(true)
        assertEquals("P0001", answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p1", it) }?.patient_id)
        assertNull(answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p9", it) })
    }

    @Test
    fun patientWritesReachBothDatabasesAndTheServer() {
        val patient = answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p1", it) }!!
        patient.patient_name = "Meera N"
        // Four writes in a row; the settles that follow let all of them reach Room and Firestore
        // before anything is checked.
        AppDataManager.addPatient(patient) {}
        AppDataManager.updatePatientLoginInfo(patient)
        AppDataManager.updatePatientAppDownloaded()
        AppRunner.settle()
        // A second call for the same patient still counts, so two settled calls take
        // total_patient_installed_app to 2.
        AppDataManager.updatePatientAppDownloaded()
        AppRunner.settle()
        // The edit must be in both the main and the backup database.
        for (backup in listOf(false, true)) assertEquals("Meera N", local(backup) { it.getPatientsByDocumentId("p1") }.single().patient_name)
        assertEquals(true, server("clinics/c1/patientList/p1")!!["patientAppDownloaded"])
        assertNotNull(server("clinics/c1/patientList/p1")!!["loginAt"])
        assertEquals(2L, server("clinics/c1/patientsAppDownloaded/patient_app_installed")!!["total_patient_installed_app"])
        // lastSync is taken first and 5 ms pass, so the updatePatient edit below is stamped
        // strictly after it.
        val lastSync = System.currentTimeMillis().also { Thread.sleep(5) }
        LocalDbHelper.updatePatient("p1", "Meera Nair", "", "5550100200", "34", "", "", "", "F", "Low", "meera", false, false)
        AppRunner.settle()
        // getAllUnSyncedPatients(false, lastSync) returns p1 only because its edit is newer than
        // lastSync.
        assertEquals("an edit after the last sync is unsynced", "p1", local { it.getAllUnSyncedPatients(false, lastSync) }.single().documentId)
    }

    @Test
    fun appointmentRequestGoesToTheServerAndAppointmentsAreReadAndUpdated() {
        val now = Date()
        val request = AppointmentRequests().apply { patient = "p1"; patient_id = "P0001"; raisedDate = now; token = "4"; status = "Waiting" }
        // addAppointment answers with a request equal to the one passed in, and it fills
        // request.documentId, which the next line uses for the server path.
        assertEquals(request, answer<AppointmentRequests?> { AppDataManager.addAppointment(request, it) })
        assertEquals(true, server("clinics/c1/appointmentRequests/${request.documentId}")!!["isSynced"])
        // The window runs from one second before to one second after raisedDate, so exactly one
        // Waiting request for p1 falls inside it.
        assertEquals(1, answer<List<AppointmentRequests>?> { AppDataManager.checkAppointmentsForPatientWithDateAndStatusExits("Waiting", "p1", Date(now.time - 1000), Date(now.time + 1000), it) }!!.size)

        // a1 exists only on the server until getAppointmentsForPatientId fetches it.
        put("clinics/c1/appointments/a1", "patient" to "p1", "token" to "3", "raisedDate" to now, "status" to "Waiting")
        val appointment = answer<List<Appointment>?> { AppDataManager.getAppointmentsForPatientId("p1", it) }!!.single()
        appointment.status = "Completed"
        AppDataManager.updateAppointment(appointment)
        AppRunner.settle()
        assertEquals("Completed", server("clinics/c1/appointments/a1")!!["status"])
        // From here the reads can only use local rows, so they also show that updateAppointment
        // changed the local copy to Completed.
        FirebaseFirestore.setOffline(true)
        assertEquals("Completed", answer<List<Appointment>?> { AppDataManager.getThreeCompletedAppointmentsForPatient("Completed", "p1", it) }!!.single().status)
        // Token "3" on a1 lies inside the same two-second window, so a1 is the single match.
        assertEquals("a1", answer<List<Appointment>?> { AppDataManager.checkAppointmentsTokenForDateExits(Date(now.time - 1000), Date(now.time + 1000), "3", it) }!!.single().documentId)
        // Written only to Room; the settle lets it finish before medicineCost "120" and
        // modeofpayment "Cash" are read back.
        LocalDbHelper.completeAppointmentForDoctor("a1", "Completed", "5", "300", now, now, "120", "Cash", true)
        AppRunner.settle()
        assertEquals("120" to "Cash", local { it.getAppointmentByDocumentId("a1") }.single().let { it.medicineCost to it.modeofpayment })
    }

    @Test
    fun prescriptionIsAddedSoftDeletedAndDeletedEverywhere() {
        val rx = PatientPrescription().apply { patientId = "p1"; file = "page" }
        answer<PatientPrescription?> { AppDataManager.addPrescription(rx, it) }
        // The id is read after the answer because addPrescription fills documentId on the object
        // it was given.
        val id = rx.documentId
        assertEquals(true, server("clinics/c1/prescriptions/$id")!!["isSynced"])
        assertTrue(server("clinics/c1/prescriptions/$id")!!["timeStamp"] is Date)
        // Adding also raises the prescriptions counter in totalDataCount/totalCount from 0 to 1.
        assertEquals(1L, server("clinics/c1/totalDataCount/totalCount")!!["prescriptions"])
        for (backup in listOf(false, true)) assertEquals(id, local(backup) { it.getPrescriptionsForPatientOrderedByTimeStamp("p1") }.single().documentId)

        // The true flag soft-deletes: the default local query then hides the row, while the query
        // with true still returns it.
        assertEquals(true, answer<PatientPrescription?> { AppDataManager.updatePrescription(id, true, it) }!!.isDeleted)
        AppRunner.settle()
        assertTrue(local { it.getPrescriptionsForPatientOrderedByTimeStamp("p1") }.isEmpty())
        assertEquals(id, local { it.getPrescriptionsForPatientOrderedByTimeStamp("p1", true) }.single().documentId)

        // The hard delete removes the server document, drops the counter back to 0 and empties
        // Room, after which updatePrescription on that id answers null.
        AppDataManager.deletePrescriptionForId(id, "p1")
        AppRunner.settle()
        assertNull(server("clinics/c1/prescriptions/$id"))
        assertEquals(0L, server("clinics/c1/totalDataCount/totalCount")!!["prescriptions"])
        assertEquals(0L, local { it.getAllPrescriptionsCount() })
        assertNull(answer<PatientPrescription?> { AppDataManager.updatePrescription(id, false, it) })
    }

    @Test
    fun prescriptionImageIsUploadedAndItsLinkStoredLocallyAndOnTheServer() {
        // The file field carries encoded image data so that the upload below has real bytes to
        // store.
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        val rx = answer<PatientPrescription?> { AppDataManager.addPrescription(PatientPrescription().apply { patientId = "p1"; file = png }, it) }!!
        // The 500 ms settle gives the upload and the link writes that follow it time to finish.
        AppDataManager.uploadPrescriptionToFirebase(rx, "Meera Nair", "5550100200", "P0001", false)
        AppRunner.settle(500)
        val url = server("clinics/c1/prescriptions/${rx.documentId}")!!["fileUrl"] as String
        // The stored object is named by the P0001 argument under images/c1/prescriptions/p1, not
        // by the prescription's document id; only the URI paths are compared.
        assertEquals(File(FirebaseStorage.dir(), "images/c1/prescriptions/p1/P0001").toURI().path, java.net.URI(url).path)
        assertTrue(File(java.net.URI(url)).length() > 0)
        // The link returned by the upload is written into both Room databases as well as onto the
        // server document.
        for (backup in listOf(false, true)) assertEquals(url, local(backup) { it.getPrescriptionsForPatientOrderedByTimeStamp("p1") }.single().fileUrl)
    }

    @Test
    fun reportIsAddedAndDeletedEverywhere() {
        val report = PatientReport().apply { patientId = "p1"; file = "scan" }
        answer<PatientReport?> { AppDataManager.addReport(report, it) }
        val id = report.documentId
        // Reports keep their own counter, reports, in the same totalCount document as
        // prescriptions.
        assertEquals(1L, server("clinics/c1/totalDataCount/totalCount")!!["reports"])
        for (backup in listOf(false, true)) assertEquals(id, local(backup) { it.getReportsForPatientOrderedByTimeStamp("p1") }.single().documentId)
        // Deleting removes both the server document and every local report row.
        AppDataManager.deleteReportForId(id, "p1")
        AppRunner.settle()
        assertNull(server("clinics/c1/reports/$id"))
        assertEquals(0L, local { it.getAllReportsCount() })
    }

    @Test
    fun readsFallBackToTheServerAndCacheWhatTheyFetch() {
        val t = Date()
        // rx9 and r9 exist only on the server, so the first reads below have to fetch them and
        // cache them.
        put("clinics/c1/prescriptions/rx9", "patientId" to "p1", "timeStamp" to t, "isDeleted" to false)
        put("clinics/c1/reports/r9", "patientId" to "p1", "timeStamp" to t, "isDeleted" to false)
        // The online read of users returns the clinic's two users and caches them for the offline
        // checks further down.
        assertEquals(2, answer<List<User>> { AppDataManager.getAllUsers(false, it) }.size)
        assertEquals("rx9", answer<List<PatientPrescription>?> { AppDataManager.getPrescriptionsForPatientOrderedByTimeStamp("p1", it) }!!.single().documentId)
        assertEquals("r9", answer<List<PatientReport>?> { AppDataManager.getReportsForPatientOrderedByTimeStamp("p1", it) }!!.single().documentId)
        // Token rows are written straight into Room, with no server copy.
        AppDataManager.insertAllTokenNumbers(listOf(TokenNumber().apply { documentId = "01_01_2030"; last_token = "5" }))
        AppRunner.settle()

        FirebaseFirestore.setOffline(true)
        // Offline, users, prescriptions, reports and tokens all come from what the online reads
        // cached; the Desc variant finds rx9 in that same cache.
        assertEquals(listOf("Dr. Asha Rao", "Ravi Kumar"), answer<List<User>> { AppDataManager.getAllUsers(false, it) }.map { it.name })
        assertEquals("Ravi Kumar", answer<User?> { AppDataManager.getUserById("u2", it) }?.name)
        assertNull(answer<User?> { AppDataManager.getUserById("u9", it) })
        assertEquals("rx9", answer<List<PatientPrescription>?> { AppDataManager.getPrescriptionsForPatientOrderedByTimeStampDesc("p1", it) }!!.single().documentId)
        assertEquals("r9", answer<List<PatientReport>?> { AppDataManager.getReportsForPatientOrderedByTimeStamp("p1", it) }!!.single().documentId)
        assertEquals("5", answer<TokenNumber?> { AppDataManager.getTokenByDate("01_01_2030", it) }?.last_token)
        // A date with no token row answers null.
        assertNull(answer<TokenNumber?> { AppDataManager.getTokenByDate("02_01_2030", it) })
    }

    @Test
    fun usersMissingLocallyAreFetchedById() {
        // u1 is not cached yet, so getUserById fetches it from the server; u9 does not exist there
        // and answers null.
        assertEquals("Dr. Asha Rao", answer<User?> { AppDataManager.getUserById("u1", it) }?.name)
        assertNull(answer<User?> { AppDataManager.getUserById("u9", it) })
        AppRunner.settle()
        // After settling, the fetched u1 is in Room, so the lookup also caches what it fetched.
        assertEquals("u1", local { it.getUserById("u1") }.documentId)
    }

    @Test
    fun tokenForADayStartsAtOneAndThenProposesTheNextFree() {
        val day = Date()
        // dd_MM_yyyy is the document id of the day's token, for example 05_03_2030 for 5 March
        // 2030.
        val key = SimpleDateFormat("dd_MM_yyyy").format(day)
        // Without an argument the helper asks for the next free token; with one it passes true and
        // a TokenNumber holding that value to check whether it can be taken, and it joins the (ok,
        // token) callback into a pair.
        fun token(check: String? = null) = answer<Pair<Boolean, TokenNumber?>> { cb ->
            AppointmentToken().getToken(day, check != null, check?.let { TokenNumber().apply { last_token = it } }, app) { ok, t -> cb(ok to t) }
        }
        // An empty day starts at "1", and the server then holds last_token "1" with the tokens
        // counter at 1.
        assertEquals(true to "1", token().let { it.first to it.second!!.last_token })
        AppRunner.settle()
        assertEquals("1", server("clinics/c1/tokenNumber/$key")!!["last_token"])
        assertEquals(1L, server("clinics/c1/totalDataCount/totalCount")!!["tokens"])
        // Sets last_token "2" and held tokens "2" and "3", so the next proposal skips past both
        // and becomes "4".
        AppointmentToken().updateToken(day, "2", arrayListOf("2", "3"), key, true, app)
        AppRunner.settle()
        assertEquals(listOf("2", "3"), server("clinics/c1/tokenNumber/$key")!!["assigned_tokens"])
        assertEquals("4", token().second!!.last_token)
        // Only Room gets a5, yet token "5" is then refused for that day.
        LocalDbHelper.addAppointment(Appointment().apply { documentId = "a5"; token = "5"; raisedDate = day })
        AppRunner.settle()
        // a held token already assigned to another, or on another appointment of the day, is refused
        assertEquals(listOf(true, false, false), listOf(token("2").first, token("3").first, token("5").first))
    }

    @Test
    fun notificationsAreListedNewestFirstAndCountedSinceTheLastVisit() {
        put("clinics/c1/notifications/n1", "message" to "Closed Sunday", "createdAt" to Date(1000))
        put("clinics/c1/notifications/n2", "message" to "New doctor", "createdAt" to Date(3000))
        // n2 (createdAt 3000) comes before n1 (createdAt 1000), so the list is newest first.
        assertEquals(listOf("New doctor", "Closed Sunday"), answer<List<NotificationModel>?> { AppDataManager.getAllNotifications(it) }!!.map { it.message })
        // With the last visit at 2000, only n2 at 3000 is newer, so the new list has one entry.
        Prefs.setNotificationLastVisitedTime(app, 2000)
        assertEquals(1, answer<List<NotificationModel>?> { AppDataManager.getNewNotificationsCount(it) }!!.size)
    }

    @Test
    fun feedbackIsStoredWithThePatientAndClinic() {
        Prefs.setClinicCode(app, "CL1001")
        // submitFeedback reads the patient from DashboardActivity.currentUser, so documentId is
        // set to p1 before it is stored there.
        DashboardActivity.currentUser = answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p1", it) }!!.apply { documentId = "p1" }
        AppDataManager.submitFeedback("Short wait")
        AppRunner.settle()
        val sent = answer<List<DocumentSnapshot>> { cb -> store.collection("feedback_patient").get().addOnSuccessListener { cb(it.documents) } }.single()
        // The clinic code comes from Prefs, patientID from currentUser.documentId and patient_id
        // from its patient_id field.
        assertEquals(listOf("Short wait", "CL1001", "p1", "P0001"), listOf("feedback", "clinic_code", "patientID", "patient_id").map { sent.get(it) })
    }

    @Test
    fun contactUsSmsReachesTheGateway() {
        // Clearing first keeps messages from earlier tests out of the single() check.
        LocalServers.smsReceived.clear()
        SmsManager.sendContactUsSmsFor("Asha", "5550100300", "asha@example.com", "Hello")
        val end = System.currentTimeMillis() + 5000
        while (LocalServers.smsReceived.isEmpty() && System.currentTimeMillis() < end) AppRunner.settle(50)
        val sms = LocalServers.smsReceived.single()
        // The gateway variables are not in argument order: VAR1 is the name, VAR2 the email and
        // VAR3 the phone number, even though the phone number is passed before the email.
        assertEquals(listOf("CONTACT_US_TEMPLATE", "Asha", "asha@example.com", "5550100300"), listOf("TemplateName", "VAR1", "VAR2", "VAR3").map { sms[it] })
    }

    @Test
    fun logLinesAreAppendedAndOldLogsDeletedOrUploaded() {
        AppLogging.appendLog("hello log", "Test", Constant.AppLogTag.GET_USER, 7)
        AnalyticsEventManager.getInstance().logTokenNumberEvent("9", "CL1001", "01_01_2030")
        // Each day's log goes to a file named dd_MM_yyyy_log.file under filesDir/LorsaLor.
        val dir = File(app.filesDir, "LorsaLor")
        val today = File(dir, SimpleDateFormat("dd_MM_yyyy").format(Date()) + "_log.file")
        val end = System.currentTimeMillis() + 5000
        // Waits until both the appended line and the analytics event line are in the file, for at
        // most 5 s.
        while (today.readLinesOrEmpty().size < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(today.readLinesOrEmpty().any { it.contains("Message: hello log") && it.contains("Line: 7") })
        assertTrue(today.readLinesOrEmpty().any { it.contains("token=9") })

        // The L suffix keeps the sum in Long: 40 days is 3,456,000,000 ms, which is more than an
        // Int can hold.
        fun old(days: Int) = File(dir, SimpleDateFormat("dd_MM_yyyy").format(Date(System.currentTimeMillis() - days * 86_400_000L)) + "_log.file").apply { writeText("old $days") }
        val stale = old(40)
        old(10)
        // After this call the 40-day file is deleted, the 10-day file's contents are uploaded as
        // app_logs/c1/p1_log_file_1, and today's file remains.
        AppLogging.removePrevLogs()
        val uploaded = File(FirebaseStorage.dir(), "app_logs/c1/p1_log_file_1")
        // The deadline here is 5 s past the earlier one, so this wait also ends within its own 5
        // s.
        while (!(uploaded.isFile && !stale.exists()) && System.currentTimeMillis() < end + 5000) AppRunner.settle(50)
        assertFalse(stale.exists())
        assertEquals("old 10", uploaded.readText())
        assertTrue(today.exists())
    }

    /**
     * A file that does not exist yet counts as having no lines, so the polling above can begin
     * before the first write.
     */
    private fun File.readLinesOrEmpty() = if (exists()) readLines() else emptyList()

    @Test
    fun backupKeepsWritesAfterTheLocalWipeOnLogoutAndIsRecoveredAndPruned() {
        val patient = answer<Patient?> { AppDataManager.getPatientsUsingDocumentId("p1", it) }!!
        AppDataManager.addPatient(patient) {}
        answer<PatientPrescription?> { AppDataManager.addPrescription(PatientPrescription().apply { patientId = "p1" }, it) }
        answer<PatientReport?> { AppDataManager.addReport(PatientReport().apply { patientId = "p1" }, it) }
        AppDataManager.addToken(TokenNumber().apply { last_token = "1"; updatedAt = Date() }, "01_01_2030")
        LocalDbHelper.addAppointment(Appointment().apply { documentId = "a10"; token = "10"; updatedAt = Date() })
        LocalDbHelper.addAppointment(Appointment().apply { documentId = "a9"; token = "9"; updatedAt = Date() })
        // Everything above has to be in both databases before the logout wipes the main one.
        AppRunner.settle()

        Thread { AppDataManager.logoutUser() }.apply { start(); join() }   // as LoginActivity does, off the main thread
        AppRunner.settle()
        // After logout the main database holds no patients, prescriptions or tokens.
        assertEquals(0L, local { it.getAllPatientsCount() } + local { it.getAllPrescriptionsCount() } + local { it.getAllTokensCount() })
        // The backup database still holds every row written before logout, and
        // RecoverAppDataManager reads it back.
        assertEquals("P0001", answer<List<Patient?>?> { RecoverAppDataManager.getAllPatients(it) }!!.single()!!.patient_id)
        assertEquals(1, answer<List<PatientPrescription?>?> { RecoverAppDataManager.getAllPrescriptions(it) }!!.size)
        assertEquals(1, answer<List<PatientReport?>?> { RecoverAppDataManager.getAllReports(it) }!!.size)
        assertEquals("01_01_2030", answer<List<TokenNumber?>?> { RecoverAppDataManager.getAllToken(it) }!!.single()!!.documentId)
        // a9 comes back before a10 even though a10 was added first.
        assertEquals(listOf("9", "10"), answer<List<Appointment?>?> { RecoverAppDataManager.getAllAppointmentsOrderByPatientId(it) }!!.map { it!!.token })

        // A cutoff one minute in the future lies after every updatedAt written above, so both
        // prune calls remove every appointment and token.
        val later = Date(System.currentTimeMillis() + 60_000)
        RecoverAppDataManager.removeAppointmentsFromBackup(later)
        RecoverAppDataManager.removeTokensFromBackup(later)
        AppRunner.settle()
        assertTrue(answer<List<Appointment?>?> { RecoverAppDataManager.getAllAppointmentsOrderByPatientId(it) }!!.isEmpty())
        // An empty appointment backup answers with an empty list, but an empty token backup
        // answers null.
        assertNull(answer<List<TokenNumber?>?> { RecoverAppDataManager.getAllToken(it) })
    }

    @Test
    fun withOnlineModeOffWritesStayLocalAndStillCallBack() {
        // With online mode off, every write below goes only to Room and still calls back.
        Prefs.setIsOnlineEnabled(app, false)
        val rx = answer<PatientPrescription?> { AppDataManager.addPrescription(PatientPrescription().apply { patientId = "p1" }, it) }!!
        val report = answer<PatientReport?> { AppDataManager.addReport(PatientReport().apply { patientId = "p1" }, it) }!!
        val request = answer<AppointmentRequests?> { AppDataManager.addAppointment(AppointmentRequests().apply { patient = "p1"; raisedDate = Date() }, it) }!!
        AppDataManager.addToken(TokenNumber().apply { last_token = "1" }, "01_01_2030")
        AppRunner.settle()
        // Rows written in this mode stay marked isSynced false.
        assertEquals(false, local { it.getPrescriptionsForPatientOrderedByTimeStamp("p1") }.single().isSynced)
        assertEquals(1, local { it.getReportsForPatientOrderedByTimeStamp("p1") }.size)
        assertEquals(false, local { it.getTokenNumberForDate("01_01_2030") }.single().isSynced)
        // None of the four writes may appear on the server.
        for (path in listOf("prescriptions/${rx.documentId}", "reports/${report.documentId}", "appointmentRequests/${request.documentId}", "tokenNumber/01_01_2030"))
            assertNull(path, server("clinics/c1/$path"))
        // With online mode off, both updatePrescription and getClinicInfo(true) answer null.
        assertNull(answer<PatientPrescription?> { AppDataManager.updatePrescription(rx.documentId, true, it) })
        assertNull(answer<Clinic?> { AppDataManager.getClinicInfo(true, it) })
    }
}
