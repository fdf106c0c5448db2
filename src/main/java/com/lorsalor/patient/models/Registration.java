/*
 * Holds a person's name, contacts and ID number, together with a clinic's contact and address
 * details, as a plain bean with no Room or Firestore annotations. There is no no-argument
 * constructor, so every instance comes from one of the two constructors: the full one sets all
 * fourteen fields, and the short one sets only name and mobileNumber. Every field can be changed
 * afterwards through its setter.
 */
package com.lorsalor.patient.models;

public class Registration {
    private String name;
    private String mobileNumber;
    private String emailAddress;
    private String idProofNumber;
    private String clinicName;
    private String clinicMobileNumber;
    /**
     * These names, clinicEmailId and clinicAdvertisment, differ from Clinic's clinicemail and
     * clinicadvertisement, so the two classes share no property names for these values.
     */
    private String clinicEmailId;
    private String clinicWebsite;
    private String clinicAddress;
    private String clinicStreet;
    private String clinicState;
    private String clinicCity;
    private String clinicPincode;
    private String clinicAdvertisment;

    /**
     * Arguments are assigned in the order given, with no checks. Two swapped String arguments
     * still compile and silently store each other's values.
     */
    public Registration(String name, String mobileNumber, String emailAddress, String idProofNumber, String clinicName, String clinicMobileNumber, String clinicEmailId, String clinicWebsite, String clinicAddress, String clinicStreet, String clinicState, String clinicCity, String clinicPincode, String clinicAdvertisment) {
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.emailAddress = emailAddress;
        this.idProofNumber = idProofNumber;
        this.clinicName = clinicName;
        this.clinicMobileNumber = clinicMobileNumber;
        this.clinicEmailId = clinicEmailId;
        this.clinicWebsite = clinicWebsite;
        this.clinicAddress = clinicAddress;
        this.clinicStreet = clinicStreet;
        this.clinicState = clinicState;
        this.clinicCity = clinicCity;
        this.clinicPincode = clinicPincode;
        this.clinicAdvertisment = clinicAdvertisment;
    }

    /**
     * The other twelve fields stay null. For example, getClinicCity() returns null after this
     * constructor until setClinicCity is called.
     */
    public Registration(String name, String mobileNumber) {
        this.name = name;
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getIdProofNumber() {
        return idProofNumber;
    }

    public void setIdProofNumber(String idProofNumber) {
        this.idProofNumber = idProofNumber;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getClinicMobileNumber() {
        return clinicMobileNumber;
    }

    public void setClinicMobileNumber(String clinicMobileNumber) {
        this.clinicMobileNumber = clinicMobileNumber;
    }

    public String getClinicEmailId() {
        return clinicEmailId;
    }

    public void setClinicEmailId(String clinicEmailId) {
        this.clinicEmailId = clinicEmailId;
    }

    public String getClinicWebsite() {
        return clinicWebsite;
    }

    public void setClinicWebsite(String clinicWebsite) {
        this.clinicWebsite = clinicWebsite;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public void setClinicAddress(String clinicAddress) {
        this.clinicAddress = clinicAddress;
    }

    public String getClinicStreet() {
        return clinicStreet;
    }

    public void setClinicStreet(String clinicStreet) {
        this.clinicStreet = clinicStreet;
    }

    public String getClinicState() {
        return clinicState;
    }

    public void setClinicState(String clinicState) {
        this.clinicState = clinicState;
    }

    public String getClinicCity() {
        return clinicCity;
    }

    public void setClinicCity(String clinicCity) {
        this.clinicCity = clinicCity;
    }

    public String getClinicPincode() {
        return clinicPincode;
    }

    public void setClinicPincode(String clinicPincode) {
        this.clinicPincode = clinicPincode;
    }

    public String getClinicAdvertisment() {
        return clinicAdvertisment;
    }

    public void setClinicAdvertisment(String clinicAdvertisment) {
        this.clinicAdvertisment = clinicAdvertisment;
    }
}
