/*
 * Shows the deliveries due tomorrow: free sample rows and subscription rows fetched from the
 * server for the logged-in customer. The user can change or zero a row and post the change back.
 * onCreate reads the login JSON from shared preferences, works out tomorrow's English weekday name
 * and starts LoadSubscriptionsTask. That task appends rows to items and the adapter on the UI
 * thread. Row callbacks record selectedPosition and start either BalanceCheckTask, which checks
 * the cart total against the stored wallet amount before SubmitUpdatesTask posts that row, or
 * deleteTMRWSubricptionsProcess, which posts a zero quantity. The activity result tells the caller
 * whether updateValues ever reported a change.
 */
package com.app.comingtmrw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelviza.R;
import com.app.calander.NotifyDataAdapter;
import com.app.category.CategoryActivity;
import com.app.library.HostUrl;
import com.app.wallet.Wallet;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the row callbacks itself (updateValues, checkAmount, deleteProduct,
 * callMinusProduct, callPlusProduct) and passes itself to ComingTmrwAdapter in onCreate, so the
 * adapter can reach all of them.
 */
public class ComingTommarow extends AppCompatActivity implements NotifyDataAdapter, NotifyDataAmountAdapter {
    /**
     * Rows for tomorrow, samples first and then subscriptions, in load order. checkAmount, the
     * payload builders and the delete task look rows up here by the same index the adapter uses.
     */
    ArrayList<ComingTmrwDetails> items;
    ComingTmrwAdapter adapter = null;
    LinearLayout listContainer;
    SharedPreferences prefs;
    /**
     * Request bodies rebuilt from scratch by genrateDataNew, genrateData and genrateDeleteDataNew
     * just before each post. They are null until first built, so the tasks depend on their
     * onPreExecute building them.
     */
    JSONArray dateUpdates,subscriptionUpdates,deleteRequest;
    /**
     * Reset to zero at the start of each checkAmount and summed again over every non-sample row.
     */
    double totalAmount=0.0;
    /**
     * Set only by updateValues; changeOccuredCheck uses it to choose RESULT_OK or RESULT_CANCELED.
     */
    boolean hasChanges=false;
    /**
     * Written by checkAmount on BalanceCheckTask's background thread and read in its
     * onPostExecute. This flag, not the return value, decides between the wallet prompt and
     * submitting.
     */
    boolean lowBalance=false;
    /**
     * Static, so it outlives the activity. onCreate fills it from the login JSON, and the load and
     * submit requests send it as the Auth-Key header.
     */
    public static String auth_key="";
    String locationId="";
    /**
     * Static. It is set by LoadSubscriptionsTask from the login JSON and read by genrateData;
     * genrateDataNew and genrateDeleteDataNew read their own local copy.
     */
    public static String customer_id="";
    /**
     * Tomorrow's weekday in lowercase English, such as "friday". It serves both as the key that
     * reads tomorrow's count from each subscription object and as a key written into update
     * payloads.
     */
    static String dayOfWeek="";
    /**
     * These three static flags are set back to true in every onCreate, because statics keep their
     * values across activity instances.
     */
    public static boolean changeDetection=true;
    public static boolean subscriptionType=true;
    public static boolean subscriptionDelte=true;
    RelativeLayout emptyCartLayout;
    TextView noDataText;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBar;
    RelativeLayout mainLayout;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The steps below run in order: layout and toolbar, login values, list and adapter,
        // weekday key, then the load task, and finally the buttons and header.
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_coming_tommarow );
        changeDetection=true;
        subscriptionType=true;
        subscriptionDelte=true;
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        listContainer=(LinearLayout)findViewById(R.id.linearLayout2);
        emptyCartLayout = (RelativeLayout)findViewById(R.id.empty_cart_layout);
        // Any failure reading or parsing the stored login JSON is only logged. locationId and
        // auth_key then keep their initial values and the screen still loads.
        try{
            prefs =getSharedPreferences( HostUrl.prefName, MODE_PRIVATE );
            String user = prefs.getString( "user-login", "" );
            JSONObject jo=new JSONObject(user);
            locationId=jo.getString("location_id");
            auth_key=jo.getString("auth_key");
        }catch(Exception e){
            e.printStackTrace();
        }

        appBar= (AppBarLayout)findViewById(R.id.app_bar);
        collapsingToolbar=(CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        ((TextView)findViewById(R.id.cart_emtpy_text)).setText("You do not have any item coming to you tomorrow.");
        noDataText=(TextView)findViewById(R.id.no_data);
        // The adapter is built over the same items list that checkAmount and the payload builders
        // index into.
        items=new ArrayList();
        adapter=new ComingTmrwAdapter(this,this,this,R.layout.item_product_main,items );
        ListView lv=(ListView)findViewById(R.id.listview);
        // setNestedScrollingEnabled exists on ListView only from Lollipop, so older devices skip
        // the call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lv.setNestedScrollingEnabled(true);
        }
        lv.setAdapter( adapter );
        // Adding one DAY_OF_YEAR carries into the next year, so on the last day of a year tomorrow
        // becomes the first day of the next.
        Calendar now = Calendar.getInstance( );
        now.add(Calendar.DAY_OF_YEAR, 1);
        Date newDate = now.getTime();
        // used as a JSON key ("monday", ...), so the day name must be English
        dayOfWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(newDate.getTime()).toLowerCase();
        // The load starts before progressBar and the other views are looked up below. That works
        // because onPostExecute is posted to the main thread and cannot run until onCreate has
        // returned.
        new LoadSubscriptionsTask().execute();

        Button addmore=(Button)findViewById(R.id.add_more);
        // "Add more" just closes this screen without setting a result, so the caller gets the
        // default RESULT_CANCELED.
        addmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button Confirm=(Button)findViewById(R.id.confirm);
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm checks the balance and then submits only the row at selectedPosition,
                // which stays 0 until a row callback changes it.
                new BalanceCheckTask().execute();
            }
        });
        progressBar=(ProgressBar)findViewById(R.id.progressBar4);
        //Empity Cart Button
        Button emptyCartButton=(Button)findViewById(R.id.button6);
        emptyCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK together with CLEAR_TASK makes CategoryActivity the root of a fresh
                // task, so pressing back there does not return to this screen.
                Intent Listpage = new Intent(ComingTommarow.this, CategoryActivity.class);
                Listpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(Listpage);
                finish();
            }
        });
        //Go to Shopping Part *****
        ImageView goTOShopping=(ImageView)findViewById(R.id.fab);
        // This does the same as the empty-cart button: it restarts the category screen as a new
        // task and closes this one.
        goTOShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Listpage = new Intent(ComingTommarow.this, CategoryActivity.class);
                Listpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(Listpage);
                finish();
            }
        });


        // Header date: "MMM dd" uses the default locale, and splitting on the space yields month
        // and day. For example "Mar 05" gives "Mar" and "05".
        try{
            DateFormat df = new SimpleDateFormat("MMM dd");
            Date date = new Date();
            Calendar uiCalendar = Calendar.getInstance(); // creates calendar
            uiCalendar.setTime(date); // sets calendar time/date
            uiCalendar.add(Calendar.DAY_OF_MONTH, 1); // adds one day
            Date tommarow = uiCalendar.getTime();

            TextView dayTommarow=(TextView)findViewById(R.id.day_tmrw);
            TextView todayDate=(TextView)findViewById(R.id.today_date);
            TextView mongth=(TextView)findViewById(R.id.mongth);
            String  reportDate = df.format(tommarow);
            String monthDate="",dateDate="";
            try {
                // If the formatted string has no space, s[1] throws. monthDate has already been
                // set by then, so only the day number stays empty.
                String[] s = reportDate.split(" ");
                monthDate = s[0];
                dateDate = s[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            todayDate.setText(dateDate+" ");
            mongth.setText(monthDate);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, which matches getWeekdays, whose index 0 is
            // an empty entry. Here the name is in the default locale, unlike dayOfWeek.
            int currentDay=uiCalendar.get(Calendar.DAY_OF_WEEK);
            DateFormatSymbols symbols = new DateFormatSymbols();
            String[] dayNames = symbols.getWeekdays();
            String weekDay=dayNames[currentDay];
            dayTommarow.setText(weekDay);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The main layout stays hidden until LoadSubscriptionsTask.onPostExecute decides which
        // layout to show.
        mainLayout=(RelativeLayout)findViewById(R.id.layout_main);
        mainLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * super is not called; changeOccuredCheck sets the result and finishes the activity itself.
     */
    public void onBackPressed() {
        changeOccuredCheck();
    }
    /**
     * Both branches finish. Only a reported change gives RESULT_OK with the extra "result" set to
     * 1, so a caller can tell whether to reload.
     */
    public void changeOccuredCheck(){
        if(hasChanges){
            Intent ii=new Intent();
            ii.putExtra("result",1);
            setResult(RESULT_OK, ii);
            finish();
        }else{
            setResult(RESULT_CANCELED,new Intent());
            finish();
        }
    }
    /**
     * The back key is handled here, before onBackPressed would run, and takes the same result
     * path; returning true consumes the event.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            changeOccuredCheck();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Save re-runs the balance check and submit flow; CANCEL finishes the given context. The
     * context must be an Activity, because both the cancel handler and the finishing check cast
     * it.
     */
    public void callDialogBackPress(String title, String message, final Context context ){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle( title );
        builder.setMessage( message)
                .setCancelable( false )
                .setPositiveButton( "Save", new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog, int id ) {
                        dialog.cancel();
                        //call check balance
                        new BalanceCheckTask().execute();
                    }
                } )
                .setNegativeButton( "CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog, int id ) {
                        dialog.cancel();
                        ((Activity)context).finish();
                    }
                } );
        AlertDialog alert = builder.create();
        // The dialog is not shown if the activity is already finishing, since there would be no
        // live window to attach it to.
        if(!((Activity)context).isFinishing()){
            alert.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Home behaves like back. The date item is consumed and does nothing.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                changeOccuredCheck();
                return true;
            case R.id.date:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void updateValues( String s ) {
        adapter.notifyDataSetChanged();
        if(adapter.getCount()==0){
            emptyCartLayout.setVisibility( View.VISIBLE );
            mainLayout.setVisibility( View.INVISIBLE );
            listContainer.setVisibility( View.GONE );
        }
        hasChanges=true;
    }
    @Override
    public boolean checkAmount( String productId ) {
        try{
            totalAmount=0.0;
            for(int j=0;j<adapter.getCount();j++){
                ComingTmrwDetails tempCart=items.get( j );
                // A sample row has no quantity of its own ("") to charge.
                if(tempCart.isSampleData()){
                    continue;
                }
                int packageQuantity=Integer.parseInt(tempCart.getMainQuantity() );
                // The price may have a decimal part, such as "30.5".
                double price= Double.parseDouble(tempCart.getProductPrice());
                double productTotal=packageQuantity*price;
                totalAmount=totalAmount+productTotal;
            }
            // The wallet amount comes from the cached login JSON in preferences, not from a fresh
            // server call.
            String user = prefs.getString( "user-login", "" );
            JSONObject jo=new JSONObject(user);
            Double walletAmount= jo.getDouble( "wallet_amount" );
            // The test is strictly greater, so a total equal to the wallet amount still counts as
            // enough.
            if(totalAmount > walletAmount){
                // set before building the dialog, which fails off the UI thread
                lowBalance=true;
                final Dialog dialog = new Dialog(ComingTommarow.this );
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                dialog.setCancelable( false );
                LayoutInflater li = LayoutInflater.from(ComingTommarow.this);
                View dialogView = li.inflate(R.layout.dialog_lowbalance, null);
                final TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);

                TextView notnow = (TextView) dialogView.findViewById(R.id.cancel);
                notnow.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                confirm.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent wallet= new Intent(ComingTommarow.this, Wallet.class );
                        startActivity( wallet );
                        dialog.cancel();
                    }
                });
                dialog.setContentView( dialogView );
                dialog.show();
                // Returning true tells a UI-thread caller that the balance is low.
                // BalanceCheckTask ignores the return value and reads lowBalance instead.
                return true;
            }else{
                lowBalance=false;
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public void deleteProduct( int position ) {
        selectedPosition=position;
        new deleteTMRWSubricptionsProcess().execute();
    }
    @Override
    public void callMinusProduct( int position ) {
        // Minus and plus take the same path. This method changes no quantity; it records the row
        // and runs BalanceCheckTask, which submits that row's current values.
        selectedPosition=position;
        new BalanceCheckTask().execute();
    }
    @Override
    public void callPlusProduct( int position ) {
        selectedPosition=position;
        new BalanceCheckTask().execute();
    }

    /**
     * OK just closes the dialog, and ADD AMOUNT opens the wallet screen. The context is cast to
     * Activity for the finishing check.
     */
    public void callDialogLowBalance(String title, String message, final Context context ){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle( title );
        builder.setMessage( message)
                .setCancelable( false )
                .setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog, int id ) {
                        dialog.cancel();
                    }
                } )
                .setNegativeButton( "ADD AMOUNT", new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog, int id ) {
                        dialog.cancel();
                        Intent wallet= new Intent(ComingTommarow.this, Wallet.class );
                        startActivity( wallet );
                    }
                } );
        AlertDialog alert = builder.create();
        if(!((Activity)context).isFinishing()){
            alert.show();
        }
    }
    /**
     * Opens the shared progressDialog field. On low balance it is dismissed here; otherwise it
     * stays up until SubmitUpdatesTask.onPostExecute dismisses it, so that task must follow this
     * one.
     */
    private class BalanceCheckTask extends AsyncTask< Void, Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ComingTommarow.this);
            // The later setCancelable(false) overrides this call, so the spinner cannot be
            // dismissed with back.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground( Void... values ) {
            try{
                // checkAmount's return value is dropped; the outcome reaches onPostExecute only
                // through lowBalance.
                checkAmount("");
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            // Low balance: nothing is submitted. The spinner closes and a prompt offers the wallet
            // screen instead.
            if(lowBalance){
                progressDialog.dismiss();
                final Dialog dialog = new Dialog(ComingTommarow.this );
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                dialog.setCancelable( false );
                LayoutInflater li = LayoutInflater.from(ComingTommarow.this);
                View dialogView = li.inflate(R.layout.dialog_lowbalance, null);
                final TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
                TextView notnow = (TextView) dialogView.findViewById(R.id.cancel);
                notnow.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                confirm.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent wallet= new Intent(ComingTommarow.this, Wallet.class );
                        startActivity( wallet );
                        dialog.cancel();
                    }
                });
                dialog.setContentView( dialogView );
                dialog.show();
            }else{
                // The balance is enough, so the submit task runs and inherits the still-open
                // spinner.
                new SubmitUpdatesTask().execute();
            }

        }
    }

    /**
     * Makes up to two posts for the selected row: the date updates first, then either a
     * subscription delete or a subscription update. success and message are overwritten by
     * whichever post runs last, and only message is shown.
     */
    private class SubmitUpdatesTask extends AsyncTask< Void, Void,Void> {

        int success=0;String message="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so both payload arrays exist before
            // they are read.
            genrateDataNew();
        }
        @Override
        protected Void doInBackground( Void... values ) {
            // Skipped when genrateDataNew put nothing here, which happens for an "O" row or an "S"
            // row without its flag.
            if(dateUpdates.length()!=0){
                try{
                    HttpClient httpclient = new DefaultHttpClient();
                    String url= HostUrl.apiUrl3+"subscription-updates/post/";
                    HttpPost  httppost = new HttpPost( url);

                    String body = dateUpdates.toString();
                    StringEntity se = new StringEntity(body );
                    httppost.setEntity(se);
                    httppost.setHeader("Auth-Key", auth_key);
                    httppost.addHeader("Accept", "application/json");
                    httppost.addHeader("Content-Type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);
                    int status= response.getStatusLine().getStatusCode();
                    String data = EntityUtils.toString(response.getEntity());
                    // The body is parsed before the status is checked, so a non-JSON error body
                    // throws and ends as "Some Error Occurred".
                    JSONObject jsonObject = new JSONObject(data);
                    if(status==200){
                        JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                        int code=metaJSonObject.getInt("code");
                        if(code==200){
                            success=1;
                            message=metaJSonObject.getString("message");
                        }else{
                            message=metaJSonObject.getString("message");
                            success=0;
                        }
                    }else{
                        message="Some Error Occurred";
                        success=0;
                    }

                }catch (IOException e1){
                    success=0;
                    message="Some Error Occurred";
                    e1.printStackTrace();
                }catch(Exception e){
                    success=0;
                    message="Some Error Occurred";
                    e.printStackTrace();
                }
            }

            // Only element 0 is inspected. genrateDataNew puts at most one entry into this array,
            // so index 0 is the whole content.
            if(subscriptionUpdates.length()!=0){
                boolean deleteCheck=false;
                String subId="";
                try{
                    JSONObject jso=subscriptionUpdates.getJSONObject( 0 );
                    boolean recurring=jso.getBoolean( "repeat_weekly" );
                    subId=jso.getString( "subscription_id" );
                    // A weekly-repeating subscription whose quantity is "0" is deleted outright
                    // rather than updated. For example, repeat_weekly true with quantity "0" goes
                    // to delete-subscription.
                    if(recurring==true&&jso.getString( "quantity" ).equals( "0" )){
                        deleteCheck=true;
                    }

                }catch (Exception e){e.printStackTrace();}

                if(deleteCheck){
                    try{
                        HttpClient httpclient = new DefaultHttpClient();
                        String url= HostUrl.apiUrl3+"subscriptions/delete-subscription";
                        HttpPost  httppost = new HttpPost( url);
                        // The delete body carries only the subscription id.
                        JSONObject jso1=new JSONObject();
                        jso1.put("subscription_id",subId);
                        String body = jso1.toString();
                        StringEntity se = new StringEntity(body );
                        httppost.setEntity(se);
                        httppost.setHeader("Auth-Key", auth_key);
                        httppost.addHeader("Accept", "application/json");
                        httppost.addHeader("Content-Type", "application/json");

                        HttpResponse response = httpclient.execute(httppost);
                        int status= response.getStatusLine().getStatusCode();
                        String data = EntityUtils.toString(response.getEntity());
                        JSONObject jsonObject = new JSONObject(data);
                        if(status==200){
                            JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                            int code=metaJSonObject.getInt("code");
                            if(code==200){
                                success=1;
                                message=metaJSonObject.getString("message");
                            }else{
                                message=metaJSonObject.getString("message");
                                success=0;
                            }
                        }else{
                            // Unlike the date-update post, a non-200 reply here reads the server's
                            // meta message. If that object is missing, the catch reports "Some
                            // Error Occurred".
                            JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                            message=metaJSonObject.getString("message");
                            success=0;
                        }
                    }catch(Exception e){
                        success=0;
                        message="Some Error Occurred";
                        e.printStackTrace();
                    }
                }else
                {
                    try{

                        HttpClient httpclient = new DefaultHttpClient();
                        String url= HostUrl.apiUrl3+"subscriptions/update-subscription";
                        HttpPost  httppost = new HttpPost( url);

                        // The whole one-entry array is posted as the update body.
                        String body = subscriptionUpdates.toString();
                        StringEntity se = new StringEntity(body );
                        httppost.setEntity(se);
                        httppost.setHeader("Auth-Key", auth_key);
                        httppost.addHeader("Accept", "application/json");
                        httppost.addHeader("Content-Type", "application/json");

                        HttpResponse response = httpclient.execute(httppost);
                        int status= response.getStatusLine().getStatusCode();
                        String data = EntityUtils.toString(response.getEntity());
                        JSONObject jsonObject = new JSONObject(data);
                        if(status==200){
                            JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                            int code=metaJSonObject.getInt("code");
                            if(code==200){
                                success=1;
                                message=metaJSonObject.getString("message");
                            }else{
                                message=metaJSonObject.getString("message");
                                success=0;
                            }
                        }else{
                            JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                            message=metaJSonObject.getString("message");
                            success=0;
                        }

                    }catch (IOException e1){
                        success=0;
                        message="Some Error Occurred";
                        e1.printStackTrace();
                    }catch(Exception e){
                        success=0;
                        message="Some Error Occurred";
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            // This closes the spinner opened by BalanceCheckTask. If neither array had an entry,
            // no post ran and message is still empty.
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Fetches tomorrow's samples and subscriptions in one request. The customer id and date go
     * both in the URL query and in the JSON body. Rows are appended as they are parsed, samples
     * before subscriptions.
     */
    private class LoadSubscriptionsTask extends AsyncTask< Void, Void,Void > {
        int success=0;
        int count=0;
        String dtime="0",errorMessage="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground( Void... params ) {
            try{
                // yyyy-MM-dd has no space, and the same formatted string is used in the URL, the
                // body and each row's date.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Calendar uiCalendar = Calendar.getInstance(); // creates calendar
                uiCalendar.setTime(date); // sets calendar time/date
                uiCalendar.add(Calendar.DAY_OF_MONTH, 1); // adds one day
                Date tommarow = uiCalendar.getTime();
                String user = prefs.getString( "user-login", "" );
                JSONObject jo=new JSONObject(user);
                // The static customer_id is set here, so genrateData depends on this load having
                // run.
                customer_id=jo.getString("customer_id");
                HttpClient httpclient = new DefaultHttpClient();
                String url= HostUrl.apiUrl3+"subscriptions/get-subscriptions-by-customers-id-and-date?consumer_id="+customer_id+"&date="+df.format(tommarow);
                HttpPost  httppost = new HttpPost( url);

                JSONObject jso=new JSONObject();
                jso.put("customer_id",customer_id);
                jso.put("date",df.format(tommarow));
                String body = jso.toString();
                StringEntity se = new StringEntity(body );
                httppost.setEntity(se);
                httppost.setHeader("Auth-Key", auth_key);
                httppost.addHeader("Accept", "application/json");
                httppost.addHeader("Content-Type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                int status= response.getStatusLine().getStatusCode();
                String data = EntityUtils.toString(response.getEntity());
                JSONObject jsonObject = new JSONObject(data);
                if(status==200){
                    JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                    int code=metaJSonObject.getInt("code");
                    if(code==200){
                        // Dtime is optional; without it dtime keeps "0", which onPostExecute then
                        // shows.
                        if(!metaJSonObject.isNull("Dtime")){
                            dtime= metaJSonObject.getString("Dtime");
                        }
                        JSONObject dataJsonObject=jsonObject.getJSONObject("data");
                        JSONArray subscriptionArray=dataJsonObject.getJSONArray("subscription");
                        JSONArray samplesArray=dataJsonObject.getJSONArray("samples");
                        String sample_id="";
                        String product_package_name="";
                        String product_name="";
                        String brand_name="",discounted_price="",delivery_charge="",product_image="",
                                product_package_mrp="";
                        // Each field uses getString, so a missing key throws, skips the remaining
                        // rows and lands in the outer catch. Rows already added stay in the list.
                        for(int i=0;i<samplesArray.length();i++){
                            JSONObject sampleObject=samplesArray.getJSONObject(i);
                            sample_id=sampleObject.getString("sample_id");
                            product_package_name=sampleObject.getString("product_package_name");
                            product_name=sampleObject.getString("product_name");
                            brand_name=sampleObject.getString("brand_name");
                            product_image=sampleObject.getString("product_image");
                            discounted_price=sampleObject.getString("discounted_price");
                            product_package_mrp=sampleObject.getString("product_package_mrp");
                            delivery_charge=sampleObject.getString("delivery_charge");

                            Exception exception=null;
                            // A non-empty delivery charge is added to both prices. For example,
                            // discounted "40", mrp "50" and charge "5" become "45" and "55".
                            // parseInt rejects decimals, so a price of "30.5" throws; the prices
                            // are then left unchanged, although delivery_charge already holds the
                            // charge.
                            try {
                                String str = sampleObject.getString("delivery_charge");
                                if(str.equals("")){
                                    str="0";
                                    delivery_charge=str;
                                }
                                else {
                                    delivery_charge = str;
                                    int productDiscountPrice=Integer.parseInt(discounted_price);
                                    int productMrp=Integer.parseInt(product_package_mrp);
                                    int deliveryCharges=Integer.parseInt(delivery_charge);
                                    productDiscountPrice+=deliveryCharges;
                                    productMrp+=deliveryCharges;
                                    discounted_price=String.valueOf(productDiscountPrice);
                                    product_package_mrp=String.valueOf(productMrp);
                                }
                            } catch (Exception ex) {
                                exception=ex;
                            }
                            if (exception != null) {
                                exception.printStackTrace();
                            }


                            // Sample rows get no package id and are marked as samples, which makes
                            // checkAmount skip them. Their "New" prices are set after the delivery
                            // charge has been added.
                            final ComingTmrwDetails pi= new ComingTmrwDetails();
                            pi.setProductName(brand_name +" " +product_name);
                            pi.setProductDescription("");
                            pi.setProductId(sample_id);
                            pi.setProductImage(product_image);
                            pi.setProductPackageId("");
                            pi.setProductPackageName(product_package_name);
                            pi.setProductPrice(discounted_price);
                            pi.setProductThumbs(product_image);
                            pi.setSampleData( true );
                            pi.setPrepaid_charge( delivery_charge );
                            pi.setProductPackageMrp(product_package_mrp);
                            pi.setProductPriceNew( discounted_price );
                            pi.setProductPackageMrpNew( product_package_mrp );

                            // Adapter changes must happen on the UI thread. Each row is a new
                            // final object, so a queued runnable adds exactly the row it captured.
                            runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    items.add(pi);
                                    adapter.add(pi);
                                }
                            } );

                        }
                        String subscription_id ="",start_date="",subscriptions_type="",timestamp="",repeat_weekly="",
                                alternate_days_qty="",is_paused="",sunday="",monday="",tuesday="",wednesday="",
                                thursday="",friday="",saturday="",product_id="",product_package_id="",quantity="",
                                unit_price="";

                        // Subscription rows, appended after all sample rows.
                        for(int i=0;i<subscriptionArray.length();i++){
                            JSONObject subscriptionObject=subscriptionArray.getJSONObject(i);
                            subscription_id =subscriptionObject.getString("subscription_id");
                            start_date=subscriptionObject.getString("start_date");
                            subscriptions_type=subscriptionObject.getString("subscriptions_type");
                            timestamp=subscriptionObject.getString("timestamp");
                            repeat_weekly=subscriptionObject.getString("repeat_weekly");
                            alternate_days_qty=subscriptionObject.getString("alternate_day");
                            is_paused=subscriptionObject.getString("is_paused");
                            sunday=subscriptionObject.getString("sunday");
                            monday=subscriptionObject.getString("monday");
                            tuesday=subscriptionObject.getString("tuesday");
                            wednesday=subscriptionObject.getString("wednesday");
                            thursday=subscriptionObject.getString("thursday");
                            friday=subscriptionObject.getString("friday");
                            saturday=subscriptionObject.getString("saturday");
                            product_id=subscriptionObject.getString("product_id");
                            product_package_id=subscriptionObject.getString("product_package_id");
                            quantity=subscriptionObject.getString("quantity");
                            unit_price=subscriptionObject.getString("unit_price");
                            discounted_price=subscriptionObject.getString("discounted_price");
                            // Tomorrow's count for this subscription, read under the weekday key,
                            // for example "friday".
                            String curentDayPosting=subscriptionObject.getString( dayOfWeek );

                            product_package_mrp=subscriptionObject.getString("product_package_mrp");
                            product_name=subscriptionObject.getString("product_name");
                            brand_name=subscriptionObject.getString("brand_name");
                            product_package_name=subscriptionObject.getString("product_package_name");
                            product_image=subscriptionObject.getString("product_thumbs");
                            final String product_category_name=subscriptionObject.getString("product_category_name");

                            // flag is required; a missing or non-boolean value throws and ends the
                            // load.
                            boolean flag=subscriptionObject.getBoolean( "flag" );
                            final ComingTmrwDetails pd=new ComingTmrwDetails();
                            // Unlike sample rows, these "New" prices are stored before the
                            // delivery charge is added, so they hold the server's plain prices.
                            pd.setProductPriceNew( discounted_price );
                            pd.setProductPackageMrpNew( product_package_mrp );
                            Exception exception=null;
                            // Cleared for each row so that the previous row's charge cannot carry
                            // over.
                            delivery_charge="";
                            try {
                                String str = subscriptionObject.getString("delivery_charge");
                                if(str.equals("")){
                                    str="0";
                                    delivery_charge=str;
                                }
                                else {
                                    delivery_charge = str;
                                    int productDiscountPrice=Integer.parseInt(discounted_price);
                                    int productMrp=Integer.parseInt(product_package_mrp);
                                    int deliveryCharges=Integer.parseInt(delivery_charge);
                                    productDiscountPrice+=deliveryCharges;
                                    productMrp+=deliveryCharges;
                                    discounted_price=String.valueOf(productDiscountPrice);
                                    product_package_mrp=String.valueOf(productMrp);
                                }
                            } catch (Exception ex) {
                                exception=ex;
                            }
                            if (exception != null) {
                                exception.printStackTrace();
                            }
                            pd.setmDayCount( monday );
                            pd.settDayCount( tuesday );
                            pd.setwDayCount( wednesday );
                            pd.setThDayCount( thursday );
                            pd.setfDayCount( friday );
                            pd.setSatDayCount( saturday );
                            pd.setsDayCount( sunday );
                            pd.setPrepaid_charge( delivery_charge );
                            pd.setProductName(brand_name +" " +product_name);
                            pd.setProductDescription("");
                            pd.setProductId(product_id);
                            pd.setProductImage(product_image);
                            pd.setProductPackageId(product_package_id);
                            pd.setProductPackageName(product_package_name);
                            pd.setProductPrice(discounted_price);
                            pd.setProductThumbs(product_image);
                            pd.setSubscription_id( subscription_id );
                            pd.setStart_date( start_date );
                            pd.setSubscriptions_type( subscriptions_type );
                            pd.setTimestamp( timestamp );
                            pd.setProductPackageMrp( product_package_mrp );
                            pd.setProduct_category_name( product_category_name );
                            pd.setFlag( flag);
                            pd.setProductSingleJson( subscriptionObject.toString() );
                            pd.setAlternateDaysQty( alternate_days_qty );
                            // For an alternate-day subscription the main quantity is the
                            // subscription's own quantity; otherwise it is tomorrow's weekday
                            // count. For example, alternate_day "2", quantity "3" and friday "1"
                            // give 3, while alternate_day "0" gives 1.
                            if(!alternate_days_qty.equals( "0" )){
                                pd.setAlternateDayCheckBox( true );
                                pd.setMainQuantity( quantity );
                            }else{
                                pd.setMainQuantity( curentDayPosting );
                            }

                            // Only the exact string "1" sets these flags; any other value leaves
                            // the setter uncalled.
                            if(repeat_weekly.equals( "1" )){
                                pd.setWeeklyCheckBox( true );
                            }
                            if(is_paused.equals( "1" )){
                                pd.setIs_paused( true );
                            }
                            pd.setProductQuantityCart( "0" );
                            pd.setDialog( true );
                            // Dialog action starts at 0. genrateDataNew treats an "S" row as a
                            // subscription change only when this is 1, and otherwise as a date
                            // update.
                            pd.setDialogAction( 0 );
                            pd.setAlternateQuantity( quantity );
                            pd.setDate( df.format(tommarow) );
                            String dateNow1=df.format(tommarow);
                            String[] splitDate1 = dateNow1.split( " " );
                            String currentDate1 = splitDate1[0];
                            runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    items.add(pd);
                                    adapter.add(pd);
                                }
                            } );
                        }
                        // success becomes 1 only after both loops finish without an exception.
                        success=1;


                    }else{
                        errorMessage=metaJSonObject.getString("message");
                        success=0;
                    }
                }else{
                    JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                    errorMessage=metaJSonObject.getString("message");

                    success=0;
                }

            }catch(Exception e){
                // success stays 0 here, so onPostExecute shows an error dialog with this message.
                errorMessage="Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            // onPostExecute already runs on the UI thread, so the runOnUiThread below runs its
            // refresh at once.
            progressBar.setVisibility(View.GONE);
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            } );


            // A failed load says so, rather than only showing that nothing is coming.
            if(success==0){
                com.app.library.Dialog.callDialog("Error", errorMessage, ComingTommarow.this);
            }
            // No rows: the empty-cart layout is shown, and the app bar is collapsed with
            // scroll-only flags so it stays closed.
            if(adapter.getCount()==0){
                emptyCartLayout.setVisibility( View.VISIBLE );
                listContainer.setVisibility(View.GONE );
                mainLayout.setVisibility( View.INVISIBLE );

                final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)collapsingToolbar.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                collapsingToolbar.setLayoutParams(params);
                appBar.setExpanded(false);


            }else{
                // listContainer is hidden in both branches; only the main layout and the
                // empty-cart layout swap.
                listContainer.setVisibility(View.GONE );
                emptyCartLayout.setVisibility( View.GONE );
                mainLayout.setVisibility( View.VISIBLE );

            }

           // Both hour views show the first space-separated token of dtime; for example "7 AM"
           // shows "7", and a missing Dtime shows "0".
           TextView hourView=(TextView)findViewById(R.id.hour );
            TextView hour1View=(TextView)findViewById(R.id.hour1 );
            try{
                String dateDate="";
                String[] s = dtime.split(" ");
                dateDate = s[0];
                hourView.setText(  dateDate);
                hour1View.setText(  dateDate);
            }catch(Exception e){
                 e.printStackTrace();
            }
        }
    }

    /**
     * Index of the row that the last callback acted on. It is read by the payload builders and by
     * the delete task's completion.
     */
    int selectedPosition=0;

    /**
     * Posts a single zero-quantity date update for the selected row. It has its own progressDialog
     * field, which hides the activity's field. On success the row stays in the list with main
     * quantity "0".
     */
    public class deleteTMRWSubricptionsProcess extends AsyncTask<Void, Void,Void >{
        ProgressDialog progressDialog;
        int success=0,status=0;String detail="";int code=0;String message="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ComingTommarow.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            genrateDeleteDataNew();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try{
                // auth_key is read again from preferences into a local variable that hides the
                // static field of the same name.
                String user = prefs.getString( "user-login", "" );
                JSONObject jo=new JSONObject(user);
                String auth_key=jo.getString("auth_key");

                HttpClient httpclient = new DefaultHttpClient();
                String url= HostUrl.apiUrl3+"subscription-updates/post/";
                HttpPost  httppost = new HttpPost( url);

                String body = deleteRequest.toString();
                StringEntity se = new StringEntity(body );
                httppost.setEntity(se);
                httppost.setHeader("Auth-Key", auth_key);
                httppost.addHeader("Accept", "application/json");
                httppost.addHeader("Content-Type", "application/json");

                HttpResponse response = httpclient.execute(httppost);
                int status= response.getStatusLine().getStatusCode();
                String data = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject = new JSONObject(data);
                if(status==200){
                    JSONObject metaJSonObject=jsonObject.getJSONObject("meta");
                    int code=metaJSonObject.getInt("code");
                    if(code==200){
                        success=1;
                        message=metaJSonObject.getString("message");
                    }else{
                        message=metaJSonObject.getString("message");
                        success=0;
                    }
                }else{
                    message="Some Error Occurred";
                    success=0;
                }

            }catch(Exception e){
                success=0;
                message="Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute( Void aVoid ) {
            // Unlike SubmitUpdatesTask, a failure here shows an error dialog instead of a toast.
            progressDialog.dismiss();

            if(success==0){
                com.app.library.Dialog.callDialog( "Error", message, ComingTommarow.this );
            }else{
                // selectedPosition is read when the reply arrives, so this zeroes whichever row it
                // points to at that moment.
                items.get(selectedPosition).setMainQuantity("0");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the payloads for the single row at selectedPosition. An "S" row with dialog action 1
     * goes into subscriptionUpdates, plus dateUpdates when its flag is set. An "O" row goes
     * into subscriptionUpdates. Any other row goes into dateUpdates only. Both arrays are
     * recreated first, so no earlier request's entries carry over.
     */
    public void genrateDataNew(){
        dateUpdates=new JSONArray();
        subscriptionUpdates=new JSONArray();
        // The row index is fixed at the start, and only this one row is turned into payload
        // entries.
        final int i=selectedPosition;
            ComingTmrwDetails tempCart = items.get( i );

            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Calendar uiCalendar = Calendar.getInstance(); // creates calendar
                uiCalendar.setTime(date); // sets calendar time/date
                uiCalendar.add(Calendar.DAY_OF_MONTH, 1); // adds one day
                Date tommarow = uiCalendar.getTime();


                String user = prefs.getString("user-login", "");
                JSONObject jo = new JSONObject(user);
                // This local customer id, read from preferences, hides the static one, so this
                // method does not depend on LoadSubscriptionsTask having run.
                String customer_id = jo.getString("customer_id");
                String confirmDate = df.format(tommarow);
                // The yyyy-MM-dd pattern has no space, so the split returns the full date string
                // as element 0.
                String[] splitDate = confirmDate.split(" ");
                String currentDate = splitDate[0];

                if (tempCart.getSubscriptions_type().equals( "S" ) && tempCart.getDialogAction() == 1){
                    final JSONObject subscribe=new JSONObject();
                    subscribe.put( "subscription_id", tempCart.getSubscription_id());
                    subscribe.put( "customer_id", customer_id );
                    subscribe.put( "subscription_type",tempCart.getSubscriptions_type() );
                    subscribe.put( "start_date",tempCart.getStart_date() );
                    subscribe.put( "repeat_weekly", tempCart.getWeeklyCheckBox() );
                    subscribe.put( "alternate_day", tempCart.getAlternateDaysQty() );
                    subscribe.put( "is_paused", tempCart.is_paused() );
                    subscribe.put( "sunday",  tempCart.getsDayCount());
                    subscribe.put( "monday", tempCart.getmDayCount() );
                    subscribe.put( "tuesday", tempCart.gettDayCount() );
                    subscribe.put( "wednesday",  tempCart.getwDayCount());
                    subscribe.put( "thursday",  tempCart.getThDayCount());
                    subscribe.put( "friday", tempCart.getfDayCount() );
                    subscribe.put( "saturday",  tempCart.getSatDayCount());
                    subscribe.put( "timestamp", tempCart.getTimestamp() );
                    subscribe.put( "product_id", tempCart.getProductId());
                    subscribe.put( "product_package_id",  tempCart.getProductPackageId());
                    // This first quantity is replaced by the second put further down, so the
                    // payload carries the main quantity.
                    subscribe.put( "quantity", tempCart.getAlternateQuantity() );
                    subscribe.put( "unit_price", tempCart.getProductPrice() );
                    subscribe.put( "total_price", "0" );
                    subscribe.put( "date", currentDate);
                    // This overwrites the weekday count put above under the same key, for example
                    // "friday", with the edited main quantity.
                    subscribe.put( dayOfWeek, tempCart.getMainQuantity());
                    subscribe.put( "quantity", tempCart.getMainQuantity());
                    subscriptionUpdates.put(subscribe);

                    // A flagged "S" row also gets a date entry, so SubmitUpdatesTask makes both
                    // posts for it.
                    if(tempCart.isFlag()==true){
                        JSONObject jso = new JSONObject();
                        jso.put("subscription_id", tempCart.getSubscription_id());
                        jso.put( "customer_id", customer_id);
                        jso.put("product_id", tempCart.getProductId());
                        jso.put( "product_package_id", tempCart.getProductPackageId());
                        jso.put( "date", currentDate);
                        jso.put( "quantity", tempCart.getMainQuantity());
                        jso.put( "timestamp", tempCart.getTimestamp());
                        dateUpdates.put(jso);
                    }


                }else if(tempCart.getSubscriptions_type().equals( "O" )){
                    final JSONObject newSubscribe = new JSONObject();
                    newSubscribe.put("subscription_id", tempCart.getSubscription_id());
                    newSubscribe.put("customer_id", customer_id);
                    newSubscribe.put("subscription_type", tempCart.getSubscriptions_type());
                    newSubscribe.put("start_date", tempCart.getStart_date());
                    newSubscribe.put("repeat_weekly", tempCart.getWeeklyCheckBox());
                    newSubscribe.put("alternate_day", tempCart.getAlternateDaysQty());
                    newSubscribe.put("is_paused", tempCart.is_paused());
                    newSubscribe.put("sunday", tempCart.getsDayCount());
                    newSubscribe.put("monday", tempCart.getmDayCount());
                    newSubscribe.put("tuesday", tempCart.gettDayCount());
                    newSubscribe.put("wednesday", tempCart.getwDayCount());
                    newSubscribe.put("thursday", tempCart.getThDayCount());
                    newSubscribe.put("friday", tempCart.getfDayCount());
                    newSubscribe.put("saturday", tempCart.getSatDayCount());
                    newSubscribe.put("timestamp", tempCart.getTimestamp());
                    newSubscribe.put("product_id", tempCart.getProductId());
                    newSubscribe.put("product_package_id", tempCart.getProductPackageId());
                    newSubscribe.put("quantity", tempCart.getMainQuantity());
                    newSubscribe.put("unit_price", tempCart.getProductPrice());
                    newSubscribe.put("total_price", "0");
                    newSubscribe.put("date",  currentDate);
                    newSubscribe.put( dayOfWeek, tempCart.getMainQuantity());
                    subscriptionUpdates.put( newSubscribe);
                }
                else {
                    JSONObject jso = new JSONObject();
                    jso.put("subscription_id", tempCart.getSubscription_id());
                    jso.put( "customer_id", customer_id);
                    jso.put("product_id", tempCart.getProductId());
                    jso.put( "product_package_id", tempCart.getProductPackageId());
                    jso.put( "date", currentDate);
                    jso.put( "quantity", tempCart.getMainQuantity());
                    jso.put( "timestamp", tempCart.getTimestamp());
                    dateUpdates.put(jso);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Builds a one-entry array for the selected row with quantity forced to "0". items.get sits
     * outside the try, so a bad index throws to the caller.
     */
    public void genrateDeleteDataNew(){
        deleteRequest=new JSONArray();
            ComingTmrwDetails detailData=items.get(selectedPosition);
            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Calendar uiCalendar = Calendar.getInstance(); // creates calendar
                uiCalendar.setTime(date); // sets calendar time/date
                uiCalendar.add(Calendar.DAY_OF_MONTH, 1); // adds one day
                Date tommarow = uiCalendar.getTime();
                final JSONObject jso=new JSONObject();

                String user = prefs.getString("user-login", "");
                JSONObject jo = new JSONObject(user);
                String customer_id = jo.getString("customer_id");
                String confirmDate = df.format(tommarow);
                String[] splitDate = confirmDate.split(" ");
                String currentDate = splitDate[0];
                jso.put("subscription_id", detailData.getSubscription_id());
                jso.put( "customer_id", customer_id);
                jso.put("product_id", detailData.getProductId());
                jso.put( "product_package_id", detailData.getProductPackageId());
                jso.put( "date", currentDate);
                jso.put( "quantity", "0");
                jso.put( "timestamp", detailData.getTimestamp());
                deleteRequest.put(jso);

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }


    /**
     * Uses the same branching as genrateDataNew but walks every adapter row into the two arrays,
     * recomputing tomorrow's date for each row. It uses the static customer_id. SubmitUpdatesTask
     * checks only element 0 of subscriptionUpdates when deciding whether to delete.
     */
    public void genrateData(){
        dateUpdates=new JSONArray();
        subscriptionUpdates=new JSONArray();
            // A row that throws is logged and skipped, and the loop goes on with the next row.
            for(int i=0;i<adapter.getCount();i++){
                ComingTmrwDetails tempCart=items.get(i);
                try {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    Calendar uiCalendar = Calendar.getInstance(); // creates calendar
                    uiCalendar.setTime(date); // sets calendar time/date
                    uiCalendar.add(Calendar.DAY_OF_MONTH, 1); // adds one day
                    Date tommarow = uiCalendar.getTime();

                    String confirmDate = df.format(tommarow);
                    String[] splitDate = confirmDate.split(" ");
                    String currentDate = splitDate[0];
                    if (tempCart.getSubscriptions_type().equals( "S" ) && tempCart.getDialogAction() == 1) {
                        JSONObject subscribe = new JSONObject();
                        subscribe.put("subscription_id", tempCart.getSubscription_id());
                        subscribe.put("customer_id", customer_id);
                        subscribe.put("subscription_type", tempCart.getSubscriptions_type());
                        subscribe.put("start_date", tempCart.getStart_date());
                        subscribe.put("repeat_weekly", tempCart.getWeeklyCheckBox());
                        subscribe.put("alternate_day", tempCart.getAlternateDaysQty());
                        subscribe.put("is_paused", tempCart.is_paused());
                        subscribe.put("sunday", tempCart.getsDayCount());
                        subscribe.put("monday", tempCart.getmDayCount());
                        subscribe.put("tuesday", tempCart.gettDayCount());
                        subscribe.put("wednesday", tempCart.getwDayCount());
                        subscribe.put("thursday", tempCart.getThDayCount());
                        subscribe.put("friday", tempCart.getfDayCount());
                        subscribe.put("saturday", tempCart.getSatDayCount());
                        subscribe.put("timestamp", tempCart.getTimestamp());
                        subscribe.put("product_id", tempCart.getProductId());
                        subscribe.put("product_package_id", tempCart.getProductPackageId());
                        subscribe.put("quantity", tempCart.getAlternateQuantity());
                        subscribe.put("unit_price", tempCart.getProductPrice());
                        subscribe.put("total_price", "0");
                        subscribe.put("date", currentDate);
                        subscribe.put( dayOfWeek, tempCart.getMainQuantity());
                        subscribe.put("quantity", tempCart.getMainQuantity());
                        subscriptionUpdates.put( subscribe);

                        if(tempCart.isFlag()==true){
                            JSONObject jso = new JSONObject();
                            jso.put("subscription_id", tempCart.getSubscription_id());
                            jso.put("customer_id", customer_id);
                            jso.put("product_id", tempCart.getProductId());
                            jso.put("product_package_id", tempCart.getProductPackageId());
                            jso.put("date", currentDate);
                            jso.put("quantity", tempCart.getMainQuantity());
                            jso.put("timestamp", tempCart.getTimestamp());
                            dateUpdates.put(jso);
                        }
                    } else if (tempCart.getSubscriptions_type().equals( "O" )) {
                        JSONObject subscribe = new JSONObject();
                        subscribe.put("subscription_id", tempCart.getSubscription_id());
                        subscribe.put("customer_id", customer_id);
                        subscribe.put("subscription_type", tempCart.getSubscriptions_type());
                        subscribe.put("start_date", tempCart.getStart_date());
                        subscribe.put("repeat_weekly", tempCart.getWeeklyCheckBox());
                        subscribe.put("alternate_day", tempCart.getAlternateDaysQty());
                        subscribe.put("is_paused", tempCart.is_paused());
                        subscribe.put("sunday", tempCart.getsDayCount());
                        subscribe.put("monday", tempCart.getmDayCount());
                        subscribe.put("tuesday", tempCart.gettDayCount());
                        subscribe.put("wednesday", tempCart.getwDayCount());
                        subscribe.put("thursday", tempCart.getThDayCount());
                        subscribe.put("friday", tempCart.getfDayCount());
                        subscribe.put("saturday", tempCart.getSatDayCount());
                        subscribe.put("timestamp", tempCart.getTimestamp());
                        subscribe.put("product_id", tempCart.getProductId());
                        subscribe.put("product_package_id", tempCart.getProductPackageId());
                        subscribe.put("quantity", tempCart.getMainQuantity());
                        subscribe.put("unit_price", tempCart.getProductPrice());
                        subscribe.put("total_price", "0");
                        subscribe.put("date", currentDate);
                        subscribe.put( dayOfWeek, tempCart.getMainQuantity());
                        subscriptionUpdates.put( subscribe);
                    } else {
                        JSONObject jso = new JSONObject();
                        jso.put("subscription_id", tempCart.getSubscription_id());
                        jso.put("customer_id", customer_id);
                        jso.put("product_id", tempCart.getProductId());
                        jso.put("product_package_id", tempCart.getProductPackageId());
                        jso.put("date", currentDate);
                        jso.put("quantity", tempCart.getMainQuantity());
                        jso.put("timestamp", tempCart.getTimestamp());
                        dateUpdates.put(jso);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
    }

}
