/*
 * Runs the second step of hotel sign-up: it gathers room count, prices, category, amenities, a
 * location and up to five photos, then registers the hotel with the server. onCreate wires the
 * views, connects a GoogleApiClient for place lookups and starts getAminities to fill the amenity
 * grid. Photos arrive through onActivityResult as file paths in imagesArrayList, while
 * getBase64StringFromCamera fills byteImagesArrayList with encoded copies. The go button validates
 * input and runs registration; on success that task queues one hotel_images upload per encoded
 * photo, then hotel, which stores the returned profile in preferences and opens
 * BookingsListActivity. Every task that shows progress shares the single pDialog field.
 */
package com.bellania;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bellania.adapters.FacilitiesListAdapter;
import com.bellania.adapters.ImagesGridAdapter;
import com.bellania.adapters.PlaceAutoCompleteAdapter;
import com.bellania.dataobjects.FacilityBean;
import com.bellania.dataobjects.HotelBean;
import com.bellania.dataobjects.ImageBean;
import com.bellania.dataobjects.LocationData;
import com.bellania.imagepickerutils.ImagePicker;
import com.bellania.imagepickerutils.ImageProperties;
import com.bellania.thirdpartyclasses.GPSTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All three GoogleApiClient callbacks below have empty bodies; the interfaces are implemented so
 * the activity can be passed to addConnectionCallbacks and addOnConnectionFailedListener.
 */
public class Signup2Activity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {


    /**
     * Autocomplete field for the hotel location; its text is set by the autocomplete result
     * callback and by the place picker result.
     */
    private AppCompatAutoCompleteTextView hotel_location;
    /**
     * Device position from GPSTracker, left at 0 when no fix is available; onCreate turns it into
     * the bounds used by the autocomplete adapter.
     */
    double latitude;
    double longitude;

    /**
     * Arrives as the "location" extra and is handed unchanged to BookingsListActivity after a
     * successful sign-up.
     */
    private LocationData locationData;

    /**
     * Region passed to PlaceAutoCompleteAdapter, built from the device position in onCreate.
     */
    private LatLngBounds bounds;

    private PlaceAutoCompleteAdapter mAdapter;

    /**
     * Created anew for each camera request, either from the dialog or after the camera permission
     * is granted.
     */
    private ImagePicker hBImagePicker;
    /**
     * File paths of chosen photos, shared with ImagesGridAdapter; its size enforces the five-photo
     * cap and sets the gallery picker's "limit" extra.
     */
    private ArrayList<String> imagesArrayList;
    /**
     * Encoded photos appended by getBase64StringFromCamera and also shared with ImagesGridAdapter;
     * registration uploads each entry once the hotel id is known.
     */
    private ArrayList<ImageBean> byteImagesArrayList;

    private int REQUEST_CROP_ICON = 1;
    /**
     * Request codes that onActivityResult uses to tell gallery results (500) from camera results
     * (600).
     */
    private int REQUEST_CAMERA = 600, REQUEST_GALLERY = 500;
    private GridView images_gridview;
    private ImagesGridAdapter imagesGridAdapter;
    private HorizontalScrollView title_horizontalScrollView;

    private ArrayList<FacilityBean> facilityBeanArrayList;

    protected GoogleApiClient mGoogleApiClient;
    private ProgressDialog pDialog;
    private RecyclerView facilities_recycleview;
    private AppCompatSpinner cate_spinner;
    /**
     * Request code for the place picker, started from the location button or after permission code
     * 11 is granted.
     */
    private int PLACE_PICKER_REQUEST = 1;

    /**
     * The room, amount and offer layouts are checked for emptiness in that order on submit; the
     * location layout's text is sent as the address.
     */
    private TextInputLayout hotel_location_text_input_layout, no_rooms_text_input_layout, amount_text_input_layout, offer_amount_text_input_layout;
    /**
     * Step-one data from the "hotel" extra; the submit handler and the hotel task both read it, so
     * this screen needs that extra.
     */
    private HotelBean hotelBean;
    /**
     * Filled from the chosen place's address in the autocomplete result callback, either by
     * splitting the address text or by reverse geocoding.
     */
    private String stateString, cityStrin, location_address, area, location;

    private FacilitiesListAdapter facilitiesListAdapter;
    /**
     * Chosen hotel coordinates, overwritten by whichever of autocomplete or place picker ran last;
     * they stay 0 if neither ran and are sent as they are.
     */
    double htlLatitude = 0, htlLongitude = 0;
    /**
     * Photo-source dialog, kept so the gallery click and onActivityResult can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Set from the registration response and used to name uploaded images and to fetch the saved
     * hotel.
     */
    private String hotelId;
    /**
     * Path of the most recently added photo.
     */
    private String thumbFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup2);

        // Default used when no extras arrive; with extras it is replaced by the "location" entry,
        // which yields null when that key is absent.
        locationData = new LocationData();

        if (getIntent().getExtras() != null) {
            hotelBean = (HotelBean) getIntent().getExtras().getSerializable("hotel");
            locationData = (LocationData) getIntent().getExtras().getSerializable("location");
        }

        no_rooms_text_input_layout = findViewById(R.id.no_rooms_text_input_layout);
        amount_text_input_layout = findViewById(R.id.amount_text_input_layout);
        offer_amount_text_input_layout = findViewById(R.id.offer_amount_text_input_layout);
        hotel_location_text_input_layout = findViewById(R.id.hotel_location_text_input_layout);
        cate_spinner = findViewById(R.id.cate_spinner);


        hotel_location = findViewById(R.id.hotel_location);

        images_gridview = findViewById(R.id.images_gridview);
        imagesArrayList = new ArrayList<>();
        byteImagesArrayList = new ArrayList<>();

        // The adapter holds the same two lists this activity fills, so appending to them and
        // calling notifyDataSetChanged is how new photos appear.
        imagesGridAdapter = new ImagesGridAdapter(this, imagesArrayList, findViewById(R.id.title_horizontalScrollView), images_gridview, byteImagesArrayList);

        images_gridview.setAdapter(imagesGridAdapter);


        facilities_recycleview = findViewById(R.id.facilities_recycleview);
        // Two-column amenity grid; with nested scrolling off, the list moves along with its
        // scrolling parent rather than scrolling on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(Signup2Activity.this, 2);
        facilities_recycleview.setLayoutManager(gridLayoutManager);
        facilities_recycleview.setHasFixedSize(true);
        facilities_recycleview.setNestedScrollingEnabled(false);
        facilityBeanArrayList = new ArrayList<>();

        // The adapter starts with an empty list; getAminities fills facilityBeanArrayList and
        // notifies it.
        facilitiesListAdapter = new FacilitiesListAdapter(Signup2Activity.this, facilityBeanArrayList);
        facilities_recycleview.setAdapter(facilitiesListAdapter);


        // The client carries the Places geo-data API needed by PlaceAutoCompleteAdapter and by
        // getPlaceById; it connects here and disconnects in onDestroy.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();


        // Without a fix, latitude and longitude keep their default 0, so the bounds below are
        // centred on 0,0.
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }

        // Utilities.toBounds builds the region from the centre point and the value 300.
        bounds = Utilities.toBounds(new LatLng(latitude, longitude), 300);

        // TYPE_FILTER_NONE leaves suggestions unrestricted by place type.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                .build();


        mAdapter = new PlaceAutoCompleteAdapter(this, android.R.layout.simple_list_item_1,
                mGoogleApiClient, bounds, typeFilter);


        hotel_location.setAdapter(mAdapter);


        findViewById(R.id.add_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 3 photos the dialog opens and the gallery may return at most 2
                // more; with 5 only the toast shows.
                if (imagesArrayList.size() < 5) {
                    showChoosepictureDialog();
                } else {

                    Toast.makeText(Signup2Activity.this, "Maximum 5 picture are allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /*Add Hotel*/
        findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joins the IDs of checked amenities with commas, e.g. checked IDs 2 and 7 give
                // "2,7"; an empty result means none is checked.
                String aminitiesString = "";

                for (int i = 0; i < facilityBeanArrayList.size(); i++) {
                    if (facilityBeanArrayList.get(i).isChecked()) {
                        if (TextUtils.isEmpty(aminitiesString)) {
                            aminitiesString = facilityBeanArrayList.get(i).getID();
                        } else {
                            aminitiesString = aminitiesString + "," + facilityBeanArrayList.get(i).getID();
                        }
                    }
                }


                // Checks run in this order and stop at the first failure, so only one field or
                // toast reports a problem per tap. The location is not checked.
                if (TextUtils.isEmpty(no_rooms_text_input_layout.getEditText().getText().toString())) {
                    no_rooms_text_input_layout.setErrorEnabled(true);
                    no_rooms_text_input_layout.setError("You can't leave this empty");
                } else if (TextUtils.isEmpty(amount_text_input_layout.getEditText().getText().toString())) {
                    amount_text_input_layout.setErrorEnabled(true);
                    amount_text_input_layout.setError("You can't leave this empty");
                } else if (TextUtils.isEmpty(offer_amount_text_input_layout.getEditText().getText().toString())) {
                    offer_amount_text_input_layout.setErrorEnabled(true);
                    offer_amount_text_input_layout.setError("You can't leave this empty");
                } else if (TextUtils.isEmpty(aminitiesString)) {
                    Toast.makeText(Signup2Activity.this, "Select at least one facility", Toast.LENGTH_SHORT).show();
                } else if (imagesArrayList.size() < 1) {
                    Toast.makeText(Signup2Activity.this, "Add at least one image", Toast.LENGTH_SHORT).show();
                } else {

                    // Every value goes into the query string, and registration hands the whole
                    // string to CommonPostData.getResponsePost. htlLatitude and htlLongitude go
                    // out as 0.0 when no place was chosen.
                    new registration().execute("http://hotels.example/admin/services/hotel/hotel-registration.php?action=registration" +
                            "&hotelname=" + Uri.encode(hotelBean.getHotelname()) +
                            "&name=" + Uri.encode(hotelBean.getName()) +
                            "&description=" + Uri.encode(hotelBean.getDescription()) +
                            "&mobile=" + Uri.encode(hotelBean.getMobile()) +
                            "&email=" + Uri.encode(hotelBean.getEmail()) +
                            "&password=" + Uri.encode(hotelBean.getPassword()) +
                            "&noofrooms=" + Uri.encode(no_rooms_text_input_layout.getEditText().getText().toString()) +
                            "&price=" + Uri.encode(amount_text_input_layout.getEditText().getText().toString()) +
                            "&offerprice=" + Uri.encode(offer_amount_text_input_layout.getEditText().getText().toString()) +
                            "&category=" + Uri.encode(cate_spinner.getSelectedItem().toString()) +
                            "&aminities=" + aminitiesString +
                            "&address=" + Uri.encode(hotel_location_text_input_layout.getEditText().getText().toString()) +
                            "&latitude=" + htlLatitude +
                            "&longitude=" + htlLongitude);

                }

            }
        });

        hotel_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item carries only the place id; full details, including coordinates,
                // come from the asynchronous getPlaceById call below.
                final PlaceAutoCompleteAdapter.PlaceAutocomplete item = mAdapter.getItem(i);
                final String placeId = item.placeId.toString();

                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placeId);

                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        // Only the first place in the buffer is used; on failure nothing changes,
                        // but the buffer is still released.
                        if (places.getStatus().isSuccess()) {
                            final Place myPlace = places.get(0);
                            LatLng queriedLocation = myPlace.getLatLng();
                            htlLatitude = queriedLocation.latitude;
                            htlLongitude = queriedLocation.longitude;


                            // Formatting with "%s" turns the CharSequence into a String; a null
                            // address would become the text "null", so the geocoder branch runs
                            // only for an empty address.
                            String addr = String.format("%s", myPlace.getAddress());

                            if (!TextUtils.isEmpty(addr)) {


                                try {
                                    location_address = addr;
                                    // Fields are taken counting back from the end of the
                                    // comma-split address. Example: "Street, Block, Sector, City,
                                    // State 12345, Country" has 6 parts, giving location "
                                    // Sector", area " Block,  Sector" and city " City"; for the
                                    // state, " State 12345" split on whitespace yields "",
                                    // "State", "12345", so index 1 is "State". An address with
                                    // fewer than 5 parts throws, and the fields not yet reached
                                    // keep their old values.
                                    location = addr.split(",")[addr.split(",").length - 4];
                                    area = addr.split(",")[addr.split(",").length - 5] + ", " + addr.split(",")[addr.split(",").length - 4];
                                    cityStrin = addr.split(",")[addr.split(",").length - 3];
                                    stateString = addr.split(",")[addr.split(",").length - 2].split("\\s+")[1];
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The field gets the full address whether or not the parsing above
                                // succeeded.
                                hotel_location.setText(addr);
                                hotel_location.setError(null);
                            } else {
                                // Reverse-geocodes the place's coordinates, asking for one result
                                // only; an empty list throws IndexOutOfBoundsException, which the
                                // catch below absorbs.
                                Geocoder geocoder;
                                List<Address> addresses = null;
                                geocoder = new Geocoder(Signup2Activity.this, Locale.getDefault());

                                try {
                                    addresses = geocoder.getFromLocation(queriedLocation.latitude, queriedLocation.longitude, 1);

                                    if (addresses.get(0).getMaxAddressLineIndex() < 4) {
                                        location_address = addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                                        location = addresses.get(0).getAddressLine(1);
                                        area = addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                                        cityStrin = addresses.get(0).getLocality();
                                        stateString = addresses.get(0).getAdminArea();
                                        hotel_location.setText(location_address + ", " + cityStrin + ", " + stateString);
                                        hotel_location.setError(null);
                                    }

                                    if (addresses.get(0).getMaxAddressLineIndex() >= 4) {
                                        location_address = addresses.get(0).getAddressLine(0);
                                        location = addresses.get(0).getAddressLine(2);
                                        area = addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                                        cityStrin = addresses.get(0).getLocality();
                                        stateString = addresses.get(0).getAdminArea();
                                        hotel_location.setText(location_address + ", " + cityStrin + ", " + stateString);
                                        hotel_location.setError(null);
                                    }

                                } catch (IOException | IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Releasing the buffer frees the results held by the Places API; it runs
                        // on both success and failure.
                        places.release();
                    }
                });


            }
        });
        findViewById(R.id.pic_loc_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without location permission the picker is not opened; the request uses code 11,
                // and onRequestPermissionsResult opens the picker once it is granted.
                if (ContextCompat.checkSelfPermission(Signup2Activity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Signup2Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);

                } else {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(Signup2Activity.this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Starts loading the amenity list as soon as the screen is built.
        new getAminities().execute();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with connect() in onCreate.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code resumes the action that first needed the permission: 100 gallery, 101 camera,
        // 111 a GPS reading, 11 the place picker. A denied or empty result does nothing.
        switch (requestCode){
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = null;
                    try {
                        intent = new Intent(this, AlbumSelectActivity.class);
                        // Recomputes the remaining allowance here, e.g. 2 photos already chosen
                        // give a limit of 3.
                        intent.putExtra("limit", 5 - imagesArrayList.size());
                        startActivityForResult(intent, REQUEST_GALLERY);
                    }catch (SecurityException e){
                        e.printStackTrace();
                    }

                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        hBImagePicker = new ImagePicker(this);
                        hBImagePicker.startCameraActivityForResult(REQUEST_CAMERA);
                    }catch (SecurityException e){
                        e.printStackTrace();
                    }

                }
                break;
            case 111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {

                        // Refreshes only the device position fields.
                        GPSTracker gpsTracker = new GPSTracker(Signup2Activity.this);
                        if (gpsTracker.canGetLocation()) {
                            latitude = gpsTracker.getLatitude();
                            longitude = gpsTracker.getLongitude();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(Signup2Activity.this), PLACE_PICKER_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, including the dialog dismissal further
        // down, so an open photo dialog stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
                // The picked place supplies the hotel coordinates; the text shows its name
                // followed by " ," and the address, or only the address when the name is empty.
                final Place place = PlacePicker.getPlace(data, this);

                String address = String.format("%s", place.getAddress());

                LatLng latLng1 = place.getLatLng();
                htlLatitude = latLng1.latitude;
                htlLongitude = latLng1.longitude;

                if (!TextUtils.isEmpty(place.getName())) {
                    hotel_location.setText(place.getName() + " ," + address);
                } else if (!TextUtils.isEmpty(address)) {
                    hotel_location.setText(address);
                }
            }
            if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA) {
                try {
                    // Read for both sources but used only by the camera branch; the gallery branch
                    // reads the "images" list instead.
                    ImageProperties hBImageProperties = data.getParcelableExtra("image");
                    String filePath = "";
                    if (requestCode == REQUEST_GALLERY) {
                        // AlbumSelectActivity returns Image objects; only their paths are kept.
                        ArrayList<Image> imagesArrayList1 = data.getParcelableArrayListExtra("images");
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < imagesArrayList1.size(); i++) {
                            strings.add(imagesArrayList1.get(i).path);
                        }
                        // The list entry and the encoding task both use the copy, not the source
                        // path. A copy failure throws out of the loop into the catch below, so
                        // images later in the same pick are skipped while earlier ones stay
                        // listed.
                        for (int i = 0; i < strings.size(); i++) {
                            // copy each picked image into the app's storage before using it
                            String copiedPath = Utilities.PakodiStorageFileDir(getApplicationContext(), 0);
                            copy(strings.get(i), copiedPath);
                            thumbFilePath = copiedPath;

                            File greaterFile = new File(thumbFilePath);
                            if (greaterFile.exists()) {
                                imagesArrayList.add(thumbFilePath);
                                new getBase64StringFromCamera().execute(greaterFile.getAbsolutePath());
                            } else {
                                imagesArrayList.add(thumbFilePath);
                                new getBase64StringFromCamera().execute(greaterFile.getAbsolutePath());
                            }
                        }

                    } else {
                        // Camera result: a photo whose file name (the text after the last "/")
                        // matches a listed photo is rejected with a toast. Example: "/x/IMG_1.jpg"
                        // clashes with a listed "/y/IMG_1.jpg". Gallery picks skip this check.
                        filePath = hBImageProperties.getPath();
                        thumbFilePath = filePath;
                        String selectedImageInAlbum = filePath.split("/")[filePath.split("/").length - 1];
                        boolean isExists = false;
                        for (int i = 0; i < imagesArrayList.size(); i++) {
                            String arrayListImages = imagesArrayList.get(i).split("/")[imagesArrayList.get(i).split("/").length - 1];
                            if (TextUtils.equals(arrayListImages, selectedImageInAlbum)) {
                                isExists = true;
                            }
                        }

                        if (!isExists) {
                            File greaterFile = new File(filePath);
                            if (greaterFile.exists()) {
                                imagesArrayList.add(thumbFilePath);
                                new getBase64StringFromCamera().execute(greaterFile.getAbsolutePath());
                            } else {
                                imagesArrayList.add(thumbFilePath);
                                new getBase64StringFromCamera().execute(greaterFile.getAbsolutePath());
                            }
                        } else {
                            Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Resizes the grid to one column per photo so the photos sit in a single row.
                    images_gridview.setNumColumns(imagesArrayList.size());
                    gridViewSetting(images_gridview, imagesArrayList.size());
                    imagesGridAdapter.notifyDataSetChanged();

                    if (imagesArrayList.size() > 0) {
                        findViewById(R.id.fl_preview_image).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "File not exists", Toast.LENGTH_LONG).show();
                }
                // Closes the photo-source dialog after camera results; for gallery results it was
                // already dismissed on the click.
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        }
    }

    /**
     * Shows a dialog with camera and gallery icons. Each icon checks its permission and then
     * either starts the picker or requests permissions with code 101 or 100, which
     * onRequestPermissionsResult handles. alertDialog is assigned before show(), so it is set by
     * the time any click listener runs.
     */
    private void showChoosepictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Signup2Activity.this);
        LayoutInflater inflater = LayoutInflater.from(Signup2Activity.this);
        View dilogView = inflater.inflate(R.layout.add_photo_dialog, null);
        final ImageView dialog_camera_image = dilogView.findViewById(R.id.dialog_camera_image);
        final ImageView dialog_gallery_image = dilogView.findViewById(R.id.dialog_gallery_image);
        builder.setView(dilogView);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog_camera_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(Signup2Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Signup2Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA}, 101);
                } else {
                    hBImagePicker = new ImagePicker(Signup2Activity.this);
                    hBImagePicker.startCameraActivityForResult(REQUEST_CAMERA);
                }
            }
        });


        dialog_gallery_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(Signup2Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Signup2Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS}, 100);
                } else {

                    Intent i = new Intent(Signup2Activity.this, AlbumSelectActivity.class);
                    //set limit on number of images that can be selected
                    i.putExtra("limit", 5 - imagesArrayList.size());
                    startActivityForResult(i, REQUEST_GALLERY);
                }
                // The gallery click closes the dialog itself, whether or not permission was
                // already granted; the camera click leaves it for onActivityResult to close.
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Copies src to dst in 1 KB chunks until read reports the end of the stream. Any failure is
     * logged and rethrown; the rethrow fits the IOException clause because the try body can only
     * throw IOException or unchecked exceptions.
     */
    private void copy(String src, String dst) throws IOException {
        try {
            InputStream in = new FileInputStream(src);

            // Open the empty file as the target stream
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sizes the grid as one row, 150 dp wide per photo, converted with the display density.
     * Example: 3 photos at density 2.0 give a width of 900 px and columns of 300 px.
     */
    private void gridViewSetting(GridView gridView, int count) {


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float scale = metrics.density;

        int newWidth = (int) (150 * count * scale);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setColumnWidth((int) (150 * scale));
        gridView.setHorizontalSpacing(2);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setNumColumns(count);
    }

    /**
     * Loads the amenity list. onPostExecute expects status "1" and an "aminities" array of objects
     * with ID, icon and name, each becoming a FacilityBean; another status shows a toast, and a
     * response without "status" does nothing.
     */
    private class getAminities extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            // The dialog is created on first use and then reused by every task that shows it, so
            // its message is whatever the first creator set.
            if (pDialog == null) {
                pDialog = new ProgressDialog(Signup2Activity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }

            if (!pDialog.isShowing()) {
                pDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... data) {

            // Stays null when the request throws; the null then fails JSON parsing in
            // onPostExecute, which shows the error toast.
            String response = null;
            try {
                response = CommonPostData.getResponseGet("http://hotels.example/admin/services/extraoptions.php?action=aminities");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    if (jsonObject.getString("status").equals("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("aminities");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            FacilityBean facilityBean = new FacilityBean();
                            facilityBean.setID(jsonObject1.getString("ID"));
                            facilityBean.setIcon(jsonObject1.getString("icon"));
                            facilityBean.setName(jsonObject1.getString("name"));
                            facilityBeanArrayList.add(facilityBean);
                        }

                        // Entries are appended, so running the task again would add the amenities
                        // a second time.
                        facilitiesListAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(Signup2Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(Signup2Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // Runs on every path, including errors.
            if (pDialog != null) {
                pDialog.dismiss();
            }

        }
    }


    /**
     * Sends the registration request with the URL built by the go button. On status "1" it reads
     * "hotelid", queues one hotel_images task per encoded photo and then the hotel task; the
     * server's "text" is shown on both success and failure.
     */
    private class registration extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            if (pDialog == null) {
                pDialog = new ProgressDialog(Signup2Activity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }

            if (!pDialog.isShowing()) {
                pDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... data) {

            String response = null;
            try {
                response = CommonPostData.getResponsePost(data[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    if (jsonObject.getString("status").equals("1")) {

                        hotelId = jsonObject.getString("hotelid");

                        // Names follow hotelId_millis_index.jpg, e.g. id 42 and the third photo
                        // give "42_<millis>_2.jpg"; the index keeps names distinct when the
                        // millisecond value repeats within the loop.
                        if (byteImagesArrayList.size() > 0) {
                            for (int i = 0; i < byteImagesArrayList.size(); i++) {
                                new hotel_images().execute("hotel_images", hotelId, hotelId + "_" + Calendar.getInstance().getTimeInMillis() + "_" + i + ".jpg", byteImagesArrayList.get(i).getBase64String());
                            }
                        }

                        // Plain execute() runs AsyncTasks one after another in submission order,
                        // so this fetch runs after the image uploads queued above.
                        new hotel().execute("http://hotels.example/admin/services/hotel/hotel-registration.php?action=hotel&hotel_id=" + hotelId);

                        Toast.makeText(Signup2Activity.this, jsonObject.getString("text"), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(Signup2Activity.this, jsonObject.getString("text"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(Signup2Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            if (pDialog != null) {
                pDialog.dismiss();
            }

        }
    }

    /**
     * Fetches the newly created hotel and signs the user in locally: each key present in the
     * "hotel" object is saved to preferences, the password is taken from hotelBean, and
     * BookingsListActivity is opened on a fresh task.
     */
    private class hotel extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            if (pDialog == null) {
                pDialog = new ProgressDialog(Signup2Activity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }

            if (!pDialog.isShowing()) {
                pDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... data) {

            String response = null;
            try {
                // Spaces are escaped as %20 before the GET request.
                response = CommonPostData.getResponseGet(data[0].replaceAll(" ", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    if (jsonObject.getString("status").equals("1")) {

                        // The "hotel" value is read as a string and parsed again, which accepts
                        // both a nested object and an object encoded as a JSON string.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("hotel"));
                        if (jsonObject1.has("ID")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "ID", jsonObject1.getString("ID"));
                        }

                        if (jsonObject1.has("hotelname")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "hotelname", jsonObject1.getString("hotelname"));
                        }

                        if (jsonObject1.has("name")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "name", jsonObject1.getString("name"));
                        }

                        if (jsonObject1.has("email")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "email", jsonObject1.getString("email"));
                        }

                        if (jsonObject1.has("mobile")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "mobile", jsonObject1.getString("mobile"));
                        }

                        if (jsonObject1.has("noofrooms")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "noofrooms", jsonObject1.getString("noofrooms"));
                        }

                        if (jsonObject1.has("price")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "price", jsonObject1.getString("price"));
                        }

                        if (jsonObject1.has("aminities")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "aminities", jsonObject1.getString("aminities"));
                        }

                        if (jsonObject1.has("category")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "category", jsonObject1.getString("category"));
                        }

                        if (jsonObject1.has("address")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "address", jsonObject1.getString("address"));
                        }

                        if (jsonObject1.has("description")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "description", jsonObject1.getString("description"));
                        }

                        if (jsonObject1.has("offerprice")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "offerprice", jsonObject1.getString("offerprice"));
                        }

                        if (jsonObject1.has("openstatus")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "openstatus", jsonObject1.getString("openstatus"));
                        }

                        if (jsonObject1.has("review")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "review", jsonObject1.getString("review"));
                        }

                        if (jsonObject1.has("reviewcount")) {
                            PreferencesUtility.saveStringToSp(Signup2Activity.this, "reviewcount", jsonObject1.getString("reviewcount"));
                        }

                        // The password is not read from the response; the value typed in step one
                        // is stored.
                        PreferencesUtility.saveStringToSp(Signup2Activity.this, "password", hotelBean.getPassword());

                        // The push id is sent only when one is already stored; it goes out with
                        // the "ID" saved just above when the response included it.
                        if (!TextUtils.isEmpty(PreferencesUtility.getStringFromSP(Signup2Activity.this, "push_id"))) {
                            new hotelpushid().execute("http://hotels.example/admin/services/hotel/hotel-registration.php?action=hotelpushid" + "&hotel_id=" + PreferencesUtility.getStringFromSP(Signup2Activity.this, "ID") + "&push_id=" + PreferencesUtility.getStringFromSP(Signup2Activity.this, "push_id"));
                        }


                        Intent intent = new Intent(Signup2Activity.this, BookingsListActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes this activity and the rest of
                        // the sign-up stack, so Back does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("location", locationData);
                        startActivity(intent);


                    } else {
                        Toast.makeText(Signup2Activity.this, jsonObject.getString("text"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(Signup2Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the stored push id to the server; the response is parsed, but no outcome changes
     * anything on screen, and no dialog is shown.
     */
    private class hotelpushid extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... data) {

            String response = null;
            try {
                response = CommonPostData.getResponseGet(data[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    if (jsonObject.getString("status").equals("1")) {


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Uploads one encoded photo as form fields; each finished upload dismisses the shared dialog,
     * and only a parse failure shows a toast.
     */
    private class hotel_images extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            if (pDialog == null) {
                pDialog = new ProgressDialog(Signup2Activity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }

            if (!pDialog.isShowing()) {
                pDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... data) {

            String response = null;
            try {

                // data holds the four values passed by registration in this order: the action
                // name, the hotel id, the file name and the encoded image.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", data[0]));
                params.add(new BasicNameValuePair("hotel_id", data[1]));
                params.add(new BasicNameValuePair("name", data[2]));
                params.add(new BasicNameValuePair("baseformat", data[3]));

                response = CommonPostData.getResponse("http://hotels.example/admin/services/hotel/hotel-image.php", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("status")) {
                    if (jsonObject.getString("status").equals("1")) {


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(Signup2Activity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            if (pDialog != null) {
                pDialog.dismiss();
            }

        }
    }

    /**
     * Encodes one photo in the background with Utilities.compressImageAndGetByteArray and appends
     * an ImageBean holding the path and that value to byteImagesArrayList. Because tasks run in
     * submission order, photos added before submit are encoded before registration starts. The
     * "Image is Uploading..." message appears only if this task is the one that creates the shared
     * dialog.
     */
    private class getBase64StringFromCamera extends AsyncTask<String, byte[], byte[]> {
        @Override
        protected void onPreExecute() {

            if (pDialog == null) {
                pDialog = new ProgressDialog(Signup2Activity.this);
                pDialog.setMessage("Image is Uploading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }

            pDialog.show();
        }


        @Override
        protected byte[] doInBackground(String... strings) {
            try {

                // A failed encoding is only logged, so that photo stays in imagesArrayList but
                // gets no entry here and is not uploaded.
                ImageBean imageBean = new ImageBean();
                imageBean.setImagePath(strings[0]);
                imageBean.setBase64String(Utilities.compressImageAndGetByteArray(Signup2Activity.this, strings[0]));
                byteImagesArrayList.add(imageBean);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns null; the encoded image travels through byteImagesArrayList instead.
            return null;
        }


        @Override
        protected void onPostExecute(byte[] bitmap) {
            super.onPostExecute(bitmap);
            // Closes the dialog shown in onPreExecute.
            pDialog.dismiss();
        }
    }

}
