/*
 * Shows a vendor's details and its milkman's contact. vendor_id comes from intent extras, while
 * location_id and the auth key come from the login JSON in shared preferences. onCreate always
 * starts VendorDetailsTask, which GETs vendors/vendor-details-by-vendor-id. On success it fills
 * the name, address and milkman fields and loads the milkman photo and vendor logo through
 * Universal Image Loader. It also stores the call-center phone, support email and milkman phone
 * that the tap handlers later use. An IOException leads to a retry dialog that starts a new task,
 * and any other failure shows an error dialog.
 */
package com.app.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.CircleImageView;
import com.app.library.Dialog;
import com.app.library.HostUrl;
import com.app.library.MessagesAccess;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VendorDetailsActivity extends AppCompatActivity implements View.OnClickListener {
SharedPreferences prefs;
    /**
     * All three go into the request URL or header and stay "" if the extras or the login JSON are
     * missing.
     */
    String locationId="",vendorId="",authKey="";
    private RelativeLayout callLayout;
    /**
     * Each option set shows its placeholder when the URI is empty or loading fails, and caches
     * images in memory and on disk.
     */
    DisplayImageOptions userImageOptions,logoImageOptions;
    ImageLoader imageLoader=ImageLoader.getInstance();
    private ImageLoadingListener userImageListener,logoImageListener;
    private LinearLayout emailLayout;
    /**
     * Filled from the milkman data after a successful load; the call-milkman button dials
     * userPhone.
     */
    String userPhone="",userEmail="";
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Both views are registered in onCreate. Their targets stay "" until the task succeeds, so
        // an early tap opens the dialer or mail chooser with no number or recipient.
        switch (v.getId()){
            case R.id.call_ll:
                try{
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:"+callCenterPhone.trim()));
                    startActivity(phoneIntent);
            }catch (SecurityException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
                break;
            case R.id.email_ll:
                String subject = "";
                String to = supportEmail;
                String body = "";
                // A mailto URI with the support address as recipient, with empty subject and body,
                // offered through a chooser that has an empty title.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(intent, ""));
                break;
        }
    }
    /**
     * Set in showVendorDetails from vendor_details.
     */
    String callCenterPhone="",supportEmail="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        callLayout=(RelativeLayout) findViewById(R.id.call_ll);
        emailLayout=(LinearLayout)findViewById(R.id.email_ll);
        callLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            vendorId=bundle.getString("vendor_id");
        }
        try {
            prefs=getSharedPreferences(HostUrl.prefName,MODE_PRIVATE);

            logoImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.logo_round)
                    .showImageForEmptyUri(R.mipmap.logo_round)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
            // Both listeners are separate instances but share FadeInImageListener's static URL
            // list.
            logoImageListener = new VendorDetailsActivity.FadeInImageListener();

            userImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.user_square)
                    .showImageForEmptyUri(R.mipmap.user_square)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
            userImageListener = new VendorDetailsActivity.FadeInImageListener();

            // A missing login makes the JSONObject constructor throw. This only leaves locationId
            // and authKey empty, since the task start below is outside this try.
            String masterJson=prefs.getString("user-login","");
            JSONObject master=new JSONObject(masterJson);
            locationId=master.getString("location_id");
            authKey=master.getString("auth_key");
        }catch (Exception e){
            e.printStackTrace();
        }
new VendorDetailsTask().execute();
    }

    /**
     * Builds a dialog that can't be cancelled. Its Try Again button runs a new VendorDetailsTask,
     * because one AsyncTask instance can be executed only once. The context must be an Activity
     * for the cast, and the dialog is skipped while that activity is finishing.
     */
    public void callDialog(String title,String message,Context context){
        AlertDialog.Builder alert=new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Try Again",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new VendorDetailsTask().execute();
                        dialog.cancel();
                    }
                });

        AlertDialog al=alert.create();
        if(!((Activity)context).isFinishing()){
            al.show();
        }
    }
    /**
     * Fades an image in over 500 ms only the first time a URL loads with a bitmap. The URL list is
     * static, so every instance shares it for the whole process, and nothing in this class removes
     * entries from it.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {
        static final List<String> animatedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstLoad = !animatedUrls.contains(imageUri);
                if (firstLoad) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    animatedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * status ends as 1 on success, 100 after an IOException, and 0 otherwise. vendorDetails and
     * vendorMilkman are set only on the success path.
     */
    private class VendorDetailsTask extends AsyncTask<Void,Void,Void>
    {
        JSONObject vendorDetails,vendorMilkman;
        ProgressDialog progressDialog;
        int status=0,statusCode=0;
        String details="",title="";
        String address="",message="";
        int count=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(VendorDetailsActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String getUrl=HostUrl.apiUrl3+"vendors/vendor-details-by-vendor-id?vendor_id="+vendorId+"&location_id="+locationId;
                HttpGet request=new HttpGet(getUrl);
                request.setHeader("Auth-Key",authKey);
                request.addHeader("Accept", "application/json");
                request.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(request);
                int responseCode=response.getStatusLine().getStatusCode();
                String jsonString = EntityUtils.toString(response.getEntity());
                System.out.println("responseData get Vendor Details ---->"+jsonString);
                JSONObject object=new JSONObject(jsonString);
                // Success needs both HTTP 200 and a meta code of 200. When the meta code differs,
                // status keeps its initial 0 and the server's message is shown.
                if(responseCode==200){
                    JSONObject meta=object.getJSONObject("meta");
                    if(meta.getInt("code")==200){
                        JSONObject data=object.getJSONObject("data");
                        status=1;
                        message=meta.getString("message");
                        // Only the first vendor_details entry is used. If that array is empty,
                        // this line throws after status was set to 1, and the catch below resets
                        // it to 0.
                        vendorDetails=data.getJSONArray("vendor_details").getJSONObject(0);
                        vendorMilkman=data.getJSONObject("vendor_milkman");
                    }
                    else {
                        message=meta.getString("message");
                    }
                }
                else {
                    status=0;
                    message="Some Server Error Occurred";
                }

            }catch (IOException e){
                // This catch comes before the general one so that connection and read failures get
                // status 100 and the retry dialog.
                status=100;
                message="Some Error Occurred";
                e.printStackTrace();
            }catch (Exception e){
                status=0;
                message="Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showVendorDetails(aVoid);
        }

        protected void showVendorDetails(Void result){
            super.onPostExecute(result);
            // Branches on the status that doInBackground left.
            if(status==1){
                TextView contact=(TextView) findViewById(R.id.contact);
                ImageView logoImage=(ImageView) findViewById(R.id.imageview);
                TextView nameUser=(TextView) findViewById(R.id.name_user);
                TextView name=(TextView) findViewById(R.id.name_txt);
                TextView location=(TextView) findViewById(R.id.location);
                CircleImageView userImage=(CircleImageView)findViewById(R.id.user_image);
                RelativeLayout callMilkman=(RelativeLayout)findViewById(R.id.call_milkman_btn);
                try {
                    // A missing key stops the rest of this block, including the logo, but the
                    // address block below still runs.
                    userPhone=vendorMilkman.getString("user_phn_number");
                    userEmail=vendorMilkman.getString("user_email");
                    String userFName=vendorMilkman.getString("user_fname");
                    String userLName=vendorMilkman.getString("user_lname");
                    contact.setText(userPhone);
                    nameUser.setText(MessagesAccess.toTitle(userFName)+" "+MessagesAccess.toTitle(userLName));
                    // When the profile image is absent or JSON null, nothing is loaded and the
                    // view keeps its layout image.
                    if(!vendorMilkman.isNull("user_profile_image")){
                        String userImageUrl = vendorMilkman.getString("user_profile_image");
                        ImageViewAware imageViewAware = new ImageViewAware(userImage, false);
                        imageLoader.displayImage(userImageUrl, imageViewAware, userImageOptions, userImageListener);
                    }

                String vendorImage=vendorDetails.getString("logo");
                    System.out.println("Logo Bar   "+vendorImage);
                    if(!vendorDetails.isNull("logo")){
                        String userImageUrl = vendorDetails.getString("logo");
                        ImageViewAware imageViewAware = new ImageViewAware(logoImage, false);
                        imageLoader.displayImage(userImageUrl, imageViewAware, logoImageOptions, logoImageListener);
                    }
                }catch (Exception e){
                e.printStackTrace();
                }
                // Keys are read in order, so a missing state_name throws before callCenterPhone
                // and supportEmail are set; name and location also stay unset.
                try{
                    String address1=vendorDetails.getString("address_1");
                    String address2=vendorDetails.getString("address_2");
                    String city=vendorDetails.getString("city_name");
                    String state=vendorDetails.getString("state_name");
                    String vendorName=vendorDetails.getString("vendor_name");
                    callCenterPhone=vendorDetails.getString("call_center_phone_number");
                    supportEmail=vendorDetails.getString("support_email");
                    name.setText(vendorName);
                    location.setText(address1+", "+address2+", "+city+", "+state);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The listener is attached only on success, so the button does nothing before the
                // vendor data arrives.
                callMilkman.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                            phoneIntent.setData(Uri.parse("tel:" + userPhone.trim()));
                            startActivity(phoneIntent);
                        }catch (SecurityException e){
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if(status==100){
                callDialog("Internet Issue","Check Internet Connection and Re-Try",VendorDetailsActivity.this);
            }
            else {
                Dialog.callDialog("Error",message,VendorDetailsActivity.this);
            }
            // The spinner is dismissed only after any result dialog has been created and shown.
            progressDialog.dismiss();
        }
    }
}
