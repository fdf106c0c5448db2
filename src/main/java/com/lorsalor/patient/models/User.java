/*
 * Represents one user account as both a Room row and a Firestore document, with documentId as the
 * Room primary key and the Firestore id injected on read. It holds contact and identity strings, a
 * list of role names, a creation time stamped by the server, a signature string and two switches
 * that start false. The boolean switches use is-prefixed getters, which the Firestore mapper still
 * maps to stats_enable and user_deactivated.
 */
package com.lorsalor.patient.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;

@Entity
public class User {

    @PrimaryKey
    @NonNull
    @DocumentId
    private String documentId;
    private String name;
    private String password;
    private String mobile_number;
    private String email;
    /**
     * The list has no default, so unlike TokenNumber's list it is null when the document has no
     * roles, and callers that iterate it need a null check.
     */
    private ArrayList<String> user_roles;
    private String idproof;
    /**
     * This is a separate stored string, and nothing here keeps it equal to documentId.
     */
    private String id;
    private String user_qualification;
    /**
     * When this is null on a write, Firestore sets it to the server time; a value that is already
     * set is written unchanged.
     */
    @ServerTimestamp
    private Date creation_date;
    private String signature;
    /**
     * Both switches start false, so a user whose document lacks them reads as neither
     * stats-enabled nor deactivated.
     */
    private boolean stats_enable = false;
    private boolean user_deactivated = false;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile_number() {
        return mobile_number;

    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<String> getUser_roles() {
        return user_roles;
    }

    public void setUser_roles(ArrayList<String> user_roles) {
        this.user_roles = user_roles;
    }

    public String getIdproof() {
        return idproof;
    }

    public void setIdproof(String idproof) {
        this.idproof = idproof;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_qualification() {
        return user_qualification;
    }

    public void setUser_qualification(String user_qualification) {
        this.user_qualification = user_qualification;
    }

    public Date getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(Date creation_date) {
        this.creation_date = creation_date;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isStats_enable() {
        return stats_enable;
    }

    public void setStats_enable(boolean stats_enable) {
        this.stats_enable = stats_enable;
    }

    public void setUser_deactivated(boolean user_deactivated) {
        this.user_deactivated = user_deactivated;
    }

    public boolean isUser_deactivated() {
        return user_deactivated;
    }
}
