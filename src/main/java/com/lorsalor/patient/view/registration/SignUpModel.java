/*
 * Plain holder for a clinic's sign-up details, with getters and setters. The constructor fills
 * seven core fields. Advertisement, email, website, logo, created_on and clinicCode stay null
 * until their setters are called. Only getClinicName changes a value on the way out.
 */
package com.lorsalor.patient.view.registration;

import com.lorsalor.patient.helper.Extensions;

import java.util.Date;

public class SignUpModel {

    private String clinicName;
    private String clinicShopNumber;
    private String clinicSector;
    private String clinicState;
    private String clinicCity;
    private String clinicMobileNumber;
    private String ownerMobileNumber;
    private String advertisement;
    private String clinicEmail;
    private String clinicWebsite;
    private String logo;
    private Date created_on;
    private String clinicCode;

    /**
     * Only these seven fields are set here, and null arguments are stored as given.
     */
    public SignUpModel(String clinicName, String clinicShopNumber, String clinicSector, String clinicState, String clinicCity, String clinicMobileNumber, String ownerMobileNumber) {
        this.clinicName = clinicName;
        this.clinicShopNumber = clinicShopNumber;
        this.clinicSector = clinicSector;
        this.clinicState = clinicState;
        this.clinicCity = clinicCity;
        this.clinicMobileNumber = clinicMobileNumber;
        this.ownerMobileNumber = ownerMobileNumber;
    }

    /**
     * Returns the stored name passed through Extensions.capitalizeString, creating a new
     * Extensions on each call. The field itself keeps whatever the constructor or setter stored.
     */
    public String getClinicName() {
        return new Extensions().capitalizeString(clinicName);
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getClinicShopNumber() {
        return clinicShopNumber;
    }

    public void setClinicShopNumber(String clinicShopNumber) {
        this.clinicShopNumber = clinicShopNumber;
    }

    public String getClinicSector() {
        return clinicSector;
    }

    public void setClinicSector(String clinicSector) {
        this.clinicSector = clinicSector;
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

    public String getClinicMobileNumber() {
        return clinicMobileNumber;
    }

    public void setClinicMobileNumber(String clinicMobileNumber) {
        this.clinicMobileNumber = clinicMobileNumber;
    }

    public String getOwnerMobileNumber() {
        return ownerMobileNumber;
    }

    public void setOwnerMobileNumber(String ownerMobileNumber) {
        this.ownerMobileNumber = ownerMobileNumber;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    /**
     * Null until setClinicCode is called, since the constructor does not set it.
     */
    public String getClinicCode() {
        return clinicCode;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    public String getClinicEmail() {
        return clinicEmail;
    }

    public void setClinicEmail(String clinicEmail) {
        this.clinicEmail = clinicEmail;
    }

    public String getClinicWebsite() {
        return clinicWebsite;
    }

    public void setClinicWebsite(String clinicWebsite) {
        this.clinicWebsite = clinicWebsite;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this model's value.
     */
    public Date getCreated_on() {
        return created_on;
    }

    /**
     * Stores the given reference as is; a null argument clears the date.
     */
    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setClinicCode(String clinicCode) {
        this.clinicCode = clinicCode;
    }
}
