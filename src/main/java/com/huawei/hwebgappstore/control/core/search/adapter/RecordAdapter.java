/*
 * Lists saved search record strings, each row showing the text and a clear icon. Taps are not
 * handled here but passed to the IndexCallback with the row position. The text reports onIndex and
 * the clear icon reports onIndexSelected.
 */
package com.huawei.hwebgappstore.control.core.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Replaced in the constructor by the caller's own list, so later changes to that list show once
   * the adapter is notified. A null list gives a count of 0.
   */
  private List<String> records;
  private IndexCallback listener;

  public RecordAdapter(Context context, List<String> records, IndexCallback listener)
  {
    this.records = new ArrayList(15);
    this.context = context;
    this.records = records;
    this.listener = listener;
  }

  public int getCount()
  {
    return this.records == null ? 0 : this.records.size();
  }

  public Object getItem(int i)
  {
    return this.records.get(i);
  }

  public long getItemId(int i)
  {
    return i;
  }

  public View getView(final int position, View convertView, ViewGroup parent)
  {
    RecordAdapter.ViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(
        R.layout.product_search_record_item, null);
      viewHolder = new RecordAdapter.ViewHolder();
      viewHolder.recordView = ((TextView)convertView.findViewById(R.id.tex_search_record_item));
      viewHolder.clearView = ((ImageView)convertView.findViewById(R.id.clear_record_item));
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (RecordAdapter.ViewHolder)convertView.getTag();
    }
    // The position must be within the caller's records list, which is read directly.
    viewHolder.recordView.setText(this.records.get(position));
    // Listeners are set again on every bind, so a reused row reports its current position rather
    // than the one it was first built for. A tap is forwarded only when ViewUtil.isFastClick(1000)
    // returns false.
    viewHolder.recordView.setOnClickListener(new android.view.View.OnClickListener(){
    	public void onClick(View v)
        {
     	   if(!ViewUtil.isFastClick(1000))
     	   listener.onIndex(position);
        }
    });
    // The clear icon reports through a separate method, so the callback can tell a removal from a
    // selection of the same position.
    viewHolder.clearView.setOnClickListener(new android.view.View.OnClickListener(){
    	public void onClick(View v)
        {
    		if(!ViewUtil.isFastClick(1000))
    			listener.onIndexSelected(position);
        }
    });
    return convertView;
  }

  private static class ViewHolder
  {
    private TextView recordView;
    private ImageView clearView;
  }
}
