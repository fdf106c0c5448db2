/*
 * Records one medicine line as a Firestore-mapped bean. It refers to other records through the
 * plain strings appointmentId and inventoryid, which nothing here checks, and holds its quantity
 * and unit price as strings. documentId is filled from the document on read, and a null updatedAt
 * becomes the server time on write.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class Medicine {
    @DocumentId
    private String documentId;

    private String appointmentId;
    private String inventoryid;
    private String medicinename;
    /**
     * quantity is a String here, unlike Inventory's int counters, so moving a value between the
     * two needs parsing.
     */
    private String quantity;
    private String unitmrp;

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The field comes after its accessors. Position in the class changes nothing for Java or
     * Firestore mapping.
     */
    @ServerTimestamp
    private Date updatedAt;

    private Boolean isCreated;

    private Boolean isSynced;

    /**
     * isDeleted starts false through its initializer, which runs before the constructor body sets
     * the other two flags. All three therefore start false.
     */
    private Boolean isDeleted = false;

    /**
     * Firestore needs this no-argument constructor. Stored flag values overwrite these defaults on
     * read.
     */
    public Medicine() { this.isCreated = false; this.isSynced = false; }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getInventoryid() {
        return inventoryid;
    }

    public void setInventoryid(String inventoryid) {
        this.inventoryid = inventoryid;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitmrp() {
        return unitmrp;
    }

    public void setUnitmrp(String unitmrp) {
        this.unitmrp = unitmrp;
    }

    public Boolean getIsCreated() {
        return isCreated;
    }

    public void setIsCreated(Boolean isCreated) {
        this.isCreated = isCreated;
    }

    public Boolean getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(Boolean isSynced) {
        this.isSynced = isSynced;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public Boolean getIsDeleted() { return isDeleted; }

    public void setIsDeleted(Boolean isDeleted) { this.isDeleted = isDeleted; }
}
