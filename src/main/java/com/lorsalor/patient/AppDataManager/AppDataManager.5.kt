package com.lorsalor.patient.AppDataManager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import com.google.firebase.firestore.FieldValue
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.localdatabase.LocalDbHelper
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class AppDataManager {

    companion object {

    // Error handler for fetching the three completed appointments: reports no result and logs the error
    private fun onThreeCompletedAppointmentsError(onComplete: (Nothing?)->Unit, e: Throwable){
        onComplete(null)
        // stackTrace[0] is the frame where this Throwable is built, so the logged line is this
        // call site, not where e was thrown.
        val lineNumber = Throwable().stackTrace[0].lineNumber;
        AppLogging.appendLog(e.localizedMessage, class_name, Constant.AppLogTag.GET_APPOINTMENT, lineNumber)
        e.printStackTrace()
    }

    fun addAppointment(appointment: AppointmentRequests?, onComplete: (AppointmentRequests?)->Unit){
        if(appointment == null) {
            val lineNumber = Throwable().stackTrace[0].lineNumber;
            AppLogging.appendLog("Appointment null", class_name, Constant.AppLogTag.ADD_APPOINTMENT, lineNumber)
            onComplete(appointment);
            return
        }

        // The document id is the current time in milliseconds as text, so two requests made in the
        // same millisecond get the same id, and the later set() replaces the earlier document.
        val uid = System.currentTimeMillis().toString()
        println(uid)
        appointment.setDocumentId(uid)
        appointment.setRequest_by_patient(true);
        appointment.setIsCreated(true);
        appointment.setIsSynced(false)

        /*save in db */
        LocalDbHelper.addAppointmentRequest(appointment)

        // Firebase Event
        val raisedDate = SimpleDateFormat("dd MMM, yyyy").format(appointment.getRaisedDate());
        AnalyticsEventManager.getInstance().logAppointmentAddedEvent(
            appointment.getToken(), appointment.getDocumentId(),
            appointment.getPatient_id(), clinicCode, raisedDate )

        // The value is true when online mode is enabled. The Firestore write runs only in this
        // true branch.
        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")
            // This is set before set() so the Firestore copy is stored with isSynced true. The
            // local row written above still holds false until the success listener saves again.
            appointment.setIsSynced(true)

            /* save in firebase */
            FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.APPOINTMENT_REQUEST_TABLE)
                .document(uid)
                .set(appointment)
                .addOnSuccessListener {

                    appointment.setIsSynced(true)

                    LocalDbHelper.addAppointmentRequest(appointment)

                }
                .addOnFailureListener { e ->
                    val lineNumber = Throwable().stackTrace[0].lineNumber;
                    AppLogging.appendLog("ADD Appointment Req FB err - " + e.localizedMessage, class_name, Constant.AppLogTag.ADD_APPOINTMENT, lineNumber)
                    Log.w(TAG, "Error adding document", e)
                    // After a failed write the local row is saved again as created but unsynced,
                    // so it can be told apart from a row that was pushed.
                    appointment.setIsCreated(true)
                    appointment.setIsSynced(false)
                    LocalDbHelper.addAppointmentRequest(appointment)
                }

        }else{
            Log.d(TAG, "OFFLINE")
            FBDataListner.fireAppointmentEvent()
        }
        // This runs right away, before Firestore answers. Callers get the appointment without
        // knowing whether the remote write worked.
        onComplete(appointment);
    }

    fun updateAppointment(appointment: Appointment){


        appointment.setUpdatedAt(Date());
        appointment.setIsSynced(false)

        LocalDbHelper.updateAppointment(appointment);


        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")

            // The appointment event fires in both branches, before any remote result.
            FBDataListner.fireAppointmentEvent()

            // This is marked synced before set() so the remote document carries isSynced true. The
            // local row keeps false until the success listener rewrites it.
            appointment.setIsSynced(true)
            val db = FirebaseDb.getFirebaseDbOnline()
            val batch = db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.APPOINTMENTS_TABLE)

            val appointmentMap = hashMapOf(
                "days" to appointment.getDays(),
                "fee" to (appointment.getFee()),
                "status" to appointment.getStatus(),
                "statusCashier" to appointment.getStatusCashier(),
                "statusChemist" to appointment.getStatusChemist(),
                "severity" to appointment.getSeverity(),
                "patient_id" to appointment.getPatient_id(),
                "clinic_id" to appointment.getClinic_id(),
                "patient" to appointment.getPatient(),
                "bill_sms" to appointment.getBill_sms(),
                "reminder_sms" to appointment.getReminder_sms(),
                "timeStamp" to appointment.getTimeStamp(),
                "updatedAt" to appointment.getUpdatedAt(),
                "completionDate" to appointment.getCompletionDate(),
                "completiondateCashier" to appointment.getCompletiondateCashier(),
                "completiondateChemist" to appointment.getCompletiondateChemist(),
                "raisedDate" to appointment.getRaisedDate(),
                "token" to appointment.getToken(),
                "referTo" to appointment.getReferTo(),
                "medicineCost" to appointment.getMedicineCost(),
                "modeofpayment" to appointment.getModeofpayment(),
                "modeofpaymentChemist" to appointment.getModeofpaymentChemist(),
                "isCreated" to appointment.getIsCreated(),
                "isSynced" to appointment.getIsSynced(),
                "createdBy" to appointment.getCreatedBy(),
                "doctor" to appointment.getDoctor(),
                "receptionist" to appointment.getReceptionist(),
                "chemist" to appointment.getChemist(),
                "cashier" to appointment.getCashier()
            )

            // set() replaces the whole document with the appointment's fields. Remote fields that
            // the model lacks are dropped.
            batch.document(appointment.getDocumentId()).set(appointment).addOnSuccessListener {
                appointment.setIsSynced(true)

                LocalDbHelper.updateAppointment(appointment)
            }.addOnFailureListener{
                val lineNumber = Throwable().stackTrace[0].lineNumber;
                AppLogging.appendLog("Update Appointment FB err - " + it.localizedMessage, class_name, Constant.AppLogTag.UPDATE_APPOINTMENT, lineNumber)
            }

        }else{
            Log.d(TAG, "OFFLINE")
            FBDataListner.fireAppointmentEvent()
        }
    }

    /**
     * Only the local database is written. The online check affects nothing but the log.
     */
    fun insertAllAppointments(appointmentList: List<Appointment>?){
        LocalDbHelper.insertAllAppointments(appointmentList)

        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")
        }else{
            Log.d(TAG, "OFFLINE")
        }
    }

    fun insertAllPrescriptions(patientPrescriptionList: List<PatientPrescription>?){
        LocalDbHelper.insertAllPrescriptions(patientPrescriptionList)

        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")
        }else{
            Log.d(TAG, "OFFLINE")
        }
    }

    fun addPrescription(patientPrescription: PatientPrescription?, onComplete: (PatientPrescription?)->Unit){
        if(patientPrescription == null){
            onComplete(patientPrescription)
            val lineNumber = Throwable().stackTrace[0].lineNumber;
            AppLogging.appendLog("Prescription null", class_name, Constant.AppLogTag.ADD_PRESCRIPTION, lineNumber)
            return
        }

        val uid = System.currentTimeMillis().toString()
        println(uid)
        patientPrescription.setDocumentId(uid)
        patientPrescription.isCreated = true;
        patientPrescription.isSynced = false
        patientPrescription.setUpdatedAt(Date());

        /*save in db */
        LocalDbHelper.addPrescription(patientPrescription)


        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")

            patientPrescription.isSynced = true

            /* save in firebase */

            val db = FirebaseDb.getFirebaseDbOnline()
            //update total count
            db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.TOTAL_DATA_COUNT).document(FirebaseUrlCons.TOTAL_COUNT)
                .update(FirebaseUrlCons.Field_prescriptions, FieldValue.increment(1L));

            // The counter increment and this document write are separate requests. Neither waits
            // for or depends on the other's result.
            db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.PRESCRIPTIONS)
                .document(uid)
                .set(patientPrescription)
                .addOnSuccessListener {

                    patientPrescription.isSynced = true

                    // On success the local row is rewritten with isSynced true. On failure it
                    // stays as first saved, unsynced.
                    LocalDbHelper.addPrescription(patientPrescription)

                }
                .addOnFailureListener { e ->
                    val lineNumber = Throwable().stackTrace[0].lineNumber;
                    AppLogging.appendLog("ADD Prescription FB err - " + e.localizedMessage, class_name, Constant.AppLogTag.ADD_PRESCRIPTION, lineNumber)
                    Log.w(TAG, "Error adding document", e)
                }

        }else{
            Log.d(TAG, "OFFLINE")
        }
        onComplete(patientPrescription);
    }

    fun updatePrescription(patientPrescriptionID: String?, isDelete: Boolean, onComplete: (PatientPrescription?)->Unit){

        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")
        }else{
            Log.d(TAG, "OFFLINE")
        }
    }

    fun updatePrescriptionLink(prescription: PatientPrescription?, onComplete: (PatientPrescription?)->Unit){
        // A null prescription is handed back unchanged, with no log entry.
        if(prescription == null){
            onComplete(prescription)
            return
        }

        LocalDbHelper.updatePrescriptionLink(prescription)


        val offline = Prefs.getIsOnlineEnabled(MainApplication.context as MainApplication);
        if(offline){
            Log.d(TAG, "Online")
            prescription.isSynced = true

            /* save in firebase */

            val db = FirebaseDb.getFirebaseDbOnline()
            // update() changes only fileUrl, and Firestore fails it if the document does not exist
            // yet. A failure is only logged, and the local row keeps its earlier state.
            db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                context
            ) + FirebaseUrlCons.PRESCRIPTIONS).document(prescription.getDocumentId()).update("fileUrl", prescription.getFileUrl())
                .addOnSuccessListener {
                    prescription.isSynced = true

                    LocalDbHelper.updatePrescriptionLink(prescription)
                }
                .addOnFailureListener { e -> Log.w(TAG, "Error adding document", e) }
        }
        else{
            Log.d(TAG, "OFFLINE")
        }
        onComplete(prescription);
    }

    fun uploadPrescriptionToFirebase(patientPrescription: PatientPrescription, patient: String, patientMobile: String, patientUID: String, sendSms: Boolean){

        val metaData =  StorageMetadata.Builder().setContentType("image/jpg").build()

        val storage = FirebaseStorage.getInstance();
        val storageRef = storage.reference
        val imagesRef = storageRef.child("images/" + Prefs.getDocumentId(context) + "/prescriptions/"+patientPrescription.getPatientId()+"/"+patientUID)

        // Base64.decode throws on malformed input. If the bytes are not an image, decodeByteArray
        // returns null and compress below throws.
        val decodedString = Base64.decode(patientPrescription.getFile(), Base64.DEFAULT)

        val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

        val img = ByteArrayOutputStream()

        // PNG is lossless, so the quality value 100 has no effect on the output.
        decodedByte.compress(Bitmap.CompressFormat.PNG, 100, img);

        val uploadTask = imagesRef.putBytes(img.toByteArray(),metaData)
        // Rethrowing the upload exception fails this continuation. The download URL is then
        // requested only after a successful upload, and the listener below sees the error.
        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }

            imagesRef.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result

                //Add this download uri to local prescription location
                patientPrescription.setFileUrl(downloadUri.toString())
                // The local copy gets the URL before the remote update. If that update fails it is
                // only logged, so local and remote can differ.
                LocalDbHelper.updatePrescription(patientPrescription)

                //Update this download uri to online prescription location
                val db = FirebaseDb.getFirebaseDbOnline()
                db.collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(
                    context
                ) + FirebaseUrlCons.PRESCRIPTIONS).document(patientPrescription.getDocumentId()).update("fileUrl", downloadUri.toString())
                    .addOnFailureListener { e -> Log.w(TAG, "Error adding document", e) }
            }
        }
    }
    }
}
