/*
 * Shows the signed-in customer's bottle balances in a list. onCreate reads the stored "user-login"
 * JSON from shared preferences and copies customer_id and auth_key into fields. It turns each
 * entry of that JSON's "bottles" array into a ReverseLogisticsDetails and adds it to the list the
 * adapter also holds. When parsing ends it either refreshes the list or shows the no-data view.
 * The toolbar's up arrow closes the screen.
 */
package com.app.ReverseLogistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseLogisticsActivity extends AppCompatActivity {
	
	
	ListView listView;
	/**
	 * This is the same list object the adapter holds, so adding to it here and then calling
	 * notifyDataSetChanged is how rows appear.
	 */
	ArrayList<ReverseLogisticsDetails> details;
	ReverseLogisticsAdapter adapter;
	TextView noDataView;

    SharedPreferences prefs;
    String customerId="",authKey="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_reverse_logistics);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        try{
            prefs=getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);

        }catch (Exception e){
            e.printStackTrace();
        }

        listView=(ListView)findViewById(R.id.reverse_logistic_lv);
        details=new ArrayList<>();
        adapter=new ReverseLogisticsAdapter(this, R.layout.list_item_reverselogistics, details);
        listView.setAdapter(adapter);
        noDataView=(TextView)findViewById(R.id.no_data);
       try{
           // If the preference is missing, the empty default makes new JSONObject throw, and
           // control goes to the catch, which shows the no-data view. A null prefs ends the same
           // way.
           String user_login= prefs.getString("user-login","");

           JSONObject jsonObject = new JSONObject(user_login);
           System.out.println("get Use OBject  " + jsonObject.optString("customer_id"));

           // getString throws when a key is missing, so a login without customer_id or auth_key
           // skips the bottle list entirely.
           customerId=jsonObject.getString("customer_id");
           authKey=jsonObject.getString("auth_key");

           JSONArray jsonArray = jsonObject.getJSONArray("bottles");
           System.out.println("Bottole Array  "+jsonArray);
           for (int i = 0; i < jsonArray.length(); i++) {
               final JSONObject object = jsonArray.getJSONObject(i);
               final ReverseLogisticsDetails detaisl = new ReverseLogisticsDetails();
               // Every key is required: one missing field ends the loop, and entries added before
               // it stay in details.
               detaisl.setProduct_package_id(object.getString("product_package_id"));
               detaisl.setBrand_name(object.getString("brand_name"));
               detaisl.setProduct_name(object.getString("product_name"));
               detaisl.setProduct_package_name(object.getString("product_package_name"));
               detaisl.setTotal_debits(object.getString("total_debits"));
               detaisl.setTotal_credits(object.getString("total_credits"));
               detaisl.setBalance(object.getString("balance"));
               detaisl.setProduct_package_image(object.getString("product_package_image"));

               // onCreate runs on the main thread, where runOnUiThread executes the Runnable at
               // once, so each entry is already in details before the size check below.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       details.add(detaisl);
                   }
               });
           }

           // An empty bottles array arrives here with nothing added and shows the no-data view.
           if (details.size()>0)
           adapter.notifyDataSetChanged();
           else
               noDataView.setVisibility(View.VISIBLE);

       }catch (Exception e){
            e.printStackTrace();
            // A sign-in without "bottles" (a guest's) has no entries either.
            if (details.isEmpty())
                noDataView.setVisibility(View.VISIBLE);
       }



    }

    @Override
     public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow, enabled in onCreate, just closes the activity; other items fall through to
        // the default handling.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
