// Stand-in for the Firebase Auth client: an in-process sign-in service. An e-mail signs in with
// the password it first signed in with; the account then stays the current user until signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String known = passwords.putIfAbsent(email, password);
        if (known != null && !known.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid"));
        }
        FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", ""), email);
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
