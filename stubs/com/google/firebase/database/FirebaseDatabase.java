// Stand-in for Firebase Realtime Database's FirebaseDatabase: the process-wide database, an in-memory JSON tree playing the server.
package com.google.firebase.database;

public class FirebaseDatabase {
    // All database state hangs off this instance, so clearing the field starts a fresh database.
    private static FirebaseDatabase instance;
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.join("", path));
    }
}
