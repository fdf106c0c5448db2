package com.lorsalor.patient.AppDataManager

import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * All members live in the companion object and are called without an instance.
 */
class AppDataManager {
    companion object {

        private lateinit var context: MainApplication

        // Stores the uploaded file's download URL on the prescription, or logs the failure.
        private fun handleUploadTask(
            patientPrescription: PatientPrescription,
            flag: Boolean,
            task: Task<*>
        ) {
            if (task.isSuccessful) {
                // The task result is read as a nullable Uri and stored as its string form before
                // the link update.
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

        fun deletePrescriptionForId(id: String, patientId: String) {
            // The local row is flagged before any remote call. Offline, the row stays flagged and
            // is not deleted.
            LocalDbHelper.updatePrescription(id, true)
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {

                Log.d(getTAG(), "Online")

                val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                val totalDocRef: String =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) +
                        FirebaseUrlCons.TOTAL_DATA_COUNT
                // Throws if no online Firestore instance is available. The local flag is already
                // set by then.
                firebaseDbOnline!!.collection(totalDocRef)
                    .document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_prescriptions, FieldValue.increment(-1L))
                val docRef: String =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) +
                        FirebaseUrlCons.PRESCRIPTIONS
                firebaseDbOnline.collection(docRef).document(id).delete()
                    .addOnSuccessListener {
                        // The local row is removed only after the remote delete succeeds. On
                        // failure it stays flagged locally.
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
                Log.d(getTAG(), "OFFLINE")
            }
        }

        fun getPrescriptionsForPatientOrderedByTimeStamp(
            id: String,
            onComplete: (List<PatientPrescription>?) -> Unit
        ) {
            // If the local helper returns null, nothing is subscribed and onComplete is never
            // called, so callers must not rely on always getting a callback.
            LocalDbHelper.getPrescriptionsForPatientOrderedByTimeStamp(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ prescriptions ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
                    // The local cache is tried first. Firestore is queried only when the cache is
                    // empty and online mode is on. Offline with an empty cache reports null.
                    if (prescriptions.isNullOrEmpty()) {
                        if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                        Log.d(getTAG(), "Online")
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
                                    val docs: List<PatientPrescription> =
                                        snapshots.toObjects(
                                            PatientPrescription::class.java
                                        )
                                    // The callback runs before caching, so the caller gets the
                                    // remote list without waiting for the local insert. Later
                                    // calls can then be served from the cache.
                                    onComplete(docs)
                                    insertAllPrescriptions(docs)
                                } else {
                                    // No matching documents is reported as null, the same as a
                                    // failure, so callers cannot tell "none" from "error".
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
                        onComplete(prescriptions)
                   }
                }, {
                    // A local query error is reported as null, with no remote fallback.
                    onComplete(null)
                    AppLogging.appendLog(
                        "Get Prescription err - " + it.localizedMessage,
                        getClass_name(),
                        Constant.AppLogTag.GET_PRESCRIPTIONS,
                        Throwable().stackTrace[0].lineNumber
                    )
                    it.printStackTrace()
                })
            // This runs right after subscribing, without waiting for the query result.
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }
        }

        fun getLastPrescriptionsForPatient(
            id: String,
            onComplete: (List<PatientPrescription>?) -> Unit
        ) {
            // Unlike the other getters, there is no remote fallback here. An empty cache yields
            // null whether online or not.
            LocalDbHelper.getLastPrescriptionsForPatient(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ prescriptions ->
                    println("${getTAG()} ============================== * JOHN DOE * ==============================")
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
                            // The remote query sorts newest first and keeps at most five. For
                            // example, seven prescriptions return the latest five, newest at index
                            // 0.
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
                                        // Only the fetched five are cached, so later local reads
                                        // hold at most those rows until other data is inserted.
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

    }
}
