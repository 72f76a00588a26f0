/*
 * Binds each SubProductDetails to item_product_main. It wires the one-time quantity, the subscribe
 * checkbox, the weekly or alternate-day choice, the seven day counts, the alternate quantity and a
 * start date picker. Every handler first updates the row's details object; save then sends that
 * object's full state to the cart and reports the position. Counts move through step, and the day
 * helpers map index 0 to 6 onto the days. getCount, getItem and add use items, so ArrayAdapter's
 * own remove or clear would not change what is shown.
 */
package com.app.product;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.checkoutcart.CheckOutAdapter;
import com.app.checkoutcart.CheckOutDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A product row: a quantity for one-time delivery, or a subscription with day counts, weekly or
 * alternate-day delivery and a start date. Every change rewrites the product's cart entry in
 * "cart_product_detail_subscription" through CheckOutAdapter.addProductCartSubscription, which
 * also refreshes the cart lists and badge, and then tells the listener the row's position.
 * The rows are copied into this adapter's own list, as callers add each row to both.
 */
public class SubProductAdapter extends ArrayAdapter<SubProductDetails> {
    /** The day rows' views in item_product_main, Sunday to Saturday (also used by SubscriptionProductAdapter). */
    public static final int[] DAY_MINUS = {R.id.sun_minus, R.id.mon_minus, R.id.tue_minus, R.id.wed_minus, R.id.thu_minus, R.id.fri_minus, R.id.sat_minus};
    /**
     * Indexed like DAY_MINUS, so index 3 is Wednesday in all three arrays and in getDayCount and
     * setDayCount.
     */
    public static final int[] DAY_COUNT = {R.id.sun_count, R.id.mon_count, R.id.tue_count, R.id.wed_count, R.id.thu_count, R.id.fri_count, R.id.sat_count};
    public static final int[] DAY_PLUS = {R.id.sun_plus, R.id.mon_plus, R.id.tue_plus, R.id.wed_plus, R.id.thu_plus, R.id.fri_plus, R.id.sat_plus};
    /**
     * The most of one package a day or an order may hold, as in the cart.
     */
    static final int MAX_QUANTITY = 20;

    private final ArrayList<SubProductDetails> items = new ArrayList<SubProductDetails>();
    private final Context context;
    private final NotifyDataAdapter listener;
    /**
     * Built with no listener and an empty list; this adapter uses it only for
     * addProductCartSubscription in save.
     */
    private final CheckOutAdapter cart;
    private final DisplayImageOptions displayOptions;

    public SubProductAdapter(Context context, NotifyDataAdapter listener, int layoutId, ArrayList<SubProductDetails> rowItems) {
        super(context, layoutId, rowItems);
        items.addAll(rowItems);
        this.context = context;
        this.listener = listener;
        cart = new CheckOutAdapter(context, null, R.layout.item_check_out, new ArrayList<CheckOutDetails>());
        // The placeholder shows while loading, on failure and for an empty URL; reset clears a
        // recycled row's old image first.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.product_square)
                .showStubImage(R.mipmap.product_square)
                .showImageForEmptyUri(R.mipmap.product_square)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SubProductDetails getItem(int i) {
        return items.get(i);
    }

    @Override
    public void add(SubProductDetails object) {
        items.add(object);
    }

    /**
     * Indices 0 to 5 give Sunday to Friday and every other value gives Saturday, so a stray index
     * such as 7 would read Saturday.
     */
    static String getDayCount(SubProductDetails d, int day) {
        switch (day) {
            case 0: return d.getsDayCount();
            case 1: return d.getmDayCount();
            case 2: return d.gettDayCount();
            case 3: return d.getwDayCount();
            case 4: return d.getThDayCount();
            case 5: return d.getfDayCount();
            default: return d.getSatDayCount();
        }
    }

    /**
     * Same mapping as getDayCount; stepButton handles fields -1 and 7 itself, so only 0 to 6 reach
     * here.
     */
    static void setDayCount(SubProductDetails d, int day, String count) {
        switch (day) {
            case 0: d.setsDayCount(count); break;
            case 1: d.setmDayCount(count); break;
            case 2: d.settDayCount(count); break;
            case 3: d.setwDayCount(count); break;
            case 4: d.setThDayCount(count); break;
            case 5: d.setfDayCount(count); break;
            default: d.setSatDayCount(count);
        }
    }

    /**
     * The count moved by step and kept within 0 to MAX_QUANTITY.
     */
    static String step(String count, int step) {
        int value;
        try {
            // A null or non-numeric count falls into the catch and counts as 0. For example "19" +
            // 1 gives "20", "20" + 1 stays "20", "0" − 1 stays "0" and "x" + 1 gives "1".
            value = Integer.parseInt(count.trim());
        } catch (Exception e) {
            value = 0;
        }
        return "" + Math.max(0, Math.min(MAX_QUANTITY, value + step));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row has every text, visibility and listener set again below, so nothing from
        // its earlier product stays.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_product_main, parent, false);
        }
        final SubProductDetails details = items.get(position);
        ((TextView) row.findViewById(R.id.product_name)).setText(details.getProductName());
        ((TextView) row.findViewById(R.id.product_package)).setText(details.getProductPackageName());
        ((TextView) row.findViewById(R.id.our_price)).setText("\u20B9" + details.getProductPrice());
        TextView mrp = (TextView) row.findViewById(R.id.mrp_price);
        mrp.setText("MRP \u20B9" + details.getProductPackageMrp());
        // The values are compared as text, so an MRP whose text is "50" is hidden against a price
        // of "50" but shown against "50.00".
        mrp.setVisibility(String.valueOf(details.getProductPackageMrp()).equals(details.getProductPrice()) ? View.GONE : View.VISIBLE);
        TextView subscribed = (TextView) row.findViewById(R.id.subscribed_text);
        subscribed.setText("Subscribed since " + details.getStart_date());
        subscribed.setVisibility(details.isSubscription() ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(details.getProductThumbs(), new ImageViewAware((ImageView) row.findViewById(R.id.view), false), displayOptions);

        final TextView quantity = (TextView) row.findViewById(R.id.product_order_quantity);
        quantity.setText(details.getProductQuantityCart());
        // The one-time quantity uses field -1 in stepButton.
        stepButton(row, R.id.product_minus, -1, quantity, details, position, -1);
        stepButton(row, R.id.product_plus, 1, quantity, details, position, -1);

        final View subscriptionLayout = row.findViewById(R.id.subscription_layout);
        final CheckBox subscribe = (CheckBox) row.findViewById(R.id.subscribe_cb);
        // The listener is cleared before setChecked so that binding a recycled row does not fire
        // the previous row's listener and save a change nobody made.
        subscribe.setOnCheckedChangeListener(null);
        subscribe.setChecked(details.isSunBcription());
        subscriptionLayout.setVisibility(details.isSunBcription() ? View.VISIBLE : View.GONE);
        // Toggling saves at once, whatever the counts are.
        subscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                details.setSunBcription(checked);
                subscriptionLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                save(details, position);
            }
        });

        final View daysLayout = row.findViewById(R.id.days_layout);
        final View alternateLayout = row.findViewById(R.id.alternate_layout);
        final RadioButton weekly = (RadioButton) row.findViewById(R.id.weekly_rb);
        final RadioButton alternate = (RadioButton) row.findViewById(R.id.alternate_rb);
        // Both radios are muted, for the same reason as the checkbox, before their state is set.
        weekly.setOnCheckedChangeListener(null);
        alternate.setOnCheckedChangeListener(null);
        // A null alternate flag reads as weekly, matching save, which sends weekly true unless
        // that flag is exactly false.
        boolean alternateDays = Boolean.TRUE.equals(details.getAlternateDayCheckBox());
        weekly.setChecked(!alternateDays);
        alternate.setChecked(alternateDays);
        daysLayout.setVisibility(alternateDays ? View.GONE : View.VISIBLE);
        alternateLayout.setVisibility(alternateDays ? View.VISIBLE : View.GONE);
        // Only alternate has a listener: any change to it sets both flags and swaps the days and
        // alternate panels.
        alternate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                details.setAlternateDayCheckBox(checked);
                details.setWeeklyCheckBox(!checked);
                daysLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                alternateLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                save(details, position);
            }
        });

        // day is both the view array index and the field passed to stepButton, so the two stay in
        // step only while the arrays run Sunday to Saturday.
        for (int day = 0; day < 7; day++) {
            TextView count = (TextView) row.findViewById(DAY_COUNT[day]);
            count.setText(getDayCount(details, day));
            stepButton(row, DAY_MINUS[day], -1, count, details, position, day);
            stepButton(row, DAY_PLUS[day], 1, count, details, position, day);
        }
        TextView alternateQuantity = (TextView) row.findViewById(R.id.alternate_count);
        alternateQuantity.setText(details.getAlternateQuantity());
        // Field 7 routes to the alternate-day quantity.
        stepButton(row, R.id.alternate_minus, -1, alternateQuantity, details, position, 7);
        stepButton(row, R.id.alternate_plus, 1, alternateQuantity, details, position, 7);

        final TextView startDate = (TextView) row.findViewById(R.id.start_date);
        // Shows the stored text; dates picked here are saved as dd/MM/yyyy.
        startDate.setText(details.getDate());
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                // Tomorrow is both the picker's first date and, through setMinDate, the earliest
                // allowed, so today and earlier cannot be chosen.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DATE, 1);
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // month is 0-based from the picker, as Calendar.set expects; the time of
                        // day kept from now is dropped by the format.
                        picked.set(year, month, dayOfMonth);
                        details.setDate(format.format(picked.getTime()));
                        startDate.setText(details.getDate());
                        // The new date is saved straight away, with the rest of the row unchanged.
                        save(details, position);
                    }
                }, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
                picker.getDatePicker().setMinDate(tomorrow.getTimeInMillis());
                picker.show();
            }
        });
        return row;
    }

    /**
     * A − or + that moves a count: the one-time quantity (field -1), a day (0 to 6) or the
     * alternate-day quantity (7).
     */
    private void stepButton(View row, int id, final int step, final TextView countView, final SubProductDetails details,
                            final int position, final int field) {
        // The new count comes from the view's text, not from details, so each count view must show
        // its field's value, which getView sets at bind time. For example, Tuesday's view showing
        // "3" with + gives "4", stored through setDayCount(details, 2, "4").
        row.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = step(countView.getText().toString(), step);
                countView.setText(count);
                // -1 is the one-time quantity, 7 the alternate quantity, and anything else a day
                // index.
                if (field == -1) {
                    details.setProductQuantityCart(count);
                } else if (field == 7) {
                    details.setAlternateQuantity(count);
                } else {
                    setDayCount(details, field, count);
                }
                save(details, position);
            }
        });
    }

    /**
     * Sends the whole row every time, not just the changed field, so the cart entry always matches
     * the details object. A null weekly flag goes as true and a null alternate flag as false.
     */
    private void save(SubProductDetails d, int position) {
        cart.addProductCartSubscription(d.getProductId(), d.getProductQuantityCart(), d.getProductPackageId(),
                d.getsDayCount(), d.getmDayCount(), d.gettDayCount(), d.getwDayCount(), d.getThDayCount(), d.getfDayCount(),
                d.getSatDayCount(), !Boolean.FALSE.equals(d.getWeeklyCheckBox()), Boolean.TRUE.equals(d.getAlternateDayCheckBox()),
                d.getProductSingleJson(), d.getAlternateQuantity(), d.isSunBcription(), d.getDate());
        // The position goes as text, after the cart write, so the screen can read the saved state.
        listener.updateValues(String.valueOf(position));
    }
}
