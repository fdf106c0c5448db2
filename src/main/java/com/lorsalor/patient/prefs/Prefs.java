/*
 * Keeps the app's settings and session state in one private SharedPreferences file, through static
 * getter and setter pairs that each fetch the file via getPrefs. Every value sits under a fixed
 * string key. Setters write through an editor and commit synchronously, while the two clearing
 * methods use apply and return before the disk write ends. Getters return a per-key default when
 * the key is absent: null, an empty string, a fixed number, or for several timestamps the current
 * time. Two objects are stored as Gson JSON and one map as a URL-encoded query string, and a
 * standalone formatter turns counts into metric-suffixed text.
 */
package com.lorsalor.patient.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorsalor.patient.models.PlanSubscription;
import com.lorsalor.patient.view.registration.SignUpModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class Prefs {

    /**
     * Name of the preferences file itself, not a key inside it; changing it points every getter at
     * a new, empty file.
     */
    private static final String PREFS_KEY = "prefs_key";
    /**
     * The key texts below are what is written to disk, so editing any of them leaves values saved
     * under the old text unreachable, and each getter falls back to its default.
     */
    private static final String DOCUMENT_ID = "document_id";
    private static final String LOGIN_USER_ID = "login_user_id";
    private static final String PATIENT_ID = "patient_id";
    private static final String SIGNUP_MODEL_ID = "signup_model_id";
    private static final String LOGIN_USER_MOBILE = "login_user_mobile";
    private static final String CLINIC_NAME = "clinic_name";
    private static final String CLINIC_MOBILE = "clinic_mobile";
    private static final String CLINIC_CODE = "clinic_code";
    private static final String LOGO_PATH_ID = "logo_path_id";
    private static final String USER_ROLE = "user_role";
    private static final String SELECTED_CITY = "selected_city";
    private static final String FIRST_FEE_ITEM = "first_fee_item";
    private static final String SECOND_FEE_ITEM = "second_fee_item";
    private static final String THIRD_FEE_ITEM = "third_fee_item";
    private static final String FIRST_DAY_ITEM = "first_day_item";
    private static final String SECOND_DAY_ITEM = "second_day_item";
    private static final String THIRD_DAY_ITEM = "third_day_item";
    private static final String PEN_SIZE = "pensize";
    private static final String ERASER_SIZE = "eraser_size";
    private static final String DOCTOR_QUALIFICATION = "doctor_qualification";
    private static final String SIGNUP_DATA = "signup_data";
    private static final String USER_ID = "user_id";
    private static final String DOCTOR_MOBILE = "doctor_mobile";
    private static final String SELECTED_PLAN = "selected_plan";
    private static final String CREATED_ON = "created_on";
    private static final String IS_ONLINE_ENABLED = "is_online_enabled";
    private static final String IS_AUTO_PRINT = "is_auto_print";
    private static final String PATIENT_LAST_ID = "patient_last_id";
    private static final String LAST_FEE = "last_fee";
    private static final String LAST_MEDICINE_DAYS = "last_medicine_days";
    private static final String PLAN_INFO = "plan_info";
    private static final String MUTE_TUNE = "mute_tune";
    private static final String USER_NAME = "user_name";
    private static final String PREV_VERSION = "prev_version";
    private static final String PATIENT_LAST_UPDATED_TIME = "patient_last_updated_time";
    private static final String APPOINTMENT_LAST_UPDATED_TIME = "appointment_last_updated_time";
    private static final String TOKEN_LAST_UPDATED_TIME = "token_last_updated_time";
    private static final String PRESCRIPTION_LAST_UPDATED_TIME = "prescription_last_updated_time";
    private static final String REPORT_LAST_UPDATED_TIME = "report_last_updated_time";
    private static final String INVENTORY_LAST_UPDATED_TIME = "inventory_last_updated_time";
    private static final String VENDOR_LAST_UPDATED_TIME = "vendor_last_updated_time";
    private static final String PURCHASE_LAST_UPDATED_TIME = "purchase_last_updated_time";
    private static final String MEDICINE_LAST_UPDATED_TIME = "medicine_last_updated_time";
    private static final String LAST_UPLOAD_TIME = "last_upload_time";
    private static final String LAST_DOWNLOAD_TIME = "last_download_time";
    /**
     * These two keys are stored in upper case, unlike most others; the stored text, not the
     * constant name, is what must stay stable.
     */
    private static final String CURRENACKUPDB_VERSION = "CURRENACKUPDB_VERSION";
    private static final String OFFLINE_TIMESTEMP = "OFFLINE_TIMESTEMP";
    private static final String LAST_TOKEN_NUMBER = "LAST_TOKEN_NUMBER";
    private static final String LAST_COMPLETED_TOKEN_NUMBER = "LAST_COMPLETED_TOKEN_NUMBER";
    private static final String PRESCRIPTION_LAST_VISITED_TIME = "prescription_last_visited_time";
    private static final String REPORT_LAST_VISITED_TIME = "report_last_visited_time";
    private static final String NOTIFICATION_LAST_VISITED_TIME = "notification_last_visited_time";
    /**
     * The stored key texts for these two must stay exactly as written, or saved tokens are lost.
     */
    private static final String FCMKey = "fcm_key";
    private static final String PushKey = "push_nootificatiion_key";


    private static final String NOTIFICATION_LAST_COUNT = "notification_last_count";

    /**
     * Every accessor goes through this, so all of them read and write the same MODE_PRIVATE file;
     * the platform returns a cached instance for the same name, so calling it repeatedly does not
     * reload from disk.
     */
    public static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Erases every key in the file at once, including sign-up data, timestamps and settings; apply
     * makes the write asynchronous, so this returns before the change reaches disk.
     */
    public static void removePrefs(Context context) {
        getPrefs(context).edit().clear().apply();
    }


    /* for manipulating Document ID in Shared Preferences */
    public static String getDocumentId(Context context) {
        // Returns null when the id was never saved, so callers must null-check before using it.
        String documentId = getPrefs(context).getString(DOCUMENT_ID, null);
        return documentId;
    }

    public static void setDocumentId(Context context, String documentId) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(DOCUMENT_ID, documentId);
        // commit blocks until written and returns a success flag that is ignored here, so a failed
        // write goes unnoticed.
        prefsEditor.commit();
    }

    /* for manipulating Logged in User ID in Shared Preferences */
    public static String getLoginUserId(Context context) {
        // null means no user id has been stored since install or since the file was last cleared.
        return getPrefs(context).getString(LOGIN_USER_ID, null);
    }

    public static void setLoginUserId(Context context, String loginUserId) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LOGIN_USER_ID, loginUserId);
        prefsEditor.commit();
    }

    public static String getPatientId(Context context) {
        return getPrefs(context).getString(PATIENT_ID, null);
    }

    public static void setPatientId(Context context, String patientId) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(PATIENT_ID, patientId);
        prefsEditor.commit();
    }




    /* for manipulating User Mobile in Shared Preferences */
    public static String getLoginUserMobile(Context context) {
        String loginUserMobile = getPrefs(context).getString(LOGIN_USER_MOBILE, null);
        return loginUserMobile;
    }

    public static void setLoginUserMobile(Context context, String loginUserMobile) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LOGIN_USER_MOBILE, loginUserMobile);
        prefsEditor.commit();
    }

    /* for manipulating Clinic Code in Shared Preferences */
    public static String getClinicCode(Context context) {
        String clinicCode = getPrefs(context).getString(CLINIC_CODE, null);
        return clinicCode;
    }

    public static void setClinicCode(Context context, String clinicCode) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(CLINIC_CODE, clinicCode);
        prefsEditor.commit();
    }

    /* for manipulating Clinic Name in Shared Preferences */
    public static String getClinicName(Context context) {
        String clinicName = getPrefs(context).getString(CLINIC_NAME, null);
        return clinicName;
    }

    public static void setClinicName(Context context, String clinicName) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(CLINIC_NAME, clinicName);
        prefsEditor.commit();
    }

    /* for manipulating Clinic Mobile in Shared Preferences */
    public static String getClinicMobileNumber(Context context) {
        String clinicMobile = getPrefs(context).getString(CLINIC_MOBILE, null);
        return clinicMobile;
    }

    public static void setClinicMobileNumber(Context context, String mobileNumber) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(CLINIC_MOBILE, mobileNumber);
        prefsEditor.commit();
    }


    /* for manipulating Signup Model Data in Shared Preferences */
    public static String getSignupModelId(Context context) {
        // Returns the raw JSON text written by setSignUpModel, not a parsed SignUpModel; the
        // caller has to deserialize it.
        String dataString = getPrefs(context).getString(SIGNUP_MODEL_ID, null);

        return dataString;
    }

    /**
     * Three separate commits happen here: clinic name, clinic mobile, then the whole model as
     * JSON. They are not one transaction, so a failure part way leaves the first values saved
     * without the JSON. A null model throws on getClinicName before anything is written.
     */
    public static void setSignUpModel(Context context, SignUpModel signUpModel) {
        setClinicName(context, signUpModel.getClinicName());
        setClinicMobileNumber(context, signUpModel.getClinicMobileNumber());

        // Gson serializes the model's fields, so the clinic name and mobile are stored twice: once
        // in their own keys and once inside this JSON.
        String dataString = new Gson().toJson(signUpModel);
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(SIGNUP_MODEL_ID, dataString);
        prefsEditor.commit();
    }


    /* for manipulating Logo Path in Shared Preferences */
    public static void saveLogoPath(Context context, String logoPath) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LOGO_PATH_ID, logoPath);
        prefsEditor.commit();
    }

    public static String getLogoPath(Context context) {
        // Defaults to an empty string rather than null, so absence must be checked with isEmpty,
        // not a null test.
        return getPrefs(context).getString(LOGO_PATH_ID, "");
    }


    /* for manipulating User role in Shared Preferences */
    public static void saveUserRole(Context context, String userRole) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(USER_ROLE, userRole);
        prefsEditor.commit();
    }

    public static String getUserRole(Context context) {
        // Empty string when no role has been saved.
        String userRole = getPrefs(context).getString(USER_ROLE, "");
        return userRole;
    }


    /* for manipulating user name in Shared Preferences */
    public static void saveUserName(Context context, String userName) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(USER_NAME, userName);
        prefsEditor.commit();
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString(USER_NAME, "");
    }

    public static void setSElectedCity(Context context, String selectedCity) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(SELECTED_CITY, selectedCity);
        prefsEditor.commit();
    }

    public static String getSelectedCity(Context context) {
        return getPrefs(context).getString(SELECTED_CITY, "");
    }

    public static void saveFirstFeeItem(Context context, String firstFeeItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(FIRST_FEE_ITEM, firstFeeItem);
        prefsEditor.commit();
    }

    public static String getFirstFeeItem(Context context) {
        // The three fee defaults are the strings "100", "200" and "300", returned until the user
        // saves replacements; callers parse them as text.
        String firstFeeItem = getPrefs(context).getString(FIRST_FEE_ITEM, "100");
        return firstFeeItem;
    }

    public static void saveSecondFeeItem(Context context, String secondFeeItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(SECOND_FEE_ITEM, secondFeeItem);
        prefsEditor.commit();
    }

    public static String getSecondFeeItem(Context context) {
        return getPrefs(context).getString(SECOND_FEE_ITEM, "200");
    }

    public static void saveThirdFeeItem(Context context, String thirdFeeItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(THIRD_FEE_ITEM, thirdFeeItem);
        prefsEditor.commit();
    }

    public static String getThirdFeeItem(Context context) {
        return getPrefs(context).getString(THIRD_FEE_ITEM, "300");
    }


    public static void saveFirstDayItem(Context context, String firstDayItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(FIRST_DAY_ITEM, firstDayItem);
        prefsEditor.commit();
    }

    public static String getFirstdayItem(Context context) {
        // Day defaults are "2", "7" and "15" for the first, second and third slots respectively.
        return getPrefs(context).getString(FIRST_DAY_ITEM, "2");
    }

    public static void saveSecondDayItem(Context context, String secondDayItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(SECOND_DAY_ITEM, secondDayItem);
        prefsEditor.commit();
    }

    public static String getSecondDayItem(Context context) {
        return getPrefs(context).getString(SECOND_DAY_ITEM, "7");
    }

    public static void saveThirdDayItem(Context context, String thirdDayItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(THIRD_DAY_ITEM, thirdDayItem);
        prefsEditor.commit();
    }

    public static String getThirdDayItem(Context context) {
        return getPrefs(context).getString(THIRD_DAY_ITEM, "15");
    }


    /**
     * Stored as an int; reading this key with a different typed getter would throw
     * ClassCastException, so the type must stay int.
     */
    public static void setPenSize(Context context, int value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putInt(PEN_SIZE, value);
        prefsEditor.commit();
    }

    public static Integer getPenSize(Context context){
        // Default pen size is 4 when unset; the int is boxed into the Integer return type.
        return Prefs.getPrefs(context).getInt(PEN_SIZE, 4);
    }


    public static void seteraserSize(Context context, int value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putInt(ERASER_SIZE, value);
        prefsEditor.commit();
    }

    public static Integer getEraserSize(Context context){
        // Default eraser size is 60 when unset.
        return Prefs.getPrefs(context).getInt(ERASER_SIZE, 60);
    }


    public static String getDoctorQualification(Context context) {
        return getPrefs(context).getString(DOCTOR_QUALIFICATION, "");
    }

    public static void setDoctorQualification(Context context, String doctorQualification) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(DOCTOR_QUALIFICATION, doctorQualification);
        prefsEditor.commit();
    }


    /**
     * Flattens the map into a URL-encoded query string through mapToString before storing; the map
     * itself is not kept, only its text form.
     */
    public static void setSignupData(Context context, Map<String , Object> params) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(SIGNUP_DATA, mapToString(params));
        prefsEditor.commit();
    }

    public static String getSignupData(Context context) {
        // Returns the stored query string unparsed, or an empty string when nothing was saved.
        String dataString = getPrefs(context).getString(SIGNUP_DATA, "");
        return dataString;
    }


    /**
     * Builds key=value pairs joined by '&' in the map's own iteration order, so a HashMap gives no
     * fixed order. Both sides are form-encoded with UTF-8, which turns spaces into '+'. A null key
     * or value becomes an empty string on its side of '=', and an empty map yields "". Example
     * with ordered entries name="A B" and age=30 gives "name=A+B&age=30".
     */
    public static String mapToString(Map<String, Object> map) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : map.keySet()) {
            // A separator is added before every pair except the first, so the result never starts
            // or ends with '&'.
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            // Non-string values are stored through toString, so an Integer 30 becomes "30" and
            // complex objects become whatever their toString produces.
            String value = map.get(key) != null ? map.get(key).toString() : null;
            try {
                stringBuilder.append((key != null ? URLEncoder.encode(key, "UTF-8") : ""));
                stringBuilder.append("=");
                stringBuilder.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this only turns the
                // checked exception into an unchecked one.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return stringBuilder.toString();

    }

    public static String getUserId(Context context) {
        // Empty string when unset, unlike getLoginUserId which returns null.
        return getPrefs(context).getString(USER_ID, "");
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(USER_ID, userId);
        prefsEditor.commit();
    }

    public static String getDoctorPhoneNumber(Context context) {
        return getPrefs(context).getString(DOCTOR_MOBILE, "");
    }

    public static void setDoctorMobile(Context context, String doctorMobile) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(DOCTOR_MOBILE, doctorMobile);
        prefsEditor.commit();
    }


    public static String getSelectedPlan(Context context) {
        String string = getPrefs(context).getString(SELECTED_PLAN, "");
        return string;
    }

    public static void setSelectedPlan(Context context, String thirdDayItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(SELECTED_PLAN, thirdDayItem);
        prefsEditor.commit();
    }

    public static Long getCreatedOn(Context context) {
        // Default is 0 when no creation time was saved; the long is boxed into a Long.
        Long string = getPrefs(context).getLong(CREATED_ON, 0);
        return string;
    }

    /**
     * putLong takes a primitive, so passing a null Long throws NullPointerException on unboxing.
     */
    public static void setCreatedOn(Context context, Long thirdDayItem) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(CREATED_ON, thirdDayItem);
        prefsEditor.commit();
    }

    public static Boolean getIsOnlineEnabled(Context context) {
        // Defaults to true, so online mode counts as enabled until explicitly switched off.
        return getPrefs(context).getBoolean(IS_ONLINE_ENABLED, true);
    }

    /**
     * A null Boolean argument throws NullPointerException when unboxed for putBoolean.
     */
    public static void setIsOnlineEnabled(Context context, Boolean isOnlineEnabled) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putBoolean(IS_ONLINE_ENABLED, isOnlineEnabled);
        prefsEditor.commit();
    }

    public static Boolean isAutoPrintEnabled(Context context) {
        // Auto print is off until explicitly enabled.
        return getPrefs(context).getBoolean(IS_AUTO_PRINT, false);
    }

    public static void setAutoPrintEnabled(Context context, Boolean autoPrintEnabled) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putBoolean(IS_AUTO_PRINT, autoPrintEnabled);
        prefsEditor.commit();
    }

    public static String getPatientLastId(Context context) {
        // Empty string when no last patient id has been stored.
        String returnValue = getPrefs(context).getString(PATIENT_LAST_ID, "");
        return returnValue;
    }

    public static void setPatientLastId(Context context, String patientLastId) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(PATIENT_LAST_ID, patientLastId);
        prefsEditor.commit();
    }




    public static String getLastFee(Context context) {
        String returnValue = getPrefs(context).getString(LAST_FEE, "");
        return returnValue;
    }

    public static void setLastFee(Context context, String lastFee) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LAST_FEE, lastFee);
        prefsEditor.commit();
    }


    public static String getLastDays(Context context) {
        // Stored under the LAST_MEDICINE_DAYS key despite the shorter method name.
        String returnValue = getPrefs(context).getString(LAST_MEDICINE_DAYS, "");
        return returnValue;
    }

    public static void setLastDays(Context context, String lastDays) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LAST_MEDICINE_DAYS, lastDays);
        prefsEditor.commit();
    }

    /**
     * Same effect as removePrefs: clears the whole file asynchronously.
     */
    public static void clearPrefs(Context context) {
        getPrefs(context).edit().clear().apply();
    }


    /**
     * Thresholds are powers of 1000 in a sorted map, so floorEntry picks the largest one not above
     * a value; 1_000L through 1_000_000_000_000_000_000L all fit in a long.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a count to at most three significant digits plus a suffix, truncating rather than
     * rounding. Example 1234: floorEntry gives 1000 and "k", divideBy/10 is 100, truncated is 12,
     * and 1.2 differs from 1, so the result is "1.2k". For 5000 truncated is 50, 5.0 equals 5, so
     * it is "5k". 1999 gives "1.9k", not "2k".
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // Negatives are formatted as their magnitude with a leading minus, so -1500 becomes
        // "-1.5k".
        if (value < 0) return "-" + format(-value);
        // Values 0 to 999 need no suffix and are returned as plain digits.
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit for the decimal. Example
        // 123_456_789: the threshold is 1_000_000, it divides by 100_000, and truncated is 1234.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only when truncated is under 100, that is below ten units of the
        // suffix, and its last digit is nonzero. So 1234 from the example above gives "123M",
        // while 12 gives "1.2".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    public static PlanSubscription getPlanInfo(Context context) {
        // null when no plan was ever saved; Gson returns null for a null JSON string, so this
        // method then returns null too.
        String string = getPrefs(context).getString(PLAN_INFO, null);

        PlanSubscription planSubscription = new Gson().fromJson(string, PlanSubscription.class);
        return planSubscription;
    }


    public static void setPlanInfo(Context context, PlanSubscription returnValue) {
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        // Gson writes a null plan as the text "null", which getPlanInfo reads back as null.
        prefsEditor.putString(PLAN_INFO, new Gson().toJson(returnValue));
        prefsEditor.commit();
    }

    public static void setMuteStartTune(Context context, Boolean muteStartTune){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putBoolean(MUTE_TUNE, muteStartTune);
        prefsEditor.commit();
    }

    public static Boolean getMuteStartTune(Context context){
        // Tune is not muted unless set to true.
        boolean booleanValue = getPrefs(context).getBoolean(MUTE_TUNE, false);
        return booleanValue;
    }



    public static void setPrevVersion(Context context, int value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putInt(PREV_VERSION, value);
        prefsEditor.commit();
    }

    public static int getPrevVersion(Context context){
        // Defaults to 1, not 0, when no previous version has been recorded.
        int intValue = getPrefs(context).getInt(PREV_VERSION, 1);
        return intValue;
    }


    public static void setPatientLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(PATIENT_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getPatientLastUpdatedTime(Context context){
        // An unset key returns the time of this call, so each read gives a different value until a
        // time has actually been stored. The same fallback is used for appointment, token,
        // inventory, vendor, purchase, medicine, upload, download and offline times.
        return getPrefs(context).getLong(PATIENT_LAST_UPDATED_TIME, System.currentTimeMillis());
    }


    public static void setAppointmentLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(APPOINTMENT_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getAppointmentLastUpdatedTime(Context context){
        return getPrefs(context).getLong(APPOINTMENT_LAST_UPDATED_TIME, System.currentTimeMillis());
    }

    public static void setTokenLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(TOKEN_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getTokenLastUpdatedTime(Context context){
        return getPrefs(context).getLong(TOKEN_LAST_UPDATED_TIME, System.currentTimeMillis());
    }

    public static void setPrescriptionLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(PRESCRIPTION_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getPrescriptionLastUpdatedTime(Context context){
        // Unlike most update times, prescription and report times default to 0, the epoch, so an
        // unset value is older than any real timestamp.
        return getPrefs(context).getLong(PRESCRIPTION_LAST_UPDATED_TIME, 0);
    }

    public static void setReportLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(REPORT_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getReportLastUpdatedTime(Context context){
        return getPrefs(context).getLong(REPORT_LAST_UPDATED_TIME, 0);
    }

    public static void setInventoryLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(INVENTORY_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getInventoryLastUpdatedTime(Context context){
        return getPrefs(context).getLong(INVENTORY_LAST_UPDATED_TIME, System.currentTimeMillis());
    }

    public static void setVendorLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(VENDOR_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getVendorLastUpdatedTime(Context context){
        return getPrefs(context).getLong(VENDOR_LAST_UPDATED_TIME, System.currentTimeMillis());
    }

    public static void setPurchaseLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(PURCHASE_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getPurchaseLastUpdatedTime(Context context){
        return getPrefs(context).getLong(PURCHASE_LAST_UPDATED_TIME, System.currentTimeMillis());
    }

    public static void setMedicineLastUpdatedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(MEDICINE_LAST_UPDATED_TIME, value);
        prefsEditor.commit();
    }

    public static long getMedicineLastUpdatedTime(Context context){
        return getPrefs(context).getLong(MEDICINE_LAST_UPDATED_TIME, System.currentTimeMillis());
    }

    public static void setLastUploadTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(LAST_UPLOAD_TIME, value);
        prefsEditor.commit();
    }

    public static long getLastUploadTime(Context context){
        return getPrefs(context).getLong(LAST_UPLOAD_TIME, System.currentTimeMillis());
    }

    public static void setLastDownloadTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(LAST_DOWNLOAD_TIME, value);
        prefsEditor.commit();
    }

    public static long getLastDownloadTime(Context context){
        return getPrefs(context).getLong(LAST_DOWNLOAD_TIME, System.currentTimeMillis());
    }

    public static void setCurrenackupdbVersion(Context context, int value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putInt(CURRENACKUPDB_VERSION, value);
        prefsEditor.commit();
    }

    public static Integer getCurrenackupdbVersion(Context context){
        // Defaults to 0 when no backup version is stored or after removeCurrenackupdbVersion.
        int versionCod = getPrefs(context).getInt(CURRENACKUPDB_VERSION, 0);
        return versionCod;
    }


    public static Long getOfflineTimestemp(Context context){
        // Falls back to the current time when unset, including right after removeOfflineTimestemp
        // deletes the key.
        return getPrefs(context).getLong(OFFLINE_TIMESTEMP, System.currentTimeMillis());
    }

    public static void setOfflineTimestemp(Context context, Long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(OFFLINE_TIMESTEMP, value);
        prefsEditor.commit();
    }

    /**
     * Removes only this one key, leaving the rest of the file intact, and commits synchronously.
     */
    public static void removeOfflineTimestemp(Context context){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.remove(OFFLINE_TIMESTEMP);
        prefsEditor.commit();
    }


    public static void removeCurrenackupdbVersion(Context context){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.remove(CURRENACKUPDB_VERSION);
        prefsEditor.commit();
    }

    public static String getLastTokenNumber(Context context){
        // Token numbers are kept as strings with default "0", so callers must parse them before
        // doing arithmetic.
        return getPrefs(context).getString(LAST_TOKEN_NUMBER, "0");
    }

    public static void setLastTokenNumber(Context context, String value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LAST_TOKEN_NUMBER, value);
        prefsEditor.commit();
    }

    /** The clinic's last completed token, kept apart from the user's own last token above. */
    public static String getLastCompletedTokenNumber(Context context){
        return getPrefs(context).getString(LAST_COMPLETED_TOKEN_NUMBER, "0");
    }

    public static void setLastCompletedTokenNumber(Context context, String value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(LAST_COMPLETED_TOKEN_NUMBER, value);
        prefsEditor.commit();
    }

    public static void setPrescriptionLastVisitTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(PRESCRIPTION_LAST_VISITED_TIME, value);
        prefsEditor.commit();
    }

    public static long getPrescriptionLastVisitTime(Context context){
        // Visit times default to 0, so any real timestamp compares as later than an unset visit.
        return getPrefs(context).getLong(PRESCRIPTION_LAST_VISITED_TIME, 0);
    }

    public static void setReportLastVisitedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(REPORT_LAST_VISITED_TIME, value);
        prefsEditor.commit();
    }

    public static long getReportLastVisitedTime(Context context){
        return getPrefs(context).getLong(REPORT_LAST_VISITED_TIME, 0);
    }

    public static void setNotificationLastVisitedTime(Context context, long value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putLong(NOTIFICATION_LAST_VISITED_TIME, value);
        prefsEditor.commit();
    }

    public static long getNotificationLastVisitedTime(Context context){
        return getPrefs(context).getLong(NOTIFICATION_LAST_VISITED_TIME, 0);
    }

    public static void setNotificationLastCount(Context context, int value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putInt(NOTIFICATION_LAST_COUNT, value);
        prefsEditor.commit();
    }

    public static int getNotificationLastCount(Context context){
        // Zero when no count has been stored yet.
        return getPrefs(context).getInt(NOTIFICATION_LAST_COUNT, 0);
    }

    public static void setPushKey(Context context, String value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(PushKey, value);
        prefsEditor.commit();
    }

    public static String getPushKey(Context context){
        // Empty string when no push key has been saved.
        String key = getPrefs(context).getString(PushKey, "");
        return key;
    }

    public static void setFcmKey(Context context, String value){
        SharedPreferences.Editor prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(FCMKey, value);
        prefsEditor.commit();
    }

    public static String getFcmKey(Context context){
        // Empty string until a token is saved with setFcmKey; empty input cannot be told apart
        // from absent.
        String key = getPrefs(context).getString(FCMKey, "");
        return key;
    }


}
