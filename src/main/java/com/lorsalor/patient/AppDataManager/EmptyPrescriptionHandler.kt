/*
 * Shared no-op callback for a nullable prescription that ignores its argument.
 */
package com.lorsalor.patient.AppDataManager

import com.lorsalor.patient.models.PatientPrescription

object EmptyPrescriptionHandler : (PatientPrescription?) -> Unit {
    override fun invoke(prescription: PatientPrescription?) {}
}
