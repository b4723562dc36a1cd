/*
 * Binds a list of Event objects to a ListView, one row_event row each. getView uses a recycled row
 * when the ListView offers one; a new row is inflated once, with its three TextViews kept in a
 * Holder stored as the view's tag, so later calls skip findViewById. setData then fills the row
 * from the event at that position. The list is held by reference, so changes to it show once the
 * ListView is told the data changed.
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
 * One row_event row per event of the selected day: title, times and description. getItem gives the
 * Event itself.
 */
public class EventAdapter extends BaseAdapter {

    Context context;
    ArrayList<Event> list;

    public EventAdapter(Context context, ArrayList<Event> list) {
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
        // The position doubles as the id, so an id follows the position and not the event when the
        // list is reordered.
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
            convertView = inflater.inflate(R.layout.row_event, null);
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
        holder.txt_time = (TextView) v.findViewById(R.id.txt_time);
        holder.txt_desc = (TextView) v.findViewById(R.id.txt_desc);
    }

    private void setData(Holder holder, int position) {
        Event event = list.get(position);
        holder.txt_title.setText(event.getTitle());
        // A later end day is named before the end time.
        String end = event.getEndDate().equals(event.getStartDate()) ? "" : event.getEndDate() + " ";
        holder.txt_time.setText(event.getStartTime() + " - " + end + event.getEndTime());
        holder.txt_desc.setText(event.getDescription());
    }

    private static class Holder {
        TextView txt_title, txt_time, txt_desc;
    }
}
