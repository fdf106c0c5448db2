/*
 * Sends app events to Firebase Analytics and copies each one into the local daily log through
 * AppLogging.appendLog. One shared instance holds the Context and the FirebaseAnalytics handle.
 * initDefaultAnalytics sets both and should run before the log methods: until then every log
 * method skips the Firebase call but still writes its local log line. setUserProperty attaches
 * patient and clinic fields as user properties. Each log method packs its arguments into a Bundle
 * for Firebase and into a map whose text form becomes the log message.
 */
package com.lorsalor.patient.AppDataManager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorsalor.patient.constant.Constant;
import com.lorsalor.patient.models.Clinic;
import com.lorsalor.patient.models.Patient;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEventManager {
    /**
     * Created lazily by getInstance and kept for the life of the process; nothing here sets it
     * back to null.
     */
    private static AnalyticsEventManager instance = null;
    private Context mContext;
    /**
     * Null until initDefaultAnalytics or setUserProperty fetches it. Every Firebase call checks it
     * first, so events sent before then reach only the local log.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Passed as the class column of every local log line written from here.
     */
    String class_name = "AnalyticsEventManager";

    private AnalyticsEventManager() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AnalyticsEventManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsEventManager();
        }
        return instance;
    }

    /**
     * Keeps the context for the lazy lookup in setUserProperty and fetches the FirebaseAnalytics
     * handle bound to it. Calling again replaces both.
     */
    public void initDefaultAnalytics(Context context) {
        this.mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mContext);
    }

    public void setUserProperty(Patient user, Clinic clinic) {
        // Without a context nothing is set, and no local log line is written either.
        if (mContext == null) {
            return;
        }

        // Fetches the handle again if it is still missing while a context is present.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.mContext);
        }

        // Each user field is sent only when it is non-null, so a partly filled Patient sets just
        // the properties it has.
        if (user != null) {
            if (user.patient_mobile_number != null) {
                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.setUserProperty("user_mob_no", user.patient_mobile_number);
            }
            if (user.patient_name != null) {
                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.setUserProperty("user_name", user.patient_name);
            }
            // The document id serves both as a user property and as the Firebase user id. It is
            // the only user field that is also written to the local log.
            if (user.documentId != null) {
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.setUserProperty("user_document_id", user.documentId);
                    mFirebaseAnalytics.setUserId(user.documentId);
                }
                // Frame 0 of a fresh Throwable is this method at this line, so the log records
                // where the entry was made.
                int lineNumber = (new Throwable())
                        .getStackTrace()[0]
                        .getLineNumber();
                AppLogging.appendLog("User doc id " + user.documentId, class_name, Constant.AppLogTag.GET_USER,lineNumber);
            }
        }

        // The clinic code becomes a user property and a local log entry under the clinic tag.
        if (clinic != null) {
            if (clinic.getClinic_code() != null) {
                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.setUserProperty("user_clinic_code", clinic.getClinic_code());
                int lineNumber = (new Throwable())
                        .getStackTrace()[0]
                        .getLineNumber();
                AppLogging.appendLog("Clinic code " + clinic.getClinic_code(), class_name, Constant.AppLogTag.GET_CLINIC,lineNumber);
                Integer clinic_doc_id = Integer.valueOf(Integer.parseInt(clinic.getClinic_code().replace("GP-", "")));
            }
        }
    }

    /**
     * Logs a patient_add event. Null arguments are kept as null entries in the Bundle and appear
     * as null in the local log text.
     */
    public void logPatientAddedEvent(String user_doc_id, String mob_number, String patient_name, String status) {
        Bundle mbundle = new Bundle();
        mbundle.putString("patient_uid", user_doc_id);
        mbundle.putString("patient_name", patient_name);
        mbundle.putString("patient_mobile", mob_number);
        mbundle.putString("patient_status", status);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("patient_add", mbundle);
        // The same values go into a map, so the log line reads like {patient_uid=...,
        // patient_name=...}. HashMap gives no fixed key order.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("patient_uid",user_doc_id);
        parameters.put("patient_name",patient_name);
        parameters.put("patient_mobile",mob_number);
        parameters.put("patient_status",status);

        int lineNumber = (new Throwable())
                .getStackTrace()[0]
                .getLineNumber();
        AppLogging.appendLog(parameters.toString(), class_name, Constant.AppLogTag.ADD_PATIENT,lineNumber);
    }

    /**
     * Logs appointment_add with the token, appointment id, patient, clinic and date, then writes
     * the same fields under the appointment tag.
     */
    public void logAppointmentAddedEvent(String token_num, String appointment_id, String patient_uid,String clinic_code, String appointment_date) {
        Bundle mbundle = new Bundle();
        mbundle.putString("patient_uid", patient_uid);
        mbundle.putString("token", token_num);
        mbundle.putString("appointment_id", appointment_id);
        mbundle.putString("clinic_code", clinic_code);
        mbundle.putString("appointment_date", appointment_date);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("appointment_add", mbundle);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("patient_uid",patient_uid);
        parameters.put("token",token_num);
        parameters.put("appointment_id",appointment_id);
        parameters.put("clinic_code",clinic_code);
        parameters.put("appointment_date",appointment_date);

        int lineNumber = (new Throwable())
                .getStackTrace()[0]
                .getLineNumber();
        AppLogging.appendLog(parameters.toString(), class_name, Constant.AppLogTag.ADD_APPOINTMENT,lineNumber);
    }

    /**
     * Logs last_patient_id; its Bundle and map keys match the parameter names, such as last_uid
     * and status.
     */
    public void logLastPatientIDEvent(String last_uid, String clinic_code, String appointment_date, String status) {
        Bundle mbundle = new Bundle();
        mbundle.putString("last_uid", last_uid);
        mbundle.putString("clinic_code", clinic_code);
        mbundle.putString("appointment_date", appointment_date);
        mbundle.putString("status", status);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("last_patient_id", mbundle);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("last_uid",last_uid);
        parameters.put("clinic_code",clinic_code);
        parameters.put("appointment_date",appointment_date);
        parameters.put("status",status);

        int lineNumber = (new Throwable())
                .getStackTrace()[0]
                .getLineNumber();
        AppLogging.appendLog(parameters.toString(), class_name, Constant.AppLogTag.LOG_PATIENT_LAST_ID,lineNumber);
    }

    /**
     * Logs token_number with the token, clinic code and date. Both the Bundle and the log use the
     * key date rather than appointment_date.
     */
    public void logTokenNumberEvent(String token_num, String clinic_code, String date) {
        Bundle mbundle = new Bundle();
        mbundle.putString("token", token_num);
        mbundle.putString("clinic_code", clinic_code);
        mbundle.putString("date", date);

        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("token_number", mbundle);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token",token_num);
        parameters.put("clinic_code",clinic_code);
        parameters.put("date",date);
        int lineNumber = (new Throwable())
                .getStackTrace()[0]
                .getLineNumber();
        AppLogging.appendLog(parameters.toString(), class_name, Constant.AppLogTag.GET_TOKEN,lineNumber);
    }

    /**
     * Logs user_add. The keys differ from the parameter names: documentId is stored as user_id and
     * login_mobile_number as user_mobile.
     */
    public void logUserAddedEvent(String status, String login_mobile_number, String user_name, String documentId) {
        Bundle mbundle = new Bundle();
        mbundle.putString("user_name", user_name);
        mbundle.putString("user_mobile", login_mobile_number);
        mbundle.putString("user_id", documentId);
        mbundle.putString("user_status", status);

        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("user_add", mbundle);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("user_name",user_name);
        parameters.put("user_mobile",login_mobile_number);
        parameters.put("user_id",documentId);
        parameters.put("user_status",status);
        int lineNumber = (new Throwable())
                .getStackTrace()[0]
                .getLineNumber();
        AppLogging.appendLog(parameters.toString(), class_name, Constant.AppLogTag.ADD_USER,lineNumber);
    }

    /**
     * Logs sync_error. The clinic code is stored under the key clinic, not clinic_code as in the
     * other events.
     */
    public void logFBAddErrorEvent(String error, String table_name, String clinic_code, String user_name) {

        Bundle mbundle = new Bundle();
        mbundle.putString("user_name", user_name);
        mbundle.putString("error", error);
        mbundle.putString("table_name", table_name);
        mbundle.putString("clinic", clinic_code);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent("sync_error", mbundle);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("user_name",user_name);
        parameters.put("error",error);
        parameters.put("table_name",table_name);
        parameters.put("clinic",clinic_code);
        int lineNumber = (new Throwable())
                .getStackTrace()[0]
                .getLineNumber();
        AppLogging.appendLog(parameters.toString(), class_name, Constant.AppLogTag.FB_ADD_ERROR,lineNumber);
    }

}
