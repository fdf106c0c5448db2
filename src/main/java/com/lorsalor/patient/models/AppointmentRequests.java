/*
 * Carries an appointment request as a bean stored both in Room and in Firestore. It shares many of
 * Appointment's fields but lacks its completion dates, payment, cashier and receptionist fields.
 * request_by_patient is a flag of its own. No field has a @ColumnInfo rename, so every Room column
 * is named exactly as its field.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

/**
 * An appointment request raised from this app. Stored in Room and in Firestore under its accessor
 * names.
 */
@Entity
public class AppointmentRequests {
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;

    private String patient;
    private String patient_id;
    private String clinic_id;
    private String token;
    /**
     * The column here is raisedDate, whereas Appointment stores the same field under date, so a
     * query written for one table does not carry over to the other.
     */
    private Date raisedDate;
    private Date timeStamp;
    private Date updatedAt;
    private String status;
    private String severity;
    private String days;
    private String fee;
    private String referTo;
    private String createdBy;
    private String doctor;
    private String chemist;
    /**
     * All three flags start false, and Converters store them in Room as the text false until they
     * are changed. Their accessors give the Firestore properties request_by_patient, isCreated and
     * isSynced.
     */
    private Boolean request_by_patient = false;
    private Boolean isCreated = false;
    private Boolean isSynced = false;

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }

    public String getPatient() { return patient; }
    public void setPatient(String patient) { this.patient = patient; }

    public String getPatient_id() { return patient_id; }
    public void setPatient_id(String patient_id) { this.patient_id = patient_id; }

    public String getClinic_id() { return clinic_id; }
    public void setClinic_id(String clinic_id) { this.clinic_id = clinic_id; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public Date getRaisedDate() { return raisedDate; }
    public void setRaisedDate(Date raisedDate) { this.raisedDate = raisedDate; }

    public Date getTimeStamp() { return timeStamp; }
    public void setTimeStamp(Date timeStamp) { this.timeStamp = timeStamp; }

    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getSeverity() { return severity; }
    public void setSeverity(String severity) { this.severity = severity; }

    public String getDays() { return days; }
    public void setDays(String days) { this.days = days; }

    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }

    public String getReferTo() { return referTo; }
    public void setReferTo(String referTo) { this.referTo = referTo; }

    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    public String getDoctor() { return doctor; }
    public void setDoctor(String doctor) { this.doctor = doctor; }

    public String getChemist() { return chemist; }
    public void setChemist(String chemist) { this.chemist = chemist; }

    public Boolean getRequest_by_patient() { return request_by_patient; }
    public void setRequest_by_patient(Boolean request_by_patient) { this.request_by_patient = request_by_patient; }

    public Boolean getIsCreated() { return isCreated; }
    public void setIsCreated(Boolean isCreated) { this.isCreated = isCreated; }

    public Boolean getIsSynced() { return isSynced; }
    public void setIsSynced(Boolean isSynced) { this.isSynced = isSynced; }
}
