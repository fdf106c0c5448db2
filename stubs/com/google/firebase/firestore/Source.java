// Stand-in for Cloud Firestore's Source (firebase-firestore is not served here). DEFAULT reads the
// server and, when offline, the client's cache; SERVER never answers from the cache.
package com.google.firebase.firestore;

public enum Source { DEFAULT, SERVER }
