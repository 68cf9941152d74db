// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served): the
// reason handed to onCancelled. The in-memory database has no permissions, so it cancels nothing.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
