/*
 * Binds cart entries to rows of a checkout list, and keeps a JSON copy of the cart in shared
 * preferences in step with what the user does on each row. Each row shows name, image, package,
 * prices and delivery charge. Its plus, minus and delete controls rewrite the stored array under
 * the key cart_product_detail_subscription and report price changes to the NotifyDataAdapter
 * listener. Quantity writes go through addProductCartSubscription, which replaces the entry for a
 * package and drops entries whose counts are all zero. It then rebuilds the static cart lists on
 * ProductTabsDefault and calls its updateData. The adapter keeps its own item list, apart from the
 * one handed to ArrayAdapter.
 */
package com.app.checkoutcart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;
import com.app.product.ProductTabsDefault;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOutAdapter extends ArrayAdapter<CheckOutDetails> {
    int position = 0;
    /**
     * Told of every price change: addPrice on each plus, minusPrice on each real minus, and
     * deletePrice with price times quantity followed by updateValues after a delete.
     */
    NotifyDataAdapter updateListener;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    /**
     * Holds the stored cart string; every cart read and write in this class goes through the key
     * cart_product_detail_subscription.
     */
    SharedPreferences preferences;
    private ImageLoadingListener loadingListener;
    /**
     * The adapter's own copy of the rows. getCount, getItem, add and the delete handler all use
     * it, so they never change the list given to the superclass.
     */
    private ArrayList<CheckOutDetails> items = new ArrayList<CheckOutDetails>();
    private Context context;


    /**
     * layutId only reaches the superclass; getView always inflates item_check_out itself.
     */
    public CheckOutAdapter(Context context, NotifyDataAdapter updateListener, int layutId, ArrayList<CheckOutDetails> rowItems) {
        super(context, layutId, rowItems);
        items.addAll(rowItems);
        this.context = context;
        this.updateListener = updateListener;
        preferences = context.getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);

        // One placeholder serves for stub, failed and empty URIs. Caching is in memory and on
        // disk, and the view is reset before loading so a recycled row does not keep the previous
        // product's image.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.product_square)
                .showStubImage(R.mipmap.product_square)
                .showImageForEmptyUri(R.mipmap.product_square)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        loadingListener = new FadeInImageListener();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckOutDetails getItem(int i) {
        return items.get(i);
    }

    @Override
    public void add(CheckOutDetails object) {
        // Appends to the adapter's own list without notifying the list view.
        items.add(object);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        // A new row is inflated only when none is offered for recycling. Inflating with a null
        // parent means the root's layout parameters from the XML are not applied.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_check_out, null);
            holder = new ViewHolder();
            holder.productImage = (ImageView) row.findViewById(R.id.view);
            holder.productName = (TextView) row.findViewById(R.id.product_name);
            row.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Only name and image are cached in the holder; these other views are looked up again on
        // every bind.
        final TextView productPackage = (TextView) row.findViewById(R.id.product_package);
        TextView mrpPrice = (TextView) row.findViewById(R.id.mrp_price);
        TextView ourPrice = (TextView) row.findViewById(R.id.our_price);
        TextView deliveryCharge = (TextView) row.findViewById(R.id.delivery_charge2);
        TextView productMinus = (TextView) row.findViewById(R.id.product_minus);
        final TextView productQuantity = (TextView) row.findViewById(R.id.product_order_quantity);
        TextView productPlus = (TextView) row.findViewById(R.id.product_plus);
        RelativeLayout mrpPriceLayout = (RelativeLayout) row.findViewById(R.id.mrp_price_layout);
        RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.relativeLayout);
        LinearLayout deliveryLayout = (LinearLayout) row.findViewById(R.id.deliveryCharge);
        try {
            // Fetched again on each bind, replacing the instance the constructor opened.
            preferences = this.context.getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        final CheckOutDetails details = items.get(position);

        try {
            // The charge text is shown as stored, and its row hides only when that string is
            // exactly "0", so "0.00" still shows.
            deliveryCharge.setText(details.getPrepaid_charge());
            if (details.getPrepaid_charge().equals("0")) {
                deliveryLayout.setVisibility(View.GONE);
            } else {
                deliveryLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean backgroundColor = details.isBackgroundColorDate();
        // The delete icon carries the package id and the package view carries the row's position
        // as text. Both are read back when the icon is clicked, so a recycled row's handlers act
        // on the values set by its latest bind.
        String deleteIconBoolean = details.getProductPackageId();
        ImageView deleteIcon = (ImageView) row.findViewById(R.id.delete_icon);
        deleteIcon.setTag(deleteIconBoolean);
        deleteIcon.setVisibility(View.VISIBLE);
        productPackage.setTag("" + position);

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageId = v.getTag().toString();
                updateCartproductQuantity("", packageId);

                // The stored cart is rewritten without this package's entries before the row
                // leaves the list.
                JSONArray updateCartProduct = updateCartproductQuantity("", packageId);
                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("cart_product_detail_subscription", updateCartProduct.toString());
                ed.commit();
                String check = preferences.getString("cart_product_detail_subscription", "");
                // The index comes from the package view's tag, set at bind time, and points into
                // the adapter's own list.
                items.remove(Integer.parseInt(productPackage.getTag().toString()));

                notifyDataSetChanged();
                notifyDataSetInvalidated();
                updateListener.updateValues("");
                try {
                    // Takes the whole line off the total: price times cart quantity, e.g. price
                    // "50" and quantity "3" give 150.0. A value that is not a number skips the
                    // call.
                    Double productPrice = Double.parseDouble(details.getProductPrice());
                    Double productMRP = Double.parseDouble(details.getProductQuantityCart());
                    updateListener.deletePrice(productPrice * productMRP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mrpPrice.setText(details.getProductPackageMrpNew());
        productPackage.setText(details.getProductPackageName());
        ourPrice.setText(details.getProductPriceNew());
        // The MRP row hides when the MRP string equals the selling price. Below, it also hides
        // when the price is higher or either value is not a whole number. E.g. MRP "100" with
        // price "80" shows it; MRP "80" with price "100" hides it, and so does "99.50".
        if (details.getProductPackageMrp().equals(details.getProductPrice())) {
            mrpPriceLayout.setVisibility(View.GONE);
        } else {
            mrpPriceLayout.setVisibility(View.VISIBLE);
        }
        try {
            int mrpPackage = Integer.parseInt(details.getProductPackageMrp());
            int cartPrice = Integer.parseInt(details.getProductPrice());
            if (cartPrice > mrpPackage) {
                mrpPriceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mrpPriceLayout.setVisibility(View.GONE);

            e.printStackTrace();
        }
        // Rebound from the model, which the plus and minus handlers update, so a recycled row
        // shows the latest count.
        productQuantity.setText(details.getProductQuantityCart());
        // A recycled row may come from one whose count was taken to 0 and hidden.
        productMinus.setVisibility(View.VISIBLE);
        productQuantity.setVisibility(View.VISIBLE);

        productMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never goes below 0, and the total drops only when it did go down. At 0
                // the minus button and the count hide below.
                int quantity = Integer.parseInt(productQuantity.getText().toString().trim());
                if (quantity != 0) {
                    quantity = quantity - 1;
                    productQuantity.setText("" + quantity);
                    updateListener.minusPrice(Double.parseDouble(details.getProductPrice()));
                }

                // The cart is rewritten even when the count was already 0. Day counts, flags, date
                // and entry JSON pass through unchanged; only the quantity comes from the view.
                // E.g. from 1 it stores "0", and the entry leaves the stored cart if every day
                // count and the alternate quantity are also "0".
                addProductCartSubscription(details.getProductId(), productQuantity.getText().toString().trim(), details.getProductPackageId(),
                        details.getsDayCount(), details.getmDayCount(), details.gettDayCount(), details.getwDayCount(),
                        details.getThDayCount(), details.getfDayCount(), details.getSatDayCount(),
                        details.getWeeklyCheckBox(), details.getAlternateDayCheckBox(), details.getProductSingleJson(), details.getAlternateQuantity(), details.getSunBcription(), details.getDate());
                try {
                    details.setProductQuantityCart(productQuantity.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!details.getProductQuantityCart().equals("0")) {
                    productMinus.setVisibility(View.VISIBLE);
                    productQuantity.setVisibility(View.VISIBLE);

                } else {
                    productMinus.setVisibility(View.GONE);
                    productQuantity.setVisibility(View.GONE);
                }
            }
        });
        productPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.parseInt(productQuantity.getText().toString().trim());
                // At most 20 items per cart entry
                if (quantity != 20) {
                    quantity = quantity + 1;
                    productQuantity.setText("" + quantity);
                    // Only a real increase rewrites the cart and reports the price, e.g. 4 becomes
                    // 5 and addPrice gets one unit price.
                    addProductCartSubscription(details.getProductId(), productQuantity.getText().toString().trim(), details.getProductPackageId(),
                            details.getsDayCount(), details.getmDayCount(), details.gettDayCount(), details.getwDayCount(),
                            details.getThDayCount(), details.getfDayCount(), details.getSatDayCount(),
                            details.getWeeklyCheckBox(), details.getAlternateDayCheckBox(), details.getProductSingleJson(), details.getAlternateQuantity(), details.getSunBcription(), details.getDate());

                    details.setProductQuantityCart(productQuantity.getText().toString().trim());
                    try {
                        Double productPrice = Double.parseDouble(details.getProductPrice());
                        updateListener.addPrice(productPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!details.getProductQuantityCart().equals("0")) {
                    productMinus.setVisibility(View.VISIBLE);
                    productQuantity.setVisibility(View.VISIBLE);

                } else {
                    productMinus.setVisibility(View.GONE);
                    productQuantity.setVisibility(View.GONE);
                }


            }
        });

        boolean[] getClickBoolean = {false};
        row.setTag(holder);

        holder.productName.setText(details.getProductName());
        final ViewHolder holder2 = holder;
        // false tells the loader not to measure the view's actual size when choosing the decode
        // size.
        ImageViewAware imageViewAware = new ImageViewAware(holder2.productImage, false);
        imageLoader.getInstance().displayImage(details.getProductThumbs()
                , imageViewAware, displayOptions);

        return row;
    }

    // Returns the stored cart without the entries of the given package
    public JSONArray updateCartproductQuantity(String productIdCheck, String packageIdCheck) {
        // Returns null when the stored string is not a JSON array, as when nothing is stored yet.
        // Entries are matched only on their package field. Every key read below must be present: a
        // missing one throws, ending the loop and returning the array as changed so far.
        String check = preferences.getString("cart_product_detail_subscription", "");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(check);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String productId = jsonObject.getString("productId");
                String packageId = jsonObject.getString("package");
                String sDay = jsonObject.getString("sDay");
                String mDay = jsonObject.getString("mDay");
                String tDay = jsonObject.getString("tDay");
                String wDay = jsonObject.getString("wDay");
                String thDay = jsonObject.getString("thDay");
                String fDay = jsonObject.getString("fDay");
                String satDay = jsonObject.getString("satDay");
                String quantity = jsonObject.getString("quantity");
                String alternate_quantity = jsonObject.getString("alternate_quantity");
                if (packageId.equals(packageIdCheck)) {
                    jsonArray.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    // Returns the stored cart without the entries whose quantities are all zero
    public JSONArray updateCartproductQuantity() {
        // Only count strings of exactly "0" count as zero. The weekly and alternate flags play no
        // part here, unlike in UpdateData. A stored string that is not a JSON array gives null.
        String check = preferences.getString("cart_product_detail_subscription", "");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(check);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String productId = jsonObject.getString("productId");
                String packageId = jsonObject.getString("package");
                String sDay = jsonObject.getString("sDay");
                String mDay = jsonObject.getString("mDay");
                String tDay = jsonObject.getString("tDay");
                String wDay = jsonObject.getString("wDay");
                String thDay = jsonObject.getString("thDay");
                String fDay = jsonObject.getString("fDay");
                String satDay = jsonObject.getString("satDay");
                String quantity = jsonObject.getString("quantity");
                String alternate_quantity = jsonObject.getString("alternate_quantity");
                if (quantity.equals("0") && sDay.equals("0") && mDay.equals("0") && tDay.equals("0") && wDay.equals("0") && thDay.equals("0") &&
                        fDay.equals("0") && satDay.equals("0") && alternate_quantity.equals("0")) {
                    jsonArray.remove(i);
                    // the next entry has shifted into this index
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    public void addProductCartSubscription(String productId, String quantity, String packageId, String sDay, String mDay, String tDay,
                                           String wDay, String thDay, String fDay, String satDay, boolean weeklyBool,
                                           boolean alternateBool, String singleJson, String alternateQuantity, boolean subscription, String date) {

        try {
            // An empty store starts a new array holding just this entry, written as is without the
            // all-zero filter. Otherwise the package's old entries are removed and the new one
            // appended.
            if (preferences.getString("cart_product_detail_subscription", "").isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jObject = new JSONObject();
                jObject.put("productId", productId);
                jObject.put("quantity", quantity);
                jObject.put("package", packageId);
                jObject.put("sDay", sDay);
                jObject.put("mDay", mDay);
                jObject.put("tDay", tDay);
                jObject.put("wDay", wDay);
                jObject.put("thDay", thDay);
                jObject.put("fDay", fDay);
                jObject.put("satDay", satDay);
                jObject.put("weekly", weeklyBool);
                jObject.put("alternate", alternateBool);
                jObject.put("alternate_quantity", alternateQuantity);
                jObject.put("subscription", subscription);
                jObject.put("date", date);
                // singleJson must be the text of a JSON object; otherwise this throws and nothing
                // is written for the call.
                jObject.put("single-json", new JSONObject(singleJson));
                jsonArray.put(jObject);
                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("cart_product_detail_subscription", jsonArray.toString());
                ed.commit();
                String check = preferences.getString("cart_product_detail_subscription", "");
            } else {
                JSONArray updateCartProduct = updateCartproductQuantity(productId, packageId);
                JSONObject jObject = new JSONObject();
                jObject.put("productId", productId);
                jObject.put("quantity", quantity);
                jObject.put("package", packageId);
                jObject.put("sDay", sDay);
                jObject.put("mDay", mDay);
                jObject.put("tDay", tDay);
                jObject.put("wDay", wDay);
                jObject.put("thDay", thDay);
                jObject.put("fDay", fDay);
                jObject.put("satDay", satDay);
                jObject.put("weekly", weeklyBool);
                jObject.put("alternate", alternateBool);
                jObject.put("subscription", subscription);
                jObject.put("alternate_quantity", alternateQuantity);
                jObject.put("date", date);
                jObject.put("single-json", new JSONObject(singleJson));

                updateCartProduct.put(jObject);


                // The first commit is needed because updateCartproductQuantity() reads the cart
                // back from preferences. The second write then stores that array with its all-zero
                // entries dropped.
                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("cart_product_detail_subscription", updateCartProduct.toString());
                ed.commit();
                ed.putString("cart_product_detail_subscription", updateCartproductQuantity().toString());
                ed.commit();
                String check = preferences.getString("cart_product_detail_subscription", "");

            }
            // Runs after each successful write, so ProductTabsDefault's lists and view follow the
            // stored cart.
            UpdateData();
            ProductTabsDefault.updateData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ProductTabsDefault's cart lists (id, quantity, package, weekly and alternate-day
     * flags, entry JSON) from the stored cart.
     */
    public void UpdateData() {
        try {
            // Fresh lists replace the old ones before parsing, so an empty or unreadable cart
            // leaves them empty rather than stale.
            ProductTabsDefault.getCartProductId = new ArrayList<String>();
            ProductTabsDefault.getCartProductQuantity = new ArrayList<String>();
            ProductTabsDefault.getCartProductPackageId = new ArrayList<String>();
            ProductTabsDefault.getWeeklySubscription = new ArrayList<Boolean>();
            ProductTabsDefault.getAlternateDaySubscription = new ArrayList<Boolean>();
            ProductTabsDefault.getSingleJSONSubscription = new ArrayList<String>();

            String jsonArrayString = preferences.getString("cart_product_detail_subscription", "");
            // An empty stored string throws here, and the lists stay empty. An entry missing any
            // key read below stops the loop, keeping the entries listed before it.
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            // The six lists are filled in step, so index i of each describes the same entry.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String productId = jsonObject.getString("productId");
                String quantity = jsonObject.getString("quantity");
                String sDay = jsonObject.getString("sDay");
                String mDay = jsonObject.getString("mDay");
                String tDay = jsonObject.getString("tDay");
                String wDay = jsonObject.getString("wDay");
                String thDay = jsonObject.getString("thDay");
                String fDay = jsonObject.getString("fDay");
                String satDay = jsonObject.getString("satDay");
                String alternate_quantity = jsonObject.getString("alternate_quantity");
                Boolean weekly = jsonObject.getBoolean("weekly");
                Boolean alternate = jsonObject.getBoolean("alternate");

                // An entry is listed if any count is not "0" or if its weekly or alternate flag is
                // set. E.g. all counts "0" with weekly true is still listed, though
                // updateCartproductQuantity() would drop it from the store.
                if (!(quantity.equals("0") && sDay.equals("0") && mDay.equals("0") && tDay.equals("0") && wDay.equals("0") && thDay.equals("0") &&
                        fDay.equals("0") && satDay.equals("0") && alternate_quantity.equals("0")) || weekly || alternate) {
                    ProductTabsDefault.getCartProductId.add(productId);
                    ProductTabsDefault.getCartProductQuantity.add(quantity);
                    ProductTabsDefault.getCartProductPackageId.add(jsonObject.getString("package"));
                    ProductTabsDefault.getWeeklySubscription.add(weekly);
                    ProductTabsDefault.getAlternateDaySubscription.add(alternate);
                    ProductTabsDefault.getSingleJSONSubscription.add(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHolder {
        ImageView productImage;
        TextView productName;
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading in the process, and
     * shows later loads of it directly. Loads that end with no bitmap are ignored.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {


        /**
         * Static, so it is shared by all instances, and synchronized because the loader calls back
         * from its own threads. URIs are only ever added here.
         */
        static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }

}
