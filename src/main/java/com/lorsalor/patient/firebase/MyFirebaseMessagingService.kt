/*
 * Manages this device's FCM push key and sends appointment notices to clinic staff. Tokens arrive
 * through onNewToken or getFCMPushKey, and both end up in Prefs. The unsubscribe helpers drop
 * topic subscriptions. sendAppointmentMessageToDoctor reads the clinic's staff keys from Firestore
 * and posts one JSON message to the FCM send endpoint through a shared OkHttpClient. The clinic
 * document id and the server key must already be in Prefs before a send.
 */
package com.lorsalor.patient.firebase

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // FCM calls this when it issues a new or rotated token; storing the token here keeps Prefs
        // current without calling getFCMPushKey.
        Prefs.setPushKey(this, token)
    }

    companion object {
        private const val TOPIC_PATIENT_APP = "patient_app"
        private const val TOPIC_PATIENT_PRESCRIPTIONS = "patient_prescriptions"

        /**
         * One client serves every send, so all requests share its connection pool and threads.
         */
        private val client = OkHttpClient()

        /**
         * Stores this device's push key once Firebase hands it out; a failure leaves the old one.
         */
        fun getFCMPushKey(context: Context) {
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                Prefs.setPushKey(context, it.token)
            }
        }

        fun unsubscribeToPatientApp(context: Context) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC_PATIENT_APP)
        }

        fun unsubscribeToPatientPrescriptions(context: Context) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC_PATIENT_PRESCRIPTIONS)
        }

        /**
         * The clinic's push keys are the values of its document under pushKey/ (one per staff
         * device). The message goes to all of them in one FCM send, off the main thread.
         */
        fun sendAppointmentMessageToDoctor(context: Context, message: String) {
            // With no stored clinic id, nothing is read or sent and no callback runs.
            val clinicId = Prefs.getDocumentId(context) ?: return
            val serverKey = Prefs.getFcmKey(context)
            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.PUSHKEY).document(clinicId).get()
                .addOnSuccessListener { document ->
                    val keys = document.data?.values?.filterIsInstance<String>().orEmpty()
                    // An empty key list, from a missing document or one with no string values,
                    // ends here without a request.
                    if (keys.isEmpty()) return@addOnSuccessListener
                    val body = JSONObject()
                        .put("registration_ids", JSONArray(keys))
                        .put("notification", JSONObject().put("title", "Appointment request").put("body", message))
                        .put("data", JSONObject().put("message", message))
                    // The endpoint can be overridden through the fcm.send.url system property;
                    // otherwise the default FCM URL is used.
                    val request = Request.Builder()
                        .url(System.getProperty("fcm.send.url", "https://fcm.googleapis.com/fcm/send"))
                        .header("Authorization", "key=$serverKey")
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                        .build()
                    // enqueue runs the call on OkHttp's own threads, so the Firestore success
                    // listener returns at once.
                    client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // The body is never read; closing the response releases the connection
                            // for reuse, whatever the status code.
                            response.close()
                        }
                    })
                }
        }
    }
}
