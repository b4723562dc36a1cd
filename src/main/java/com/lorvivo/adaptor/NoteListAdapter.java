/*
 * Shows notes held as raw JSONObjects in row_note_list rows: title, description, reformatted note
 * date, "standard - division" and an attachment icon. Each field is looked up by key on every
 * bind, and rows are recycled through a Holder tag.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.global.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListAdapter extends BaseAdapter {
    Context context;
    ArrayList<JSONObject> list;

    /**
     * Keeps the caller's list object, so edits to it appear after notifyDataSetChanged.
     */
    public NoteListAdapter(Context context, ArrayList<JSONObject> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.row_note_list, null);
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
        holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
        holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
        holder.txt_std = (TextView) convertView.findViewById(R.id.txt_std);
        holder.imgv_attach = (ImageView) convertView.findViewById(R.id.imgv_attach);
    }

    /**
     * getString throws JSONException when a key is missing. The catch prints it and stops there,
     * so fields after the missing one keep what a recycled row last showed.
     */
    private void setData(Holder holder, int position) {
        try {

            holder.txt_title.setText(list.get(position).getString("title"));
            holder.txt_desc.setText(list.get(position).getString("description"));
            // The raw note_date string is passed through Utility.setDateMainFormate before
            // display.
            holder.txt_date.setText(Utility.setDateMainFormate(list.get(position).getString("note_date")));
            // For example, standard "5" and division "A" show as "5 - A".
            holder.txt_std.setText(list.get(position).getString("standard") + " - " + list.get(position).getString("division"));
            // The attachment icon shows only when note_media is non-empty. INVISIBLE rather than
            // GONE keeps its space, so the text does not shift between rows.
            if (list.get(position).getString("note_media").equals("")) {
                holder.imgv_attach.setVisibility(View.INVISIBLE);
            } else {
                holder.imgv_attach.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
    }

    private class Holder {
        TextView txt_title, txt_std, txt_desc, txt_date;
        ImageView imgv_attach;
    }
}
