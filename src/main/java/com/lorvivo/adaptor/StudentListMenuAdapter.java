/*
 * Feeds a list view with one row per StudentListData entry, showing the student's full name, a
 * standard-division line and a profile photo. getView reuses a recycled row when one is passed in
 * and otherwise inflates a new row, caching its child views in a Holder stored as the view's tag.
 * setData then fills that holder for the requested position. Photos are loaded through the
 * ImageLoader singleton fetched once in the constructor.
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

public class StudentListMenuAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Context context;
    ArrayList<StudentListData> list;

    /**
     * The list must be non-null, because getCount and getItem use it without a check.
     */
    public StudentListMenuAdapter(Context context, ArrayList<StudentListData> list) {
        this.context = context;
        this.list = list;
        initialize();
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
        // The position is used as the id, so an item's id changes whenever entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater;
        Holder holder = null;

        // A null convertView means there is no recycled row, so a new row is inflated and its
        // child views are looked up once; otherwise the Holder saved in the tag is reused and no
        // findViewById calls are repeated.
        if (convertView == null) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.row_student_menu_list, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This runs for both new and recycled rows, so every field the row shows must be set here
        // or a recycled row would keep the previous student's values.
        setData(holder, position);

        return convertView;
    }

    private void setView(View v, Holder holder) {
        holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
        holder.txt_roll_no = (TextView) v.findViewById(R.id.txt_roll_no);
        holder.txt_gr_no = (TextView) v.findViewById(R.id.txt_gr_no);
        holder.imgv_next = (ImageView) v.findViewById(R.id.imgv_next);
        holder.imgv_profile = (CircleImageView) v.findViewById(R.id.imgv_profile);
    }

    private void setData(final Holder holder, final int position) {

        // Name first, then surname: name "X" and surname "Y" give "X Y".
        holder.txt_name.setText(list.get(position).getName() + " " + list.get(position).getSurname());
        // Standard 5 and division "B" show as "5-B" in the view with id txt_roll_no.
        holder.txt_roll_no.setText(list.get(position).getStandard() + "-" + list.get(position).getDivision());

        // The photo goes into the holder's view, so it lands in whichever row currently shows this
        // position, using the options from Utility.
        imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile, Utility.getProfileImageOptions());
        holder.imgv_next.setColorFilter(context.getResources().getColor(R.color.grey_divider));
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Holds the cached child views of one row; txt_gr_no is looked up but not written by setData.
     */
    private static class Holder {
        TextView txt_name, txt_roll_no, txt_gr_no;
        ImageView imgv_next;
        CircleImageView imgv_profile;
    }
}
