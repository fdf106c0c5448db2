/*
 * Holds fixed app-wide values: the feature blurbs shown as a list, log tags, event kinds, and the
 * string forms of appointment status, user role and payment mode. Each enum that carries a string
 * keeps that text next to its constant, so code can store or compare the text while passing the
 * typed value around.
 */
package com.lorsalor.patient.constant

object Constant {

    /**
     * Six entries in display order. The list is a mutable ArrayList, so anything that adds to it
     * changes what every later reader sees.
     */
    val appFeaturesList: ArrayList<String> = arrayListOf(
        "See your appointment token and your turn at the clinic",
        "Request an appointment with your doctor",
        "View all your prescriptions in one place",
        "Keep your medical reports safe and share them",
        "Get notified when your clinic has news for you",
        "Clinic address and contact details at hand"
    )

    /**
     * tag is the readable label for each logged operation; for example, ADD_PATIENT.tag is "Add
     * Patient".
     */
    enum class AppLogTag(val tag: String) {
        ADD_APPOINTMENT("Add Appointment"),
        ADD_CLINIC("Add Clinic"),
        ADD_PATIENT("Add Patient"),
        ADD_PRESCRIPTION("Add Prescription"),
        ADD_REPORT("Add Report"),
        ADD_TOKEN("Add Token"),
        ADD_USER("Add User"),
        DELETE_PRESCRIPTION("Delete Prescription"),
        DEVICE_INFO("Device Info"),
        FB_ADD_ERROR("Firebase Add Error"),
        GET_APPOINTMENT("Get Appointment"),
        GET_CLINIC("Get Clinic"),
        GET_PRESCRIPTIONS("Get Prescriptions"),
        GET_REPORTS("Get Reports"),
        GET_TOKEN("Get Token"),
        GET_USER("Get User"),
        LOG_PATIENT_LAST_ID("Patient Last Id"),
        SEARCH_PATIENT("Search Patient"),
        UPDATE_APPOINTMENT("Update Appointment"),
        UPDATE_PATIENT("Update Patient"),
        UPDATE_PRESCRIPTION("Update Prescription"),
        UPDATE_TOKEN("Update Token"),
        UPLOAD_PRESCRIPTION("Upload Prescription")
    }

    /**
     * These constants carry no string, so their enum name is their only text form.
     */
    enum class AppDataEventType {
        Appointment, Clinic, Notification, Patient, Prescription, Report, SuperAdminSetting, TokenNumber, User
    }

    // Firestore stores an enum by its name, so each status text equals its constant's name.
    enum class AppointmentStatus(val status: String) {
        Waiting("Waiting"),
        Completed("Completed")
    }

    // As stored in User.user_roles and Setting.whofirst.
    enum class UserRole(val role: String) {
        /**
         * The role texts are lower case and so differ from the constant names. Compare stored
         * roles with role, not name: ADMIN.role is "admin" while ADMIN.name is "ADMIN".
         */
        ADMIN("admin"),
        DOCTOR("doctor"),
        CHEMIST("chemist"),
        CASHIER("cashier")
    }

    enum class PaymentMode(val mode: String) {
        /**
         * Each mode's text equals its constant name, so mode and name give the same string; for
         * example, UPI.mode is "UPI".
         */
        Cash("Cash"),
        Paytm("Paytm"),
        Card("Card"),
        UPI("UPI")
    }
}
