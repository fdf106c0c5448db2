/*
 * Holds one prescription-related record for a patient as a Room row and a Firestore document. Most
 * fields are private with get/set pairs, while the three status flags are public and start false
 * both in their initializers and again in each constructor. Room builds rows through the
 * no-argument constructor. The @Ignore constructor is for callers that set fee and days, and it
 * sets nothing else besides the flags.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

@Entity
public class PatientPrescription {
    /**
     * Must be non-null for a Room insert. Firestore fills it from the document ID on read.
     */
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;

    /**
     * date is free text kept separate from the Date-typed timeStamp, and nothing keeps the two in
     * step.
     */
    private String date;
    /**
     * Room uses the column patient_id, while Firestore takes the property name patientId from the
     * getter.
     */
    @ColumnInfo(name = "patient_id")
    private String patientId;
    private String file;
    @ServerTimestamp
    private Date timeStamp;
    /**
     * Room uses the column prescriptionLink, while the getter and setter expose the value as
     * fileUrl to Firestore.
     */
    @ColumnInfo(name = "prescriptionLink")
    private String fileUrl;
    /**
     * This is a String, not a Boolean, so any yes/no test on it compares text.
     */
    private String isPrescription;

    @ServerTimestamp
    private Date updatedAt;

    @ColumnInfo(name = "is_created")
    public Boolean isCreated = false;

    public Boolean isSynced = false;

    @ColumnInfo(name = "is_deleted")
    public Boolean isDeleted = false;

    public PatientPrescription() { this.isCreated = false; this.isSynced = false; this.isDeleted = false;}

    private String cashier;
    private String chemist;
    private String doctor;
    private String receptionist;

    private String fee;
    private String days;

    /**
     * The other fields, including documentId, stay null, so a caller must set documentId before a
     * Room insert.
     */
    @Ignore
    public PatientPrescription(String fee, String days) {
        this.isCreated = false;
        this.isSynced = false;
        this.isDeleted = false;
        this.fee = fee;
        this.days = days;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFile() {
        return file;
    }

    public String getIsPrescription() {
        return isPrescription;
    }

    public void setIsPrescription(String isPrescription) {
        this.isPrescription = isPrescription;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFileUrl(){return this.fileUrl;}

    public void setFileUrl(String urlPath)
    {
        this.fileUrl = urlPath;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setIsSynced(Boolean isSynced) {this.isSynced = isSynced;}

    public Boolean getIsSynced() {
        return isSynced;
    }

    public void setIsCreated(Boolean isCreated) {this.isCreated = isCreated;}

    public Boolean getIsCreated() {
        return isCreated;
    }

    public void setIsDeleted(Boolean isDeleted) { this.isDeleted = isDeleted; }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCashier(String cashier)
    {
        this.cashier = cashier;
    }
    public String getCashier()
    {
        return cashier;
    }
    public void setChemist(String chemist)
    {
        this.chemist = chemist;
    }
    public String getChemist()
    {
        return chemist;
    }
    public void setDoctor(String doctor)
    {
        this.doctor = doctor;
    }
    public String getDoctor()
    {
        return doctor;
    }
    public void setReceptionist(String receptionist)
    {
        this.receptionist = receptionist;
    }
    public String getReceptionist()
    {
        return receptionist;
    }


}
