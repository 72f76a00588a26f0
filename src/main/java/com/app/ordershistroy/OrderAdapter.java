/*
 * Binds order records to rows of the order-history list, reusing recycled row views through a
 * holder kept in each view's tag. Each bind fills in the order number, amount, status, vendor and
 * a reformatted delivery date. It draws a "New Orders" or "Past Orders" section header from the
 * record's header code and wires taps that open the vendor screen or the invoice screen. Rows are
 * read from the adapter's own items list, while the inherited count comes from the list given to
 * the constructor, so both lists must grow together.
 */
package com.app.ordershistroy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.extra.SendInvoice;
import com.app.extra.VendorDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OrderAdapter extends ArrayAdapter<OrderDetails> {
	/**
	 * Filled by the constructor and by add, and getView reads rows only from here. ArrayAdapter
	 * keeps and counts the constructor's list instead, so a caller adding an order must put it in
	 * both lists in the same order, as the loading activity does. A position at or past
	 * items.size() makes items.get throw.
	 */
	private ArrayList<OrderDetails> items = new ArrayList<OrderDetails>();
	private Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	private ImageLoadingListener loadingListener;

	public OrderAdapter(Context context, int textViewResourceId, ArrayList<OrderDetails> objects) {
		super(context, textViewResourceId, objects);
		items.addAll(objects);
		this.context = context;
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		// A new fade listener is made per adapter, but the set of URIs that have already faded is
		// static, so every listener shares it.
		loadingListener = new ImageFadeListener();
	}

	/**
	 * Adds only to items, without calling the inherited add or notifying observers. The list
	 * redraws only when notifyDataSetChanged is called, which the loader does after each page.
	 */
	public void add(OrderDetails object) {
		items.add(object);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// The holder is built once per inflated view and kept in its tag. Because a reused view
		// still shows the last order bound to it, every bind must reset each text and visibility
		// it depends on.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.order_histroy, null);

			holder = new ViewHolder();
			holder.dateView = (TextView) v.findViewById(R.id.date);
			holder.orderIdView = (TextView) v.findViewById(R.id.order_Id);
			holder.valueView = (TextView) v.findViewById(R.id.value);
			holder.orderStatusView = (TextView) v.findViewById(R.id.order_status);
			holder.statusView = (TextView) v.findViewById(R.id.status);
			holder.dateTextView = (TextView) v.findViewById(R.id.date_text);
			holder.orderUpperLayout = (LinearLayout) v.findViewById(R.id.order_upper);
			holder.sendInvoiceView = (TextView) v.findViewById(R.id.send_invoice);
			holder.deliveredByView = (TextView) v.findViewById(R.id.delivered_by);

			v.setTag(holder);
		} else {

			holder = (ViewHolder) v.getTag();
		}
		final OrderDetails details = items.get(position);

		holder.orderIdView.setText("#" + details.getOrder_id());

		holder.valueView.setText(details.getOrder_amount());
		holder.statusView.setText(details.getOrder_status());
		holder.deliveredByView.setText(details.getVendor_name());
		holder.deliveredByView.setTag(details.getVendor_id());

		// The listener is replaced on every bind, so a recycled row opens the vendor of the order
		// it now shows and not an earlier one.
		holder.deliveredByView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, VendorDetailsActivity.class);
				intent.putExtra("vendor_id", details.getVendor_id());
				context.startActivity(intent);

			}
		});

		// The delivery date arrives as "yyyy-MM-dd". After parsing, the same formatter is switched
		// to "dd MMMM, yyyy", so the row shows day, full month name, comma and year. Any parse
		// failure shows the raw text instead.
		try {

			String deliveryDate = details.getDelivery_date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date newDate = format.parse(deliveryDate);
			format.applyPattern("dd MMMM, yyyy");
			holder.dateView.setText(format.format(newDate));

		} catch (Exception e) {

			holder.dateView.setText(details.getDelivery_date());
			e.printStackTrace();

		}

		// Header code 0 hides the section header, and 1 and 2 show it with their own title. Any
		// other value sets neither, so a recycled row keeps whatever header it had.
		if (details.getOrder_status_show_text() == 0) {

			holder.orderUpperLayout.setVisibility(View.GONE);
		} else if (details.getOrder_status_show_text() == 1) {

			holder.orderStatusView.setText("New Orders");

			Date today = new Date();
			String todayDate = "";
			Date otherDate;
			try {
				SimpleDateFormat formatt = new SimpleDateFormat("dd MMMM, yyyy");
				todayDate = formatt.format(today);
			} catch (Exception e) {

				e.printStackTrace();
			}
			try {

				Calendar calendar = Calendar.getInstance();
				// The range runs from six days before today to today. This matches the loader's
				// rule that an order whose countTime is 6 or less gets code 1.
				calendar.add(Calendar.DAY_OF_MONTH, -6);
				otherDate = calendar.getTime();

				SimpleDateFormat formatt = new SimpleDateFormat("dd MMMM, yyyy");
				String otherDateStr = formatt.format(otherDate);

				holder.dateTextView.setText(otherDateStr + " - " + todayDate);

			} catch (Exception e) {

				e.printStackTrace();
			}

			holder.orderUpperLayout.setVisibility(View.VISIBLE);

		} else if (details.getOrder_status_show_text() == 2) {

			holder.orderStatusView.setText("Past Orders");
			// Cleared because a recycled row may still carry the date range from a "New Orders"
			// header.
			holder.dateTextView.setText("");
			holder.orderUpperLayout.setVisibility(View.VISIBLE);
		}

		// Visibility is set in both branches so that a row recycled from a canceled order does not
		// keep the link hidden.
		if (details.getOrder_status().equals("canceled")) {

			holder.sendInvoiceView.setVisibility(View.GONE);
		} else {

			holder.sendInvoiceView.setVisibility(View.VISIBLE);
		}

		String underlineText = "<u>Send Invoice</u>";
		// Html.fromHtml turns the <u> tag into an underline span, so the link text appears
		// underlined.
		holder.sendInvoiceView.setText(Html.fromHtml(underlineText));

		holder.sendInvoiceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] array = new String[] { details.getOrder_id() };

				// SendInvoice gets the order id under "data" and the order's full JSON text under
				// "single_json".
				Intent intent = new Intent(context, SendInvoice.class);
				intent.putExtra("data", details.getOrder_id());
				intent.putExtra("single_json", details.getOrderSingleJson());
				context.startActivity(intent);
			}
		});
		return v;
	}

	public ViewHolder holder = null;

	private class ViewHolder {
		TextView dateView, orderIdView, valueView, orderStatusView, statusView, dateTextView, sendInvoiceView, deliveredByView;
		LinearLayout orderUpperLayout;
	}

	/**
	 * Fades an image in only the first time its URI finishes loading. Later loads of the same URI,
	 * in any row, appear without animation because animatedUris is static and shared; it is
	 * wrapped with Collections.synchronizedList.
	 */
	private static class ImageFadeListener extends SimpleImageLoadingListener {

		static final List<String> animatedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;

				if (!animatedUris.contains(imageUri)) {
					// The cast assumes the target view is an ImageView; the fade lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					animatedUris.add(imageUri);
				}
			}
		}
	}

}
