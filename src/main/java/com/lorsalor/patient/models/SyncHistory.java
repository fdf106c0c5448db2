/*
 * Records the outcome of one synchronisation run as a Firestore document: a flag, the time it ran,
 * and, for appointments, patients and prescriptions, a total plus separate uploaded and
 * not-uploaded counts. The mapper fills the values through the getters and setters. The class
 * computes nothing, so any relation between a total and its two split counts depends on whoever
 * sets them.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

public class SyncHistory {

    @DocumentId
    private String documentId;
    /**
     * This is a boxed Boolean with no default, so it is null, not false, when the document omits
     * it.
     */
    private Boolean sync;
    private Date sync_date;
    private int prescriptions;
    private int patients;
    private int appointments;
    /**
     * These are the split counts for appointments, and the same uploaded and not-uploaded pair
     * repeats below for patients and prescriptions, each reading as zero when absent.
     */
    private int appointments_not_upload;
    private int appointments_upload;
    private int patients_not_upload;
    private int patients_upload;
    private int prescriptions_not_upload;
    private int prescriptions_upload;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public Date getSync_date() {
        return sync_date;
    }

    public void setSync_date(Date sync_date) {
        this.sync_date = sync_date;
    }

    public void setPrescriptions(int prescriptions) {
        this.prescriptions = prescriptions;
    }

    public int getPrescriptions() {
        return prescriptions;
    }

    public void setPatients(int patients) {
        this.patients = patients;
    }

    public int getPatients() {
        return patients;
    }

    public void setAppointments(int appointments) {
        this.appointments = appointments;
    }

    public int getAppointments() {
        return appointments;
    }

    public void setAppointments_not_upload(int appointments_not_upload) { this.appointments_not_upload = appointments_not_upload; }

    public int getAppointments_not_upload() { return appointments_not_upload; }

    public void setAppointments_upload(int appointments_upload) { this.appointments_upload = appointments_upload;}

    public int getAppointments_upload() { return appointments_upload; }

    public void setPatients_not_upload(int patients_not_upload) { this.patients_not_upload = patients_not_upload;}

    public int getPatients_not_upload() { return patients_not_upload; }

    public void setPatients_upload(int patients_upload) { this.patients_upload = patients_upload;}

    public int getPatients_upload() { return patients_upload; }

    public void setPrescriptions_not_upload(int prescriptions_not_upload) { this.prescriptions_not_upload = prescriptions_not_upload;}

    public int getPrescriptions_not_upload() { return prescriptions_not_upload; }

    public void setPrescriptions_upload(int prescriptions_upload) { this.prescriptions_upload = prescriptions_upload;}

    public int getPrescriptions_upload() { return prescriptions_upload; }
}
