/*
 * Shows the splash screen and decides which screen opens next. onCreate posts a short delayed task
 * that fetches the push token and runs checkForUpdates off the main thread. checkForUpdates moves
 * back to the UI thread, reads the version collection from the server, and then either shows an
 * update dialog that cannot be dismissed or calls lauchIntent. lauchIntent may play a tone, then
 * routes on whether a document id is stored: getClinincInfo saves clinic data to Prefs and opens
 * the dashboard, otherwise the app features screen opens. Each open method finishes this activity,
 * so Back does not return to the splash.
 */
package com.lorsalor.patient.view.splash

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle

import com.google.firebase.firestore.Source
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsalor.patient.R
import com.lorsalor.patient.AppDataManager.AnalyticsEventManager
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.firebase.MyFirebaseMessagingService
import com.lorsalor.patient.helper.Reachability
import com.lorsalor.patient.models.VersionModel
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.utils.UtilityClass
import com.lorsalor.patient.view.AppFeaturesActivity
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.login.LoginActivity
import com.lorsalor.patient.view.registration.SignUpModel

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)
        // Forces light mode for the whole app before any later screen is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        AnalyticsEventManager.getInstance().initDefaultAnalytics(this)
        // The 2 ms delay lets onCreate return first, and the runnable runs on the main looper.
        // getFCMPushKey and checkForUpdates are then handed to AsyncTask's background executor, in
        // that order.
        Handler().postDelayed(Runnable { UtilityClass.getInstance().getInternetConnected()
            AsyncTask.execute({
                getFCMPushKey()
                checkForUpdates()
            })

        }, 2)
        // Runs right away in onCreate, before the delayed task fires.
        resetBadgeCounterOfPushMessages()
    }

    private fun lauchIntent() {
        if (!Prefs.getMuteStartTune(this)) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Sets the music stream to volume index 8 before the tone plays; flags 0 means no
            // volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0)
            val player: MediaPlayer = MediaPlayer.create(this, R.raw.welcome_tone)
            player.start()
        }
        // A stored document id leads to the dashboard through getClinincInfo; without one, the
        // features screen opens.
        if (Prefs.getDocumentId(this) != null) {
            getClinincInfo()
        } else {
            openAppFeaturesActivity()
        }
    }



    private fun resetBadgeCounterOfPushMessages() {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // cancelAll only runs on API 23 (M) and above; on older devices notifications are left
            // as they are.
            notificationManager.cancelAll()
        }
    }

    fun openAppFeaturesActivity() {
        val intent = Intent(this, AppFeaturesActivity::class.java)
        startActivity(intent)
        finish()
    }
    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }
    fun openLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun openDashboardActivity() {
        val intent = Intent(this, DashboardActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun checkForUpdates() {
        if (internetIsConnected()) {
            runOnUiThread {
                // Source.SERVER skips the local cache, so an offline or failed read goes to the
                // failure listener, which still routes through lauchIntent.
                FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.VERSION)
                    .get(Source.SERVER)
                    .addOnSuccessListener { documentSnapshot ->
                        if (documentSnapshot.documents.size > 0) {
                            // Only the first document in the collection is compared.
                            val maxVersionObj =
                                documentSnapshot.documents[0].toObject(VersionModel::class.java)
                            var pInfo: PackageInfo? = null
                            try {
                                pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }
                            val versionCode = pInfo?.versionCode
                            // Ask for an update when the server's version code is newer than the installed one
                            if (maxVersionObj!!.patient_app_versionCode > versionCode!!) {
                                showAppUpdatePopup()
                            } else {
                                lauchIntent()
                            }
                        }
                    }.addOnFailureListener {

                        lauchIntent()
                    }
            }
        }else{
            // With no connection the version check is skipped and routing happens at once.
            runOnUiThread {

                lauchIntent()
            }
        }
    }

    private fun showAppUpdatePopup(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Update")
        builder.setMessage("A new version is available for your app. Please update to continue.")
        // The market URI opens the store listing for this app's own package name.
        builder.setPositiveButton("Update") { dialog, which ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName)))
            dialog.cancel()
        }

        // The dialog cannot be closed with Back or an outside tap, and no path from it calls
        // lauchIntent, so the splash never advances.
        builder.setCancelable(false)
        val alert = builder.create()
        alert.show()
    }

    private fun getFCMPushKey() {
        if (internetIsConnected()) {
            MyFirebaseMessagingService.getFCMPushKey(this)
        }
    }

    private fun getClinincInfo() {
        // Both outcomes open the dashboard; a null clinic just skips saving data to Prefs.
        AppDataManager.getClinicInfo(false) { clinic ->
            if (clinic != null) {
                val documentId = clinic.documentId
                val signUpModel = SignUpModel(
                    clinic.clinicname,
                    clinic.clinicaddress,
                    clinic.clinicstreet,
                    clinic.clinicstate,
                    clinic.cliniccity,
                    clinic.clinicmobilenumber,
                    clinic.mobilenumber
                )
                signUpModel.clinicEmail = clinic.clinicemail
                signUpModel.clinicWebsite = clinic.clinicwebsite
                signUpModel.logo = clinic.logo
                signUpModel.created_on = clinic.created_on
                signUpModel.clinicCode = clinic.clinic_code

                // Round-trips the clinic through JSON to get a generic map of its fields; Gson
                // reads untyped numbers back as Double.
                val gson = Gson()
                val jsondata = gson.toJson(clinic)
                val mapType =
                    object : TypeToken<Map<String?, Any?>?>() {}.type
                val map =
                    gson.fromJson(jsondata, mapType) as Map<String, Any>

                Prefs.setSignupData(this, map)
                Prefs.setClinicCode(this, clinic.clinic_code)
                // Stores the creation time as its numeric time value, not as a date object.
                Prefs.setCreatedOn(this, clinic.created_on.time)
                Prefs.setSelectedPlan(applicationContext, clinic.selected_plan)
                if (clinic.selected_plan.equals("plan_silver")) {
                }
                signUpModel.advertisement = clinic.clinicadvertisement
                Prefs.setSignUpModel(this, signUpModel)

                // A launch without an "id" extra (as from the launcher) keeps the stored user id.
                val userId = intent.getStringExtra("id")
                if (userId != null) Prefs.setUserId(applicationContext, userId)
                // The clinic's document id overwrites the stored one.
                Prefs.setDocumentId(this, documentId)
                Prefs.setSElectedCity(applicationContext, clinic.cliniccity)


                openDashboardActivity()
            } else {

                openDashboardActivity()
            }
        }
    }

    fun internetIsConnected(): Boolean {
        return Reachability.hasInternetConnected(this)
    }




}
