/*
 * Shows one booking passed in through the intent and lets staff check it out or cancel it.
 * onCreate fills the text views from the BookingsBean and decides from its status fields which
 * buttons are usable. The checkout button opens a dialog with a time picker that stores the chosen
 * time in checkoutTime. The dialog's Checkout button then sends that time with the booking,
 * customer and hotel IDs. The cancel button opens a confirmation that sends a cancel request. Both
 * requests run as AsyncTasks that report the reply in a toast, and a successful cancel returns
 * RESULT_OK and closes the screen.
 */
package com.bellania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bellania.dataobjects.BookingsBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class BookingDetailsActivity extends AppCompatActivity {

    /**
     * Booking shown on this screen; set only from the data extra and also handed to both dialogs.
     */
    private BookingsBean bookingsBean;
    /**
     * Holds whichever dialog was created last, checkout or cancel. The Cancel and No buttons
     * dismiss through this field, so it is assigned before each dialog is shown.
     */
    private AlertDialog alertDialog;
    private AppCompatTextView order_id_textview, order_date_textview, seva_date_textview,
            seva_name_textview, performed_by_textview, order_total_text_view, cust_mobile_textview, booked_min_textview;
    /**
     * Chosen checkout time as epoch milliseconds in string form. It stays null until a time is
     * picked, and while null the checkout request is not sent.
     */
    private String checkoutTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_booking_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.booking_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Expects a data extra holding a Serializable BookingsBean, as the scanner supplies; the
        // text setup below reads from it directly.
        if (getIntent().getExtras() != null) {
            bookingsBean = (BookingsBean) getIntent().getSerializableExtra("data");
        }

        order_id_textview = findViewById(R.id.order_id_textview);
        order_date_textview = findViewById(R.id.order_date_textview);
        seva_date_textview = findViewById(R.id.seva_date_textview);
        seva_name_textview = findViewById(R.id.seva_name_textview);
        performed_by_textview = findViewById(R.id.performed_by_textview);
        order_total_text_view = findViewById(R.id.order_total_text_view);
        cust_mobile_textview = findViewById(R.id.cust_mobile_textview);
        booked_min_textview = findViewById(R.id.booked_min_textview);

        // Each value gets a leading colon; the total also gets the rupee sign.
        order_id_textview.setText(": #" + bookingsBean.getBookingID());
        order_date_textview.setText(": " + bookingsBean.getReg_date());
        seva_date_textview.setText(": " + bookingsBean.getCheckintime());
        seva_name_textview.setText(": " + bookingsBean.getName());
        performed_by_textview.setText(": " + bookingsBean.getBooktype());
        cust_mobile_textview.setText(": " + bookingsBean.getMobile());
        order_total_text_view.setText(": ₹ " + bookingsBean.getTotalamount());
        booked_min_textview.setText(": " + bookingsBean.getBookedminutes());

        // A Cancel status turns the delete button into a disabled red Canceled label and hides
        // checkout. A Checkedout booked status disables checkout and hides delete. Any other
        // combination leaves both buttons active. The first branch reads the status field, the
        // second the bookedstatus field.
        if (TextUtils.equals("Cancel", bookingsBean.getStatus())) {
            findViewById(R.id.delete_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.checkout_button).setVisibility(View.GONE);
            ((AppCompatButton) findViewById(R.id.delete_textview)).setTextColor(getResources().getColor(R.color.colorRed));
            ((AppCompatButton) findViewById(R.id.delete_textview)).setText("Canceled");
            findViewById(R.id.delete_textview).setEnabled(false);
        } else if (TextUtils.equals("Checkedout", bookingsBean.getBookedstatus())) {
            findViewById(R.id.checkout_button).setEnabled(false);
            findViewById(R.id.delete_textview).setVisibility(View.GONE);
        }

        findViewById(R.id.checkout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCheckoutDialogView(BookingDetailsActivity.this, bookingsBean);
            }
        });

        findViewById(R.id.delete_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialogView(BookingDetailsActivity.this, bookingsBean);
            }
        });
    }

    /**
     * The toolbar's up arrow just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the checkout dialog from the dialog_rate_hotel layout around a time field. Tapping
     * the field opens a 12-hour TimePickerDialog, and the picked time is written both to the field
     * and to checkoutTime. The dialog is kept in alertDialog so its Cancel button can dismiss it.
     */
    @SuppressLint("SetTextI18n")
    public void showCheckoutDialogView(final Context context, final BookingsBean bookingsBean) {
        // Starts at the current date and time. The picker changes only the hour and minute, so the
        // sent value keeps today's date and the current seconds.
        final Calendar checkInCalendar = Calendar.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_hotel, null);
        ((AppCompatTextView) dialogView.findViewById(R.id.text_content)).setText("Select checkout time");
        final AppCompatEditText checkout_edit_text = dialogView.findViewById(R.id.checkout_edit_text);
        checkout_edit_text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppCompatResources.getDrawable(context, R.drawable.ic_calendar), null);
        checkout_edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int CURRENT_HOUR = checkInCalendar.get(Calendar.HOUR_OF_DAY);
                final int CURRENT_MINUTE = checkInCalendar.get(Calendar.MINUTE);
                // The picker opens one hour past the calendar's hour, wrapping at midnight: at
                // 23:40 it starts at 0:40, shown as 12:40 AM. After a pick the same calendar holds
                // the picked time, so reopening starts an hour after that. The final false selects
                // 12-hour mode.
                TimePickerDialog time_picker_dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Picking 14:05, for example, shows 02:05 PM in the field and stores the
                        // millisecond value of today at 14:05.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        checkInCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        checkInCalendar.set(Calendar.MINUTE, minute);
                        checkout_edit_text.setText(sdf.format(checkInCalendar.getTime()));
                        checkoutTime = String.valueOf(checkInCalendar.getTimeInMillis());

                    }
                }, (CURRENT_HOUR + 1) % 24, CURRENT_MINUTE, false);
                time_picker_dialog.setTitle("");
                time_picker_dialog.show();
            }
        });
        builder.setTitle("Checkout")
                .setView(dialogView)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                    }
                })
                .setPositiveButton("Checkout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The request is sent only after a time has been picked; otherwise a toast
                        // asks for one. The IDs and time are appended unencoded, and the task
                        // turns any spaces into %20.
                        if (!TextUtils.isEmpty(checkoutTime)) {
                            if (Utilities.checkConn(context)) {
                                new checkout().execute("http://hotel-api.example/admin/services/hotel/hotel-bookings.php?action=checkout&booking_id=" + bookingsBean.getBookingID()
                                        + "&customer_id=" + bookingsBean.getCustomer_id() + "&hotel_id=" + bookingsBean.getHotel_id() + "&checkouttime=" + checkoutTime);
                            } else {
                                Utilities.showNetworkConnectionAlert(context);
                            }
                        } else {
                            Toast.makeText(context, "Select checkout time", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks for confirmation before cancelling. Yes sends the cancel request when a connection is
     * available and otherwise shows the network alert. It dismisses the dialog either way, and
     * deactivebookings handles the reply.
     */
    public void showDeleteDialogView(final Context context, final BookingsBean bookingsBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cancel Booking")
                .setMessage("Would you like to cancel this?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Utilities.checkConn(context)) {
                            new deactivebookings().execute("http://hotel-api.example/admin/services/hotel/hotel-bookings.php?action=cancelbookings&booking_id=" + bookingsBean.getBookingID());
                        } else {
                            Utilities.showNetworkConnectionAlert(context);
                        }
                        alertDialog.dismiss();
                    }
                });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the checkout request off the main thread and shows the reply's text field in a toast.
     */
    private class checkout extends AsyncTask<String, String, String> {
        String responce = null;

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                // Spaces are the only characters escaped before the GET; a failed request is
                // logged and null is returned.
                response = CommonPostData.getResponseGet(strings[0].replaceAll(" ", "%20"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or non-JSON reply ends in the catch and a Something went wrong toast. A
                // reply with a status but no text key also throws at getString and lands there.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");
                    Toast.makeText(BookingDetailsActivity.this, jsonObject.getString("text"), Toast.LENGTH_SHORT).show();
                    // On status 1 the checkout button is disabled, so the same booking cannot be
                    // checked out again from this screen.
                    if (TextUtils.equals(status, "1"))
                        findViewById(R.id.checkout_button).setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BookingDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
        }

    }

    /**
     * Sends the cancel request and shows the reply's bookings field as the toast message.
     */
    private class deactivebookings extends AsyncTask<String, String, String> {
        String responce = null;

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                response = CommonPostData.getResponseGet(strings[0].replaceAll(" ", "%20"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");
                    Toast.makeText(BookingDetailsActivity.this, jsonObject.getString("bookings"), Toast.LENGTH_SHORT).show();
                    // Status 1 sets RESULT_OK with an empty intent and closes the screen, so a
                    // caller that started it for a result learns the booking was cancelled. Any
                    // other status leaves the screen open.
                    if (TextUtils.equals(status, "1")) {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BookingDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
        }

    }

}
