/*
 * Shows one past order from the JSON string passed in the "SingleJson" extra. The header fields
 * fill the date, bill number and address, and each entry of "order_details" becomes a
 * SingleOrderDetail added to the list adapter. The subtotal, delivery charges and grand total are
 * summed in that same loop. Canceled orders hide the send-invoice control; otherwise tapping it
 * opens SendInvoice with the order ID and the raw JSON.
 */
package com.app.ordershistroy.orderdetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.extra.SendInvoice;
import com.app.library.LibFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleOrderDetailsActivity extends AppCompatActivity {
    ListView listView;
    ArrayList<SingleOrderDetail> orderDetails;
    SingleOrderAdapter adapter;
    TextView dateText;
    TextView deliveryChargesText;
    TextView totalText;
    TextView billText;
    TextView addressText;
    String singleJson = "";
    String orderId = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and only closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Tiles the repeat image across the background layout; a failure here is only logged, so
        // the rest of the screen still loads.
        try {
            Bitmap myBitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.repeat_image);
            BitmapDrawable draw = new BitmapDrawable(getResources(), myBitmap1);
            draw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            LinearLayout ll_constly = findViewById(R.id.repeat);
            ll_constly.setBackground(draw);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dateText = findViewById(R.id.date_text);
        deliveryChargesText = findViewById(R.id.delivery_charges);
        totalText = findViewById(R.id.total1);
        billText = findViewById(R.id.bill_text);
        addressText = findViewById(R.id.address_text);

        Bundle bundle = getIntent().getExtras();
        listView = (ListView) findViewById(R.id.listView5);
        orderDetails = new ArrayList<SingleOrderDetail>();
        adapter = new SingleOrderAdapter(this, R.layout.single_order_rowitem, orderDetails);
        listView.setAdapter(adapter);
        // setNestedScrollingEnabled exists on views only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            listView.setNestedScrollingEnabled(true);
        }
        final LinearLayout send_invoice_llq = (LinearLayout) findViewById(R.id.send_invoice_llq);

        // Any exception in this block, from a missing extra or key to a non-integer number, is
        // only logged and stops the rest. The totals stay unset, the invoice control keeps its
        // layout visibility, and rows already added remain.
        try {
            // singleJson is stored before parsing, so the invoice screen still gets the raw string
            // if parsing fails later.
            singleJson = bundle.getString("SingleJson");
            JSONObject json = new JSONObject(singleJson);
            String date = json.getString("delivery_date");
            orderId = json.getString("order_id");
            String location = json.getString("customer_location");
            String address = json.getString("customer_address_house");
            dateText.setText(LibFunction.genrateDate(date) + " - "
            );

            billText.setText("#" + orderId);

            addressText.setText(address + " " + location);

            TextView subtotal = (TextView) findViewById(R.id.total);
            JSONArray JA = json.getJSONArray("order_details");
            int total_amount = 0;
            int delivery_charges = 0;
            for (int i = 0; i < JA.length(); i++) {
                JSONObject objectDetails = JA.getJSONObject(i);
                String quantity_order = objectDetails.getString("quantity");
                String total_price = objectDetails.getString("total_price");
                JSONObject productData = objectDetails.getJSONObject("product_data");
                JSONObject packageData = objectDetails.getJSONObject("package_data");
                String brand_name = productData.getString("brand_name");
                String product_name = productData.getString("product_name");
                String price = objectDetails.getString("unit_price");
                String package_name = packageData.getString("product_package_name");
                String deliveryCharge = "0";
                // A missing or non-integer delivery_charge only drops that item's charge from the
                // sum. If the key is absent, deliveryCharge stays "0"; if the text does not parse,
                // the raw text is still stored on the item.
                try {
                    deliveryCharge = objectDetails.getString("delivery_charge");
                    delivery_charges = delivery_charges + (Integer.parseInt(deliveryCharge) * Integer.parseInt(quantity_order));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The subtotal sums quantity times unit_price; total_price from the JSON is stored
                // but not summed. Items (quantity 2, price 30, charge 5) and (1, 50, no charge)
                // give subtotal 110, delivery 10 and total 120.
                total_amount = total_amount + (Integer.parseInt(quantity_order) * Integer.parseInt(price));

                SingleOrderDetail obj = new SingleOrderDetail();
                obj.setQuantity_order(quantity_order);
                obj.setPrice(price);
                obj.setPrepaid_charge(deliveryCharge);
                obj.setTotal_price(total_price);
                obj.setName_brand(brand_name);
                obj.setName_product(product_name);
                obj.setName_package(package_name);
                obj.setCalculation(quantity_order + "X" + price);
                orderDetails.add(obj);

                // Added to both the list and the adapter because the adapter counts only its own
                // store while it reads rows from orderDetails.
                adapter.add(obj);
            }
            subtotal.setText("" + Integer.toString(total_amount));
            deliveryChargesText.setText("" + delivery_charges);
            totalText.setText("" + (total_amount+delivery_charges));

// Only the exact status "canceled" hides the send-invoice control.
if(json.getString("order_status").equals("canceled")){
    send_invoice_llq.setVisibility(View.GONE);
}
else{
    send_invoice_llq.setVisibility(View.VISIBLE);

}

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        send_invoice_llq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes orderId and singleJson as they stand; these are empty strings if the
                // extras or the JSON were missing before they were set.
                Intent intent = new Intent(SingleOrderDetailsActivity.this, SendInvoice.class);
                intent.putExtra("data", orderId);
                intent.putExtra("single_json", singleJson);
                startActivity(intent);
            }
        });
    }
}
