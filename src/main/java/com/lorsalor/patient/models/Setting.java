/*
 * Holds a settings document read from and written to Firestore, which maps each property by the
 * getter and setter names (getBill_sms and setBill_sms map to bill_sms). On read, the document id
 * goes into documentId rather than being stored as a field. The mapper only calls setters for
 * properties the document contains, so fields with initial values keep them when a property is
 * missing, and the rest fall back to Java defaults. Nothing here validates or relates the values;
 * the class only stores and returns them.
 */
package com.lorsalor.patient.models;

import com.google.firebase.firestore.DocumentId;

public class Setting {
    @DocumentId
    private String documentId;
    /**
     * These are whole numbers, so a fractional fee cannot be held, and a document without the
     * property reads as zero.
     */
    private int fee1;
    private int fee2;
    private int fee3;
    /**
     * These are also ints that read as zero when absent, and nothing here links each one to the
     * fee with the same number.
     */
    private int days1;
    private int days2;
    private int days3;
    /**
     * This is a free-form string that is null when the document omits it; its values are not
     * checked here.
     */
    private String whofirst;
    /**
     * These are primitives, so they read as false when absent, and their Boolean getters box them,
     * which means those getters never return null.
     */
    private boolean bill_sms;
    private boolean promotion_sms;
    private boolean reminder_sms;
    private boolean consultationfee;
    /**
     * This is text, unlike the int fees, and nothing in this class requires it to be set when
     * consultationfee is true.
     */
    private String consultationfeeValue;
    private boolean inventoryon = false;
    private boolean super_admin_sms;
    /**
     * It defaults to false when the property is missing, but because it is a boxed Boolean the
     * setter can still store null, so unboxing callers should allow for that.
     */
    private Boolean send_custom_bill_sms = false;
    private String custom_bill_sms;
    private Boolean send_custom_reminder_sms = false;
    private String custom_reminder_sms;
    /**
     * It defaults to true, so a document lacking this property reads as enabled.
     */
    private Boolean send_fee_amount = true;
    //SEND_PRESCRIPTION_LINK
    private Boolean send_prescriptionLink = true;

    /**
     * Both recover flags have no initial value, so each reads as null, not false, when the
     * document lacks it; unboxing either one directly then throws NullPointerException.
     */
    private Boolean recover_data;

    private Boolean recover_all_data;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getFee1() {
        return fee1;
    }

    public int getFee2() {
        return fee2;
    }

    public int getFee3() {
        return fee3;
    }

    public int getDays1() {
        return days1;
    }

    public int getDays2() {
        return days2;
    }

    public int getDays3() {
        return days3;
    }

    public String getWhofirst() {
        return whofirst;
    }

    public Boolean getBill_sms() {
        return bill_sms;
    }

    public Boolean getPromotion_sms() {
        return promotion_sms;
    }

    public Boolean getReminder_sms() {
        return reminder_sms;
    }

    public Boolean getConsultationfee() {
        return consultationfee;
    }

    public Boolean getInventoryon() {
        return inventoryon;
    }

    public Boolean getSuper_admin_sms() {
        return super_admin_sms;
    }

    public void setBill_sms(boolean bill_sms) {
        this.bill_sms = bill_sms;
    }

    public void setReminder_sms(boolean reminder_sms) {
        this.reminder_sms = reminder_sms;
    }

    public void setPromotion_sms(boolean promotion_sms) {
        this.promotion_sms = promotion_sms;
    }

    public void setConsultationfee(boolean consultationfee) {
        this.consultationfee = consultationfee;
    }

    public void setDays1(int days1) {
        this.days1 = days1;
    }

    public void setDays2(int days2) {
        this.days2 = days2;
    }

    public void setDays3(int days3) {
        this.days3 = days3;
    }

    public void setFee1(int fee1) {
        this.fee1 = fee1;
    }

    public void setFee2(int fee2) {
        this.fee2 = fee2;
    }

    public void setFee3(int fee3) {
        this.fee3 = fee3;
    }

    public void setInventoryon(boolean inventoryon) {
        this.inventoryon = inventoryon;
    }

    public void setSuper_admin_sms(boolean super_admin_sms) {
        this.super_admin_sms = super_admin_sms;
    }

    public void setWhofirst(String whofirst) {
        this.whofirst = whofirst;
    }

    public String getConsultationfeeValue() {
        return consultationfeeValue;
    }

    public void setConsultationfeeValue(String consultationfeeValue) {
        this.consultationfeeValue = consultationfeeValue;
    }

    public Boolean getSend_custom_bill_sms() {
        return send_custom_bill_sms;
    }

    public void setSend_custom_bill_sms(Boolean send_custom_bill_sms) {
        this.send_custom_bill_sms = send_custom_bill_sms;
    }

    public String getCustom_bill_sms() {
        return custom_bill_sms;
    }

    public void setCustom_bill_sms(String custom_bill_sms) {
        this.custom_bill_sms = custom_bill_sms;
    }

    public Boolean getSend_custom_reminder_sms() {
        return send_custom_reminder_sms;
    }

    public void setSend_custom_reminder_sms(Boolean send_custom_reminder_sms) {
        this.send_custom_reminder_sms = send_custom_reminder_sms;
    }

    public String getCustom_reminder_sms() {
        return custom_reminder_sms;
    }

    public void setCustom_reminder_sms(String custom_reminder_sms) {
        this.custom_reminder_sms = custom_reminder_sms;
    }

    public Boolean getSend_fee_amount() {
        return send_fee_amount;
    }

    public void setSend_fee_amount(Boolean send_fee_amount) {
        this.send_fee_amount = send_fee_amount;
    }

    public Boolean getSend_prescriptionLink() {
        return send_prescriptionLink;
    }

    public void setSend_prescriptionLink(Boolean send_prescriptionLink) {
        this.send_prescriptionLink = send_prescriptionLink;
    }

    public Boolean getRecover_data() {
        return recover_data;
    }

    public void setRecover_data(Boolean recover_data) {
        this.recover_data = recover_data;
    }

    public Boolean getRecover_all_data() {
        return recover_all_data;
    }

    public void setRecover_all_data(Boolean recover_all_data) {
        this.recover_all_data = recover_all_data;
    }
}
