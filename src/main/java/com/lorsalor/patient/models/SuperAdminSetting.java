/*
 * Stores one settings record as both a Room table row and a Firestore document. documentId is the
 * Room primary key and receives the Firestore document id on read. The other values are a day
 * count and four decimal amounts held as plain fields.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;

@Entity
public class SuperAdminSetting {

    /**
     * Room needs a non-null primary key, and setDocumentId does not check its argument, so a row
     * must have an id before it is inserted.
     */
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;
    private int backup_data_days;
    private double bill_sms_price;
    private double promotion_sms_price;
    private double reminder_sms_price;
    private double gst_bill;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getBackup_data_days() {
        return backup_data_days;
    }

    public void setBackup_data_days(int backup_data_days) {
        this.backup_data_days = backup_data_days;
    }

    public double getBill_sms_price() {
        return bill_sms_price;
    }

    public void setBill_sms_price(double bill_sms_price) {
        this.bill_sms_price = bill_sms_price;
    }

    public double getPromotion_sms_price() {
        return promotion_sms_price;
    }

    public void setPromotion_sms_price(double promotion_sms_price) {
        this.promotion_sms_price = promotion_sms_price;
    }

    public double getReminder_sms_price() {
        return reminder_sms_price;
    }

    public void setReminder_sms_price(double reminder_sms_price) {
        this.reminder_sms_price = reminder_sms_price;
    }

    public double getGst_bill() {
        return gst_bill;
    }

    public void setGst_bill(double gst_bill) {
        this.gst_bill = gst_bill;
    }
}
