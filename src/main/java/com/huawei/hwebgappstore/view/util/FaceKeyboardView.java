/*
 * Builds a paged emoji keyboard. Face entries from EmojiData are split into grid pages of 31 faces
 * plus a delete key, and the pages are shown in a ViewPager with a blank page at each end and one
 * index dot per page. Swiping onto a blank edge page jumps back to the nearest grid page. The
 * selected page decides which grid adapter a click is read from, and the click reaches the
 * registered FaceOperateListener as a delete request or as an emoji span.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FaceKeyboardView implements AdapterView.OnItemClickListener
{
  private static final String TAG = "FaceKeyboardView";
  
  private ViewPager viewPager;
  
  private LayoutInflater inflater;
  
  private Context context;
  
  /**
   * Faces per grid page. buildPage adds the delete key after them, so each page holds pageSize + 1
   * items.
   */
  private int pageSize = 31;
  
  private LinearLayout indexLayout;
  
  /*页面指示点*/
  private ArrayList<ImageView> indexDots;
  
  /**
   * Holds only the faces whose resource id is non-zero, in EmojiData order.
   */
  private List<IndexedTitle> faceItems = new ArrayList(15);
  
  /*GridView适配器的数据源*/
  private List<List<IndexedTitle>> facePages = new ArrayList(15);
  
  /*GridView集合*/
  private ArrayList<View> pageViews;
  
  /**
   * Index into faceAdapters. It is the ViewPager position minus one, because of the leading blank
   * page.
   */
  private int currentPage = 0;
  
  private FaceOperateListener listener;
  
  private View rootView;
  
  /*表情GridView适配器*/
  private List<FaceGridAdapter> faceAdapters;

  public FaceKeyboardView(Context context, View rootView)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.rootView = rootView;
    this.viewPager = ((ViewPager)this.rootView.findViewById(R.id.face_viewpager));
    this.indexLayout = ((LinearLayout)this.rootView.findViewById(R.id.msg_face_index_view));
    // loadFaces must run first, because initViews builds one grid for each page it produced.
    // rootView must contain the face ViewPager and the index dot layout.
    loadFaces();
    initViews();
  }

  private void initIndexDots()
  {
    this.indexDots = new ArrayList(15);
    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // There is one dot per ViewPager page, blanks included, so dot i matches position i. All dots
    // share the same LayoutParams object.
    for (int i = 0; i < this.pageViews.size(); ++i)
    {
      ImageView dot = new ImageView(this.context);
      dot.setBackgroundResource(R.drawable.icon_jw_face_index_nor);
      dotParams.leftMargin = 10;
      dotParams.rightMargin = 10;
      dotParams.width = 8;
      dotParams.height = 8;
      this.indexLayout.addView(dot, dotParams);
      // The dots for the two blank edge pages are hidden. Dot 1 starts pressed because the pager
      // opens on position 1.
      if ((i == 0) || (i == -1 + this.pageViews.size()))
        dot.setVisibility(View.GONE);
      if (i == 1)
        dot.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
      this.indexDots.add(dot);
    }
  }
  
  private void initPages()
  {
    this.pageViews = new ArrayList(15);
    // A blank view at each end lets the pager swipe past the first and last grid, and
    // onPageSelected bounces back from it.
    View leadingBlank = new View(this.context);
    leadingBlank.setBackgroundColor(Color.TRANSPARENT);
    this.pageViews.add(leadingBlank);
    this.faceAdapters = new ArrayList(15);
    int pageCount = this.facePages.size();
    for (int j = 0; j < pageCount; ++j)
    {
      GridView gridView = (GridView)this.inflater.inflate(R.layout.msg_face_gridview, null);
      FaceGridAdapter adapter = new FaceGridAdapter(this.context, this.facePages.get(j));
      gridView.setSelector(R.drawable.transparent_background);
      gridView.setAdapter(adapter);
      this.faceAdapters.add(adapter);
      gridView.setOnItemClickListener(this);
      this.pageViews.add(gridView);
    }
    View trailingBlank = new View(this.context);
    trailingBlank.setBackgroundColor(Color.TRANSPARENT);
    this.pageViews.add(trailingBlank);
  }
  
  private void initViews()
  {
    initPages();
    initIndexDots();
    initViewPager();
  }

  private void initViewPager()
  {
    this.viewPager.setAdapter(new ViewPagerAdapter(this.pageViews));
    // Position 1 is the first grid page, which matches currentPage 0.
    this.viewPager.setCurrentItem(1);
    this.currentPage = 0;
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrollStateChanged(int state)
      {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
      }

      @Override
      public void onPageSelected(int position)
      {
        FaceKeyboardView.this.currentPage = (position - 1);
        FaceKeyboardView.this.updateIndexDots(position);
        // indexDots has one entry per pager page, so its size minus one is the trailing blank.
        // Landing on either blank moves the pager one step inward and presses that page's dot
        // again.
        if ((position == -1 + FaceKeyboardView.this.indexDots.size()) || (position == 0))
        {
          if (position == 0)
          {
            FaceKeyboardView.this.viewPager.setCurrentItem(1 + position);
            FaceKeyboardView.this.indexDots.get(1).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
            return;
          }
          FaceKeyboardView.this.viewPager.setCurrentItem(-1 + position);
          FaceKeyboardView.this.indexDots.get(-1 + position).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
        }
      }
    });
  }

  public void updateIndexDots(int position)
  {
    // Starts at 1 because dot 0 belongs to the hidden leading blank.
    for (int i = 1; i < this.indexDots.size(); ++i)
      if (position == i)
        this.indexDots.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
      else
        this.indexDots.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_nor);
  }

  private void loadFaces()
  {
    try
    {
      int faceCount = EmojiData.emojiResIds.length;
      int page = 0;
      for (int k = 0; k < faceCount; ++k)
      {
        int resId = EmojiData.emojiResIds[k];
        // Faces whose resource id is 0 are skipped. The tag is read at the same index k, so ids
        // and tags stay paired.
        if (resId == 0)
          continue;
        IndexedTitle face = new IndexedTitle();
        face.setIndex(resId);
        face.setTitle(EmojiData.getEmojiTags()[k]);
        this.faceItems.add(face);
      }
      // The added 0.1 can produce a page with no faces. 40 faces give ceil(1.39) = 2 pages, but 62
      // faces give ceil(2.1) = 3, and the third page holds only blanks and the delete key.
      int pageCount = (int)Math.ceil(0.1f + 1.0F * this.faceItems.size() / this.pageSize * 1.0F);
      while (page < pageCount)
      {
        this.facePages.add(buildPage(page));
        ++page;
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, e.toString(), e);
    }
  }

  private List<IndexedTitle> buildPage(int pageIndex)
  {
    int start = pageIndex * this.pageSize;
    int end = start + this.pageSize;
    if (end > this.faceItems.size())
      end = this.faceItems.size();
    List<IndexedTitle> page = new ArrayList(15);
    page.addAll(this.faceItems.subList(start, end));
    // A short last page is padded with empty entries up to pageSize before the delete key is
    // added. With 40 faces, page 1 gets 9 faces, 22 blanks and the delete key, 32 entries in all.
    if (page.size() < this.pageSize)
    {
      for (int k = page.size(); k < this.pageSize; ++k)
        page.add(new IndexedTitle());
      IndexedTitle deleteKey = new IndexedTitle();
      deleteKey.setIndex(R.drawable.face_delete_select);
      page.add(deleteKey);
    }
    // Reached only by a full page, since a padded page already holds pageSize + 1 entries.
    if (page.size() == this.pageSize)
    {
      IndexedTitle deleteKey = new IndexedTitle();
      deleteKey.setIndex(R.drawable.face_delete_select);
      page.add(deleteKey);
    }
    return page;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position is looked up in the adapter of the page now shown, which onPageSelected keeps
    // track of.
    IndexedTitle face = (IndexedTitle)this.faceAdapters.get(this.currentPage).getItem(position);
    if (face.getIndex() == R.drawable.face_delete_select)
    {
      if (this.listener != null)
      {
        this.listener.onDeleteClick();
      }
    }
    String faceName;
    // An entry with a title is turned into an emoji span through EmojiHelper and passed to the
    // listener. Nothing is sent while no listener is set.
    if (face.getTitle() != null)
    {
      faceName = face.getTitle();
      SpannableString faceSpan = EmojiHelper.getInstance(this.context).createEmojiSpan(this.context, face.getIndex(), faceName);
      if (this.listener != null)
        this.listener.onFaceSelected(faceSpan);
    }
  }

  public void setFaceOpreateListener(FaceOperateListener listener)
  {
    this.listener = listener;
  }

  public static abstract interface FaceOperateListener
  {
    public abstract void onDeleteClick();
    
    public abstract void onFaceSelected(SpannableString faceSpan);
  }
}
