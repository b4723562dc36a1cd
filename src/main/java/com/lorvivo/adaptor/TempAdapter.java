/*
 * Fills a list view with one row_menu row per MenuData entry, showing only its title. getView
 * reuses a recycled row's Holder from the view tag, or inflates a new row and caches its title
 * view. setData then sets the title for the given position. The adapter works directly on the list
 * given to the constructor.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.model.MenuData;

import java.util.ArrayList;

public class TempAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    /**
     * The empty list assigned here is replaced in the constructor by the caller's list, so that
     * list is the one the adapter uses.
     */
    ArrayList<MenuData> list = new ArrayList<MenuData>();
    Context context;

    public TempAdapter(Context context, ArrayList<MenuData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getCount() {
        // The caller's list must be non-null, because it is read directly here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater;
        Holder holder = null;

        // With no recycled view, a new row is inflated and its title view is cached in a Holder on
        // the tag; otherwise that Holder is reused.
        if (convertView == null) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.row_menu, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This is called for new and recycled rows alike, so the title is always rewritten for the
        // current position.
        setData(holder, position);

        return convertView;
    }

    private void setView(View v, Holder holder) {

        holder.txt_title = (TextView) v.findViewById(R.id.txt_title);

    }

    private void setData(final Holder holder, int position) {

        setPadding(holder, position);
        setFontStyle(holder);
        // getTitle must not return null here, because toString is called on its result directly.
        holder.txt_title.setText(list.get(position).getTitle().toString());

    }

    private void setPadding(Holder holder, int position) {
    }

    private void setFontStyle(Holder holder) {
    }

    private void initialize() {

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A static holder for the single title view, so it keeps no reference to the adapter.
     */
    private static class Holder {

        TextView txt_title;

    }
}
