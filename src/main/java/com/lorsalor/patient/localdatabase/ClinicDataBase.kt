/*
 * Declares the Room database over nine entity tables at schema version 1. Room generates the
 * subclass, and all reads and writes go through the ClinicDAO returned by getClinicDao. The
 * Converters registered here apply to every entity and every DAO query.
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
        Clinic::class], version = 1
)
@TypeConverters(Converters::class)
abstract class ClinicDataBase : RoomDatabase(){
    abstract fun getClinicDao(): ClinicDAO
}
