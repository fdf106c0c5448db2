package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class AppDataManager {

    companion object {

        //MARK:- Prescriptions
        fun getPrescriptionsForPatientOrderedByTimeStampDesc(id: String, onComplete: (List<PatientPrescription>?) -> Unit) {
            val prescriptionList =
                LocalDbHelper.getPrescriptionsForPatientOrderedByTimeStampDesc(id)
            // If the local query gives no observable, nothing subscribes and onComplete is never
            // called.
            prescriptionList?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ result ->
                    println(getTAG() + " ============================== * ALEX MORGAN * ==============================")
                    // Firestore is queried only when the local store has no rows and online mode
                    // is on. Otherwise the caller gets null or the local rows.
                    if (result.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                            Log.d(getTAG(), "Online")
                            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                                getContext()
                            ) + FirebaseUrlCons.PRESCRIPTIONS)
                                .whereEqualTo("patientId", id)
                                .orderBy("timeStamp", Query.Direction.DESCENDING)
                                .get()
                                .addOnSuccessListener { results ->
                                    if (results.documents.size > 0) {
                                        val prescriptionList = results.toObjects(PatientPrescription::class.java)
                                        // The caller gets the remote list before it is handed on
                                        // for local insertion.
                                        onComplete(prescriptionList)
                                        insertAllPrescriptions(prescriptionList)
                                    } else {
                                        onComplete(null)
                                    }
                                }.addOnFailureListener { exception ->
                                    onComplete(null)
                                    // This records the line where this Throwable is created, not
                                    // where the failure began.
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
            // This runs right after subscribing, before the query result arrives.
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        /**
         * No error consumer is given, so a failing count query never calls onComplete. RxJava
         * passes the error to its global handler.
         */
        fun getAllPrescriptionsCount(onComplete: (Long) -> Unit) {
            LocalDbHelper.getAllPrescriptionsCount()?.subscribeOn(Schedulers.io())?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({ result ->
                onComplete(result)
            })
        }

        fun getNewPrescriptionsCount(lastVisited: Long, onComplete: (Long) -> Unit) {
            LocalDbHelper.getNewPrescriptionsCount(lastVisited)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ result ->
                    onComplete(result)
                })
        }

        //MARK:- Reports
        fun insertAllReports(patientReportList: List<PatientReport>) {
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        // Add New report
        fun addReport(patientReport: PatientReport?, onComplete: (PatientReport?) -> Unit) {
            // A null report is passed straight back, and nothing is stored or sent.
            if (patientReport == null) {
                onComplete(patientReport)
                return
            }
            // The document id is the current time in milliseconds as a string, e.g. 1700000000123
            // gives "1700000000123". Two reports added within the same millisecond get the same
            // id, and the later set() replaces the earlier document.
            val millis = System.currentTimeMillis()
            val custId = "$millis"
            println(custId)
            // A new report starts local-only: created, not yet synced, stamped with the current
            // time.
            patientReport.documentId = custId
            patientReport.isCreated = true
            patientReport.isSynced = false
            patientReport.updatedAt = Date()
            // The report is stored locally before any network step, so it is kept even offline or
            // if the remote write fails.
            LocalDbHelper.addReport(patientReport)
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
                // The flag is set before set() is called, so the document written to Firestore
                // carries isSynced = true.
                patientReport.isSynced = true
                val collectionName = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.REPORTS
                val firestoreDb = FirebaseDb.getFirebaseDbOnline()
                val totalCountCollectionName = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.TOTAL_DATA_COUNT
                // The counter update is neither awaited nor tied to the report write, so the count
                // is incremented even when set() below fails. A Firestore update() on a missing
                // document fails rather than creating it.
                firestoreDb.collection(totalCountCollectionName)
                    .document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_reports, FieldValue.increment(1))
                firestoreDb.collection(collectionName)
                    .document(custId).set(patientReport)
                    .addOnSuccessListener {
                        patientReport.isSynced = true
                        // The report is saved locally a second time, now after the remote write is
                        // confirmed.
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
            // onComplete runs at once, before any Firestore result, both online and offline.
            onComplete(patientReport)
        }

        // Delete report
        fun deleteReportForId(id: String, patientId: String) {
            // The local row is changed before any network work, so offline the change exists only
            // locally.
            LocalDbHelper.updateReport(id, true)
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
                val firestoreDb = FirebaseDb.getFirebaseDbOnline()
                val totalCountCollectionName = FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.TOTAL_DATA_COUNT
                // The decrement does not depend on the delete below succeeding.
                firestoreDb.collection(totalCountCollectionName)
                    .document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_reports, FieldValue.increment(-1))
                firestoreDb.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    getContext()
                ) + FirebaseUrlCons.REPORTS)
                    .document(id)
                    .delete()
                    .addOnSuccessListener {
                        // The local row is removed only after the remote delete succeeds. Offline
                        // or on failure, it stays in the state set by updateReport above.
                        LocalDbHelper.deleteReportForId(id)
                    }
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        // Get reports
        fun getReportsForPatientOrderedByTimeStamp(
            id: String,
            onComplete: (List<PatientReport>?) -> Unit
        ) {
            val reportList = LocalDbHelper.getReportsForPatientOrderedByTimeStamp(id)
            reportList?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ result ->
                    println(getTAG() + " ============================== * ALEX MORGAN * ==============================")
                    // This follows the same rule as prescriptions: local rows win, and an empty
                    // local result falls back to Firestore only when online.
                    if (result.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                            Log.d(getTAG(), "Online")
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
            // This runs before the report query completes.
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

    }

}
