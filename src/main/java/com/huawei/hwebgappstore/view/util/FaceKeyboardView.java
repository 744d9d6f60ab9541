package com.huawei.hwebgappstore.view.util;

import android.content.Context;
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
   * 31 faces per page; buildPage adds a delete key as slot 32.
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
  
  private int currentPage = 0;
  
  private FaceOperateListener listener;
  
  private View rootView;
  
  /*表情GridView适配器*/
  private List<FaceGridAdapter> faceAdapters;

  public FaceKeyboardView(Context paramContext, View paramView)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(this.context);
    this.rootView = paramView;
    this.viewPager = ((ViewPager)this.rootView.findViewById(R.id.face_viewpager));
    this.indexLayout = ((LinearLayout)this.rootView.findViewById(R.id.msg_face_index_view));
    // Faces must be loaded before initViews, since page building reads facePages.
    loadFaces();
    initViews();
  }

  private void initIndexDots()
  {
    this.indexDots = new ArrayList(15);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    for (int i = 0; i < this.pageViews.size(); ++i)
    {
      ImageView localImageView = new ImageView(this.context);
      localImageView.setBackgroundResource(R.drawable.icon_jw_face_index_nor);
      localLayoutParams.leftMargin = 10;
      localLayoutParams.rightMargin = 10;
      localLayoutParams.width = 8;
      localLayoutParams.height = 8;
      this.indexLayout.addView(localImageView, localLayoutParams);
      // The first and last dots belong to the blank edge pages and are hidden, so visible dots map
      // to real pages 1..n.
      if ((i == 0) || (i == -1 + this.pageViews.size()))
        localImageView.setVisibility(View.GONE);
      if (i == 1)
        localImageView.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
      this.indexDots.add(localImageView);
    }
  }
  
  private void initPages()
  {
    // Blank views at both ends pad the real grids: pager position p shows facePages[p - 1].
    this.pageViews = new ArrayList(15);
    View localView1 = new View(this.context);
    localView1.setBackgroundColor(0);
    this.pageViews.add(localView1);
    this.faceAdapters = new ArrayList(15);
    int i = this.facePages.size();
    for (int j = 0; j < i; ++j)
    {
      GridView localGridView = (GridView)this.inflater.inflate(R.layout.msg_face_gridview, null);
      FaceGridAdapter localFaGridAdapter = new FaceGridAdapter(this.context, this.facePages.get(j));
      localGridView.setSelector(R.drawable.transparent_background);
      localGridView.setAdapter(localFaGridAdapter);
      this.faceAdapters.add(localFaGridAdapter);
      localGridView.setOnItemClickListener(this);
      this.pageViews.add(localGridView);
    }
    View localView2 = new View(this.context);
    localView2.setBackgroundColor(0);
    this.pageViews.add(localView2);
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
    // Starts on the first real grid, which is facePages[0].
    this.viewPager.setCurrentItem(1);
    this.currentPage = 0;
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrollStateChanged(int arg0)
      {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2)
      {
      }

      @Override
      public void onPageSelected(int arg0)
      {
        FaceKeyboardView.this.currentPage = (arg0 - 1);
        FaceKeyboardView.this.updateIndexDots(arg0);
        // Reaching a blank edge page bounces back to the nearest real page, so the padding never
        // stays on screen.
        if ((arg0 == -1 + FaceKeyboardView.this.indexDots.size()) || (arg0 == 0))
        {
          if (arg0 == 0)
          {
            FaceKeyboardView.this.viewPager.setCurrentItem(1 + arg0);
            FaceKeyboardView.this.indexDots.get(1).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
            return;
          }
          FaceKeyboardView.this.viewPager.setCurrentItem(-1 + arg0);
          FaceKeyboardView.this.indexDots.get(-1 + arg0).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
        }
      }
    });
  }

  public void updateIndexDots(int paramInt)
  {
    // Starts at 1 because dot 0 is a hidden padding dot.
    for (int i = 1; i < this.indexDots.size(); ++i)
      if (paramInt == i)
        this.indexDots.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
      else
        this.indexDots.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_nor);
  }

  private void loadFaces()
  {
    try
    {
      int i = EmojiData.emojiResIds.length;
      int j = 0;
      for (int k = 0; k < i; ++k)
      {
        int i1 = EmojiData.emojiResIds[k];
        if (i1 == 0)
          continue;
        IndexedTitle localIndexedTitle1 = new IndexedTitle();
        localIndexedTitle1.setIndex(i1);
        localIndexedTitle1.setTitle(EmojiData.getEmojiTags()[k]);
        this.faceItems.add(localIndexedTitle1);
      }
      // The 0.1 added before ceil gives one extra page when the count is an exact multiple: 62
      // faces give ceil(2.1) = 3 pages, the last holding only blanks and a delete key; 40 faces
      // give ceil(1.39) = 2.
      int i2 = (int)Math.ceil(0.1f + 1.0F * this.faceItems.size() / this.pageSize * 1.0F);
      while (j < i2)
      {
        this.facePages.add(buildPage(j));
        ++j;
      }
    }
    catch (Exception localException)
    {
      Log.e(TAG, localException.toString(), localException);
    }
  }

  private List<IndexedTitle> buildPage(int paramInt)
  {
    int i = paramInt * this.pageSize;
    int j = i + this.pageSize;
    // The last page is cut at the list end, so subList never goes past the face count.
    if (j > this.faceItems.size())
      j = this.faceItems.size();
    List<IndexedTitle> localList = new ArrayList(15);
    localList.addAll(this.faceItems.subList(i, j));
    // A short page is filled with blank items up to 31, then gets the delete key. The next check
    // sees 32 items and adds nothing more.
    if (localList.size() < this.pageSize)
    {
      for (int k = localList.size(); k < this.pageSize; ++k)
        localList.add(new IndexedTitle());
      IndexedTitle localIndexedTitle2 = new IndexedTitle();
      localIndexedTitle2.setIndex(R.drawable.face_delete_select);
      localList.add(localIndexedTitle2);
    }
    if (localList.size() == this.pageSize)
    {
      IndexedTitle localIndexedTitle1 = new IndexedTitle();
      localIndexedTitle1.setIndex(R.drawable.face_delete_select);
      localList.add(localIndexedTitle1);
    }
    return localList;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // currentPage is the pager position minus one, so it indexes the adapter of the page on
    // screen.
    IndexedTitle localIndexedTitle = (IndexedTitle)this.faceAdapters.get(this.currentPage).getItem(paramInt);
    if (localIndexedTitle.getIndex() == R.drawable.face_delete_select)
    {
      if (this.listener != null)
      {
        this.listener.onDeleteClick();
      }
    }
    String faceName;
    // The delete key has no title, so it only triggers onDeleteClick. Blank items also have no
    // title and do nothing.
    if (localIndexedTitle.getTitle() != null)
    {
      faceName = localIndexedTitle.getTitle();
      SpannableString localSpannableString = EmojiHelper.getInstance(this.context).createEmojiSpan(this.context, localIndexedTitle.getIndex(), faceName);
      if (this.listener != null)
        this.listener.onFaceSelected(localSpannableString);
    }
  }

  public void setFaceOpreateListener(FaceOperateListener paramFaceOperateListener)
  {
    this.listener = paramFaceOperateListener;
  }

  public static abstract interface FaceOperateListener
  {
    public abstract void onDeleteClick();
    
    public abstract void onFaceSelected(SpannableString paramSpannableString);
  }
}
