/*
 * Binds NotificationDetails to list rows showing the message, the time label and an icon loaded
 * with Universal Image Loader, and lets each row be removed by its cross icon. It works on the
 * caller's list directly, so a removal also changes the activity's list. After each removal,
 * SaveNotificationsTask writes the remaining pushes back to shared preferences under the key the
 * activity reads.
 */
package com.app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationAdapter extends ArrayAdapter<NotificationDetails> {

    /**
     * The constructor replaces this with the caller's list; getCount, getItem and add all go
     * through this reference.
     */
    private ArrayList<NotificationDetails> items = new ArrayList<NotificationDetails>();
    private Context context;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    SharedPreferences prefs;

    public NotificationAdapter(Context c, int resource,
                                ArrayList<NotificationDetails> items) {
        super(c, resource, items);
        this.items = items;
        this.context = c;

        try
        {
            prefs = context.getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
        } catch (Exception ex) {ex.printStackTrace();}

        // An empty or failing icon URI shows the round logo. Images are cached in memory and on
        // disk, and resetViewBeforeLoading clears a recycled row's old image.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.logo_round).showStubImage(R.mipmap.logo_round)
                .showImageForEmptyUri(R.mipmap.logo_round).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();


        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotificationDetails getItem(int position) {
        return items.get(position);
    }

    @Override
    public void add(NotificationDetails object) {
        // Adds without notifying, so callers must call notifyDataSetChanged themselves.
        items.add(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A row is inflated only when no recycled view is passed in; the holder kept as its tag
        // spares the findViewById calls on reuse.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_itemnotification, parent,
                    false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) row.findViewById(R.id.item_iv);
            holder.messageView = (TextView) row
                    .findViewById(R.id.notification_msg);
            holder.timeView = (TextView) row
                    .findViewById(R.id.notification_time);
            holder.removeView = (ImageView) row.findViewById(R.id.cross_iv);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final NotificationDetails details = items.get(position);
        holder.messageView.setText(details.getMessage());
        holder.timeView.setText(details.getTime());
        ImageViewAware imageViewAware = new ImageViewAware(holder.iconView, false);
        // The icon stays "" unless setIcon was called, in which case the empty-URI image from
        // displayOptions is shown.
        ImageLoader.getInstance().displayImage(details.getIcon(), imageViewAware, displayOptions);
        // The position is stored again at each bind, because a recycled row would otherwise still
        // carry the position it was first bound with.
        holder.removeView.setTag(position);

        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt yields an int, so ArrayList.remove(int) removes by index, not by
                // object.
                items.remove(Integer.parseInt(v.getTag().toString()));
                notifyDataSetChanged();
                new SaveNotificationsTask().execute();
            }
        });
        return row;
    }

    /**
     * Rebuilds "push_notification_array" from each remaining item's singleJson. The list shows
     * the newest first, and pushes are stored oldest first, so the items are written in reverse.
     */
    private class SaveNotificationsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                final JSONArray prod_array = new JSONArray();
                for(int i=items.size()-1; i>=0; i--)
                {
                    NotificationDetails item = items.get(i);
                    // singleJson is the full original push, so the saved array keeps every field
                    // the activity parses when it loads again.
                    JSONObject singleObject = new JSONObject(item.getSingleJson());
                    prod_array.put(singleObject);
                }
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("push_notification_array", prod_array.toString());
                // commit writes synchronously, here on the background thread.
                ed.commit();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }




    /**
     * Caches a row's child views through the row tag.
     */
    public class ViewHolder {
        TextView messageView;
        ImageView iconView, removeView ;
        TextView timeView;

    }
}
