/*
 * Binds a list of AppInfoItem entries to list rows, each showing the app name and a promo image
 * that Glide loads from the item's URL, reusing rows through convertView.
 */
package com.renrenix.video.tyrannosaurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.List;

public class AppInfoAdapter extends ArrayAdapter<AppInfoItem> {
    private LayoutInflater inflater;
    private Context context;
    private List<AppInfoItem> list;

    public AppInfoAdapter(@NonNull Context context, int resource, @NonNull List<AppInfoItem> objects) {
        super(context, resource, objects);

        this.context = context;
        this.list = objects;

        inflater = LayoutInflater.from(context);
    }

    private AppInfoItem appInfoItem;

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is and only its text and image are overwritten; a new row is
        // inflated from lv_applink_item, not from the resource passed to the constructor.
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.lv_applink_item, parent, false);

        appInfoItem = this.list.get(position);
        // A null entry skips binding, so the row keeps its freshly inflated or recycled content.
        if (appInfoItem != null) {
            TextView textAppName = view.findViewById(R.id.textAppName);
            ImageView imgPromo = view.findViewById(R.id.imgPromo);

            Glide.with(context).load(appInfoItem.getPromoURL()).into(imgPromo);

            textAppName.setText(appInfoItem.getApplicationName());
        }
        return view;
    }
}
