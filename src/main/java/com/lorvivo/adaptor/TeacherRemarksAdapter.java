/*
 * Shows a list of CricularData items as remark rows, each with a title, a date and a description.
 * getView follows the holder pattern. It inflates row_remark and caches its three text views in a
 * Holder only when no recycled view is given, and reads the Holder back from the tag otherwise.
 * setData then writes all three texts and the title colour for the position on every call.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.model.CricularData;

import java.util.ArrayList;

public class TeacherRemarksAdapter extends BaseAdapter {

    Context context;
    ArrayList<CricularData> list;
    boolean is_apprivation;

    public TeacherRemarksAdapter(Context context, ArrayList<CricularData> list, boolean is_apprivation) {
        this.context = context;
        this.list = list;
        this.is_apprivation = is_apprivation;
        initialize();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since it is read without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to particular remarks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater;
        Holder holder = null;

        // New rows are inflated and their views are cached once; recycled rows reuse the Holder
        // stored in their tag.
        if (convertView == null) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.row_remark, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // All three texts are rewritten here for each call, so a recycled row never keeps the
        // previous remark.
        setData(holder, position);

        return convertView;
    }

    private void setView(View v, Holder holder) {

        holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
        holder.txt_date = (TextView) v.findViewById(R.id.txt_date);
        holder.txt_desc = (TextView) v.findViewById(R.id.txt_desc);
    }

    private void setData(final Holder holder, final int position) {
        holder.txt_title.setText(list.get(position).getTitle());
        holder.txt_desc.setText(list.get(position).getDesription());
        // The date text is shown exactly as the model returns it; no formatting happens here.
        holder.txt_date.setText(list.get(position).getDate());

        // The colour is applied on every bind, so both new and recycled rows get the black_font
        // colour.
        holder.txt_title.setTextColor(context.getResources().getColor(R.color.black_font));
    }

    private void initialize() {

    }

    /**
     * Caches the title, description and date views of one remark row.
     */
    private class Holder {
        TextView txt_title, txt_desc, txt_date;
    }
}
