/*
 * Holds a Firestore document of nine independent integer counts, one for each kind of record,
 * keyed by documentId, which receives the document id on read. Each count is a primitive int with
 * a getter and setter, so any count missing from the document reads as zero. Nothing here keeps
 * the counts in step with the data they describe, and setting one never changes another.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;

public class TotalDataCount {
    @DocumentId
    private String documentId;
    /**
     * A newly constructed instance has every count at zero, so it is a valid empty tally before
     * any setter runs.
     */
    private int appointments;
    private int patients;
    private int prescriptions;
    private int reports;
    private int tokens;
    private int users;
    private int inventory;
    private int vendors;
    private int purchases;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getAppointments() {
        return appointments;
    }

    public void setAppointments(int appointments) {
        this.appointments = appointments;
    }

    public int getPatients() {
        return patients;
    }

    public void setPatients(int patients) {
        this.patients = patients;
    }

    public int getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(int prescriptions) {
        this.prescriptions = prescriptions;
    }

    public int getReports() {
        return reports;
    }

    public void setReports(int reports) {
        this.reports = reports;
    }

    public int getTokens() {
        return tokens;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public int getUsers() {
        return users;
    }

    public void setUsers(int users) {
        this.users = users;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getVendors() {
        return vendors;
    }

    public void setVendors(int vendors) {
        this.vendors = vendors;
    }

    public int getPurchases() {
        return purchases;
    }

    public void setPurchases(int purchases) {
        this.purchases = purchases;
    }
}
