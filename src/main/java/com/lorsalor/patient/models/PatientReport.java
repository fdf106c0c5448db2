/*
 * Describes one report record kept both in Room and in Firestore. documentId serves as both the
 * Firestore document id and the Room key. file and fileUrl are two separate text fields. All three
 * flags start false, so a new record counts as not created, not synced and not deleted.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

/**
 * A patient's report image. date is display text; timeStamp is what reports are ordered by. The
 * column names are those ClinicDAO queries (patient_id, is_created, is_deleted). Final, so Kotlin
 * hands Java callers List<PatientReport> without a wildcard.
 */
@Entity
public final class PatientReport {
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;

    @ColumnInfo(name = "patient_id")
    private String patientId;
    /**
     * This is a String rather than a Date, so no converter applies, and sorting on it would
     * compare text.
     */
    private String date;
    private String file;
    private String fileUrl;
    private Date timeStamp;
    private Date updatedAt;
    @ColumnInfo(name = "is_created")
    private Boolean isCreated = false;
    /**
     * isSynced has no rename, so its column is isSynced, unlike the is_created and is_deleted
     * columns beside it.
     */
    private Boolean isSynced = false;
    @ColumnInfo(name = "is_deleted")
    private Boolean isDeleted = false;

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }

    /**
     * The Firestore property is patientId, taken from the accessor, while the Room column is
     * patient_id.
     */
    public String getPatientId() { return patientId; }
    public void setPatientId(String patientId) { this.patientId = patientId; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }

    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

    public Date getTimeStamp() { return timeStamp; }
    public void setTimeStamp(Date timeStamp) { this.timeStamp = timeStamp; }

    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }

    public Boolean getIsCreated() { return isCreated; }
    public void setIsCreated(Boolean isCreated) { this.isCreated = isCreated; }

    public Boolean getIsSynced() { return isSynced; }
    public void setIsSynced(Boolean isSynced) { this.isSynced = isSynced; }

    /**
     * Likewise the Firestore property is isDeleted, while the Room column is is_deleted, so the
     * two stores name the same flag differently.
     */
    public Boolean getIsDeleted() { return isDeleted; }
    public void setIsDeleted(Boolean isDeleted) { this.isDeleted = isDeleted; }
}
