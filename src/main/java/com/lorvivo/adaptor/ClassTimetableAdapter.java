/*
 * Shows one row per ClassTimetable entry in a list view, filling each row with the entry's start
 * and end times, subject, class name and teacher. getView inflates row_class_timetable only when
 * the list view offers no recycled row. It caches the looked-up child views in a Holder stored as
 * the row's tag, then refills the row for the requested position. The adapter keeps the caller's
 * list by reference, so changes to that list appear after notifyDataSetChanged.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.model.ClassTimetable;

import java.util.ArrayList;

public class ClassTimetableAdapter extends BaseAdapter
{
    Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list; a null argument
     * makes getCount throw.
     */
    ArrayList<ClassTimetable> list = new ArrayList<>();
    ImageLoader imageLoader;

    public ClassTimetableAdapter(Context context, ArrayList<ClassTimetable> list)
    {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so a row's id changes whenever items are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        Holder holder;
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = inflater.inflate(R.layout.row_class_timetable, null);

            setView(view, holder);
            view.setTag(holder);
        }
        else
        {
            // A recycled row already carries the Holder set in the inflate branch, so the
            // findViewById lookups are not repeated.
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;
    }
    private void setView(View view, Holder holder)
    {
        holder.txt_time_to = (TextView) view.findViewById(R.id.txt_time_to);
        holder.txt_time_from = (TextView) view.findViewById(R.id.txt_time_from);
        holder.txt_subject = (TextView) view.findViewById(R.id.txt_subject);
        holder.txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        holder.txt_class = (TextView) view.findViewById(R.id.txt_class);
        holder.imgv_circle = (ImageView) view.findViewById(R.id.imgv_circle);
    }
    private void setData(Holder holder, int position)
    {
        // Every field is rewritten on each call, because a recycled row still shows the text of
        // the item it last held.
        holder.txt_time_to.setText(list.get(position).getTimeStart());
        holder.txt_time_from.setText(list.get(position).getTimeEnd());
        holder.txt_subject.setText(list.get(position).getSub());
        holder.txt_class.setText(list.get(position).getClassName());
        holder.txt_teacher.setText(list.get(position).getTeacher());

        // The theme tint is reapplied on every bind from the color resource.
        holder.imgv_circle.setColorFilter(context.getResources().getColor(R.color.theme));
    }
    private void initialize()
    {
        imageLoader = ImageLoader.getInstance();
    }
    private static class Holder
    {
        TextView txt_time_to, txt_time_from, txt_subject, txt_teacher, txt_class;
        ImageView imgv_circle;
    }
}
