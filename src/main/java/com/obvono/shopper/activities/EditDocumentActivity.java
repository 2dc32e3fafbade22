/*
 * Shows a document's items in an ItemsGridFragment. It is reached either with a key and a
 * parcelled document, or with a share link. For a link, the shared node is read once, its raw
 * value is pushed under a new key among the user's documents, and the fragment opens on the copy.
 * A missing document or a cancelled read closes the screen. On recreation with saved state,
 * onCreate adds nothing, because the fragment manager restores the fragment already shown.
 */
package com.obvono.shopper.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.database.FirebaseDbHelper;
import app.model.Task;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.obvono.shopper.R;
import com.obvono.shopper.fragments.ItemsGridFragment;

/**
 * Shows one document's items. Opened with EXTRA_KEY and EXTRA_DOCUMENT, or with
 * EXTRA_DOCUMENT_LINK, whose shared document is first copied into the user's documents.
 */
public class EditDocumentActivity extends BaseActivity {

    private void showDocument(String key, Task document) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, ItemsGridFragment.newInstance(key, document));
        transaction.commit();
    }

    /**
     * The link's last path segment is the key under shared_data; the copy gets a new key.
     */
    private void copySharedDocument(String link) {
        // For example, a link whose path ends in /x1 reads child x1 of the shared data reference.
        String sharedId = Uri.parse(link).getLastPathSegment();
        FirebaseDbHelper.getInstance(this).getSharedDataRef().child(sharedId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Task document = dataSnapshot.getValue(Task.class);
                        // Also stops if the screen is finishing, so no fragment is committed into
                        // a closing activity.
                        if (document == null || isFinishing()) {
                            finish();
                            return;
                        }
                        DatabaseReference copyRef = FirebaseDbHelper.getInstance(EditDocumentActivity.this).getDocumentRef(null).push();
                        // The raw value is written, so the copy holds every field of the shared
                        // node, not only those that Task maps.
                        copyRef.setValue(dataSnapshot.getValue());
                        // Opens on the new key without waiting for the write to complete.
                        showDocument(copyRef.getKey(), document);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_document);
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        String link = extras.getString("EXTRA_DOCUMENT_LINK");
        if (link != null) {
            copySharedDocument(link);
        } else {
            showDocument(extras.getString("EXTRA_KEY"), extras.getParcelable("EXTRA_DOCUMENT"));
        }
    }
}
