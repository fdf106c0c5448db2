/*
 * Declares a Room database class with the same nine entity tables, schema version 1 and Converters
 * as ClinicDataBase, so it is a second database with the same structure. Its only access point is
 * the ClinicDAO returned by getClinicDao, and Room generates the implementation.
 */
package com.lorsalor.patient.localdatabase

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.models.PatientReport
import com.lorsalor.patient.models.SuperAdminSetting
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User

@Database(
    entities = [
        TokenNumber::class, Patient::class, Appointment::class, PatientReport::class,
        PatientPrescription::class, User::class, SuperAdminSetting::class, AppointmentRequests::class,
        Clinic::class
    ], version = 1
)
/**
 * Converters applies to every entity and every DAO query here, including the Date arguments passed
 * to the date-window queries.
 */
@TypeConverters(Converters::class)
abstract class ClinicBackupDataBase : RoomDatabase() {
    abstract fun getClinicDao(): ClinicDAO
}
