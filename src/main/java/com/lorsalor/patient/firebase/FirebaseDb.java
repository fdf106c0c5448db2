package com.lorsalor.patient.firebase;

import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Single place the app takes its Firestore instance from.
 */
public class FirebaseDb {

    public static FirebaseFirestore getFirebaseDbOnline() {
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseFirestore getFirebaseDb() {
        return FirebaseFirestore.getInstance();
    }
}
