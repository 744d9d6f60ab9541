/*
 * Shows DataInfo search results as rows with a title and a rounded, center-cropped product image.
 * The caller passes the list to setProducts and must then call notifyDataSetChanged, since
 * setProducts does not. getView loads the image only when the hosting MainActivityHome's app
 * allows automatic icon download, and otherwise shows the default icon. It also colors the title
 * by the item's click flag.
 */
package com.huawei.hwebgappstore.control.core.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.util.List;

public class ProductAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Held by reference from setProducts. It is null until then, in which case getCount reports 0.
   */
  private List<DataInfo> products;
  /**
   * Built once in the constructor and shared by every row. The default icon serves as placeholder,
   * fallback and error image, disk caching uses DiskCacheStrategy.ALL, and images are
   * center-cropped and then given rounded corners.
   */
  private RequestOptions imageOptions;
  
  public ProductAdapter(Context context)
  {
    this.context = context;
    imageOptions = new RequestOptions();
    imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    imageOptions.placeholder(R.drawable.lv_icon_default);
    imageOptions.fallback(R.drawable.lv_icon_default);
    imageOptions.error(R.drawable.lv_icon_default);
    imageOptions.centerCrop();
    imageOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
    
  }

  public int getCount()
  {
    return this.products == null ? 0 : this.products.size();
  }

  public Object getItem(int i)
  {
    return this.products.get(i);
  }

  public long getItemId(int i)
  {
    return i;
  }

  public View getView(int i, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.search_fragment_listitme, null);
      viewHolder = new ViewHolder();
      viewHolder.titleView = ((TextView)convertView.findViewById(R.id.tex_search_result_item));
      viewHolder.imageView = ((ImageView) convertView.findViewById(R.id.iv_product));
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder)convertView.getTag();
    }
    // The index comes from the list view and must be within the current products list.
    DataInfo product = this.products.get(i);
    viewHolder.titleView.setText(product.getDocTitle());
    String url = product.getImageUrl();
    // The URL is stored under R.id.data on the image view, so the row carries the address it was
    // bound to.
    viewHolder.imageView.setTag(R.id.data, url);
    // The context must be a MainActivityHome, because its app field decides whether images are
    // fetched. A load exception is logged rather than thrown.
    if(((MainActivityHome)context).app.isAutoDownloadIcon()) 
    {
        try{
            ImageLoaderFactory.createDefault().loadImage(context, viewHolder.imageView, url, imageOptions, null);
        }catch (Exception e)
        {
        	LogUtil2.logInfo(e.getMessage());
        }
    }
    else
     viewHolder.imageView.setImageResource(R.drawable.lv_icon_default);
    // A click flag of 1 is set by SearchNavigator.onItemClick and marks a visited item with the
    // selected color. Any other value uses the top_gray color.
    if(product.getIsClickFlag() == 1)
    {
    	viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.default_item_select));
    }
    else
    {
    	viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.top_gray));
    }
    return convertView;
  }

  public void setProducts(List<DataInfo> products)
  {
    this.products = products;
  }

  private static class ViewHolder
  {
    private TextView titleView;
    private ImageView imageView;
  }
}
