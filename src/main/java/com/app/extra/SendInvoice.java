/*
 * Lets the user email the invoice for one order: the order id and order JSON come from intent
 * extras, and the customer email and auth key come from the login JSON kept in shared preferences.
 * onCreate shows the order number, address and reformatted delivery date, and pre-fills the email
 * field. Tapping the send area checks the address and then starts SendInvoiceTask, which POSTs the
 * order id and email as JSON to orders/send-invoice. The task reads the email field that the click
 * handler sets, writes status and message in the background, and reads them back on the UI thread
 * to pick an error or success dialog.
 */
package com.app.extra;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.Dialog;
import com.app.library.HostUrl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SendInvoice extends AppCompatActivity {
    /**
     * orderId comes from the "data" extra and is sent as order_id; customerEmail comes from the
     * login JSON and only pre-fills the field.
     */
    String orderId="",customerEmail="";
    SharedPreferences prefs;
    /**
     * authKey is sent as the Auth-Key header; singleJson holds the order JSON from the
     * "single_json" extra and is used only for display.
     */
    String authKey="",singleJson="";
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Set by the click handler just before the task starts, then read on the task's background
     * thread.
     */
    String email="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_invoice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Bundle bundle=getIntent().getExtras();
        // Without extras both values stay empty, so parsing singleJson below throws, the exception
        // is caught, and the order views keep their layout text.
        if(bundle!=null){
            orderId=bundle.getString("data");
            singleJson=bundle.getString("single_json");
        }
        try {
            prefs=getSharedPreferences(HostUrl.prefName,MODE_PRIVATE);
        }catch (Exception e){
e.printStackTrace();
        }try {
            // If no login was stored, getString returns "", the JSONObject constructor throws, and
            // customerEmail and authKey both stay "".
            String userLogin=prefs.getString("user-login","");
            JSONObject user=new JSONObject(userLogin);
            customerEmail =user.getString("customer_email");
            authKey =user.getString("auth_key");
        }catch (Exception e){
e.printStackTrace();
        }
        final EditText emailEdt=(EditText)findViewById(R.id.email_edt);
        // The literal text "null" counts as no email, so the field starts empty in that case.
        if(!customerEmail.equalsIgnoreCase("null") && customerEmail!=null){
        emailEdt.setText(customerEmail);
        }
        else {
            emailEdt.setText("");
        }
        TextView date=(TextView)findViewById(R.id.date);
        TextView order_id=(TextView)findViewById(R.id.order_id);
        TextView location=(TextView)findViewById(R.id.location);
        try {
            // All four keys are read before any view is set, so one missing key leaves all three
            // views unchanged. A bad delivery date leaves the order id and location set but not
            // the date.
            JSONObject single = new JSONObject(singleJson);
            String orderID=single.getString("order_id");
            String customerLoc=single.getString("customer_location");
            String deliveryDate=single.getString("delivery_date");
            String customerAddress=single.getString("customer_address_house");
            order_id.setText("#"+orderID);
            location.setText(customerAddress+", "+customerLoc);
            // The same formatter first parses the yyyy-MM-dd input, then is switched to a day,
            // full month name and year layout to format the result, and " -" is appended.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = format.parse(deliveryDate);
            format.applyPattern("dd MMMM, yyyy");
            String formattedDate = format.format(myDate);
            date.setText(formattedDate+" -");
        }catch (Exception e){
            e.printStackTrace();
        }
        TextInputLayout emailInputLayout=(TextInputLayout)findViewById(R.id.input_layout_email);
        LinearLayout sendInvoice=(LinearLayout)findViewById(R.id.send_invoice_ll);
        sendInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email=emailEdt.getText().toString();
                // The empty check runs first, so a blank field shows "Email is empty" and never
                // reaches the pattern test.
                if (TextUtils.isEmpty(email)) {
                    emailEdt.setError("Email is empty");
                    emailEdt.requestFocus();
                } else if (!isValidEmail(email)) {
                    emailEdt.setError("Invalid email id");
                    emailEdt.requestFocus();
                }
                else {
                    hideSoftKeyboard();
                    new SendInvoiceTask().execute();
                }
            }
        });
    }

    /**
     * The window token is taken from the focused view, so nothing happens when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * The whole sequence must match the platform's email address pattern, not only a part of it.
     */
    boolean isValidEmail(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * status is 1 only when both the HTTP code and the response's meta code are 200; every other
     * outcome leaves 0, with message holding the server's text or a generic one.
     */
    private class SendInvoiceTask extends AsyncTask<Void,Void,Void>
    {
        ProgressDialog progressDialog;
        int status=0,resultCode=0;String errorText="";
        String message="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The later setCancelable(false) overrides the earlier true, so the spinner can't be
            // dismissed until the result arrives.
            progressDialog=new ProgressDialog(SendInvoice.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                String url=HostUrl.apiUrl3+"orders/send-invoice";
                HttpPost httppost = new HttpPost(url);
                JSONObject object = new JSONObject();
                object.put("order_id", orderId);
                // Surrounding whitespace is trimmed and any inner space becomes "%20" before the
                // email is put into the JSON body.
                object.put("customer_email", email.trim().replace(" ", "%20"));
                StringEntity entity = new StringEntity(object.toString());
                httppost.setEntity(entity);
                httppost.setHeader("Auth-Key", authKey);
                httppost.addHeader("Accept", "application/json");
                httppost.addHeader("Content-Type", "application/json");
                HttpResponse httpresponse = httpclient.execute(httppost);
                int responseCode=httpresponse.getStatusLine().getStatusCode();
                String responseData=EntityUtils.toString(httpresponse.getEntity());

                // The body is parsed before the status code is checked, so a non-JSON error body
                // throws and ends in the catch below with the generic message.
                JSONObject resObject=new JSONObject(responseData);
                if(responseCode==200){
                    JSONObject meta=resObject.getJSONObject("meta");
                    if(meta.getInt("code")==200){
                        status=1;
                        message=meta.getString("message");
                    }
                    else {
                        message=meta.getString("message");
                        status=0;
                    }
                }
                else {
                    message="Some Error Occurred";
                    status=0;
                }
            } catch (Exception e)
            {
                // Network, JSON and HTTP-client failures all end here with status 0.
                status=0;
                message="Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground and hands off to showResult.
            showResult(aVoid);
        }
        protected void showResult(Void result){
            super.onPostExecute(result);
            // The spinner is closed before the result dialog is shown.
            progressDialog.dismiss();
            if(status==0){
                Dialog.callDialog("Error",message,SendInvoice.this);
            }
            else {
                Dialog.callDialogOkFinish("Success","Invoice Sent Successfully",SendInvoice.this);
            }
        }
    }
}
