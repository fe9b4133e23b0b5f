/*
 * Collects the first page of a hotel registration. On submit it checks hotel name, description,
 * contact name, mobile, email and password in that order, fills a HotelBean, and makes sure both
 * location permissions are held before reading one last-known fused location. When that location
 * exists it is turned into LocationData and sent with the bean to Signup2Activity. A refused
 * permission closes the screen, location being off shows a settings alert, and the sign-in link
 * returns to SigninActivity and finishes this screen.
 */
package com.bellania;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bellania.dataobjects.HotelBean;
import com.bellania.dataobjects.LocationData;
import com.bellania.thirdpartyclasses.GPSTracker;

public class SignupActivity extends AppCompatActivity implements TextWatcher
{
    /**
     * Set from the incoming "location" extra, then replaced by the location resolved from GPS just
     * before moving on.
     */
    private LocationData locationData ;
    private ProgressDialog pDialog;
    private AppCompatEditText agent_id_edit_text,agent_password_edit_text;
    private TextInputLayout email_text_input_layout,referal_text_input_layout,agent_password_text_input_layout,hotel_name_text_input_layout,hotel_desc_text_input_layout,mobile_text_input_layout,name_text_input_layout;
    private AppCompatCheckBox remember_checkbox;
    /**
     * Built on a valid submit and read later in the location callback, so it must be set before
     * getCurrentLocationInSingleShot runs; each valid submit replaces it.
     */
    private HotelBean hotelBean;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        locationData  = new LocationData();

        // Extras without a "location" key make getSerializable return null, so locationData
        // becomes null.
        if(getIntent().getExtras() != null)
            locationData = (LocationData) getIntent().getExtras().getSerializable("location");

        AppCompatTextView signUpHere = findViewById(R.id.signup_here_text);
        signUpHere.setText(Html.fromHtml(getResources().getString(R.string.login_here)));

        hotel_name_text_input_layout = findViewById(R.id.hotel_name_text_input_layout);
        hotel_desc_text_input_layout = findViewById(R.id.hotel_desc_text_input_layout);
        mobile_text_input_layout = findViewById(R.id.mobile_text_input_layout);
        email_text_input_layout = findViewById(R.id.email_text_input_layout);
        agent_password_text_input_layout = findViewById(R.id.agent_password_text_input_layout);
        referal_text_input_layout = findViewById(R.id.referal_text_input_layout);
        name_text_input_layout = findViewById(R.id.name_text_input_layout);


        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks stop at the first failure, so each tap shows one field error. Errors
                // set here stay until the next submit.
                if(TextUtils.isEmpty(hotel_name_text_input_layout.getEditText().getText().toString())){
                    hotel_name_text_input_layout.setErrorEnabled(true);
                    hotel_name_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(hotel_desc_text_input_layout.getEditText().getText().toString())){
                    hotel_desc_text_input_layout.setErrorEnabled(true);
                    hotel_desc_text_input_layout.setError("You can't leave this empty");
                }

                else if(TextUtils.isEmpty(name_text_input_layout.getEditText().getText().toString())){
                    name_text_input_layout.setErrorEnabled(true);
                    name_text_input_layout.setError("You can't leave this empty");
                }
                else if(TextUtils.isEmpty(mobile_text_input_layout.getEditText().getText().toString())){
                    mobile_text_input_layout.setErrorEnabled(true);
                    mobile_text_input_layout.setError("You can't leave this empty");
                }
                else if(!Patterns.PHONE.matcher(mobile_text_input_layout.getEditText().getText().toString().trim()).matches()){
                    mobile_text_input_layout.setErrorEnabled(true);
                    mobile_text_input_layout.setError("Not Valid Phone Number");
                }

                else if(!Utilities.isValidMobile(mobile_text_input_layout.getEditText().getText().toString().trim())){
                    mobile_text_input_layout.setErrorEnabled(true);
                    mobile_text_input_layout.setError("Not Valid Phone Number");
                }

                else if(TextUtils.isEmpty(email_text_input_layout.getEditText().getText().toString())){
                    email_text_input_layout.setErrorEnabled(true);
                    email_text_input_layout.setError("You can't leave this empty");
                }
                else if(!TextUtils.isEmpty(email_text_input_layout.getEditText().getText().toString()) && !Utilities.isValidMail(email_text_input_layout.getEditText().getText().toString().trim())){
                    email_text_input_layout.setErrorEnabled(true);
                    email_text_input_layout.setError("Enter valid email");
                }
                else if(TextUtils.isEmpty(agent_password_text_input_layout.getEditText().getText().toString())){
                    agent_password_text_input_layout.setErrorEnabled(true);
                    agent_password_text_input_layout.setError("You can't leave this empty");
                }
                else if(agent_password_text_input_layout.getEditText().getText().toString().trim().length()<6){
                    agent_password_text_input_layout.setErrorEnabled(true);
                    agent_password_text_input_layout.setError("Password must be more than 6 characters");
                }
                else {

                    // The bean stores the untrimmed field text, while the checks above trim
                    // mobile, email and password.
                    hotelBean = new HotelBean();
                    hotelBean.setHotelname(hotel_name_text_input_layout.getEditText().getText().toString());
                    hotelBean.setDescription(hotel_desc_text_input_layout.getEditText().getText().toString());
                    hotelBean.setMobile(mobile_text_input_layout.getEditText().getText().toString());
                    hotelBean.setEmail(email_text_input_layout.getEditText().getText().toString());
                    hotelBean.setPassword(agent_password_text_input_layout.getEditText().getText().toString());
                    hotelBean.setName(name_text_input_layout.getEditText().getText().toString());

                    // With both permissions held, the location is fetched now; otherwise the flow
                    // continues in onRequestPermissionsResult once the user answers.
                    if (checkPermission())
                        getCurrentLocationInSingleShot(SignupActivity.this);
                    else
                        requestPermission();
                }

            }
        });

        findViewById(R.id.signup_here_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen, so back from sign-in doesn't return to the form.
                Intent intent = new Intent(SignupActivity.this,SigninActivity.class);
                intent.putExtra("location",locationData);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Request code passed by requestPermission and matched in onRequestPermissionsResult.
     */
    public final int RequestPermissionCode = 1;
    private int RC_SIGN_IN = 1234;


    /**
     * Asks for fine and then coarse location, the order onRequestPermissionsResult relies on when
     * it reads indexes 0 and 1.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new
                String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, RequestPermissionCode);

    }

    /**
     * True only when both are granted; holding just one still leads to a permission request.
     */
    public boolean checkPermission() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_FINE_LOCATION);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_COARSE_LOCATION);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        switch (RC) {

            case RequestPermissionCode:
                // An empty result array, which Android delivers when the request is interrupted,
                // changes nothing and leaves the user on the form.
                if (PResult.length > 0) {

                    boolean FineLocationPermission = PResult[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CoarseLocationPermission = PResult[1] == PackageManager.PERMISSION_GRANTED;

                    // Both must be granted; refusing either shows a toast and closes the screen,
                    // discarding what was typed.
                    if (FineLocationPermission && CoarseLocationPermission) {

                        getCurrentLocationInSingleShot(SignupActivity.this);

                    } else {

                        Toast.makeText(SignupActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                        SignupActivity.this.finish();

                    }
                }

                break;
        }
    }

    /**
     * When GPSTracker reports that location can't be obtained, a settings alert is shown and
     * nothing is requested. Otherwise the last known fused location is read once and no updates
     * are subscribed.
     */
    public void getCurrentLocationInSingleShot(Context appContext) {

        GPSTracker mGPSTracker = new GPSTracker(this);
        if (mGPSTracker == null || !mGPSTracker.canGetLocation()) {
            if (mGPSTracker != null && !mGPSTracker.canGetLocation()) {
                Utilities.showSettingsAlert(this);
            }
        } else {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // Returns silently only when neither permission is granted; holding either one lets
            // the request go ahead.
            if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Registering with this activity ties the listener to it, so the listener is removed
            // if the activity stops before the result arrives.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        // A null location ends the flow with no message, leaving the user on the
                        // form.
                        locationData = Utilities.getLocation(SignupActivity.this, location.getLatitude(), location.getLongitude());

                        // This screen is not finished, so back from the next step returns to the
                        // filled form.
                        Intent intent = new Intent(SignupActivity.this ,Signup2Activity.class);
                        intent.putExtra("location",locationData);
                        intent.putExtra("hotel",hotelBean);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    
    @Override
    public void afterTextChanged(Editable editable)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {


        }
    }

}
