package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class AppDataManager {

    companion object {

        fun getPatientsUsingDocumentId(id: String, onComplete: (response: Patient?) -> Unit) {

            // If LocalDbHelper returns no observable, the safe calls skip the subscription and
            // onComplete is never invoked.
            LocalDbHelper.getPatientsUsingDocumentId(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")

                    // The local row is read first but is only used as a fallback on a failed
                    // fetch. When online mode is off, null is returned even if a local copy
                    // exists.
                    if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.PATIENT).document(
                            id
                        ).get().addOnSuccessListener { document ->
                            val post = document.toObject(Patient::class.java)
                            // The flag is set before the object is handed back and stored, so both
                            // the caller and the local copy see it as synced.
                            post?.isSynced = true
                            onComplete(post)
                            // The callback runs before the local write, so a lookup made inside
                            // onComplete may not yet find this patient locally.
                            LocalDbHelper.addPatient(post)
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
                            // The fallback needs both a local row and an unavailable error. 14 is
                            // the numeric gRPC code for UNAVAILABLE, and either check alone is
                            // enough. Any other error gives null.
                            if ((list?.size ?: 0) > 0 && (error.code.value() == 14 || error.code.name == "UNAVAILABLE")) {
                                onComplete(list!!.first())
                            } else {
                                onComplete(null)
                            }
                        }
                    } else {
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
                    // A local read error is reported the same way as a missing patient.
                    onComplete(null)

                })

            // This only logs the mode. It runs right after subscribing, so it is printed before
            // any result arrives.
            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * Local rows take priority, and Firestore is used only when none are stored. When nothing
         * is stored and online mode is off, onComplete is not called.
         */
        fun getAppointmentsForPatientId(patiendId: String, onComplete: (response: List<Appointment>?) -> Unit) {

            LocalDbHelper.getAppointmentsForPatientId(patiendId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
                    // Firestore is only queried when nothing is stored locally
                    if (list.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                            Log.d(getTAG(), "Online")

                            // Results come back in ascending raisedDate order for the given
                            // patient.
                            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE).orderBy("raisedDate").whereEqualTo("patient", patiendId).get().addOnSuccessListener { documents ->
                                val post = documents.toObjects(Appointment::class.java)
                                onComplete(post)
                                // Stored after the callback so later calls for this patient are
                                // answered from the local list.
                                insertAllAppointments(post)
                            }.addOnFailureListener {
                                AppLogging.appendLog(
                                    it.localizedMessage,
                                    getClass_name(),
                                    Constant.AppLogTag.GET_APPOINTMENT,
                                    Throwable().stackTrace[0].lineNumber
                                )
                                onComplete(null)
                            }

                        }
                    } else {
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
                    onComplete(null)
                })


            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * This always goes to Firestore and never reads local rows. With descending order and
         * limit 1, the list holds at most the newest appointment.
         */
        fun getLastAppointmentsForPatientId(patiendId: String, onComplete: (response: List<Appointment>?) -> Unit) {

            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")

                FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE).orderBy("raisedDate", Query.Direction.DESCENDING).whereEqualTo("patient", patiendId).limit(1).get().addOnSuccessListener { documents ->
                    val post = documents.toObjects(Appointment::class.java)
                    onComplete(post)
                    // Storing the single newest appointment makes it visible to later local
                    // lookups for this patient.
                    insertAllAppointments(post)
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
                // Offline mode yields null rather than an empty list.
                onComplete(null)
            }

            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        /**
         * This builds one calendar-day window around raisedDate. For example, 10 Mar 14:30 gives
         * 10 Mar 00:00:00 to 10 Mar 23:59:59.
         */
        fun getAppointmentsForPatientForDate(patientId: String, raisedDate: Date, onComplete: (response: List<Appointment>?) -> Unit) {

            val now = Calendar.getInstance()
            now.time = raisedDate
            now[Calendar.HOUR_OF_DAY] = 0
            now[Calendar.MINUTE] = 0
            now[Calendar.SECOND] = 0

            val from = now.time

            // The time is reset from raisedDate so the end of the window is not derived from the
            // already-zeroed start.
            now.time = raisedDate
            now[Calendar.HOUR_OF_DAY] = 23
            now[Calendar.MINUTE] = 59
            now[Calendar.SECOND] = 59

            val to = now.time

            // This query runs regardless of online mode. It returns at most one "Waiting"
            // appointment in the window.
            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE).whereEqualTo("status", "Waiting").whereEqualTo("patient", patientId).whereGreaterThanOrEqualTo("raisedDate", from).whereLessThanOrEqualTo("raisedDate", to).limit(1).get().addOnSuccessListener { documents ->
                val post = documents.toObjects(Appointment::class.java)
                onComplete(post)
                insertAllAppointments(post)
            }.addOnFailureListener {

                AppLogging.appendLog(
                    it.localizedMessage,
                    getClass_name(),
                    Constant.AppLogTag.GET_APPOINTMENT,
                    Throwable().stackTrace[0].lineNumber
                )
                onComplete(null)

            }

            if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                Log.d(getTAG(), "Online")


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }

        fun getAppointmentsForPatientWithDateAndStatus(status: String, patientId: String, start: Date, end: Date, onComplete: (response: List<Appointment>?) -> Unit) {

            // Local rows take priority, and Firestore is queried only when none match. When
            // nothing matches and online mode is off, onComplete is not called.
            LocalDbHelper.getAppointmentsForPatientWithDateAndStatus(status, patientId, start, end)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")

                    if (list.isNullOrEmpty()) {

                        if (Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {

                            // Widens the range to whole days. For example, start 5 Mar 09:00 and
                            // end 7 Mar 18:00 give 5 Mar 00:00:00 to 7 Mar 23:59:59.
                            val calendar = Calendar.getInstance()
                            calendar.time = start
                            calendar[Calendar.HOUR_OF_DAY] = 0
                            calendar[Calendar.MINUTE] = 0
                            calendar[Calendar.SECOND] = 0
                            val from = calendar.time

                            calendar.time = end
                            calendar[Calendar.HOUR_OF_DAY] = 23
                            calendar[Calendar.MINUTE] = 59
                            calendar[Calendar.SECOND] = 59

                            val to = calendar.time

                            FirebaseDb.getFirebaseDbOnline()?.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.APPOINTMENTS_TABLE)?.orderBy("raisedDate")
                                ?.whereEqualTo("patient", patientId)
                                ?.whereGreaterThanOrEqualTo("raisedDate", from)
                                ?.whereLessThanOrEqualTo("raisedDate", to)
                                ?.get()?.addOnSuccessListener { documents ->
                                    val post = documents.toObjects(Appointment::class.java)
                                    onComplete(post)
                                    // Fetched rows are cached locally so the next call with the
                                    // same range can be served without Firestore.
                                    insertAllAppointments(post)
                                }?.addOnFailureListener {

                                    AppLogging.appendLog(
                                        it.localizedMessage,
                                        getClass_name(),
                                        Constant.AppLogTag.GET_APPOINTMENT,
                                        Throwable().stackTrace[0].lineNumber
                                    )
                                    onComplete(null)

                                }
                        }
                    } else {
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
                    onComplete(null)
                })


            // Only offline mode is logged here.
            if (!Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)) {
                Log.d(getTAG(), "OFFLINE")

            }
        }

    }

}
