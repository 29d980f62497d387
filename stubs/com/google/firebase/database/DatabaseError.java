// Stand-in for the Firebase Realtime Database client: the error handed to onCancelled.
package com.google.firebase.database;

public class DatabaseError {
}
