/*
 * Lists CricularData items, each with a title, description, date and an attachment icon, and
 * filters them by title. The adapter keeps two list references: fullList, the set it was built
 * with, and list, the set that getCount, getItem and getView read. ValueFilter builds a new list
 * of matches from fullList in performFiltering. publishResults then swaps that list into list and
 * refreshes the view, so each search starts again from the full set.
 */
package com.lorvivo.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.model.CricularData;

import java.util.ArrayList;

public class CricularAdapter extends BaseAdapter implements Filterable
{
    Context context;
    ArrayList<CricularData> list=new ArrayList<>();
    ArrayList<CricularData> fullList = new ArrayList<>();
    /**
     * One filter instance is created per adapter, and getFilter returns it on every call.
     */
    ValueFilter valueFilter = new ValueFilter();

    public CricularAdapter(Context context, ArrayList<CricularData> list)
    {
        this.context = context;
        this.list = list;
        // fullList holds the full set and list holds the set on screen; both start as the same
        // reference. Filtering only replaces list, so clearing the text restores every item from
        // fullList.
        this.fullList = list;
        initialize();
    }
    private void initialize()
    {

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
        // Ids are positions within the current filtered list, so the same item can get a different
        // id after a search.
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
            view = inflater.inflate(R.layout.row_circular, null);

            setView(view, holder);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }
        setData(holder, position);
        return view;
    }
    private void setView(View view, Holder holder)
    {
        holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
        holder.txt_desc = (TextView) view.findViewById(R.id.txt_desc);
        holder.imgv_attach = (ImageView) view.findViewById(R.id.imgv_attach);
    }
    private void setData(Holder holder, int position)
    {
        holder.txt_title.setText(list.get(position).getTitle());
        holder.txt_desc.setText(list.get(position).getDesription());
        holder.txt_date.setText(list.get(position).getDate());

        // An empty image string hides the attachment icon and any other value shows it; the image
        // itself is not loaded here.
        if(list.get(position).getImage().equals(""))
        {
            holder.imgv_attach.setVisibility(View.GONE);
        }
        else
        {
            holder.imgv_attach.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public Filter getFilter()
    {
        return valueFilter;
    }
    private class Holder
    {
        TextView txt_title, txt_date, txt_desc;
        ImageView imgv_attach;
    }
    private class ValueFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // performFiltering runs off the UI thread, so it only reads fullList. list is swapped
            // later in publishResults.
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the fullList.
            if (constraint != null && constraint.length() > 0)
            {
                ArrayList<CricularData> filteredList = new ArrayList<>();
                for (int i = 0; i < fullList.size(); i++)
                {
                    // Matching is a case-insensitive substring test on the title only: both sides
                    // are uppercased, so "exam" matches "Final EXAM Notice". Description and date
                    // are not searched.
                    if (fullList.get(i).getTitle().toUpperCase().contains(constraint.toString().toUpperCase()))
                    {
                        filteredList.add(fullList.get(i));
                    }
                }
                // The count is the number of matches, and it is 0 when no title contains the text.
                results.count = filteredList.size();
                results.values = filteredList;
            }
            else
            {
                results.count = fullList.size();
                results.values = fullList;
            }
            return results;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            list = (ArrayList<CricularData>) results.values;
            // list now holds either the new match list or fullList itself. notifyDataSetChanged
            // makes the list view ask again for getCount and getView.
            notifyDataSetChanged();
        }
    }
}
