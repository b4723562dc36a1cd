/*
 * Binds StudentListData entries to compact student rows that show surname then name, a labelled
 * roll number, a labelled GR number and a profile photo. getView inflates row_student_list only
 * when no recycled view is offered, looks up its child views once into a Holder kept in the view's
 * tag, and then always calls setData for the current position. The trailing arrow icon is hidden
 * while the views are looked up, so no row from this adapter shows it. Images are loaded through
 * the ImageLoader singleton taken in the constructor.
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
import com.lorvivo.R;
import com.lorvivo.global.Utility;
import com.lorvivo.model.StudentListData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListSmallAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    Context context;
    ArrayList<StudentListData> list;

    public StudentListSmallAdapter(Context context, ArrayList<StudentListData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since it is used here and in getItem without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when earlier entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater;
        Holder holder = null;

        // Without a recycled view, a new row is inflated and its views are cached in a Holder on
        // its tag; a recycled row gives its Holder back through getTag.
        if (convertView == null) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.row_student_list, null);
            setView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This is called for every row, new or recycled, so all shown text and the photo are
        // rewritten for this position.
        setData(holder, position);

        return convertView;
    }

    private void setView(View v, final Holder holder) {

        holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
        holder.imgv_next = (ImageView) v.findViewById(R.id.imgv_next);
        holder.txt_roll_no = (TextView) v.findViewById(R.id.txt_roll_no);
        holder.ll_main = (LinearLayout) v.findViewById(R.id.ll_main_student);
        holder.ll_main_student = (LinearLayout) v.findViewById(R.id.ll_main_student);
        holder.imgv_profile = (CircleImageView) v.findViewById(R.id.imgv_profile);
        holder.txt_gr_no = (TextView) v.findViewById(R.id.txt_gr_no);

        // The icon is hidden once at lookup time; setData never shows it again, so it stays hidden
        // when the row is recycled.
        holder.imgv_next.setVisibility(View.GONE);
    }

    private void setData(final Holder holder, final int position) {

        // Surname comes first: surname "Y" and name "X" give "Y X".
        holder.txt_name.setText(list.get(position).getSurname() + " " + list.get(position).getName());
        // The label comes from the Roll_No string resource; a label L and roll number 12 give "L :
        // 12".
        holder.txt_roll_no.setText(context.getString(R.string.Roll_No) + " : " + list.get(position).getRoll_number());
        // This follows the same label-colon-value pattern with the g_r_nmbr string;
        // getResources().getString returns the same text as context.getString.
        holder.txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr) + " : " + list.get(position).getGr_number());

        // The photo URL and the options from Utility are passed to the loader with this row's
        // profile view as the target.
        imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile, Utility.getProfileImageOptions());
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * As a non-static inner class, each holder also keeps a reference to the enclosing adapter.
     */
    private class Holder {
        TextView txt_name,txt_roll_no,txt_gr_no;
        LinearLayout ll_main_student,ll_main;
        ImageView imgv_next;
        CircleImageView imgv_profile;
    }

}
