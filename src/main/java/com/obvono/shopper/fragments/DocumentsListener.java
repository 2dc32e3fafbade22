/*
 * Callbacks a host implements: a place was selected, action mode started or ended, and a click
 * listener to attach to its add control.
 */
package com.obvono.shopper.fragments;

import android.view.ActionMode;
import android.view.View;

import app.model.MyPlace;

public interface DocumentsListener {

	void onMyPlaceSelected(MyPlace place);
	
	void onActionModeCreated(ActionMode mode);
	
	void onActionModeDestroyed(ActionMode mode);
	
	void setAddClickListener(View.OnClickListener listener);
}
