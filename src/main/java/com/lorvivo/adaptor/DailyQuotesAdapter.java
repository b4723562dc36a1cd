/*
 * Shows CricularData items as quote rows with a title, description and date. Each row is inflated
 * from row_daily_quotes only when the list view offers no recycled row, and its text views are
 * cached in a Holder kept as the row tag. The adapter reads the caller's list by reference and has
 * no filter, so it always shows every item in that list.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.model.CricularData;

import java.util.ArrayList;

public class DailyQuotesAdapter extends BaseAdapter
{
    Context context;
    /**
     * The constructor replaces this with the caller's list; a null argument makes getCount throw.
     */
    ArrayList<CricularData> list = new ArrayList<>();
    ArrayList<CricularData> fullList = new ArrayList<>();
    ImageLoader imageLoader;

    public DailyQuotesAdapter(Context context, ArrayList<CricularData> list)
    {
        this.context = context;
        this.list = list;
        // list and fullList start as the same reference to the caller's list.
        this.fullList = list;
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
        // Ids are positions in the list.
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
            view = inflater.inflate(R.layout.row_daily_quotes, null);

            setView(view, holder);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        // Binding runs for both new and recycled rows, so a reused row never keeps the previous
        // quote.
        setData(holder, position);

        return view;
    }
    private void setView(View view, Holder holder)
    {
        holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
        holder.txt_desc = (TextView) view.findViewById(R.id.txt_desc);
    }
    private void setData(Holder holder, int position)
    {
        // All three text fields are reset on each bind, and the description comes from
        // getDesription.
        holder.txt_title.setText(list.get(position).getTitle());
        holder.txt_desc.setText(list.get(position).getDesription());
        holder.txt_date.setText(list.get(position).getDate());
    }
    private void initialize()
    {
        imageLoader = ImageLoader.getInstance();
    }
    private class Holder
    {
        TextView txt_title, txt_date, txt_desc;
    }
}
