/*
 * Signs a hotel account in through a chain of background requests. The login button checks the
 * email and password fields, then the login task calls the login action. On success, the hotel
 * task fetches the record for the returned hotel id, copies its fields and the typed password into
 * shared preferences, optionally registers a stored push id, and opens the bookings list as a new
 * task. Both text fields use this activity as their TextWatcher, so any edit clears shown errors.
 * The login and hotel tasks share one ProgressDialog field, and the location from the launching
 * intent is passed on to sign-up and to the bookings list.
 */
package com.bellania;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.bellania.dataobjects.HotelBean;
import com.bellania.dataobjects.LocationData;

import org.json.JSONObject;

public class SigninActivity extends AppCompatActivity implements TextWatcher
{
    /**
     * Starts as an empty LocationData and is only forwarded to later screens, never read here.
     */
    private LocationData locationData ;
    /**
     * Created lazily by whichever task runs first and reused after that; it is non-cancelable, so
     * back presses don't close it while a request runs.
     */
    private ProgressDialog pDialog;
    private TextInputLayout email_text_input_layout,password_text_input_layout;
    private HotelBean hotelBean;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lets this thread do disk and network work with no StrictMode penalties; the reachability
        // check below runs synchronously here on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_signin);

        try {
            // The result is stored under "network_state"; if the check throws, the exception is
            // only logged, nothing is saved and the screen still loads.
            PreferencesUtility.saveBooleanToSp(SigninActivity.this, "network_state", new NetworkUtils(SigninActivity.this).isServerReachable());
        } catch (Exception e) {
            e.printStackTrace();
        }


        locationData  = new LocationData();

        // When the intent has extras but no "location" key, getSerializable returns null, so
        // locationData becomes null rather than staying empty.
        if(getIntent().getExtras() != null)
            locationData = (LocationData) getIntent().getExtras().getSerializable("location");

        AppCompatTextView signUpHere = findViewById(R.id.signup_here_text);
        // Html.fromHtml renders any markup in the resource text as styled text.
        signUpHere.setText(Html.fromHtml(getResources().getString(R.string.new_register_here)));

        email_text_input_layout = findViewById(R.id.email_text_input_layout);
        password_text_input_layout = findViewById(R.id.password_text_input_layout);
        // Both fields report to afterTextChanged, which clears the errors on both layouts after an
        // edit in either one.
        email_text_input_layout.getEditText().addTextChangedListener(this);
        password_text_input_layout.getEditText().addTextChangedListener(this);


        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so one tap shows one
                // error: empty email, bad email, empty password, then a short password. The
                // emptiness test uses untrimmed text, so an email of only spaces passes it and
                // reaches isValidMail as an empty trimmed string.
                if(TextUtils.isEmpty(email_text_input_layout.getEditText().getText().toString())){
                    email_text_input_layout.setErrorEnabled(true);
                    email_text_input_layout.setError("You can't leave this empty");
                }
                else if(!TextUtils.isEmpty(email_text_input_layout.getEditText().getText().toString()) && !Utilities.isValidMail(email_text_input_layout.getEditText().getText().toString().trim())){
                    email_text_input_layout.setErrorEnabled(true);
                    email_text_input_layout.setError("Enter valid email");
                }
                else if(TextUtils.isEmpty(password_text_input_layout.getEditText().getText().toString())){
                    password_text_input_layout.setErrorEnabled(true);
                    password_text_input_layout.setError("You can't leave this empty");
                }
                else if(password_text_input_layout.getEditText().getText().toString().trim().length()<6){
                    password_text_input_layout.setErrorEnabled(true);
                    password_text_input_layout.setError("Password must be more than 6 characters");
                }
                else {
                    // Both values are trimmed and Uri.encode-d so characters such as '&' or '+'
                    // can't split the query; e.g. "a+b" is sent as "a%2Bb".
                    new SigninActivity.login().execute("http://hotel-services.example/admin/services/hotel/hotel-registration.php?action=login" +
                            "&email="+Uri.encode(email_text_input_layout.getEditText().getText().toString().trim())+
                            "&password="+Uri.encode(password_text_input_layout.getEditText().getText().toString().trim()));
                }
            }
        });

        // Opens sign-up on top of this screen without finishing it, passing the same location
        // along.
        findViewById(R.id.signup_here_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SigninActivity.this,SignupActivity.class);
                intent.putExtra("location",locationData);
                startActivity(intent);
            }
        });
    }

    public final int RequestPermissionCode = 1;
    /**
     * Compared against in onActivityResult, where the matching branch does nothing.
     */
    private int RC_SIGN_IN = 1234;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean FineLocationPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }


    @Override
    public void afterTextChanged(Editable editable)
    {
        // Errors are cleared on both layouts whatever field changed, so typing a password also
        // removes a stale email error; disabling error also hides its message.
        if(email_text_input_layout.isErrorEnabled())
            email_text_input_layout.setErrorEnabled(false);
        if(password_text_input_layout.isErrorEnabled())
            password_text_input_layout.setErrorEnabled(false);
    }

    /**
     * Required by TextWatcher; only the after-change callback is needed.
     */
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



    /**
     * Sends the login URL off the main thread. A "status" of "1" chains into the hotel task with
     * the returned "hotelid"; any other status toasts the server's "text".
     */
    private class login extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Reuses the shared dialog if another task made it, and shows it only when it isn't
            // visible, so chained tasks don't stack dialogs.
            if (pDialog == null) {
                pDialog = new ProgressDialog(SigninActivity.this);
                pDialog.setMessage( getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws; building a JSONObject from null then throws in
            // onPostExecute and lands in its catch, showing "Something went wrong".
            String responseStr = null;
            try {
                responseStr = CommonPostData.getResponsePost(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                // A response without "status" shows nothing and only dismisses the dialog below.
                if(jsonObject.has("status"))
                {
                    if(TextUtils.equals(jsonObject.getString("status"),"1"))
                    {
                        // execute runs the hotel task's onPreExecute at once on this thread; the
                        // dialog is still showing then, so it isn't shown again, and the dismiss
                        // below closes it while the hotel request runs.
                        new SigninActivity.hotel().execute("http://hotel-services.example/admin/services/hotel/hotel-registration.php?action=hotel&hotel_id="+jsonObject.getString("hotelid"));
                    }
                    else
                        Toast.makeText(SigninActivity.this,jsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SigninActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
            // Runs after the success path, the error path and the case with no "status".
            if (pDialog != null)
                pDialog.dismiss();
        }
    }

    /**
     * Fetches the hotel record with GET, copies each present field of its "hotel" object into
     * shared preferences under the same key, then moves on to the bookings list.
     */
    private class hotel extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            if (pDialog == null) {
                pDialog = new ProgressDialog(SigninActivity.this);
                pDialog.setMessage( getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responseStr = null;
            try {
                // Only spaces are escaped here, as %20; the hotel id comes straight from the login
                // response.
                responseStr = CommonPostData.getResponseGet(params[0].replaceAll(" ", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("status"))
                {
                    if(TextUtils.equals(jsonObject.getString("status"),"1"))
                    {
                        // getString turns the "hotel" value into text, which is parsed again, so
                        // this works whether the server sends a nested object or one serialized as
                        // a string.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("hotel"));
                        // A key missing from the record is skipped, so a value stored under that
                        // key by an earlier sign-in stays as it was.
                        if(jsonObject1.has("ID"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"ID",jsonObject1.getString("ID"));

                        if(jsonObject1.has("hotelname"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"hotelname",jsonObject1.getString("hotelname"));

                        if(jsonObject1.has("name"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"name",jsonObject1.getString("name"));

                        if(jsonObject1.has("email"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"email",jsonObject1.getString("email"));

                        if(jsonObject1.has("mobile"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"mobile",jsonObject1.getString("mobile"));

                        if(jsonObject1.has("noofrooms"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"noofrooms",jsonObject1.getString("noofrooms"));

                        if(jsonObject1.has("price"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"price",jsonObject1.getString("price"));

                        if(jsonObject1.has("aminities"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"aminities",jsonObject1.getString("aminities"));

                        if(jsonObject1.has("category"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"category",jsonObject1.getString("category"));

                        if(jsonObject1.has("address"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"address",jsonObject1.getString("address"));

                        if(jsonObject1.has("description"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"description",jsonObject1.getString("description"));

                        if(jsonObject1.has("offerprice"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"offerprice",jsonObject1.getString("offerprice"));

                        if(jsonObject1.has("openstatus"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"openstatus",jsonObject1.getString("openstatus"));

                        if(jsonObject1.has("review"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"review",jsonObject1.getString("review"));

                        if(jsonObject1.has("reviewcount"))
                            PreferencesUtility.saveStringToSp(SigninActivity.this,"reviewcount",jsonObject1.getString("reviewcount"));

                        // The password comes from the field's trimmed text at the time the
                        // response arrives.
                        PreferencesUtility.saveStringToSp(SigninActivity.this,"password",password_text_input_layout.getEditText().getText().toString().trim());

                        // Push registration runs only when a non-empty "push_id" is already
                        // stored, and its URL reads back the "ID" saved just above.
                        if (!TextUtils.isEmpty(PreferencesUtility.getStringFromSP(SigninActivity.this, "push_id"))) {
                            new SigninActivity.hotelpushid().execute("http://hotel-services.example/admin/services/hotel/hotel-registration.php?action=hotelpushid&hotel_id="+
                                    PreferencesUtility.getStringFromSP(SigninActivity.this, "ID")
                                    +"&push_id="+
                                    PreferencesUtility.getStringFromSP(SigninActivity.this, "push_id"));
                        }


                        // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back from
                        // the bookings list doesn't return to sign-in or sign-up.
                        Intent intent = new Intent(SigninActivity.this, BookingsListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("location", locationData);
                        startActivity(intent);
                    }
                    else
                        Toast.makeText(SigninActivity.this,jsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // JSON parse errors, a null response and a missing "text" or "hotel" key all end
                // here.
                e.printStackTrace();
                Toast.makeText(SigninActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the push id with no dialog; the response's status is read but leads to no action,
     * and failures are only logged.
     */
    private class hotelpushid extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String responseStr = null;
            try {
                responseStr = CommonPostData.getResponseGet(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("status"))
                {
                    if(TextUtils.equals(jsonObject.getString("status"),"1"))
                    {

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
