/*
 * Hosts the app's main screen. A navigation drawer swaps the fragment in the container between a
 * documents grid, a places grid and a map of saved places. The shared add button is wired up by
 * those fragments through the DocumentsListener callbacks. The selected drawer item is held in
 * selectedItemId, saved across recreation and replayed through the menu in onResume, so the
 * matching screen is rebuilt. The drawer header switches between the main menu and an account
 * menu, and it shows sign-in state from a Firebase auth listener that is registered only between
 * onStart and onStop. At creation the activity also checks for an App Invite deep link, which
 * opens the document editor, and asks Play services whether the location settings meet a
 * high-accuracy request.
 */
package com.obvono.shopper.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import app.database.FirebaseDbHelper;
import app.location.LocationCache;
import app.model.MyPlace;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.obvono.shopper.R;
import com.obvono.shopper.fragments.DocumentsFragment;
import com.obvono.shopper.fragments.DocumentsListener;
import com.obvono.shopper.fragments.MyPlacesFragment;

public class MainActivity extends BaseActivity
		implements NavigationView.OnNavigationItemSelectedListener,
		DocumentsListener,
		View.OnClickListener {

	/**
	 * Request code for the invitation screen; onActivityResult compares against it to pick out
	 * that result.
	 */
	private static final int RC_APP_INVITE = 100;
	private Uri mUriGroceries = Uri.parse("content://com.obvono.shopper/documents");
	/**
	 * Which menu the drawer shows: 0 for the main navigation menu, 1 for the account menu.
	 * toggleDrawerMenu flips it, and updateAccountHeader chooses the header arrow from it.
	 */
	private int drawerMenuState = 0;
	private AdView adView;
	/**
	 * Menu id of the current screen. It defaults to the documents item, is restored from saved
	 * state in onCreate and is replayed in onResume. Items that start another activity put back
	 * the previous value, so the replay does not launch them again.
	 */
	private int selectedItemId = R.id.nav_my_docs;
	private NavigationView navigationView;
	private FirebaseAuth auth;
	private FirebaseAuth.AuthStateListener authListener;
	/**
	 * Anchor view for the snackbar shown by onMyPlaceSelected.
	 */
	private View coordinatorLayout;
	/**
	 * Read from LocationCache once the map is ready, then added to the map bounds so the camera
	 * frames the user together with the places.
	 */
	private Location lastLocation;
	/**
	 * Shared add button. It is hidden on the map and during action mode and shown on the grid
	 * screens; its click handler comes from the current fragment through setAddClickListener.
	 */
	private FloatingActionButton fab;


	/**
	 * Flips drawerMenuState, clears the menu and loads the menu resource for the new state (the
	 * main menu with the current screen's item checked), then refreshes the header to match.
	 */
	private void toggleDrawerMenu() {
		// NavigationView.inflateMenu adds items to the menu already present, so without this clear
		// both menus' items would show at once.
		navigationView.getMenu().clear();
		drawerMenuState = (drawerMenuState == 0) ? 1 : 0;
		if(drawerMenuState == 0) {
			navigationView.inflateMenu(R.menu.activity_main_drawer);
			// The freshly inflated menu has no checked item, so the current screen's item is
			// marked again here.
			navigationView.setCheckedItem(selectedItemId);
		} else {
			navigationView.inflateMenu(R.menu.account_nav_drawer);
		}
		updateAccountHeader();
		Log.d("MainActivity", String.valueOf(drawerMenuState));
	}

	/**
	 * Sets the header label's arrow: down while the main menu shows, up while the account menu
	 * shows. On the main menu it also puts the cached place name into the my-location item's
	 * title. Nothing happens when the navigation view is not yet set or the activity is finishing.
	 * An exception raised while doing this is caught and the update is abandoned.
	 */
	private void updateAccountHeader() {
		String placeName = LocationCache.getInstance(this).getPlaceName(this);
		try {
			if (navigationView != null && !this.isFinishing()) {
				TextView textView = navigationView.getHeaderView(0).findViewById(R.id.textView);
				if(drawerMenuState == 0) {
					textView.setCompoundDrawablesWithIntrinsicBounds(0,
							0,
							R.drawable.ic_action_down,
							0);

					// This lookup is limited to state 0, the only state in which the main drawer
					// menu holding this item is inflated.
					navigationView.getMenu().findItem(R.id.nav_my_location)
							.setTitle(getString(R.string.my_location, placeName));
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(0,
							0,
							R.drawable.ic_action_up,
							0);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Starts the document editor for a result, passing the link under EXTRA_DOCUMENT_LINK.
	 */
	private void openEditDocument(String link) {
		Bundle extras = new Bundle();
		extras.putString("EXTRA_DOCUMENT_LINK", link);

		Intent intent = new Intent(this, EditDocumentActivity.class);
		intent.putExtras(extras);
		startActivityForResult(intent, 400);
	}

	private void showReports() {
	}

	/**
	 * Replaces the container with a new map fragment that has compass and zoom controls, and hides
	 * the add button. Once the map is ready it reads all places once, adds a marker for each and
	 * fits the camera around them and the last location.
	 */
	private void showMap() {
		if(fab != null)
			fab.setVisibility(View.GONE);
		GoogleMapOptions options = new GoogleMapOptions();
		options.compassEnabled(true);
		options.zoomControlsEnabled(true);
		// With zOrderOnTop false the map surface stays below the window, so the drawer and toolbar
		// can draw over it.
		options.zOrderOnTop(false);
		SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);

		getSupportActionBar().setTitle(getString(R.string.nav_title_map));

		// The map is delivered later, after the fragment committed at the end of this method is
		// attached, so the callback runs after this method returns.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// Returns before enabling anything on the map when neither location permission
				// is granted.
				if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					return;

				// setMyLocationEnabled needs a location permission, which is why the permission
				// check comes before it.
				googleMap.setMyLocationEnabled(true);

				lastLocation = LocationCache.getInstance(MainActivity.this).getLastLocation();

				// addListenerForSingleValueEvent reads the query's current data once and then
				// detaches, so later changes to the places do not add markers again.
				FirebaseDbHelper.getInstance(MainActivity.this).getPlacesQuery("")
						.addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								Log.d("MainActivity", "onDataChange");
								LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
								boolean hasPoints = false;
								if(lastLocation != null) {
									boundsBuilder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
									hasPoints = true;
								}

								// Each child becomes a marker and a bounds point. For example, a
								// location at (10,20) and one place at (12,22) give bounds from
								// (10,20) to (12,22), which the camera then fits with a 64 px
								// margin.
								for (DataSnapshot child : dataSnapshot.getChildren()) {
									MyPlace place = child.getValue(MyPlace.class);
									LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
									MarkerOptions options = new MarkerOptions();
									options.position(latLng);
									options.title(place.getName());
									options.snippet(place.getDescription());
									googleMap.addMarker(options);
									boundsBuilder.include(latLng);
									hasPoints = true;
								}

								// bounds cannot be built without any point
								if (!hasPoints)
									return;

								LatLngBounds bounds = boundsBuilder.build();
								// offset from edges of the map in pixels
								googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 64));
							}

							@Override
							public void onCancelled(DatabaseError databaseError) {

							}
						});

			}
		});

		// replace removes whatever fragment is in the container, so switching screens discards the
		// previous one.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.container, mapFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Puts a new documents fragment in the container under the tag "DocumentsGridFragment" and
	 * shows the add button. It does nothing while the activity is finishing.
	 */
	private void showDocumentsGrid() {
		if(!isFinishing()) {
			DocumentsFragment documentsFragment = new DocumentsFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, documentsFragment, "DocumentsGridFragment");
			fragmentTransaction.commit();
			if(fab != null)
				fab.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as showDocumentsGrid, but for the places fragment under the tag "PlacesGridFragment".
	 */
	private void showPlacesGrid() {
		if(!isFinishing()) {
			MyPlacesFragment myPlacesFragment = new MyPlacesFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, myPlacesFragment, "PlacesGridFragment");
			fragmentTransaction.commit();
			if(fab != null)
				fab.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Signs out through AuthUI. When the task completes, whether it succeeded or failed, it starts
	 * SplashActivity and finishes this activity.
	 */
	private void signOut() {
		AuthUI.getInstance()
				.signOut(this)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						startActivity(new Intent(MainActivity.this, SplashActivity.class));
						finish();
					}
				});
	}

	/**
	 * Callback from the places screen. It stores the chosen place in LocationCache, refreshes the
	 * header title and switches to the documents screen, with an indefinite snackbar naming the
	 * place until the user closes it.
	 */
	@Override
	public void onMyPlaceSelected(MyPlace place) {
		LocationCache.getInstance(this).setPlace(place);
		updateAccountHeader();

		navigationView.setCheckedItem(R.id.nav_my_docs);
		// Setting selectedItemId as well as the checked item makes onResume's replay land on
		// documents and not on the places list.
		selectedItemId = R.id.nav_my_docs;

		Snackbar snackBar = Snackbar
				.make(coordinatorLayout, getString(R.string.my_location, place.getName()), Snackbar.LENGTH_INDEFINITE);
		snackBar.setAction(getString(R.string.action_close), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snackBar.dismiss();
			}
		});
		snackBar.show();
		showDocumentsGrid();
	}

	/**
	 * Hides the add button while a fragment's contextual action mode is open;
	 * onActionModeDestroyed shows it again.
	 */
	@Override
	public void onActionModeCreated(ActionMode mActionMode) {
		if(fab != null) {
			fab.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActionModeDestroyed(ActionMode mode) {
		if(fab != null)
			fab.setVisibility(View.VISIBLE);
	}

	/**
	 * The current fragment supplies the add button's action. If the layout has no button, the call
	 * does nothing.
	 */
	@Override
	public void setAddClickListener(View.OnClickListener listener) {
		if(fab != null)
			fab.setOnClickListener(listener);
	}

	/**
	 * Routes a drawer selection. Screen items set selectedItemId, show their fragment and check
	 * the item. Settings, invite and sign-in put back the previous id and start their activity, so
	 * the checked screen stays the same. Every path closes the drawer and returns true, which
	 * marks the item as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int selectedPrevItem = selectedItemId;

		// Selecting the item that is already checked does not rebuild its fragment.
		if (!item.isChecked()) {
			this.selectedItemId = item.getItemId();
			if (selectedItemId == R.id.nav_my_docs) {
				showDocumentsGrid();
				item.setChecked(true);
			} else if (selectedItemId == R.id.nav_reports) {
				showReports();
				item.setChecked(true);
			} else if (selectedItemId == R.id.nav_map) {
				showMap();
				item.setChecked(true);
			} else if (selectedItemId == R.id.nav_manage) {
				selectedItemId = selectedPrevItem;
				startActivity(new Intent(this, SettingsActivity.class));
			} else if (selectedItemId == R.id.nav_my_location) {
				showPlacesGrid();
				item.setChecked(true);
			} else if (selectedItemId == R.id.nav_share) {
				selectedItemId = selectedPrevItem;

				// Builds the invitation intent from string resources; its result comes back in
				// onActivityResult under RC_APP_INVITE.
				AppInviteInvitation.IntentBuilder inviteBuilder = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title));
				inviteBuilder.setMessage(getString(R.string.invitation_message));
				inviteBuilder.setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)));
				inviteBuilder.setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)));
				inviteBuilder.setCallToActionText(getString(R.string.invitation_cta));
				Intent inviteIntent = inviteBuilder.build();
				startActivityForResult(inviteIntent, RC_APP_INVITE);

			} else if (selectedItemId == R.id.nav_signin) {
				selectedItemId = selectedPrevItem;
				// Signed-in users are signed out. Anyone else is sent to SplashActivity and this
				// activity finishes.
				if (auth != null) {
					if(auth.getCurrentUser() != null) {
						signOut();
					} else {
						startActivity(new Intent(this, SplashActivity.class));
						finish();
					}
				}
			}
		}

		// The drawer closes after every selection, including an already checked item.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_APP_INVITE) {
			if (resultCode == RESULT_OK) {
				// Get the invitation IDs of all sent messages
				AppInviteInvitation.getInvitationIds(resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		coordinatorLayout = findViewById(R.id.coordinatorLayout);

		FirebaseAnalytics.getInstance(this);
		auth = FirebaseAuth.getInstance();

		LocationCache.getInstance(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		adView = findViewById(R.id.adView);
		// The ad view is shown only after an ad loads and hidden when loading fails; each load is
		// requested in onResume.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		fab = findViewById(R.id.fab);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				TextView textViewState = navigationView.getHeaderView(0).findViewById(R.id.textViewState);
				if(FirebaseDbHelper.getInstance(MainActivity.this).isConnected()) {
					textViewState.setText(R.string.online);
					textViewState.setTextColor(Color.GREEN);
				} else {
					textViewState.setText(R.string.offline);
					textViewState.setTextColor(Color.RED);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if(drawerMenuState == 1)
					toggleDrawerMenu();
				updateAccountHeader();
			}
		});
		// The toggle links the toolbar's navigation icon to the drawer; syncState sets the icon to
		// match the drawer's current open state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		TextView applicationLabel = navigationView.getHeaderView(0).findViewById(R.id.applicationLabel);
		if(applicationLabel != null)
			applicationLabel.setText(getString(R.string.app_name) + " v. 0.68");

		TextView textViewState = navigationView.getHeaderView(0).findViewById(R.id.textViewState);

		TextView textView = navigationView.getHeaderView(0).findViewById(R.id.textView);
		// Tapping the header's account label switches between the main and account menus.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDrawerMenu();
			}
		});

		// Anonymous users get the anonymous label. Otherwise the uid is the default, replaced
		// by the display name if that is non-empty, else by the email. A photo loads only when its URL is non-empty.
		authListener = new FirebaseAuth.AuthStateListener() {
			@Override
			public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
				FirebaseUser user = firebaseAuth.getCurrentUser();
				TextView textView = navigationView.getHeaderView(0).findViewById(R.id.textView);
				ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);

				if (user != null) {
					String name;
					String photoUrl = null;

					if(user.isAnonymous()) {
						name = getString(R.string.anonymous_user);
					} else {
						name = user.getUid();
						String preferredName = user.getDisplayName();
						String alternateName = user.getEmail();
						Uri photo = user.getPhotoUrl();
						if (photo != null) {
							photoUrl = photo.toString();
						}

						if (!TextUtils.isEmpty(preferredName)) {
							name = preferredName;
						} else if (!TextUtils.isEmpty(alternateName)) {
							name = alternateName;
						}
					}
					textView.setText(getString(R.string.signed_in_fmt, name));
					if(!TextUtils.isEmpty(photoUrl))
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoUrl, imageView);

					// User is signed in
					Log.d("MainActivity", "onAuthStateChanged:signed_in:" + user.getUid());
				} else {
					// User is signed out
					textView.setText(getString(R.string.signed_out));
					Log.d("MainActivity", "onAuthStateChanged:signed_out");
				}
			}
		};

		// Only the id is restored here; the matching screen is built when onResume replays it.
		if (savedInstanceState != null) {
			selectedItemId = savedInstanceState.getInt("EXTRA_SELECTED_NAVIGATION_ITEM");
		}

		// Asks the App Invite API for an invitation that launched the app. The false argument
		// stops the API from launching the deep link itself, so a non-empty link is opened here in
		// the document editor.
		AppInvite.AppInviteApi.getInvitation(LocationCache.getInstance(this).getApiClient(), MainActivity.this, false)
				.setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
					@Override
					public void onResult(AppInviteInvitationResult dynamicLinksdata) {
						if(dynamicLinksdata.getStatus().isSuccess()) {
							Intent deepLinkIntent = dynamicLinksdata.getInvitationIntent();
							String deepLink = AppInviteReferral.getDeepLink(deepLinkIntent);
							Log.d("MainActivity", "deepLink: " + deepLink);
							if (!TextUtils.isEmpty(deepLink)) {
								openEditDocument(deepLink);
							}
						} else {
							Log.d("MainActivity", "getInvitation: no deep link found.");
						}
					}
				});

		checkLocationSettings();
	}

	@Override
	public void onDestroy() {
		// Releases LocationCache before the activity is destroyed.
		LocationCache.getInstance(this).release();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAccountHeader();
		// performIdentifierAction dispatches the stored id to onNavigationItemSelected, which
		// builds that screen unless its item is already checked. A new ad is requested on every
		// resume.
		navigationView.getMenu().performIdentifierAction(selectedItemId, 0);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreate reads back.
		outState.putInt("EXTRA_SELECTED_NAVIGATION_ITEM", selectedItemId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Firebase calls a newly added listener with the current state, so the header fills in at
		// once. onStop removes the listener again.
		auth.addAuthStateListener(authListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (authListener != null) {
			auth.removeAuthStateListener(authListener);
		}
	}

	/**
	 * Asks the Play services settings API whether the device settings can serve a high-accuracy
	 * request. With setAlwaysShow(true) the resolution dialog is requested even when location is
	 * only partly off. On RESOLUTION_REQUIRED the system dialog is started with request code 300;
	 * the other outcomes are only logged.
	 */
	public void checkLocationSettings() {
		Log.d("MainActivity", "checkSettings");
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.setAlwaysShow(true);

		LocationRequest locationRequest = new LocationRequest();
		// Intervals are in milliseconds: updates about every 10 s and never faster than every 5 s.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		builder.addLocationRequest(locationRequest);

		LocationServices.SettingsApi.checkLocationSettings(LocationCache.getInstance(MainActivity.this).getApiClient(), builder.build())

				.setResultCallback(new ResultCallback<LocationSettingsResult>() {
					@Override
					public void onResult(LocationSettingsResult locationSettingsResult) {
						Status status = locationSettingsResult.getStatus();
						locationSettingsResult.getLocationSettingsStates();
						final int statusCode = status.getStatusCode();
						switch (statusCode) {
							case LocationSettingsStatusCodes.SUCCESS:
								Log.d("MainActivity", "checkSettings: success");
								break;
							case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
								Log.d("MainActivity", "checkSettings: RESOLUTION_REQUIRED");
								try {
									// Show the dialog by calling startResolutionForResult()
									status.startResolutionForResult(MainActivity.this, 300);
								} catch (IntentSender.SendIntentException e) {
									e.printStackTrace();
								}
								break;
							case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
								Log.d("MainActivity", "checkSettings: SETTINGS_CHANGE_UNAVAILABLE");
								break;
						}
					}
				});
	}
}
