/*
 * Shows menu tiles, each with an icon drawable resource tinted in the theme color and a title
 * broken over several lines. Rows come from row_home, inflated only when no recycled row is
 * offered, with their views cached in a Holder on the row tag. Building the adapter also
 * initializes the shared ImageLoader with a default configuration.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvivo.R;
import com.lorvivo.model.MenuData;

import java.util.ArrayList;

public class DashboardBottomAdapter extends BaseAdapter
{
    Context context;
    ArrayList<MenuData> list = new ArrayList<>();
    ImageLoader imageLoader;

    public DashboardBottomAdapter(Context context, ArrayList<MenuData> list)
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
        // Ids are positions in the menu list.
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
            view = inflater.inflate(R.layout.row_home, null);

            setView(view, holder);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }
        // Icon, tint and title are set again for each bind, because a recycled tile still shows
        // its previous entry.
        setData(holder, position);

        return view;
    }

    private void setView(View view, Holder holder)
    {
        holder.imgv_icon = (ImageView) view.findViewById(R.id.imgv_icon);
        holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
    }

    private void setData(Holder holder, int position)
    {
        // getImage supplies a drawable resource id, so it is set directly rather than loaded
        // through ImageLoader.
        holder.imgv_icon.setImageResource(list.get(position).getImage());
        holder.imgv_icon.setColorFilter(context.getResources().getColor(R.color.theme));
        // The first tile breaks its title only after "& ", so "Notes & Files" becomes "Notes
        // &\nFiles". Other tiles break at every space, so "Daily Quotes" becomes "Daily\nQuotes"
        // and a three-word title takes three lines.
        if(position==0)
        {
            holder.txt_title.setText(list.get(position).getTitle().replace("& ", "&\n"));
        }
        else
        {
            holder.txt_title.setText(list.get(position).getTitle().replace(" ", "\n"));
        }
    }

    private void initialize()
    {
        imageLoader = ImageLoader.getInstance();
        // getInstance returns the library's shared singleton, so this init call acts on the loader
        // that every other ImageLoader user shares.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    private static class Holder
    {
        TextView txt_title;
        ImageView imgv_icon;
    }
}
