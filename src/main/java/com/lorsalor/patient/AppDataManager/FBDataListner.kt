/*
 * Mirrors Firestore data for the signed-in patient's clinic into LocalDbHelper and Prefs, and
 * tells up to three screens when a kind of data has changed. addDataListners removes all current
 * registrations, then starts a worker thread that registers snapshot listeners on appointments,
 * completed appointments, prescriptions, reports, notifications and the clinic document. Each
 * callback writes what it receives into the local store or preferences, then calls onDataLoaded
 * with an AppDataEventType on every screen listener that is set. The object's monitor guards
 * registration and removal, and a call counter lets only the newest addDataListners call register.
 * Screens must set their listeners after addDataListners returns, because it clears them; when
 * online mode is off, firePatientEvent and fireAppointmentEvent send the same notices directly.
 */
package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant.AppDataEventType
import com.lorsalor.patient.constant.Constant.AppointmentStatus
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.models.SuperAdminSetting
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.view.registration.SignUpModel
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.comparisons.compareValues

object FBDataListner {

    /**
     * Read once, when the object is first used, and passed to every Prefs and
     * LocalDbHelper-related call here, so all preference reads and writes go through the
     * application context rather than a screen's context.
     */
    private val context = MainApplication.getContext() as MainApplication
    /**
     * Built once during object initialization from one frame of the stack of the thread that first
     * touches the object, so every log line written here carries that same method, file and line
     * text, whichever method actually logs.
     */
    private val TAG = "App# FBDATAListner." + Thread.currentThread().stackTrace[4].methodName + "(" + Thread.currentThread().stackTrace[4].fileName + ":" + Thread.currentThread().stackTrace[4].lineNumber + ")"
    init {
        println("FBDataListner class invoked.")
    }

    /**
     * One slot per screen; each callback below calls onDataLoaded on every slot that is non-null,
     * so a screen that has not set its listener misses events rather than failing.
     */
    private var mDashboardAppDataEventListener: AppDataEventListner? = null
    private var mAllPatientListAppDataEventListener: AppDataEventListner? = null
    private var mInventoryAppDataEventListener: AppDataEventListner? = null

    /**
     * Kept so removeListner can detach each Firestore listener; registering again overwrites the
     * field, so only the latest registration stored in a field can be removed through it.
     */
    private var patientListner: ListenerRegistration? = null
    private var appointmentListner: ListenerRegistration? = null
    private var prescriptionListner: ListenerRegistration? = null
    private var reportListner: ListenerRegistration? = null
    private var patientLastIdListner: ListenerRegistration? = null
    private var settingListner: ListenerRegistration? = null
    private var tokenNumberListner: ListenerRegistration? = null
    private var userListner: ListenerRegistration? = null
    private var inventoryListner: ListenerRegistration? = null
    private var vendorListner: ListenerRegistration? = null
    private var purchaseListner: ListenerRegistration? = null
    private var medicineeListner: ListenerRegistration? = null
    private var clinicListner: ListenerRegistration? = null
    private var superAdminSettingListner: ListenerRegistration? = null
    private var smsListner: ListenerRegistration? = null
    private var notificationListner: ListenerRegistration? = null
    /**
     * Incremented under the object lock by each addDataListners call; a worker registers only when
     * its own number still equals this value.
     */
    private var addListnersCalls = 0



    /**
     * Replaces any earlier dashboard listener; only removeListner clears this slot, since there is
     * no separate remove method for it.
     */
    fun setDashboardAppDataEventListener(eventListener: AppDataEventListner) {
        this.mDashboardAppDataEventListener = eventListener
    }

    fun setAllPatientListAppDataEventListener(eventListener: AppDataEventListner) {
        this.mAllPatientListAppDataEventListener = eventListener
    }

    fun setInventoryAppDataEventListener(eventListener: AppDataEventListner) {
        this.mInventoryAppDataEventListener = eventListener
    }

    /**
     * Clears only this slot; Firestore registrations stay active and keep calling the other two
     * slots.
     */
    fun removeAllPatientListAppDataEventListener() {
        this.mAllPatientListAppDataEventListener = null
    }

    fun removeInventoryAppDataEventListener() {
        this.mInventoryAppDataEventListener = null
    }

    /**
     * Shares the object's monitor with the synchronized block in addDataListners, so removal
     * cannot interleave with a worker that is registering. The fields keep their references after
     * remove(), so a later call runs remove() on them again. Listeners that were never registered
     * are skipped through the safe calls.
     */
    @Synchronized
    fun removeListner() {
        mDashboardAppDataEventListener = null
        mAllPatientListAppDataEventListener = null
        mInventoryAppDataEventListener = null
        patientListner?.remove()
        appointmentListner?.remove()
        prescriptionListner?.remove()
        reportListner?.remove()
        patientLastIdListner?.remove()
        settingListner?.remove()
        tokenNumberListner?.remove()
        userListner?.remove()
        inventoryListner?.remove()
        vendorListner?.remove()
        purchaseListner?.remove()
        medicineeListner?.remove()
        clinicListner?.remove()
        superAdminSettingListner?.remove()
        smsListner?.remove()
        notificationListner?.remove()
    }

    fun addDataListners() {
        // Counted before the removal below, so a worker of an earlier call either registered
        // already (and is removed here) or sees a newer call and registers nothing.
        val call = synchronized(this) { ++addListnersCalls }
        // Removes every existing registration first, so calling this again does not stack a
        // second copy of each Firestore listener. It also nulls the three screen listeners, so a
        // screen sets its listener after this call returns.
        removeListner()
        // Registration runs on a new plain thread, so addDataListners returns before any listener
        // exists. Example: calls A and B get numbers 1 and 2; if A's worker takes the lock after B
        // incremented the counter, it sees 1 != 2 and returns without registering.
        Thread(Runnable {
            synchronized(this) {
                // Returning from inside synchronized releases the lock, so a stale worker never
                // blocks the current one.
                if (call != addListnersCalls) return@Runnable
                // All six registrations happen under one lock hold, so removeListner waits until
                // the whole set is in place and then detaches all of them together.
                addListnerToAppointments()
                addListnerToCompletetedAppointments()
                addListnerToPrescriptions()
                addListnerToReports()
                addListnerToNotifications()
                addListnerToClinic()
            }
        }).start()
    }


    /**
     * Listens to the single clinic document named by the stored document id under BASE_TABLE. With
     * no stored id it returns before registering, and clinicListner keeps whatever registration it
     * held before.
     */
    private fun addListnerToClinic() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val doc: String = Prefs.getDocumentId(context)?:return
        val docRef = db.collection(FirebaseUrlCons.BASE_TABLE).document(doc)
        clinicListner = docRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w(TAG, "Listen failed.", e)
                return@addSnapshotListener
            }

            // A missing document or a null snapshot stores nothing, yet the screens below are
            // still notified.
            if (snapshot != null && snapshot.exists()) {
                val clinic = snapshot.toObject(Clinic::class.java)!!
                LocalDbHelper.addClinic(clinic)
                // Arguments are positional, so their order must match the SignUpModel constructor;
                // the remaining fields are set afterwards by assignment.
                val model = SignUpModel(
                    clinic.clinicname,
                    clinic.clinicaddress,
                    clinic.clinicstreet,
                    clinic.clinicstate,
                    clinic.cliniccity,
                    clinic.clinicmobilenumber,
                    clinic.mobilenumber
                )
                model.clinicEmail = clinic.clinicemail
                model.clinicWebsite = clinic.clinicwebsite
                model.logo = clinic.logo
                model.created_on = clinic.created_on
                model.clinicCode = clinic.clinic_code
                // Round-trips the clinic through JSON to get a map of its fields as Gson names
                // them; with Map<String, Any> as the target, Gson returns numbers as Double and
                // dates as their serialized strings.
                val gson = Gson()
                val type: Type = object : TypeToken<Map<String?, Any?>?>() {}.type
                val map = gson.fromJson<Map<String, Any>>(gson.toJson(clinic), type)
                Prefs.setSignupData(context, map)
                Prefs.setClinicCode(context, clinic.clinic_code)
                // Stored as epoch milliseconds taken from the clinic's created_on Date.
                Prefs.setCreatedOn(context, clinic.created_on.time)
                Prefs.setSelectedPlan(context, clinic.selected_plan)
                clinic.selected_plan.equals("plan_silver")
                model.advertisement = clinic.clinicadvertisement
                // Written last, after advertisement is set, so the stored model has every field
                // copied from the clinic.
                Prefs.setSignUpModel(context, model)
            }
            // Sent after every snapshot, including the first one delivered right after
            // registration.
            mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Clinic)
            mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Clinic)
            mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Clinic)
        }
    }

    /**
     * Listens to the whole super-admin collection; the document id is only checked for null and is
     * not part of the path. Every change in a snapshot, whatever its type, is passed to
     * addSuperAdminSetting.
     */
    private fun addListnerToSuperAdminSettings() {
        val db = FirebaseDb.getFirebaseDbOnline()
        Prefs.getDocumentId(context) ?: return
        val docRef = db.collection(FirebaseUrlCons.SUPER_ADMIN_SETTING_TABLE)
        superAdminSettingListner = docRef.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.w(TAG, "Listen failed.", e)
                return@addSnapshotListener
            }

            // Firestore lists every matching document as a change in the first snapshot and only
            // changed documents after that, so the first callback loads the full collection.
            for (dc in snapshot!!.documentChanges) {
                LocalDbHelper.addSuperAdminSetting(dc.document.toObject(SuperAdminSetting::class.java)!!)
            }
            mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.SuperAdminSetting)
            mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.SuperAdminSetting)
            mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.SuperAdminSetting)
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            Log.w(TAG, snapshot.documents.size.toString())
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
        }
    }

    /**
     * Fetches patients updated since midnight of the day stored as the patient last-updated time.
     * Example: a stored time of 15:30 on some day becomes 00:00:00 of that same day in the
     * device's time zone, so changes made earlier that day arrive again. A stored 0 gives a bound
     * at or before the epoch, so every document with an updatedAt matches.
     */
    @Throws(ParseException::class)
    private fun addListnerToPatients() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val PATIENT_TABLE = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.PATIENT

        // DateFormat.format accepts the stored Long as epoch milliseconds; formatting to a date
        // only and parsing it back with a zero time drops the time of day.
        val baseTime = SimpleDateFormat("yyyy-MM-dd").format(Prefs.getPatientLastUpdatedTime(context))
        val last = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$baseTime 00:00:00")

        // The bound is fixed when the listener is registered; the new time saved in the callback
        // only affects the next registration.
        patientListner = db.collection(PATIENT_TABLE)
            .whereGreaterThanOrEqualTo("updatedAt", last)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                for (dc in snapshots!!.documentChanges) {
                    when (dc.type) {
                        // Added and modified documents both go through addPatient, so a document
                        // delivered again because of the day-start window takes the same path as a
                        // changed one.
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New Patient: " + dc.document.data)
                            LocalDbHelper.addPatient(dc.document.toObject(Patient::class.java))
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated Patient: " + dc.document.data)
                            LocalDbHelper.addPatient(dc.document.toObject(Patient::class.java))
                        }
                        // Only logged; the local patient stays in LocalDbHelper.
                        DocumentChange.Type.REMOVED -> Log.d(TAG, "Removed Patient: " + dc.document.data)
                    }
                }
                // Saved after every snapshot, the initial one included, so the next registration
                // starts from today's midnight.
                Prefs.setPatientLastUpdatedTime(context, System.currentTimeMillis())
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Patient)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Patient)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Patient)
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                Log.w(TAG, snapshots.documents.size.toString())
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            }
    }

    /**
     * With online mode off, notifies all three screens directly so they reload patient data from
     * local storage; with online mode on it does nothing. It reads the application context again
     * into a local variable instead of using the field.
     */
    @Throws(ParseException::class)
    fun firePatientEvent() {
        val context = MainApplication.getContext() as MainApplication
        if (!Prefs.getIsOnlineEnabled(context)) {
            mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Patient)
            mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Patient)
            mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Patient)
        }
    }

    /**
     * Watches the logged-in patient's newest appointment, ordered by raisedDate, and saves its
     * token as the last token number. Combining the equality filter on patient with ordering on
     * raisedDate needs a composite Firestore index; without one the callback receives an error and
     * only logs it.
     */
    private fun addListnerToAppointments() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val APPOINTMENT_TABLE =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE

        val baseTime = SimpleDateFormat("yyyy-MM-dd").format(Date())
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$baseTime 00:00:00")
        appointmentListner = db.collection(APPOINTMENT_TABLE)
            .orderBy("raisedDate", Query.Direction.DESCENDING)
            .whereEqualTo("patient", Prefs.getLoginUserId(context))
            .limit(1)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                val lastToken: String
                val appointments = snapshots!!.toObjects(Appointment::class.java)
                if (appointments.size > 1) {
                    appointments.sortWith { o1: Appointment, o2: Appointment ->
                        compareValues(o1.completionDate, o2.completionDate)
                    }
                }
                // With no appointment the token is "0" for logging only; the stored last token
                // keeps its previous value.
                if (appointments.isNotEmpty()) {
                    lastToken = appointments.last().token
                    Prefs.setLastTokenNumber(context, lastToken)
                } else {
                    lastToken = "0"
                }
                for (dc in snapshots.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New Appointment: " + dc.document.data)
                            appointments.isEmpty()
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated Appointment: " + dc.document.data)
                            appointments.isEmpty()
                        }
                        DocumentChange.Type.REMOVED -> Log.d(
                            TAG,
                            "Removed Appointment: " + dc.document.data
                        )
                    }
                }
                // Saved after every snapshot, although this query does not read the stored time.
                Prefs.setAppointmentLastUpdatedTime(context, System.currentTimeMillis())
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Appointment)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Appointment)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Appointment)
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("LAST TOKEN IS")
                Log.w(TAG, lastToken)
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            }
    }

    /**
     * Watches appointments completed since midnight of the day the listener was registered, newest
     * completionDate first, limited to one, and saves that appointment's token as the last
     * completed token. The bound stays fixed until the next registration, so after the day changes
     * it still includes the previous day. The registration is kept in tokenNumberListner, which
     * removeListner detaches.
     */
    private fun addListnerToCompletetedAppointments() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val APPOINTMENT_TABLE =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE

        val baseTime = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val last = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$baseTime 00:00:00")
        tokenNumberListner = db.collection(APPOINTMENT_TABLE)
            .whereGreaterThanOrEqualTo("completionDate", last)
            .whereEqualTo("status", AppointmentStatus.Completed.status)
            .orderBy("completionDate", Query.Direction.DESCENDING)
            .limit(1)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                var lastToken: String
                val appointments = snapshots!!.toObjects(Appointment::class.java)
                if (appointments.size > 1) {
                    appointments.sortWith { o1: Appointment, o2: Appointment ->
                        compareValues(o1.completionDate, o2.completionDate)
                    }
                }
                // An empty result, such as no completion yet today, leaves the stored completed
                // token unchanged and logs "0".
                if (appointments.isNotEmpty()) {
                    lastToken = appointments.last().token
                    Prefs.setLastCompletedTokenNumber(context, lastToken)
                } else {
                    lastToken = "0"
                }
                for (dc in snapshots.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New Appointment: " + dc.document.data)
                            if (appointments.isEmpty()) {
                                lastToken =
                                    dc.document.toObject(Appointment::class.java).token
                                Prefs.setLastCompletedTokenNumber(context, lastToken)
                            }
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated Appointment: " + dc.document.data)
                            if (appointments.isEmpty()) {
                                lastToken =
                                    dc.document.toObject(Appointment::class.java).token
                                Prefs.setLastCompletedTokenNumber(context, lastToken)
                            }
                        }
                        DocumentChange.Type.REMOVED -> Log.d(
                            TAG,
                            "Removed Appointment: " + dc.document.data
                        )
                    }
                }
                // Sent as a TokenNumber event, not an Appointment event, after every snapshot,
                // even when nothing was saved.
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.TokenNumber)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.TokenNumber)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.TokenNumber)
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("LAST TOKEN IS")
                Log.w(TAG, lastToken)
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            }
    }

    /**
     * Same pattern as firePatientEvent: the three screens get an Appointment event only while
     * online mode is off.
     */
    fun fireAppointmentEvent() {
        val context = MainApplication.getContext() as MainApplication
        if (!Prefs.getIsOnlineEnabled(context)) {
            mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Appointment)
            mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Appointment)
            mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Appointment)
        }
    }

    /**
     * Fetches token documents updated since midnight of the day stored as the token last-updated
     * time, using the same date-truncation as the patient listener. Each document is mapped before
     * its change type is checked, and every change type, removal included, is passed to addToken.
     */
    @Throws(ParseException::class)
    private fun addListnerToTokenNumbers() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val TOKEN_TABLE =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.TOKEN_TABLE

        val baseTime = SimpleDateFormat("yyyy-MM-dd").format(Prefs.getTokenLastUpdatedTime(context))
        val last = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$baseTime 00:00:00")
        tokenNumberListner = db.collection(TOKEN_TABLE)
            .whereGreaterThanOrEqualTo("updatedAt", last)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                for (dc in snapshots!!.documentChanges) {
                    val tokenNumber = dc.document.toObject(TokenNumber::class.java)
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New TokenNumber: " + dc.document.data)
                            LocalDbHelper.addToken(tokenNumber)
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated TokenNumber: " + dc.document.data)
                            LocalDbHelper.addToken(tokenNumber)
                        }
                        DocumentChange.Type.REMOVED -> LocalDbHelper.addToken(tokenNumber)
                            .also { Log.d(TAG, "Removed TokenNumber: " + dc.document.data) }
                    }
                }
                // Saved after every snapshot, so the next registration starts from today's
                // midnight.
                Prefs.setTokenLastUpdatedTime(context, System.currentTimeMillis())
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.TokenNumber)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.TokenNumber)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.TokenNumber)
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                Log.w(TAG, snapshots.documents.size.toString())
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
                println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            }
    }

    /**
     * Fetches the logged-in patient's prescriptions whose timeStamp is at or after midnight of the
     * day stored as the prescription last-updated time, and adds, updates or deletes their local
     * copies.
     */
    private fun addListnerToPrescriptions() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val patientId = Prefs.getLoginUserId(context)
        val PRESCRIPTION_TABLE =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.PRESCRIPTIONS

        val baseTime =
            SimpleDateFormat("yyyy-MM-dd").format(Prefs.getPrescriptionLastUpdatedTime(context))
        val last = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$baseTime 00:00:00")
        prescriptionListner = db.collection(PRESCRIPTION_TABLE)
            .whereEqualTo("patientId", patientId)
            .whereGreaterThanOrEqualTo("timeStamp", last)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                for (dc in snapshots!!.documentChanges) {
                    val model = dc.document.toObject(PatientPrescription::class.java)
                    // Overwrites patientId with the id the query filtered on before the model is
                    // stored.
                    model.patientId = patientId
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New Prescription: " + dc.document.id)
                            LocalDbHelper.addPrescription(model)
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated Prescription: " + dc.document.id)
                            LocalDbHelper.addPrescription(model)
                        }
                        // Firestore also reports REMOVED when a document stops matching the
                        // filters, not only when it is deleted, and both cases delete the local
                        // row.
                        DocumentChange.Type.REMOVED -> {
                            Log.d(TAG, "Removed Prescription: " + dc.document.id)
                            // Deletes by the Firestore document id rather than by a field of the
                            // mapped model.
                            LocalDbHelper.deletePrescriptionForId(dc.document.id)
                        }
                    }
                }
                // Saved after every snapshot, so a later registration skips days already synced,
                // apart from the overlap from midnight.
                Prefs.setPrescriptionLastUpdatedTime(context, System.currentTimeMillis())
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Prescription)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Prescription)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Prescription)
                Log.w(TAG, snapshots.documents.size.toString())
            }
    }

    /**
     * Same flow as the prescription listener, applied to reports: filtered by the logged-in
     * patient and by timeStamp from midnight of the stored report last-updated day, added and
     * modified reports stored, removed ones deleted by document id.
     */
    private fun addListnerToReports() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val patientId = Prefs.getLoginUserId(context)
        val REPORT_TABLE =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.REPORTS

        val baseTime = SimpleDateFormat("yyyy-MM-dd").format(Prefs.getReportLastUpdatedTime(context))
        val last = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$baseTime 00:00:00")
        reportListner = db.collection(REPORT_TABLE)
            .whereEqualTo("patientId", patientId)
            .whereGreaterThanOrEqualTo("timeStamp", last)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                for (dc in snapshots!!.documentChanges) {
                    val model = dc.document.toObject(PatientReport::class.java)
                    model.patientId = patientId
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New Report: " + dc.document.id)
                            LocalDbHelper.addReport(model)
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated Report: " + dc.document.id)
                            LocalDbHelper.addReport(model)
                        }
                        DocumentChange.Type.REMOVED -> {
                            Log.d(TAG, "Removed Report: " + dc.document.id)
                            LocalDbHelper.deleteReportForId(dc.document.id)
                        }
                    }
                }
                Prefs.setReportLastUpdatedTime(context, System.currentTimeMillis())
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Report)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Report)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Report)
                Log.w(TAG, snapshots.documents.size.toString())
            }
    }

    /**
     * Counts notifications created at or after the last time the user visited notifications and
     * adds them to the stored notification count; it stores no notification content.
     */
    private fun addListnerToNotifications() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val NOTIFICATION_TABLE =
            FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.NOTIFICATION_TABLE

        // A stored 0 means no visit yet; the bound then becomes the moment of registration, so
        // only notifications created afterwards are counted.
        var lastTime = Prefs.getNotificationLastVisitedTime(AppDataManager.getContext())
        if (lastTime == 0.toLong()) {
            lastTime = System.currentTimeMillis()
        }
        val last = Date(lastTime)
        notificationListner = db.collection(NOTIFICATION_TABLE).whereGreaterThanOrEqualTo("createdAt", last)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                // The change loop only logs; counting happens in one step after it.
                for (dc in snapshots!!.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> {
                            Log.d(TAG, "New Report: " + dc.document.id)
                        }
                        DocumentChange.Type.MODIFIED -> {
                            Log.d(TAG, "Updated Report: " + dc.document.id)
                        }
                        DocumentChange.Type.REMOVED -> Log.d(TAG, "Removed Report: " + dc.document.id)
                    }
                }
                // Adds one per added document, so an empty snapshot or a removal adds nothing.
                Prefs.setNotificationLastCount(context, Prefs.getNotificationLastCount(context) + snapshots.documentChanges.count { it.type == DocumentChange.Type.ADDED })
                mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.Notification)
                mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.Notification)
                mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.Notification)
                Log.w(TAG, snapshots.documents.size.toString())
            }
    }

    /**
     * Listens to the whole user collection with no filter, so the first snapshot delivers every
     * user and later ones only the changes. Added and modified users are written through addUser;
     * removals are only logged and the local row stays.
     */
    private fun addListnerToUsers() {
        val db = FirebaseDb.getFirebaseDbOnline()
        val USER_TABLE = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.USER
        userListner = db.collection(USER_TABLE).addSnapshotListener { snapshots, e ->
            if (e != null) {
                Log.w(TAG, "Listen failed.", e)
                return@addSnapshotListener
            }

            for (dc in snapshots!!.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> {
                        Log.d(TAG, "New Patient: " + dc.document.data)
                        LocalDbHelper.addUser(dc.document.toObject(User::class.java))
                    }
                    DocumentChange.Type.MODIFIED -> {
                        Log.d(TAG, "Updated Patient: " + dc.document.data)
                        LocalDbHelper.addUser(dc.document.toObject(User::class.java))
                    }
                    DocumentChange.Type.REMOVED -> Log.d(TAG, "Removed Patient: " + dc.document.data)
                }
            }
            mDashboardAppDataEventListener?.onDataLoaded(AppDataEventType.User)
            mAllPatientListAppDataEventListener?.onDataLoaded(AppDataEventType.User)
            mInventoryAppDataEventListener?.onDataLoaded(AppDataEventType.User)
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            Log.w(TAG, snapshots.documents.size.toString())
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
            println("•••••••••••••••••••••••••••••••••••••••••••••••••")
        }
    }
}
