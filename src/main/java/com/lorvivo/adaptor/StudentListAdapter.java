/*
 * Lists students in row_student_list rows: full name, roll number, general register number, a
 * circular profile photo loaded from its URL and a grey arrow icon. Row views are recycled through
 * a Holder kept in the view tag, and every field is set again on each bind.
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
import com.lorvivo.global.Utility;
import com.lorvivo.model.StudentListData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListAdapter extends BaseAdapter {
    Context context;

    ArrayList<StudentListData> list = new ArrayList<>();
    ImageLoader imageLoader;

    /**
     * Keeps the caller's list object, so changes to it appear after notifyDataSetChanged.
     */
    public StudentListAdapter(Context context, ArrayList<StudentListData> list) {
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
            convertView = inflater.inflate(R.layout.row_student_list, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(View convertView, Holder holder) {
        holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        holder.imgv_next = (ImageView) convertView.findViewById(R.id.imgv_next);
        holder.txt_roll_no = (TextView) convertView.findViewById(R.id.txt_roll_no);
        holder.txt_gr_no = (TextView) convertView.findViewById(R.id.txt_gr_no);
        holder.imgv_profile=(CircleImageView)convertView.findViewById(R.id.imgv_profile);
    }

    /**
     * The name is the first name and surname joined by one space. The two numbers are prefixed
     * with their label strings and " : ", for example the roll_no label, then " : 12".
     */
    private void setData(Holder holder, int position) {
        holder.txt_name.setText(list.get(position).getName()+" "+list.get(position).getSurname());
        holder.txt_roll_no.setText(context.getResources().getString(R.string.roll_no)+" : "+ list.get(position).getRoll_number());
        holder.txt_gr_no.setText(context.getResources().getString(R.string.gnrl_reg_nmbr)+" : "+ list.get(position).getGr_number());
        // The photo loads asynchronously with the profile display options from Utility.
        imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile, Utility.getProfileImageOptions());
        // The arrow is tinted with the grey divider color on every bind.
        holder.imgv_next.setColorFilter(context.getResources().getColor(R.color.grey_divider));
    }


    /**
     * This only fetches the singleton. displayImage needs it to have been initialized already, as
     * LessonDetailListAdapter and MenuAdapter do with a default configuration.
     */
    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    private class Holder {
        TextView txt_name, txt_roll_no, txt_gr_no;
        ImageView imgv_next;
        CircleImageView imgv_profile;
    }
}
