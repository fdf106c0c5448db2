/*
 * Wraps local database access for clinics, patients, appointments, prescriptions, reports, tokens,
 * users and super admin settings as companion functions. Each call looks up the database again
 * from the MainApplication context and then goes through getClinicDao(). If either one is null,
 * the ?. chain skips the work, and readers return null. Write helpers subscribe by themselves: the
 * DAO work runs on the RxJava io scheduler, the callbacks arrive on the Android main thread, and
 * failures are logged instead of rethrown. Most writes then pass the same data to
 * LocalDbBackupHelper at once, without waiting for the local write, while readers return the DAO's
 * Single unsubscribed.
 */
package com.lorsalor.patient.localdatabase

import android.annotation.SuppressLint
import com.lorsalor.patient.AppDataManager.AppLogging
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant.AppLogTag.ADD_APPOINTMENT
import com.lorsalor.patient.constant.Constant.AppLogTag.ADD_CLINIC
import com.lorsalor.patient.constant.Constant.AppLogTag.ADD_PATIENT
import com.lorsalor.patient.constant.Constant.AppLogTag.ADD_PRESCRIPTION
import com.lorsalor.patient.constant.Constant.AppLogTag.ADD_REPORT
import com.lorsalor.patient.constant.Constant.AppLogTag.ADD_TOKEN
import com.lorsalor.patient.constant.Constant.AppLogTag.DELETE_PRESCRIPTION
import com.lorsalor.patient.constant.Constant.AppLogTag.UPDATE_APPOINTMENT
import com.lorsalor.patient.constant.Constant.AppLogTag.UPDATE_PATIENT
import com.lorsalor.patient.constant.Constant.AppLogTag.UPDATE_PRESCRIPTION
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.models.SuperAdminSetting
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Has no instance state. Every member is in the companion object and is called as
 * LocalDbHelper.name(...), so nothing needs to be constructed or kept alive.
 */
class LocalDbHelper {

    companion object {

        /**
         * Passed as the source name to every AppLogging.appendLog call in this file.
         */
        val class_name = "LocalDbHelper"

        /**
         * Calls clearAllTables directly on whichever thread calls this function. Unlike the write
         * helpers below, it does not move to the io scheduler and does not call
         * LocalDbBackupHelper, so any backup copy stays as it was.
         */
        @SuppressLint("CheckResult")
        fun clearAllDB(){
            // The `as` cast requires the application context to be the MainApplication instance,
            // and any other object makes it throw ClassCastException. Every function below starts
            // with this same lookup, so no database reference is kept here and each call uses
            // whatever the application currently holds.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.clearAllTables()

        }

        /**
         * Starts the insert and returns at once. The DAO call runs on Schedulers.io() and its
         * result is delivered on the main thread. The Disposable returned by subscribe is not
         * kept, so the insert cannot be cancelled or awaited from here, and the caller learns
         * nothing about success.
         */
        @SuppressLint("CheckResult")
        fun addClinic(clinic: Clinic){

            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.addClinic(clinic)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                {
                    // Creates a new Throwable inside this error lambda and reads the lineNumber of
                    // its first frame. That value points at this handler, not at the database
                    // operation that failed; the actual error is in `it`.
                    val line = Throwable().stackTrace[0].lineNumber
                    // The failure is logged and printed but not rethrown. The backup call below is
                    // made whether this insert succeeds or fails.
                    AppLogging.appendLog("Add clinic local err - ${it.localizedMessage}", class_name, ADD_CLINIC, line)
                    it.printStackTrace()
                })

            // Runs on the caller's thread right after subscribe returns, so the backup write
            // neither waits for nor depends on the local insert. It is still made when the
            // database is null and the local insert was skipped.
            LocalDbBackupHelper.addClinic(clinic)
        }

        /**
         * Returns the DAO's Single without subscribing or choosing threads, so the caller must do
         * both and handle errors. A null result means the database or its DAO was unavailable, not
         * that no clinic matched documentId.
         */
        @SuppressLint("CheckResult")
        fun getClinic(documentId: String): Single<Clinic>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getClinic(documentId)
        }


        /**
         * Nothing here subscribes, so the caller receives the delete through the returned Single,
         * and the Int it emits comes straight from the DAO. LocalDbBackupHelper is not called, so
         * any backup clinic data is untouched.
         */
        @SuppressLint("CheckResult")
        fun deleteClinic(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.deleteClinic()
        }



        // patient
        @SuppressLint("CheckResult")
        fun insertAllPatients(patientList: List<Patient>?) {
            // Bulk insert of the given list. With a live database and DAO, a null list throws
            // NullPointerException at patientList!!. With no database the argument is never
            // evaluated and nothing happens. No LocalDbBackupHelper call follows, so unlike
            // addPatient these rows do not reach the backup.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.addPatients(patientList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        // Logged under ADD_PATIENT, the same tag addPatient uses, so bulk and
                        // single insert failures share one tag and differ only in the message
                        // text.
                        AppLogging.appendLog("Inset patient local err - ${it.localizedMessage}", class_name, ADD_PATIENT, line)
                    })
        }

        /**
         * The same fire-and-forget insert as addClinic. patient!! is inside the argument list of a
         * ?. call, so a null patient throws only when the database and DAO exist. In that case the
         * exception escapes before subscribe, and LocalDbBackupHelper.addPatient is never reached.
         */
        @SuppressLint("CheckResult")
        fun addPatient(patient: Patient?) {
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.addPatient(patient!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()

                        // Because of observeOn, this handler runs later on the main thread, after
                        // addPatient has already returned to its caller.
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Add patient local err - ${it.localizedMessage}", class_name, ADD_PATIENT, line)
                    })

            // Receives the same Patient reference. It can be null when the database is missing,
            // because the !! above is then never evaluated.
            LocalDbBackupHelper.addPatient(patient)
        }

        /**
         * Sends the whole Patient to the DAO's single-argument updatePatient, and then passes the
         * same object to the backup. With a live database, a null patient throws before either
         * write starts.
         */
        fun updatePatient(patient: Patient?) {
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.updatePatient(patient!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Patient local err - ${it.localizedMessage}", class_name, UPDATE_PATIENT, line)
                    })
            // Made without waiting, as in addPatient. If the local update fails, only the log
            // records it, and the backup call has still been made.
            LocalDbBackupHelper.updatePatient(patient)
        }


        /**
         * Field-by-field overload. Every argument is forwarded by position, first to the DAO and
         * then to the backup, in the same order, so adding or reordering a parameter means
         * changing the signature and both calls together. isCreated and isSynced are stored
         * exactly as given; this function never sets them itself.
         */
        fun updatePatient(document_id: String, patient_name: String, care_of: String, patient_mobile_number: String, age: String, disease: String, refer_by: String, refer_to_doctor: String,
                          gender: String, severity: String, search_text: String, isCreated: Boolean, isSynced : Boolean) {

            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.updatePatient(document_id, patient_name, care_of, patient_mobile_number, age, disease, refer_by, refer_to_doctor,
                gender, severity, search_text, isCreated, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Patient local err - ${it.localizedMessage}", class_name, UPDATE_PATIENT, line)
                    })

            // The backup receives exactly the arguments passed to the DAO, even if the local
            // update failed or was skipped because the database is null.
            LocalDbBackupHelper.updatePatient(document_id, patient_name, care_of, patient_mobile_number, age, disease, refer_by, refer_to_doctor,
                gender, severity, search_text, isCreated, isSynced)
        }

        /**
         * Reads the DAO's allPatients property instead of calling a function. As with every reader
         * here, the result is null only when the database or DAO is missing.
         */
        @SuppressLint("CheckResult")
        fun getAllPatients(): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.allPatients
        }

        /**
         * Emits a List rather than a single Patient. How many rows it holds, and which rows, is
         * decided by the DAO query.
         */
        @SuppressLint("CheckResult")
        fun getLastPatient(): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getLastPatient()
        }

        /**
         * offset is forwarded unchanged, with no check for negative values here. How it maps to
         * rows and how many rows come back is decided by the DAO.
         */
        @SuppressLint("CheckResult")
        fun getAllPatients(offset: Int): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAllPatients(offset)
        }

        /**
         * isSynced and timestamp are forwarded unchanged. Which patients count as unsynced is
         * decided entirely by the DAO query.
         */
        @SuppressLint("CheckResult")
        fun getAllUnsyncedPatients(isSynced: Boolean, timestamp: Long): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAllUnSyncedPatients(isSynced, timestamp)
        }

        /**
         * Takes the same two arguments as getAllUnsyncedPatients and emits the Long from the DAO's
         * count query.
         */
        @SuppressLint("CheckResult")
        fun getAllUnsyncedPatientsCount(isSynced: Boolean, timestamp: Long): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAllUnSyncedPatientsCount(isSynced, timestamp)
        }

        /**
         * Emits the DAO's total patient count as a Long. A null return means no database, not a
         * count of zero.
         */
        @SuppressLint("CheckResult")
        fun getAlPatientsCount(): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAllPatientsCount()
        }

        /**
         * searchString and offset are passed as given, with no trimming or case change here,
         * unlike the id lookup below.
         */
        @SuppressLint("CheckResult")
        fun searchPatients(searchString: String, offset: Int): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.searchPatients(searchString, offset)
        }

        /**
         * name reaches getPatientsByName unchanged. Whether it matches exactly or partly is set by
         * the DAO.
         */
        @SuppressLint("CheckResult")
        fun searchPatientsUsingName(name: String): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getPatientsByName(name)
        }

        /**
         * phone reaches the DAO unchanged. Spaces, dashes or country prefixes are not removed
         * here, so their form must match what is stored for the DAO to find the row.
         */
        @SuppressLint("CheckResult")
        fun searchPatientsUsingPhoneNumber(phone: String): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getPatientsByPhoneNumber(phone)
        }

        /**
         * The only patient lookup here that changes its input before querying. The result is a
         * list, so it can hold any number of patients.
         */
        @SuppressLint("CheckResult")
        fun searchPatientsUsingId(id: String): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Only the upper-cased id reaches the DAO, so "p12a" is looked up as "P12A". The
            // upper-casing uses the device's default locale.
            return database?.getClinicDao()?.getPatientsById(id.uppercase(java.util.Locale.getDefault()))
        }


        /**
         * The document id is passed as is, without the upper-casing that searchPatientsUsingId
         * applies. The result is still a list, not a single Patient.
         */
        @SuppressLint("CheckResult")
        fun getPatientsUsingDocumentId(id: String): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getPatientsByDocumentId(id)
        }

        /**
         * Both values go to one DAO query. How name and phone are combined in the match is set
         * there.
         */
        @SuppressLint("CheckResult")
        fun getPatientWithNameAndNumber(name: String, phone: String): Single<List<Patient>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getPatientByNameAndNumber(name, phone)
        }

        /**
         * Returns the DAO's Single unsubscribed, so the caller must subscribe for the result. No
         * backup call is made, and the emitted Int comes from the DAO.
         */
        @SuppressLint("CheckResult")
        fun deleteAllPatients(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.deleteAllPatients()
        }


        // Appointment
        @SuppressLint("CheckResult")
        fun getAllAppointmentsOrderByPatientId(): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // A property read on the DAO. The ordering by patient id is defined by that query, not
            // applied here.
            return database?.getClinicDao()?.allAppointmentsOrderByPatientId
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedAppointments(isSynced: Boolean, timestamp: Long): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Appointment version of the unsynced reader. isSynced and timestamp are forwarded
            // unchanged, and the DAO decides what counts as unsynced.
            return database?.getClinicDao()?.getAllUnSyncedAppointments(isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedAppointmentsCount(isSynced: Boolean, timestamp: Long): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Takes the same two arguments as getAllUnsyncedAppointments and emits the DAO's count
            // as a Long.
            return database?.getClinicDao()?.getAllUnSyncedAppointmentsCount(isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllAppointmentsCount(): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Total appointment count from the DAO. A null return means no database, not zero.
            return database?.getClinicDao()?.getAllAppointmentsCount()
        }

        @SuppressLint("CheckResult")
        fun getAppointmentsForDate(start: Date, end: Date): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Both bounds reach the DAO as Date objects. Whether end is included in the range is
            // decided by the DAO query.
            return database?.getClinicDao()?.getAppointmentsForDate(start, end)
        }

        @SuppressLint("CheckResult")
        fun getAppointmentsForPatientId(patiendId: String): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // The patient id is forwarded unchanged. All matching appointments come back as one
            // list.
            return database?.getClinicDao()?.getAppointmentsForPatientId(patiendId)
        }

        @SuppressLint("CheckResult")
        fun getLastAppointmentsForPatientId(patiendId: String): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returns a list. How many recent appointments it holds is set by the DAO query, and
            // nothing here trims it.
            return database?.getClinicDao()?.getLastAppointmentsForPatientId(patiendId)
        }

        @SuppressLint("CheckResult")
        fun getAppointmentByDocumentId(id: String): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returns a list even though a document id is given, so callers read the first element
            // when one exists.
            return database?.getClinicDao()?.getAppointmentByDocumentId(id)
        }

        // Update appointment status
        fun updateAppointmentStatus(id: String, status: String, raisedDate : Date, updatedAt: Date?, isSynced: Boolean) {
            // updatedAt is nullable in the signature but is asserted with !! for the DAO call.
            // With a live database, a null updatedAt therefore throws before subscribe and before
            // the backup call. When the backup call is reached, it gets updatedAt exactly as
            // passed. raisedDate is non-null by type.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.updateAppointmentStatus(id, status, raisedDate, updatedAt!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        val line = Throwable().stackTrace[0].lineNumber
                        // Logged under UPDATE_APPOINTMENT, like every appointment update and
                        // completion helper below, so those failures are told apart only by the
                        // message text.
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)
                        it.printStackTrace()
                    })
            // Made straight after subscribe, without waiting for the local update to finish.
            LocalDbBackupHelper.updateAppointmentStatus(id, status, raisedDate, updatedAt, isSynced)
        }

        // Update complete appointment status
        fun completeAppointmentForAll(id: String, status: String?, days: String?, fee: String?, completionDate : Date?, updatedAt: Date?, medicineCost : String?, modeofpayment : String?, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Every nullable argument from status to modeofpayment is asserted before the DAO
            // call. With a live database, a single null throws NullPointerException and neither
            // the local nor the backup write happens. For example, status = "done", days = "3",
            // fee = null stops at fee!!. With no database the assertions are never evaluated, and
            // the backup receives the nulls.
            database?.getClinicDao()?.completeAppointmentForAll(id, status!!, days!!, fee!!, completionDate!!, updatedAt!!, medicineCost!!, modeofpayment!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })
            // Gets the original nullable values, not the asserted ones. Its order matches the
            // parameter list: completionDate, then updatedAt, then medicineCost and modeofpayment.
            LocalDbBackupHelper.completeAppointmentForAll(id, status, days, fee, completionDate, updatedAt, medicineCost, modeofpayment, isSynced)

        }
        /**
         * The same flow as completeAppointmentForAll, but every parameter type is non-null, so
         * Kotlin callers cannot pass null and no !! is needed. Failures still only reach the log
         * and the stack trace.
         */
        fun completeAppointmentForDoctor(id: String, status: String, days: String, fee: String, completionDate : Date, updatedAt: Date, medicineCost : String, modeofpayment: String, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.completeAppointmentForDoctor(id, status, days, fee, completionDate, updatedAt, medicineCost, modeofpayment, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)
                    })
            LocalDbBackupHelper.completeAppointmentForDoctor(id, status, days, fee, completionDate, updatedAt, medicineCost, modeofpayment, isSynced)

        }

        /**
         * Cashier variant with no days, fee or medicineCost. Arguments go by position to both the
         * DAO and the backup. completionDate and updatedAt are both Date, so swapping them at a
         * call site compiles and stores the wrong values.
         */
        fun completeAppointmentForCashier(id: String, cashierStatus: String?, completionDate: Date?, modeofpayment: String?, updatedAt: Date?, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // With a live database, any null among cashierStatus, completionDate, modeofpayment or
            // updatedAt throws here, before subscribe, and the backup call below is skipped.
            database?.getClinicDao()?.completeAppointmentForCashier(id, cashierStatus!!, completionDate!!, modeofpayment!!, updatedAt!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })
            LocalDbBackupHelper.completeAppointmentForCashier(id, cashierStatus, completionDate, modeofpayment, updatedAt, isSynced)

        }


        @SuppressLint("CheckResult")
        fun completeAppointmentForChemist(id: String, chemistStatus: String?, completionDate : Date?, medicineCost: String?, modeofpaymentChemist : String?, updatedAt: Date?, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // All five nullable values are asserted. A null medicineCost with a live database
            // stops the call here, and neither store is written.
            database?.getClinicDao()?.completeAppointmentForChemist(id, chemistStatus!!, completionDate!!, medicineCost!!, modeofpaymentChemist!!, updatedAt!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })
            LocalDbBackupHelper.completeAppointmentForChemist(id, chemistStatus, completionDate, medicineCost, modeofpaymentChemist, updatedAt, isSynced)

        }


        @SuppressLint("CheckResult")
        fun completeAppointmentForDoctorChemist(id: String, status: String?, days: String?, fee: String?, completionDate : Date?, medicineCost: String?, modeofpaymentChemist: String?, updatedAt: Date?, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Seven nullable arguments are asserted in parameter order. The first null among them,
            // given a live database, throws and skips both writes.
            database?.getClinicDao()?.completeAppointmentForDoctorChemist(id, status!!, days!!, fee!!, completionDate!!, medicineCost!!, modeofpaymentChemist!!, updatedAt!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })
            LocalDbBackupHelper.completeAppointmentForDoctorChemist(id, status, days, fee, completionDate, medicineCost, modeofpaymentChemist, updatedAt, isSynced)

        }


        @SuppressLint("CheckResult")
        fun completeAppointmentForDoctorCashier(id: String, status: String?, days: String?, fee: String?, completionDate : Date?, medicineCost: String?, modeofpayment: String?, updatedAt: Date?, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // As in the other combined variants, every nullable argument must be non-null when the
            // database exists, or the call throws before subscribe.
            database?.getClinicDao()?.completeAppointmentForDoctorCashier(id, status!!, days!!, fee!!, completionDate!!, medicineCost!!, modeofpayment!!, updatedAt!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })
            LocalDbBackupHelper.completeAppointmentForDoctorCashier(id, status, days, fee, completionDate, medicineCost, modeofpayment, updatedAt, isSynced)

        }

        @SuppressLint("CheckResult")
        fun completeAppointmentForCashierChemist(id: String, cashierStatus: String?, chemistStatus: String?, cashierCompletionDate : Date?, chemistCompletionDate: Date?,
                                                 medicineCost: String?, modeofpayment: String?, updatedAt: Date?, isSynced: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Calls the DAO's completeAppointmentForChashierChemist with the same argument order.
            // All eight nullable values are asserted.
            database?.getClinicDao()?.completeAppointmentForChashierChemist(id, cashierStatus!!, chemistStatus!!, cashierCompletionDate!!, chemistCompletionDate!!, medicineCost!!, modeofpayment!!, updatedAt!!, isSynced)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })
            // Gets the unasserted arguments in the same order as the DAO call.
            LocalDbBackupHelper.completeAppointmentForCashierChemist(id, cashierStatus, chemistStatus, cashierCompletionDate, chemistCompletionDate, medicineCost, modeofpayment, updatedAt, isSynced)

        }


        @SuppressLint("CheckResult")
        fun getAppointmentsForPatientWithDateAndStatus(status: String, patientId: String, start: Date, end: Date): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAppointmentsForPatientWithDateAndStatus(status, patientId, start, end)
        }

        @SuppressLint("CheckResult")
        fun checkAppointmentsForPatientWithDateAndStatusExits(status: String, patientId: String, start: Date, end: Date): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.checkAppointmentsForPatientWithDateAndStatusExits(status, patientId, start, end)
        }

        @SuppressLint("CheckResult")
        fun checkAppointmentsTokenForDateExits(start: Date, end: Date, token: String): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.checkAppointmentsTokenForDateExits(start, end, token)
        }

        @SuppressLint("CheckResult")
        fun getCompletedAppointmentsForPatient(status: String, patientId: String): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getCompletedAppointmentsForPatient(status, patientId)
        }

        @SuppressLint("CheckResult")
        fun getAppointmentsWithDateAndStatus(status: String, start: Date, end: Date): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAppointmentsWithDateAndStatus(status, start, end)
        }

        @SuppressLint("CheckResult")
        fun getAppointmentsWithDateAndCompletedStatusForUsers(docStatus: String, chemistStatus: String, cashierStatus: String, start: Date, end: Date): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAppointmentsWithDateAndCompletedStatusForUsers(docStatus, chemistStatus, cashierStatus, start, end)
        }


        @SuppressLint("CheckResult")
        fun getAllAppointmentsWithDateOrderByRaisedDate(start: Date, end: Date): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAllAppointmentsWithDateOrderByRaisedDate(start, end)
        }

        @SuppressLint("CheckResult")
        fun getThreeCompletedAppointmentsForPatient(status: String, patientId: String): Single<List<Appointment>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getThreeCompletedAppointmentsForPatient(status, patientId)
        }

        @SuppressLint("CheckResult")
        fun addAppointment(appointment: Appointment?) {
            // With a live database, a null appointment throws at appointment!! before subscribe,
            // and the backup call is skipped.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.addAppointment(appointment!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                {
                    it.printStackTrace()
                    val line = Throwable().stackTrace[0].lineNumber
                    AppLogging.appendLog("Add Appointment local err - ${it.localizedMessage}", class_name, ADD_APPOINTMENT, line)

                })

            // Receives the same object right after subscribe, whether or not the local insert
            // later succeeds.
            LocalDbBackupHelper.addAppointment(appointment)
        }

        @SuppressLint("CheckResult")
        fun addAppointmentRequest(appointment: AppointmentRequests?) {
            // Writes an AppointmentRequests object through its own DAO method. Failures are logged
            // under ADD_APPOINTMENT, the same tag as addAppointment.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.addAppointmentRequest(appointment!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Add Appointment Request local err - ${it.localizedMessage}", class_name, ADD_APPOINTMENT, line)

                    })

            // Made straight after subscribe, without waiting for the local insert.
            LocalDbBackupHelper.addAppointmentRequest(appointment)
        }

        @SuppressLint("CheckResult")
        fun updateAppointment(appointment: Appointment) {
            // Takes a non-null Appointment, so this path has no !!. The DAO update is
            // fire-and-forget, and a failure only reaches the log.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.updateAppointment(appointment)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()

                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Appointment local err - ${it.localizedMessage}", class_name, UPDATE_APPOINTMENT, line)

                    })

            // Called with the same object whatever the outcome of the local update.
            LocalDbBackupHelper.updateAppointment(appointment)
        }


        @SuppressLint("CheckResult")
        fun insertAllAppointments(appointmentList: List<Appointment>?) {
            // Bulk insert with no backup call, unlike addAppointment. With a live database, a null
            // list throws at appointmentList!!.
            val database = (MainApplication.getContext() as MainApplication).database
            database?.getClinicDao()?.addAppointments(appointmentList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Insert all Appointment local err - ${it.localizedMessage}", class_name, ADD_APPOINTMENT, line)

                    })

        }

        @SuppressLint("CheckResult")
        fun deleteAllAppointments(): Single<Int>? {
            // Returned unsubscribed, so the caller must subscribe. The backup is not touched.
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.deleteAllAppointments()
        }


        // Patient prescription
        @SuppressLint("CheckResult")
        fun insertAllPrescriptions(patientPrescriptionList: List<PatientPrescription>?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Bulk prescription insert with no backup call. With a live database, a null list
            // throws at the !!.
            database?.getClinicDao()?.addPrescriptions(patientPrescriptionList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Insert all PRESCRIPTION local err - ${it.localizedMessage}", class_name, ADD_PRESCRIPTION, line)

                    })

        }

        @SuppressLint("CheckResult")
        fun addPrescription(patientPrescription: PatientPrescription?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Also reached from updatePrescription(PatientPrescription). A null prescription with
            // a live database throws here, and the backup call below is skipped.
            database?.getClinicDao()?.addPrescription(patientPrescription!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Add PRESCRIPTION local err - ${it.localizedMessage}", class_name, ADD_PRESCRIPTION, line)

                    })

            // Made right after subscribe, without waiting for the local insert.
            LocalDbBackupHelper.addPrescription(patientPrescription)
        }

        @SuppressLint("CheckResult")
        fun updatePrescription(patientPrescriptionID: String, isDelete: Boolean) {

            val database = (MainApplication.getContext() as MainApplication).database
            // Sends only the id and the isDelete flag. The flag is stored as given, and the backup
            // receives the same two values.
            database?.getClinicDao()?.updatePrescription(patientPrescriptionID, isDelete)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update PRESCRIPTION local err - ${it.localizedMessage}", class_name, UPDATE_PRESCRIPTION, line)

                    })

            // Made whether the local update succeeds or fails.
            LocalDbBackupHelper.updatePrescription(patientPrescriptionID, isDelete)
        }

        // Rewrites the whole stored row (and its backup) through the REPLACE insert.
        fun updatePrescription(patientPrescription: PatientPrescription) {
            // Because this delegates, failures of this update are logged with the "Add
            // PRESCRIPTION" message under ADD_PRESCRIPTION, not UPDATE_PRESCRIPTION.
            addPrescription(patientPrescription)
        }

        @SuppressLint("CheckResult")
        fun updatePrescriptionLink(patientPrescription: PatientPrescription?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Only documentId and fileUrl reach the local DAO. With a live database, a null
            // prescription throws at the first !!, before the backup call.
            database?.getClinicDao()?.updatePrescriptionLink(patientPrescription!!.documentId, patientPrescription!!.fileUrl)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update PRESCRIPTION link local err - ${it.localizedMessage}", class_name, UPDATE_PRESCRIPTION, line)

                    })

            // Receives the whole PatientPrescription object, not just the two fields written
            // locally.
            LocalDbBackupHelper.updatePrescriptionLink(patientPrescription)
        }


        @SuppressLint("CheckResult")
        fun deletePrescriptionForId(id: String) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Local delete only. No LocalDbBackupHelper call follows, so the backup still holds
            // this prescription.
            database?.getClinicDao()?.deletePrescriptionForId(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Delete PRESCRIPTION local err - ${it.localizedMessage}", class_name, DELETE_PRESCRIPTION, line)

                    })
        }

        @SuppressLint("CheckResult")
        fun getPrescriptionsForPatientOrderedByTimeStamp(id: String): Single<List<PatientPrescription>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // The patient id is forwarded unchanged. The DAO query sorts by timestamp.
            return database?.getClinicDao()?.getPrescriptionsForPatientOrderedByTimeStamp(id)
        }

        @SuppressLint("CheckResult")
        fun getLastPrescriptionsForPatient(id: String): Single<List<PatientPrescription>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returns a list. How many prescriptions count as last is set by the DAO query.
            return database?.getClinicDao()?.getLastPrescriptionsForPatient(id)
        }

        @SuppressLint("CheckResult")
        fun getLast5PrescriptionsForPatientOrderedByTimeStamp(id: String): Single<List<PatientPrescription>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Nothing here limits the list. Any cap and the ordering come from the DAO query.
            return database?.getClinicDao()?.getLast5PrescriptionsForPatientOrderedByTimeStamp(id)
        }

        @SuppressLint("CheckResult")
        fun getPrescriptionsForPatientOrderedByTimeStampDesc(id: String): Single<List<PatientPrescription>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // The descending counterpart of getPrescriptionsForPatientOrderedByTimeStamp, with the
            // same single argument.
            return database?.getClinicDao()?.getPrescriptionsForPatientOrderedByTimeStampDesc(id)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedPrescriptionss(patientId: String, isSynced: Boolean, timestamp: Long): Single<List<PatientPrescription>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Patient-scoped variant that takes patientId first, then isSynced and timestamp, all
            // forwarded unchanged.
            return database?.getClinicDao()?.getAllUnSyncedPrescriptionsForPatient(patientId, isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedPrescriptions(isSynced: Boolean, timestamp: Long): Single<List<PatientPrescription>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Unsynced prescriptions for every patient. isSynced and timestamp are forwarded
            // unchanged.
            return database?.getClinicDao()?.getAllUnSyncedPrescriptions(isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedPrescriptionsCount(isSynced: Boolean, timestamp: Long): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Takes the same two arguments as getAllUnsyncedPrescriptions and emits the DAO's
            // count.
            return database?.getClinicDao()?.getAllUnSyncedPrescriptionsCount(isSynced, timestamp)
        }


        @SuppressLint("CheckResult")
        fun getAllPrescriptionsCount(): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Total prescription count. A null return means no database, not zero.
            return database?.getClinicDao()?.getAllPrescriptionsCount()
        }

        @SuppressLint("CheckResult")
        fun getNewPrescriptionsCount(lastVisited: Long): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // lastVisited is forwarded unchanged as a Long. The comparison it drives is in the DAO
            // query.
            return database?.getClinicDao()?.getNewPrescriptionsCount(lastVisited)
        }

        @SuppressLint("CheckResult")
        fun deleteAllPrescriptions(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returned unsubscribed, and no backup call is made.
            return database?.getClinicDao()?.deleteAllPrescriptions()
        }

        // Patient report
        @SuppressLint("CheckResult")
        fun insertAllReports(patientReportList: List<PatientReport>?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Bulk report insert with no backup call. With a live database, a null list throws at
            // patientReportList!!.
            database?.getClinicDao()?.addReports(patientReportList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Insert all Report local err - ${it.localizedMessage}", class_name, ADD_REPORT, line)

                    })

        }

        /**
         * onSaved runs on the main thread after the local insert finishes, whether it succeeded or
         * failed, so callers waiting on it carry on in both cases. If the database or DAO is null,
         * nothing is subscribed and onSaved is never called.
         */
        @SuppressLint("CheckResult")
        fun addReport(patientReport: PatientReport?, onSaved: () -> Unit = {}) {
            val database = (MainApplication.getContext() as MainApplication).database
            // With a live database, a null report throws here before subscribe. Then onSaved never
            // runs and the backup call is skipped.
            database?.getClinicDao()?.addReport(patientReport!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ onSaved() },
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Add Report local err - ${it.localizedMessage}", class_name, ADD_REPORT, line)
                        // Called after logging, so a failed local insert still releases the caller
                        // in the same way as a success.
                        onSaved()
                    })

            // Made straight after subscribe, usually before onSaved fires, because the local
            // insert is still pending on the io scheduler.
            LocalDbBackupHelper.addReport(patientReport)
        }

        @SuppressLint("CheckResult")
        fun updateReport(reportID: String, isDelete: Boolean) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Sends only reportID and the isDelete flag. Failures are logged under ADD_REPORT,
            // even though this is an update.
            database?.getClinicDao()?.updateReport(reportID, isDelete)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Update Report local err - ${it.localizedMessage}", class_name, ADD_REPORT, line)

                    })
            // The backup receives the same id and flag whatever the outcome of the local update.
            LocalDbBackupHelper.updateReport(reportID, isDelete)
        }


        @SuppressLint("CheckResult")
        fun deleteReportForId(id: String) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Local delete only, with no backup call, and errors are logged under ADD_REPORT.
            database?.getClinicDao()?.deleteReportForId(id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Delete Report local err - ${it.localizedMessage}", class_name, ADD_REPORT, line)

                    })
        }


        @SuppressLint("CheckResult")
        fun getReportsForPatientOrderedByTimeStamp(id: String): Single<List<PatientReport>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // The patient id is forwarded unchanged. The DAO query sorts by timestamp.
            return database?.getClinicDao()?.getReportsForPatientOrderedByTimeStamp(id)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedReports(isSynced: Boolean, timestamp: Long): Single<List<PatientReport>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Unsynced reports for every patient. isSynced and timestamp are forwarded unchanged.
            return database?.getClinicDao()?.getAllUnSyncedReports(isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedReportsForPatient(patientId: String, isSynced: Boolean, timestamp: Long): Single<List<PatientReport>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Patient-scoped variant with patientId first. All three values are forwarded
            // unchanged.
            return database?.getClinicDao()?.getAllUnSyncedReportsForPatient(patientId, isSynced, timestamp)
        }


        @SuppressLint("CheckResult")
        fun getAllUnsyncedReportsCount(isSynced: Boolean, timestamp: Long): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Takes the same two arguments as getAllUnsyncedReports and emits the DAO's count.
            return database?.getClinicDao()?.getAllUnSyncedReportsCount(isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllReportsCount(): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Total report count as a Long. A null return means no database.
            return database?.getClinicDao()?.getAllReportsCount()
        }

        @SuppressLint("CheckResult")
        fun getNewReportsCount(lastVisited: Long): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // lastVisited is forwarded unchanged. The comparison is defined by the DAO query.
            return database?.getClinicDao()?.getNewReportsCount(lastVisited)
        }

        @SuppressLint("CheckResult")
        fun deleteAllReports(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returned unsubscribed, and no backup call is made.
            return database?.getClinicDao()?.deleteAllReports()
        }

        @SuppressLint("CheckResult")
        fun insertAllTokenNumbers(tokenList: List<TokenNumber>?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Bulk token insert with no backup call. The null assigned_tokens replacement that
            // addToken performs is not applied to these items.
            database?.getClinicDao()?.addTokenNumbers(tokenList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Insert all Token local err - ${it.localizedMessage}", class_name, ADD_TOKEN, line)

                    })

        }

        /**
         * The single path for token writes: updateToken and updateTokenData both end here.
         * Updating a token therefore goes through addTokenNumber and the backup's addToken too.
         */
        @SuppressLint("CheckResult")
        fun addToken(token: TokenNumber?) {
            // A null assigned_tokens is replaced by an empty list on the caller's own object
            // before the insert. Both the local row and the backup call therefore see an empty
            // list rather than null. A null token skips this step and then fails the !! below.
            if (token?.assigned_tokens == null && token != null) token.assigned_tokens = ArrayList()
            val database = (MainApplication.getContext() as MainApplication).database
            // A null token reaches this !! and throws when the database exists. In that case the
            // backup call is skipped.
            database?.getClinicDao()?.addTokenNumber(token!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                        val line = Throwable().stackTrace[0].lineNumber
                        AppLogging.appendLog("Add Token local err - ${it.localizedMessage}", class_name, ADD_TOKEN, line)

                    })

            // Gets the same token object, already carrying a non-null assigned_tokens whenever
            // token itself is non-null.
            LocalDbBackupHelper.addToken(token)
        }

        /**
         * Only forwards to updateTokenData, which forwards to addToken. The three entry points
         * behave the same.
         */
        fun updateToken(token: TokenNumber) {
            updateTokenData(token)
        }

        /**
         * Delegates to addToken, so failures are logged with the "Add Token" message under
         * ADD_TOKEN.
         */
        fun updateTokenData(token: TokenNumber) {
            addToken(token)
        }

        @SuppressLint("CheckResult")
        fun getTokenByDate(date: String): Single<List<TokenNumber>>? {
            // date is a String here, not a Date range as in the appointment readers, and it
            // reaches the DAO unchanged.
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getTokenNumberForDate(date)
        }

        @SuppressLint("CheckResult")
        fun getAllUnsyncedTokens(isSynced: Boolean, timestamp: Long): Single<List<TokenNumber>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Unsynced tokens. isSynced and timestamp are forwarded unchanged.
            return database?.getClinicDao()?.getAllUnSyncedTokens(isSynced, timestamp)
        }


        @SuppressLint("CheckResult")
        fun getAllUnsyncedTokensCount(isSynced: Boolean, timestamp: Long): Single<Long>? {
            // Takes the same two arguments as getAllUnsyncedTokens and emits the DAO's count.
            val database = (MainApplication.getContext() as MainApplication).database
            return database?.getClinicDao()?.getAllUnSyncedTokensCount(isSynced, timestamp)
        }

        @SuppressLint("CheckResult")
        fun getAllTokensCount(): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Total token count. A null return means no database.
            return database?.getClinicDao()?.getAllTokensCount()
        }

        @SuppressLint("CheckResult")
        fun deleteAllTokens(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returned unsubscribed, and no backup call is made.
            return database?.getClinicDao()?.deleteAllTokens()
        }

        // Users
        @SuppressLint("CheckResult")
        fun insertAllUsers(userList: List<User>?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Unlike the other bulk inserts in this file, this one is mirrored to the backup.
            // Failures are only printed, not passed to AppLogging.
            database?.getClinicDao()?.addUsers(userList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                    })
                // Called with the same list right after subscribe. When the database is null, the
                // list may be null here, because userList!! is then never evaluated.
                LocalDbBackupHelper.insertAllUsers(userList)

        }

        @SuppressLint("CheckResult")
        fun addUser(user: User) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Takes a non-null User, so there is no !! here. A failure is only printed.
            database?.getClinicDao()?.addUser(user)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()

                    })
            // Made whether the local insert succeeds or fails.
            LocalDbBackupHelper.addUser(user)
        }

        @SuppressLint("CheckResult")
        fun getAllUsers(): Single<List<User>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // A property read on the DAO. The caller subscribes and picks threads.
            return database?.getClinicDao()?.allUsers
        }

        @SuppressLint("CheckResult")
        fun getAllUsersCount(): Single<Long>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Total user count as a Long. A null return means no database.
            return database?.getClinicDao()?.getAllUsersCount()
        }

        @SuppressLint("CheckResult")
        fun getUserById(userId: String): Single<User>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Emits a single User rather than a list. What happens when no user has userId is up
            // to the DAO's Single.
            return database?.getClinicDao()?.getUserById(userId)
        }

        @SuppressLint("CheckResult")
        fun deleteAllUsers(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returned unsubscribed, and the backup copy of users is not touched.
            return database?.getClinicDao()?.deleteAllUsers()
        }

        // Super admin settings
        @SuppressLint("CheckResult")
        fun insertAllSuperAdminSettings(settingList: List<SuperAdminSetting>?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // Bulk insert with no backup call and no AppLogging entry. Failures are only printed.
            database?.getClinicDao()?.addSuperAdminSettingList(settingList!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                    })
        }

        @SuppressLint("CheckResult")
        fun addSuperAdminSetting(superAdminSetting: SuperAdminSetting?) {
            val database = (MainApplication.getContext() as MainApplication).database
            // With a live database, a null setting throws at the !!, and the backup call is
            // skipped.
            database?.getClinicDao()?.addSuperAdminSetting(superAdminSetting!!)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({},
                    {
                        it.printStackTrace()
                    })
            // Made right after subscribe, without waiting for the local insert.
            LocalDbBackupHelper.addSuperAdminSetting(superAdminSetting)
        }

        @SuppressLint("CheckResult")
        fun getSuperAdminSettings(): Single<List<SuperAdminSetting>>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // A property read on the DAO. It emits every stored setting as one list.
            return database?.getClinicDao()?.superAdminSettings
        }

        @SuppressLint("CheckResult")
        fun deleteSuperAdminSettings(): Single<Int>? {
            val database = (MainApplication.getContext() as MainApplication).database
            // Returned unsubscribed, and no backup call is made.
            return database?.getClinicDao()?.deleteSuperAdminSettings()
        }
    }
}
