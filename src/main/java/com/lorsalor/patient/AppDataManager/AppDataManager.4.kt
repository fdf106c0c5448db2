package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.google.firebase.firestore.QuerySnapshot
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Appointment reads that try the local database first and fall back to Firestore, caching what
 * they fetch.
 */
class AppDataManager {

    companion object {
        val context: MainApplication = MainApplication.context as MainApplication

        private fun onAppointmentsWithDateAndStatusSnapshot(onComplete: (List<Appointment>?) -> Unit, it: QuerySnapshot) {
            val appointmentList = it.toObjects(Appointment::class.java)
            onComplete.invoke(appointmentList)
            // The caller gets the list before it is written to the local database. Anything it
            // reads back from there straight away may not include these rows yet.
            insertAllAppointments(appointmentList)
        }

        private fun onAppointmentsWithDateAndStatusException(onComplete: (List<Appointment>?) -> Unit, it: Exception) {
            // This is the line number of this statement, not of where the exception was raised.
            val line_number = Throwable().getStackTrace()[0].getLineNumber()
            AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, line_number)
            onComplete.invoke(null)
        }

        private fun onAppointmentsWithDateAndStatusError(onComplete: (List<Appointment>?) -> Unit, it: Throwable) {
            onComplete.invoke(null)
            val line_number = Throwable().getStackTrace()[0].getLineNumber()
            AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, line_number)
            it.printStackTrace();
        }

        fun getAppointmentsWithDateAndCompletedStatusForUsers(docStatus: String, chemistStatus: String, cashierStatus: String, start: Date, end: Date, onComplete: (List<Appointment>?) -> Unit) {
            // If LocalDbHelper returns null, the safe-call chain never subscribes and onComplete
            // is never called. Otherwise the local read runs on the io scheduler and every
            // callback, including the online fallback's, is delivered on the main thread.
            LocalDbHelper.getAppointmentsWithDateAndCompletedStatusForUsers(docStatus, chemistStatus, cashierStatus, start, end)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                println("$TAG ============================== * ALEX MORGAN * ==============================")
                // The server is queried only when the local result is null or empty. A non-empty
                // local list is returned as it is, even if it is incomplete.
                if (it.isNullOrEmpty()) {
                    val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                    if (isOnlineEnabled) {
                        Log.d(TAG, "Online")
                        // Both raisedDate bounds are inclusive. Firestore only runs this mix of
                        // equality filters and a range filter if a matching composite index
                        // exists.
                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE).whereEqualTo("status", docStatus).whereEqualTo("statusChemist", chemistStatus).whereEqualTo("statusCashier", cashierStatus).whereGreaterThanOrEqualTo("raisedDate", start).whereLessThanOrEqualTo("raisedDate", end).get().addOnSuccessListener { documents -> onAppointmentsWithDateAndStatusSnapshot(onComplete, documents) }.addOnFailureListener { e -> onAppointmentsWithDateAndStatusException(onComplete, e) }
                    } else onComplete.invoke(null)
                } else {
                    onComplete.invoke(it)
                }
            }, {
                // A failed local read reports null and never falls back to the server.
                onAppointmentsWithDateAndStatusError(onComplete, it)
            })

            // This runs right after subscribing, before any result arrives. It only logs the
            // setting and affects nothing above.
            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) Log.d(TAG, "Online") else Log.d(TAG, "OFFLINE")
        }

        fun getAllAppointmentsWithDateOrderByRaisedDate(start: Date, end: Date, onComplete: (List<Appointment>?) -> Unit) {
            LocalDbHelper.getAllAppointmentsWithDateOrderByRaisedDate(start, end)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                println("$TAG ============================== * ALEX MORGAN * ==============================")
                if (it.isNullOrEmpty()) {
                    val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                    if (isOnlineEnabled) {
                        Log.d(TAG, "Online")
                        // The orderBy on raisedDate comes first because Firestore requires the
                        // first ordering field to be the one with the range filter.
                        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE).orderBy("raisedDate").whereGreaterThanOrEqualTo("raisedDate", start).whereLessThanOrEqualTo("raisedDate", end).get().addOnSuccessListener { documents ->
                            if (documents.documents.size > 0) {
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
                onAppointmentsWithDateAndStatusError(onComplete, it)
            })

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) Log.d(TAG, "Online") else Log.d(TAG, "OFFLINE")
        }

        fun getThreeCompletedAppointmentsForPatient(status: String, patientId: String, onComplete: (List<Appointment>?) -> Unit) {
            LocalDbHelper.getThreeCompletedAppointmentsForPatient(status, patientId)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                println("$TAG ============================== * ALEX MORGAN * ==============================")
                if (it.isNullOrEmpty()) {
                    val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                    if (isOnlineEnabled) {
                        Log.d(TAG, "Online")
                        // No ordering is applied, so the query itself does not decide which three
                        // matching appointments come back.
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
                onThreeCompletedAppointmentsForPatientError(onComplete, it)
            })

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) Log.d(TAG, "Online") else Log.d(TAG, "OFFLINE")
        }

    }
}
