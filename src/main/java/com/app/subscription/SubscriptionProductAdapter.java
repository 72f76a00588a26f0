package com.app.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.product.SubProductAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

/**
 * A row of the customer's subscriptions. An "S" subscription shows its day counts (weekly) or
 * its quantity (alternate days) and a pause switch; any other row shows tomorrow's quantity.
 * Each edit changes the same SubscriptionProductDetails the screen holds and then asks the
 * screen to send it (callMinusProduct, callPlusProduct, callActiveSubscription).
 * The rows are copied into this adapter's own list, as the screen adds each row to both.
 */
public class SubscriptionProductAdapter extends ArrayAdapter<SubscriptionProductDetails> {
    private final ArrayList<SubscriptionProductDetails> items = new ArrayList<SubscriptionProductDetails>();
    private final Context context;
    private final NotifyDataAdapter listener;
    private final DisplayImageOptions displayOptions;

    public SubscriptionProductAdapter(Context context, NotifyDataAdapter listener, int layoutId, ArrayList<SubscriptionProductDetails> rowItems) {
        super(context, layoutId, rowItems);
        items.addAll(rowItems);
        this.context = context;
        this.listener = listener;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.product_square)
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
    public SubscriptionProductDetails getItem(int i) {
        return items.get(i);
    }

    @Override
    public void add(SubscriptionProductDetails object) {
        items.add(object);
    }

    static String getDayCount(SubscriptionProductDetails d, int day) {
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

    static void setDayCount(SubscriptionProductDetails d, int day, String count) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_product_main, parent, false);
        }
        final SubscriptionProductDetails details = items.get(position);
        boolean subscription = "S".equals(details.getSubscriptions_type());
        ((TextView) row.findViewById(R.id.product_name)).setText(details.getProductName());
        ((TextView) row.findViewById(R.id.product_package)).setText(details.getProductPackageName());
        ((TextView) row.findViewById(R.id.our_price)).setText("\u20B9" + details.getProductPrice());
        row.findViewById(R.id.mrp_price).setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(details.getProductThumbs(), new ImageViewAware((ImageView) row.findViewById(R.id.view), false), displayOptions);
        row.findViewById(R.id.subscribe_cb).setVisibility(View.GONE);
        row.findViewById(R.id.quantity_layout).setVisibility(subscription ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.subscription_layout).setVisibility(subscription ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.start_date)).setText(details.getStart_date());

        TextView quantity = (TextView) row.findViewById(R.id.product_order_quantity);
        quantity.setText(details.getProductQuantityCart());
        stepButton(row, R.id.product_minus, -1, quantity, details, position, -1);
        stepButton(row, R.id.product_plus, 1, quantity, details, position, -1);
        for (int day = 0; day < 7; day++) {
            TextView count = (TextView) row.findViewById(SubProductAdapter.DAY_COUNT[day]);
            count.setText(getDayCount(details, day));
            stepButton(row, SubProductAdapter.DAY_MINUS[day], -1, count, details, position, day);
            stepButton(row, SubProductAdapter.DAY_PLUS[day], 1, count, details, position, day);
        }
        TextView alternateQuantity = (TextView) row.findViewById(R.id.alternate_count);
        alternateQuantity.setText(details.getProductQty());
        stepButton(row, R.id.alternate_minus, -1, alternateQuantity, details, position, 7);
        stepButton(row, R.id.alternate_plus, 1, alternateQuantity, details, position, 7);

        final View daysLayout = row.findViewById(R.id.days_layout);
        final View alternateLayout = row.findViewById(R.id.alternate_layout);
        RadioButton alternate = (RadioButton) row.findViewById(R.id.alternate_rb);
        RadioButton weekly = (RadioButton) row.findViewById(R.id.weekly_rb);
        alternate.setOnCheckedChangeListener(null);
        boolean alternateDays = Boolean.TRUE.equals(details.getAlternateDayCheckBox());
        alternate.setChecked(alternateDays);
        weekly.setChecked(!alternateDays);
        daysLayout.setVisibility(alternateDays ? View.GONE : View.VISIBLE);
        alternateLayout.setVisibility(alternateDays ? View.VISIBLE : View.GONE);
        alternate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                details.setAlternateDayCheckBox(checked);
                details.setWeeklyCheckBox(!checked);
                details.setAlternateDayCount(checked ? "1" : "0");
                daysLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                alternateLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                listener.callActiveSubscription(position);
            }
        });

        CheckBox pause = (CheckBox) row.findViewById(R.id.pause_cb);
        pause.setVisibility(subscription ? View.VISIBLE : View.GONE);
        pause.setOnCheckedChangeListener(null);
        pause.setChecked(details.is_paused());
        pause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                details.setIs_paused(checked);
                listener.callActiveSubscription(position);
            }
        });
        return row;
    }

    /**
     * A − or + on tomorrow's quantity (field -1), a day (0 to 6) or the alternate-day quantity (7).
     */
    private void stepButton(View row, int id, final int step, final TextView countView, final SubscriptionProductDetails details,
                            final int position, final int field) {
        row.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value;
                try {
                    value = Integer.parseInt(countView.getText().toString().trim());
                } catch (Exception e) {
                    value = 0;
                }
                if (value + step < 0) {
                    return;
                }
                String count = "" + (value + step);
                countView.setText(count);
                if (field == -1) {
                    details.setProductQuantityCart(count);
                } else if (field == 7) {
                    details.setProductQty(count);
                    details.setAlternateQuantity(count);
                } else {
                    setDayCount(details, field, count);
                }
                if (step < 0) {
                    listener.callMinusProduct(position);
                } else {
                    listener.callPlusProduct(position);
                }
            }
        });
    }
}
