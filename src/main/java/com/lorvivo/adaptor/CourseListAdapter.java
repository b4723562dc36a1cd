/*
 * Shows one card per JsonDataList entry in a list view. It reads the title, subject name, first
 * teacher's name and chapter and lesson counts from the entry's JSON object, and the class text
 * from its value. getView inflates row_course_list only when no recycled row is offered, keeps the
 * looked-up views in a Holder on the row's tag, and rebinds the fields for the requested position.
 * Each count and its label are hidden when the count is 0; otherwise the label switches between
 * singular and plural.
 */
package com.lorvivo.adaptor;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.api.APIServer;
import com.lorvivo.model.JsonDataList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListAdapter extends BaseAdapter
{
    Context context;
    /**
     * The constructor replaces this with the caller's list, which stays shared by reference.
     */
    ArrayList<JsonDataList> list = new ArrayList<>();
    ImageLoader imageLoader;
    ProgressDialog pd;
    APIServer apiServer;

    public CourseListAdapter(Context context, ArrayList<JsonDataList> list)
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
        // Ids are positions, so they shift when items before a row change.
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
            view = inflater.inflate(R.layout.row_course_list, null);

            setView(view, holder);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }
        // Binding runs on both branches, because a recycled row still holds the previous item's
        // values.
        setData(holder, position);

        return view;
    }

    private void setView(View view, Holder holder)
    {

        holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holder.txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        holder.txt_class = (TextView) view.findViewById(R.id.txt_class);
        holder.txt_chapter = (TextView) view.findViewById(R.id.txt_chapter);
        holder.txt_lession = (TextView) view.findViewById(R.id.txt_lession);
        holder.img_bg = (ImageView) view.findViewById(R.id.img_bg);
        holder.txt_subject = (TextView) view.findViewById(R.id.txt_subject);
        holder.txt_chapter_title = (TextView) view.findViewById(R.id.txt_chapter_title);
        holder.txt_lession_title = (TextView) view.findViewById(R.id.txt_lession_title);

    }

    private void setData(Holder holder, int position)
    {
        // The tint is applied before the try, so it is set even if reading the JSON fails.
        holder.img_bg.setColorFilter(context.getResources().getColor(R.color.theme));

        try
        {
            holder.txt_title.setText(list.get(position).getJsonObject().getString("title"));
            // The teacher is taken from the first "teacherRecord" entry; an empty array shows no
            // teacher and the later fields are still set.
            JSONObject teacher = list.get(position).getJsonObject().getJSONArray("teacherRecord").optJSONObject(0);
            holder.txt_teacher.setText(teacher == null ? "" : teacher.getString("name"));
            // The class text comes from the JsonDataList value, not from its JSON object.
            holder.txt_class.setText(list.get(position).getValue());
            holder.txt_subject.setText(list.get(position).getJsonObject().getString("subjectName"));

            // INVISIBLE rather than GONE keeps the space of the hidden count and label, so the
            // card layout does not move. A totalChapter of 0 hides both; 1 shows "1" with the
            // singular label; 3 shows "3" with the plural label.
            if (list.get(position).getJsonObject().getInt("totalChapter") == 0)
            {
                holder.txt_chapter.setVisibility(View.INVISIBLE);
                holder.txt_chapter_title.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.txt_chapter.setVisibility(View.VISIBLE);
                holder.txt_chapter_title.setVisibility(View.VISIBLE);
                holder.txt_chapter.setText(list.get(position).getJsonObject().getInt("totalChapter") + "");

                if (list.get(position).getJsonObject().getInt("totalChapter") > 1)
                {
                    holder.txt_chapter_title.setText(context.getResources().getString(R.string.Chapters));
                }
                else
                {
                    holder.txt_chapter_title.setText(context.getResources().getString(R.string.Chapter));
                }
            }

            // The same visibility and plural rules apply to the "totalLession" key.
            if (list.get(position).getJsonObject().getInt("totalLession") == 0)
            {
                holder.txt_lession.setVisibility(View.INVISIBLE);
                holder.txt_lession_title.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.txt_lession.setVisibility(View.VISIBLE);
                holder.txt_lession_title.setVisibility(View.VISIBLE);
                holder.txt_lession.setText(list.get(position).getJsonObject().getInt("totalLession") + "");

                if (list.get(position).getJsonObject().getInt("totalLession") > 1)
                {
                    holder.txt_lession_title.setText(context.getResources().getString(R.string.Lessons));
                }
                else
                {
                    holder.txt_lession_title.setText(context.getResources().getString(R.string.Lesson));
                }
            }
        }
        catch (JSONException e)
        {
            // A missing key or a wrong type stops binding at that field. The fields after it keep
            // the values of the row's previous item.
            e.printStackTrace();
        }
    }

    private void initialize()
    {
        imageLoader = ImageLoader.getInstance();
        apiServer = new APIServer(context);
    }

    /**
     * Caches the card's views so that findViewById runs only when a row is first inflated.
     */
    private class Holder
    {
        ImageView img_bg;
        TextView txt_chapter, txt_lession, txt_title, txt_teacher, txt_class, txt_subject, txt_chapter_title, txt_lession_title;
    }
}
