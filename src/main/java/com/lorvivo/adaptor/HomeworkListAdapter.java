/*
 * Binds homework entries, held as Event objects, to a ListView with one row_homework_list row
 * each. getView inflates a row only when no recycled one is offered, keeps its title and
 * description TextViews in a Holder stored as the view's tag, and then setData writes the entry at
 * that position. getCount reads the list's current size each time, so refills of the same list
 * appear once the ListView refreshes.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.model.Event;

import java.util.ArrayList;

/**
 * One row_homework_list row per homework of the selected day: title and description. The list is
 * the caller's own, refilled in place.
 */
public class HomeworkListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Event> list;

    public HomeworkListAdapter(Context context, ArrayList<Event> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position and not the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            // With a null parent the root's XML layout params are not applied; the ListView
            // supplies its own.
            convertView = inflater.inflate(R.layout.row_homework_list, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(View v, Holder holder) {
        holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
        holder.txt_desc = (TextView) v.findViewById(R.id.txt_desc);
    }

    private void setData(Holder holder, int position) {
        // Only the Event's title and description are shown; its dates and times are not used in
        // this row.
        holder.txt_title.setText(list.get(position).getTitle());
        holder.txt_desc.setText(list.get(position).getDescription());
    }

    private static class Holder {
        TextView txt_title, txt_desc;
    }
}
