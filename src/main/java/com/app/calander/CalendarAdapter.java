/*
 * Fills a list of CalendarDetails rows, each showing a category name, a package name and a
 * category image. The constructor copies the given items into a private list, which getView reads
 * and add appends to. Images load through the shared Universal Image Loader. A listener fades a
 * picture in only the first time its URL finishes loading in the process.
 */
package com.app.calander;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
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

public class CalendarAdapter extends ArrayAdapter<CalendarDetails> {


    ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;
    DisplayImageOptions options;
    /**
     * This is a private copy, so later changes to the caller's list are not seen here.
     */
    private ArrayList<CalendarDetails> items =  new ArrayList<>();
    public CalendarViewHolder holder = null;
    private ImageLoadingListener imageListener;


    public CalendarAdapter(Context context, int textViewResourceId, ArrayList<CalendarDetails> items) {
        super(context, textViewResourceId, items);
        this.items.addAll(items);
        this.context = context;

        // default_pic is shown on failure and for an empty or null URL, which covers items whose
        // category_image was never set. With no stub image set, resetViewBeforeLoading leaves a
        // recycled image blank while the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.default_pic)
                .showImageForEmptyUri(R.mipmap.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        imageLoader = ImageLoader.getInstance();


        imageListener = new FadeInImageListener();

    }


    @Override
    public void add(CalendarDetails NewItem) {

        items.add(NewItem);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final CalendarViewHolder holder;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the root's layout params from XML are not
            // applied.
            v = vi.inflate(R.layout.item_calendar, null);
            holder = new CalendarViewHolder();
            holder.categoryName =  (TextView) v.findViewById(R.id.product_name);
            holder.productPackageName = (TextView) v.findViewById(R.id.product_package);
            holder.categoryImage = (ImageView) v.findViewById(R.id.view);
            v.setTag(holder);
        } else {
            holder = (CalendarViewHolder) v.getTag();
        }

        final CalendarDetails model = items.get(position);

        holder.categoryName.setText(model.getCategory_name());
        holder.productPackageName.setText(model.getProduct_package_name());
        ImageViewAware imageAware = new ImageViewAware(holder.categoryImage, false);
        // Passing imageListener lets FadeInImageListener animate the first display of each URL.
        imageLoader.getInstance().displayImage(model.getCategory_image(), imageAware, options, imageListener);


        holder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }

    private class CalendarViewHolder {
        TextView categoryName;
        TextView productPackageName;
        ImageView categoryImage;
    }

    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so URLs are remembered across every adapter instance for the life of
         * the process. The synchronized wrapper guards each single call.
         */
        static final List<String> loadedImageUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap does nothing. Otherwise the first completion for a URI fades in over
            // 500 ms and records that URI. Later loads of the same URI, such as a recycled row
            // served from cache, appear without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUrls.add(imageUri);
                }
            }
        }
    }
}
