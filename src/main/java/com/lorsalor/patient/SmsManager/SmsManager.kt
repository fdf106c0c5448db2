/*
 * Holds shared helpers in a companion object: one posts a templated contact SMS through
 * RestApiService, one builds a send time a given number of days ahead, and one shortens a URL with
 * Firebase Dynamic Links. The companion's fields are set the first time it is touched, so
 * MainApplication.context must already be a MainApplication then, or the cast throws.
 */
package com.lorsalor.patient.SmsManager

import android.net.Uri
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.lorsalor.patient.api.RestApiService
import com.lorsalor.patient.app.MainApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SmsManager {
    companion object {
        val context: MainApplication = MainApplication.context as MainApplication
        /**
         * Built once, when the companion is set up, from the frame at index 4 of that thread's
         * stack trace: simple class name, method name, file and line number.
         */
        val TAG: String = "App# " + (Thread.currentThread().stackTrace[4].className).substringAfterLast(
            "."
        ) + "." + Thread.currentThread().stackTrace[4].methodName +
                "(" + Thread.currentThread().stackTrace[4].fileName + ":" + Thread.currentThread()
            .stackTrace[4].lineNumber + ")"

        /**
         * The From and To values are fixed. The template name and the user fields go in as VAR1 to
         * VAR3, and whatever result the callback gets is only printed.
         */
        fun sendContactUsSmsFor(userName: String, mobile: String, email: String, message: String) {
            val params: HashMap<String, Any?> = HashMap<String, Any?>()
            params["From"] = "SENDER"
            params["To"] = "5550123456"
            params["TemplateName"] = "CONTACT_US_TEMPLATE"
            params["VAR1"] = userName
            params["VAR2"] = email
            params["VAR3"] = mobile

            RestApiService().sendSMS(params) {
                println(it)
            }
        }

        /**
         * Calendar.add rolls over month and year ends, and a negative day moves back. For example,
         * day = 1 gives tomorrow's date at 10:00:00 local time, as "yyyy-MM-dd HH:mm:ss".
         */
        private fun getScheduleDate(day: Int) : String {
            val c: Calendar = Calendar.getInstance()
            var date: Date = c.time
            c.time = date
            c.add(Calendar.DATE, day)
            date = c.time

            // Fixed send time: 10:00:00 on the target day
            val cal = Calendar.getInstance()
            cal.time = date
            cal[Calendar.HOUR_OF_DAY] = 10
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            date = cal.time
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        }

        /**
         * Works asynchronously: onComplete runs later, with the short link's text on success or
         * null on failure, so callers must not expect a result when this returns.
         */
        private fun getShortUrl(url: String, onComplete: (String?) -> Unit) {
            Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
                link = Uri.parse(url)
                domainUriPrefix = "https://YOUR_DOMAIN.page.link"

            }.addOnSuccessListener { (shortLink, _) ->
                print("$shortLink")
                onComplete("$shortLink")
            }.addOnFailureListener {
                print(it.localizedMessage)
                onComplete(null)
            }
        }
    }
}
