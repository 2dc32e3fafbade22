// Stand-in for FirebaseUI's FirebaseListOptions: the query, model class, row layout and owner of a FirebaseListAdapter.
package com.firebase.ui.database;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.Query;

public class FirebaseListOptions<T> {
    final Query query;
    final Class<T> modelClass;
    final int layout;
    final Fragment owner;

    FirebaseListOptions(Builder<T> builder) {
        query = builder.query;
        modelClass = builder.modelClass;
        layout = builder.layout;
        owner = builder.owner;
    }

    public static class Builder<T> {
        private Query query;
        private Class<T> modelClass;
        private int layout;
        private Fragment owner;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public Builder<T> setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Takes a Fragment, where FirebaseUI accepts any LifecycleOwner.
         */
        public Builder<T> setLifecycleOwner(Fragment owner) {
            this.owner = owner;
            return this;
        }

        public FirebaseListOptions<T> build() {
            return new FirebaseListOptions<>(this);
        }
    }
}
