// Stand-in for Firebase Realtime Database's Query: an immutable view of a location's children (order, start, equality) with value listeners.
package com.google.firebase.database;

public class Query {
    final Repo repo;
    final String path;
    final String orderBy;
    final Object start;
    final String startKey;
    final Object equal;

    Query(Repo repo, String path, String orderBy, Object start, String startKey, Object equal) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.startKey = startKey;
        this.equal = equal;
    }

    public Query orderByChild(String child) {
        return new Query(repo, path, child, start, startKey, equal);
    }

    public Query startAt(String value) {
        return new Query(repo, path, orderBy, value, null, equal);
    }

    public Query startAt(String value, String key) {
        return new Query(repo, path, orderBy, value, key, equal);
    }

    /**
     * No combination is rejected here, whereas the library throws IllegalArgumentException when
     * equalTo and startAt are combined on one query.
     */
    public Query equalTo(String value) {
        return new Query(repo, path, orderBy, start, startKey, value);
    }

    public Query equalTo(boolean value) {
        return new Query(repo, path, orderBy, start, startKey, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.listen(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(listener);
    }
}
