/*
 * Wraps a backup database's DAO in static helpers for clinics, patients, appointments,
 * prescriptions, reports, token numbers, users and super-admin settings. Each helper that touches
 * the database fetches it from the application object and then takes its clinic DAO through safe
 * calls. When either is null, a helper does nothing or returns null. Add, insert, update and
 * complete helpers are fire-and-forget: they subscribe at once on the io scheduler, observe on the
 * main thread, ignore the result and only print errors, so callers learn neither completion nor
 * failure. Reads, counts and bulk deletes instead hand back the DAO's Single unsubscribed, leaving
 * threading and subscription to the caller, and no state is kept between calls.
 */
package com.lorsalor.patient.localdatabase

import com.lorsalor.patient.app.MainApplication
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
 * Has no instance members; everything lives in the companion object, so callers write
 * LocalDbBackupHelper.addPatient(p) and never need an instance.
 */
class LocalDbBackupHelper {


    /**
     * Every function repeats the cast to MainApplication and the database and DAO lookup instead
     * of caching them, so each call sees whatever getBackupDatabase returns at that moment. The
     * cast is unconditional, so a context of any other type throws ClassCastException.
     */
    companion object{

        /**
         * Unlike the other writes, this calls clearAllTables directly with no scheduler, so it
         * runs on the caller's thread and returns only when that call does. A null database makes
         * it a no-op.
         */
        fun clearAllDB(){
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.clearAllTables()
        }

        /**
         * Template for every write below: subscribeOn(io) runs the DAO call off the main thread,
         * and observeOn(main) moves the empty success callback back to it. The Disposable from
         * subscribe is dropped, so the write can't be cancelled or awaited. Two writes issued back
         * to back may run on separate io threads, so this class gives no ordering between them.
         */
        fun addClinic(clinic: Clinic){
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addClinic(clinic)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                // Errors are only printed; the caller is never told that the clinic wasn't stored.
                it.printStackTrace()
            })
        }

        /**
         * Returns the DAO's Single unsubscribed, with no scheduler set, so the caller decides
         * where the query runs. A null result means the database or DAO was unavailable, not that
         * the clinic is missing.
         */
        fun getClinic(documentId:String): Single<Clinic>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getClinic(documentId)
        }

        /**
         * Takes no key, so the DAO call alone decides which clinic rows go. The affected-row count
         * arrives only once the caller subscribes.
         */
        fun deleteClinic(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteClinic()
        }


        /**
         * A null list fails the !! once the DAO is reached. The same holds for every insertAll method
         * here, and none of them checks for an empty list.
         */
        fun insertAllPatients(patientList: List<Patient>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addPatients(
                patientList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                // As with every write here, a failure ends in this printout, and the patients may
                // be absent from the backup without any signal to the caller.
                it.printStackTrace()
            })
        }

        /**
         * The !! is evaluated only after the safe-call chain reaches the DAO. A null patient is
         * therefore silently ignored when the database is missing, but throws NullPointerException
         * when it is present.
         */
        fun addPatient(patient: Patient?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addPatient(
                patient!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Unlike the field-wise overload, this hands the whole Patient to the DAO, and a null
         * patient fails the !! there.
         */
        fun updatePatient(patient: Patient?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.updatePatient(
                patient!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Field-wise overload: eleven Strings and two Booleans reach the DAO in this declared
         * order. Because neighbouring parameters share a type, swapping two here or in the DAO
         * still compiles and writes values into the wrong columns. All parameters are non-null, so
         * no !! is needed.
         */
        fun updatePatient(
            document_id: String,
            patient_name: String,
            care_of: String,
            patient_mobile_number: String,
            age: String,
            disease: String,
            refer_by: String,
            refer_to_doctor: String,
            gender: String,
            severity: String,
            search_text: String,
            isCreated: Boolean,
            isSynced: Boolean
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.updatePatient(
                document_id,
                patient_name,
                care_of,
                patient_mobile_number,
                age,
                disease,
                refer_by,
                refer_to_doctor,
                gender,
                severity,
                search_text,
                isCreated,
                isSynced
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Reads the allPatients property with no offset, unlike the overload below, so the whole
         * result arrives in one list.
         */
        fun getAllPatients(): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.allPatients
        }

        /**
         * The offset goes to the DAO unchanged; how many rows one call returns is fixed by the
         * DAO's query, not here.
         */
        fun getAllPatients(offset: Int): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllPatients(offset)
        }

        /**
         * isSynced and timestamp pass through untouched, and the DAO decides how they filter. The
         * Count variant below takes the same pair, so calling both with identical arguments keeps
         * the count in step with this list.
         */
        fun getAllUnsyncedPatients(isSynced: Boolean,timestamp: Long): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()
                ?.getAllUnSyncedPatients(isSynced,timestamp)
        }

        fun getAllUnsyncedPatientsCount(isSynced: Boolean,timestamp: Long): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()
                ?.getAllUnSyncedPatientsCount(isSynced,timestamp)
        }

        /**
         * Counts patient rows with no sync or time filter, in contrast to
         * getAllUnsyncedPatientsCount above.
         */
        fun getAlPatientsCount(): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllPatientsCount()
        }

        /**
         * Combines a search term with the same offset paging as getAllPatients(offset). The string
         * is passed as given, with no case folding or trimming, unlike searchPatientsUsingId.
         */
        fun searchPatients(searchString: String,offset: Int): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.searchPatients(searchString,offset)
        }

        /**
         * The name, phone and document-id lookups each return a list, so several matches can come
         * back together. Callers that expect a single patient must pick from that list.
         */
        fun searchPatientsUsingName(name: String): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPatientsByName(name)
        }

        fun searchPatientsUsingPhoneNumber(phone: String): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPatientsByPhoneNumber(phone)
        }

        fun searchPatientsUsingId(id: String): Single<List<Patient>>? {
            // The id is upper-cased before the lookup, so "ab12" and "AB12" both query for "AB12".
            // Upper-casing follows the device's default locale, so the same
            // input can map differently under different language settings.
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPatientsById(id.uppercase(java.util.Locale.getDefault()))
        }

        /**
         * Also returns a list for a document id. The id is passed as given, whereas
         * searchPatientsUsingId upper-cases its input.
         */
        fun getPatientsUsingDocumentId(id: String): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPatientsByDocumentId(id)
        }

        /**
         * Name and phone go to the DAO together in that order, and neither is normalised here.
         */
        fun getPatientWithNameAndNumber(name:String,phone:String): Single<List<Patient>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPatientByNameAndNumber(name, phone)
        }

        /**
         * Takes no date, unlike deletePatientsFromBackup; the deleted-row count arrives once the
         * caller subscribes.
         */
        fun deleteAllPatients(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllPatients()
        }


        /**
         * A null updatedAt fails the !! once the DAO is reached, as in the other delete-from-backup
         * methods.
         */
        fun deletePatientsFromBackup(updatedAt: Date?): Single<Int>? {
            // The Single is returned unsubscribed, so this class itself never runs the delete.
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllPatientsFromBackup(
                updatedAt!!
            )
        }

        // Appointments CRUD Functions................................................................
        fun getAllAppointmentsOrderByPatientId(): Single<List<Appointment>>? {
            // Reads a DAO property rather than calling a method, so it takes no filter. Any
            // ordering comes from the DAO's query.
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.allAppointmentsOrderByPatientId
        }

        /**
         * Same pass-through of isSynced and timestamp as the patient variant, applied to
         * appointments. The count method below pairs with it in the same way.
         */
        fun getAllUnsyncedAppointments(isSynced: Boolean,timestamp: Long): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()
                ?.getAllUnSyncedAppointments(isSynced,timestamp)
        }

        fun getAllUnsyncedAppointmentsCount(isSynced: Boolean,timestamp: Long): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()
                ?.getAllUnSyncedAppointmentsCount(isSynced,timestamp)
        }

        fun getAllAppointmentsCount(): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllAppointmentsCount()
        }

        /**
         * start and end go to the DAO in that order. Nothing here checks that start precedes end,
         * and whether the bounds are inclusive is set by the DAO's query.
         */
        fun getAppointmentsForDate(start: Date,end:Date): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAppointmentsForDate(start,end)
        }

        fun getAppointmentsForPatientId(patiendId: String): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAppointmentsForPatientId(patiendId)
        }

        /**
         * Still returns a list; how many rows count as last is decided by the DAO query.
         */
        fun getLastAppointmentsForPatientId(patiendId: String): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getLastAppointmentsForPatientId(patiendId)
        }

        /**
         * A null return still means only that no database or DAO was available; a missing
         * appointment shows up in the Single's result instead.
         */
        fun getAppointmentByDocumentId(id: String): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAppointmentByDocumentId(id)
        }



        /**
         * raisedDate must be non-null, and a null updatedAt fails the !!. Both go to the DAO in the
         * order given, after id and status.
         */
        fun updateAppointmentStatus(id: String,status:String,raisedDate:Date,updatedAt: Date?,isSynced:Boolean) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.updateAppointmentStatus(
                id, status, raisedDate, updatedAt!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }


        /**
         * Every argument except id and isSynced is nullable here, but a null one fails its !! once
         * the DAO is reached; there is no default.
         */
        fun completeAppointmentForAll(
            id: String,status: String?,days:String?,fee:String?,completionDate:Date?,updatedAt: Date?,
            medicineCost:String?,modeofpayment:String?,isSynced: Boolean
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForAll(
                id,status!!,days!!,fee!!,completionDate!!,updatedAt!!,medicineCost!!,modeofpayment!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }

        /**
         * All parameters are non-null here, so there is no !!, unlike the sibling complete
         * methods. Argument order matches completeAppointmentForAll: id, status, days, fee,
         * completionDate, updatedAt, medicineCost, modeofpayment, isSynced.
         */
        fun completeAppointmentForDoctor(
            id: String,status: String,days:String,fee:String,completionDate:Date,
            updatedAt: Date,
            medicineCost:String,modeofpayment:String,isSynced: Boolean
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForDoctor(
                id,status,days,fee,completionDate,updatedAt,medicineCost,modeofpayment,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }

        /**
         * Four nullable fields each hit !!. Since arguments are evaluated before
         * completeAppointmentForCashier is entered, the first null throws before the DAO is called
         * at all. If the database or DAO is null, none of the !! runs and nothing happens.
         */
        fun completeAppointmentForCashier(
            id: String,cashierStatus: String?,completionDate:Date?,modeofpayment:String?,
            updatedAt: Date?,isSynced: Boolean,
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForCashier(
                id,cashierStatus!!,completionDate!!,modeofpayment!!,updatedAt!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }

        /**
         * Order to the DAO is id, chemistStatus, completionDate, medicineCost,
         * modeofpaymentChemist, updatedAt, isSynced. Everything but the last two is a String or a
         * Date, so a swap between them compiles silently.
         */
        fun completeAppointmentForChemist(
            id: String,chemistStatus: String?,completionDate:Date?,medicineCost:String?,
            modeofpaymentChemist: String?,
            updatedAt: Date?,isSynced: Boolean,
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForChemist(
                id,chemistStatus!!,completionDate!!,medicineCost!!,modeofpaymentChemist!!,updatedAt!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }

        /**
         * Unlike completeAppointmentForAll, this passes medicineCost and modeofpaymentChemist
         * right after completionDate, and updatedAt just before isSynced. Keep that order aligned
         * with the DAO's parameters.
         */
        fun completeAppointmentForDoctorChemist(
            id: String,status: String?,days:String?,fee:String?,
            completionDate:Date?,medicineCost:String?,
            modeofpaymentChemist:String?,updatedAt:Date?,isSynced: Boolean,
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForDoctorChemist(
                id,status!!,days!!,fee!!,completionDate!!,medicineCost!!,modeofpaymentChemist!!,updatedAt!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }

        /**
         * Same argument order as the doctor-chemist variant, but it carries the general
         * modeofpayment rather than the chemist one.
         */
        fun completeAppointmentForDoctorCashier(
            id: String,status: String?,days:String?,fee:String?,
            completionDate:Date?,medicineCost:String?,
            modeofpayment:String?,updatedAt: Date?,isSynced: Boolean,
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForDoctorCashier(
                id, status!!,days!!,fee!!,completionDate!!,medicineCost!!,modeofpayment!!,updatedAt!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }

        /**
         * Takes one completion date per role, and both must be non-null. It calls
         * completeAppointmentForChashierChemist, spelled that way on the DAO.
         */
        fun completeAppointmentForCashierChemist(
            id: String,cashierStatus:String?,chemistStatus:String?,cashierCompletionDate:Date?,
            chemistCompletionDate:Date?,medicineCost:String?,modeofpayment:String?,updatedAt: Date?,
            isSynced: Boolean,
        ) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.completeAppointmentForChashierChemist(
                id,cashierStatus!!,chemistStatus!!,cashierCompletionDate!!,chemistCompletionDate!!,medicineCost!!,
                modeofpayment!!,updatedAt!!,isSynced)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
                },{
                    it.printStackTrace()
                })
        }


        /**
         * status, patientId and the date range all go to the DAO together. This method and the
         * Exits check below take identical arguments and return the same type, so any difference
         * between them lies in their DAO queries.
         */
        fun getAppointmentsForPatientWithDateAndStatus(status: String,patientId:String,start: Date,end:Date): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAppointmentsForPatientWithDateAndStatus(status,patientId,start,end)
        }

        fun checkAppointmentsForPatientWithDateAndStatusExits(status: String,patientId:String,start: Date,end:Date): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.checkAppointmentsForPatientWithDateAndStatusExits(status,patientId,start,end)
        }

        /**
         * Returns a list rather than a Boolean, so callers check whether it is empty. Argument
         * order here is start, end, token, whereas the status queries put the dates last.
         */
        fun checkAppointmentsTokenForDateExits(start: Date,end:Date,token:String): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.checkAppointmentsTokenForDateExits(start,end,token)
        }


        fun getCompletedAppointmentsForPatient(status: String,patientId:String,): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getCompletedAppointmentsForPatient(status,patientId)
        }

        fun getAppointmentsWithDateAndStatus(status: String,start: Date,end:Date): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAppointmentsWithDateAndStatus(status,start,end)
        }

        /**
         * Three status strings, one per role, come before the date range. All three are Strings,
         * so swapping two of them compiles silently.
         */
        fun getAppointmentsWithDateAndCompletedStatusForUsers(docStatus: String,chemistStatus:String,cashierStatus:String,
                                                              start: Date,end:Date): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAppointmentsWithDateAndCompletedStatusForUsers(docStatus,chemistStatus,cashierStatus,start,end)
        }

        /**
         * Only the date range filters here. Any ordering by raised date comes from the DAO's
         * query.
         */
        fun getAllAppointmentsWithDateOrderByRaisedDate(start: Date,end:Date): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllAppointmentsWithDateOrderByRaisedDate(start,end)
        }

        /**
         * Takes the same arguments as getCompletedAppointmentsForPatient. Any cap on the row count
         * comes from the DAO query, since nothing here trims the list.
         */
        fun getThreeCompletedAppointmentsForPatient(status: String,patientId:String,): Single<List<Appointment>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getThreeCompletedAppointmentsForPatient(status,patientId)
        }


        /**
         * Fire-and-forget like the other adds. If the DAO's insert rejects an appointment whose
         * key already exists, that failure would only reach the printout below.
         */
        fun addAppointment(appointment: Appointment?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addAppointment(
                appointment!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * This stores an AppointmentRequests object through the same fire-and-forget pattern as
         * the other adds. A null request fails the !! once the DAO is reached.
         */
        fun addAppointmentRequest(appointment: AppointmentRequests?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()
                ?.getClinicDao()?.addAppointmentRequest(
                appointment!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Takes a non-null Appointment, so there is no !! here, unlike addAppointment.
         */
        fun updateAppointment(appointment: Appointment) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.updateAppointment(
                appointment)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }


        /**
         * The whole list goes to the DAO in a single call, not one insert per appointment.
         */
        fun insertAllAppointments(appointmentList: List<Appointment>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addAppointments(
                appointmentList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        fun deleteAllAppointments(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllAppointments()
        }


        /**
         * Mirrors deletePatientsFromBackup for appointments: the Date is checked only once the DAO
         * is reached, and the delete waits for the caller to subscribe.
         */
        fun deleteAppointmentsFromBackup(updatedAt: Date?): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllAppointmentsFromBackup(
                updatedAt!!)
        }

        fun insertAllPrescriptions(patientPrescriptionList: List<PatientPrescription>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addPrescriptions(
                patientPrescriptionList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        fun addPrescription(patientPrescription: PatientPrescription?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addPrescription(
                patientPrescription!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Passes only an id and an isDelete flag instead of a whole prescription, so only the
         * fields the DAO query sets can change.
         */
        fun updatePrescription(patientPrescriptionID: String,isDelete:Boolean) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.updatePrescription(
                patientPrescriptionID,isDelete)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }


        /**
         * The !! on patientPrescription runs only when the DAO is present, and getFileUrl is then
         * read from the same object. Only its document id and file url reach the DAO, so other
         * changed fields are not written by this call.
         */
        fun updatePrescriptionLink(patientPrescription: PatientPrescription?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()
                ?.getClinicDao()?.updatePrescriptionLink(patientPrescription!!.getDocumentId(),patientPrescription.getFileUrl())?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Keyed by id alone; the DAO decides what happens when no row matches, and any failure is
         * only printed.
         */
        fun deletePrescriptionForId(id: String) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deletePrescriptionForId(
                id)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Prescription reads follow the same pattern as patient reads: the Single comes back
         * unsubscribed, and null means no database or DAO.
         */
        fun getAllPrescriptions(): Single<List<PatientPrescription>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.allPrescriptions
        }

        fun getAllPrescriptionsForPatient(patient: String): Single<List<PatientPrescription>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPrescriptionsForPatient(patient)
        }

        fun getLastPrescriptionsForPatient(id: String): Single<List<PatientPrescription>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getLastPrescriptionsForPatient(id)
        }

        /**
         * Any five-row limit and the ordering come from the DAO query; this wrapper only forwards
         * the id.
         */
        fun getLast5PrescriptionsForPatientOrderedByTimeStamp(id: String): Single<List<PatientPrescription>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getLast5PrescriptionsForPatientOrderedByTimeStamp(id)
        }

        fun getPrescriptionsForPatientOrderedByTimeStampDesc(id: String):Single<List<PatientPrescription>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getPrescriptionsForPatientOrderedByTimeStampDesc(id)
        }

        fun getAllUnsyncedPrescriptionss(isSynced:Boolean,timestamp:Long): Single<List<PatientPrescription>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUnSyncedPrescriptions(isSynced,timestamp)
        }

        /**
         * Pairs with the unsynced prescription list above; passing the same isSynced and timestamp
         * keeps the two results consistent.
         */
        fun getAllUnsyncedPrescriptionsCount(isSynced:Boolean,timestamp:Long): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUnSyncedPrescriptionsCount(isSynced,timestamp)
        }


        fun getAllPrescriptionsCount(): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllPrescriptionsCount()
        }

        fun deleteAllPrescriptions(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllPrescriptions()
        }


        /**
         * Same contract as the other delete-from-backup methods: !! applies once the DAO is
         * reached, and the caller must subscribe for the delete to run.
         */
        fun deletePrescriptionsFromBackup(updatedAt: Date?): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllPrescriptionsFromBackup(
                updatedAt!!)
        }


        fun insertAllReports(patientReportList: List<PatientReport>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addReports(
                patientReportList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        fun addReport(patientReport: PatientReport?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addReport(
                patientReport!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Same id-plus-flag shape as updatePrescription, applied to reports.
         */
        fun updateReport(reportID: String, isDelete: Boolean) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.updateReport(
                reportID,isDelete)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }

        fun deleteReportForId(id: String) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteReportForId(
                id)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Returns every report row in one list, with no paging.
         */
        fun getAllReports(): Single<List<PatientReport>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.allReports
        }

        fun getReportsForPatient(id: String): Single<List<PatientReport>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getReportsForPatient(id)
        }

        fun getReportsForPatientOrderedByTimeStamp(id: String): Single<List<PatientReport>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getReportsForPatientOrderedByTimeStamp(id)
        }

        /**
         * isSynced and timestamp are forwarded unchanged, as in the patient and appointment
         * variants.
         */
        fun getAllUnsyncedReports(isSynced:Boolean,timestamp:Long): Single<List<PatientReport>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUnSyncedReports(isSynced,timestamp)
        }

        fun getAllUnsyncedReportsCount(isSynced:Boolean,timestamp:Long): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUnSyncedReportsCount(isSynced,timestamp)
        }

        fun getAllReportsCount(): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllReportsCount()
        }

        fun deleteAllReports(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllReports()
        }


        /**
         * Mirrors the other delete-from-backup methods for reports.
         */
        fun deleteReportsFromBackup(updatedAt: Date?): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllReportsFromBackup(
                updatedAt!!)
        }

        fun insertAllTokenNumbers(tokenList: List<TokenNumber>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addTokenNumbers(
                tokenList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }


        /**
         * A null token is not rejected here: both safe calls below skip, and it then fails the !!
         * on addTokenNumber.
         */
        fun addToken(token: TokenNumber?) {
            // The default runs before the insert, so a token arriving with assigned_tokens null is
            // stored with an empty list. A token that already has a list, even an empty one, is
            // left unchanged.
            if(token?.getAssigned_tokens() == null){
                token?.setAssigned_tokens(ArrayList<String>())
            }
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addTokenNumber(
                token!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Both update functions end in addToken. An update therefore goes through the insert call
         * addTokenNumber and gets the same empty-list default, and whether that overwrites an
         * existing row is up to the DAO.
         */
        fun updateToken(token: TokenNumber) {
            updateTokenData(token)
        }

        /**
         * A second entry point to the same path, so changing addToken changes updateToken and
         * updateTokenData as well.
         */
        fun updateTokenData(token: TokenNumber) {
            addToken(token)
        }

        /**
         * Takes the date as a String and passes it unchanged; no parsing or formatting happens
         * here, unlike the Date-ranged appointment queries.
         */
        fun getTokenByDate(date: String): Single<List<TokenNumber>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getTokenNumberForDate(date)
        }

        fun getAllUnsyncedTokens(isSynced:Boolean,timestamp:Long): Single<List<TokenNumber>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUnSyncedTokens(isSynced,timestamp)
        }

        /**
         * Pairs with getAllUnsyncedTokens; calling both with the same arguments keeps the count
         * consistent with the list.
         */
        fun getAllUnsyncedTokensCount(isSynced:Boolean,timestamp:Long): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUnSyncedTokensCount(isSynced,timestamp)
        }

        fun getAllTokens(): Single<List<TokenNumber>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.allTokens
        }

        fun getAllTokensCount(): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllTokensCount()
        }

        fun deleteAllTokens(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllTokens()
        }


        fun deleteTokensFromBackup(updatedAt: Date?): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllTokensFromBackup(
                updatedAt!!)
        }

        fun insertAllUsers(userList: List<User>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addUsers(
                userList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                it.printStackTrace()
            })
        }


        /**
         * Takes a non-null User, so no !! is needed. As with the other adds, failures are only
         * printed.
         */
        fun addUser(user: User) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addUser(
                user)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        fun getAllUsers(): Single<List<User>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.allUsers
        }

        fun getAllUsersCount(): Single<Long>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getAllUsersCount()
        }

        /**
         * Returns Single<User> rather than a list, unlike the patient lookups. What happens when
         * no user matches is set by the DAO.
         */
        fun getUserById(userId: String): Single<User>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.getUserById(userId)
        }


        fun deleteAllUsers(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteAllUsers()
        }

        //SuperAdminSetting
        fun insertAllSuperAdminSettings(settingList: List<SuperAdminSetting>?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addSuperAdminSettingList(
                settingList!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({data->
            },{
                // A failed bulk insert of settings ends here, with no signal to the caller.
                it.printStackTrace()
            })
        }

        /**
         * A null setting fails the !! only when the database and DAO are present; otherwise the
         * call is a silent no-op.
         */
        fun addSuperAdminSetting(superAdminSetting: SuperAdminSetting?) {
            (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.addSuperAdminSetting(
                superAdminSetting!!)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ data ->
            },{
                it.printStackTrace()
            })
        }

        /**
         * Read through a property, like allPatients, and returns every setting row in one list.
         */
        fun getSuperAdminSettings(): Single<List<SuperAdminSetting>>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.superAdminSettings
        }


        /**
         * Takes no filter and returns the deleted-row count once the caller subscribes.
         */
        fun deleteSuperAdminSettings(): Single<Int>? {
            return (MainApplication.getContext() as MainApplication).getBackupDatabase()?.getClinicDao()?.deleteSuperAdminSettings()
        }

        fun deletePrevRecords(){

        }
    }
}
