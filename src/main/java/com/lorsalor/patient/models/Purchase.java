/*
 * Records one payment to a vendor, identified by a vendorId string, as a Firestore-mapped bean.
 * The payment amount is an int that starts at 0, and the constructor starts both flags false.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class Purchase {
    @DocumentId
    private String documentId;

    private String vendorId;

    /**
     * This is a primitive int, so a stored document that lacks this field reads back as 0, not
     * null.
     */
    private int payment;

    /**
     * Both dates in this class are server timestamps. Each null one is filled with the server time
     * on write, so a purchase that has not been written keeps a null date.
     */
    @ServerTimestamp
    private Date purchaseDate;

    @ServerTimestamp
    private Date updatedAt;

    private Boolean isCreated;

    private Boolean isSynced;

    public Purchase() { this.isCreated = false; this.isSynced = false; }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(Boolean isSynced) {
        this.isSynced = isSynced;
    }

    public Boolean getIsCreated() {
        return isCreated;
    }

    public void setIsCreated(Boolean isCreated) {
        this.isCreated = isCreated;
    }

    public int getPayment() { return payment; }

    public void setPayment(int payment) { this.payment = payment; }

    public String getVendorId() { return vendorId; }

    public void setVendorId(String vendorId) { this.vendorId = vendorId; }

    public Date getPurchaseDate() { return purchaseDate; }

    public void setPurchaseDate(Date purchaseDate) { this.purchaseDate = purchaseDate; }
}
