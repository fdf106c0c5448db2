package com.lorsalor.patient.AppDataManager

import android.annotation.SuppressLint
import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Source
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.view.dashboard.DashboardActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class AppDataManager {
    companion object {

        /**
         * The query runs on the io scheduler and the callback on the main thread. If LocalDbHelper
         * returns null, onComplete is never called.
         */
        @SuppressLint("CheckResult")
        fun getNewReportsCount(lastVisited:Long,onComplete: ((Long) -> Unit)) {
            val patientDeets = LocalDbHelper.getNewReportsCount(lastVisited)
            patientDeets?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { newReportCount ->
                    onComplete(newReportCount)

                }

        }



        fun insertAllTokenNumbers(tokenList: List<TokenNumber>?) {

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")

            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }



        fun addToken(token: TokenNumber?, date: String) {
            // A null token is logged and dropped; nothing is stored or sent.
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

            // The date string doubles as the token's document id, giving one token document per
            // date both locally and on the server.
            token.documentId = date

            token.isCreated = true
            // Marked unsynced before the first local write; it only becomes true after a
            // successful online upload.
            token.isSynced = false

            LocalDbHelper.addToken(token)
            AnalyticsEventManager.getInstance().logTokenNumberEvent(
                token.last_token,
                getClinicCode(),
                token.documentId
            )

            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")
                token.isSynced = true
                var tokenTable =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOKEN_TABLE
                val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                var analyticsTable =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOTAL_DATA_COUNT
                // The total-count increment is sent as its own request before the token write and
                // does not depend on whether that write succeeds.
                firebaseDbOnline!!.collection(analyticsTable).document(FirebaseUrlCons.TOTAL_COUNT)
                    .update(FirebaseUrlCons.Field_tokens, FieldValue.increment(1))
                // When online, the token is uploaded with isSynced already true, so the server
                // copy never carries the unsynced flag. On success the local row is rewritten with
                // isSynced true; on failure it keeps the false written above.
                firebaseDbOnline.collection(tokenTable).document(date).set(token)
                    .addOnSuccessListener {

                        println("added")
                        token.isSynced = true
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
            // The same timestamp goes to the local row and to the server document, so both copies
            // agree on updatedAt.
            token.updatedAt = currentDateTime


            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                // isSynced follows the online flag at call time, so the local row is marked synced
                // before the server update is confirmed.
                token.isSynced = true
            } else {
                token.isSynced = false
            }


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


                val docData = hashMapOf(
                    "last_token" to token.last_token,
                    "assigned_tokens" to token.assigned_tokens,
                    "updatedAt" to currentDateTime,
                    "isSynced" to true
                )

                var db =
                    FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOKEN_TABLE
                val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                // update() only changes these four fields, and Firestore rejects it if the
                // document for this date does not exist yet.
                firebaseDbOnline.collection(db).document(date).update(docData).addOnSuccessListener {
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


        /**
         * The local database is read first, and the server is used only when nothing is stored for
         * this date. Every path calls onComplete exactly once, with null when no token is found.
         */
        @SuppressLint("CheckResult")
        fun getTokenByDate(date: String, onComplete: ((TokenNumber?) -> Unit)) {
            val tokenList = LocalDbHelper.getTokenByDate(date)

            tokenList?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("${getTAG()} ============================== * JANE ROE * ==============================")
                    // Nothing stored locally for this date: fetch it from the server and cache it
                    if (it == null || it.isEmpty()) {
                        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                        if (isOnlineEnabled) {
                            Log.d(getTAG(), "Online")
                            var db =
                                FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.TOKEN_TABLE
                            val firebaseDbOnline = FirebaseDb.getFirebaseDbOnline()
                            // Source.SERVER skips the Firestore cache, so this read fails instead
                            // of returning stale data when the server cannot be reached.
                            firebaseDbOnline.collection(db).document(date)
                                .get(Source.SERVER).addOnSuccessListener { document ->
                                    val tokenDetails = document.toObject(TokenNumber::class.java)
                                    // The caller gets the server result before it is cached
                                    // locally.
                                    onComplete.invoke(tokenDetails)
                                    // Caching goes through addToken, which also writes the token
                                    // back to the server and increments the total count when
                                    // online. A missing server document gives a null token, which
                                    // addToken only logs.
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
                        // Only the first stored row for the date is returned.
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




            // This runs right after subscribing, before the query result arrives, so it only logs
            // the current mode.
            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }


        }


        /**
         * Feedback is sent only while online; offline it is neither queued nor stored locally.
         * DashboardActivity.currentUser must be set before this is called.
         */
        fun submitFeedback(feedback: String) {
            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")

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

                FirebaseDb.getFirebaseDbOnline().collection(table).add(feedbackEntryMap)
                    .addOnSuccessListener { documentReference ->

                    }.addOnFailureListener { e ->
                        println("sfdg")
                    }


            } else {
                Log.d(getTAG(), "OFFLINE")

            }
        }


        fun addAllUsers(userList: List<User>) {
            LocalDbHelper.insertAllUsers(userList)
        }

        fun addUser(user: User) {
            LocalDbHelper.addUser(user)
        }


        /**
         * With refreshFromFB true the server is always queried when online. Offline, or if the
         * server read fails, the caller gets the local list instead.
         */
        @SuppressLint("CheckResult")
        fun getAllUsers(refreshFromFB: Boolean = false, onComplete: ((List<User>) -> Unit)) {
            val userListFromDb = LocalDbHelper.getAllUsers()

            userListFromDb?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("${getTAG()} ============================== *userList JANE ROE * ==============================")
                    // Reload from the server when nothing came from the local database or a refresh is requested
                    if (it == null || refreshFromFB) {
                        Log.d(getTAG(), "userList")
                        val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
                        if (isOnlineEnabled) {
                            var collectionRef =
                                FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(getContext()) + FirebaseUrlCons.USER

                            FirebaseDb.getFirebaseDbOnline().collection(collectionRef).get()
                                .addOnSuccessListener { querySnapshot ->

                                    if (querySnapshot != null) {
                                        val userList = mutableListOf<User>()

                                        for (document: DocumentSnapshot in querySnapshot.documents) {

                                            val docId = document.id
                                            val userInfoObj: User? = document.toObject(User::class.java)
                                            if (userInfoObj != null) {
                                                // toObject does not fill in the document id, so it
                                                // is copied onto the user here.
                                                userInfoObj.documentId = docId
                                                userList.add(userInfoObj)
                                            }
                                        }
                                        // The local table is refilled before the caller is
                                        // notified, so later local reads see the same list.
                                        LocalDbHelper.insertAllUsers(userList)
                                        onComplete.invoke(userList)
                                    }

                                }
                                .addOnFailureListener { e ->

                                    onComplete.invoke(it)
                                }

                        } else {
                            onComplete.invoke(it)

                        }

                    } else {
                        onComplete.invoke(it)

                    }

                }, { e ->
                    e.printStackTrace()
                    // A local database error yields an empty list rather than no callback.
                    onComplete.invoke(emptyList())
                })






            val isOnlineEnabled = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)
            if (isOnlineEnabled) {
                Log.d(getTAG(), "Online")
            } else {
                Log.d(getTAG(), "OFFLINE")
            }


        }



    }
}
