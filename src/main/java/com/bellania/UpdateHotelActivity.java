/*
 * Edits an existing hotel listing. The form is first filled from values kept in shared
 * preferences, and two requests load the amenity list and the images already stored on the server.
 * The user can add pictures from the camera or gallery and choose an address through Places
 * autocomplete or the place picker. Submitting runs the updation task, which chains into
 * checkAndUpdateImagesToServer and then hotel_images, one request at a time; delete requests for
 * removed image ids follow, and the activity finishes with RESULT_OK. The image lists and the
 * single progress dialog are shared by these tasks and by the grid adapter.
 */
package com.bellania;

import android.Manifest;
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bellania.adapters.FacilitiesListAdapter;
import com.bellania.adapters.PlaceAutoCompleteAdapter;
import com.bellania.adapters.UpdateImagesGridAdapter;
import com.bellania.dataobjects.FacilityBean;
import com.bellania.dataobjects.ImageBean;
import com.bellania.dataobjects.LocationData;
import com.bellania.imagepickerutils.ImagePicker;
import com.bellania.imagepickerutils.ImageProperties;
import com.bellania.thirdpartyclasses.GPSTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the connection listener for the Places client built in onCreate. The three
 * callback bodies do nothing, so a connection that fails or is suspended produces no message on
 * this screen.
 */
public class UpdateHotelActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks{

    /**
     * These input layouts are filled from preferences at the end of onCreate and read again when
     * the form is submitted. Validation shows errors on them through setError.
     */
    private TextInputLayout hotel_name_text_input_layout,hotel_desc_text_input_layout,mobile_text_input_layout,
            email_text_input_layout,agent_password_text_input_layout,
            no_rooms_text_input_layout,
            amount_text_input_layout,offer_amount_text_input_layout,
            hotel_location_text_input_layout,name_text_input_layout;

    /**
     * Both spinners take their entries from the layout. onCreate casts their adapters to
     * ArrayAdapter to preselect the stored category and open status.
     */
    private AppCompatSpinner cate_spinner,openstatus_spinner;
    private GridView images_gridview;
    private AppCompatAutoCompleteTextView hotel_location;
    private ProgressDialog pDialog;
    /**
     * Holds one ImageBean per picture shown in the grid. Server images are added by getImages with
     * fromService true; local pictures are added by onActivityResult with fromService false. Its
     * size caps the add button at 10 and sets the grid's column count.
     */
    private ArrayList<ImageBean> imagesArrayList;
    /**
     * Holds the compressed image strings that checkAndUpdateImagesToServer uploads. getImages
     * pushes a null for each listed entry so the upload loop skips those positions.
     * getBase64StringFromCamera appends a string for each local picture.
     */
    private ArrayList<String> byteImagesArrayList;
    /**
     * Passed to the grid adapter in onCreate. Once the uploads end, each value in it is appended
     * as image_id to a delete_images request.
     */
    private ArrayList<String> deletedImagesArrayList;
    private UpdateImagesGridAdapter imagesGridAdapter;
    private RecyclerView facilities_recycleview;
    private FacilitiesListAdapter facilitiesListAdapter;
    private ArrayList<FacilityBean> facilityBeanArrayList;
    /**
     * A new picker is built each time the camera is launched, whether straight from the dialog or
     * after the permission is granted.
     */
    private ImagePicker hBImagePicker;
    /**
     * The path of the last picture added in onActivityResult. For gallery picks it is the storage
     * target that the file was copied to.
     */
    private String thumbFilePath;
    /**
     * The add-photo dialog. The gallery click dismisses it, and so does onActivityResult after a
     * camera or gallery result.
     */
    private AlertDialog alertDialog;
    /**
     * Request codes: onActivityResult compares PLACE_PICKER_REQUEST, REQUEST_CAMERA and
     * REQUEST_GALLERY against the returned code.
     */
    private int REQUEST_CROP_ICON = 1;
    private int REQUEST_CAMERA = 600;
    private int REQUEST_GALLERY = 500;
    private int PLACE_PICKER_REQUEST = 1;
    /**
     * Coordinates of the place chosen by autocomplete or the picker, appended to the submit
     * request. They stay 0.0 if no place is chosen while this activity is open.
     */
    double htlLatitude = 0.0, htlLongitude = 0.0;
    /**
     * The device position from GPSTracker, used as the centre of the autocomplete bounds. Both
     * stay 0.0 when no location is available.
     */
    double latitude, longitude;
    /**
     * Set from the "hotelid" field of the updation response. It is used as the hotel_id upload
     * parameter, in uploaded file names and in the delete URLs.
     */
    private String hotelId;
    private LatLngBounds bounds;
    private HorizontalScrollView title_horizontalScrollView;
    private String location_address;
    /**
     * Address parts parsed from the selected autocomplete place or from the reverse-geocoded
     * address.
     */
    private String cityStrin, area, stateString, location;
    private LocationData locationData;
    private PlaceAutoCompleteAdapter mAdapter;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Cursor into byteImagesArrayList for the sequential upload. It starts at 0 and moves forward
     * past each null entry and after each successful upload.
     */
    private int nextImagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires up the views and the Places client, fills the form from preferences, and starts
        // the amenity and image requests. The grid adapter shares the three image lists created
        // here, so changes appear after notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_hotel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Update Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //text input layout
        hotel_name_text_input_layout = findViewById(R.id.hotel_name_text_input_layout);
        hotel_desc_text_input_layout = findViewById(R.id.hotel_desc_text_input_layout);
        mobile_text_input_layout = findViewById(R.id.mobile_text_input_layout);
        email_text_input_layout = findViewById(R.id.email_text_input_layout);
        agent_password_text_input_layout = findViewById(R.id.agent_password_text_input_layout);
        no_rooms_text_input_layout = findViewById(R.id.no_rooms_text_input_layout);
        amount_text_input_layout = findViewById(R.id.amount_text_input_layout);
        offer_amount_text_input_layout = findViewById(R.id.offer_amount_text_input_layout);
        hotel_location_text_input_layout = findViewById(R.id.hotel_location_text_input_layout);
        name_text_input_layout = findViewById(R.id.name_text_input_layout);

        //spinners and auto complete textview
        cate_spinner = findViewById(R.id.cate_spinner);
        openstatus_spinner = findViewById(R.id.openstatus_spinner);
        hotel_location = findViewById(R.id.hotel_location);
        //image grid view
        images_gridview = findViewById(R.id.images_gridview);
        imagesArrayList = new ArrayList<>();
        byteImagesArrayList = new ArrayList<>();
        deletedImagesArrayList = new ArrayList<>();
        // The adapter gets the same list instances the activity uses, plus the scroll view and the
        // grid. Whatever it changes in deletedImagesArrayList is what the upload step later sends.
        imagesGridAdapter = new UpdateImagesGridAdapter(UpdateHotelActivity.this,imagesArrayList,byteImagesArrayList,findViewById(R.id.title_horizontalScrollView),images_gridview,deletedImagesArrayList);
        images_gridview.setAdapter(imagesGridAdapter);

        facilities_recycleview = findViewById(R.id.facilities_recycleview);
        // Amenities are shown as a two-column grid of checkable items. Nested scrolling is off so
        // the list scrolls with the rest of the form.
        facilities_recycleview.setLayoutManager(new GridLayoutManager(this,2));
        facilities_recycleview.setHasFixedSize(true);
        facilities_recycleview.setNestedScrollingEnabled(false);
        facilityBeanArrayList = new ArrayList<>();
        facilitiesListAdapter = new FacilitiesListAdapter(this,facilityBeanArrayList);
        facilities_recycleview.setAdapter(facilitiesListAdapter);

        /** Handles auto complete behaviour */
        // Construct a GoogleApiClient for the {* Places API for Android} feature.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        GPSTracker gpsTracker = new GPSTracker(UpdateHotelActivity.this);
        // Without a location fix, latitude and longitude keep their 0.0 defaults, and the bounds
        // built next are centred on 0,0.
        if(gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }
        // The bounds bias autocomplete suggestions around the device position. They are built once
        // and are not rebuilt when the position changes later.
        bounds = Utilities.toBounds(new LatLng(latitude,longitude), 300);
        // TYPE_FILTER_NONE puts no restriction on place types, so suggestions can include
        // addresses as well as establishments.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE).build();
        //Initializing the GooglePlaces Adapter
        mAdapter = new PlaceAutoCompleteAdapter(UpdateHotelActivity.this, android.R.layout.simple_list_item_1, mGoogleApiClient,
                bounds, typeFilter);
        hotel_location.setAdapter(mAdapter);

        findViewById(R.id.add_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cap counts server and local images together: with 7 server images, only 3
                // more can be added before the toast appears.
                if(imagesArrayList.size()<10) {
                    showChoosepictureDialog();
                }
                else
                {
                    Toast.makeText(UpdateHotelActivity.this,"Maximum 10 picture are allowed",Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Joins the IDs of the checked facilities with commas. For example, checked IDs 3
                // and 7 give "3,7". With nothing checked the string stays empty and the "Select at
                // least one facility" toast fires below.
                String facilities = "";
                for (int i = 0;i<facilityBeanArrayList.size();i++)
                {
                    if(facilityBeanArrayList.get(i).isChecked()) {
                        if (TextUtils.isEmpty(facilities))
                        {
                            facilities = facilityBeanArrayList.get(i).getID();
                        }
                        else {
                            facilities = facilities + "," + facilityBeanArrayList.get(i).getID();
                        }
                    }
                }

                // This is an else-if chain, so each click flags only the first failing field.
                // Errors set on earlier clicks are not cleared here.
                if(TextUtils.isEmpty(hotel_name_text_input_layout.getEditText().getText().toString())) {
                    hotel_name_text_input_layout.setErrorEnabled(true);
                    hotel_name_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(hotel_desc_text_input_layout.getEditText().getText().toString())) {
                    hotel_desc_text_input_layout.setErrorEnabled(true);
                    hotel_desc_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(name_text_input_layout.getEditText().getText().toString())) {
                    name_text_input_layout.setErrorEnabled(true);
                    name_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(mobile_text_input_layout.getEditText().getText().toString())) {
                    mobile_text_input_layout.setErrorEnabled(true);
                    mobile_text_input_layout.setError("You can't leave this empty");
                }
                else if(!Patterns.PHONE.matcher(mobile_text_input_layout.getEditText().getText().toString().trim()).matches())
                {
                    mobile_text_input_layout.setErrorEnabled(true);
                    mobile_text_input_layout.setError("Not Valid Phone Number");
                }
                else if(!Utilities.isValidMobile(mobile_text_input_layout.getEditText().getText().toString().trim()))
                {
                    mobile_text_input_layout.setErrorEnabled(true);
                    mobile_text_input_layout.setError("Not Valid Phone Number");
                }
                else if(TextUtils.isEmpty(email_text_input_layout.getEditText().getText().toString())) {
                    email_text_input_layout.setErrorEnabled(true);
                    email_text_input_layout.setError("You can't leave this empty");
                }
                else if(!TextUtils.isEmpty(email_text_input_layout.getEditText().getText().toString()) && !Utilities.isValidMail(email_text_input_layout.getEditText().getText().toString().trim()))
                {
                    email_text_input_layout.setErrorEnabled(true);
                    email_text_input_layout.setError("Enter valid email");
                }
                else if(TextUtils.isEmpty(no_rooms_text_input_layout.getEditText().getText().toString())) {
                    no_rooms_text_input_layout.setErrorEnabled(true);
                    no_rooms_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(amount_text_input_layout.getEditText().getText().toString()))
                {
                    amount_text_input_layout.setErrorEnabled(true);
                    amount_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(facilities))
                {
                    Toast.makeText(UpdateHotelActivity.this,"Select at least one facility",Toast.LENGTH_SHORT).show();
                }
                else if(imagesArrayList.size()<1)
                {
                    Toast.makeText(UpdateHotelActivity.this,"Add at least one image",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Builds one URL with every field as a query parameter. hotel_id and password
                    // are read from preferences. Text fields are Uri-encoded, but the spinner
                    // values, the facility list and the coordinates are appended as they are, for
                    // example latitude=12.5. The updation task later turns any remaining spaces
                    // into %20. The offer amount is not validated and may be sent empty.
                    new updation().execute("http://hotelapp.example/admin-panel/services/hotel/hotel-registration.php?action=updation&hotel_id="+ PreferencesUtility.getStringFromSP(UpdateHotelActivity.this,"ID") +"&hotelname="
                            +Uri.encode(hotel_name_text_input_layout.getEditText().getText().toString())
                            +"&name="
                            +Uri.encode(name_text_input_layout.getEditText().getText().toString())
                            +"&description="
                            +Uri.encode(hotel_desc_text_input_layout.getEditText().getText().toString())
                            +"&mobile="
                            +Uri.encode(mobile_text_input_layout.getEditText().getText().toString())
                            +"&email="+Uri.encode(email_text_input_layout.getEditText().getText().toString())
                            +"&password="+Uri.encode(PreferencesUtility.getStringFromSP(UpdateHotelActivity.this,"password"))
                            +"&noofrooms="+Uri.encode(no_rooms_text_input_layout.getEditText().getText().toString())
                            +"&price="+Uri.encode(amount_text_input_layout.getEditText().getText().toString())
                            +"&offerprice="+Uri.encode(offer_amount_text_input_layout.getEditText().getText().toString())
                            +"&category="+cate_spinner.getSelectedItem().toString()
                            +"&openstatus="+openstatus_spinner.getSelectedItem().toString()
                            +"&aminities="+facilities
                            +"&address="+Uri.encode(hotel_location_text_input_layout.getEditText().getText().toString())
                            +"&latitude="+htlLatitude
                            +"&longitude="+htlLongitude);
                }

            }
        });

        hotel_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a suggestion gives only a place id. The details arrive later,
                // asynchronously, in the callback below.
                PlaceAutoCompleteAdapter.PlaceAutocomplete item = mAdapter.getItem(position);
                final String placeId = item.placeId.toString();
                Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId)
                        .setResultCallback(new ResultCallback<PlaceBuffer>() {
                            @Override
                            public void onResult(@NonNull PlaceBuffer places) {
                                // On a failed lookup, nothing on the form changes, and the buffer
                                // is still released below.
                                if (places.getStatus().isSuccess()) {
                                    final Place myPlace = places.get(0);
                                    LatLng queriedLocation = myPlace.getLatLng();
                                    htlLatitude = queriedLocation.latitude;
                                    htlLongitude = queriedLocation.longitude;
                                    // Formatting with %s turns the CharSequence into a String. A
                                    // null address becomes the text "null", which counts as
                                    // non-empty.
                                    String addr = String.format("%s", myPlace.getAddress());
                                    if (!TextUtils.isEmpty(addr)) {
                                        try {
                                            location_address = addr;
                                            // Parts are counted from the end of the comma-split
                                            // address. Example: "X, Y, Z, City, State Code,
                                            // Country" splits into 6 parts, giving location " Z",
                                            // area " Y,  Z", city " City", and state "State". The
                                            // state comes from splitting " State Code" on
                                            // whitespace, which yields "", "State", "Code", and
                                            // taking index 1. With fewer than 5 parts the index
                                            // goes out of range; the catch logs it, and fields set
                                            // before the failure keep their new values.
                                            location = addr.split(",")[addr.split(",").length - 4];
                                            area = (addr.split(",")[addr.split(",").length - 5] + ", " + addr.split(",")[addr.split(",").length - 4]);
                                            cityStrin = addr.split(",")[addr.split(",").length - 3];
                                            stateString = addr.split(",")[addr.split(",").length - 2].split("\\s+")[1];
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The full address is shown whether or not the parsing
                                        // above succeeded.
                                        hotel_location.setText(addr);
                                        hotel_location.setError(null);
                                    } else {
                                        // Reached only for an empty address string. It
                                        // reverse-geocodes the place coordinates and asks for a
                                        // single result.
                                        Geocoder geocoder = new Geocoder(UpdateHotelActivity.this, Locale.getDefault());
                                        List<Address> addresses = null;
                                        try {
                                            addresses = geocoder.getFromLocation(queriedLocation.latitude, queriedLocation.longitude, 1);

                                            if (addresses.get(0).getMaxAddressLineIndex() < 4) {
                                                location_address = addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                                                location = addresses.get(0).getAddressLine(1);
                                                area = (addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2));
                                                cityStrin = addresses.get(0).getLocality();
                                                stateString = addresses.get(0).getAdminArea();
                                                hotel_location.setText(location_address + ", " + cityStrin + ", " + stateString);
                                                hotel_location.setError(null);
                                            }
                                            if (addresses.get(0).getMaxAddressLineIndex() >= 4) {
                                                location_address = addresses.get(0).getAddressLine(0);
                                                location = addresses.get(0).getAddressLine(2);
                                                area = (addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2));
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
                                // The PlaceBuffer is released on success and on failure alike,
                                // which the Places API requires so it can free the buffer's
                                // resources.
                                places.release();
                            }
                        });

            }

        });

        findViewById(R.id.pic_loc_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without fine location permission, the picker is not opened here. The request
                // goes out with code 11, and onRequestPermissionsResult opens the picker once
                // access is granted.
                if (ContextCompat.checkSelfPermission(UpdateHotelActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions
                            (UpdateHotelActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    11);
                }
                else {
                    try {
                        // Play Services exceptions while building the picker intent are only
                        // logged, so the button then does nothing visible.
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(UpdateHotelActivity.this), PLACE_PICKER_REQUEST);

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }

                }

            }
        });


        // Prefills the form from preference keys. Several of these keys are also written by the
        // hotel task's response handler.
        hotel_name_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"hotelname"));
        hotel_desc_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"description"));
        email_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"email"));
        mobile_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"mobile"));
        no_rooms_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"noofrooms"));
        amount_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"price"));
        offer_amount_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"offerprice"));
        name_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"name"));
        hotel_location_text_input_layout.getEditText().setText(PreferencesUtility.getStringFromSP(this,"address"));

        // getPosition returns -1 when the stored text is not one of the spinner entries, and then
        // the default selection stays.
        ArrayAdapter arrayAdapterCate = (ArrayAdapter) cate_spinner.getAdapter();
        int cateSelectedPos =  arrayAdapterCate.getPosition(PreferencesUtility.getStringFromSP(this,"category"));
        if(cateSelectedPos>=0) {
            cate_spinner.setSelection(cateSelectedPos);
        }

        ArrayAdapter arrayAdapterOpenStatus = (ArrayAdapter) openstatus_spinner.getAdapter();
        int openStatusSelectedPos =  arrayAdapterOpenStatus.getPosition(PreferencesUtility.getStringFromSP(this,"openstatus"));
        if(openStatusSelectedPos>=0) {
            openstatus_spinner.setSelection(openStatusSelectedPos);
        }
        // Both requests start when the screen opens. getAminities shows the shared progress dialog
        // and dismisses it once its response is handled; getImages shows no dialog.
        new getAminities().execute();
        new getImages().execute(PreferencesUtility.getStringFromSP(this,"ID"));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each case matches a request code used with requestPermissions. Only grantResults[0] is
        // checked, which for codes 100 and 101 is READ_EXTERNAL_STORAGE, the first permission in
        // those requests.
        switch (requestCode) {
            case 11: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        startActivityForResult(builder.build(UpdateHotelActivity.this), PLACE_PICKER_REQUEST);
                    } catch (Exception e) {

                        e.printStackTrace();


                    }
                }


            }
            // Returning here and breaking in the later cases both end the switch, since no case
            // falls through to the next.
            return;
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(UpdateHotelActivity.this, AlbumSelectActivity.class);
                        // The gallery limit is 5 minus the pictures already listed. For example, 2
                        // images give a limit of 3.
                        intent.putExtra("limit", 5 - imagesArrayList.size());

                        startActivityForResult(intent, REQUEST_GALLERY);
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        hBImagePicker = new ImagePicker(UpdateHotelActivity.this);
                        hBImagePicker.startCameraActivityForResult(REQUEST_CAMERA);
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case 111: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Refreshes only the latitude and longitude fields. The autocomplete
                        // bounds built in onCreate keep their earlier centre.
                        GPSTracker gpsTracker = new GPSTracker(UpdateHotelActivity.this);
                        if(gpsTracker.canGetLocation()) {
                            latitude = gpsTracker.getLatitude();
                            longitude = gpsTracker.getLongitude();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();


                    }
                }

            }
            return;


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, including the dialog dismissal further
        // down.
        if (resultCode == RESULT_OK) {
            if(requestCode == PLACE_PICKER_REQUEST && resultCode == AppCompatActivity.RESULT_OK)
            {
                // A picker result sets the submit coordinates. The field shows "name ,address"
                // when the place has a name, and otherwise the address alone.
                final Place place = PlacePicker.getPlace(data, this);
                String address = String.format("%s", place.getAddress());
                LatLng queriedLocation = place.getLatLng();
                htlLatitude = queriedLocation.latitude;
                htlLongitude = queriedLocation.longitude;
                if(!TextUtils.isEmpty(place.getName())) {
                    hotel_location.setText(place.getName() + " ," + address);
                }
                else if(!TextUtils.isEmpty(address)){
                    hotel_location.setText(address);

                }
            }
            if (resultCode == RESULT_OK && (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA)) {

                try {

                    ImageProperties imgProp = null;
                    if (requestCode == REQUEST_GALLERY) {
                        // The gallery activity returns a list of Image objects. Only their paths
                        // are used.
                        List<Image> imageArrayList = data.getParcelableArrayListExtra("images");
                        List<String> paths = new ArrayList<>();
                        for (int i = 0; i < imageArrayList.size(); i++) {
                            paths.add(imageArrayList.get(i).path);
                        }

                        String[] imagesPath = paths.toArray(new String[paths.size()]);

                        for (int i = 0; i < imagesPath.length; i++) {

                            // Each chosen file is copied to the path returned for index 0, and
                            // that path becomes the bean's image path. Whether or not the copied
                            // file exists, a bean is added and compression is started for that
                            // path.
                            String storageDir = Utilities.PakodiStorageFileDir(UpdateHotelActivity.this.getApplicationContext(), 0);
                            copy(imagesPath[i], storageDir);
                            thumbFilePath = storageDir;
                            File imgFile = new File(thumbFilePath);
                            if (imgFile.exists()) {
                                ImageBean imageBean = new ImageBean();
                                imageBean.setFromService(false);
                                imageBean.setImagePath(thumbFilePath);
                                imagesArrayList.add(imageBean);
                                new getBase64StringFromCamera().execute(imgFile.getAbsolutePath());
                            }
                            else {
                                ImageBean imageBean = new ImageBean();
                                imageBean.setFromService(false);
                                imageBean.setImagePath(thumbFilePath);
                                imagesArrayList.add(imageBean);
                                new getBase64StringFromCamera().execute(imgFile.getAbsolutePath());
                            }
                        }

                    } else {
                        // A camera result carries an ImageProperties object under the key "image".
                        // Its path is checked against the entries already listed before anything
                        // is added.
                        imgProp = data.getParcelableExtra("image");
                        thumbFilePath = imgProp.getPath();
                        // Compares file names only, which is the last path segment. For example,
                        // "/a/b/IMG_1.jpg" and "/c/IMG_1.jpg" both give "IMG_1.jpg" and count as
                        // the same picture. Entries with an empty image path are skipped in the
                        // comparison.
                        String[] fileName = thumbFilePath.split("/");
                        String localpicturefilename = fileName[fileName.length - 1];
                        boolean alreadyRegisteredPicture = false;
                        for (int i = 0; i < imagesArrayList.size(); i++) {
                            if(!TextUtils.isEmpty(imagesArrayList.get(i).getImagePath())) {
                                String imagepath = imagesArrayList.get(i).getImagePath();
                                String[] filename = imagepath.split("/");
                                String imgfilename = filename[filename.length - 1];
                                if (TextUtils.equals(imgfilename, localpicturefilename)) {
                                    alreadyRegisteredPicture = true;
                                    continue;
                                }
                            }
                        }
                        if(alreadyRegisteredPicture == false) {
                            File imgFile = new File(thumbFilePath);
                            if (imgFile.exists()) {
                                ImageBean imageBean = new ImageBean();
                                imageBean.setFromService(false);
                                imageBean.setImagePath(thumbFilePath);
                                imagesArrayList.add(imageBean);
                                new getBase64StringFromCamera().execute(imgFile.getAbsolutePath());
                            }
                            else {
                                ImageBean imageBean = new ImageBean();
                                imageBean.setFromService(false);
                                imageBean.setImagePath(thumbFilePath);
                                imagesArrayList.add(imageBean);
                                new getBase64StringFromCamera().execute(imgFile.getAbsolutePath());
                            }
                        }
                        else {
                            Toast.makeText(UpdateHotelActivity.this,"File already exists",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The grid becomes a single horizontal row with one column per image.
                    // gridViewSetting widens it so that every image fits.
                    images_gridview.setNumColumns(imagesArrayList.size());
                    gridViewSetting(images_gridview, imagesArrayList.size());
                    imagesGridAdapter.notifyDataSetChanged();
                    if (imagesArrayList.size() > 0) {
                        findViewById(R.id.fl_preview_image).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "File not exists", Toast.LENGTH_LONG).show();
                }
                if(alertDialog!=null) {
                    alertDialog.dismiss();
                }
            }
        }
    }

    private void showChoosepictureDialog() {
        // Builds the camera-or-gallery dialog. alertDialog is assigned at the end, before any
        // click can happen, so the gallery listener's dismiss call has a dialog to act on.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.add_photo_dialog, null);
        ImageView camera_image = view.findViewById(R.id.dialog_camera_image);
        ImageView gallery_image = view.findViewById(R.id.dialog_gallery_image);
        builder.setView(view);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });


        camera_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check is for CAMERA, but the request uses code 101 with three permissions.
                // Its handler starts the camera only if READ_EXTERNAL_STORAGE, the first of them,
                // was granted.
                if (ContextCompat.checkSelfPermission(UpdateHotelActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UpdateHotelActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA},
                            101);
                } else {
                    hBImagePicker = new ImagePicker(UpdateHotelActivity.this);
                    hBImagePicker.startCameraActivityForResult(REQUEST_CAMERA);
                }

            }
        });
        gallery_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(UpdateHotelActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UpdateHotelActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS},
                            100);
                } else {
                    Intent intent = new Intent(UpdateHotelActivity.this, AlbumSelectActivity.class);
                    intent.putExtra("limit", 5 - imagesArrayList.size());

                    startActivityForResult(intent, REQUEST_GALLERY);
                }
                // The dialog closes after a gallery click whether the picker opened or a
                // permission request went out. The camera path leaves the dialog open until
                // onActivityResult dismisses it.
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * Copies the file in 1024-byte chunks until read returns -1 at end of file. Rethrowing the
     * caught Exception compiles with only IOException declared, because Java's precise rethrow
     * knows the try block can throw only I/O exceptions.
     */
    private void copy(String input, String output) throws IOException {
        try {
            File in = new File(input);
            File out = new File(output);

            FileInputStream inStream = new FileInputStream(in);

            FileOutputStream outStream;

            outStream = new FileOutputStream(out);

            byte[] buffer = new byte[1024];

            int length;

            while ((length = inStream.read(buffer)) > 0) {

                outStream.write(buffer, 0, length);

            }

            inStream.close();

            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void gridViewSetting(GridView gridView, int desirecd_imagesize) {
        // Sizes each image cell at 150 density-independent pixels and makes the grid exactly as
        // wide as all cells together. For example, at density 2 with 3 images the column width is
        // 300 px and the grid is 900 px wide.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float scale = dm.density;
        int imgSize = (int) (150 * scale);
        int screenWidthPixel = (int) (150 * desirecd_imagesize * scale);

        // Width of the gridView so that all images fit side by side
        gridView.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixel, LinearLayout.LayoutParams.MATCH_PARENT));
        gridView.setColumnWidth(imgSize);
        gridView.setHorizontalSpacing(2);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setNumColumns(desirecd_imagesize);
    }

    //Async Tasks
    /*
    Role       : Calls the registration web service and stores the returned hotel details
    Parameters : arg0 = Url
     */
    private class hotel extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {

            // A single ProgressDialog is shared by every task. Its message is set only when it is
            // first created, so whichever task creates it decides the text shown later.
            if(pDialog==null){
                pDialog = new ProgressDialog(UpdateHotelActivity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name)+" Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if(!pDialog.isShowing()){
                pDialog.show();}
        }

        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try{

                String url =strings[0];
                // Spaces in the unencoded parts of the URL, such as spinner values, are replaced
                // with %20 before the request is sent.
                url = url.replaceAll(" ","%20");
                response = CommonPostData.getResponseGet(url);
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A null response, which happens when the request threw, makes the JSON parse
                // throw, and the catch shows the generic toast.
                JSONObject jsonObject = new JSONObject(response);
                {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "1")) {
                            // The "hotel" value is read as text and parsed again as an object. The
                            // fields copied from it then replace the matching preference values.
                            JSONObject hotelobj = new JSONObject(jsonObject.getString("hotel"));

                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"ID",hotelobj.getString("ID"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"hotelname",hotelobj.getString("hotelname"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"name",hotelobj.getString("name"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"email",hotelobj.getString("email"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"mobile",hotelobj.getString("mobile"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"noofrooms",hotelobj.getString("noofrooms"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"price",hotelobj.getString("price"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"offerprice",hotelobj.getString("offerprice"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"aminities",hotelobj.getString("aminities"));
                            PreferencesUtility.saveStringToSp(UpdateHotelActivity.this,"category",hotelobj.getString("category"));



                            // Returns RESULT_OK with an empty intent so the calling screen learns
                            // the update succeeded.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(UpdateHotelActivity.this,jsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(UpdateHotelActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }

        }
    }

    private class updation extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {

            if(pDialog==null){
                pDialog = new ProgressDialog(UpdateHotelActivity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name)+" Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if(!pDialog.isShowing()){
                pDialog.show();}
        }

        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try{

                String url =strings[0];
                url = url.replaceAll(" ","%20");
                // Unlike the other requests, this one goes through CommonPostData.getResponsePost,
                // with all the fields carried in the URL itself.
                response = CommonPostData.getResponsePost(url);
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "1")) {
                            hotelId = jsonObject.getString("hotelid");
                            if(byteImagesArrayList.size()>0)
                            {
                                checkAndUpdateImagesToServer();
                            }
                            else
                            {
                                // Finishing directly is reached only when byteImagesArrayList is
                                // empty, which happens when getImages returned no images and none
                                // were added.
                                if (pDialog != null) {
                                    pDialog.dismiss();
                                }
                                Toast.makeText(UpdateHotelActivity.this, jsonObject.getString("text"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }
                        else
                        {
                            // A status other than "1" shows the server's "text" message and leaves
                            // the form open for another try.
                            pDialog.dismiss();
                            Toast.makeText(UpdateHotelActivity.this,jsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(UpdateHotelActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }

        }
    }


    private class hotel_images extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {

            if(pDialog==null){
                pDialog = new ProgressDialog(UpdateHotelActivity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name)+" Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if(!pDialog.isShowing()){
                pDialog.show();}
        }

        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try{

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("hotel_id", strings[1]));
                params.add(new BasicNameValuePair("name", strings[2]));
                params.add(new BasicNameValuePair("baseformat", strings[3]));

                // Posts the three name-value pairs to the image endpoint through
                // CommonPostData.getResponse.
                String url = "http://hotelapp.example/admin-panel/services/hotel/hotel-image.php";
                response = CommonPostData.getResponse(url, params);
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "1")) {
                            // The cursor moves only after a success. A failure stops the chain
                            // below with nextImagePosition still pointing at the image that
                            // failed.
                            nextImagePosition = nextImagePosition + 1;
                            if(nextImagePosition < byteImagesArrayList.size())
                            {
                                checkAndUpdateImagesToServer();
                            }
                            else
                            {
                                if(deletedImagesArrayList.size()>0)
                                {
                                    // Delete requests start one after another, but finish() is
                                    // called right away without waiting for their responses.
                                    for(int k = 0;k<deletedImagesArrayList.size();k++)
                                    {
                                        new delete_images().execute("http://hotelapp.example/admin-panel/services/hotel/hotel-registration.php?action=delete_images&hotel_id="+hotelId+"&image_id=" +deletedImagesArrayList.get(k));
                                    }
                                    Toast.makeText(UpdateHotelActivity.this, "Hotel updated successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                else {
                                    if (pDialog != null) {
                                        pDialog.dismiss();
                                    }
                                    Toast.makeText(UpdateHotelActivity.this, "Hotel updated successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                        else
                        {
                            // The first failed upload shows the server's message. The remaining
                            // images are not sent, and the deletions are not requested.
                            pDialog.dismiss();
                            Toast.makeText(UpdateHotelActivity.this,jsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(UpdateHotelActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }

        }
    }
    private class getImages extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try{

                // strings[0] is the hotel ID read from preferences in onCreate.
                String url = "http://hotelapp.example/admin-panel/services/hotel/hotel-registration.php?action=get_images&hotel_id="+strings[0];
                response = CommonPostData.getResponseGet(url);
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "1")) {
                            JSONArray imageArray = jsonObject.getJSONArray("image");
                            for (int k = 0; k < imageArray.length(); k++) {
                                JSONObject imgObj = imageArray.getJSONObject(k);
                                ImageBean imageBean = new ImageBean();
                                imageBean.setImgID(imgObj.getString("ID"));
                                imageBean.setImgMobileImage(imgObj.getString("image"));
                                imageBean.setFromService(true);
                                imagesArrayList.add(imageBean);
                            }
                            // Adds one null for every entry imagesArrayList holds at this moment.
                            // The upload loop treats null positions as already on the server and
                            // skips them.
                            for (int k = 0; k < imagesArrayList.size(); k++) {
                                byteImagesArrayList.add(null);
                            }
                            imagesGridAdapter.notifyDataSetChanged();
                            // Resizes the grid to one column per image, as onActivityResult does
                            // after adding a picture.
                            images_gridview.setNumColumns(imagesArrayList.size());
                            gridViewSetting(images_gridview, imagesArrayList.size());
                            imagesGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

            }

        }
    }

    private class delete_images extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {

            if(pDialog==null){
                pDialog = new ProgressDialog(UpdateHotelActivity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name)+" Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if(!pDialog.isShowing()){
                pDialog.show();}
        }

        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try{

                String url =strings[0];
                url = url.replaceAll(" ","%20");
                response = CommonPostData.getResponseGet(url);
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "1")) {

                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(UpdateHotelActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }

        }
    }

    private class getAminities extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {

            if(pDialog==null){
                pDialog = new ProgressDialog(UpdateHotelActivity.this);
                pDialog.setMessage(getResources().getString(R.string.app_name)+" Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if(!pDialog.isShowing()){
                pDialog.show();}
        }

        @Override
        protected String doInBackground(String... strings) {
            String response=null;
            try{

                String url = "http://hotelapp.example/admin-panel/services/extraoptions.php?action=aminities";
                response = CommonPostData.getResponseGet(url);
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                {
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "1")) {
                            String aminities = PreferencesUtility.getStringFromSP(UpdateHotelActivity.this,"aminities");
                            JSONArray jsonArray = jsonObject.getJSONArray("aminities");
                            for (int k = 0; k < jsonArray.length(); k++)
                            {
                                JSONObject facilityobj = jsonArray.getJSONObject(k);
                                FacilityBean facilityBean = new FacilityBean();
                                facilityBean.setID(facilityobj.getString("ID"));
                                facilityBean.setIcon(facilityobj.getString("icon"));
                                facilityBean.setName(facilityobj.getString("name"));
                                for(int l = 0;l< aminities.split(",").length;l++)
                                {
                                    // String comparison is exact, so stored IDs with spaces around
                                    // them, such as " 7", do not match "7".
                                    if(TextUtils.equals(aminities.split(",")[l],facilityBean.getID()))
                                    {
                                        facilityBean.setChecked(true);
                                        break;
                                    }
                                }
                                facilityBeanArrayList.add(facilityBean);
                            }
                            facilitiesListAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Toast.makeText(UpdateHotelActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(UpdateHotelActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }
            // Runs after both the success and the error paths, so the dialog shown in onPreExecute
            // is always closed here.
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Compresses one local picture in the background and appends the resulting string to
     * byteImagesArrayList. The doInBackground result is always null, and the only post-step is
     * closing the dialog.
     */
    private class getBase64StringFromCamera extends AsyncTask<String, byte[], byte[]> {
        @Override
        protected void onPreExecute() {
            if (pDialog == null) {
                pDialog = new ProgressDialog(UpdateHotelActivity.this);
                pDialog.setMessage("Image is Uploading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            // Shows the dialog on every run without the isShowing check the other tasks make.
            pDialog.show();
        }

        @Override
        protected byte[] doInBackground(String... imagepaths) {

            String bytedata = null;
            try {
                // Utilities.compressImageAndGetByteArray returns a String. That string is what
                // hotel_images later sends as "baseformat". If it throws, nothing is appended for
                // this image.
                bytedata = Utilities.compressImageAndGetByteArray(UpdateHotelActivity.this, imagepaths[0]);
                byteImagesArrayList.add(bytedata);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] byteImageData) {
            super.onPostExecute(byteImageData);
            pDialog.dismiss();
        }
    }

    private void checkAndUpdateImagesToServer() {
        // Walks byteImagesArrayList from nextImagePosition. Null entries are skipped by recursing
        // with the cursor moved forward; the first non-null entry starts one hotel_images upload,
        // whose completion calls back here. File names take the form hotelId_millis_index.jpg, for
        // example "42_<current millis>_3.jpg".
        if(nextImagePosition < byteImagesArrayList.size()) {
            if (byteImagesArrayList.get(nextImagePosition) != null) {
                new hotel_images().execute("hotel_images", hotelId, hotelId + "_" + Calendar.getInstance().getTimeInMillis() + "_" + nextImagePosition + ".jpg", byteImagesArrayList.get(nextImagePosition));
            }
            else
            {
                nextImagePosition++;
                checkAndUpdateImagesToServer();
            }
        }
        else
        {
            // Reached when every remaining entry is null. It requests the deletions and finishes,
            // just as hotel_images does after its last upload.
            if(deletedImagesArrayList.size()>0) {
                for (int k = 0; k < deletedImagesArrayList.size(); k++) {
                    new delete_images().execute("http://hotelapp.example/admin-panel/services/hotel/hotel-registration.php?action=delete_images&hotel_id=" + hotelId + "&image_id=" + deletedImagesArrayList.get(k));
                }
            }
            Toast.makeText(UpdateHotelActivity.this, "Hotel updated successfully", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        // Disconnects the Places client before the activity is torn down, since onCreate connects
        // it for the whole life of the screen.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
