/*
 * Holds one Firestore document that combines three SMS counters with a payment's date, amount,
 * order and payment ids, and status. Values are plain data mapped by property name through the
 * getters and setters, and documentId receives the document id on read instead of being written as
 * a field.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

public class Sms {

    @DocumentId
    private String documentId;

    /**
     * These counters are ints and read as zero when the document omits them.
     */
    private int bill_sms;
    private int promotion_sms;
    private int reminder_sms;
    private Date paymentDate;
    /**
     * The amount is text, not a number, so arithmetic on it needs parsing first.
     */
    private String bill_amount;
    private String orderId;
    private String paymentId;
    /**
     * It starts as an empty string so a document without a status yields a non-null value, but
     * setPaymentStatus can still store null.
     */
    private String paymentStatus = "";

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getBill_sms() {
        return bill_sms;
    }

    public int getPromotion_sms() {
        return promotion_sms;
    }

    public int getReminder_sms() {
        return reminder_sms;
    }

    public void setBill_sms(int bill_sms) {
        this.bill_sms = bill_sms;
    }

    public void setPromotion_sms(int promotion_sms) {
        this.promotion_sms = promotion_sms;
    }

    public void setReminder_sms(int reminder_sms) {
        this.reminder_sms = reminder_sms;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
