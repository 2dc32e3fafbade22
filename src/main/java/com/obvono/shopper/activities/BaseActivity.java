/*
 * Applies the stored locale to every subclass through LocaleHelper before the context is attached,
 * and owns one progress dialog that is built lazily and shared by showProgress and hideProgress.
 * hideProgress only hides the dialog, so the same instance can be shown again, and onDestroy
 * dismisses it.
 */
package com.obvono.shopper.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvono.shopper.R;

import common.util.app.locale.LocaleHelper;

@SuppressWarnings("WeakerAccess")
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach replaces newBase, so every resource lookup
        // in the activity goes through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void hideProgress() {
        // Does nothing before showProgress has run or while the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    public void showProgress() {
        // Built once per activity with the loading text; later calls reuse the same dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed, not hidden, so its window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
