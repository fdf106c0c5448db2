/*
 * String constants naming Firebase database paths and the fields stored under them. Path segments
 * that start with a slash are built to follow another segment, and those that end with one are
 * built to have a key appended after them. Every constant except PATIENT_WITHOUT_SLASH is
 * non-final, so any code can reassign it at runtime, and every later path built from it changes
 * too. The Field_ and other slash-free names hold plain keys rather than path segments.
 */
package com.lorsalor.patient.utils;

public class FirebaseUrlCons {
    /**
     * The trailing slash lets an identifier be appended straight after it, giving "clinics/"
     * followed by that identifier.
     */
    public static  String BASE_TABLE = "clinics/";
    public static  String USER = "/user";
    public static  String APPOINTMENTS_TABLE = "/appointments";
    public static  String APPOINTMENT_REQUEST_TABLE = "/appointmentRequests";
    public static  String MEDICINE_TABLE = "/medicines";
    /**
     * Holds the same text as PATIENT_FILES, but this is the only constant declared final, so its
     * value cannot be reassigned.
     */
    public static final String PATIENT_WITHOUT_SLASH = "/patientList";
    public static  String PATIENT_FILES = "/patientList";
    /**
     * The trailing slash lets a patient key be joined with no separator, e.g. "/patientList/" +
     * "p1" gives "/patientList/p1".
     */
    public static  String PATIENT = "/patientList/";
    public static  String PATIENT_LAST_ID = "/patientLastId";
    /**
     * This is the slash-ended twin of PRESCRIPTIONS, used where a child key is appended directly.
     */
    public static  String PRESCRIPTIONS_SLASH = "/prescriptions/";
    public static  String PRESCRIPTIONS = "/prescriptions";
    public static  String VENDORS_TABLE = "/vendors";
    public static  String INVENTORY_TABLE = "/inventory";
    /**
     * Like BASE_TABLE, this has no leading slash and ends with one, so it can begin a path rather
     * than follow another segment.
     */
    public static  String PAYMENT_TABLE = "payments/";
    public static  String TOKEN_TABLE = "/tokenNumber";
    public static  String NOTIFICATION_TABLE = "/notifications";
    public static  String PURCHASES_TABLE = "/purchases";
    /**
     * This is another path that can begin a string, with the trailing slash ready for a child key.
     */
    public static  String SUBSCRIPTION_PLAN_TABLE = "subscription_plans/";
    public static  String SUPER_ADMIN_SETTING_TABLE = "superAdminSetting/";
    public static  String TOTAL_COUNT = "/totalCount";
    public static  String TOTAL_DATA_COUNT = "/totalDataCount";
    public static  String REPORTS = "/reports";
    public static  String PATIENT_APP_DOWNLOADED_TABLE = "/patientsAppDownloaded";
    public static String PATIENT_FEEDBACK = "feedback_patient/";

    public static String FEEDBACK = "feedback/";
    public static String DEVICE_STATUS = "/device_status";
    public static String PATIENT_APP_INSTALLED = "/patient_app_installed";

    public static String PUSHKEY = "pushKey/";
    public static String VERSION = "version/";
    public static String CLINIC_CODE = "clinic_code/";
    public static String SMS = "/sms";
    public static String SETTINGS = "/settings";


    /**
     * From here on the names carry no slashes; they are keys used as single names rather than
     * joined path segments.
     */
    public static String Field_TIME = "time";
    public static String LAST_ID = "lastId";
    public static String Field_TOTAL_DATA = "total_data";

    public static String Field_Appointments = "appointments";
    public static String Field_Bill_SMS = "bill_sms";
    public static String Field_Promotion_SMS = "promotion_sms";
    public static String Field_Reminder_SMS = "reminder_sms";
    public static String Field_ONLINE  = "online";
    public static String Field_OFFLINE  = "offline";
    public static String Field_Patients  = "patients";
    /**
     * The two payment-mode keys differ only by the "Chemist" suffix, so they name separate keys.
     */
    public static String modeofpayment = "modeofpayment";
    public static String modeofpaymentChemist = "modeofpaymentChemist";
    public static String Field_inventory = "inventory";
    public static String Field_prescriptions = "prescriptions";
    public static String Field_reports = "reports";
    public static String Field_tokens = "tokens";
    public static String Field_purchases = "purchases";
    public static String Field_vendors = "vendors";

    public static String Field_users = "users";
    public static String FIELD_TOTAL_PATIENT_INSTALLED_APP = "total_patient_installed_app";
    /**
     * These sync entries return to the leading-slash form used for segments that follow another
     * segment.
     */
    public static String SYNC_HISTORY = "/sync_history";
    public static String SYNC_APP_WITH_DATE = "/sync_app_with_date";
    public static String CLINIC_SETTING = "clinic_setting";


}
