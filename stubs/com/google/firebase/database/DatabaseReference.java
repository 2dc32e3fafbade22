// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the tree that can be written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(Repo repo, String path) {
        super(repo, path, null, Repo.NONE, null, Repo.NONE);
    }

    /**
     * The path is only joined, never checked; the library throws DatabaseException for keys
     * containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String path) {
        return new DatabaseReference(repo, Repo.join(this.path, path));
    }

    public DatabaseReference push() {
        return child(repo.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        repo.write(this, Collections.singletonMap("", value), listener);
    }

    public void updateChildren(Map<String, Object> values) {
        updateChildren(values, null);
    }

    public void updateChildren(Map<String, Object> values, CompletionListener listener) {
        repo.write(this, values, listener);
    }
}
