package com.lorsalor.patient.models;

import java.util.Date;

/**
 * A clinic notification as read from Firestore, which maps the public fields by name.
 */
public class NotificationModel {
    public String message;
    public Date createdAt;
}
