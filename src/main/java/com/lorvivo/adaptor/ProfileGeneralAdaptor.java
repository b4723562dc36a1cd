/*
 * Shows profile information as a list of titled sections that stays expanded. Each
 * ProfileGeneralParentData is a group, and each of its ProfileGeneralChildData is a row with icon,
 * title, value and optional sub-title and sub-value. A group whose title is empty is drawn as
 * empty_view instead of a header. Child rows are recycled through HolderChild tags, while group
 * rows are inflated anew on each call, and no row is selectable.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.model.ProfileGeneralChildData;
import com.lorvivo.model.ProfileGeneralParentData;

import java.util.ArrayList;

public class ProfileGeneralAdaptor extends BaseExpandableListAdapter {
    
    Context context;
    ArrayList<ProfileGeneralParentData> list;
    ImageLoader imageLoader;
    public ProfileGeneralAdaptor(Context context, ArrayList<ProfileGeneralParentData> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    private void initialize() {

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A group can use either of two layouts, so convertView is never reused here: each call
     * inflates empty_view or a fresh header row and binds it without tagging. The group is then
     * expanded, so sections reopen whenever their header is drawn. parent must be an
     * ExpandableListView for the cast.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // Only an exactly empty title selects the placeholder; a title of spaces still gets a
        // header row.
        if(list.get(groupPosition).getTitle().equals(""))
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.empty_view,null);
        }else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HolderParent holderParent = new HolderParent();
            view = inflater.inflate(R.layout.row_profile_general_parent, null);
            setViewParent(view, holderParent);
            setDataParent(holderParent, groupPosition);
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return view;
    }

    private void setViewParent(View view, HolderParent holderParent) {
        holderParent.txt_title=view.findViewById(R.id.txt_title);

        holderParent.ll_parent_main=view.findViewById(R.id.ll_parent_main);
    }

    private void setDataParent(HolderParent holderParent, int groupPosition) {
        holderParent.txt_title.setText(list.get(groupPosition).getTitle());
    }

    /**
     * Reuses convertView when supplied; otherwise it inflates row_profile_general_child and caches
     * its views in a HolderChild tag.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holderChild;
        if(convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderChild=new HolderChild();
            convertView=inflater.inflate(R.layout.row_profile_general_child,null);
            setViewChild(convertView,holderChild);
            convertView.setTag(holderChild);
        }
        else
        {
            holderChild=(HolderChild) convertView.getTag();
        }
        setDataChild(holderChild,groupPosition,childPosition);
        return convertView;
    }

    private void setViewChild(View convertView, HolderChild holderChild) {
        holderChild.txt_title=convertView.findViewById(R.id.txt_title);
        holderChild.txt_value=convertView.findViewById(R.id.txt_value);
        holderChild.txt_sub_title=convertView.findViewById(R.id.txt_sub_title);
        holderChild.txt_sub_value=convertView.findViewById(R.id.txt_sub_value);
        holderChild.ll_main_value=convertView.findViewById(R.id.ll_main_value);
        holderChild.ll_sub_value=convertView.findViewById(R.id.ll_sub_value);
        holderChild.imgv_icon=convertView.findViewById(R.id.imgv_icon);
        holderChild.divider=convertView.findViewById(R.id.divider);
    }

    private void setDataChild(HolderChild holderChild, int groupPosition, int childPosition) {
        ProfileGeneralChildData profileGeneralChildData=list.get(groupPosition).getProfileGeneralChildData().get(childPosition);
        holderChild.txt_title.setText(profileGeneralChildData.getTitle());
        holderChild.txt_value.setText(profileGeneralChildData.getValue());

        // The sub line is hidden only when both sub_title and sub_value are empty. If either has
        // text, both views are shown and the other may be blank. Visibility is set in both
        // branches because recycled rows keep the old state.
        if(profileGeneralChildData.getSub_title().equals("") && profileGeneralChildData.getSub_value().equals("")){
            holderChild.ll_sub_value.setVisibility(View.GONE);
        }else {
            holderChild.ll_sub_value.setVisibility(View.VISIBLE);
            holderChild.txt_sub_title.setText(profileGeneralChildData.getSub_title());
            holderChild.txt_sub_value.setText(profileGeneralChildData.getSub_value());
        }
        // getIcon is a drawable resource id. Every icon is tinted with the same grey, whatever its
        // own colors.
        holderChild.imgv_icon.setImageResource(profileGeneralChildData.getIcon());

        holderChild.imgv_icon.setColorFilter(context.getResources().getColor(R.color.greay_image));

        // Dividers separate rows within a section and are hidden under the last child. Example: 3
        // children show dividers under children 0 and 1 only.
        if(childPosition==list.get(groupPosition).getProfileGeneralChildData().size()-1)
        {
            holderChild.divider.setVisibility(View.GONE);
        }
        else
            holderChild.divider.setVisibility(View.VISIBLE);


    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The size of the section's child list; a section with no children shows only its header
        // or placeholder.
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

    /**
     * Child ids are positions within a group and repeat across groups; hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows are display-only, so child clicks are not reported.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class HolderParent
    {
        TextView txt_title;

        LinearLayout ll_parent_main;
    }
    private static class HolderChild
    {
        TextView txt_title,txt_value,txt_sub_title,txt_sub_value;
        LinearLayout ll_main_value,ll_sub_value;
        ImageView imgv_icon;
        View divider;
    }
}
