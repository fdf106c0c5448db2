/*
 * Holds one appointment as a bean that both Firestore and Room fill. Firestore writes the
 * document's id into documentId. Room stores each field as a column through Converters, so Dates
 * become epoch milliseconds and Booleans the text true or false. isCreated and isSynced start
 * false on every new instance. medPrescribed is the only public field.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;

import java.util.Date;

/**
 * An appointment, read from Firestore by its accessor names and cached in Room. The column names
 * are those ClinicDAO queries: patient is the patientId column, raisedDate is date, token is
 * tokenNumber, days is tests, fee is procedure, and the cashier and chemist statuses are
 * paymentCompleted and medPrescribedChemist.
 */
@Entity
public class Appointment {
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;

    /**
     * This is kept apart from patient_id: Room gives them separate columns, patientId here and
     * patient_id below, so a query on one does not see the other.
     */
    @ColumnInfo(name = "patientId")
    private String patient;
    private String patient_id;
    private String clinic_id;
    @ColumnInfo(name = "tokenNumber")
    private String token;
    @ColumnInfo(name = "date")
    private Date raisedDate;
    /**
     * Each Date stays null until set, and Converters turn a null Date into a NULL column, not 0.
     */
    private Date timeStamp;
    private Date updatedAt;
    private Date completionDate;
    private Date completiondateCashier;
    @ColumnInfo(name = "chemistCompletionDate")
    private Date completiondateChemist;
    private String status;
    @ColumnInfo(name = "paymentCompleted")
    private String statusCashier;
    @ColumnInfo(name = "medPrescribedChemist")
    private String statusChemist;
    private String severity;
    @ColumnInfo(name = "tests")
    private String days;
    @ColumnInfo(name = "procedure")
    private String fee;
    private String medicineCost;
    private String modeofpayment;
    private String modeofpaymentChemist;
    /**
     * These are boxed Booleans with no default, so they stay null until set, and Room then writes
     * NULL rather than false.
     */
    private Boolean bill_sms;
    private Boolean reminder_sms;
    private String referTo;
    private String createdBy;
    private String doctor;
    private String receptionist;
    private String chemist;
    private String cashier;
    /**
     * With a default of false, a freshly built appointment counts as not created and not synced
     * until a setter changes it.
     */
    private Boolean isCreated = false;
    /**
     * Only isSynced is renamed; isCreated keeps its field name as its column.
     */
    @ColumnInfo(name = "is_synced")
    private Boolean isSynced = false;

    /**
     * Local column only (ClinicDAO's medPrescribed); transient keeps it out of Firestore.
     */
    @ColumnInfo(name = "medPrescribed")
    public transient String medPrescribed;

    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }

    public String getPatient() { return patient; }
    public void setPatient(String patient) { this.patient = patient; }

    /**
     * Firestore derives each property name from the accessor by dropping get and lowercasing the
     * first letter, so this pair maps to patient_id with the underscore kept.
     */
    public String getPatient_id() { return patient_id; }
    public void setPatient_id(String patient_id) { this.patient_id = patient_id; }

    public String getClinic_id() { return clinic_id; }
    public void setClinic_id(String clinic_id) { this.clinic_id = clinic_id; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public Date getRaisedDate() { return raisedDate; }
    public void setRaisedDate(Date raisedDate) { this.raisedDate = raisedDate; }

    public Date getTimeStamp() { return timeStamp; }
    public void setTimeStamp(Date timeStamp) { this.timeStamp = timeStamp; }

    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }

    public Date getCompletionDate() { return completionDate; }
    public void setCompletionDate(Date completionDate) { this.completionDate = completionDate; }

    /**
     * By the same rule, this pair maps to the Firestore property completiondateCashier, while Room
     * keeps the field name as the column.
     */
    public Date getCompletiondateCashier() { return completiondateCashier; }
    public void setCompletiondateCashier(Date completiondateCashier) { this.completiondateCashier = completiondateCashier; }

    public Date getCompletiondateChemist() { return completiondateChemist; }
    public void setCompletiondateChemist(Date completiondateChemist) { this.completiondateChemist = completiondateChemist; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getStatusCashier() { return statusCashier; }
    public void setStatusCashier(String statusCashier) { this.statusCashier = statusCashier; }

    public String getStatusChemist() { return statusChemist; }
    public void setStatusChemist(String statusChemist) { this.statusChemist = statusChemist; }

    public String getSeverity() { return severity; }
    public void setSeverity(String severity) { this.severity = severity; }

    public String getDays() { return days; }
    public void setDays(String days) { this.days = days; }

    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }

    public String getMedicineCost() { return medicineCost; }
    public void setMedicineCost(String medicineCost) { this.medicineCost = medicineCost; }

    public String getModeofpayment() { return modeofpayment; }
    public void setModeofpayment(String modeofpayment) { this.modeofpayment = modeofpayment; }

    public String getModeofpaymentChemist() { return modeofpaymentChemist; }
    public void setModeofpaymentChemist(String modeofpaymentChemist) { this.modeofpaymentChemist = modeofpaymentChemist; }

    /**
     * This pair maps to the Firestore property bill_sms.
     */
    public Boolean getBill_sms() { return bill_sms; }
    public void setBill_sms(Boolean bill_sms) { this.bill_sms = bill_sms; }

    public Boolean getReminder_sms() { return reminder_sms; }
    public void setReminder_sms(Boolean reminder_sms) { this.reminder_sms = reminder_sms; }

    public String getReferTo() { return referTo; }
    public void setReferTo(String referTo) { this.referTo = referTo; }

    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    public String getDoctor() { return doctor; }
    public void setDoctor(String doctor) { this.doctor = doctor; }

    public String getReceptionist() { return receptionist; }
    public void setReceptionist(String receptionist) { this.receptionist = receptionist; }

    public String getChemist() { return chemist; }
    public void setChemist(String chemist) { this.chemist = chemist; }

    public String getCashier() { return cashier; }
    public void setCashier(String cashier) { this.cashier = cashier; }

    /**
     * getIsCreated maps to the Firestore property isCreated, which matches the field and column
     * name.
     */
    public Boolean getIsCreated() { return isCreated; }
    public void setIsCreated(Boolean isCreated) { this.isCreated = isCreated; }

    public Boolean getIsSynced() { return isSynced; }
    public void setIsSynced(Boolean isSynced) { this.isSynced = isSynced; }
}
