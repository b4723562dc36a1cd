/*
 * Shows a two-level list of course sections and their lessons, built from raw JSON objects. Each
 * group is one JSONObject from list, and its children are the entries of that object's
 * "lessonRecord" array. Group rows show a 1-based index, title, description and "lessonCount";
 * child rows show the lesson title, duration and a "group.child" index. Corner radii, shadow
 * margins and a bottom divider are switched so that a group and its children read as one card.
 * getGroupView expands each group it draws, so the lessons are always visible, and rows are
 * recycled through holders kept in view tags.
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

import com.loopeer.shadow.ShadowView;
import com.lorvivo.R;
import com.lorvivo.api.APIServer;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailListAdapter extends BaseExpandableListAdapter
{
    Context context;
    ArrayList<JSONObject> list=new ArrayList<>();
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Pixel sizes read once in initialize from the _3sdp and _7sdp dimensions. The small one sets
     * shadow margins; the large one sets corner radii and the gap above each group after the
     * first.
     */
    int spacingSmall, spacingLarge;

    public CourseDetailListAdapter(Context context, ArrayList<JSONObject> list)
    {
        this.context=context;
        this.list=list;
        initialize();
    }
    private void initialize()
    {
        spacingSmall = context.getResources().getDimensionPixelOffset(R.dimen._3sdp);
        spacingLarge = context.getResources().getDimensionPixelOffset(R.dimen._7sdp);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    @Override
    public int getGroupCount()
    {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        try
        {
            // A group without a "lessonRecord" key, or whose value is not an array, throws
            // JSONException here and counts as having no children.
            return list.get(groupPosition).getJSONArray("lessonRecord").length();
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        try
        {
            // Returns the raw array element; a missing array is logged and yields null.
            return list.get(groupPosition).getJSONArray("lessonRecord").get(childPosition);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        // Stable ids are not claimed because getGroupId and getChildId return positions, and those
        // shift when the JSON list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        HolderParent holderParent;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderParent = new HolderParent();
            convertView = inflater.inflate(R.layout.row_course_detail_parent, null);
            setViewParent(convertView, holderParent);
            convertView.setTag(holderParent);
        }
        else
        {
            holderParent = (HolderParent) convertView.getTag();
        }

        // After binding, the group is expanded on every draw. This requires parent to be an
        // ExpandableListView; any other parent throws ClassCastException.
        setDataParent(holderParent, groupPosition);

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }
    private void setViewParent(View view, HolderParent holderParent)
    {
        holderParent.txt_index = (TextView) view.findViewById(R.id.txt_index);
        holderParent.txt_lession_count = (TextView) view.findViewById(R.id.txt_lession_count);
        holderParent.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holderParent.txt_detail = (TextView) view.findViewById(R.id.txt_detail);
        holderParent.txt_lession_count_title = (TextView) view.findViewById(R.id.txt_lession_count_title);
        holderParent.img_bg = (ImageView) view.findViewById(R.id.img_bg);
        holderParent.shadowView = (ShadowView) view.findViewById(R.id.shadowView);
        holderParent.view_bottom = (View) view.findViewById(R.id.view_bottom);
        holderParent.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
    }
    private void setDataParent(HolderParent holderParent, int groupPosition)
    {
        // The tint is set outside the try, so it applies even when a JSON field is missing.
        holderParent.img_bg.setColorFilter(context.getResources().getColor(R.color.theme));
        try
        {
            // groupPosition is 0-based, so adding 1 gives the shown number; position 2 shows "3".
            holderParent.txt_index.setText((groupPosition + 1) + "");
            holderParent.txt_title.setText(list.get(groupPosition).getString("title"));
            holderParent.txt_lession_count.setText(list.get(groupPosition).getInt("lessonCount") + "  ");
            // The plural label is used only for counts above 1; both 0 and 1 use the singular
            // string.
            if (list.get(groupPosition).getInt("lessonCount") > 1)
            {
                holderParent.txt_lession_count_title.setText(context.getResources().getString(R.string.Lessons));
            }
            else
            {
                holderParent.txt_lession_count_title.setText(context.getResources().getString(R.string.Lesson));
            }
            holderParent.txt_detail.setText(list.get(groupPosition).getString("description"));

            // With no lessons, the group is a whole card: all four corner radii and all four
            // shadow margins are set, and the divider is hidden. Otherwise the group sets only its
            // first two radii and leaves its last shadow margin at 0. The last child in
            // setDataChild sets the other two radii, so group and children join into one card.
            if (list.get(groupPosition).getInt("lessonCount") == 0)
            {
                holderParent.view_bottom.setVisibility(View.GONE);
                holderParent.shadowView.setCornerRadius(spacingLarge, spacingLarge, spacingLarge, spacingLarge);
                holderParent.shadowView.setShadowMargin(spacingSmall, spacingSmall, spacingSmall, spacingSmall);
            }
            else
            {
                holderParent.view_bottom.setVisibility(View.VISIBLE);
                holderParent.shadowView.setCornerRadius(spacingLarge, spacingLarge, 0, 0);
                holderParent.shadowView.setShadowMargin(spacingSmall, spacingSmall, spacingSmall, 0);
            }

            // Only groups after the first get a top padding of spacingLarge, which puts a gap
            // between cards; the first group sits flush with the top of the list.
            if (groupPosition == 0)
            {
                holderParent.ll_main.setPadding(0, 0, 0, 0);
            }
            else
            {
                holderParent.ll_main.setPadding(0, spacingLarge, 0, 0);
            }
        }
        catch (JSONException e)
        {
            // A missing key stops binding at that field. Fields set before it keep their new
            // values, and fields after it keep whatever a recycled row last showed.
            e.printStackTrace();
        }
    }
    /**
     * Holds the group row's child views, looked up once in setViewParent and reused through the
     * row tag.
     */
    private class HolderParent
    {
        TextView txt_index, txt_lession_count, txt_title, txt_detail,txt_lession_count_title;
        ImageView img_bg;
        LinearLayout ll_main;
        ShadowView shadowView;
        View view_bottom;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        HolderChild holderChild;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderChild = new HolderChild();
            convertView = inflater.inflate(R.layout.row_course_detail_child, null);

            setViewChild(convertView, holderChild);
            convertView.setTag(holderChild);
        }
        else
        {
            holderChild = (HolderChild) convertView.getTag();
        }

        setDataChild(holderChild, groupPosition, childPosition);

        return convertView;
    }
    private void setViewChild(View view, HolderChild holderChild)
    {
        holderChild.txt_detail = (TextView) view.findViewById(R.id.txt_detail);
        holderChild.txt_index = (TextView) view.findViewById(R.id.txt_index);
        holderChild.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holderChild.imgv_arrow = (ImageView) view.findViewById(R.id.imgv_arrow);
        holderChild.shadowView = (ShadowView) view.findViewById(R.id.shadowView);
        holderChild.view_bottom = (View) view.findViewById(R.id.view_bottom);
    }
    private void setDataChild(HolderChild holderChild, int groupPosition, int childPosition)
    {
        holderChild.imgv_arrow.setColorFilter(context.getResources().getColor(R.color.theme));
        try
        {
            // Reads the child from the same "lessonRecord" array that getChildrenCount measures,
            // so childPosition stays in range whenever the list view asks for it.
            JSONObject jsonObject = list.get(groupPosition).getJSONArray("lessonRecord").getJSONObject(childPosition);

            try
            {
                holderChild.txt_title.setText(jsonObject.getString("title"));
                holderChild.txt_detail.setText(jsonObject.getString("duration"));
                // The index joins 1-based group and child numbers; groupPosition 1 with
                // childPosition 0 shows "2.1".
                holderChild.txt_index.setText((groupPosition + 1) + "." + (childPosition + 1));

                // Only the last entry of the array closes the card: it sets the last two corner
                // radii and a final shadow margin, and hides its divider. Every other child has no
                // radii and zero second and fourth margins, so the children stack as the middle of
                // the card.
                if (childPosition == list.get(groupPosition).getJSONArray("lessonRecord").length() - 1)
                {
                    holderChild.shadowView.setCornerRadius(0, 0, spacingLarge, spacingLarge);
                    holderChild.shadowView.setShadowMargin(spacingSmall, 0, spacingSmall, spacingSmall);
                    holderChild.view_bottom.setVisibility(View.GONE);
                }
                else
                {
                    holderChild.shadowView.setCornerRadius(0, 0, 0, 0);
                    holderChild.shadowView.setShadowMargin(spacingSmall, 0, spacingSmall, 0);
                    holderChild.view_bottom.setVisibility(View.VISIBLE);
                }

            }
            catch (JSONException e)
            {
                // A failure reading title or duration leaves the fields after it unset for this
                // row.
                e.printStackTrace();
            }

        }
        catch (JSONException e)
        {
            // Reached when the group has no "lessonRecord" array or the element is not an object.
            // The row then keeps what a recycled view last showed, apart from the arrow tint.
            e.printStackTrace();
        }
    }
    private class HolderChild
    {
        TextView txt_detail, txt_index, txt_title;
        ImageView imgv_arrow;
        ShadowView shadowView;
        View view_bottom;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every lesson row accepts clicks.
        return true;
    }
}
