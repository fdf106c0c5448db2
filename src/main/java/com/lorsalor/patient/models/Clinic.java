/*
 * Holds one clinic's profile, the details of the person who registered it, and its subscription
 * dates, as a bean used both as a Room table row and as a Firestore document. Every field is
 * private and is reached only through its get/set pair, which Room and Firestore use to read and
 * fill it. The documentId property is the Room primary key and also the Firestore document ID, so
 * it comes from the document path on read instead of being stored as a field.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

/**
 * No constructor is declared, so Room and Firestore both build instances through the implicit
 * no-argument constructor and then fill the fields; every field starts null.
 */
@Entity
public class Clinic
{
    /**
     * If this is null when the object is written, Firestore stores the server's time instead. A
     * value that is already set is written unchanged.
     */
    private
            @ServerTimestamp
            Date created_on;
    /**
     * This follows the same rule as created_on. A clinic saved without a start date gets the time
     * of that save.
     */
    @ServerTimestamp
    private Date subscription_start_date;
    /**
     * Unlike the two dates above, the end date has no server default. It stays null unless a
     * caller sets it.
     */
    private Date subscription_end_date;
    private String selected_plan;
    private String clinic_code;

    /**
     * Room needs a non-null String primary key, so an insert with documentId null fails. Firestore
     * fills the field from the document ID on read and leaves it out of the written fields.
     */
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;
    private String logo;
    private String clinicname;
    private String clinicaddress;
    private String clinicsector;
    private String clinicstate;
    private String cliniccity;
    private String clinicmobilenumber;

    /**
     * The unprefixed fields sit beside the clinic-prefixed ones, for example mobilenumber and
     * clinicmobilenumber. The two sets are stored independently, and nothing here copies one into
     * the other.
     */
    private String mobilenumber;
    private String name;
    private String email;
    private String idproof;
    private String registerd_by_number;

    private String userId;

    private String clinicemail;
    private String clinicwebsite;
    private String clinicstreet;
    private String clinicpincode;
    private String clinicadvertisement;

    private String selectidproofimage;

    /**
     * Firestore names each property after the text that follows get/set, with the first letter
     * lowercased, so getClinicname maps to "clinicname". Renaming any of these methods therefore
     * changes the stored field name.
     */
    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getClinicname() {
        return clinicname;
    }

    public void setClinicname(String clinicname) {
        this.clinicname = clinicname;
    }


    public String getClinicaddress() {
        return clinicaddress;
    }

    public void setClinicaddress(String clinicaddress) {
        this.clinicaddress = clinicaddress;
    }

    public String getClinicsector() {
        return clinicsector;
    }

    public void setClinicsector(String clinicsector) {
        this.clinicsector = clinicsector;
    }

    public String getClinicstate() {
        return clinicstate;
    }

    public void setClinicstate(String clinicstate) {
        this.clinicstate = clinicstate;
    }

    public String getCliniccity() {
        return cliniccity;
    }

    public void setCliniccity(String cliniccity) {
        this.cliniccity = cliniccity;
    }

    public String getClinicmobilenumber() {
        return clinicmobilenumber;
    }

    public void setClinicmobilenumber(String clinicmobilenumber) {
        this.clinicmobilenumber = clinicmobilenumber;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdproof() {
        return idproof;
    }

    public void setIdproof(String idproof) {
        this.idproof = idproof;
    }


    public String getClinicemail() {
        return clinicemail;
    }

    public void setClinicemail(String clinicemail) {
        this.clinicemail = clinicemail;
    }

    public String getClinicwebsite() {
        return clinicwebsite;
    }

    public void setClinicwebsite(String clinicwebsite) {
        this.clinicwebsite = clinicwebsite;
    }

    public String getClinicstreet() {
        return clinicstreet;
    }

    public void setClinicstreet(String clinicstreet) {
        this.clinicstreet = clinicstreet;
    }

    public String getClinicpincode() {
        return clinicpincode;
    }

    public void setClinicpincode(String clinicpincode) {
        this.clinicpincode = clinicpincode;
    }

    public String getClinicadvertisement() {
        return clinicadvertisement;
    }

    public void setClinicadvertisement(String clinicadvertisement) {
        this.clinicadvertisement = clinicadvertisement;
    }

    public String getSelectidproofimage() {
        return selectidproofimage;
    }

    public void setSelectidproofimage(String selectidproofimage) {
        this.selectidproofimage = selectidproofimage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * selected_plan is plain text. Nothing here checks it against any plan record or ties it to
     * the subscription dates.
     */
    public String getSelected_plan() {
        return selected_plan;
    }

    public void setSelected_plan(String selected_plan) {
        this.selected_plan = selected_plan;
    }

    /**
     * An object built locally returns null here until a caller sets the date. The server time
     * appears only after a write followed by a read back from Firestore.
     */
    public Date getCreated_on() {
        return created_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public Date getSubscription_start_date() {
        return subscription_start_date;
    }

    public void setSubscription_start_date(Date subscription_start_date) {
        this.subscription_start_date = subscription_start_date;
    }

    /**
     * The end date is not compared with the start date anywhere in this class, so an end before
     * the start is stored as given.
     */
    public Date getSubscription_end_date() {
        return subscription_end_date;
    }

    public void setSubscription_end_date(Date subscription_end_date) {
        this.subscription_end_date = subscription_end_date;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getClinic_code() {
        return clinic_code;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    /**
     * The name is used exactly as spelled. Because it is also the Firestore property name,
     * changing the spelling would stop existing documents from mapping to this field.
     */
    public String getRegisterd_by_number() {
        return registerd_by_number;
    }

    public void setRegisterd_by_number(String registerd_by_number) {
        this.registerd_by_number = registerd_by_number;
    }
}
