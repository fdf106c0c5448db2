/*
 * Gives the patient app one place to read and write clinic, patient, appointment, prescription,
 * report, token, user and notification data, joining a local database reached through
 * LocalDbHelper with Firestore and Firebase Storage. Most readers subscribe to a local RxJava
 * query on the io scheduler and hand a non-empty result to the caller on the main thread. Only
 * when that result is empty and the online preference is set do they query Firestore, then write
 * what came back into the local store. Most writers save locally with isSynced false, write to
 * Firestore when online, and save again with isSynced true once the server confirms. Most
 * Firestore paths are built from the clinic document id kept in Prefs, and clinicCode is filled by
 * getClinicInfo and then read by the analytics events of the appointment and token writers.
 * Results come only through callbacks, and several writers call them right away, before the remote
 * write ends.
 */
package com.lorsalor.patient.AppDataManager

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.NotificationModel
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.models.PatientsAppDownloadedModel
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.registration.SignUpModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AppDataManager {
    companion object {
        /**
         * Evaluated once, when the companion object is first used; the cast throws
         * ClassCastException at that point if the application context is not a MainApplication.
         */
        @JvmField
        val context = MainApplication.context as MainApplication
        /**
         * Holds the code of the clinic last resolved by getClinicInfo, from the server or the
         * local database, and stays empty until then. addAppointment, addToken and updateToken
         * pass its current value to analytics, and logoutUser leaves it as it is.
         */
        @JvmField
        var clinicCode = ""
        // Tag built from the caller's stack frame: class, method, file and line
        @JvmField
        val TAG = "App# " + Thread.currentThread().stackTrace[4].run {
            "${className.substringAfterLast(".")}.$methodName($fileName:$lineNumber)"
        }
        /**
         * The class label that the methods below give to AppLogging.appendLog, next to a
         * Constant.AppLogTag value and the line number of the logging call.
         */
        @JvmField
        val class_name = "AppDataManager"
        // Some members read these through getter-style calls; @JvmField leaves those names free.
        fun getContext() = context
        /**
         * Each getter reads the matching companion member at call time, so getClinicCode()
         * reflects later changes to clinicCode.
         */
        fun getClinicCode() = clinicCode
        fun getTAG() = TAG
        fun getClass_name() = class_name

        /**
         * Resolves the clinic for the document id saved in Prefs. With the online preference set
         * and refreshFromFB true, it reads the clinic document straight from the server. When that
         * document maps to a Clinic, its fields are copied into Prefs before the callback. In
         * every other case, including a missing, unmappable or unreadable server document, it
         * falls back to the local clinic row, which only updates clinicCode. onComplete gets the
         * clinic, or null when none is found.
         */
        fun getClinicInfo(
            refreshFromFB: Boolean, onComplete: (clinic: Clinic?) -> Unit
        ) {
            // Read once, so the server read and any later local fallback use the same id even if
            // Prefs changes in the meantime.
            var documentID = Prefs.getDocumentId(context).toString()

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            // Both the online preference and refreshFromFB must be true for a server read;
            // otherwise the local row is used without touching the network.
            if (isOnlineEnabled && refreshFromFB) {
                Log.d(TAG, "Online")
                // With no stored id there is nothing to query. The missing clinic is reported to
                // Crashlytics and the app log, and the caller gets null straight away.
                if (documentID.isNullOrEmpty()) {
                    val exception = Error(documentID + " clinic not found in local db")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    // Throwable().stackTrace[0].lineNumber is the line of this logging call inside
                    // this file, so the log entry points at the branch that failed, not at the
                    // caller.
                    AppLogging.appendLog(
                        exception.localizedMessage,
                        class_name,
                        Constant.AppLogTag.GET_CLINIC,
                        Throwable().stackTrace[0].lineNumber
                    )
                    onComplete(null)
                    return
                }
                // Source.SERVER skips the Firestore cache. Without a connection the read fails,
                // and the failure listener falls back to the local row instead of returning cached
                // data.
                FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE)
                    .document(documentID)
                    .get(Source.SERVER)
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            // The id is taken from the snapshot, not from the mapped object, and
                            // is saved to Prefs below as the clinic document id.
                            val clinicDocId = document.id
                            val clinicDetail = document.toObject(Clinic::class.java)
                            // A document that exists but maps to null is handled like a missing
                            // one: the local row is tried instead.
                            if (clinicDetail == null) {
                                // The local fallback, repeated in the branches below, runs the
                                // query on the io scheduler and delivers the result on the main
                                // thread. If LocalDbHelper.getClinic returns null, the ?. chain
                                // skips the subscription and onComplete is never invoked.
                                LocalDbHelper.getClinic(documentID)?.subscribeOn(Schedulers.io())
                                    ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ cli ->
                                        println("============================== * JORDAN BLAKE getCLinic* ==============================")
                                        // With no local row either, the same error is reported as
                                        // in the empty-id case and the caller gets null.
                                        if (null == cli) {
                                            val exception =
                                                Error(documentID + " clinic not found in local db")
                                            FirebaseCrashlytics.getInstance().recordException(exception)
                                            AppLogging.appendLog(
                                                exception.localizedMessage,
                                                class_name,
                                                Constant.AppLogTag.GET_CLINIC,
                                                Throwable().stackTrace[0].lineNumber
                                            )
                                            onComplete(null)
                                        } else {
                                            // The local path only refreshes clinicCode; Prefs keep
                                            // whatever an earlier server read stored.
                                            clinicCode = cli.clinic_code
                                            onComplete(cli)
                                        }
                                    }, {
                                        // A failing local query ends like a missing row: it is
                                        // reported, the caller gets null, and the stack trace is
                                        // printed after the callback has run.
                                        val exception = Error(documentID + " clinic not found in local db")
                                        FirebaseCrashlytics.getInstance().recordException(exception)
                                        AppLogging.appendLog(
                                            exception.localizedMessage,
                                            class_name,
                                            Constant.AppLogTag.GET_CLINIC,
                                            Throwable().stackTrace[0].lineNumber
                                        )
                                        onComplete(null)
                                        it.printStackTrace()
                                    })
                                // Leaves the success listener, so the Prefs updates below run only
                                // for a clinic mapped from the server.
                                return@addOnSuccessListener
                            }
                            clinicDetail.let {
                                // The sign-up model is rebuilt from the server clinic. Its
                                // constructor arguments are positional, so their order must match
                                // SignUpModel's constructor.
                                val signUpModel = SignUpModel(
                                    it.clinicname,
                                    it.clinicaddress,
                                    it.clinicstreet,
                                    it.clinicstate,
                                    it.cliniccity,
                                    it.clinicmobilenumber,
                                    it.mobilenumber
                                )
                                signUpModel.clinicEmail = it.clinicemail
                                signUpModel.clinicWebsite = it.clinicwebsite
                                signUpModel.logo = it.logo
                                signUpModel.created_on = it.created_on
                                signUpModel.clinicCode = it.clinic_code

                                // Gson turns the clinic into JSON and reads it back as Map<String,
                                // Any>, giving Prefs a plain key-value form. In that map Gson
                                // returns JSON numbers as Double, so an integer field holding 3
                                // comes back as 3.0.
                                val data = Gson().toJson(it)
                                val listType =
                                    object : TypeToken<Map<String, Any>>() {}.type
                                val mapData: Map<String, Any> =
                                    Gson().fromJson(data, listType)
                                // setSignupData receives the whole clinic as a map, while
                                // setSignUpModel below gets only the chosen fields.
                                Prefs.setSignupData(context, mapData)
                                Prefs.setClinicCode(
                                    context,
                                    it.clinic_code
                                )
                                // Stores created_on as epoch milliseconds rather than as a Date.
                                Prefs.setCreatedOn(context, it.created_on.time)

                                Prefs.setSelectedPlan(context, it.selected_plan)
                                it.selected_plan.equals("plan_silver")
                                signUpModel.advertisement = it.clinicadvertisement
                                Prefs.setSignUpModel(context, signUpModel)
                                // Prefs get the id from the snapshot, which equals documentID
                                // because the document was fetched by that id.
                                Prefs.setDocumentId(context, clinicDocId)
                                Prefs.setSElectedCity(context, it.cliniccity)
                                // Set just before the callback, so code in onComplete can already
                                // read the new value through getClinicCode().
                                clinicCode = it.clinic_code

                                // onComplete gets the server object itself, after all the Prefs
                                // writes above have been made.
                                onComplete(it)
                            }

                        } else {
                            // When the clinic document does not exist on the server, the local row
                            // is tried instead, with the same outcomes as above.
                            LocalDbHelper.getClinic(documentID)?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe( { cli ->
                                    println("============================== * JORDAN BLAKE getCLinic* ==============================")
                                    if (null == cli) {
                                        val exception =
                                            Error(documentID + " clinic not found in local db")
                                        FirebaseCrashlytics.getInstance().recordException(exception)
                                        AppLogging.appendLog(
                                            exception.localizedMessage,
                                            class_name,
                                            Constant.AppLogTag.GET_CLINIC,
                                            Throwable().stackTrace[0].lineNumber
                                        )
                                        onComplete(null)
                                    } else {
                                        clinicCode = cli.clinic_code
                                        onComplete(cli)
                                    }
                                }, {
                                    val exception = Error(documentID + " clinic not found in local db")
                                    FirebaseCrashlytics.getInstance().recordException(exception)
                                    AppLogging.appendLog(
                                        exception.localizedMessage,
                                        class_name,
                                        Constant.AppLogTag.GET_CLINIC,
                                        Throwable().stackTrace[0].lineNumber
                                    )
                                    onComplete(null)
                                    it.printStackTrace()
                                })

                        }


                    }.addOnFailureListener { e ->
                        LocalDbHelper.getClinic(documentID)?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe( { cli ->
                                println("============================== * JORDAN BLAKE getCLinic* ==============================")
                                // Reached after the server read failed, for instance with no
                                // connection while the online preference is on; the local row then
                                // decides the result.
                                if (null == cli) {
                                    val exception =
                                        Error(documentID + " clinic not found in local db")
                                    FirebaseCrashlytics.getInstance().recordException(exception)
                                    AppLogging.appendLog(
                                        exception.localizedMessage,
                                        class_name,
                                        Constant.AppLogTag.GET_CLINIC,
                                        Throwable().stackTrace[0].lineNumber
                                    )
                                    onComplete(null)
                                } else {
                                    clinicCode = cli.clinic_code
                                    onComplete(cli)
                                }
                            }, {
                                val exception = Error(documentID + " clinic not found in local db")
                                FirebaseCrashlytics.getInstance().recordException(exception)
                                AppLogging.appendLog(
                                    exception.localizedMessage,
                                    class_name,
                                    Constant.AppLogTag.GET_CLINIC,
                                    Throwable().stackTrace[0].lineNumber
                                )
                                onComplete(null)
                                it.printStackTrace()
                            })
                    }
            } else {
                // When offline, or when called with refreshFromFB false, only the local row is
                // consulted and Prefs are not touched.
                LocalDbHelper.getClinic(documentID)?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ cli ->
                        println("============================== * JORDAN BLAKE getCLinic* ==============================")
                        if (null == cli) {
                            val exception =
                                Error(documentID + " clinic not found in local db")
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            AppLogging.appendLog(
                                exception.localizedMessage,
                                class_name,
                                Constant.AppLogTag.GET_CLINIC,
                                Throwable().stackTrace[0].lineNumber
                            )
                            onComplete(null)
                        } else {
                            clinicCode = cli.clinic_code
                            onComplete(cli)
                        }
                    }, {
                        val exception =
                            Error(documentID + " clinic not found in local db")
                        FirebaseCrashlytics.getInstance().recordException(exception)
                        AppLogging.appendLog(
                            exception.localizedMessage,
                            class_name,
                            Constant.AppLogTag.GET_CLINIC,
                            Throwable().stackTrace[0].lineNumber
                        )
                        onComplete(null)
                        it.printStackTrace()
                    })
            }
            // Runs right after the work above has been started, before any callback, and only logs
            // the current online setting.
            val isOnline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnline) {
                Log.d(TAG, "Online")
            } else {

                Log.d(TAG, "OFFLINE")
            }
        }

        /**
         * Inserts or updates a patient; with the default isUpdate false it only inserts the local
         * row and writes nothing to Firestore here.
         */
        fun addPatient(
            patient: Patient?, isUpdate: Boolean = false, onComplete: (patient: Patient) -> Unit
        ) {
            // A null patient is only logged; onComplete is not called, so the caller gets no
            // callback at all.
            if (patient == null) {
                AppLogging.appendLog(
                    "Patient null",
                    class_name,
                    Constant.AppLogTag.ADD_PATIENT,
                    Throwable().stackTrace[0].lineNumber
                )
                return
            }
            // onComplete runs as soon as the local write returns, with the same patient instance
            // that was passed in. An update also writes the edited fields to the patient's document.
            if (isUpdate) {
                LocalDbHelper.updatePatient(patient)
                // update() names only the listed fields, so other fields on the document, such as
                // loginAt, stay as they are. Firestore rejects update() on a document that does
                // not exist, and that failure is only logged. This write does not check the online
                // preference.
                FirebaseDb.getFirebaseDbOnline().collection(
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.PATIENT
                ).document(patient.documentId).update(mapOf("patient_name" to patient.patient_name,
                    "care_of" to patient.care_of, "patient_mobile_number" to patient.patient_mobile_number,
                    "age" to patient.age, "gender" to patient.gender, "city" to patient.city, "disease" to patient.disease,
                    "refer_by" to patient.refer_by, "refer_to_doctor" to patient.refer_to_doctor, "severity" to patient.severity,
                    "search_text" to patient.search_text, "updatedAt" to patient.updatedAt))
                    .addOnFailureListener { e -> Log.w(TAG, "Error updating patient", e) }
            } else LocalDbHelper.addPatient(patient)
            onComplete(patient)
        }

        /**
         * Stamps the patient's login time and sets patientAppDownloaded on the passed object, then
         * writes just those two fields to the patient's Firestore document. No local row is
         * written and the online preference is not checked; success and failure only reach the
         * log.
         */
        fun updatePatientLoginInfo(patient: Patient?) {
            if (patient == null) {
                AppLogging.appendLog(
                    "Patient null",
                    class_name,
                    Constant.AppLogTag.ADD_PATIENT,
                    Throwable().stackTrace[0].lineNumber
                )
                return
            }

            // The object is changed first, so the caller's instance carries the new values even if
            // the remote update fails.
            patient.loginAt = Date()
            patient.patientAppDownloaded = true
            // Firestore rejects update() on a missing patient document, and that failure is only
            // logged.
            FirebaseDb.getFirebaseDbOnline().collection(
                FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.PATIENT
            ).document(patient.documentId).update(
                    mapOf(
                        "loginAt" to patient.loginAt,
                        "patientAppDownloaded" to patient.patientAppDownloaded
                    )
                ).addOnSuccessListener {
                Log.d(
                    TAG, "DocumentSnapshot successfully updated!"
                )
            }.addOnFailureListener { e -> Log.w(TAG, "Error updating document", e) }
        }

        /**
         * Looks up one patient by Firestore document id. The local rows are read first but used
         * only as a fallback. With the online preference set, the server document decides the
         * result; without it, onComplete gets null.
         */
        fun getPatientsUsingDocumentId(id: String, onComplete: (response: Patient?) -> Unit) {

            // The local result, list, is held for the failure branch below. If LocalDbHelper
            // returns a null query, the whole chain is skipped and onComplete is never called.
            LocalDbHelper.getPatientsUsingDocumentId(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")

                    if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                        // get() with the default source asks the server and, with no connection,
                        // may be answered from the Firestore cache.
                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.PATIENT).document(
                            id
                        ).get().addOnSuccessListener { document ->
                            val patient = document.toObject(Patient::class.java)
                            // A missing document maps to null, so the caller then gets null as
                            // "not found" and nothing is stored locally.
                            patient?.isSynced = true
                            onComplete(patient)
                            // The callback runs before the local write, so a lookup made inside
                            // onComplete may not yet find this patient locally. A missing document
                            // (null) has nothing to store.
                            if (patient != null) LocalDbHelper.addPatient(patient)
                        }.addOnFailureListener { e ->
                            AppLogging.appendLog(
                                e.localizedMessage,
                                getClass_name(),
                                Constant.AppLogTag.SEARCH_PATIENT,
                                Throwable().stackTrace[0].lineNumber
                            )

                            println("failure")

                            // When Firestore is unreachable, fall back to the locally stored patient
                            val error: FirebaseFirestoreException = e as FirebaseFirestoreException
                            // The local row is returned only when at least one exists and the
                            // error is an unavailable server, tested both by the code's numeric
                            // value and by its name. Any other error, or no local row, gives null.
                            if ((list?.size ?: 0) > 0 && (error.code.value() == 14 || error.code.name == "UNAVAILABLE")) {
                                onComplete(list!!.first())
                            } else {
                                onComplete(null)
                            }
                        }
                    } else {
                        // When the online preference is off, the caller gets null even if a local
                        // row was found.
                        onComplete(null)
                    }
                }, { e ->
                    e?.printStackTrace()

                    AppLogging.appendLog(
                        e.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.SEARCH_PATIENT,
                        Throwable().stackTrace[0].lineNumber
                    )
                    // A local query error is logged with the search tag and ends with null.
                    onComplete(null)

                })

            // Only logs the online setting; it runs before any of the callbacks above.
            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * Local rows take priority, and Firestore is used only when none are stored. When nothing
         * is stored and online mode is off, onComplete gets null.
         */
        fun getAppointmentsForPatientId(patiendId: String, onComplete: (response: List<Appointment>?) -> Unit) {

            // Once any local appointment exists for this patient, Firestore is not asked, so
            // server rows added later are not fetched by this method.
            LocalDbHelper.getAppointmentsForPatientId(patiendId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
                    // Firestore is only queried when nothing is stored locally
                    if (list.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                            Log.d(getTAG(), "Online")

                            // Fetches the patient's server rows in ascending raisedDate order.
                            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE).orderBy("raisedDate").whereEqualTo("patient", patiendId).get().addOnSuccessListener { documents ->
                                val appointments = documents.toObjects(Appointment::class.java)
                                // The caller gets the list before it is written locally, so a
                                // local read started inside onComplete may not see these rows yet.
                                // An empty server result is passed on as an empty list, not null.
                                onComplete(appointments)
                                insertAllAppointments(appointments)
                            }.addOnFailureListener {
                                AppLogging.appendLog(
                                    it.localizedMessage,
                                    getClass_name(),
                                    Constant.AppLogTag.GET_APPOINTMENT,
                                    Throwable().stackTrace[0].lineNumber
                                )
                                // A server failure is logged with the appointment tag and reported
                                // as null.
                                onComplete(null)
                            }

                        } else onComplete(null)
                    } else {
                        // The local rows are returned as they are, without checking the server.
                        onComplete(list)
                    }
                }, { e ->

                    e?.printStackTrace()

                    AppLogging.appendLog(
                        e.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_APPOINTMENT,
                        Throwable().stackTrace[0].lineNumber
                    )
                    // A local query error is logged and reported as null.
                    onComplete(null)
                })


            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * Fetches the patient's newest appointment straight from Firestore, skipping the local
         * store. The list holds at most one item: it is empty when the patient has none, and null
         * when offline or on failure.
         */
        fun getLastAppointmentsForPatientId(patiendId: String, onComplete: (response: List<Appointment>?) -> Unit) {

            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")

                // Descending raisedDate with limit(1) picks the appointment with the latest
                // raisedDate.
                FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE).orderBy("raisedDate", Query.Direction.DESCENDING).whereEqualTo("patient", patiendId).limit(1).get().addOnSuccessListener { documents ->
                    val appointments = documents.toObjects(Appointment::class.java)
                    onComplete(appointments)
                    // The fetched item is also cached locally, after the callback.
                    insertAllAppointments(appointments)
                }.addOnFailureListener {
                    AppLogging.appendLog(
                        it.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_APPOINTMENT,
                        Throwable().stackTrace[0].lineNumber
                    )
                    onComplete(null)
                }

            } else {
                // Offline gives null without any local lookup.
                onComplete(null)
            }

            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * Finds one appointment in status Waiting for the patient on the calendar day of
         * raisedDate. It queries Firestore whatever the online preference is, and caches what it
         * finds locally after the callback.
         */
        fun getAppointmentsForPatientForDate(patientId: String, raisedDate: Date, onComplete: (response: List<Appointment>?) -> Unit) {

            // The day bounds use the device's default time zone, since Calendar.getInstance()
            // does.
            val now = Calendar.getInstance()
            now.time = raisedDate
            now[Calendar.HOUR_OF_DAY] = 0
            now[Calendar.MINUTE] = 0
            // MILLISECOND is not reset, so both bounds keep raisedDate's milliseconds: for a
            // raisedDate at 14:30:12.345 the range runs from 00:00:00.345 to 23:59:59.345 of that
            // day.
            now[Calendar.SECOND] = 0

            val from = now.time

            // now.time returned a new Date for from, so reusing the Calendar for the upper bound
            // leaves from unchanged.
            now.time = raisedDate
            now[Calendar.HOUR_OF_DAY] = 23
            now[Calendar.MINUTE] = 59
            now[Calendar.SECOND] = 59

            val to = now.time

            // Matches status and patient with equality, plus a range on raisedDate, limited to one
            // match; with no match the callback gets an empty list.
            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE).whereEqualTo("status", "Waiting").whereEqualTo("patient", patientId).whereGreaterThanOrEqualTo("raisedDate", from).whereLessThanOrEqualTo("raisedDate", to).limit(1).get().addOnSuccessListener { documents ->
                val appointments = documents.toObjects(Appointment::class.java)
                onComplete(appointments)
                insertAllAppointments(appointments)
            }.addOnFailureListener {

                AppLogging.appendLog(
                    it.localizedMessage,
                    getClass_name(),
                    Constant.AppLogTag.GET_APPOINTMENT,
                    Throwable().stackTrace[0].lineNumber
                )
                // A failed query is logged and gives null.
                onComplete(null)

            }

            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * Reads the patient's appointments from the day of start through the day of end.
         */
        fun getAppointmentsForPatientWithDateAndStatus(status: String, patientId: String, start: Date, end: Date, onComplete: (response: List<Appointment>?) -> Unit) {

            // Local rows take priority, and Firestore is queried only when none match. When
            // nothing matches and online mode is off, onComplete gets null.
            LocalDbHelper.getAppointmentsForPatientWithDateAndStatus(status, patientId, start, end)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")

                    // Only an empty local result leads to the server.
                    if (list.isNullOrEmpty()) {

                        if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                            // The range is widened to whole days in the default time zone: a start
                            // on one day at 10:00 and an end two days later at 09:00 give the
                            // first day at 00:00:00 through the last day at 23:59:59.
                            val calendar = Calendar.getInstance()
                            calendar.time = start
                            calendar[Calendar.HOUR_OF_DAY] = 0
                            calendar[Calendar.MINUTE] = 0
                            calendar[Calendar.SECOND] = 0
                            val from = calendar.time

                            // from is already a separate Date, so reusing the Calendar here leaves
                            // it unchanged.
                            calendar.time = end
                            calendar[Calendar.HOUR_OF_DAY] = 23
                            calendar[Calendar.MINUTE] = 59
                            calendar[Calendar.SECOND] = 59

                            val to = calendar.time

                            // status is not part of this server query. The server rows cover every
                            // status of the patient in the range, while the local query above
                            // filters by status. Rows come back in ascending raisedDate order.
                            FirebaseDb.getFirebaseDbOnline()?.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE)?.orderBy("raisedDate")
                                ?.whereEqualTo("patient", patientId)
                                ?.whereGreaterThanOrEqualTo("raisedDate", from)
                                ?.whereLessThanOrEqualTo("raisedDate", to)
                                ?.get()?.addOnSuccessListener { documents ->
                                    val appointments = documents.toObjects(Appointment::class.java)
                                    // The callback runs first, and the fetched rows are stored
                                    // locally afterwards.
                                    onComplete(appointments)
                                    insertAllAppointments(appointments)
                                }?.addOnFailureListener {

                                    AppLogging.appendLog(
                                        it.localizedMessage,
                                        getClass_name(),
                                        Constant.AppLogTag.GET_APPOINTMENT,
                                        Throwable().stackTrace[0].lineNumber
                                    )
                                    onComplete(null)

                                }
                        } else onComplete(null)
                    } else {
                        // Local rows take priority and the server is not asked.
                        onComplete(list)
                    }
                }, { e ->
                    AppLogging.appendLog(
                        e.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_APPOINTMENT,
                        Throwable().stackTrace[0].lineNumber
                    )

                    e?.printStackTrace()
                    // A failing local query is logged, printed and reported as null.
                    onComplete(null)
                })


            // Only the offline state is logged here.
            if (!Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {
                Log.d(getTAG(), "OFFLINE")

            }
        }


        /**
         * Reads appointments of one status whose raisedDate lies between start and end as given,
         * with no widening to whole days. Local rows take priority; the server is asked only when
         * none match and the online preference is set.
         */
        fun getAppointmentsWithDateAndStatus(status: String, start: Date
                                             , end: Date, onComplete: (List<Appointment>?) -> Unit) {
            //Database Calling
            LocalDbHelper.getAppointmentsWithDateAndStatus(status, start, end)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        //Database Response
                        println("$TAG ============================== * JANE DOE * ==============================")
                        // A null or empty local result leads to the server.
                        if (it == null || it.isEmpty()) {
                            //API Calling
                            val appContext = MainApplication.context as MainApplication
                            if (Prefs.getIsOnlineEnabled(appContext)) {
                                Log.d(TAG, "Online")
                                val db = FirebaseDb.getFirebaseDbOnline()
                                // The query uses the given bounds as they are and covers all
                                // patients of the clinic.
                                db.collection(
                                        FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE)
                                        .whereEqualTo("status", status)
                                        .whereGreaterThanOrEqualTo("raisedDate", start)
                                        .whereLessThanOrEqualTo("raisedDate", end)
                                        .get()
                                        .addOnSuccessListener { querySnapshot ->
                                            //API Response
                                            val list = querySnapshot.toObjects(Appointment::class.java)
                                            // Fetched rows go to the caller and then into the
                                            // local table; a server failure gives null without a
                                            // log entry.
                                            onComplete(list)
                                            insertAllAppointments(list)
                                        }
                                        .addOnFailureListener {
                                            //API Error
                                            onComplete(null)
                                        }
                            } else {
                                // Offline with no local rows gives null.
                                onComplete(null)
                            }
                        } else {
                            onComplete(it)
                        }
                    }, {
                        //Database Error
                        onComplete(null)
                        // The line number is that of this statement, recorded after the caller has
                        // already received null.
                        val lineNumber = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
                        it.printStackTrace()
                    })

            //PRINT LOGS
            val appContext = MainApplication.context as MainApplication
            // Logs the online setting once the work has been started.
            if (Prefs.getIsOnlineEnabled(appContext)) {
                Log.d(TAG, "Online")
            } else {
                Log.d(TAG, "OFFLINE")
            }
        }

        /**
         * Always asks Firestore, whatever the online setting is. The list holds every request of
         * the patient in the range, so the caller can skip the approved ones. An empty list means
         * none exist in the range, and null means the query failed.
         */
        fun checkAppointmentsForPatientWithDateAndStatusExits(status: String, patientId: String, start: Date
                                                              , end: Date, onComplete: (List<AppointmentRequests>?) -> Unit) {
            //API Calling
            val db = FirebaseDb.getFirebaseDbOnline()
            // Queries the appointment request collection, not the appointments one, matching
            // patient and a raisedDate range with the bounds as given.
            db.collection(
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENT_REQUEST_TABLE)
                    .whereEqualTo("patient", patientId)
                    .whereGreaterThanOrEqualTo("raisedDate", start)
                    .whereLessThanOrEqualTo("raisedDate", end)
                    .get()
                    .addOnSuccessListener { querySnapshot ->
                        //API Response
                        val list = querySnapshot.toObjects(AppointmentRequests::class.java)
                        // Requests are not stored locally; the list goes only to the caller.
                        onComplete(list)
                    }
                    .addOnFailureListener {
                        //API Error
                        onComplete(null)
                    }

            //PRINT LOGS
            val appContext = MainApplication.context as MainApplication
            // Only the offline state is logged; the server query above runs either way.
            if (!Prefs.getIsOnlineEnabled(appContext)) {
                Log.d(TAG, "OFFLINE")
            }
        }

        /**
         * Checks the local store for appointments with the given token in the date range; the
         * server is never asked. onComplete gets the list when at least one exists, and null both
         * when none match and when the query fails.
         */
        fun checkAppointmentsTokenForDateExits(start: Date, end: Date, token: String, onComplete: (List<Appointment>?) -> Unit) {
            //Database Calling
            LocalDbHelper.checkAppointmentsTokenForDateExits(start, end, token)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        //Database Response
                        println("$TAG ============================== * JANE DOE * ==============================")
                        if (it == null || it.isEmpty()) {
                           onComplete(null)
                        } else {
                            onComplete(it)
                        }
                    }, {
                        //Database Error
                        onComplete(null)
                        val lineNumber = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
                        it.printStackTrace()
                    })

            //PRINT LOGS
            val appContext = MainApplication.context as MainApplication
            if (!Prefs.getIsOnlineEnabled(appContext)) {
                Log.d(TAG, "OFFLINE")
            }
        }

        // function to get completed appointment
        fun getCompletedAppointmentsForPatient(status: String, patientId: String, onComplete: (List<Appointment>?
        ) -> Unit) {
            //Database Calling
            LocalDbHelper.getCompletedAppointmentsForPatient(status, patientId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        //Database Response
                        println("$TAG ============================== * JANE DOE * ==============================")
                        // An empty local result falls through to Firestore only when the online
                        // preference is set.
                        if (it == null || it.isEmpty()) {
                            //API Calling
                            val appContext = MainApplication.context as MainApplication
                            if (Prefs.getIsOnlineEnabled(appContext)) {
                                Log.d(TAG, "Online")
                                val db = FirebaseDb.getFirebaseDbOnline()
                                // Matches status and patient with no ordering or limit, so every
                                // matching server row is returned and cached.
                                db.collection(
                                        FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE)
                                        .whereEqualTo("status", status)
                                        .whereEqualTo("patient", patientId)
                                        .get()
                                        .addOnSuccessListener { querySnapshot ->
                                            //API Response
                                            val list = querySnapshot.toObjects(Appointment::class.java)
                                            onComplete(list)
                                            insertAllAppointments(list)
                                        }
                                        .addOnFailureListener {
                                            //API Error
                                            val lineNumber = Throwable().stackTrace[0].lineNumber
                                            // The failure is logged with the line of this call,
                                            // then the caller gets null.
                                            AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
                                            onComplete(null)
                                        }
                            } else {
                                onComplete(null)
                            }
                        } else {
                            // Local rows are returned without asking the server.
                            onComplete(it)
                        }
                    }, {
                        //Database Error
                        onComplete(null)
                        val lineNumber = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
                        it.printStackTrace()
                    })

            //PRINT LOGS
            val appContext = MainApplication.context as MainApplication
            if (Prefs.getIsOnlineEnabled(appContext)) {
                Log.d(TAG, "Online")
            } else {
                Log.d(TAG, "OFFLINE")
            }
        }


        /**
         * Shared success path: maps the snapshot, calls back, then caches the rows locally.
         */
        private fun onAppointmentsWithDateAndStatusSnapshot(onComplete: (List<Appointment>?) -> Unit, it: QuerySnapshot) {
            val appointmentList = it.toObjects(Appointment::class.java)
            onComplete.invoke(appointmentList)
            insertAllAppointments(appointmentList)
        }

        /**
         * Shared path for a failed Firestore query: logs the message and reports null.
         */
        private fun onAppointmentsWithDateAndStatusException(onComplete: (List<Appointment>?) -> Unit, it: Exception) {
            val line_number = Throwable().getStackTrace()[0].getLineNumber()
            AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, line_number)
            onComplete.invoke(null)
        }

        /**
         * Shared path for a failed local query: null to the caller, then a log entry and the stack
         * trace.
         */
        private fun onAppointmentsWithDateAndStatusError(onComplete: (List<Appointment>?) -> Unit, it: Throwable) {
            // Null is reported before logging, so the callback has already run if the logging call
            // throws.
            onComplete.invoke(null)
            val line_number = Throwable().getStackTrace()[0].getLineNumber()
            AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, line_number)
            it.printStackTrace();
        }

        /**
         * Reads appointments in the date range whose status, statusChemist and statusCashier
         * fields all match the given values. It reads locally first, then from Firestore when no
         * local row matches and the online preference is set.
         */
        fun getAppointmentsWithDateAndCompletedStatusForUsers(docStatus: String, chemistStatus: String, cashierStatus: String, start: Date, end: Date, onComplete: (List<Appointment>?) -> Unit) {
            LocalDbHelper.getAppointmentsWithDateAndCompletedStatusForUsers(docStatus, chemistStatus, cashierStatus, start, end)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                println("$TAG ============================== * ALEX MORGAN * ==============================")
                if (it.isNullOrEmpty()) {
                    val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                    if (isOnlineEnabled) {
                        Log.d(TAG, "Online")
                        // All three status fields must match and raisedDate must lie within start
                        // and end as given; results and errors go through the shared helpers
                        // above.
                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE).whereEqualTo("status", docStatus).whereEqualTo("statusChemist", chemistStatus).whereEqualTo("statusCashier", cashierStatus).whereGreaterThanOrEqualTo("raisedDate", start).whereLessThanOrEqualTo("raisedDate", end).get().addOnSuccessListener { documents -> onAppointmentsWithDateAndStatusSnapshot(onComplete, documents) }.addOnFailureListener { e -> onAppointmentsWithDateAndStatusException(onComplete, e) }
                    } else onComplete.invoke(null)
                } else {
                    // Local rows are returned as they are.
                    onComplete.invoke(it)
                }
            }, {
                // A local query error is reported as null and logged by the shared helper.
                onAppointmentsWithDateAndStatusError(onComplete, it)
            })

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) Log.d(TAG, "Online") else Log.d(TAG, "OFFLINE")
        }

        /**
         * Reads every appointment with raisedDate between start and end, locally first. When none
         * are stored and the online preference is set, it reads from Firestore in ascending
         * raisedDate order.
         */
        fun getAllAppointmentsWithDateOrderByRaisedDate(start: Date, end: Date, onComplete: (List<Appointment>?) -> Unit) {
            LocalDbHelper.getAllAppointmentsWithDateOrderByRaisedDate(start, end)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                println("$TAG ============================== * ALEX MORGAN * ==============================")
                if (it.isNullOrEmpty()) {
                    val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                    if (isOnlineEnabled) {
                        Log.d(TAG, "Online")
                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE).orderBy("raisedDate").whereGreaterThanOrEqualTo("raisedDate", start).whereLessThanOrEqualTo("raisedDate", end).get().addOnSuccessListener { documents ->
                            if (documents.documents.size > 0) {
                                // Unlike most readers here, an empty server result gives null
                                // rather than an empty list.
                                val appointmentList = documents.toObjects(Appointment::class.java)
                                onComplete.invoke(appointmentList)
                                insertAllAppointments(appointmentList)
                            } else onComplete.invoke(null)
                        }.addOnFailureListener { e ->
                            val line_number = Throwable().getStackTrace()[0].getLineNumber()
                            AppLogging.appendLog(e.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, line_number)
                            onComplete.invoke(null)
                        }
                    } else onComplete.invoke(null)
                } else {
                    onComplete.invoke(it)
                }
            }, {
                // Reuses the date-and-status error helper, which reports null and logs the error.
                onAppointmentsWithDateAndStatusError(onComplete, it)
            })

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) Log.d(TAG, "Online") else Log.d(TAG, "OFFLINE")
        }

        /**
         * Reads up to three appointments of the given status for the patient, locally first, then
         * from Firestore.
         */
        fun getThreeCompletedAppointmentsForPatient(status: String, patientId: String, onComplete: (List<Appointment>?) -> Unit) {
            LocalDbHelper.getThreeCompletedAppointmentsForPatient(status, patientId)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                println("$TAG ============================== * ALEX MORGAN * ==============================")
                if (it.isNullOrEmpty()) {
                    val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                    if (isOnlineEnabled) {
                        Log.d(TAG, "Online")
                        // limit(3) without orderBy returns matches in document id order, so which
                        // three come back depends on the ids, not on any date.
                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE).whereEqualTo("status", status).whereEqualTo("patient", patientId).limit(3).get().addOnSuccessListener { documents ->
                            val appointmentList = documents.toObjects(Appointment::class.java)
                            onComplete.invoke(appointmentList)
                            insertAllAppointments(appointmentList)
                        }.addOnFailureListener { e ->
                            val line_number = Throwable().getStackTrace()[0].getLineNumber()
                            AppLogging.appendLog(e.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, line_number)
                            onComplete.invoke(null)
                        }
                    } else onComplete.invoke(null)
                } else {
                    onComplete.invoke(it)
                }
            }, {
                // On error the caller gets null, then the error is logged.
                onThreeCompletedAppointmentsError(onComplete, it)
            })

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) Log.d(TAG, "Online") else Log.d(TAG, "OFFLINE")
        }


    // Error handler for fetching the three completed appointments: reports no result and logs the error
    private fun onThreeCompletedAppointmentsError(onComplete: (Nothing?)->Unit, e: Throwable){
        // The parameter type (Nothing?)->Unit accepts any callback whose parameter is nullable,
        // because function types are contravariant in their parameter; null is the only value it
        // can receive.
        onComplete(null)
        val lineNumber = Throwable().stackTrace[0].lineNumber;
        AppLogging.appendLog(e.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
        e.printStackTrace()
    }

    /**
     * Creates an appointment request. It is stored locally first, an analytics event is logged,
     * and when the online preference is set it is written to Firestore under its new id.
     * onComplete runs before the remote write finishes and gets the same instance.
     */
    fun addAppointment(appointment: AppointmentRequests?, onComplete: (AppointmentRequests?)->Unit){
        // A null request is logged and passed back to the caller as null.
        if(appointment == null) {
            val lineNumber = Throwable().stackTrace[0].lineNumber;
            AppLogging.appendLog("Appointment null", class_name, Constant.AppLogTag.ADD_APPOINTMENT, lineNumber)
            onComplete(appointment);
            return
        }

        // The id is the current epoch milliseconds as a decimal string, and it names both the
        // local row and the Firestore document.
        val uid = System.currentTimeMillis().toString()
        println(uid)
        appointment.setDocumentId(uid)
        appointment.setRequest_by_patient(true);
        appointment.setIsCreated(true);
        // These values are set before the first local write, so that row holds isCreated true and
        // isSynced false.
        appointment.setIsSynced(false)

        /*save in db */
        LocalDbHelper.addAppointmentRequest(appointment)

        // Firebase Event
        val raisedDate = SimpleDateFormat("dd MMM, yyyy").format(appointment.getRaisedDate());
        // raisedDate is formatted as "dd MMM, yyyy" with the default locale, so month names follow
        // the device language. The event also carries clinicCode, which is empty until
        // getClinicInfo has resolved a clinic.
        AnalyticsEventManager.getInstance().logAppointmentAddedEvent(
            appointment.getToken(), appointment.getDocumentId(),
            appointment.getPatient_id(), clinicCode, raisedDate )

        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")
            // Set before set() is called, so the document written to Firestore already holds
            // isSynced true. The caller's instance shows true from here on, until a failed write
            // resets it.
            appointment.setIsSynced(true)

            /* save in firebase */
            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.APPOINTMENT_REQUEST_TABLE)
                .document(uid)
                .set(appointment)
                .addOnSuccessListener {

                    appointment.setIsSynced(true)

                    // Rewrites the local row with the synced flag once the server has confirmed
                    // the write.
                    LocalDbHelper.addAppointmentRequest(appointment)

                }
                .addOnFailureListener { e ->
                    val lineNumber = Throwable().stackTrace[0].lineNumber;
                    AppLogging.appendLog("ADD Appointment Req FB err - " + e.localizedMessage, class_name, Constant.AppLogTag.ADD_APPOINTMENT, lineNumber)
                    Log.w(TAG, "Error adding document", e)
                    // On failure the flags go back to created but not synced, and the local row is
                    // rewritten with them.
                    appointment.setIsCreated(true)
                    appointment.setIsSynced(false)
                    LocalDbHelper.addAppointmentRequest(appointment)
                }

        }else{
            Log.d(TAG, "OFFLINE")
            // Offline there is no remote write: an appointment event is fired through
            // FBDataListner and the request stays unsynced.
            FBDataListner.fireAppointmentEvent()
        }
        // Runs right after the remote write has been started, not after it finishes.
        onComplete(appointment);
    }

    /**
     * Saves an edited appointment. The local row is updated first with a fresh updatedAt and
     * isSynced false. When online, the whole object is written over its Firestore document, and on
     * success the local row is updated again with isSynced true.
     */
    fun updateAppointment(appointment: Appointment){


        appointment.setUpdatedAt(Date());
        appointment.setIsSynced(false)

        // This first local write holds isSynced false, so the row stays marked unsynced if the
        // remote write never succeeds.
        LocalDbHelper.updateAppointment(appointment);


        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")

            // When online, the appointment event fires before the remote write starts, not after
            // it succeeds.
            FBDataListner.fireAppointmentEvent()

            // Set before set(), so the Firestore document carries isSynced true.
            appointment.setIsSynced(true)
            val db = FirebaseDb.getFirebaseDbOnline()
            val appointmentsRef = db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.APPOINTMENTS_TABLE)

            val appointmentMap = hashMapOf(
                "days" to appointment.getDays(),
                "fee" to (appointment.getFee()),
                "status" to appointment.getStatus(),
                "statusCashier" to appointment.getStatusCashier(),
                "statusChemist" to appointment.getStatusChemist(),
                "severity" to appointment.getSeverity(),
                "patient_id" to appointment.getPatient_id(),
                "clinic_id" to appointment.getClinic_id(),
                "patient" to appointment.getPatient(),
                "bill_sms" to appointment.getBill_sms(),
                "reminder_sms" to appointment.getReminder_sms(),
                "timeStamp" to appointment.getTimeStamp(),
                "updatedAt" to appointment.getUpdatedAt(),
                "completionDate" to appointment.getCompletionDate(),
                "completiondateCashier" to appointment.getCompletiondateCashier(),
                "completiondateChemist" to appointment.getCompletiondateChemist(),
                "raisedDate" to appointment.getRaisedDate(),
                "token" to appointment.getToken(),
                "referTo" to appointment.getReferTo(),
                "medicineCost" to appointment.getMedicineCost(),
                "modeofpayment" to appointment.getModeofpayment(),
                "modeofpaymentChemist" to appointment.getModeofpaymentChemist(),
                "isCreated" to appointment.getIsCreated(),
                "isSynced" to appointment.getIsSynced(),
                "createdBy" to appointment.getCreatedBy(),
                "doctor" to appointment.getDoctor(),
                "receptionist" to appointment.getReceptionist(),
                "chemist" to appointment.getChemist(),
                "cashier" to appointment.getCashier()
            )

            // set() replaces every field of the document with the object's current state.
            appointmentsRef.document(appointment.getDocumentId()).set(appointment).addOnSuccessListener {
                appointment.setIsSynced(true)

                LocalDbHelper.updateAppointment(appointment)
            }.addOnFailureListener{
                // A failure only adds a log entry; the local row keeps isSynced false from above.
                val lineNumber = Throwable().stackTrace[0].lineNumber;
                AppLogging.appendLog("Update Appointment FB err - " + it.localizedMessage, class_name, Constant.AppLogTag.UPDATE_APPOINTMENT, lineNumber)
            }

        }else{
            Log.d(TAG, "OFFLINE")
            // Offline the event still fires, and the row stays unsynced.
            FBDataListner.fireAppointmentEvent()
        }
    }

    /**
     * Writes fetched appointments into the local table; the readers above call it after their
     * callback. The online check only chooses the log line.
     */
    fun insertAllAppointments(appointmentList: List<Appointment>?){
        LocalDbHelper.insertAllAppointments(appointmentList)

        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")
        }else{
            Log.d(TAG, "OFFLINE")
        }
    }

    /**
     * Writes fetched prescriptions into the local table; the prescription readers call it after a
     * server fetch, and the online check only logs.
     */
    fun insertAllPrescriptions(patientPrescriptionList: List<PatientPrescription>?){
        LocalDbHelper.insertAllPrescriptions(patientPrescriptionList)

        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")
        }else{
            Log.d(TAG, "OFFLINE")
        }
    }

    /**
     * Creates a prescription with a millisecond-based id and stores it locally, unsynced. When
     * online it also raises the clinic's prescription total and writes the document. onComplete
     * gets the same instance right after the writes have been started.
     */
    fun addPrescription(patientPrescription: PatientPrescription?, onComplete: (PatientPrescription?)->Unit){
        if(patientPrescription == null){
            // A null prescription is passed back as null before the log entry is written.
            onComplete(patientPrescription)
            val lineNumber = Throwable().stackTrace[0].lineNumber;
            AppLogging.appendLog("Prescription null", class_name, Constant.AppLogTag.ADD_PRESCRIPTION, lineNumber)
            return
        }

        val uid = System.currentTimeMillis().toString()
        println(uid)
        patientPrescription.setDocumentId(uid)
        patientPrescription.isCreated = true;
        patientPrescription.isSynced = false
        // updatedAt is set before the first local write, so the local row and the Firestore
        // document share it.
        patientPrescription.setUpdatedAt(Date());

        /*save in db */
        LocalDbHelper.addPrescription(patientPrescription)


        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")

            // The total-count update and the document write are two separate writes with no batch,
            // so each succeeds or fails on its own. update() also fails when the count document
            // does not exist.
            patientPrescription.isSynced = true

            /* save in firebase */

            val db = FirebaseDb.getFirebaseDbOnline()
            //update total count
            db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.TOTAL_DATA_COUNT).document(FirebaseUrlCons.TOTAL_COUNT)
                .update(FirebaseUrlCons.Field_prescriptions, FieldValue.increment(1L));

            // Written under the same id as the local row, which links the server copy to the local
            // one.
            db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.PRESCRIPTIONS)
                .document(uid)
                .set(patientPrescription)
                .addOnSuccessListener {

                    // The local row is rewritten with isSynced true only after the server
                    // confirms.
                    patientPrescription.isSynced = true

                    LocalDbHelper.addPrescription(patientPrescription)

                }
                .addOnFailureListener { e ->
                    val lineNumber = Throwable().stackTrace[0].lineNumber;
                    AppLogging.appendLog("ADD Prescription FB err - " + e.localizedMessage, class_name, Constant.AppLogTag.ADD_PRESCRIPTION, lineNumber)
                    Log.w(TAG, "Error adding document", e)
                }

        }else{
            Log.d(TAG, "OFFLINE")
        }
        // When online, the caller gets the prescription with isSynced true before the server has
        // answered.
        onComplete(patientPrescription);
    }

    /**
     * Sets a prescription's isDeleted flag locally and, when online, on Firestore. The callback
     * gets null when the id is null or the preference is offline.
     */
    fun updatePrescription(patientPrescriptionID: String?, isDelete: Boolean, onComplete: (PatientPrescription?)->Unit){
        if(patientPrescriptionID == null){
            onComplete(null)
            return
        }
        // The local flag changes before any network step, so it holds even offline.
        LocalDbHelper.updatePrescription(patientPrescriptionID, isDelete)

        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")
            // onSuccessTask starts the read only after the update has succeeded, so a failure of
            // either step ends in the single failure listener.
            val docRef = FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.PRESCRIPTIONS).document(patientPrescriptionID)
            // The caller gets the updated server document, or null when the update fails.
            docRef.update("isDeleted", isDelete).onSuccessTask { docRef.get() }
                .addOnSuccessListener { onComplete(it.toObject(PatientPrescription::class.java)) }
                .addOnFailureListener { e -> Log.w(TAG, "Error updating document", e); onComplete(null) }
        }else{
            Log.d(TAG, "OFFLINE")
            // Offline, the local change stands but the caller gets null.
            onComplete(null)
        }
    }

    /**
     * Stores a prescription's fileUrl locally and, when online, on its Firestore document.
     * onComplete runs right away with the same instance.
     */
    fun updatePrescriptionLink(prescription: PatientPrescription?, onComplete: (PatientPrescription?)->Unit){
        if(prescription == null){
            onComplete(prescription)
            return
        }

        LocalDbHelper.updatePrescriptionLink(prescription)


        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(isOnlineEnabled){
            Log.d(TAG, "Online")
            // Set before the remote update, so the caller sees isSynced true even if that update
            // fails.
            prescription.isSynced = true

            /* save in firebase */

            val db = FirebaseDb.getFirebaseDbOnline()
            // update() touches only fileUrl, so other document fields stay as they are; a missing
            // document makes the update fail, and that failure is only logged.
            db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.PRESCRIPTIONS).document(prescription.getDocumentId()).update("fileUrl", prescription.getFileUrl())
                .addOnSuccessListener {
                    prescription.isSynced = true

                    LocalDbHelper.updatePrescriptionLink(prescription)
                }
                .addOnFailureListener { e -> Log.w(TAG, "Error adding document", e) }
        }
        else{
            Log.d(TAG, "OFFLINE")
        }
        onComplete(prescription);
    }

    /**
     * Uploads the prescription image, held Base64-encoded in getFile(), to Firebase Storage. The
     * URL of the stored object is then recorded locally and on the prescription's Firestore
     * document. Nothing here checks the online preference, and a failed upload leaves the
     * prescription as it was.
     */
    fun uploadPrescriptionToFirebase(patientPrescription: PatientPrescription, patient: String, patientMobile: String, patientUID: String, sendSms: Boolean){

        val metaData =  StorageMetadata.Builder().setContentType("image/jpg").build()

        val storage = FirebaseStorage.getInstance();
        val storageRef = storage.reference
        // The object path is images/<clinic document id>/prescriptions/<patient id>/<patientUID>,
        // so a second upload with the same patientUID replaces the stored object.
        val imagesRef = storageRef.child("images/" + Prefs.getDocumentId(context) + "/prescriptions/"+patientPrescription.getPatientId()+"/"+patientUID)

        // Base64.DEFAULT decoding accepts line breaks in the encoded text.
        val decodedString = Base64.decode(patientPrescription.getFile(), Base64.DEFAULT)

        val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

        val img = ByteArrayOutputStream()

        // The image is re-encoded as PNG, which is lossless, so the quality argument 100 has no
        // effect.
        decodedByte.compress(Bitmap.CompressFormat.PNG, 100, img);

        val uploadTask = imagesRef.putBytes(img.toByteArray(),metaData)
        // continueWithTask rethrows the upload error so the whole chain fails; after a successful
        // upload it asks for the stored object's download URL.
        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }

            imagesRef.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // downloadUri is the URL that Storage returns for the uploaded object.
                val downloadUri = task.result

                //Add this download uri to local prescription location
                patientPrescription.setFileUrl(downloadUri.toString())
                // The URL is saved locally first, then written to the Firestore document; a failed
                // remote update is only logged.
                LocalDbHelper.updatePrescription(patientPrescription)

                //Update this download uri to online prescription location
                val db = FirebaseDb.getFirebaseDbOnline()
                db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    context
                ) + FirebaseUrlCons.PRESCRIPTIONS).document(patientPrescription.getDocumentId()).update("fileUrl", downloadUri.toString())
                    .addOnFailureListener { e -> Log.w(TAG, "Error adding document", e) }
            }
        }
    }

        // Stores the uploaded file's download URL on the prescription, or logs the failure.
        private fun handleUploadTask(
            patientPrescription: PatientPrescription,
            flag: Boolean,
            task: Task<*>
        ) {
            if (task.isSuccessful) {
                // The task result is read as a Uri. updatePrescriptionLink then stores the URL
                // locally and, when online, on Firestore, with an empty callback.
                patientPrescription.fileUrl = (task.result as Uri?).toString()
                updatePrescriptionLink(patientPrescription) { }
            } else {
                AppLogging.appendLog(
                    "Prescription Upload Error",
                    getClass_name(),
                    Constant.AppLogTag.UPLOAD_PRESCRIPTION,
                    Throwable().stackTrace[0].lineNumber
                )
            }
        }

        /**
         * Deletes a prescription. The local row is first flagged as deleted. When online, the
         * clinic's prescription total drops by one and the Firestore document is deleted; the
         * local row is removed only after that delete succeeds. Offline, the row stays flagged.
         */
        fun deletePrescriptionForId(id: String, patientId: String) {
            LocalDbHelper.updatePrescription(id, true)
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {

                Log.d(getTAG(), "Online")

                val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                val totalDocRef: String =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) +
                        FirebaseUrlCons.TOTAL_DATA_COUNT
                // The count is lowered whether or not the delete below succeeds, since the two
                // writes are separate.
                firebaseDbOnline!!.collection(totalDocRef)
                    .document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_prescriptions, FieldValue.increment(-1L))
                val docRef: String =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) +
                        FirebaseUrlCons.PRESCRIPTIONS
                // Firestore delete() also succeeds when the document is already gone, so the local
                // row is removed in that case too.
                firebaseDbOnline.collection(docRef).document(id).delete()
                    .addOnSuccessListener {
                        LocalDbHelper.deletePrescriptionForId(id)
                    }
                    .addOnFailureListener { e ->
                        AppLogging.appendLog(
                            "Delete Prescription FB err - " + e.localizedMessage,
                            getClass_name(),
                            Constant.AppLogTag.DELETE_PRESCRIPTION,
                            Throwable().stackTrace[0].lineNumber
                        )
                    }
            } else {
                // Offline, the deleted flag set above is the only change.
                Log.d(getTAG(), "OFFLINE")
            }
        }

        // Java callers pass a Function1 over a plain List.
        @JvmSuppressWildcards
        fun getPrescriptionsForPatientOrderedByTimeStamp(
            id: String,
            onComplete: (List<PatientPrescription>?) -> Unit
        ) {
            // Local rows ordered by timeStamp take priority; Firestore is asked only when none
            // exist and the online preference is set.
            LocalDbHelper.getPrescriptionsForPatientOrderedByTimeStamp(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ prescriptions ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
                    if (prescriptions.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                        Log.d(getTAG(), "Online")
                        // The server query filters by patientId and sorts by timeStamp ascending,
                        // matching the local order.
                        FirebaseDb.getFirebaseDbOnline()
                            .collection(
                                FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) +
                                    FirebaseUrlCons.PRESCRIPTIONS
                            )
                            .whereEqualTo("patientId", id)
                            .orderBy("timeStamp", Query.Direction.ASCENDING)
                            .get()
                            .addOnSuccessListener { snapshots ->
                                if (snapshots.documents.size > 0) {
                                    // A non-empty result goes to the caller and is then cached; an
                                    // empty result gives null.
                                    val docs: List<PatientPrescription> =
                                        snapshots.toObjects(
                                            PatientPrescription::class.java
                                        )
                                    onComplete(docs)
                                    insertAllPrescriptions(docs)
                                } else {
                                    onComplete(null)
                                }
                            }
                            .addOnFailureListener {
                                onComplete(null)
                                AppLogging.appendLog(
                                    "Get Prescription err - " + it.localizedMessage,
                                    getClass_name(),
                                    Constant.AppLogTag.GET_PRESCRIPTIONS,
                                    Throwable().stackTrace[0].lineNumber
                                )
                            }
                        } else {
                            onComplete(null)
                        }
                    }
                    else
                    {
                        // Local rows are returned without asking the server.
                        onComplete(prescriptions)
                   }
                }, {
                    // On a local query error the caller gets null first, then the error is logged
                    // and its stack trace printed.
                    onComplete(null)
                    AppLogging.appendLog(
                        "Get Prescription err - " + it.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                        Throwable().stackTrace[0].lineNumber
                    )
                    it.printStackTrace()
                })
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        /**
         * Reads the patient's latest prescriptions from the local store only. When none are
         * stored, the callback gets null whether or not the online preference is set.
         */
        fun getLastPrescriptionsForPatient(
            id: String,
            onComplete: (List<PatientPrescription>?) -> Unit
        ) {
            LocalDbHelper.getLastPrescriptionsForPatient(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ prescriptions ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
                    // Both branches give null; the online one only adds a log line.
                    if (prescriptions.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                            Log.d(getTAG(), "Online")
                            onComplete(null)
                        } else {
                            onComplete(null)
                        }
                    } else {
                        onComplete(prescriptions)
                    }
                }, {
                    onComplete(null)
                    AppLogging.appendLog(
                        "Get Prescription err - " + it.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                        Throwable().stackTrace[0].lineNumber
                    )
                    it.printStackTrace()
                })
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        /**
         * Reads up to five of the patient's prescriptions, newest timeStamp first. It reads
         * locally, and from Firestore only when none are stored and the online preference is set.
         */
        fun getLast5PrescriptionsForPatientOrderedByTimeStamp(
            id: String,
            onComplete: (List<PatientPrescription>?) -> Unit
        ) {
            LocalDbHelper.getLast5PrescriptionsForPatientOrderedByTimeStamp(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ prescriptions ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
                    if (prescriptions.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                            Log.d(getTAG(), "Online")
                            // Descending timeStamp with limit(5) keeps the five newest on the
                            // server; an empty result gives null.
                            FirebaseDb.getFirebaseDbOnline()
                                .collection(
                                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) +
                                        FirebaseUrlCons.PRESCRIPTIONS
                                )
                                .whereEqualTo("patientId", id)
                                .orderBy("timeStamp", Query.Direction.DESCENDING)
                                .limit(5)
                                .get()
                                .addOnSuccessListener { snapshots ->
                                    if (snapshots.documents.size > 0) {
                                        val docs: List<PatientPrescription> =
                                            snapshots.toObjects(
                                                PatientPrescription::class.java
                                            )
                                        onComplete(docs)
                                        // Cached after the callback, so later calls return these
                                        // rows from the local store.
                                        insertAllPrescriptions(docs)
                                    } else {
                                        onComplete(null)
                                    }
                                }
                                .addOnFailureListener {
                                    onComplete(null)
                                    AppLogging.appendLog(
                                        "Get Prescription err - " + it.localizedMessage,
                                        getClass_name(),
                                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                                        Throwable().stackTrace[0].lineNumber
                                    )
                                }
                        } else {
                            onComplete(null)
                        }
                    } else {
                        onComplete(prescriptions)
                    }
                }, {
                    onComplete(null)
                    AppLogging.appendLog(
                        "Get Prescription err - " + it.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                        Throwable().stackTrace[0].lineNumber
                    )
                    it.printStackTrace()
                })
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }


        //MARK:- Prescriptions
        fun getPrescriptionsForPatientOrderedByTimeStampDesc(id: String, onComplete: (List<PatientPrescription>?) -> Unit) {
            // Follows the same local-first pattern as the ascending reader above, returning all of
            // the patient's prescriptions newest first.
            LocalDbHelper.getPrescriptionsForPatientOrderedByTimeStampDesc(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ result ->
                    println(getTAG() + " ============================== * ALEX MORGAN * ==============================")
                    if (result.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                            Log.d(getTAG(), "Online")
                            // The server query filters by patientId and sorts by timeStamp
                            // descending, with no limit.
                            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                                getContext()
                            ) + FirebaseUrlCons.PRESCRIPTIONS)
                                .whereEqualTo("patientId", id)
                                .orderBy("timeStamp", Query.Direction.DESCENDING)
                                .get()
                                .addOnSuccessListener { results ->
                                    if (results.documents.size > 0) {
                                        val prescriptionList = results.toObjects(PatientPrescription::class.java)
                                        onComplete(prescriptionList)
                                        insertAllPrescriptions(prescriptionList)
                                    } else {
                                        onComplete(null)
                                    }
                                }.addOnFailureListener { exception ->
                                    onComplete(null)
                                    val lineNumber = Throwable().stackTrace[0].lineNumber
                                    AppLogging.appendLog(
                                        "Get Prescription err - " + exception.localizedMessage,
                                        getClass_name(),
                                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                                        lineNumber
                                    )
                                }
                        } else {
                            onComplete(null)
                        }
                    } else {
                        onComplete(result)
                    }
                }, { error ->
                    onComplete(null)
                    val lineNumber = Throwable().stackTrace[0].lineNumber
                    AppLogging.appendLog(
                        "Get Prescription err - " + error.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                        lineNumber
                    )
                    error.printStackTrace()
                })
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        /**
         * Passes the local count of all prescriptions to onComplete on the main thread. There is
         * no error consumer, so a failing query goes to RxJava's global error handler and
         * onComplete is not called.
         */
        fun getAllPrescriptionsCount(onComplete: (Long) -> Unit) {
            LocalDbHelper.getAllPrescriptionsCount()?.subscribeOn(Schedulers.io())?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({ result ->
                onComplete(result)
            })
        }

        /**
         * Passes the local count of prescriptions newer than lastVisited, as LocalDbHelper defines
         * it. Errors go to RxJava's global error handler without a callback.
         */
        fun getNewPrescriptionsCount(lastVisited: Long, onComplete: (Long) -> Unit) {
            LocalDbHelper.getNewPrescriptionsCount(lastVisited)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ result ->
                    onComplete(result)
                })
        }

        //MARK:- Reports
        fun insertAllReports(patientReportList: List<PatientReport>) {
            // Caches fetched reports locally; the online check only picks the log line.
            LocalDbHelper.insertAllReports(patientReportList)
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        // Add New report
        fun addReport(patientReport: PatientReport?, onComplete: (PatientReport?) -> Unit) {
            // A null report is passed straight back and nothing is stored.
            if (patientReport == null) {
                onComplete(patientReport)
                return
            }
            // The id is the epoch milliseconds as a string, shared by the local row and the
            // Firestore document.
            val millis = System.currentTimeMillis()
            val custId = "$millis"
            println(custId)
            patientReport.documentId = custId
            patientReport.isCreated = true
            patientReport.isSynced = false
            patientReport.updatedAt = Date()
            // The report is stored locally before any network step, so it is kept even offline or
            // if the remote write fails. onComplete runs once that local write has ended, so a
            // local read made from it finds the report.
            LocalDbHelper.addReport(patientReport) { onComplete(patientReport) }
            // When online, the report is also counted and written to Firestore; offline it stays
            // in the local store only, with isSynced false.
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
                // Set before the remote write, so the Firestore document carries isSynced true.
                patientReport.isSynced = true
                val collectionName = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.REPORTS
                val firestoreDb = FirebaseDb.getFirebaseDbOnline()
                val totalCountCollectionName = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.TOTAL_DATA_COUNT
                // Raises the clinic's report total by one, separately from the document write
                // below.
                firestoreDb.collection(totalCountCollectionName)
                    .document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_reports, FieldValue.increment(1))
                // Writes the report with set() under custId. On success the local row is saved
                // again with isSynced true; a failure is only logged.
                firestoreDb.collection(collectionName)
                    .document(custId).set(patientReport)
                    .addOnSuccessListener {
                        patientReport.isSynced = true
                        LocalDbHelper.addReport(patientReport)
                    }.addOnFailureListener { exception ->
                        val lineNumber = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog(
                            "Add Report err - " + exception.localizedMessage,
                            getClass_name(),
                            Constant.AppLogTag.ADD_REPORT,
                            lineNumber
                        )
                    }
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        // Delete report
        fun deleteReportForId(id: String, patientId: String) {
            // Deletes a report. The local row is flagged first. When online, the total drops by
            // one and the Firestore document is deleted, with the local row removed only after
            // that succeeds. A failed remote delete has no listener, so the row stays flagged.
            LocalDbHelper.updateReport(id, true)
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
                val firestoreDb = FirebaseDb.getFirebaseDbOnline()
                val totalCountCollectionName = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.TOTAL_DATA_COUNT
                firestoreDb.collection(totalCountCollectionName)
                    .document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_reports, FieldValue.increment(-1))
                // delete() also succeeds for a document that is already missing, so the local row
                // is removed in that case as well.
                firestoreDb.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.REPORTS)
                    .document(id)
                    .delete()
                    .addOnSuccessListener {
                        LocalDbHelper.deleteReportForId(id)
                    }
            } else {
                // Offline, only the flag set above changes.
                Log.d(getTAG(), "OFFLINE")
            }
        }

        // Get reports
        // Java callers pass a Function1 over a plain List.
        @JvmSuppressWildcards
        fun getReportsForPatientOrderedByTimeStamp(
            id: String,
            onComplete: (List<PatientReport>?) -> Unit
        ) {
            // Local reports ordered by timeStamp take priority; Firestore is asked only when none
            // exist locally and the online preference is set.
            LocalDbHelper.getReportsForPatientOrderedByTimeStamp(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ result ->
                    println(getTAG() + " ============================== * ALEX MORGAN * ==============================")
                    if (result.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                            Log.d(getTAG(), "Online")
                            // The server query filters by patientId and sorts by timeStamp
                            // ascending. Results are cached after the callback, and an empty
                            // result gives null.
                            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                                getContext()
                            ) + FirebaseUrlCons.REPORTS)
                                .whereEqualTo("patientId", id)
                                .orderBy("timeStamp", Query.Direction.ASCENDING)
                                .get()
                                .addOnSuccessListener { results ->
                                    if (results.documents.size > 0) {
                                        val reportList = results.toObjects(PatientReport::class.java)
                                        onComplete(reportList)
                                        insertAllReports(reportList)
                                    } else {
                                        onComplete(null)
                                    }
                                }.addOnFailureListener { exception ->
                                    onComplete(null)
                                    val lineNumber = Throwable().stackTrace[0].lineNumber
                                    AppLogging.appendLog(
                                        "Get Report err - " + exception.localizedMessage,
                                        getClass_name(),
                                        Constant.AppLogTag.GET_REPORTS,
                                        lineNumber
                                    )
                                }
                        } else {
                            onComplete(null)
                        }
                    } else {
                        onComplete(result)
                    }
                }, { error ->
                    onComplete(null)
                    val lineNumber = Throwable().stackTrace[0].lineNumber
                    AppLogging.appendLog(
                        "Get Report err - " + error.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_REPORTS,
                        lineNumber
                    )
                    error.printStackTrace()
                })
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }


        /**
         * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
         */
        @SuppressLint("CheckResult")
        fun getNewReportsCount(lastVisited:Long,onComplete: ((Long) -> Unit)) {
            // Passes the local count of reports newer than lastVisited. With a single consumer, an
            // error goes to RxJava's global error handler and no callback is made.
            LocalDbHelper.getNewReportsCount(lastVisited)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { newReportCount ->
                    onComplete(newReportCount)

                }

        }



        /**
         * Caches fetched token records locally; the online check only logs.
         */
        fun insertAllTokenNumbers(tokenList: List<TokenNumber>?) {
            LocalDbHelper.insertAllTokenNumbers(tokenList)

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")

            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }



        /**
         * Stores the token record for one day, keyed by the date string, locally and, when online,
         * on Firestore. A null token is only logged.
         */
        fun addToken(token: TokenNumber?, date: String) {
            if (token == null) {
                val line =
                    Throwable().stackTrace[0].lineNumber
                AppLogging.appendLog(
                    "Add Token null",
                    getClass_name(),
                    Constant.AppLogTag.ADD_TOKEN,
                    line
                )
                return
            }

            var millis = System.currentTimeMillis()
            println(millis.toString())

            // The date string becomes the document id, so there is one token document per date,
            // and on Firestore set() replaces an earlier document for the same date.
            token.documentId = date

            token.isCreated = true
            token.isSynced = false

            // Saved locally first, unsynced, before the analytics event and any network step.
            LocalDbHelper.addToken(token)
            // The event carries clinicCode, which stays empty until getClinicInfo has resolved a
            // clinic.
            AnalyticsEventManager.getInstance().logTokenNumberEvent(
                token.last_token,
                getClinicCode(),
                token.documentId
            )

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")
                // Set before set(), so the Firestore document holds isSynced true.
                token.isSynced = true
                var tokenTable =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOKEN_TABLE
                val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                var analyticsTable =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOTAL_DATA_COUNT
                // The clinic's token total rises by one on every online call, including the cache
                // fill done by getTokenByDate, whether or not the set below succeeds.
                firebaseDbOnline!!.collection(analyticsTable).document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_tokens, FieldValue.increment(1))
                firebaseDbOnline.collection(tokenTable).document(date).set(token)
                    .addOnSuccessListener {

                        println("added")
                        token.isSynced = true
                        // On success the local row is saved again with isSynced true; a failure is
                        // only logged.
                        LocalDbHelper.addToken(token)
                    }.addOnFailureListener({
                        println("fail")
                        val line =
                            Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog(
                            "Add Token err - ${it.localizedMessage}",
                            getClass_name(),
                            Constant.AppLogTag.ADD_TOKEN,
                            line
                        )

                    })

            } else {
                Log.d(getTAG(), "OFFLINE")

            }


        }



        /**
         * Records a changed token for the given date. The local row gets a new updatedAt and an
         * isSynced value that follows the online preference, and an analytics event is logged.
         * When online, four fields of the date's Firestore document are updated.
         */
        fun updateToken(token: TokenNumber?, date: String) {

            if (token == null) {
                val line =
                    Throwable().stackTrace[0].lineNumber
                AppLogging.appendLog(
                    "Update Token null",
                    getClass_name(),
                    Constant.AppLogTag.UPDATE_TOKEN,
                    line
                )

                return
            }


            val currentDateTime = Date()
            // The same Date is stored locally and sent to Firestore, so both copies share one
            // updatedAt.
            token.updatedAt = currentDateTime


            // isSynced becomes true as soon as the preference is online, before the server has
            // confirmed anything, and a failed update below does not reset it.
            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                token.isSynced = true
            } else {
                token.isSynced = false
            }


            // The Firestore update below targets the document named by the date argument, not
            // token.documentId; addToken makes the two equal by setting documentId to the date.
            LocalDbHelper.updateToken(token)
            AnalyticsEventManager.getInstance().logTokenNumberEvent(
                token.last_token,
                getClinicCode(),
                token.documentId
            )

            val isOnlineEnabled1 = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled1) {
                Log.d(getTAG(), "Online")
                token.isSynced = true


                // Only these four fields are sent, so other fields of the document stay as they
                // are.
                val docData = hashMapOf<String, Any>(
                    "last_token" to token.last_token,
                    "assigned_tokens" to token.assigned_tokens,
                    "updatedAt" to currentDateTime,
                    "isSynced" to true
                )

                var tokenTable =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOKEN_TABLE
                val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                // update() fails when no document exists for this date. That failure is only
                // logged, and the local row still says synced.
                firebaseDbOnline.collection(tokenTable).document(date).update(docData).addOnSuccessListener {
                    println("updated")

                }.addOnFailureListener({
                    println("fail")
                    val line =
                        Throwable().stackTrace[0].lineNumber
                    AppLogging.appendLog(
                        "Update Token err - ${it.localizedMessage}",
                        getClass_name(),
                        Constant.AppLogTag.UPDATE_TOKEN,
                        line
                    )

                })

            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }


        @SuppressLint("CheckResult")
        fun getTokenByDate(date: String, onComplete: ((TokenNumber?) -> Unit)) {
            // Reads the token record for a date from the local store. When none is stored and the
            // online preference is set, it reads from the server instead, then caches the record
            // through addToken.
            LocalDbHelper.getTokenByDate(date)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("${getTAG()} ============================== * JANE ROE * ==============================")
                    // Nothing stored locally for this date: fetch it from the server and cache it
                    if (it == null || it.isEmpty()) {
                        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                        if (isOnlineEnabled) {
                            Log.d(getTAG(), "Online")
                            var tokenTable =
                                FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOKEN_TABLE
                            val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                            // Source.SERVER skips the Firestore cache, so the read fails without a
                            // connection even if the document was read before.
                            firebaseDbOnline.collection(tokenTable).document(date)
                                .get(Source.SERVER).addOnSuccessListener { document ->
                                    val tokenDetails = document.toObject(TokenNumber::class.java)
                                    // A missing document maps to null: the caller gets null, and
                                    // addToken(null) only logs a null token. A found record
                                    // reaches the caller first, then is written locally and back
                                    // to Firestore, which also raises the server token total.
                                    onComplete.invoke(tokenDetails)
                                    addToken(tokenDetails, date)
                                }
                                .addOnFailureListener { exception ->
                                    println("failure")
                                    val line =
                                        Throwable().stackTrace[0].lineNumber
                                    AppLogging.appendLog(
                                        "Get Token err - ${exception.localizedMessage}",
                                        getClass_name(),
                                        Constant.AppLogTag.GET_TOKEN,
                                        line
                                    )

                                    onComplete.invoke(null)

                                }


                        } else {
                            onComplete.invoke(null)

                        }

                    } else if (it.size > 0) {
                        // When several local rows exist for one date, the first one the query
                        // returns is used.
                        onComplete.invoke(it[0])

                    } else {
                        onComplete.invoke(null)

                    }

                }, {
                    val line =
                        Throwable().stackTrace[0].lineNumber
                    AppLogging.appendLog(
                        "Get Token err - ${it.localizedMessage}",
                        getClass_name(),
                        Constant.AppLogTag.GET_TOKEN,
                        line
                    )
                    onComplete.invoke(null)
                    it.printStackTrace()
                })




            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }


        }


        /**
         * Adds a feedback entry for the current patient when the online preference is set;
         * offline, the text is dropped. The patient fields are read from
         * DashboardActivity.currentUser at call time.
         */
        fun submitFeedback(feedback: String) {
            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")

                // The feedback collection sits at the top level, not under the clinic document, so
                // each entry carries clinic_code and clinic_id to tell clinics apart.
                var table = FirebaseUrlCons.PATIENT_FEEDBACK
                val feedbackEntryMap = hashMapOf(
                    "feedback" to feedback,
                    "clinic_code" to Prefs.getClinicCode(getContext()),
                    "clinic_id" to Prefs.getDocumentId(getContext()),
                    "patient_id" to DashboardActivity.currentUser.patient_id,
                    "patient_name" to DashboardActivity.currentUser.patient_name,
                    "patientID" to DashboardActivity.currentUser.documentId,
                    "timestamp" to Date()
                )

                // add() lets Firestore choose the document id. Success only logs that id, and
                // failure is not reported to the caller.
                FirebaseDb.getFirebaseDbOnline().collection(table).add(feedbackEntryMap)
                    .addOnSuccessListener { documentReference ->
                        submitFeedbackSaved(documentReference)
                    }.addOnFailureListener { e ->
                        println("sfdg")
                    }


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }


        /**
         * Writes the given users to the local table only.
         */
        fun addAllUsers(userList: List<User>) {
            LocalDbHelper.insertAllUsers(userList)
        }

        /**
         * Writes one user to the local table only.
         */
        fun addUser(user: User) {
            LocalDbHelper.addUser(user)
        }


        /**
         * Returns the clinic's users from the local table, unless it is empty or refreshFromFB is
         * true. In that case, when online, it loads them from Firestore and stores them locally.
         * CheckResult is suppressed because the Disposable is not kept.
         */
        @SuppressLint("CheckResult")
        fun getAllUsers(refreshFromFB: Boolean = false, onComplete: ((List<User>) -> Unit)) {
            LocalDbHelper.getAllUsers()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("${getTAG()} ============================== *userList JANE ROE * ==============================")
                    // Reload from the server when nothing came from the local database or a refresh is requested
                    if (it.isNullOrEmpty() || refreshFromFB) {
                        Log.d(getTAG(), "userList")
                        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                        if (isOnlineEnabled) {
                            var collectionRef =
                                FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.USER

                            FirebaseDb.getFirebaseDbOnline().collection(collectionRef).get()
                                .addOnSuccessListener { querySnapshot ->

                                    if (querySnapshot != null) {
                                        val userList = mutableListOf<User>()

                                        // Each document's id is copied into documentId, so the
                                        // stored users carry their Firestore ids. Documents that
                                        // map to null are skipped.
                                        for (document: DocumentSnapshot in querySnapshot.documents) {

                                            val docId = document.id
                                            val userInfoObj: User? = document.toObject(User::class.java)
                                            if (userInfoObj != null) {
                                                userInfoObj.documentId = docId
                                                userList.add(userInfoObj)
                                            }
                                        }
                                        // The users are stored locally before the callback runs.
                                        LocalDbHelper.insertAllUsers(userList)
                                        onComplete.invoke(userList)
                                    }

                                }
                                .addOnFailureListener { e ->

                                    onComplete.invoke(it)
                                }

                        } else {
                            // When offline, and also after a failed server read, the caller gets
                            // the local list, which may be empty.
                            onComplete.invoke(it)

                        }

                    } else {
                        onComplete.invoke(it)

                    }

                }, { e ->
                    e.printStackTrace()
                    // A local query error gives an empty list rather than null, since the
                    // callback's list type is not nullable.
                    onComplete.invoke(emptyList())
                })






            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }


        }




        /**
         * Reports null to the callback and prints the error.
         */
        private fun getAllUsersFailed(onComplete: (users: List<User>?) -> Unit, error: Throwable?) {
            onComplete(null)
            error?.printStackTrace()
        }

        fun getUserById(
            userId: String,
            onComplete: (user: User?) -> Unit
        ) {
            // The local DB is checked first. Firestore is only queried when the online preference
            // is enabled, and a user found there is saved locally. If the local query is null, the
            // chain is skipped and onComplete is not called.
            // Local DB não tem o usuário
            val userNotInLocalDb: () -> Unit = {
                Log.d(TAG,"user")
                val isOnline = Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)
                if (isOnline) {
                    // get() with the default source may be answered from the Firestore cache when
                    // there is no connection.
                    FirebaseDb.getFirebaseDbOnline().collection(
                        "${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.USER}").document(userId)
                        .get()
                        .addOnSuccessListener { d ->
                        // O usuário existe na Firebase Database
                        if (d.exists()) {
                            // The mapped user keeps whatever documentId its fields hold; the
                            // snapshot id is not copied here, as it is in getAllUsers.
                            val user = d.toObject(User::class.java)
                            // Salva o usuário da Firebase Database na local DB
                            user?.let { addUser(user) }

                            // Retorna o usuário
                            onComplete(user)
                        } else {
                            val error = Error("${userId} user not found on firebase db")
                            FirebaseCrashlytics.getInstance().recordException(error)
                            // Se não tem na local DB ou na Firebase Database,
                            // entao retorna null
                            onComplete(null)
                        }
                    }.addOnFailureListener {
                        val error = Error("${userId} user not found on Firebase db error")
                        FirebaseCrashlytics.getInstance().recordException(error)
                        // Se não tem na local DB ou na Firebase Database,
                        // entao retorna null
                        onComplete(null)
                    }
                }else{
                    val error = Error("${userId} user not found in local db")
                    FirebaseCrashlytics.getInstance().recordException(error)
                    onComplete(null)
                }
            }
            LocalDbHelper.getUserById(userId)?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
                println("$TAG ============================== *user ALEX MORGAN * ==============================")
                it?.let {
                    onComplete(it)
                } ?:
                run(userNotInLocalDb)
            }, {
                // Room reports a user who is not cached as an error, so this takes the same
                // fallback as a missing user.
                userNotInLocalDb()
            })
        }

        /**
         * Uploads a local log file to Firebase Storage under app_logs/<clinic document
         * id>/<fileName>, replacing any object with the same name. A failure only prints the stack
         * trace, and success logs the file name. The online preference is not checked.
         */
        fun uploadLogsToFirebase(file: File, fileName: String) {
            val storage = FirebaseStorage.getInstance()
            val storageRef: StorageReference = storage.getReference()

            val fileRef = storageRef.child("app_logs/${Prefs.getDocumentId(getContext()!!)}/$fileName")
            val uploadTask = fileRef.putFile(Uri.fromFile(file))

            uploadTask.addOnFailureListener {
                it.printStackTrace()
            }.addOnSuccessListener { taskSnapshot ->
                Log.d(TAG, "Log uploaded: $fileName")
            }
        }



        /**
         * Reads all of the clinic's notifications from Firestore, newest createdAt first, with no
         * local cache; a failure gives null.
         */
        fun getAllNotifications(onComplete: ((notificationList: List<NotificationModel>?) -> Unit)) {
            FirebaseDb.getFirebaseDbOnline().collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.NOTIFICATION_TABLE}").orderBy("createdAt",
                Query.Direction.DESCENDING).get().addOnSuccessListener { result ->
                if (result != null) {
                    // An empty collection gives an empty list.
                    val model = result.toObjects(NotificationModel::class.java)
                    onComplete(model)
                } else {
                    onComplete(null)

                }
            }.addOnFailureListener { e ->
                onComplete(null)

            }
            val isOnline = Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)
            if (isOnline) {
                Log.d(TAG,"Online")
            } else {
                Log.d(TAG,"OFFLINE")
            }
        }
        /**
         * The callback gets the notifications whose createdAt is later than the stored last-visit
         * time, as a list, or null on failure.
         */
        fun getNewNotificationsCount(onComplete: ((notificationList: List<NotificationModel>?) -> Unit)) {
            // A stored last-visit time of 0 is replaced by the current time, so on a first visit
            // only notifications created after this moment match.
            FirebaseDb
                .getFirebaseDbOnline()
                .collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.NOTIFICATION_TABLE}")
                .whereGreaterThan("createdAt", Date(Prefs.getNotificationLastVisitedTime(getContext()!!).let {if(it==0L){System.currentTimeMillis()}else{it}}))
                .get()
                .addOnSuccessListener { result ->
                if (result != null) {
                    val model = result.toObjects(NotificationModel::class.java)
                    onComplete(model)
                } else {
                    onComplete(null)

                }
            }.addOnFailureListener { e ->
                onComplete(null)

            }
            val isOnline = Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)
            if (isOnline) {
                Log.d(TAG,"Online")
            } else {
                Log.d(TAG,"OFFLINE")
            }
        }
        /**
         * Raises the clinic's count of patients who installed the app by one: it reads the counter
         * document, adds one and writes it back with set().
         */
        fun updatePatientAppDownloaded(){
            FirebaseDb
                .getFirebaseDbOnline()!!
                .collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.PATIENT_APP_DOWNLOADED_TABLE}")
                .document(FirebaseUrlCons.PATIENT_APP_INSTALLED)
                .get()
                .addOnSuccessListener { result ->
                var model=
                    if (result != null) {
                        // A missing document maps to null and is replaced below by a model
                        // starting at 0, so the first install writes 1. For example, a stored
                        // total of 41 is written back as 42.
                        result.toObject(PatientsAppDownloadedModel::class.java)
                    } else {
                        PatientsAppDownloadedModel().apply {
                            total_patient_installed_app=0
                        }
                    }
                if(model==null){
                    model = PatientsAppDownloadedModel().apply {
                        total_patient_installed_app=0
                    }
                }
                model.total_patient_installed_app++

                updatePatientAppDownloaded(model)
            }.addOnFailureListener{
                // A failed read writes a total of 1, replacing whatever count the document held.
                val model=
                PatientsAppDownloadedModel().apply {
                    total_patient_installed_app=1
                }
                updatePatientAppDownloaded(model)

            }

        }
        /**
         * Writes the model over the counter document. A null model is ignored, and both outcomes
         * of the write are only printed.
         */
        private fun updatePatientAppDownloaded(patientsAppDownloadedModel: PatientsAppDownloadedModel?)
        {
            if(patientsAppDownloadedModel==null){
                return
            }


             FirebaseDb
                .getFirebaseDbOnline()!!
                .collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.PATIENT_APP_DOWNLOADED_TABLE}")
                .document(FirebaseUrlCons.PATIENT_APP_INSTALLED)
                .set(patientsAppDownloadedModel)
                .addOnSuccessListener { documentReference ->
                println("Updated")
            }.addOnFailureListener { e ->
                println(e.localizedMessage)
            }

        }

        /**
         * Empties the local data on logout. clearAllDB runs first, then seven delete queries are
         * each subscribed on the io scheduler and run independently. The method returns before
         * they finish, there is no completion callback, and errors are only printed. Prefs and
         * clinicCode are not cleared here.
         */
        fun logoutUser( ) {

            LocalDbHelper.clearAllDB()

            LocalDbHelper.deleteClinic()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })

            LocalDbHelper.deleteAllPatients()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })

            LocalDbHelper.deleteAllAppointments()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })

            LocalDbHelper.deleteAllPrescriptions()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })

            LocalDbHelper.deleteAllTokens()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })

            LocalDbHelper.deleteAllReports()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })

            LocalDbHelper.deleteAllUsers()?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
            }, {
                it.printStackTrace()
            })
        }

        /**
         * Success path of submitFeedback: logs the id that Firestore gave the new entry.
         */
        private fun submitFeedbackSaved(documentReference: DocumentReference) {
            Log.d(TAG, "Feedback saved: " + documentReference.id)
        }


    }
}
