/*
 * Lets the signed-in hotel change its password. The button handler checks the three fields in a
 * fixed order and stops at the first failure: each must be non-empty with at least 4 characters
 * after trimming, the old one must equal the stored "password" preference, the new one must equal
 * the confirmation and must differ from the old. Only then does changePassword send the new
 * password with the stored hotel ID through CommonPostData.getResponsePost. On status "1" the new
 * password is saved and the app restarts at the splash screen in a fresh task; on any other status
 * the server's "text" is shown.
 */
package com.bellania;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    private EditText old_password_edittext, new_password_edittext, confirm_new_edittext;
    private Button change_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        old_password_edittext = findViewById(R.id.old_password_edittext);
        new_password_edittext = findViewById(R.id.new_password_edittext);
        confirm_new_edittext = findViewById(R.id.confirm_new_edittext);
        change_button = findViewById(R.id.change_button);

        change_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed before every check, so "  ab " counts as 2 characters and
                // fails the length test; e.g. old "abcd" (stored "abcd"), new "wxyz", confirm
                // "wxyz" passes every branch and reaches the request.
                if (TextUtils.isEmpty(old_password_edittext.getText().toString().trim())) {
                    old_password_edittext.setError("You can't leave this empty");
                } else if (old_password_edittext.getText().toString().trim().length() < 4) {
                    old_password_edittext.setError("Password must be more than 6 characters");
                } else if (TextUtils.isEmpty(new_password_edittext.getText().toString().trim())) {
                    new_password_edittext.setError("You can't leave this empty");
                } else if (new_password_edittext.getText().toString().trim().length() < 4) {
                    new_password_edittext.setError("Password must be more than 6 characters");
                } else if (TextUtils.isEmpty(confirm_new_edittext.getText().toString().trim())) {
                    confirm_new_edittext.setError("You can't leave this empty");
                } else if (confirm_new_edittext.getText().toString().trim().length() < 4) {
                    confirm_new_edittext.setError("Password must be more than 6 characters");
                } else if (!TextUtils.equals(old_password_edittext.getText().toString().trim(), PreferencesUtility.getStringFromSP(ChangePasswordActivity.this,"password"))) {

                    Utilities.showErrorAlert(ChangePasswordActivity.this, "Old Password is not match!");

                } else if (!TextUtils.equals(new_password_edittext.getText().toString().trim(),confirm_new_edittext.getText().toString().trim())) {
                    Utilities.showErrorAlert(ChangePasswordActivity.this, "Password and Confirm password is not match!");
                } else if (TextUtils.equals(new_password_edittext.getText().toString().trim(),old_password_edittext.getText().toString().trim())) {
                    Utilities.showErrorAlert(ChangePasswordActivity.this, "The new password has to be different from the previous one. ");
                }else {

                    try {
                        if (Utilities.checkConn(getApplicationContext())) {
                            // The new password is URL-encoded so characters such as '&' or '='
                            // stay inside its value; getResponsePost later moves this whole query
                            // into the POST body.
                            new changePassword().execute("http://www.hotel-admin.example/admin/services/hotel/hotel-registration.php?action=updatepassword&hotel_id="+ PreferencesUtility.getStringFromSP(ChangePasswordActivity.this,"ID") +"&password="+URLEncoder.encode(new_password_edittext.getText().toString().trim(), "UTF-8"));
                        } else {
                            Utilities.showNetworkConnectionAlert(ChangePasswordActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    private class changePassword extends AsyncTask<String, String, String> {

        String responce = null;

        @Override
        protected void onPreExecute() {

            // One dialog is built on first use and reused by later attempts; it can't be
            // cancelled, so the screen is blocked until onPostExecute dismisses it.
            if (pDialog == null) {

                pDialog = new ProgressDialog(ChangePasswordActivity.this);

                pDialog.setMessage(getResources().getString(R.string.app_name) + " Loading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
            }
            if (!pDialog.isShowing())
                pDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            String result = null;
            try {
                // getResponsePost returns "" on a non-200 reply or a failed connection, which
                // makes the JSON parse fail and shows "Something went wrong".
                result = CommonPostData.getResponsePost(param[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jObject = new JSONObject(result);
                // A response without "status" shows nothing but still closes the dialog.
                if (jObject.has("status")) {
                    if (TextUtils.equals(jObject.getString("status"), "1")) {
                        Toast.makeText(ChangePasswordActivity.this, jObject.getString("text"), Toast.LENGTH_SHORT).show();

                        // The stored password is updated so a later old-password check compares
                        // against the new value.
                        PreferencesUtility.saveStringToSp(ChangePasswordActivity.this,"password",new_password_edittext.getText().toString().trim());

                        Intent intent = new Intent(ChangePasswordActivity.this, SplashScreenActivity.class);
                        // Restarting with CLEAR_TASK drops this screen and the screens beneath it,
                        // so the user goes back through the splash flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, jObject.getString("text"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(ChangePasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
              // Dismissed after every outcome, including a parse error, so the blocking dialog
              // never stays up.
              pDialog.dismiss();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
