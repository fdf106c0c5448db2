// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served here): the result type of a
// sign-in, whose members nothing reads.
package com.google.firebase.auth;

public interface AuthResult {}
