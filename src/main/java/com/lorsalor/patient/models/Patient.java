/*
 * Stores one patient as a Room row and a Firestore document through public fields, with no getters
 * or setters. Room builds rows through the no-argument constructor. The long constructor is marked
 * @Ignore, so Room never uses it, and it is the only place search_text is computed.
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
public class Patient {
    @PrimaryKey
    @NonNull
    @DocumentId
    public String documentId;

    public String patient_name;
    public String gender;
    public String age;
    /**
     * Room stores this in the column phone_number, while Firestore still uses the field name
     * patient_mobile_number.
     */
    @ColumnInfo(name = "phone_number")
    public String patient_mobile_number;
    public String refer_by;
    public String care_of;

    /**
     * Room names this column timeStamp. A null value at Firestore write time becomes the server
     * time, as it does for updatedAt and loginAt.
     */
    @ServerTimestamp
    @ColumnInfo(name = "timeStamp")
    public Date creation_date;

    @ServerTimestamp
    public Date updatedAt;

    public String disease;
    public String refer_to_doctor;
    public String patient_id;
    public String city;
    public String search_text;
    public String severity;

    @ColumnInfo(name = "is_created")
    public Boolean isCreated;
    @ColumnInfo(name = "is_synced")
    public Boolean isSynced;

    public String id;

    public String createdBy;

    @ServerTimestamp
    public Date loginAt;

    public Boolean patientAppDownloaded;

    /**
     * Starts the three flags false. On this path search_text stays null unless it is assigned
     * directly.
     */
    public Patient() {
        isCreated = false;
        isSynced = false;
        patientAppDownloaded = false;
    }
    @Ignore
    public Patient(String patient_name, String gender, String age, String patient_mobile_number, String refer_by,
                   String care_of, Date creation_date, Date updatedAt, String disease, String refer_to_doctor,
                   String patient_id, String city, String severity, Boolean isCreated,
                   Boolean isSynced, String createdBy, Date loginAt, Boolean patientAppDownloaded) {
        // These defaults are overwritten by the arguments below, so passing null for a flag leaves
        // that flag null.
        this.isCreated = false;
        this.isSynced = false;
        this.patientAppDownloaded = false;
        this.patient_name = patient_name;
        this.gender = gender;
        this.age = age;
        this.patient_mobile_number = patient_mobile_number;
        this.refer_by = refer_by;
        this.care_of = care_of;
        this.creation_date = creation_date;
        this.updatedAt = updatedAt;
        this.disease = disease;
        this.refer_to_doctor = refer_to_doctor;
        this.patient_id = patient_id;
        this.city = city;
        // Built once from three fields: "A", "9" and "P1" give "A9P1". A null part adds the text
        // "null", and later changes to those public fields do not update this value.
        this.search_text = this.patient_name + this.patient_mobile_number + this.patient_id;
        this.severity = severity;
        this.isCreated = isCreated;
        this.isSynced = isSynced;
        this.createdBy = createdBy;
        this.loginAt = loginAt;
        this.patientAppDownloaded = patientAppDownloaded;
    }
}
