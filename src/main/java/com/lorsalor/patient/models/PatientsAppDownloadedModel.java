package com.lorsalor.patient.models;

/**
 * The clinic's counter of patients who installed this app, kept in one Firestore document.
 */
public class PatientsAppDownloadedModel {
    public int total_patient_installed_app;
}
