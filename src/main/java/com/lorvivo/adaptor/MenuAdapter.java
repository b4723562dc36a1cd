/*
 * Binds a list of MenuData items to row_menu rows, each with a title and an icon taken from a
 * drawable resource id. Rows are recycled through a Holder kept in the view tag. Icons from the
 * fifth item onward are tinted with the theme color.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvivo.R;
import com.lorvivo.model.MenuData;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    Context context;

    ArrayList<MenuData> list = new ArrayList<>();
    ImageLoader imageLoader;

    /**
     * The caller's list replaces the empty default, so the adapter reads that same list object;
     * later changes show after notifyDataSetChanged.
     */
    public MenuAdapter(Context context, ArrayList<MenuData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates row_menu only when no recycled view is supplied, caching the view lookups in a
     * Holder tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.row_menu, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(View convertView, Holder holder) {
        holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.imgv_icon = (ImageView) convertView.findViewById(R.id.imgv_icon);
        holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
        holder.ll_divider = (LinearLayout) convertView.findViewById(R.id.ll_divider);
    }

    private void setData(Holder holder, int position) {
        setPadding(holder, position);
        setFontStyle(holder);
        holder.txt_title.setText(list.get(position).getTitle());
        // getImage supplies a drawable resource id, not a URL, so no image loading is involved.
        holder.imgv_icon.setImageResource((list.get(position).getImage()));
        // Positions 0 to 3 keep the icon's own colors, and from position 4 on the icon takes the
        // theme color. The else branch clears the filter because a recycled row may still carry
        // the tint.
        if (position > 3) {
            holder.imgv_icon.setColorFilter(context.getResources().getColor(R.color.theme));
        } else {
            holder.imgv_icon.setColorFilter(null);
        }
    }

    private void setPadding(Holder holder, int position) {
    }

    private void setFontStyle(Holder holder) {
    }

    /**
     * Sets the shared ImageLoader singleton to its default configuration.
     */
    private void initialize() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    private static class Holder {
        TextView txt_title;
        LinearLayout ll_main, ll_divider;
        ImageView imgv_icon;
    }
}
