/*
 * Backs an expandable list whose groups are ProfileGeneralParentData entries and whose children
 * are each group's ProfileGeneralChildData list. Group rows show only the group title. Child rows
 * show a title and value, an optional sub-title and sub-value line, and a divider that is hidden
 * under the last child of each group. getGroupView and getChildView both take the holder from a
 * recycled view's tag, or inflate a new row and cache its child views, before binding data for the
 * given positions. Ids are plain positions and are not stable, and child rows are not selectable.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.model.ProfileGeneralChildData;
import com.lorvivo.model.ProfileGeneralParentData;

import java.util.ArrayList;

public class TransportationAdaptor extends BaseExpandableListAdapter {

    Context context;
    ImageLoader imageLoader;
    ArrayList<ProfileGeneralParentData> list;

    public TransportationAdaptor(Context context, ArrayList<ProfileGeneralParentData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getGroupCount() {
        // The list must be non-null, since it is read without a check.
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child list must be non-null; an empty list gives a group with no children.
        return list.get(groupPosition).getProfileGeneralChildData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getProfileGeneralChildData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so children of different groups can share
        // the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list view that ids may change when the data changes, which
        // fits the position-based ids above.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LayoutInflater inflater;
        HolderParent holderParent = null;

        // A new group row is inflated and cached only when no recycled view is given; otherwise
        // the HolderParent from the tag is reused.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderParent = new HolderParent();
            convertView = inflater.inflate(R.layout.row_profile_general_parent, null);
            setViewParent(convertView, holderParent);
            convertView.setTag(holderParent);
        } else {
            holderParent = (HolderParent) convertView.getTag();
        }
        setDataParent(holderParent, groupPosition);

        return convertView;
    }

    private void setViewParent(View v, HolderParent holderParent) {

        holderParent.txt_title = (TextView) v.findViewById(R.id.txt_title);
        holderParent.ll_parent_main = (LinearLayout) v.findViewById(R.id.ll_parent_main);
    }

    private void setDataParent(HolderParent holderParent, int groupPosition) {

        // The group title must be non-null, since toString is called on it.
        holderParent.txt_title.setText(list.get(groupPosition).getTitle().toString());
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater inflater;
        HolderChild holderChild = null;

        // Child rows use their own layout and HolderChild, separate from the group rows.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderChild = new HolderChild();
            convertView = inflater.inflate(R.layout.row_profile_general_child, null);
            setViewChild(convertView, holderChild);
            convertView.setTag(holderChild);
        } else {
            holderChild = (HolderChild) convertView.getTag();
        }

        setDataChild(holderChild, groupPosition, childPosition);

        return convertView;
    }

    private void setViewChild(View v, HolderChild holderChild) {

        holderChild.txt_title = (TextView) v.findViewById(R.id.txt_title);
        holderChild.txt_value = (TextView) v.findViewById(R.id.txt_value);
        holderChild.txt_sub_title = (TextView) v.findViewById(R.id.txt_sub_title);
        holderChild.txt_sub_value = (TextView) v.findViewById(R.id.txt_sub_value);
        holderChild.ll_main_value = (LinearLayout) v.findViewById(R.id.ll_main_value);
        holderChild.ll_sub_value = (LinearLayout) v.findViewById(R.id.ll_sub_value);
        holderChild.imgv_icon = (ImageView) v.findViewById(R.id.imgv_icon);
        // The icon is hidden once when the row is built; setDataChild never shows it, so it stays
        // hidden on recycled rows.
        holderChild.imgv_icon.setVisibility(View.GONE);
        holderChild.divider = (View) v.findViewById(R.id.divider);
    }

    private void setDataChild(HolderChild holderChild, int groupPosition, int childPosition) {

        // The child is looked up once and reused for every field below.
        ProfileGeneralChildData child = list.get(groupPosition).getProfileGeneralChildData().get(childPosition);
        holderChild.txt_title.setText(child.getTitle());
        holderChild.txt_value.setText(child.getValue());

        // The sub line is hidden only when both the sub-title and the sub-value are empty strings,
        // so sub-title "" with sub-value "5" still shows it. A null sub-title throws here. A null
        // sub-value throws only when the sub-title is "", because && skips the second check
        // otherwise.
        if (child.getSub_title().equals("") && child.getSub_value().equals(""))
            holderChild.ll_sub_value.setVisibility(View.GONE);
        else {
            // VISIBLE is set explicitly because a recycled row may have been hidden for an earlier
            // child.
            holderChild.ll_sub_value.setVisibility(View.VISIBLE);
            holderChild.txt_sub_title.setText(child.getSub_title());
            holderChild.txt_sub_value.setText(child.getSub_value());
        }

        // For a group with 3 children, childPosition 2 equals 3 - 1, so the divider is hidden only
        // under the third row. Other rows set it back to visible, which matters when a recycled
        // last row is reused.
        if (childPosition == (list.get(groupPosition).getProfileGeneralChildData().size() - 1))
            holderChild.divider.setVisibility(View.GONE);
        else
            holderChild.divider.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns false for every child, so no child row can be selected.
        return false;
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A static class, so the cached child views keep no reference to the adapter.
     */
    private static class HolderChild {
        TextView txt_title, txt_value, txt_sub_title, txt_sub_value;
        LinearLayout ll_main_value, ll_sub_value;
        ImageView imgv_icon;
        View divider;
    }

    /**
     * Caches the title and container of one group row.
     */
    private static class HolderParent {
        TextView txt_title;
        LinearLayout ll_parent_main;
    }

}
