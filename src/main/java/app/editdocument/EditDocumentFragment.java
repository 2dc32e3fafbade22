/*
 * Dialog for entering a document's name, description and category. When OK is pressed with a
 * non-empty name, it hands the values to EditDocumentListener.onDocumentEdited. onCreate reads the
 * arguments set by newInstance, onCreateDialog builds and fills the views, and onResume then
 * focuses the name field and raises the keyboard, so onResume relies on nameInput already being
 * set. When the good flag is on, the category field is shown and both text fields get autocomplete
 * lists backed by live FirebaseDbHelper queries, which onDismiss stops.
 */
package app.editdocument;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.database.FirebaseDbHelper;
import app.firebase.adapter.FirebaseListAdapter2;
import app.model.Category;
import app.model.CategoryEntry;

import com.obvono.shopper.R;

public class EditDocumentFragment extends DialogFragment {

    private EditDocumentListener listener;
    private String key;
    private String name;
    private String description;
    private String category;
    private String title;
    private AutoCompleteTextView nameInput;
    private EditText descriptionInput;
    private AutoCompleteTextView categoryInput;
    /**
     * good shows the category field and turns on both autocomplete lists. It also decides whether
     * list rows get click handlers.
     */
    private boolean good;
    /**
     * Live suggestion list for the name field. It is null whenever the name has fewer than three
     * characters.
     */
    private FirebaseListAdapter2<CategoryEntry> suggestionAdapter;

    public static EditDocumentFragment newInstance(String key, String name, String description,
                                                   String dialogTitle, String category, boolean good) {

        Bundle args = new Bundle();
        args.putString("EXTRA_KEY", key);
        args.putString("EXTRA_NAME", name);
        args.putString("EXTRA_DESCRIPTION", description);
        args.putString("EXTRA_CATEGORY", category);
        args.putBoolean("EXTRA_ISGOOD", good);
        // The title is stored only when given, so onCreate falls back to the default edit-document
        // title when it is null or empty.
        if (!TextUtils.isEmpty(dialogTitle)) {
            args.putString("EXTRA_TITLE", dialogTitle);
        }

        EditDocumentFragment fragment = new EditDocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString("EXTRA_KEY");
        name = getArguments().getString("EXTRA_NAME");
        description = getArguments().getString("EXTRA_DESCRIPTION");
        category = getArguments().getString("EXTRA_CATEGORY");
        title = getArguments().getString("EXTRA_TITLE", getString(R.string.title_activity_edit_document));
        good = getArguments().getBoolean("EXTRA_ISGOOD", false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The focus and keyboard request is posted to the view's queue so it runs once the dialog
        // view is attached and laid out.
        nameInput.post(new Runnable() {
            @Override
            public void run() {
                nameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_edit_document, null);
        builder.setCancelable(true);
        builder.setView(view);
        builder.setTitle(title);
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The field text is copied back into the fields before the check, so name,
                        // description and category hold the typed values whether or not the edit
                        // is accepted.
                        name = nameInput.getText().toString();
                        description = descriptionInput.getText().toString();
                        category = categoryInput.getText().toString();
                        // An empty name reaches no listener and only shows a toast. The dialog
                        // still closes, because the AlertDialog positive button dismisses it.
                        if (!TextUtils.isEmpty(name)) {
                            if (listener != null) {
                                listener.onDocumentEdited(key, name, description, category);
                            }

                        } else {
                            android.widget.Toast.makeText(getContext(),
                                    R.string.name_cant_be_empty,
                                    android.widget.Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setCancelable(false);


        nameInput = view.findViewById(R.id.etName);
        nameInput.setText(name);
        // The dropdown opens from three characters, matching the length check in the text watcher
        // below.
        nameInput.setThreshold(3);
        descriptionInput = view.findViewById(R.id.etDescription);
        descriptionInput.setText(description);
        categoryInput = view.findViewById(R.id.etCategory);
        categoryInput.setText(category);

        if (good) {
            descriptionInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            nameInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // The adapter is made once, when the name first passes two characters, and its
                    // query starts at that text; further typing keeps the same adapter. For
                    // example, typing a, ap, app creates an adapter starting at app, and appl
                    // keeps it. Deleting back to ap stops its listener and clears it, so typing
                    // again starts a fresh query.
                    if (suggestionAdapter == null) {
                        if (s.length() > 2) {
                            suggestionAdapter = createItemAdapter(s.toString());
                        }
                    } else if (s.length() <= 2) {
                        suggestionAdapter.stopListening();
                        suggestionAdapter = null;
                    }
                    // This runs on every change and passes null when there is no adapter, which
                    // clears the dropdown.
                    nameInput.setAdapter(suggestionAdapter);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            categoryInput.setVisibility(View.VISIBLE);

            // One category adapter is made per dialog, reading the whole categories_history list
            // ordered by name.
            categoryInput.setAdapter(createCategoryAdapter());
        }

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the listener is picked up here. It replaces any listener given
        // earlier through setListener.
        if (context instanceof EditDocumentListener) {
            listener = (EditDocumentListener) context;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The suggestion and category adapters stop listening to the database with the dialog.
        if (suggestionAdapter != null) {
            suggestionAdapter.stopListening();
            suggestionAdapter = null;
        }
        // Only a good dialog has a category adapter, so the null check covers every other dialog.
        if (categoryInput.getAdapter() != null) {
            ((FirebaseListAdapter2<?>) categoryInput.getAdapter()).stopListening();
        }
    }

    public void setListener(EditDocumentListener listener) {
        this.listener = listener;
    }

    /**
     * On the name-ordered history, startAt(s) returns every entry whose name sorts at or after s,
     * not just names beginning with s.
     */
    private FirebaseListAdapter2<CategoryEntry> createItemAdapter(final String s) {
        return new FirebaseListAdapter2<CategoryEntry>(
                getContext(),
                CategoryEntry.class,
                android.R.layout.simple_list_item_1,
                FirebaseDbHelper.getInstance(getContext())
                        .getItemsHistoryQuery()
                        .startAt(s)) {
            @Override
            protected void populateView(View itemView, final CategoryEntry entry, int position) {

                TextView title = itemView.findViewById(android.R.id.text1);
                title.setText(entry.getName());
                if (good) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking a history entry fills in both the name and the category
                            // stored with it, then closes the dropdown.
                            nameInput.setText(entry.getName());
                            categoryInput.setText(entry.getCategory());
                            nameInput.dismissDropDown();
                        }
                    });
                }

            }
        };
    }

    private FirebaseListAdapter2<Category> createCategoryAdapter() {
        return new FirebaseListAdapter2<Category>(
                getContext(),
                Category.class,
                android.R.layout.simple_list_item_1,
                FirebaseDbHelper.getInstance(getContext())
                        .getCategoriesQuery()) {
            @Override
            protected void populateView(View itemView, final Category category, int position) {

                TextView title = itemView.findViewById(android.R.id.text1);
                title.setText(category.getName());
                if (good) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking a category copies its name into the field and closes the
                            // list.
                            categoryInput.setText(category.getName());
                            categoryInput.dismissDropDown();
                        }
                    });
                }

            }
        };
    }

    /**
     * Called only from the OK button, and only when the name is non-empty.
     */
    public interface EditDocumentListener {

        void onDocumentEdited(String key, String name, String description, String category);

    }

}
