/*
 * Lets the user edit a place received through the intent, or pick one with the Play services place
 * picker, and fills name and description fields from it. On save it writes the edited name and
 * description into the place and returns the place together with the key it was given as the
 * activity result. Saving is refused while there is no place or the name is empty.
 */
package com.obvono.shopper.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model.MyPlace;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.obvono.shopper.R;

public class MyPlacesActivity extends AppCompatActivity {

	/**
	 * The place being edited. It stays null until one is passed in or picked, and saving is
	 * refused while it is null.
	 */
	MyPlace place;
	/**
	 * Key read from EXTRA_KEY and returned unchanged with the result.
	 */
	String placeKey;

	TextInputEditText nameInput;
	TextInputEditText descriptionInput;

	/**
	 * Opens the place picker. When the current place has non-zero latitude and longitude, bounds
	 * built from that single point are passed so the picker starts there. If Play services is
	 * missing or needs repair, the exception is only printed and no picker opens.
	 */
	private void startPlacePicker() {

		com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();

		if(place != null && place.getLatitude() != 0.0 && place.getLongitude() != 0.0) {
			LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
			boundsBuilder.include(new LatLng(place.getLatitude(), place.getLongitude()));
			builder.setLatLngBounds(boundsBuilder.build());
		}

		try {
			startActivityForResult(builder.build(this), 100);
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
	}

	private void populateFields(MyPlace place) {
		if(this.place != null) {
			nameInput.setText(this.place.getName());
			descriptionInput.setText(this.place.getDescription());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 matches the picker launch. A picked place replaces the current one with
		// a new MyPlace built from it, and the fields are refilled.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(this, data);
				this.place = new MyPlace(place);
				populateFields(this.place);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_places);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		placeKey = getIntent().getStringExtra("EXTRA_KEY");
		place = getIntent().getParcelableExtra("EXTRA_MY_PLACE");

		nameInput = findViewById(R.id.etName);
		descriptionInput = findViewById(R.id.etDescription);
		populateFields(place);

		FloatingActionButton saveButton = findViewById(R.id.fab_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A missing place and an empty name both get the same message, and the activity
				// stays open.
				if (place == null || TextUtils.isEmpty(nameInput.getText().toString())) {
					Snackbar.make(view, R.string.name_cant_be_empty, Snackbar.LENGTH_LONG)
							.show();
					return;
				}
				place.setName(nameInput.getText().toString());
				place.setDescription(descriptionInput.getText().toString());

				Intent returnIntent = new Intent();
				returnIntent.putExtra("EXTRA_KEY", placeKey);
				// The place travels as a Parcelable extra under the same key it arrived with,
				// alongside EXTRA_KEY.
				returnIntent.putExtra("EXTRA_MY_PLACE", place);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

		FloatingActionButton pickButton = findViewById(R.id.fab_pick);
		pickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startPlacePicker();
			}
		});
	}
}
