/*
 * Drives a table with pinned group headers. Each row is a CompareResultLeftTitle: either a header,
 * pinned by StickyListView, or a spec row with up to MAX_COLUMN_COUNT cells. mContentList holds
 * one map per product from title code to value. compareProductDataIsSame rebuilds partDifTitleList
 * (the rows whose values differ) and difMap, and sets adapterTitleList to either all titles or
 * only the differing ones, depending on isAll. Each row's horizontal scroller is collected in hsls
 * and passed to SyncHorizontalScrollView.setScrollView, while productNameSv gives the scroll
 * position rows are aligned to on draw. deleteColumn, deleteAllColum and flushAdapterData each
 * refresh the list and reset hsls to productNameSv alone.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.view.StickyListView;
import com.huawei.hwebgappstore.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareResultAdapter extends BaseAdapter implements StickyListView.PinnedSectionListAdapter {  


    /**
     * Number of cells built for every spec row; cells past the product count are blanked.
     */
    public static final int MAX_COLUMN_COUNT = 4;
    private Context context;  
      
    private LayoutInflater mInflater;  
      
    /**
     * True shows every title; false shows only titles whose values differ.
     */
    private boolean isAll=true;  
      
    /**
     * Kept equal to mContentList.size() by the constructor and both delete methods.
     */
    private int mColumnCount;   
      
    /**
     * Every scroller seen by getView, plus productNameSv. contains() checks keep recycled rows
     * from being added twice.
     */
    private List<SyncHorizontalScrollView> hsls=new ArrayList<SyncHorizontalScrollView>(15);
    
    private SyncHorizontalScrollView productNameSv;
  
    public static final int TYPE_GROUP = 0;  
    public static final int TYPE_MEMBER = 1;  
      
    private int textViewWidth;  
    private int textViewHeight; 
      
    /**
     * Maps a spec code to "1" if the values differ and "0" if they match. It stays empty with
     * fewer than two products, so every cell is then drawn as same.
     */
    private Map<String,String> difMap=new HashMap<String, String>(15);  
  
    private List<CompareResultLeftTitle> allTitleList;  
      
    private List<CompareResultLeftTitle> partDifTitleList=new ArrayList<CompareResultLeftTitle>(15);  
      
    private List<CompareResultLeftTitle> adapterTitleList=new ArrayList<CompareResultLeftTitle>(15);   
      
    private List<Map<String, String>> mContentList; 
      
      
    public CompareResultAdapter(Context context,List<CompareResultLeftTitle> allTitleList,  
            List<Map<String, String>> contentList)   
    {  
        this.context=context;  
        this.allTitleList = allTitleList;  
        this.mContentList = contentList;  
        // contentList must be non-null; its size sets the initial column count. The copy of
        // allTitleList is then replaced by compareProductDataIsSame.
        this.mColumnCount = mContentList.size();  
        adapterTitleList.addAll(allTitleList);  
        mInflater = LayoutInflater.from(context);  
        // Each cell is 100dp wide with a 50dp minimum height, converted to pixels once here.
        this.textViewWidth =  DisplayUtil.dip2px(context, 100);  
        this.textViewHeight = DisplayUtil.dip2px(context, 50);  
        compareProductDataIsSame();  
    }  
      
    @Override  
    public int getCount()  
    {  
        return adapterTitleList.size();  
    }  
  
    @Override  
    public Object getItem(int position)  
    {  
        // Items are not exposed through getItem, and all ids are 0.
        return null;  
    }  
  
    @Override  
    public long getItemId(int position)  
    {  
        return 0;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent)  
    {  
    	ParentViewHolder holderParent = null;  
        ContentChildViewHolder holderMember = null;  
        
        CompareResultLeftTitle compareResultLeftTitle = adapterTitleList.get(position);  
        final String titleString = compareResultLeftTitle.getTitle();  
        final String titleCode = compareResultLeftTitle.getCode();  
        // Because getViewTypeCount is 2, a recycled convertView always comes from the same type,
        // so its tag holds the matching holder class.
        int childType = getItemViewType(position);   
          
          
        if (childType == TYPE_GROUP)   
        {
        	if (convertView == null )   
        	{
        		holderParent = new ParentViewHolder();  
                      
                convertView = mInflater.inflate(R.layout.item_right_parent_content_result_compare, null);  
                holderParent.ptvTitle = (TextView) convertView  
                        .findViewById(R.id.tv_data);  
                holderParent.phsl=(SyncHorizontalScrollView) convertView  
                        .findViewById(R.id.sv_item_parent);  
                
                convertView.setTag(holderParent); 
                  
            } else   
            {   
            	holderParent = (ParentViewHolder) convertView.getTag();
            }  
          
            // Recycled headers reuse their scroller, so it is added to hsls only the first time.
            if(!hsls.contains(holderParent.phsl))   
            {  
                hsls.add(holderParent.phsl);  
            }  
            holderParent.ptvTitle.setText(titleString);  
        }else   
        {  
           
            if (convertView == null )   
            {  
                holderMember = new ContentChildViewHolder();  
                convertView = mInflater.inflate(R.layout.item_right_child_content_result_compare, null); 
                
                holderMember.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
                holderMember.chsl = (SyncHorizontalScrollView) convertView  
                        .findViewById(R.id.compare_resusl_item_sv);  
                // On every draw this row's scroller jumps to productNameSv's scrollX, so a newly
                // shown row lines up with the current position.
                holderMember.chsl.setOnDrawListener(mOnDrawListener);  
                holderMember.ctvTitle = (TextView) convertView  
                        .findViewById(R.id.compare_result_title_tv);  
                  
                List<TextView> textViews = new ArrayList<TextView>(15);  
                // Built once per inflated row: four centred text cells, each followed by a
                // 1px-wide divider view.
                for (int i = 0; i < MAX_COLUMN_COUNT; i++)   
                {  
                	TextView textView = new TextView(context); 
                	textView.setGravity(Gravity.CENTER);
                	textView.setMinHeight(textViewHeight);  
                	textView.setTextSize(12);  
                	textView.setTextColor(Color.parseColor("#535353"));  
                	textView.setPadding(10, 10, 10, 10);
                	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(textViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                	
                	View devider = new View(context);
                	devider.setBackgroundResource(R.color.compare_result_grid_line);
                	LinearLayout.LayoutParams lpDevider = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                	
                	holderMember.linContent.addView(textView, lp);
                	holderMember.linContent.addView(devider, lpDevider);
                    textViews.add(textView);   
                }  
                holderMember.textViews = textViews;
                convertView.setTag(holderMember);  
            } else   
            {  
            	holderMember = (ContentChildViewHolder) convertView.getTag();
            }  
            if(!hsls.contains(holderMember.chsl))   
            {  
                hsls.add(holderMember.chsl);  
            }  
            
            holderMember.ctvTitle.setText(titleString);  
            List<TextView> textViews = holderMember.textViews; 
            
            int tvCount=textViews.size();  
            String difTag = difMap.get(titleCode);  
            TextView tv =null;  
            for(int i=0;i<tvCount;i++)   
            {  
                tv=textViews.get(i);  
                // A null difTag (unknown code, or fewer than two products) falls through to the
                // black "same" colour.
                if("1".equals(difTag))   
                {  
                    tv.setTextColor(context.getResources().getColor(R.color.compare_result_dif_value_red));  
                }else  
                {  
                    tv.setTextColor(context.getResources().getColor(R.color.compare_result_same_value_black));  
                }  
                // With 3 products, cells 0 to 2 show values and cell 3 is cleared. A recycled row
                // therefore never keeps a deleted product's value.
                if(i<mColumnCount)   
                {  
                    Map<String, String> columnData = mContentList.get(i);  
                    String value=columnData.get(titleCode);  
                    tv.setText(value);  
                }else   
                {  
                    tv.setText("");  
                }  
            }  
              
        }  
        return convertView;  
    }  
      
    private SyncHorizontalScrollView.OnDrawListener mOnDrawListener=new SyncHorizontalScrollView.OnDrawListener()   
    {  
        @Override  
        public void onDraw(SyncHorizontalScrollView horizontalScrollView_)   
        {  
            if(productNameSv!=null)   
            {  
                // productNameSv is null until syncScroll is called; before that rows are not
                // realigned.
                horizontalScrollView_.scrollTo(productNameSv.getScrollX(), 0);  
            }     
        }  
    };  
      
      
    private static class ParentViewHolder   
    {  
        private TextView ptvTitle;  
        private SyncHorizontalScrollView phsl;  
    }  
    private static class ContentChildViewHolder   
    {  
        private TextView ctvTitle;  
        private SyncHorizontalScrollView chsl;
        private List<TextView> textViews;
        private LinearLayout linContent;
    }  
      
      
      
    /** 
     * 同步水平滑动控件 
     */  
    public void syncScroll(SyncHorizontalScrollView sv)   
    {  
        // Stores sv as the alignment reference kept by clearHsls, then passes the full collected
        // list, including sv, to SyncHorizontalScrollView.setScrollView.
        this.productNameSv=sv;  
        this.hsls.add(sv);  
        SyncHorizontalScrollView.setScrollView(hsls);  
    }  
      
    @Override  
    public int getViewTypeCount()   
    {  
        // One type for group headers and one for spec rows, matching TYPE_GROUP and TYPE_MEMBER.
        return 2;  
    }  
  
    @Override  
    public int getItemViewType(int position)   
    {   
        return adapterTitleList.get(position).isGroup() ? TYPE_GROUP : TYPE_MEMBER;  
    }  
  
    @Override  
    public boolean isItemViewTypePinned(int viewType)   
    {  
    	// Only group header rows stay pinned at the top while scrolling.
    	return viewType == TYPE_GROUP;   
    }  
      
    /** 
     * 删除数据，并刷新 
     */  
    public void deleteColumn(int columnPosition)   
    {  
        // Out-of-range indexes are ignored; with 3 products, index 3 returns without change.
        if(columnPosition<0||columnPosition>=mColumnCount)   
        {  
            return;  
        }  
        mContentList.remove(columnPosition);  
        mColumnCount--;  
        // The differing rows are recomputed after removal, because removing a product can make
        // values that differed match again.
        compareProductDataIsSame();  
        notifyDataSetChanged();  
        // Rows register their scrollers again as they are redrawn, so only productNameSv is kept
        // now.
        clearHsls();  
    }  
      
      
    /** 
     * 删除所有数据，并刷新清空高亮比较状态 
     */  
    public void deleteAllColum()   
    {  
        // adapterTitleList is left as it is, so titles still show, but every cell is blank because
        // mColumnCount is 0.
        mContentList.clear();  
        partDifTitleList.clear();  
        difMap.clear();  
        mColumnCount=0;  
        notifyDataSetChanged();  
        clearHsls();  
    }  
      
    /** 
     * 清空左右滑控件 
     */  
    private void clearHsls()   
    {  
        hsls.clear();  
        if(productNameSv!=null)   
        {  
            hsls.add(productNameSv);  
        }  
    }  
      
    /** 
     * 全部规格的大小 
     */  
    public int getAllTitlesCount()   
    {  
        return allTitleList.size();  
    }  
      
    /** 
     * 部分对比规格的大小 
     */  
    public int getPartDifTitlesCount()   
    {  
        return partDifTitleList.size();  
    }  
      
    /** 
     * 判断多个产品的参数是否相同 
     */  
    private void compareProductDataIsSame()   
    {  
        // With fewer than two products nothing can differ. isAll is forced back to true, all
        // titles are shown, and highlighting is cleared.
        if(mContentList.size()<2)   
        {  
            isAll=true;  
            adapterTitleList.clear();  
            adapterTitleList.addAll(allTitleList);  
            partDifTitleList.clear();  
            difMap.clear();  
        }else   
        {  
            ArrayList<CompareResultLeftTitle> difTitles = new ArrayList<CompareResultLeftTitle>(15);  
            for(CompareResultLeftTitle titleBean : allTitleList)   
            {  
                if(titleBean.isGroup() == true)  
                {  
                    // Headers are kept for now; headers left without any spec row are removed by
                    // the pass below.
                    difTitles.add(titleBean);  
                    continue;  
                }  
                boolean isDif=false;  
                String titleCode=titleBean.getCode();  
                // Values are compared against the first product. A null first value matches only null.
                String firstProductValue=mContentList.get(0).get(titleCode);  
                // For values "8GB", "8GB", "16GB", the loop stops at i=2 and marks the row as
                // differing.
                for(int i=1;i<mColumnCount;i++)   
                {  
                    String value=mContentList.get(i).get(titleCode);  
                    if(firstProductValue==null ? value!=null : !firstProductValue.equals(value))   
                    {  
                        isDif=true;  
                        break;  
                    }  
                }  
                if(isDif)   
                {  
                    difTitles.add(titleBean);  
                }  
            }   
            ArrayList<CompareResultLeftTitle> difTitlesNew = new ArrayList<CompareResultLeftTitle>(15);  
            int size = difTitles.size();  
            // Drops any header followed directly by another header, and a trailing header. For
            // example, [G1, a, G2, G3, b] becomes [G1, a, G3, b]. The last entry is added only
            // from i == size-2, so a list of zero or one entries gives an empty result.
            for(int i = 0;i < size-1;i++)  
            {  
                CompareResultLeftTitle curTitleBean = difTitles.get(i);  
                CompareResultLeftTitle nextTitleBean = difTitles.get(i+1);  
                if(curTitleBean.isGroup()&&nextTitleBean.isGroup())  
                {  
                    // skip a group header followed directly by another group header
                }else  
                {  
                    difTitlesNew.add(curTitleBean);  
                    if(i == size-2)  
                    {  
                        if(!nextTitleBean.isGroup())  
                        {  
                            difTitlesNew.add(nextTitleBean);  
                        }  
                    }  
                }  
            }  
            partDifTitleList.clear();  
            partDifTitleList.addAll(difTitlesNew);  
            difMap.clear();  
              
            for(CompareResultLeftTitle allTitleBean : allTitleList)  
            {  
                if(!allTitleBean.isGroup())  
                {  
                    boolean isDifTitle = false;  
                    String title = allTitleBean.getTitle();  
                    String code = allTitleBean.getCode();  
                    // The flag is matched by title text against the pruned list, so a spec counts
                    // as differing when any differing entry has the same title.
                    for(CompareResultLeftTitle difTitleBean : partDifTitleList)  
                    {  
                        if(difTitleBean.isGroup())  
                        {  
                            continue;  
                          
                        }else  
                        {  
                            String title1 = difTitleBean.getTitle();  
                            if(title.equals(title1))  
                            {  
                                isDifTitle = true;  
                                break;  
                            }  
                        }  
                    }  
                    difMap.put(code,isDifTitle ? "1" : "0");  
                }  
            }  
            adapterTitleList.clear();  
            // Keeps whichever view, all or differing only, the user last chose.
            adapterTitleList.addAll(isAll?allTitleList:partDifTitleList);  
              
        }  
    }  
      
    public List<CompareResultLeftTitle> getAllTitleList()   
    {  
        // Returns the list held by the adapter itself, so changes made to it by the caller show up
        // here.
        return allTitleList;  
    }  
      
    public List<Map<String, String>> getmContentList()   
    {  
        return mContentList;  
    }  

    public void flushAdapterData(boolean isShowAll)   
    {  
        // Switches the visible rows between all titles and the differing subset already computed,
        // without comparing values again.
        this.isAll=isShowAll;  
        adapterTitleList.clear();  
        adapterTitleList.addAll(isShowAll?allTitleList:partDifTitleList);  
        notifyDataSetChanged();  
        clearHsls();  
    }  
      
}
