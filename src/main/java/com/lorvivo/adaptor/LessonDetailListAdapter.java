/*
 * Feeds an ExpandableListView with lessons: one group row per LessonDetail shows its title and
 * description, and one child row per media entry of that lesson. A group and its children are
 * drawn as one card. The group's ShadowView rounds only its top corners when children follow, and
 * the last child rounds the bottom. Each child shows a thumbnail for its type ("video", "image" or
 * "vimeo") and, when tapped, opens a YouTube player, a web view or an image slider. Every group
 * expands as soon as its row is drawn, and row views are recycled through holders stored as view
 * tags.
 */
package com.lorvivo.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopeer.shadow.ShadowView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvivo.R;
import com.lorvivo.activity.LessonImageSliderActivity;
import com.lorvivo.activity.WebviewActivity;
import com.lorvivo.activity.YoutubeVideoPlayerActivity;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.GallerySub;
import com.lorvivo.model.LessonDetail;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LessonDetailListAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating, reading resources and starting activities; the click handlers cast it to
     * Activity, so it must be one.
     */
    Context context;
    ArrayList<LessonDetail> list;
    /**
     * Both are pixel sizes read once in initialize: smallMargin is used as the shadow margin and
     * largeMargin as the corner radius.
     */
    int smallMargin, largeMargin;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ImageLoader imageLoader;
    public LessonDetailListAdapter(Context context, ArrayList<LessonDetail> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    /**
     * ImageLoader is a process-wide singleton, so the default configuration set here is shared
     * with every other adapter that uses it.
     */
    private void initialize() {
        smallMargin = context.getResources().getDimensionPixelOffset(R.dimen._3sdp);
        largeMargin = context.getResources().getDimensionPixelOffset(R.dimen._6sdp);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Reuses convertView when the list supplies one; otherwise it inflates
     * row_lesson_detail_parent and caches its views in a HolderParent tag. After binding, it calls
     * expandGroup on the parent, so each group reopens whenever its header is drawn. The parent
     * must be an ExpandableListView for that cast.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderParent holderParent;
        if(convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderParent=new HolderParent();
            convertView=inflater.inflate(R.layout.row_lesson_detail_parent,null);
            setViewParent(convertView,holderParent);
            convertView.setTag(holderParent);
        }
        else
        {
            holderParent=(HolderParent)convertView.getTag();
        }
        setDataParent(holderParent,groupPosition);
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    private void setViewParent(View convertView, HolderParent holderParent) {
        holderParent.txt_type=(TextView)convertView.findViewById(R.id.txt_type);
        holderParent.txt_title=(TextView)convertView.findViewById(R.id.txt_title);
        holderParent.txt_detail=(TextView)convertView.findViewById(R.id.txt_detail);
        holderParent.shadowView=(ShadowView)convertView.findViewById(R.id.shadowView);
    }

    private void setDataParent(HolderParent holderParent, int groupPosition) {
        try {
            // Only the first group is labelled with the Chapter string; every later group is
            // labelled Lesson.
            if(groupPosition==0){
                holderParent.txt_type.setText(context.getResources().getString(R.string.Chapter));
            }else {
                holderParent.txt_type.setText(context.getResources().getString(R.string.Lesson));
            }
            holderParent.txt_title.setText(list.get(groupPosition).getTitle());
            holderParent.txt_detail.setText(list.get(groupPosition).getDescription());
            // A lesson with no media stands alone, so all four corners are rounded and the shadow
            // has margins on every side. Otherwise the bottom corners and bottom margin are zero
            // so the card runs on into its first child row; for example, a lesson with 2 media
            // entries gets corners (large, large, 0, 0).
            if(list.get(groupPosition).getMediaDataArrayList().size()==0)
            {
                holderParent.shadowView.setCornerRadius(largeMargin,largeMargin,largeMargin,largeMargin);
                holderParent.shadowView.setShadowMargin(smallMargin,smallMargin,smallMargin,smallMargin);
            }else {
                holderParent.shadowView.setCornerRadius(largeMargin, largeMargin, 0, 0);
                holderParent.shadowView.setShadowMargin(smallMargin, smallMargin, smallMargin, 0);
            }
        }catch (Exception e)
        {
            // Any failure while binding, for example a null media list, is printed here and the
            // row keeps whatever it was last bound with.
            e.printStackTrace();
        }
    }

    /**
     * Same holder pattern as the group rows, using row_lesson_detail_child and HolderChild.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holderChild;
        if(convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holderChild=new HolderChild();
            convertView=inflater.inflate(R.layout.row_lesson_detail_child,null);
            setViewChild(convertView,holderChild);
            convertView.setTag(holderChild);
        }
        else
        {
            holderChild=(HolderChild)convertView.getTag();
        }
        setDataChild(holderChild,groupPosition,childPosition);
        return convertView;
    }

    private void setViewChild(View convertView, HolderChild holderChild) {
        holderChild.imgv_image=(ImageView)convertView.findViewById(R.id.imgv_image);
        holderChild.shadowView=(ShadowView) convertView.findViewById(R.id.shadowView);
        holderChild.view_black=convertView.findViewById(R.id.view_black);
        holderChild.imgv_player=(ImageView)convertView.findViewById(R.id.imgv_player);
        holderChild.ll_main=(LinearLayout)convertView.findViewById(R.id.ll_main);
    }

    /**
     * Takes the entry at childPosition in the group's media list, sets the thumbnail and overlay
     * by type, attaches a click listener and then sets the card's bottom edge. A type other than
     * the three handled here changes neither the thumbnail nor the overlay.
     */
    private void setDataChild(HolderChild holderChild, final int groupPosition, final int childPosition) {
        try {

            final LessonMediaData lessonMediaData = list.get(groupPosition).getMediaDataArrayList().get(childPosition);
            if (list.get(groupPosition).getMediaDataArrayList().size() == 1) {
                holderChild.shadowView.setCornerRadius(0, 0, largeMargin, largeMargin);
                holderChild.shadowView.setShadowMargin(smallMargin, 0, smallMargin, smallMargin);
            }
            // Video entries are YouTube links: the dark overlay and YouTube icon are shown, and
            // the thumbnail is fetched from the YouTube image host using the id taken from the
            // link. For example, ".../watch?v=abc123" gives ".../vi/abc123/0.jpg".
            if (lessonMediaData.getType().equals("video")) {
                holderChild.imgv_player.setImageResource(R.drawable.youtube);
                holderChild.view_black.setVisibility(View.VISIBLE);
                holderChild.imgv_player.setVisibility(View.VISIBLE);
                String url = "http://img.youtube.com/vi/" + extractYoutubeId(lessonMediaData.getUrl()) + "/0.jpg";
                imageLoader.displayImage(url, holderChild.imgv_image,Utility.getImageOptions());

            } else if (lessonMediaData.getType().equals("image")) {
                // Images hide the overlay and play icon that a recycled video row may have left
                // visible, and load the entry's own URL as the thumbnail.
                holderChild.view_black.setVisibility(View.GONE);
                holderChild.imgv_player.setVisibility(View.GONE);

                imageLoader.displayImage(lessonMediaData.getUrl(),holderChild.imgv_image,Utility.getImageOptions());

            } else if (lessonMediaData.getType().equals("vimeo")) {
                // A vimeo entry has no thumbnail, so a recycled row's image and any load still
                // pending for it are cleared.
                imageLoader.cancelDisplayTask(holderChild.imgv_image);
                holderChild.imgv_image.setImageDrawable(null);
                holderChild.imgv_player.setImageResource(R.drawable.vimeo);
                holderChild.view_black.setVisibility(View.VISIBLE);
                holderChild.imgv_player.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind and replaces the one from the row's previous
            // use. It captures this entry, so a tap acts on what the row currently shows. Each
            // branch casts context to Activity to apply the slide transition.
            holderChild.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lessonMediaData.getType().equals("video")) {
                        // Both videos and vimeo entries pass the raw link under the "url" extra:
                        // videos open in the YouTube player activity, vimeo entries in the web
                        // view activity.
                        Intent intent = new Intent(context, YoutubeVideoPlayerActivity.class);
                        intent.putExtra("url", lessonMediaData.getUrl());
                        context.startActivity(intent);
                        ((Activity) context)
                                .overridePendingTransition(R.anim.slide_right_in,
                                        R.anim.slide_right_out);
                    } else if (lessonMediaData.getType().equals("vimeo")) {
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url", lessonMediaData.getUrl());
                        context.startActivity(intent);
                        ((Activity) context)
                                .overridePendingTransition(R.anim.slide_right_in,
                                        R.anim.slide_right_out);
                    } else if (lessonMediaData.getType().equals("image")) {

                        // Images open a slider over every image entry of the same lesson, in list
                        // order; videos and vimeo entries are skipped.
                        ArrayList<GallerySub> gallerylistToDisplay = new ArrayList<>();
                        ArrayList<LessonMediaData> lessonMediaDataArrayList=new ArrayList<>();
                        lessonMediaDataArrayList.addAll(list.get(groupPosition).getMediaDataArrayList());

                        // position of the tapped image within the image-only gallery
                        int pos = 0;
                        for (int i = 0; i < lessonMediaDataArrayList.size(); i++) {
                            if (lessonMediaDataArrayList.get(i).getType().equalsIgnoreCase("image")) {
                                gallerylistToDisplay.add(new GallerySub(lessonMediaDataArrayList.get(i).getUrl()));

                                // pos becomes the gallery index of the tapped image, matched by
                                // URL ignoring case, and the last match wins if a URL repeats.
                                // Example: media [video, A, vimeo, B] with B tapped gives gallery
                                // [A, B] and pos 1. If nothing matches, pos stays 0.
                                if (lessonMediaDataArrayList.get(i).getUrl().equalsIgnoreCase(lessonMediaData.getUrl())) {
                                    pos = gallerylistToDisplay.size() - 1;
                                }
                            }
                        }
                        Intent intent = new Intent(context, LessonImageSliderActivity.class);
                        // The ArrayList goes through putExtra's Serializable overload, so every
                        // GallerySub in it must be serializable.
                        intent.putExtra("obj", gallerylistToDisplay);
                        intent.putExtra("position", pos);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    }
                }
            });
            // Only the last child rounds its bottom corners and keeps a bottom shadow margin,
            // which closes the card. The other children stay square with side margins only.
            // Example: with 3 entries, children 0 and 1 are square and child 2 is rounded. Both
            // branches set the values because the row may be recycled.
            if (childPosition == list.get(groupPosition).getMediaDataArrayList().size() - 1) {
                holderChild.shadowView.setCornerRadius(0, 0, largeMargin, largeMargin);
                holderChild.shadowView.setShadowMargin(smallMargin, 0, smallMargin, smallMargin);
            } else {
                holderChild.shadowView.setCornerRadius(0, 0, 0,0);
                holderChild.shadowView.setShadowMargin(smallMargin, 0, smallMargin, 0);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The size of the group's media list, so a lesson with no media has no child rows.
        return list.get(groupPosition).getMediaDataArrayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when a position is out of range or a list is missing.
        Object object=null;
        try {
            object=list.get(groupPosition).getMediaDataArrayList().get(childPosition);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are plain positions within their group, so they repeat across groups; hasStableIds
     * reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class HolderParent
    {
        TextView txt_title,txt_type;
        TextView txt_detail;
        ShadowView shadowView;
    }

    private class HolderChild
    {
        ImageView imgv_image,imgv_player;
        ShadowView shadowView;
        View view_black;
        LinearLayout ll_main;
    }

    public String extractYoutubeId(String url) throws MalformedURLException {
        String id = "";
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url); //url is youtube url for which you want to extract the id.
        // Only the first match is used.
        if (matcher.find()) {
            id = matcher.group();
        }
        return id;
    }
}
