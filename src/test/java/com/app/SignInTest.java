/*
 * Robolectric tests for picking a region and location, requesting and entering a sign-in code, the
 * SMS receiver filling that code, the profile form and the refer screen. Helpers start a screen
 * and wait on its spinner, drive PhoneNumber to the code request and return the next intent, and
 * read the code from the last SMS the test server sent. Others build a raw SMS PDU so IncomingSms
 * can be fed a message in the form the platform delivers. Outcomes are checked through the next
 * started intent, alert messages, the "user-login" preference and the server's customer records.
 * Tests that need a fresh sign-in clear "user-login" before requesting the code.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.CategoryActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the area, signing in by phone and code (typed or from the SMS), the profile form, refer & earn. */
public class SignInTest extends AppTestBase {

    private GetLocationActivity locationScreen() {
        GetLocationActivity screen = start(GetLocationActivity.class);
        Spinner locations = screen.findViewById(R.id.location_spn);
        // Waits until the location spinner has items, since selecting in an empty spinner would
        // fail.
        waitFor("locations", () -> locations.getAdapter() != null && locations.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void chosenAreaIsSavedAsGuestAndHomeOpens() throws Exception {
        GetLocationActivity screen = locationScreen();
        Spinner locations = screen.findViewById(R.id.location_spn);
        locations.setSelection(1, false);
        // Picks the second location without animation, then waits for the selected view's text to
        // name it before continuing.
        waitFor("location picked", () -> locations.getSelectedView() != null && ((TextView) locations.getSelectedView()).getText().toString().contains("Block B"));
        screen.findViewById(R.id.btn_continue).performClick();
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());
        JSONObject guest = new JSONObject(prefs().getString("user-login", ""));
        // A guest is saved with customer_id "0" together with the chosen region and location ids
        // and the combined location name.
        assertEquals("0", guest.getString("customer_id"));
        assertEquals("1", guest.getString("region_id"));
        assertEquals("12", guest.getString("location_id"));
        assertEquals("Green Avenue, Block B", guest.getString("location_name"));
    }

    @Test
    public void regionWithoutLocationsAsksForLocation() {
        GetLocationActivity screen = locationScreen();
        Spinner regions = screen.findViewById(R.id.region_spn);
        // The third region has no locations, so the wait is for the location adapter to empty.
        // Continue must then warn and leave "user-login" empty.
        regions.setSelection(2, false);
        Spinner locations = screen.findViewById(R.id.location_spn);
        waitFor("the region's locations", () -> locations.getAdapter().getCount() == 0);
        screen.findViewById(R.id.btn_continue).performClick();
        assertEquals("Please select location", alertMessage(alertShown("the location dialog")));
        assertEquals("", prefs().getString("user-login", ""));
    }

    @Test
    public void locationsThatFailToLoadSaySo() throws Exception {
        // With locations failing to load, the location screen and the profile form must each
        // report the error. A form sent with no location must ask for one.
        breakCalls(false, "locations/get-all-locations-by-regionsid");
        start(GetLocationActivity.class);
        android.app.AlertDialog error = alertShown("the error dialog");
        assertEquals("Some Error Occurred", alertMessage(error));
        tap(error, android.content.DialogInterface.BUTTON_POSITIVE);
        // "123" is the screen value OtpActivity passes for a new customer, as
        // newCustomerGoesOnToProfileForm checks.
        Intent newCustomer = new Intent(app(), UserDetail.class).putExtra("phone_number", "9000044444").putExtra("data-user", "{}").putExtra("screen", "123");
        UserDetail form = start(UserDetail.class, newCustomer);
        assertEquals("Some Error Occurred", alertMessage(alertShown("the form's error dialog")));
        ((EditText) form.findViewById(R.id.name)).setText("Kiran Rao");
        ((EditText) form.findViewById(R.id.locality)).setText("3 Lake View");
        form.findViewById(R.id.button2).performClick();
        assertEquals("Please select location", alertMessage(alertShown("the location dialog")));
        // A failing regions request on the form must also surface the error dialog.
        breakCalls(false, "locations/get-all-regions");
        start(UserDetail.class, newCustomer);
        assertEquals("Some Error Occurred", alertMessage(alertShown("the regions' error dialog")));
    }

    /** PhoneNumber as the location screen's login link starts it, with the number typed and sent. */
    private Intent requestCode(String phone) {
        // login-flow true and navigate_from "location" make this start PhoneNumber as the location
        // screen's login link does. nextScreen then gives the intent it started after sending.
        Intent intent = new Intent(app(), PhoneNumber.class).putExtra("login-flow", true).putExtra("navigate_from", "location");
        PhoneNumber screen = start(PhoneNumber.class, intent);
        ((EditText) screen.findViewById(R.id.phone_number)).setText(phone);
        screen.findViewById(R.id.button2).performClick();
        return nextScreen();
    }

    private String sentCode(String phone) {
        // Index 1 of the last SMS to the number is its sender and index 2 its text. Stripping
        // every non-digit leaves the code.
        return server.lastSmsTo(phone)[2].replaceAll("\\D", "");
    }

    @Test
    public void phoneNumberRequestsCodeAndOpensCodeScreen() throws Exception {
        Intent next = requestCode("9123456789");
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        // The number is handed on inside the dataCustomer JSON, not as a separate extra.
        assertEquals("9123456789", new JSONObject(next.getStringExtra("dataCustomer")).getString("customer_phn_number"));
        assertTrue(next.getBooleanExtra("login-flow", false));
        assertEquals("Mdwvle", server.lastSmsTo("9123456789")[1]);
    }

    @Test
    public void phoneNumberIsCheckedBeforeSending() {
        PhoneNumber screen = start(PhoneNumber.class, new Intent(app(), PhoneNumber.class).putExtra("navigate_from", "category"));
        EditText phone = screen.findViewById(R.id.phone_number);
        screen.findViewById(R.id.button2).performClick();
        // Checks run in order: an empty field is required, five digits are rejected, and a valid
        // number with no active network shows the connection dialog. In none of these cases is an
        // SMS sent.
        assertEquals("This field is required", phone.getError().toString());
        phone.setText("98765");
        screen.findViewById(R.id.button2).performClick();
        assertEquals("Incorrect Phone Number", phone.getError().toString());
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.setText("9876543210");
        screen.findViewById(R.id.button2).performClick();
        assertEquals("Please check your internet connection", alertMessage(alertShown("the connection dialog")));
        assertTrue(server.sentSms.isEmpty());
    }

    @Test
    public void rightCodeSignsInRegisteredCustomerAndOpensHome() throws Exception {
        String customerId = signedInCustomer("9876543210", "1", "11", 0).getString("customer_id");
        // Clearing "user-login" makes the sign-in write it anew, so the customer id read
        // afterwards comes from this sign-in.
        prefs().edit().putString("user-login", "").commit();
        OtpActivity screen = start(OtpActivity.class, requestCode("9876543210"));
        ((EditText) screen.findViewById(R.id.otp)).setText(sentCode("9876543210"));
        screen.findViewById(R.id.button2).performClick();
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(customerId, new JSONObject(prefs().getString("user-login", "")).getString("customer_id"));
    }

    @Test
    public void newCustomerGoesOnToProfileForm() throws Exception {
        OtpActivity screen = start(OtpActivity.class, requestCode("9000011111"));
        ((EditText) screen.findViewById(R.id.otp)).setText(sentCode("9000011111"));
        screen.findViewById(R.id.button2).performClick();
        Intent next = nextScreen();
        assertEquals(UserDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("123", next.getStringExtra("screen"));
        // A new customer leaves "user-login" empty until the profile form is saved.
        assertEquals("", prefs().getString("user-login", ""));
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        OtpActivity screen = start(OtpActivity.class, requestCode("9000022222"));
        String code = sentCode("9000022222");
        ((EditText) screen.findViewById(R.id.otp)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.button2).performClick();
        assertEquals("Invalid OTP", alertMessage(alertShown("the error dialog")));
    }

    @Test
    public void subscriptionSyncFailingAfterTheCodeNeitherFailsNorPassesTheSignIn() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        prefs().edit().putString("user-login", "").commit();
        Intent otp = requestCode("9876543210");
        // The sync request is made to fail after the code was sent but before it is checked. The
        // right code must still open home.
        breakCalls(false, "subscriptions/get-all-subscriptions-by-customer-id");
        OtpActivity screen = start(OtpActivity.class, otp);
        ((EditText) screen.findViewById(R.id.otp)).setText(sentCode("9876543210"));
        screen.findViewById(R.id.button2).performClick();
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());

        Intent again = requestCode("9000022222");
        // With the second breakCalls form set, a wrong code must still show the server's message,
        // so the sync failure neither passes nor hides the rejection.
        breakCalls(true, "subscriptions/get-all-subscriptions-by-customer-id");
        OtpActivity wrong = start(OtpActivity.class, again);
        ((EditText) wrong.findViewById(R.id.otp)).setText(sentCode("9000022222").equals("000000") ? "111111" : "000000");
        wrong.findViewById(R.id.button2).performClick();
        assertEquals("Invalid OTP", alertMessage(alertShown("the error dialog")));
    }

    @Test
    public void resendKeepsTheLoginFlow() {
        OtpActivity screen = start(OtpActivity.class, requestCode("9000033333"));
        // Resend goes back to PhoneNumber with login-flow and the number kept.
        screen.findViewById(R.id.resend_otp).performClick();
        Intent next = nextScreen();
        assertEquals(PhoneNumber.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login-flow", false));
        assertEquals("9000033333", next.getStringExtra("customer_phn_number"));
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, as the platform hands it on. */
    static byte[] smsPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        byte[] address = pack(sender);
        // Address length counted in half-bytes of the packed 7-bit sender, rounded up. For four
        // letters this is 28 bits, and (28 + 3) / 4 = 7.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(address, 0, address.length);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x62, 0x21, 0x51, 0x11, 0x00, 0x00, 0x00}, 0, 7);
        byte[] text = pack(body);
        // The length byte is the character count, not the packed byte count. The 26-character body
        // used below writes 26 and packs into (182 + 7) / 8 = 23 bytes.
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /** GSM 7-bit packing (the text is plain ASCII letters, digits and spaces). */
    static byte[] pack(String text) {
        // Room for 7 bits per character rounded up to whole bytes: two characters take (14 + 7) /
        // 8 = 2 bytes.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Only the low seven bits of each character are packed.
            int bits = text.charAt(i) & 0x7F;
            int bit = i * 7;
            // Places the character at its bit offset; the byte cast drops any bits that run past
            // this byte, and the next step carries them over.
            out[bit / 8] |= (byte) (bits << (bit % 8));
            // At offset 0 or 1 all seven bits fit in one byte, so only larger offsets spill. For
            // "AB", 'B' sits at offset 7: out[0] takes its lowest bit and out[1] gets 0x42 >> 1 =
            // 0x21. The bound check only stops writes past the array.
            if (bit % 8 > 1 && bit / 8 + 1 < out.length) {
                out[bit / 8 + 1] |= (byte) (bits >> (8 - bit % 8));
            }
        }
        return out;
    }

    private static void receiveSms(String sender, String body) {
        // Wraps one PDU in an SMS_RECEIVED intent with format "3gpp" and calls onReceive directly,
        // so no broadcast is needed.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{smsPdu(sender, body)}).putExtra("format", "3gpp");
        new IncomingSms().onReceive(app(), sms);
    }

    @Test
    public void codeFromTheDairysSmsIsFilledInAndVerified() throws Exception {
        signedInCustomer("9876543210", "1", "11", 0);
        prefs().edit().putString("user-login", "").commit();
        OtpActivity screen = start(OtpActivity.class, requestCode("9876543210"));
        EditText otp = screen.findViewById(R.id.otp);
        // A message from another sender, even one holding digits, must leave the field empty.
        receiveSms("BANK", "Your parcel code is 445566");
        assertEquals("", otp.getText().toString());
        // Replays the server's own sender and text. The receiver must fill in the code, and
        // verification continues to home without a button click.
        receiveSms(server.lastSmsTo("9876543210")[1], server.lastSmsTo("9876543210")[2]);
        assertEquals(sentCode("9876543210"), otp.getText().toString());
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    private UserDetail profileForm(String screenName, String userData) {
        // otp_text and an empty auth_key are passed as the form receives them from the code
        // screen.
        Intent intent = new Intent(app(), UserDetail.class).putExtra("phone_number", "9000044444").putExtra("otp_text", "123")
                .putExtra("data-user", userData).putExtra("screen", screenName).putExtra("auth_key", "");
        UserDetail screen = start(UserDetail.class, intent);
        Spinner locations = screen.findViewById(R.id.location);
        waitFor("locations", () -> locations.getAdapter() != null && locations.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void newCustomersProfileIsSavedAndHomeOpens() throws Exception {
        OtpActivity otp = start(OtpActivity.class, requestCode("9000044444"));
        ((EditText) otp.findViewById(R.id.otp)).setText(sentCode("9000044444"));
        otp.findViewById(R.id.button2).performClick();
        Intent form = nextScreen();
        // Uses the data-user JSON that OtpActivity put on the intent, so the form works from what
        // the sign-in produced.
        UserDetail screen = profileForm("123", form.getStringExtra("data-user"));
        EditText name = screen.findViewById(R.id.name);
        screen.findViewById(R.id.button2).performClick();
        assertEquals("This field is required", name.getError().toString());
        // The name mixes Latin and Devanagari letters, checking that non-ASCII text survives into
        // the saved JSON.
        name.setText("Kiran Rao \u0915\u093F\u0930\u0923");
        ((EditText) screen.findViewById(R.id.locality)).setText("3 Lake View");
        screen.findViewById(R.id.button2).performClick();
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());
        JSONObject user = new JSONObject(prefs().getString("user-login", ""));
        assertEquals("Kiran Rao \u0915\u093F\u0930\u0923", user.getString("customer_name"));
        // No location was picked, so the spinner's default entry, location 11, is what gets saved.
        // The server marks the customer registered.
        assertEquals("11", user.getString("location_id"));
        assertEquals("1", server.customerByPhone("9000044444").getString("is_register"));
    }

    @Test
    public void editedProfileNeedsValidEmailAndReturnsOk() throws Exception {
        JSONObject user = signedInCustomer("9000044444", "1", "11", 0);
        // The "MilkMan" screen value opens the form to edit an existing customer, so the name
        // field is filled from the given user JSON.
        UserDetail screen = profileForm("MilkMan", user.toString());
        assertEquals("Meera Das", ((EditText) screen.findViewById(R.id.name)).getText().toString());
        EditText email = screen.findViewById(R.id.email_editText);
        email.setText("not-an-email");
        screen.findViewById(R.id.button2).performClick();
        assertEquals("Invalid email id", email.getError().toString());
        email.setText("meera.das@example.com");
        ((EditText) screen.findViewById(R.id.locality)).setText("14 Rose Street");
        screen.findViewById(R.id.button2).performClick();
        android.app.AlertDialog success = alertShown("the success dialog");
        assertEquals("Details save successfull.", alertMessage(success));
        // Only after the success dialog's button is tapped is RESULT_OK set. The new address is
        // stored locally and the email on the server.
        tap(success, android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("14 Rose Street", new JSONObject(prefs().getString("user-login", "")).getString("customer_address"));
        assertEquals("meera.das@example.com", server.customerByPhone("9000044444").getString("customer_email"));
    }

    @Test
    public void referScreenWithoutSettingsStillShowsTheCode() throws Exception {
        String referralCode = signedInCustomer("9876543210", "1", "11", 0).getString("referral_code");
        // The server is made unreachable before the screen starts, so its settings never load. The
        // code must still show from the stored user, and the offer text must not print "null".
        serverUnreachable();
        ReferCustomerActivity screen = start(ReferCustomerActivity.class);
        TextView code = screen.findViewById(R.id.refer_code_tv);
        waitFor("the code", () -> referralCode.equals(code.getText().toString()) && onScreen(code));
        assertTrue(!((TextView) screen.findViewById(R.id.refer_offer_tv)).getText().toString().contains("null"));
    }

    @Test
    public void referScreenShowsOfferAndCodeAndShares() throws Exception {
        JSONObject user = signedInCustomer("9876543210", "1", "11", 0);
        ReferCustomerActivity screen = start(ReferCustomerActivity.class);
        // The settings are known to have loaded once local_url has been stored; the offer and
        // recharge amounts shown come after that.
        waitFor("the settings", () -> !prefs().getString("local_url", "").isEmpty());
        waitFor("the offer", () -> ((TextView) screen.findViewById(R.id.refer_offer_tv)).getText().toString().contains("\u20B950"));
        assertTrue(((TextView) screen.findViewById(R.id.step3tv)).getText().toString().contains("recharge of \u20B9300"));
        assertEquals(user.getString("referral_code"), ((TextView) screen.findViewById(R.id.refer_code_tv)).getText().toString());
        // Invite must start an ACTION_SEND carrying the stored referral_sms, and the assist link
        // must start ACTION_DIAL with a tel: URI.
        screen.findViewById(R.id.invite_rl).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(user.getString("referral_sms"), share.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.call_for_assist_tv).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }
}
