/*
 * Reads backed-up patients, appointments, prescriptions, reports and tokens from
 * LocalDbBackupHelper and hands them to callbacks. It also deletes backup rows by an updatedAt
 * date. Each query subscribes on the RxJava io scheduler and delivers on the Android main thread,
 * so callbacks may touch UI. The read methods report failure by passing null to their callback,
 * while the delete methods only print the error. If a helper call returns null, the safe-call
 * chain skips subscribe and the callback is never invoked.
 */
package com.lorsalor.patient.AppDataManager

import android.util.Log
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.localdatabase.LocalDbBackupHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.prefs.Prefs
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

public class RecoverAppDataManager {
    companion object {
        /**
         * Resolved once, when the companion is first used. The cast fails if
         * MainApplication.context is not a MainApplication.
         */
        val context: MainApplication = MainApplication.context as MainApplication
        /**
         * Computed from the call stack when the companion initializes. It names whichever frame
         * sat at depth four during that first load, not each later caller.
         */
        val TAG = "App# ${Thread.currentThread().stackTrace[4].className.substringAfterLast(".") + "." + Thread.currentThread().stackTrace[4].methodName}(${Thread.currentThread().stackTrace[4].fileName}:${Thread.currentThread().stackTrace[4].lineNumber})"
        var clinicCode = ""

        /**
         * Passes the loaded list through unchanged. On error the callback receives null before the
         * stack trace is printed.
         */
        fun getAllPatients(onComplete: (List<Patient?>?) -> Unit) {
            LocalDbBackupHelper.getAllPatients()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ onComplete(it) },
                    {
                        onComplete(null)
                        it?.printStackTrace()
                    })
        }


        /**
         * Fire-and-forget: the returned Disposable is dropped and success does nothing, so the
         * caller cannot tell when the rows are gone.
         */
        fun removePatientsFromBackup(updatedAt: Date?) {
            LocalDbBackupHelper.deletePatientsFromBackup(updatedAt)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ }, { it?.printStackTrace() })

        }


        fun getAllAppointmentsOrderByPatientId(onComplete: (List<Appointment?>?) -> Unit) {
            LocalDbBackupHelper.getAllAppointmentsOrderByPatientId()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ println("$TAG ============================== * JANE DOE * ==============================")
                    // Sorts by token converted to Int, with nulls first via compareValues, so
                    // tokens 10, 2 and missing come out as missing, 2, 10. A null list becomes an
                    // empty ArrayList.
                    onComplete(it?.sortedWith(Comparator { x, y -> compareValues(x?.token?.toInt(), y?.token?.toInt()) }) ?: ArrayList()) },
                    {
                        it?.printStackTrace()
                        onComplete(null)
                    })
        }

        /**
         * Same fire-and-forget pattern as the patient delete; errors are only printed.
         */
        fun removeAppointmentsFromBackup(updatedAt: Date?) {
            LocalDbBackupHelper.deleteAppointmentsFromBackup(updatedAt)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ }, { it?.printStackTrace() })

        }


        /**
         * Unlike the appointment query, this list is passed on unsorted and is not replaced when
         * empty.
         */
        fun getAllPrescriptions(onComplete: (List<PatientPrescription?>?) -> Unit) {
            LocalDbBackupHelper.getAllPrescriptions()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("$TAG ============================== * JANE DOE * ==============================")
                    onComplete(it)
                }, { onComplete(null);it.printStackTrace() })
        }

        fun removePrescriptionsFromBackup(updatedAt: Date?) {
            LocalDbBackupHelper.deletePrescriptionsFromBackup(updatedAt)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ }, { it?.printStackTrace() })

        }

        /**
         * Delivers reports as the query returns them; on error the callback gets null first, then
         * the trace is printed.
         */
        fun getAllReports(onComplete: (List<PatientReport?>?) -> Unit) {
            LocalDbBackupHelper.getAllReports()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("$TAG ============================== * JANE DOE * ==============================")
                    onComplete(it)
                }, { onComplete(null);it.printStackTrace() })
        }

        fun removeReportsFromBackup(updatedAt: Date?) {
            LocalDbBackupHelper.deleteReportsFromBackup(updatedAt)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ }, { it?.printStackTrace() })

        }

        fun getAllToken(onComplete: (List<TokenNumber?>?) -> Unit) {
            LocalDbBackupHelper.getAllTokens()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    println("$TAG ============================== * JANE DOE * ==============================")
                    // An empty list is turned into null, so the callback sees the same null for no
                    // tokens as for a failed query.
                    onComplete(if (it != null) {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            it
                        }
                    } else {
                        null
                    })
                }, { onComplete(null);it.printStackTrace() })

            // Runs right after subscribing, before the query result arrives, and only logs the
            // online preference.
            if (Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication)) {
                Log.d(TAG,"Online")
            } else {
                Log.d(TAG,"OFFLINE")
            }
        }

        fun removeTokensFromBackup(updatedAt: Date?) {
            LocalDbBackupHelper.deleteTokensFromBackup(updatedAt)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ }, { it?.printStackTrace() })

        }

        /**
         * Returns the date moved back by day calendar days, so the 10th with day 3 gives the 7th.
         * Calendar carries across month ends, so the 2nd minus 3 days lands in the previous month.
         * date must be non-null, since Calendar.setTime reads it.
         */
        private fun getLastDays(date: Date?, day: Int): Date {
            val cal = Calendar.getInstance()
            cal.time = date
            cal.add(Calendar.DATE, -day)
            return cal.time
        }
    }
}
