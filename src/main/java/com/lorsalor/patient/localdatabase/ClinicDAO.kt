/*
 * Declares the Room queries for the clinic tables: patients, appointments, reports, prescriptions,
 * token numbers, users, clinics and super-admin settings. Every method returns an RxJava Single,
 * so a query runs only when a caller subscribes. Room then emits the rows, a count, or the number
 * of rows inserted, updated or deleted. Reads filter by document id, patient, date window or sync
 * flags, and each unsynced list query returns a batch capped at 40 that has a matching count
 * query. The complete-appointment updates each write a different set of role-specific status and
 * payment columns, and deletes come in whole-table and older-than-a-date forms.
 */
package com.lorsalor.patient.localdatabase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Update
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
import java.util.Date

@Dao
interface ClinicDAO {

    /**
     * Returns the whole patient table with the newest timeStamp first and no limit, so the list
     * grows with the table.
     */
    @get:Query("SELECT * FROM patient ORDER BY timeStamp DESC")
    val allPatients: Single<List<Patient>>

    // LIMIT -1 means no upper bound, only the offset applies
    @Query("SELECT * FROM patient LIMIT -1 OFFSET :offset")
    fun getAllPatients(offset: Int): Single<List<Patient>>

    /**
     * Counts every patient row, so an offset equal to this count makes getAllPatients(offset)
     * return an empty list.
     */
    @Query("SELECT COUNT(*) FROM patient")
    fun getAllPatientsCount(): Single<Long>

    /**
     * searchString is used as a LIKE pattern exactly as given, so it must contain any wildcards:
     * "%ab%" matches every search_text that contains ab, while "ab" matches only that exact value.
     * Pages hold 100 rows, so offset 200 skips the first two pages. SQLite's LIKE ignores case for
     * ASCII letters by default.
     */
    @Query("SELECT * FROM patient WHERE search_text LIKE :searchString ORDER BY timeStamp DESC LIMIT 100 OFFSET :offset")
    fun searchPatients(searchString: String, offset: Int): Single<List<Patient>>

    /**
     * Matches the phone number exactly, with case ignored through NOCASE, and returns at most the
     * 100 rows with the newest timeStamp.
     */
    @Query("SELECT * FROM patient WHERE phone_number = :phone COLLATE NOCASE ORDER BY timeStamp DESC LIMIT 100")
    fun getPatientsByPhoneNumber(phone: String): Single<List<Patient>>

    /**
     * Works like the phone lookup but on patient_name; a partial name finds nothing, because the
     * query uses = rather than LIKE.
     */
    @Query("SELECT * FROM patient WHERE patient_name = :name COLLATE NOCASE ORDER BY timeStamp DESC LIMIT 100")
    fun getPatientsByName(name: String): Single<List<Patient>>

    /**
     * Returns a list, which is empty when no row has this rowId.
     */
    @Query("SELECT * FROM patient where rowId = :id")
    fun getPatientsById(id: String): Single<List<Patient>>

    /**
     * Matches on documentId, the same key that the column-wise update queries use; the list is
     * empty when no row has it.
     */
    @Query("SELECT * FROM patient where documentId = :id")
    fun getPatientsByDocumentId(id: String): Single<List<Patient>>

    /**
     * Both arguments are LIKE patterns, so passing "%" for one leaves only the other as a real
     * filter, although rows where that column is NULL still drop out. LIMIT 1000000 caps the list
     * at one million rows.
     */
    @Query("SELECT * FROM patient where phone_number like :phone AND patient_name like :name ORDER BY timeStamp DESC LIMIT 1000000")
    fun getPatientByNameAndNumber(name: String, phone: String): Single<List<Patient>>

    /**
     * Returns at most one row, the patient with the largest timeStamp, and an empty list when the
     * table is empty.
     */
    @Query("SELECT * FROM patient ORDER BY timeStamp DESC LIMIT 1")
    fun getLastPatient(): Single<List<Patient>>

    /**
     * Token rows are looked up by comparing documentId with the date string passed in, so the
     * caller must format the date the same way the row was stored.
     */
    @Query("SELECT * FROM tokennumber where documentId = :date")
    fun getTokenNumberForDate(date: String): Single<List<TokenNumber>>

    /**
     * BETWEEN includes both ends, so a single day is selected by passing its first and last
     * instant. Rows with status 'completed' are dropped, and so are rows whose status is NULL,
     * because NULL <> 'completed' is not true. Results come largest rowId first.
     */
    @Query("SELECT * FROM appointment where date BETWEEN :start AND :end AND status <> 'completed' ORDER BY rowId DESC")
    fun getAppointmentsForDate(start: Date, end: Date): Single<List<Appointment>>

    //Patient Appointments
    @Query("SELECT * FROM appointment WHERE date BETWEEN :start AND :end ORDER BY timeStamp ASC")
    fun getAllAppointmentsWithDateOrderByRaisedDate(
        start: Date,
        end: Date
    ): Single<List<Appointment>>

    /**
     * Returns every appointment of one patient, largest rowId first, with no limit.
     */
    @Query("SELECT * FROM appointment WHERE patientId = :patientId ORDER BY rowId DESC")
    fun getAppointmentsForPatientId(patientId: String): Single<List<Appointment>>

    /**
     * Uses the same ordering but returns at most the four appointments with the largest rowId.
     */
    @Query("SELECT * FROM appointment WHERE patientId = :patientId ORDER BY rowId DESC LIMIT 4")
    fun getLastAppointmentsForPatientId(patientId: String): Single<List<Appointment>>

    /**
     * Returns a list, which is empty when no appointment has this documentId.
     */
    @Query("SELECT * FROM appointment where documentId = :id")
    fun getAppointmentByDocumentId(id: String): Single<List<Appointment>>

    /**
     * Returns every appointment sorted by rowId ascending, with no filter or limit.
     */
    @get:Query("SELECT * FROM appointment ORDER BY rowId ASC")
    val allAppointmentsOrderByPatientId: Single<List<Appointment>>

    /**
     * Counts all appointments, whatever their status or sync state.
     */
    @Query("SELECT COUNT(*) FROM appointment")
    fun getAllAppointmentsCount(): Single<Long>

    /**
     * All four conditions must hold, and results run from the earliest date to the latest.
     */
    @Query("SELECT * FROM appointment where date BETWEEN :start AND :end AND status = :status AND patientId = :patientId order by date asc")
    fun getAppointmentsForPatientWithDateAndStatus(
        status: String,
        patientId: String,
        start: Date,
        end: Date
    ): Single<List<Appointment>>

    /**
     * Each role column must equal its argument exactly; for example, docStatus '' matches rows
     * that completeAppointmentForDoctorCashier cleared to ''. The main status column is not
     * checked here.
     */
    @Query("SELECT * FROM appointment where date BETWEEN :start AND :end AND medPrescribed = :docStatus AND medPrescribedChemist = :chemistStatus AND paymentCompleted = :cashierStatus order by date asc")
    fun getAppointmentsWithDateAndCompletedStatusForUsers(
        docStatus: String,
        chemistStatus: String,
        cashierStatus: String,
        start: Date,
        end: Date
    ): Single<List<Appointment>>

    /**
     * Newest timeStamp comes first; updateAppointmentStatus writes its raisedDate into timeStamp,
     * so a status change can move a row within this order.
     */
    @Query("SELECT * FROM appointment WHERE status = :status AND date BETWEEN :start AND :end ORDER BY timeStamp DESC")
    fun getAppointmentsWithDateAndStatus(
        status: String,
        start: Date,
        end: Date
    ): Single<List<Appointment>>

    /**
     * Uses the same filter as getAppointmentsWithDateAndStatus plus a patientId match; an empty
     * list means the patient has no appointment with that status in the window.
     */
    @Query("SELECT * FROM appointment WHERE status = :status AND date BETWEEN :start AND :end AND patientId = :patientId ORDER BY timeStamp DESC")
    fun checkAppointmentsForPatientWithDateAndStatusExits(
        status: String,
        patientId: String,
        start: Date,
        end: Date
    ): Single<List<Appointment>>

    /**
     * Returns the appointments inside the date window that already hold this token; an empty list
     * means the token is free for that window.
     */
    @Query("SELECT * FROM appointment WHERE date BETWEEN :start AND :end AND tokenNumber = :token")
    fun checkAppointmentsTokenForDateExits(
        start: Date,
        end: Date,
        token: String
    ): Single<List<Appointment>>

    /**
     * Returns at most one row, the appointment with the largest rowId that has the given status;
     * any status value can be passed, not only a completed one.
     */
    @Query("SELECT * FROM appointment WHERE status = :status AND patientId = :patientId ORDER BY rowId DESC LIMIT 1")
    fun getCompletedAppointmentsForPatient(
        status: String,
        patientId: String
    ): Single<List<Appointment>>

    /**
     * Works like the previous query but returns up to three rows.
     */
    @Query("SELECT * FROM appointment WHERE status = :status AND patientId = :patientId ORDER BY rowId DESC LIMIT 3")
    fun getThreeCompletedAppointmentsForPatient(
        status: String,
        patientId: String
    ): Single<List<Appointment>>

    //reports

    @get:Query("SELECT * FROM patientreport WHERE is_deleted = ('false') ORDER BY timeStamp DESC")
    val allReports: Single<List<PatientReport>>

    /**
     * Counts every report, including soft-deleted ones, because the query has no is_deleted
     * filter.
     */
    @Query("SELECT COUNT(*) FROM patientreport")
    fun getAllReportsCount(): Single<Long>

    /**
     * Returns the four newest reports for the patient whose is_deleted holds the text 'false'.
     */
    @Query("SELECT * FROM patientreport WHERE patient_id = :id AND is_deleted = ('false') ORDER BY timeStamp DESC LIMIT 4")
    fun getReportsForPatient(id: String): Single<List<PatientReport>>

    /**
     * deleted defaults to false, which Room binds as 0. Returns the five newest prescriptions for
     * the patient with that deleted value.
     */
    @Query("SELECT * FROM patientprescription WHERE patient_id = :id AND is_deleted =(:deleted) ORDER BY timeStamp DESC LIMIT 5")
    fun getLastPrescriptionsForPatient(
        id: String,
        deleted: Boolean = false
    ): Single<List<PatientPrescription>>

    /**
     * Returns up to 40 of the newest reports; pass deleted = true to list soft-deleted reports
     * instead of live ones.
     */
    @Query("SELECT * FROM patientreport WHERE patient_id = :id AND is_deleted =(:deleted) ORDER BY timeStamp DESC LIMIT 40")
    fun getReportsForPatientOrderedByTimeStamp(id: String,
                                               deleted: Boolean = false): Single<List<PatientReport>>

    /**
     * The isSynced argument is compared with the is_created column. timeStamp must be strictly
     * later than timestamp, so a row stamped exactly at that value is skipped. Returns a batch of
     * the 40 newest rows.
     */
    @Query("SELECT * FROM patientreport WHERE patient_id = :patientId AND is_created = (:isSynced) AND timeStamp > :timestamp ORDER BY timeStamp DESC LIMIT 40")
    fun getAllUnSyncedReportsForPatient(
            patientId: String,
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<PatientReport>>

    /**
     * Emits how many rows were removed, which is 0 when the table is already empty.
     */
    @Query("DELETE FROM patientreport")
    fun deleteAllReports(): Single<Int>

    /**
     * Removes only rows whose timeStamp is strictly earlier than updatedAt; the Date argument goes
     * through Converters before the comparison.
     */
    @Query("DELETE FROM patientreport WHERE timeStamp < :updatedAt")
    fun deleteAllReportsFromBackup(updatedAt: Date): Single<Int>

    /**
     * Soft delete: sets is_deleted instead of removing the row. Emits 0 when no report has this
     * reportId.
     */
    @Query("UPDATE patientreport SET is_deleted = (:isDelete) Where documentId = :reportId")
    fun updateReport(reportId: String, isDelete: Boolean): Single<Int>

    /**
     * Removes the report row itself, whereas updateReport keeps the row and only flags it.
     */
    @Query("Delete From patientreport Where documentId = :id")
    fun deleteReportForId(id: String): Single<Int>

    /**
     * Counts non-deleted reports newer than lastVisited; the ORDER BY has no effect on the single
     * count row.
     */
    @Query("SELECT COUNT(*) FROM patientreport WHERE timeStamp > :lastVisited AND is_deleted = ('false') ORDER BY timeStamp DESC")
    fun getNewReportsCount(lastVisited: Long): Single<Long>

    /**
     * Uses the same filter as the per-patient unsynced query but without the patientId condition,
     * and returns the 40 newest rows at most.
     */
    @Query("SELECT * FROM patientreport WHERE is_created = (:isSynced)  AND timeStamp > :timestamp  ORDER BY timeStamp DESC LIMIT 40")
    fun getAllUnSyncedReports(
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<PatientReport>>

    /**
     * Has no LIMIT, so with 95 matching rows this emits 95, while getAllUnSyncedReports returns
     * only 40.
     */
    @Query("SELECT COUNT(*) FROM patientreport WHERE is_created = (:isSynced)  AND timeStamp > :timestamp  ORDER BY timeStamp DESC")
    fun getAllUnSyncedReportsCount(
            isSynced: Boolean,
            timestamp: Long
    ): Single<Long>

    //prescriptions

    @get:Query("SELECT * FROM patientprescription WHERE is_deleted = ('false') ORDER BY timeStamp DESC")
    val allPrescriptions: Single<List<PatientPrescription>>

    /**
     * Counts every prescription, including soft-deleted ones.
     */
    @Query("SELECT COUNT(*) FROM patientprescription")
    fun getAllPrescriptionsCount(): Single<Long>

    /**
     * Returns the four newest prescriptions for the patient whose is_deleted holds the text
     * 'false'.
     */
    @Query("SELECT * FROM patientprescription WHERE patient_id = :id AND is_deleted = ('false') ORDER BY timeStamp DESC LIMIT 4")
    fun getPrescriptionsForPatient(id: String): Single<List<PatientPrescription>>

    /**
     * Returns up to 40 of the newest rows; deleted chooses between soft-deleted rows and live
     * ones.
     */
    @Query("SELECT * FROM patientprescription WHERE patient_id = :id AND is_deleted =(:deleted) ORDER BY timeStamp DESC LIMIT 40")
    fun getPrescriptionsForPatientOrderedByTimeStamp(id: String,
                                        deleted: Boolean = false): Single<List<PatientPrescription>>

    /**
     * Runs the same query as the previous one but without the 40-row cap.
     */
    @Query("SELECT * FROM patientprescription WHERE patient_id = :id AND is_deleted =(:deleted) ORDER BY timeStamp DESC")
    fun getPrescriptionsForPatientOrderedByTimeStampDesc(id: String,
                                        deleted: Boolean = false): Single<List<PatientPrescription>>

    /**
     * is_created is matched against isSynced, and timeStamp must be strictly later than timestamp;
     * returns the 40 newest rows.
     */
    @Query("SELECT * FROM patientprescription WHERE patient_id = :patientId AND is_created = (:isSynced)  AND timeStamp > :timestamp  ORDER BY timeStamp DESC LIMIT 40")
    fun getAllUnSyncedPrescriptionsForPatient(
            patientId: String,
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<PatientPrescription>>

    /**
     * Applies the same unsynced filter across all patients' prescriptions and returns the 40
     * newest.
     */
    @Query("SELECT * FROM patientprescription WHERE is_created = (:isSynced) AND timeStamp > :timestamp  ORDER BY timeStamp DESC LIMIT 40")
    fun getAllUnSyncedPrescriptions(
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<PatientPrescription>>

    /**
     * Returns an uncapped count for the same filter, so it can exceed the 40 rows that
     * getAllUnSyncedPrescriptions returns.
     */
    @Query("SELECT COUNT(*) FROM patientprescription WHERE is_created = (:isSynced) AND timeStamp > :timestamp  ORDER BY timeStamp DESC")
    fun getAllUnSyncedPrescriptionsCount(
            isSynced: Boolean,
            timestamp: Long
    ): Single<Long>

    /**
     * Counts non-deleted prescriptions whose timeStamp is strictly after lastVisited.
     */
    @Query("SELECT COUNT(*) FROM patientprescription WHERE timeStamp > :lastVisited AND is_deleted = ('false') ORDER BY timeStamp DESC")
    fun getNewPrescriptionsCount(lastVisited: Long): Single<Long>

    /**
     * Returns the five newest prescriptions for the patient, with deleted defaulting to false; the
     * SQL is identical to getLastPrescriptionsForPatient.
     */
    @Query("SELECT * FROM patientprescription WHERE patient_id = :id AND is_deleted =(:deleted) ORDER BY timeStamp DESC LIMIT 5")
    fun getLast5PrescriptionsForPatientOrderedByTimeStamp(id: String,
                                             deleted: Boolean = false): Single<List<PatientPrescription>>

    /**
     * Soft delete by documentId; emits the number of rows changed, which is 0 when none matched.
     */
    @Query("UPDATE patientprescription SET is_deleted = (:isDelete) Where documentId = :patientPrescriptionID")
    fun updatePrescription(patientPrescriptionID: String, isDelete: Boolean): Single<Int>

    /**
     * Changes only prescriptionLink; the sync flags and timestamps stay as they were.
     */
    @Query("UPDATE patientprescription SET prescriptionLink = :prescriptionLink Where documentId = :patientPrescriptionID")
    fun updatePrescriptionLink(patientPrescriptionID: String, prescriptionLink: String): Single<Int>

    /**
     * Removes the row itself, unlike updatePrescription, which only flags it.
     */
    @Query("Delete From patientprescription Where documentId = :id")
    fun deletePrescriptionForId(id: String): Single<Int>

    /**
     * Empties the prescription table and emits how many rows were removed.
     */
    @Query("DELETE FROM patientprescription")
    fun deleteAllPrescriptions(): Single<Int>

    /**
     * Keeps the rows whose timeStamp is at or after updatedAt.
     */
    @Query("DELETE FROM patientprescription WHERE timeStamp < :updatedAt")
    fun deleteAllPrescriptionsFromBackup(updatedAt: Date): Single<Int>

    //Token

    @get:Query("SELECT * FROM tokennumber ORDER BY date DESC")
    val allTokens: Single<List<TokenNumber>>

    /**
     * Counts every token row.
     */
    @Query("SELECT COUNT(*) FROM tokennumber")
    fun getAllTokensCount(): Single<Long>

    /**
     * Tokens use their own isSynced column and updatedAt, not is_created and timeStamp; returns
     * the 40 most recently updated matches.
     */
    @Query("SELECT * FROM tokennumber WHERE isSynced = (:isSynced)  AND updatedAt > :timestamp  ORDER BY updatedAt DESC LIMIT 40")
    fun getAllUnSyncedTokens(
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<TokenNumber>>

    /**
     * LIMIT 40 applies to result rows, and COUNT yields a single row, so the total is not capped:
     * 95 matches emit 95.
     */
    @Query("SELECT COUNT(*) FROM tokennumber WHERE isSynced = (:isSynced) AND updatedAt > :timestamp  ORDER BY updatedAt DESC LIMIT 40")
    fun getAllUnSyncedTokensCount(
            isSynced: Boolean,
            timestamp: Long
    ): Single<Long>

    /**
     * Clears every token row.
     */
    @Query("DELETE FROM tokennumber")
    fun deleteAllTokens(): Single<Int>

    /**
     * Tokens are pruned by updatedAt rather than timeStamp; rows whose updatedAt equals the cutoff
     * are kept.
     */
    @Query("DELETE FROM tokennumber WHERE updatedAt < :updatedAt")
    fun deleteAllTokensFromBackup(updatedAt: Date): Single<Int>

    //Users

    @get:Query("SELECT * FROM user ORDER BY name ASC")
    val allUsers: Single<List<User>>

    /**
     * Removes all users and emits how many rows were deleted.
     */
    @Query("DELETE FROM user")
    fun deleteAllUsers(): Single<Int>

    /**
     * Counts the user rows.
     */
    @Query("SELECT COUNT(*) FROM user")
    fun getAllUsersCount(): Single<Long>

    /**
     * Returns a Single of one User rather than a list, so when no row matches, Room emits an
     * EmptyResultSetException error instead of a value.
     */
    @Query("SELECT * FROM user where documentId = :id")
    fun getUserById(id: String): Single<User>

    ////Clinic

    @Query("SELECT * FROM clinic where documentId = :documentId")
    fun getClinic(documentId: String): Single<Clinic>

    /**
     * Removes every clinic row, whatever its documentId. Like getUserById, getClinic above emits
     * an error rather than a value when its row is missing.
     */
    @Query("DELETE FROM clinic")
    fun deleteClinic(): Single<Int>

    ////Super Admin Setting

    @get:Query("SELECT * FROM superadminsetting")
    val superAdminSettings: Single<List<SuperAdminSetting>>

    /**
     * Clears every super-admin setting row.
     */
    @Query("DELETE FROM superadminsetting")
    fun deleteSuperAdminSettings(): Single<Int>

    ////Patients

    @Query("SELECT * FROM patient where is_synced = (:isSynced) AND updatedAt > :timestamp AND is_created = ('false') ORDER BY timeStamp DESC LIMIT 40")
    fun getAllUnSyncedPatients(
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<Patient>>

    /**
     * Counts matches for the unsynced-patient filter; it has no LIMIT, so the total can exceed the
     * 40-row batch.
     */
    @Query("SELECT COUNT(*) FROM patient where is_synced = (:isSynced) AND updatedAt > :timestamp AND is_created = ('false') ORDER BY timeStamp DESC")
    fun getAllUnSyncedPatientsCount(
            isSynced: Boolean,
            timestamp: Long
    ): Single<Long>

    /**
     * Empties the patient table.
     */
    @Query("DELETE FROM patient")
    fun deleteAllPatients(): Single<Int>

    /**
     * Prunes patients by updatedAt; the column-wise updatePatient sets updatedAt to the edit time,
     * so a row edited after the cutoff survives.
     */
    @Query("DELETE FROM patient WHERE updatedAt < :updatedAt")
    fun deleteAllPatientsFromBackup(updatedAt: Date): Single<Int>

    ////Appointments

    @Query("SELECT * FROM appointment where is_synced = (:isSynced)  AND updatedAt > :timestamp ORDER BY updatedAt DESC LIMIT 40")
    fun getAllUnSyncedAppointments(
            isSynced: Boolean,
            timestamp: Long
    ): Single<List<Appointment>>

    /**
     * LIMIT does not cap a COUNT, which returns a single row, so the total reflects every match.
     */
    @Query("SELECT COUNT(*) FROM appointment where is_synced = (:isSynced)  AND updatedAt > :timestamp ORDER BY updatedAt DESC LIMIT 40")
    fun getAllUnSyncedAppointmentsCount(
            isSynced: Boolean,
            timestamp: Long
    ): Single<Long>

    /**
     * Empties the appointment table.
     */
    @Query("DELETE FROM appointment")
    fun deleteAllAppointments(): Single<Int>

    /**
     * Keeps the appointments whose updatedAt is at or after the cutoff.
     */
    @Query("DELETE FROM appointment WHERE updatedAt < :updatedAt")
    fun deleteAllAppointmentsFromBackup(updatedAt: Date): Single<Int>


    ////Complete Appointment

    @Query("UPDATE appointment SET status= :status,tests = :days, procedure = :fee,updatedAt = :updatedAt, completionDate = :completionDate, is_synced = (:isSynced), medicineCost = :medicineCost, modeofpayment = :modeofpayment, modeofpaymentChemist = ('') Where documentId = :id")
    fun completeAppointmentForAll(id: String,
                                  status: String, days: String,
                                  fee: String, completionDate: Date, updatedAt: Date,
                                  medicineCost: String, modeofpayment: String, isSynced: Boolean): Single<Int>

    /**
     * Cashier completion sets status, completionDate and modeofpayment and clears
     * modeofpaymentChemist to ''; tests, procedure and medicineCost keep their values.
     */
    @Query("UPDATE appointment SET is_synced = (:isSynced), completionDate = :completionDate, status= :status, updatedAt = :updatedAt, modeofpayment = :modeofpayment, modeofpaymentChemist = ('') Where documentId = :id")
    fun completeAppointmentForCashier(id: String,
                                      status: String,
                                      completionDate: Date, modeofpayment: String, updatedAt: Date, isSynced: Boolean): Single<Int>

    /**
     * Sets the cashier and chemist columns but not status, so queries that filter on status still
     * see the old value. completionDate takes the cashier date, and chemistCompletionDate takes
     * the chemist date.
     */
    @Query("UPDATE appointment SET paymentCompleted = :cashierStatus, medPrescribedChemist = :chemistStatus, completionDate = :cashierCompletionDate, chemistCompletionDate = :chemistCompletionDate, medicineCost = :medicineCost, modeofpayment = :modeofpayment, updatedAt = :updatedAt, is_synced = (:isSynced) Where documentId = :id")
    fun completeAppointmentForChashierChemist(id: String,
                                              cashierStatus: String,
                                              chemistStatus: String,
                                              cashierCompletionDate: Date,
                                              chemistCompletionDate: Date,
                                              medicineCost: String,
                                              modeofpayment: String, updatedAt: Date, isSynced: Boolean): Single<Int>

    /**
     * Chemist completion writes modeofpaymentChemist and leaves modeofpayment unchanged.
     */
    @Query("UPDATE appointment SET status= :status, medicineCost = :medicineCost, completionDate = :completionDate, is_synced = (:isSynced), updatedAt = :updatedAt, modeofpaymentChemist = :modeofpaymentChemist Where documentId = :id")
    fun completeAppointmentForChemist(id: String,
                                      status: String,
                                      completionDate: Date,
                                      medicineCost: String,
                                      modeofpaymentChemist: String, updatedAt: Date, isSynced: Boolean): Single<Int>

    /**
     * Doctor completion stores days in tests and fee in procedure, sets modeofpayment and leaves
     * modeofpaymentChemist unchanged.
     */
    @Query("UPDATE appointment SET tests = :days, procedure = :fee, medicineCost = :medicineCost, modeofpayment = :modeofpayment, completionDate = :completionDate, status= :status, updatedAt = :updatedAt, is_synced = (:isSynced) Where documentId = :id")
    fun completeAppointmentForDoctor(id: String,
                                     status: String,
                                     days: String,
                                     fee: String,
                                     completionDate: Date,
                                     updatedAt: Date,
                                     medicineCost: String, modeofpayment: String, isSynced: Boolean): Single<Int>

    /**
     * Works like the doctor update but records modeofpaymentChemist instead of modeofpayment.
     */
    @Query("UPDATE appointment SET is_synced = (:isSynced), tests = :days, procedure = :fee, medicineCost = :medicineCost, modeofpaymentChemist = :modeofpaymentChemist, completionDate = :completionDate, status= :status, updatedAt = :updatedAt Where documentId = :id")
    fun completeAppointmentForDoctorChemist(id: String,
                                            status: String,
                                            days: String,
                                            fee: String,
                                            completionDate: Date,
                                            medicineCost: String, modeofpaymentChemist: String, updatedAt: Date, isSynced: Boolean): Single<Int>

    /**
     * Also clears medPrescribed and medPrescribedChemist to '', the values that
     * getAppointmentsWithDateAndCompletedStatusForUsers then matches when passed empty arguments.
     */
    @Query("UPDATE appointment SET tests = :days, procedure = :fee, medPrescribed = ('') , medicineCost = :medicineCost, completionDate = :completionDate, status= :status, updatedAt = :updatedAt, medPrescribedChemist = ('') , modeofpayment = :modeofpayment, is_synced = (:isSynced) Where documentId = :id")
    fun completeAppointmentForDoctorCashier(id: String,
                                            status: String,
                                            days: String,
                                            fee: String,
                                            completionDate: Date,
                                            medicineCost: String, modeofpayment: String, updatedAt: Date, isSynced: Boolean): Single<Int>


    ////Update Appointment

    @Query("UPDATE appointment SET status= :status, timeStamp = :raisedDate, updatedAt = :updatedAt, is_synced = (:isSynced) Where documentId = :id")
    fun updateAppointmentStatus(id: String,
                                status: String, raisedDate: Date, updatedAt: Date, isSynced: Boolean): Single<Int>

    /**
     * Matches on the entity's primary key and emits the number of rows changed, which is 0 when no
     * row has that key; it never inserts a row.
     */
    @Update(onConflict = REPLACE)
    fun updateAppointment(appointment: Appointment): Single<Int>

    /**
     * Updates the token row whose documentId is document_id, overwriting both flags together with
     * updatedAt.
     */
    @Query("UPDATE tokennumber SET lastToken = :lastToken, tokenNumber = :assignedToken, isSynced = (:isSynced), isCreated = (:isCreated), updatedAt = :updatedAt  WHERE documentId = :document_id")
    fun updateTokenNumberData(lastToken: String,
                              assignedToken: String,
                              isSynced: Boolean,
                              isCreated: Boolean,
                              updatedAt: Date,
                              document_id: String): Single<Int>

    /**
     * With REPLACE, when the primary key already exists, SQLite deletes the old row and inserts
     * this one; emits the new rowId.
     */
    @Insert(onConflict = REPLACE)
    fun addUser(user: User): Single<Long>

    /**
     * The list form emits one rowId for each user, in list order.
     */
    @Insert(onConflict = REPLACE)
    fun addUsers(userList: List<User>): Single<List<Long>>

    /**
     * Uses the same REPLACE behaviour for a single token.
     */
    @Insert(onConflict = REPLACE)
    fun addTokenNumber(token: TokenNumber): Single<Long>

    @Insert(onConflict = REPLACE)
    fun addTokenNumbers(tokenList: List<TokenNumber>): Single<List<Long>>

    /**
     * Changes only an existing row with the same primary key and emits how many rows changed.
     */
    @Update(onConflict = REPLACE)
    fun updateTokenNumber(token: TokenNumber): Single<Int>

    /**
     * A report with the same primary key is replaced as a whole row.
     */
    @Insert(onConflict = REPLACE)
    fun addReport(patientReport: PatientReport): Single<Long>

    @Insert(onConflict = REPLACE)
    fun addReports(patientReportList: List<PatientReport>): Single<List<Long>>

    @Insert(onConflict = REPLACE)
    fun addPrescription(patientPrescription: PatientPrescription): Single<Long>

    @Insert(onConflict = REPLACE)
    fun addPrescriptions(patientPrescriptionList: List<PatientPrescription>): Single<List<Long>>

    @Insert(onConflict = REPLACE)
    fun addPatient(patient: Patient): Single<Long>

    /**
     * A replaced appointment keeps no column values from the old row, because the row is deleted
     * and inserted again.
     */
    @Insert(onConflict = REPLACE)
    fun addAppointment(appointment: Appointment): Single<Long>

    @Insert(onConflict = REPLACE)
    fun addAppointments(appointmentList: List<Appointment>): Single<List<Long>>

    /**
     * Inserts or replaces each patient and emits their rowIds in list order.
     */
    @Insert(onConflict = REPLACE)
    fun addPatients(patientList: List<Patient>): Single<List<Long>>

    @Insert(onConflict = REPLACE)
    fun addClinic(clinic: Clinic): Single<Long>

    @Insert(onConflict = REPLACE)
    fun addSuperAdminSetting(superAdminSetting: SuperAdminSetting): Single<Long>

    @Insert(onConflict = REPLACE)
    fun addSuperAdminSettingList(superAdminSettingList: List<SuperAdminSetting>): Single<List<Long>>

    /**
     * Inserts or replaces an appointment request and emits its rowId.
     */
    @Insert(onConflict = REPLACE)
    fun addAppointmentRequest(appointment: AppointmentRequests): Single<Long>

    /**
     * Whole-entity update by primary key; unlike the column-wise updatePatient below, it writes
     * every column the entity holds.
     */
    @Update(onConflict = REPLACE)
    fun updatePatient(patient: Patient): Single<Int>

    /**
     * timeStamp is left unchanged; updatedAt takes the edit's time, so the updatedAt filter in
     * getAllUnSyncedPatients sees the edit.
     */
    @Query("UPDATE patient SET patient_name = :patient_name, care_of = :care_of, phone_number = :patient_mobile_number, age = :age, disease = :disease, refer_by = :refer_by, refer_to_doctor = :refer_to_doctor, gender = :gender, severity = :severity, search_text = :search_text, is_created = (:isCreated), is_synced = (:isSynced), updatedAt = :updatedAt Where documentId = :document_id")
    fun updatePatient(document_id: String,
                      patient_name: String,
                      care_of: String,
                      patient_mobile_number: String,
                      age: String,
                      disease: String,
                      refer_by: String,
                      refer_to_doctor: String,
                      gender: String,
                      severity: String,
                      search_text: String, isCreated: Boolean, isSynced: Boolean, updatedAt: Date = Date()): Single<Int>

}
