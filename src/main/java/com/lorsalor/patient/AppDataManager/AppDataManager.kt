package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.Source
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.view.registration.SignUpModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class AppDataManager {
    companion object {
        /**
         * This is evaluated on first use of AppDataManager, so MainApplication.context must
         * already be set by then.
         */
        val context = MainApplication.context as MainApplication
        var clinicCode = ""
        // Tag built from the caller's stack frame: class, method, file and line
        val TAG = "App# " + Thread.currentThread().stackTrace[4].run {
            "${className.substringAfterLast(".")}.$methodName($fileName:$lineNumber)"
        }
        val class_name = "AppDataManager"

        fun getClinicInfo(
            refreshFromFB: Boolean, onComplete: (clinic: Clinic?) -> Unit
        ) {
            var documentID = Prefs.getDocumentId(context).toString()

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            // The server is queried only when online mode is on and the caller asks for a refresh.
            // Otherwise the local database answers directly.
            if (isOnlineEnabled && refreshFromFB) {
                Log.d(TAG, "Online")
                // An empty id ends with null at once, with no local fallback.
                if (documentID.isNullOrEmpty()) {
                    val exception = Error(documentID + " clinic not found in local db")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    AppLogging.appendLog(
                        exception.localizedMessage,
                        class_name,
                        Constant.AppLogTag.GET_CLINIC,
                        Throwable().stackTrace[0].lineNumber
                    )
                    onComplete(null)
                    return
                }
                // Source.SERVER skips the Firestore cache, so an offline device fails here and
                // falls back to the local database through the failure listener.
                FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE)
                    .document(documentID)
                    .get(Source.SERVER)
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            val clinicDocId = document.id
                            val clinicDetail = document.toObject(Clinic::class.java)
                            // The document exists but could not be mapped to Clinic, so the local
                            // copy is used instead. The return ends only this listener, not
                            // getClinicInfo.
                            if (clinicDetail == null) {
                                // If getClinic returns null, the safe-call chain stops and
                                // onComplete is never called. The same holds for every local
                                // lookup below.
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
                                            // Unlike the other local fallbacks, this one leaves
                                            // clinicCode as it was.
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
                                return@addOnSuccessListener
                            }
                            // Every Prefs write and clinicCode are set before onComplete, so the
                            // callback already sees the refreshed values.
                            clinicDetail.let {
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

                                // Gson round trip that turns the Clinic into a plain map for
                                // Prefs. With a Map<String, Any> target, Gson reads JSON numbers
                                // as Double, so a count of 3 comes back as 3.0.
                                val data = Gson().toJson(it)
                                val listType =
                                    object : TypeToken<Map<String, Any>>() {}.type
                                val mapData: Map<String, Any> =
                                    Gson().fromJson(data, listType)
                                Prefs.setSignupData(context, mapData)
                                Prefs.setClinicCode(
                                    context,
                                    it.clinic_code
                                )
                                // Stored as epoch milliseconds, not as a Date.
                                Prefs.setCreatedOn(context, it.created_on.time)

                                Prefs.setSelectedPlan(context, it.selected_plan)
                                it.selected_plan.equals("plan_silver")
                                signUpModel.advertisement = it.clinicadvertisement
                                Prefs.setSignUpModel(context, signUpModel)
                                // The id comes from the fetched document, which is the same id
                                // that was requested.
                                Prefs.setDocumentId(context, clinicDocId)
                                Prefs.setSElectedCity(context, it.cliniccity)
                                clinicCode = it.clinic_code

                                onComplete(it)
                            }

                        } else {
                            // There is no server document under this id, so the local copy is
                            // tried.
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
                // In the local-only path the query runs on the io scheduler and the result is
                // delivered on the main thread, so onComplete runs on the UI thread.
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
                        // A local query error is reported the same way as a missing clinic, and
                        // the caller gets null.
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
            // This runs right after the request is started, before any result arrives, so it only
            // logs the current mode. It does not log the outcome.
            val isOnline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnline) {
                Log.d(TAG, "Online")
            } else {

                Log.d(TAG, "OFFLINE")
            }
        }

        /**
         * A null patient is only logged, and onComplete is not called, so callers get no signal in
         * that case.
         */
        fun addPatient(
            patient: Patient?, isUpdate: Boolean = false, onComplete: (patient: Patient) -> Unit
        ) {
            if (patient == null) {
                AppLogging.appendLog(
                    "Patient null",
                    class_name,
                    Constant.AppLogTag.ADD_PATIENT,
                    Throwable().stackTrace[0].lineNumber
                )
                return
            }
            // onComplete runs as soon as LocalDbHelper.addPatient returns, with the same patient
            // instance that was passed in.
            LocalDbHelper.addPatient(patient)
            onComplete(patient)
        }

        /**
         * Stamps the login time and app-download flag on the patient, then writes only those two
         * fields to the patient's server document.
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

            // The local object is changed before the remote write and keeps these values even if
            // the write fails.
            patient.loginAt = Date()
            patient.patientAppDownloaded = true
            // update() changes only the listed fields and fails if the document does not exist. A
            // failure is only logged, and nothing is retried.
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
    }
}
