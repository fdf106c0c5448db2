/*
 * Stores one token record as a Room row and a Firestore document keyed by documentId, holding the
 * last token and the list of assigned tokens. isSynced and isCreated are public fields that also
 * have matching accessors, and both start false. When updatedAt is null on a write, Firestore
 * stamps it with the server time.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;

@Entity
public class TokenNumber {
    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;
    /**
     * The Room column names differ from the field names: last_token is stored as lastToken and
     * assigned_tokens as tokenNumber, so DAO queries must use the column names.
     */
    @ColumnInfo(name = "lastToken")
    private String last_token;
    @ColumnInfo(name = "tokenNumber")
    private ArrayList<String> assigned_tokens= new ArrayList<>();
    public Boolean isSynced = false;
    public Boolean isCreated = false;

    @ServerTimestamp
    private Date updatedAt;

    /** Local column only (ClinicDAO orders tokens by date); transient keeps it out of Firestore. */
    @ColumnInfo(name = "date")
    public transient String date;

    public void setDocumentId(String documentId) { this.documentId = documentId; }

    public String getDocumentId() { return documentId; }

    public String getLast_token() {
        return last_token;
    }

    public void setLast_token(String last_token) {
        this.last_token = last_token;
    }

    public ArrayList<String> getAssigned_tokens() {
        return assigned_tokens;
    }

    /**
     * A null argument is replaced with a new empty list, and the field also starts as one, so
     * getAssigned_tokens never returns null; for example, a stored null list reads back with size
     * 0.
     */
    public void setAssigned_tokens(ArrayList<String> assigned_tokens) {
        if(assigned_tokens==null){
            this.assigned_tokens = new ArrayList<>();
        }else{
            this.assigned_tokens = assigned_tokens;
        }
    }

    public void setIsSynced(Boolean isSynced) { this.isSynced = isSynced; }

    public Boolean getIsSynced() { return isSynced; }

    public void setIsCreated(Boolean isCreated) { this.isCreated = isCreated; }

    public Boolean getIsCreated() { return isCreated; }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
