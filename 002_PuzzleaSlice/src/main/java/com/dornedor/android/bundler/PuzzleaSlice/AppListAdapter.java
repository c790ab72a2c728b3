package com.dornedor.android.bundler.PuzzleaSlice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter
{

  private LayoutInflater inflater;
  private static ArrayList items;

  public AppListAdapter(Context context, ArrayList items)
  {
    AppListAdapter.items = items;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount()
  {
    return items.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.item_details_view, null);
      holder = new ViewHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.name);
      holder.photoView = (ImageView) convertView.findViewById(R.id.photo);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    ListItem li = ((ListItem) items.get(position));
    holder.nameView.setText(li.title);
    holder.photoView.setImageBitmap(((ListItem) items.get(position)).icon);

    return convertView;
  }
}
