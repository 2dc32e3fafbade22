/*
 * Backup agent that registers one SharedPreferencesBackupHelper, under key "prefs", covering the
 * preference files prefs_general and prefs_other. Before both backup and restore it sends an
 * update with null values to a content URI ending in shutdown. It then lets BackupAgentHelper pass
 * the data to the registered helper.
 */
package com.obvono.shopper.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class TheBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
    	Log.i(TheBackupAgent.class.getName(), "onCreate");
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "prefs_general", "prefs_other");
        addHelper("prefs", helper);
    }
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		// The update runs before super, so it finishes before the helper reads the preference
		// files; the returned row count is ignored.
		Uri update = Uri.parse("content://com.obvono.shopper/shutdown");
		getContentResolver().update(update, null, null, null);
		
		super.onBackup(oldState, data, newState);
		Log.i(TheBackupAgent.class.getName(), "onBackup");
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		Uri update = Uri.parse("content://com.obvono.shopper/shutdown");
		getContentResolver().update(update, null, null, null);
		
		// Same order as onBackup: the update comes before the helper writes the restored
		// preference files.
		super.onRestore(data, appVersionCode, newState);
		Log.i(TheBackupAgent.class.getName(), "onRestore");
	}
}
