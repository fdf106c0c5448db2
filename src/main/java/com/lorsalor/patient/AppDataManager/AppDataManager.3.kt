package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class AppDataManager {

    companion object {

        /**
         * Returns appointments with this status whose raisedDate is between start and end, both
         * ends included. The local database is read first, and Firestore is queried only when it
         * finds nothing. If LocalDbHelper returns null, nothing runs and onComplete is never
         * called.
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
                        // An empty local result is treated like a missing one, so a date range
                        // with no local rows always falls through to Firestore or null.
                        if (it == null || it.isEmpty()) {
                            //API Calling
                            val appContext = MainApplication.context as MainApplication
                            // The online flag is read when the database result arrives, not when
                            // this method is called.
                            if (Prefs.getIsOnlineEnabled(appContext)) {
                                Log.d(TAG, "Online")
                                val db = FirebaseDb.getFirebaseDbOnline()
                                db.collection(
                                        FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENTS_TABLE)
                                        .whereEqualTo("status", status)
                                        .whereGreaterThanOrEqualTo("raisedDate", start)
                                        .whereLessThanOrEqualTo("raisedDate", end)
                                        .get()
                                        .addOnSuccessListener { querySnapshot ->
                                            //API Response
                                            val list = querySnapshot.toObjects(Appointment::class.java)
                                            // The caller gets the list before it is written to the
                                            // local database, so a later call may still find
                                            // nothing locally until the insert lands.
                                            onComplete(list)
                                            insertAllAppointments(list)
                                        }
                                        .addOnFailureListener {
                                            //API Error
                                            onComplete(null)
                                        }
                            } else {
                                // When offline, a local miss is reported as null, the same as an
                                // error.
                                onComplete(null)
                            }
                        } else {
                            onComplete(it)
                        }
                    }, {
                        //Database Error
                        onComplete(null)
                        // This takes the line number of this handler, not the line inside the
                        // error.
                        val lineNumber = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
                        it.printStackTrace()
                    })

            //PRINT LOGS
            val appContext = MainApplication.context as MainApplication
            // This runs straight after subscribing, before the query above has returned, so the
            // log shows the setting, not the result.
            if (Prefs.getIsOnlineEnabled(appContext)) {
                Log.d(TAG, "Online")
            } else {
                Log.d(TAG, "OFFLINE")
            }
        }

        /**
         * Always asks Firestore, whatever the online setting is. limit(1) means the list holds at
         * most one request. An empty list means none exist in the range, and null means the query
         * failed.
         */
        fun checkAppointmentsForPatientWithDateAndStatusExits(status: String, patientId: String, start: Date
                                                              , end: Date, onComplete: (List<AppointmentRequests>?) -> Unit) {
            //API Calling
            val db = FirebaseDb.getFirebaseDbOnline()
            db.collection(
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(context) + FirebaseUrlCons.APPOINTMENT_REQUEST_TABLE)
                    .whereEqualTo("patient", patientId)
                    .whereGreaterThanOrEqualTo("raisedDate", start)
                    .whereLessThanOrEqualTo("raisedDate", end)
                    .limit(1)
                    .get()
                    .addOnSuccessListener { querySnapshot ->
                        //API Response
                        val list = querySnapshot.toObjects(AppointmentRequests::class.java)
                        onComplete(list)
                    }
                    .addOnFailureListener {
                        //API Error
                        onComplete(null)
                    }

            //PRINT LOGS
            val appContext = MainApplication.context as MainApplication
            // Only logs here. Being offline does not stop the query above.
            if (!Prefs.getIsOnlineEnabled(appContext)) {
                Log.d(TAG, "OFFLINE")
            }
        }

        /**
         * Looks only in the local database and never falls back to Firestore.
         */
        fun checkAppointmentsTokenForDateExits(start: Date, end: Date, token: String, onComplete: (List<Appointment>?) -> Unit) {
            //Database Calling
            LocalDbHelper.checkAppointmentsTokenForDateExits(start, end, token)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        //Database Response
                        println("$TAG ============================== * JANE DOE * ==============================")
                        // "No match" is reported as null, so callers cannot tell it apart from a
                        // database error.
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
                        // This uses the same fallback as getAppointmentsWithDateAndStatus, but it
                        // filters by patient with no date range.
                        if (it == null || it.isEmpty()) {
                            //API Calling
                            val appContext = MainApplication.context as MainApplication
                            if (Prefs.getIsOnlineEnabled(appContext)) {
                                Log.d(TAG, "Online")
                                val db = FirebaseDb.getFirebaseDbOnline()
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
                                            // Unlike the date query, a Firestore failure here is
                                            // written to the app log before null is returned.
                                            AppLogging.appendLog(it.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
                                            onComplete(null)
                                        }
                            } else {
                                onComplete(null)
                            }
                        } else {
                            onComplete(it)
                        }
                    }, {
                        //Database Error
                        onComplete(null)
                        // onComplete has already run by now, so logging happens after the caller
                        // has been told.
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

    }
}
