/*
 * Exercises the bookings screens in Robolectric: the bookings list with its refresh and drawer
 * header, the details screen's checkout and cancel actions, and the barcode scanner that opens a
 * booking. Each test starts signed in on the list, drives views through clicks and dialog buttons,
 * and waits for asynchronous loads before it asserts on displayed text. Where stored state
 * matters, a test also requests the backend's data directly. openDetails takes a test from a list
 * row to its details screen, and showToCamera feeds the scanner one synthetic camera frame.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import hotelbackend.HotelBackend;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

public class BookingsTest extends AppTest {

    /**
     * performClick returns true only when a click listener ran, so an unhandled row fails here
     * rather than in follow; position is the zero-based adapter row.
     */
    private static BookingDetailsActivity openDetails(BookingsListActivity bookings, int position) {
        assertTrue(row(bookings.findViewById(R.id.blogs_recycleview), position).performClick());
        return follow(bookings, BookingDetailsActivity.class);
    }

    @Test
    public void bookingsShowAsCardsRefreshAndTheDrawerShowsTheHotel() throws Exception {
        BookingsListActivity bookings = startSignedIn();
        View first = row(bookings.findViewById(R.id.blogs_recycleview), 0);
        // The card splits the date across three text views, so they are joined with spaces to
        // compare against one expected date.
        assertEquals("14 Dec 2026", text(first, R.id.booking_day_textview) + " " + text(first, R.id.booking_month_textview)
                + " " + text(first, R.id.booking_year_textview));
        assertEquals("Order: #101", text(first, R.id.booking_id_textview));
        assertEquals("Meera Nair", text(first, R.id.booking_for_textview));
        assertEquals("Hourly", text(first, R.id.tmpl_or_priest_name_textview));
        assertEquals("₹ 900", text(first, R.id.amount_textview));
        assertEquals("9812345670", text(first, R.id.booking_mobile_textview));

        // Cancels booking 101 on the backend without going through the app, so only a real reload
        // can show the change.
        ask("http://hotel-api.example/admin/services/hotel/hotel-bookings.php?action=cancelbookings&booking_id=101");
        bookings.onRefresh();
        // The reload is asynchronous: the refresh indicator must also have stopped, because a
        // matching row count alone could pass before the new data arrives.
        waitUntil(() -> {
            RecyclerView list = bookings.findViewById(R.id.blogs_recycleview);
            return list.getAdapter().getItemCount() == 3 && !((android.support.v4.widget.SwipeRefreshLayout)
                    bookings.findViewById(R.id.swiperefresh)).isRefreshing();
        });
        // The cancel control on the reloaded first row reads Canceled, which proves the refresh
        // picked up the change made on the backend.
        assertEquals("Canceled", text(openDetails(bookings, 0), R.id.delete_textview));

        // The drawer header shows the signed-in hotel's contact details, and tapping it opens the
        // profile screen.
        View header = ((NavigationView) bookings.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Anil Kumar", text(header, R.id.user_name_textview));
        assertEquals("seabreeze@hotel.example", text(header, R.id.user_email_textview));
        assertTrue(header.performClick());
        follow(bookings, MainActivity.class);

        backend.stop(); // a refresh that fails shows no rows of the cleared list
        bookings.onRefresh();
        waitUntil(() -> "Something went wrong".equals(latestToast()));
        // getChildCount counts row views attached to the RecyclerView, not adapter items, so this
        // checks what is actually drawn.
        waitUntil(() -> ((RecyclerView) bookings.findViewById(R.id.blogs_recycleview)).getChildCount() == 0);
    }

    @Test
    public void checkoutNeedsATimeThenStoresIt() throws Exception {
        BookingDetailsActivity details = openDetails(startSignedIn(), 0);
        assertEquals(": #101", text(details, R.id.order_id_textview));
        assertEquals(": Meera Nair", text(details, R.id.seva_name_textview));

        // Confirming the checkout dialog with no time chosen is refused with a toast, so the test
        // opens the dialog again for the second attempt.
        click(details, R.id.checkout_button);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Select checkout time", latestToast());

        click(details, R.id.checkout_button);
        AlertDialog checkout = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping the time field opens a TimePickerDialog, which then becomes the latest dialog;
        // the checkout dialog is therefore kept in its own variable.
        assertTrue(checkout.findViewById(R.id.checkout_edit_text).performClick());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker takes 24-hour values, so 18:30 is shown as 06:30 PM; the text is uppercased
        // so the comparison does not depend on the case of the AM/PM marker.
        picker.updateTime(18, 30);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("06:30 PM", ((TextView) checkout.findViewById(R.id.checkout_edit_text)).getText().toString().toUpperCase());
        assertTrue(checkout.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The checkout request is asynchronous, and the disabled button is the signal that it
        // finished.
        waitUntil(() -> !details.findViewById(R.id.checkout_button).isEnabled());
        assertEquals("Checked out successfully", latestToast());
        // Reading booking 101 back from the backend confirms the status was stored, not only
        // reflected in the UI.
        assertEquals("Checkedout", ask("http://hotel-api.example/admin/services/hotel/hotel-bookings.php?action=booked&booking_id=101")
                .getJSONArray("bookings").getJSONObject(0).getString("bookedstatus"));
    }

    @Test
    public void cancelReturnsToTheListWhichReloads() throws Exception {
        BookingsListActivity bookings = startSignedIn();
        BookingDetailsActivity details = openDetails(bookings, 0);
        click(details, R.id.delete_textview);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the cancel finishes the details screen with RESULT_OK, and returnResult hands
        // that result back to the list, which then reloads.
        waitUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("Booking cancelled", latestToast());
        returnResult(bookings, details);
        waitUntil(() -> ((RecyclerView) bookings.findViewById(R.id.blogs_recycleview)).getAdapter().getItemCount() == 3);
        BookingDetailsActivity reopened = openDetails(bookings, 0);
        assertEquals("Canceled", text(reopened, R.id.delete_textview));
        // Once a booking is canceled, its details screen hides the checkout button entirely.
        assertEquals(View.GONE, reopened.findViewById(R.id.checkout_button).getVisibility());
    }

    @Test
    public void aCheckedOutBookingCannotCheckOutAgain() {
        // Row 1 is a booking that is already checked out: its checkout button is disabled and its
        // cancel control is hidden.
        BookingDetailsActivity details = openDetails(startSignedIn(), 1);
        assertFalse(details.findViewById(R.id.checkout_button).isEnabled());
        assertEquals(View.GONE, details.findViewById(R.id.delete_textview).getVisibility());
    }

    @Test
    public void scanOpensThisHotelsBookingAndRefusesOtherCodes() throws Exception {
        // The camera permission is granted and a back-facing camera is registered before the list
        // starts, so the scanner activity can open a camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        BookingsListActivity bookings = startSignedIn();
        assertTrue(shadowOf(bookings).clickMenuItem(R.id.action_scan));
        BarcodeScanActivity scan = follow(bookings, BarcodeScanActivity.class);
        // The scanner view is the first child of the activity's content; the test waits until it
        // has added its own child views before feeding any frames.
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> scanner.getChildCount() > 0);

        // A code without dollar-separated fields gets the "couldn't scan" alert, and each alert is
        // dismissed before the next frame is shown.
        showToCamera(scanner, "SB101");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Couldn't scan code. Make sure you are scanning right code", latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);

        // A separated code whose first field is 2 is refused as invalid; only the form used later,
        // with first field 1, opens a booking.
        showToCamera(scanner, "2$SB101$101");
        waitUntil(() -> latestDialogMessage().startsWith("Invalid"));
        assertEquals("Invalid scan code. Make sure you are scanning right code", latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);

        backend.stop(); // the booking's request fails: the alert lets the user scan again
        showToCamera(scanner, "1$SB101$101");
        waitUntil(() -> latestDialogMessage().equals("Something went wrong"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The field is reassigned so that later requests reach the restarted backend.
        backend = HotelBackend.start();

        showToCamera(scanner, "1$SB101$101");
        BookingDetailsActivity details = follow(scan, BookingDetailsActivity.class);
        assertEquals(": #101", text(details, R.id.order_id_textview));
    }

    /** The camera's part: one preview frame (NV21) of a real QR code in the scanner's frame, handed to the scanner view. */
    private static void showToCamera(ZXingScannerView scanner, String code) throws Exception {
        // Setting the preview size to 640x480 makes the camera parameters match the width and
        // height that the frame below is built with.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        int width = 640, height = 480;
        // The framing rectangle is in preview coordinates. The QR code is made 10 pixels smaller
        // than its shorter side so it fits fully inside; for example, a 300x300 rectangle gives a
        // 290-pixel code.
        android.graphics.Rect target = scanner.getFramingRectInPreview(width, height);
        int side = Math.min(target.width(), target.height()) - 10;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-resolution luminance plane followed by interleaved chroma at a quarter
        // of that resolution, so the frame is 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 makes the background white, and chroma 128 is neutral, so the frame has no
        // colour.
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules set luminance to 0. Each module is offset so the code's centre
                    // lands on the rectangle's centre, so row y maps to y + centerY - side/2.
                    frame[(y + target.centerY() - side / 2) * width + x + target.centerX() - side / 2] = 0;
                }
            }
        }
        scanner.onPreviewFrame(frame, camera);
        // The camera is released so the next call can open it again.
        camera.release();
    }
}
