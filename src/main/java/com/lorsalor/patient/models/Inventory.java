/*
 * Describes one medicine stock entry as a Firestore-mapped bean: the dates it was added and
 * expires, four integer quantity counters, prices held as strings, vendor details and three status
 * flags. Nothing here computes or checks one quantity against another, and each counter changes
 * only through its own setter. The constructor starts the three Boolean flags at false, while the
 * int counters start at 0 by Java default.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class Inventory {
    private String createdBy;

    /**
     * If this is null at write time, Firestore stores the server time. After a read it holds
     * whatever time was last written.
     */
    @ServerTimestamp
    private Date updatedAt;

    /**
     * Filled from the Firestore document ID on read, and left out of the fields that are written.
     */
    @DocumentId
    private String documentId;

    private Date dateadded;

    /**
     * Expiry is stored as given, with no check against dateadded or the current date.
     */
    private Date expirydate;

    /**
     * This is a primitive int, so a stored document that lacks this field leaves it at 0, never
     * null. The same holds for the other three counters.
     */
    private int quantitybalance;

    private String medicinename;

    private int quantitygiven;
    private int quantitymin;

    private int quantitypurchased;

    /**
     * Prices are strings, so any arithmetic on them needs parsing first. Non-numeric text is kept
     * exactly as set.
     */
    private String purchasedunitprice;
    private String shortname;

    private String unitmrp;

    private String vendormobilenumber;

    private String vendorname;

    /**
     * These are boxed Booleans. The constructor sets them to false, but a setter called with null
     * leaves them null, and unboxing that null throws a NullPointerException.
     */
    private Boolean isCreated;

    private Boolean isSynced;

    private Boolean isDeleted;

    /**
     * Firestore rebuilds objects through this no-argument constructor. Flags present in the
     * document then overwrite these false defaults, and absent ones keep them.
     */
    public Inventory() { this.isCreated = false; this.isSynced = false; this.isDeleted = false;}

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getCreatedBy(){return createdBy;}

    public void setCreatedBy(String createdBy){this.createdBy = createdBy;}

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getDateadded() {
        return dateadded;
    }

    public void setDateadded(Date dateadded) {
        this.dateadded = dateadded;
    }

    public Date getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(Date expirydate) {
        this.expirydate = expirydate;
    }

    public int getQuantitybalance() {
        return quantitybalance;
    }

    public void setQuantitybalance(int quantitybalance) {
        this.quantitybalance = quantitybalance;
    }

    public String getMedicinename() {
        return medicinename;
    }

    public void setMedicinename(String medicinename) {
        this.medicinename = medicinename;
    }

    public int getQuantitygiven() {
        return quantitygiven;
    }

    public void setQuantitygiven(int quantitygiven) {
        this.quantitygiven = quantitygiven;
    }

    public int getQuantitymin() {
        return quantitymin;
    }

    public void setQuantitymin(int quantitymin) {
        this.quantitymin = quantitymin;
    }

    public int getQuantitypurchased() {
        return quantitypurchased;
    }

    public void setQuantitypurchased(int quantitypurchased) {
        this.quantitypurchased = quantitypurchased;
    }

    public String getPurchasedunitprice() {
        return purchasedunitprice;
    }

    public void setPurchasedunitprice(String purchasedunitprice) {
        this.purchasedunitprice = purchasedunitprice;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getUnitmrp() {
        return unitmrp;
    }

    public void setUnitmrp(String unitmrp) {
        this.unitmrp = unitmrp;
    }

    public String getVendormobilenumber() {
        return vendormobilenumber;
    }

    public void setVendormobilenumber(String vendormobilenumber) {
        this.vendormobilenumber = vendormobilenumber;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    /**
     * Firestore takes the property name isSynced from this getter, and isCreated and isDeleted
     * from theirs in the same way.
     */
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

    public Boolean getIsDeleted() { return isDeleted; }

    public void setIsDeleted(Boolean isDeleted) { this.isDeleted = isDeleted; }
}
