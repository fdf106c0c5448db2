package com.lorsalor.patient.AppDataManager

import android.net.Uri
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.NotificationModel
import com.lorsalor.patient.models.PatientsAppDownloadedModel
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Date

class AppDataManager {

    companion object {

        /**
         * The callback receives null before the stack trace is printed.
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
            LocalDbHelper.getUserById(userId)?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe({
                println("$TAG ============================== *user ALEX MORGAN * ==============================")
                it?.let {
                    onComplete(it)
                } ?:
                // Local DB não tem o usuário
                run {
                    Log.d(TAG,"user")
                    val isOnline = Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)
                    if (isOnline) {
                        // Collection paths join BASE_TABLE, the stored document id and a table
                        // suffix, so every query is scoped to that document id.
                        FirebaseDb.getFirebaseDbOnline().collection(
                            "${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.USER}").document(userId)
                            .get()
                            .addOnSuccessListener { d ->
                            // O usuário existe na Firebase Database
                            if (d.exists()) {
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
            }, {
                // Any failure of the local lookup reports null to the caller, like a user who is
                // not found.
                val error = Error("${userId} user not found in local db")
                FirebaseCrashlytics.getInstance().recordException(error)
                // Error getting the user
                onComplete(null)
                it?.printStackTrace()
            })
        }

        fun uploadLogsToFirebase(file: File, fileName: String) {
            val storage = FirebaseStorage.getInstance()
            val storageRef: StorageReference = storage.getReference()

            val fileRef = storageRef.child("app_logs/${Prefs.getDocumentId(getContext()!!)}/$fileName")
            val uploadTask = fileRef.putFile(Uri.fromFile(file))

            uploadTask.addOnFailureListener {
            }.addOnSuccessListener { taskSnapshot ->

            }
        }



        /**
         * Results come newest first by createdAt. On a null result or a failure the callback
         * receives null.
         */
        fun getAllNotifications(onComplete: ((notificationList: List<NotificationModel>?) -> Unit)) {
            FirebaseDb.getFirebaseDbOnline().collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.NOTIFICATION_TABLE}").orderBy("createdAt",
                Query.Direction.DESCENDING).get().addOnSuccessListener { result ->
                if (result != null) {
                    val model = result.toObjects(NotificationModel::class.java) as ArrayList<NotificationModel>
                    onComplete(model)
                } else {
                    onComplete(null)

                }
            }.addOnFailureListener { e ->
                onComplete(null)

            }
            // The query above is asynchronous, so this online check is logged before any result
            // arrives and does not affect the query.
            val isOnline = Prefs.getIsOnlineEnabled(MainApplication.getContext() as MainApplication)
            if (isOnline) {
                Log.d(TAG,"Online")
            } else {
                Log.d(TAG,"OFFLINE")
            }
        }
        /**
         * Despite the name, the callback receives the list itself. The caller takes the count from
         * its size.
         */
        fun getNewNotificationsCount(onComplete: ((notificationList: List<NotificationModel>?) -> Unit)) {
            FirebaseDb
                .getFirebaseDbOnline()
                .collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.NOTIFICATION_TABLE}")
                .whereGreaterThan("createdAt", Date(Prefs.getNotificationLastVisitedTime(getContext()!!).let {if(it==0L){System.currentTimeMillis()}else{it}}))
                .get()
                .addOnSuccessListener { result ->
                if (result != null) {
                    val model = result.toObjects(NotificationModel::class.java) as ArrayList<NotificationModel>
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
        fun updatePatientAppDownloaded(){
            FirebaseDb
                .getFirebaseDbOnline()!!
                .collection("${FirebaseUrlCons.BASE_TABLE}${Prefs.getDocumentId(getContext()!!)}${FirebaseUrlCons.PATIENT_APP_DOWNLOADED_TABLE}")
                .document(FirebaseUrlCons.PATIENT_APP_INSTALLED)
                .get()
                .addOnSuccessListener { result ->
                var model=
                    if (result != null) {
                        result.toObject(PatientsAppDownloadedModel::class.java)
                    } else {
                        PatientsAppDownloadedModel().apply {
                            total_patient_installed_app=0
                        }
                    }
                // toObject returns null when the document does not exist, so the counter starts
                // from 0 here and the first write stores 1.
                if(model==null){
                    model = PatientsAppDownloadedModel().apply {
                        total_patient_installed_app=0
                    }
                }
                // The count goes up by one per call, and the whole document is then written back
                // by the overload below.
                model.total_patient_installed_app++

                updatePatientAppDownloaded(model)
            }.addOnFailureListener{
                // When the read fails, the counter is written as 1 whether or not a stored value
                // exists.
                val model=
                PatientsAppDownloadedModel().apply {
                    total_patient_installed_app=1
                }
                updatePatientAppDownloaded(model)

            }

        }
        /**
         * A null model returns without writing. set replaces the whole counter document with this
         * model.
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

        fun logoutUser( ) {

            // clearAllDB runs first, on the calling thread. Each delete after it is subscribed on
            // its own, so they run in no fixed order, and a failure in one is only printed and
            // does not stop the others.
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

        private fun submitFeedbackSaved(documentReference: DocumentReference) {

        }


    }
}
