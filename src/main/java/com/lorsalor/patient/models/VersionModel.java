package com.lorsalor.patient.models;

/**
 * The newest published version code of this app, read from Firestore.
 */
public class VersionModel {
    public int patient_app_versionCode;
}
