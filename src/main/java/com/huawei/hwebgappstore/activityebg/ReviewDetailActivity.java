/*
 * Shows one document's review thread: the title and date come from the launching Intent,
 * LoadPraiseTask fetches the praise and review counts, and RefreshReviewsTask loads the first page
 * of reviews. Reviews collect in the reviews list, which ReviewAdapter holds by reference, so the
 * tasks change it and then call notifyDataSetChanged. pageIndex is the next page to request: a
 * refresh resets it to 1, each successful load adds one, and LoadMoreReviewsTask asks for that
 * page. Back sets result code 2032 before finishing.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CircularImage;
import com.huawei.hwebgappstore.jsonbean.PraiseReviewResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseData;
import com.huawei.hwebgappstore.jsonbean.ResponseDataList;
import com.huawei.hwebgappstore.jsonbean.ShowreViewListResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 评论详情页面
*/
public class ReviewDetailActivity extends EBGBaseActivity{
	
	TextView titleView,timeView,praiseView,reviewCountView;
	PullToRefreshListView listView;
	TextView submitButton;
	EditText reviewEdit;
	int pageIndex=1;
	String docName;
	private String docTitle,docDate;
	private int reviewCount,totalReviews;
	private ReviewAdapter adapter;
	ImageView backButton;
	List<ShowreViewListResponseBean> reviewPages=new ArrayList<ShowreViewListResponseBean>();

	List<ResponseData> dataList=new ArrayList<ResponseData>();
	/**
	 * This is the same list instance that ReviewAdapter holds, so it must be changed in place with
	 * clear and addAll, never replaced.
	 */
	List<ResponseDataList> reviews=new ArrayList<ResponseDataList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_detail_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		backButton=(ImageView) findViewById(R.id.left);
		titleView=(TextView) findViewById(R.id.textTitle);
		timeView=(TextView) findViewById(R.id.textTime);
		praiseView=(TextView) findViewById(R.id.textPraise);
		reviewCountView=(TextView) findViewById(R.id.textReview);
		submitButton=(TextView) findViewById(R.id.review_bt);
		reviewEdit=(EditText) findViewById(R.id.review_et);
		
		listView=(PullToRefreshListView) findViewById(R.id.pull_list);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);	//设置刷新模式
		listView.loadingLayouts(true,true).setPullLabel(getString(R.string.continue_downpull));
		listView.loadingLayouts(true,true).setReleaseLabel(getString(R.string.release_downpull));
		listView.loadingLayouts(true,true).setRefreshingLabel(getString(R.string.loading_downpull));
		
		// These extras are read without null checks; docName is the key for both the praise
		// request and the review requests.
		docTitle=getIntent().getStringExtra("dDocTitle");
		docName=getIntent().getStringExtra("dDocName");
		docDate=getIntent().getStringExtra("dInDate");
		titleView.setText(docTitle);
		timeView.setText(docDate);
		backButton.setOnClickListener(new ReviewBackClickListener(this));
		
		//查询点赞数
		new LoadPraiseTask().execute(docName);
		//查询评论
		new RefreshReviewsTask().execute("","true");//第二个参数是判断第一次查询还是点击发表之后的查询
		// The adapter is created after both tasks have started, which works because their
		// onPostExecute runs on the main thread, and that thread cannot run it until onCreate
		// returns.
		adapter=new ReviewAdapter(this, reviews);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new ReviewRefreshListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	final class ReviewAdapter extends BaseAdapter
	{
		Context context;
		List<ResponseDataList> items;
		public ReviewAdapter(Context context,List<ResponseDataList> items)
		{
			this.context=context;
			this.items=items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused.
			View view=((Activity)this.context).getLayoutInflater().inflate(R.layout.review_list_row, null);
			TextView newsTitle=(TextView) view.findViewById(R.id.textIile);		
			newsTitle.setText(items.get(position).getAddtime());
			
			TextView newsContent=(TextView) view.findViewById(R.id.newsTime);
			newsContent.setText(items.get(position).getContent());	
			
			CircularImage photoImage=(CircularImage) view.findViewById
					(R.id.image);	
			// An empty getAddip() switches the avatar to CENTER_CROP; otherwise the layout's scale
			// type stays.
			if (TextUtils.isEmpty(items.get(position).getAddip())) 
			{
				photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			//UIL转换
				@SuppressWarnings("deprecation")
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .cacheOnDisc(true).considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
		// The avatar URL is a fixed base plus getHeadimg(); the options cache on disk, apply EXIF
		// rotation and decode as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		ImageLoader.getInstance().displayImage
				("http://images.example/"+items.get(position).getHeadimg(),
				photoImage,options,new HeadImageLoadingListener(this), new HeadImageProgressListener(this));
			return view;
		}
		
	}
	/**
	 * Reloads page 1 and replaces the shown reviews. A params[1] of "true" fetches at once; any
	 * other value waits 1000 ms first, and a missing second parameter throws before the try is
	 * reached.
	 */
	final class RefreshReviewsTask extends AsyncTask<String, Integer, ShowreViewListResponseBean>{

		@Override
		protected void onPostExecute(ShowreViewListResponseBean result) {
			if (result!=null) 
			{
				// On success pageIndex ends at 2 (reset to 1, then incremented), so the next
				// load-more asks for page 2. Reviews are replaced only when the new page has rows;
				// an empty page leaves the old rows on screen while the count text still updates.
				pageIndex=1;
				reviewPages.add(result);	//结果集
				reviewCount=Integer.parseInt(result.getData().getCount());
				
				totalReviews=Integer.parseInt(result.getData().getCount());
				dataList.add(result.getData());
				if (result.getData().getList()!=null&&result.getData().getList().size()>0) 
				{
					reviews.clear();
					reviews.addAll(result.getData().getList());
					adapter.notifyDataSetChanged();
				}
				//评论信息
				reviewCountView.setText(getString(R.string.review_title)+reviewCount);
				pageIndex++;
			}
			else 
			{
				ToastUtil.show(ReviewDetailActivity.this, getString(R.string.data_acquirefail));
			}
			super.onPostExecute(result);
			// hideLoading runs after both success and failure, closing the indicator opened in
			// onPreExecute.
			contextHelper.hideLoading();//隐藏菊花
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			contextHelper.showLoading(20000L);
		}
		@Override
		protected ShowreViewListResponseBean doInBackground(String... params) 
		{
			pageIndex=1;
			if(params[1].equals("true"))
			{
				try 
			      {
			    	  ApiClient client=new ApiClient();
			    	  ShowreViewListResponseBean response=client.getShowReviews(docName, String.valueOf(pageIndex),getString(R.string.lang));
			    	  return response;
			      } 
			      catch (Exception e) 
			      {
			    	  e.printStackTrace();
			      }
			}
		else {
			try {
				//延时，刷新UI
				Thread.sleep(1000);
				ApiClient client = new ApiClient();
				ShowreViewListResponseBean response = client.getShowReviews(
						docName, String.valueOf(pageIndex),getString(R.string.lang));
				return response;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
			return null;
		}
	}
	/**
	 * Fetches page pageIndex and appends it to the reviews. For example, after the first load
	 * pageIndex is 2, so this requests page 2 and leaves pageIndex at 3.
	 */
	final class LoadMoreReviewsTask extends AsyncTask<Void, Integer, ShowreViewListResponseBean>{

		@Override
		protected void onPostExecute(ShowreViewListResponseBean result) {
			if (result!=null) {
				
				reviewPages.add(result);	//结果集
				reviewCount=Integer.parseInt(result.getData().getCount());
				reviewCountView.setText(getString(R.string.review_title)+reviewCount);
				dataList.add(result.getData());
				// As in the refresh path, a null list here is skipped.
				if (result.getData().getList()!=null&&result.getData().getList().size()>0) {
					reviews.addAll(result.getData().getList());
				}
				adapter.notifyDataSetChanged();
				// finishRefresh is called on both branches so the pull indicator always stops; on
				// failure pageIndex is unchanged, so the next pull asks for the same page again.
				listView.finishRefresh();
				pageIndex++;
			}
			else {
				listView.finishRefresh();
				ToastUtil.show(ReviewDetailActivity.this, getString(R.string.data_acquirefail));
			}
			super.onPostExecute(result);
		}
		private ShowreViewListResponseBean fetchReviews()
		{
			try 
		      {
		    	  ApiClient client=new ApiClient();
		    	  // Any exception is logged and yields null, which onPostExecute turns into the
		    	  // failure toast.
		    	  ShowreViewListResponseBean response=client.getShowReviews(docName, String.valueOf(pageIndex),getString(R.string.lang));
		    	  return response;
		      } 
		      catch (Exception e) {
			
		    	  e.printStackTrace();
		      }
			return null;
		}
		@Override
		protected ShowreViewListResponseBean doInBackground(Void... arg0) {
			return fetchReviews();
		}
	}
	/**
	 * Fetches the praise and review counts for params[0], the docName passed in onCreate.
	 */
	private final class LoadPraiseTask extends AsyncTask<String, Integer, PraiseReviewResponseBean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PraiseReviewResponseBean doInBackground(String... params) 
		{
			return fetchPraiseCount(params);
		}
		@Override
		protected void onPostExecute(PraiseReviewResponseBean result) {
			
			if (result!=null) {
				// Counts are shown only when the status is "1"; any other status or a null result
				// leaves the views as they are. reviewCountView is also written by the review
				// tasks, so its final text depends on which task finishes last.
				if (result.getStatus().equals("1")) {
					praiseView.setText(getString(R.string.praise_title)+result.getData().getPraisecount());
					reviewCountView.setText(getString(R.string.review_title)+result.getData().getReviewcount());
				}
				
			}
			super.onPostExecute(result);
		}
		private PraiseReviewResponseBean fetchPraiseCount(String... params){
			
			try 
			{
				ApiClient client=new ApiClient();
				PraiseReviewResponseBean response = client.getPraiseReview(params[0],getString(R.string.lang));
				return response;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode==KeyEvent.KEYCODE_BACK) 
		{
			// Result code 2032 with an empty Intent is set before finish so that the launching
			// activity receives it.
			setResult(2032,new Intent());
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
