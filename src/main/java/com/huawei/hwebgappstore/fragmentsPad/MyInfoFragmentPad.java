/*
 * Shows the user's messages in a pull-to-refresh list that loads more entries when pulled from the
 * end. InitialMessageTask loads the first page and MessageLoadTask loads later pages. Both send
 * page and userToken, append the results to messages and advance page on success. selectedFlags
 * grows along with messages, one false per new message, and MessageAdapter reads it by position.
 * The edit button and a long press switch editMode, which the adapter uses to show each row's edit
 * area instead of its arrow.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.MessageInfoBean;
import com.huawei.hwebgappstore.jsonbean.MyInfoBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyInfoFragmentPad extends EBGBaseFragmentPad {

	PullToRefreshListView listView;
	MessageAdapter adapter;
	/**
	 * Backing data for MessageAdapter, which reads this list directly instead of the
	 * ArrayAdapter's own storage.
	 */
	List<MessageInfoBean>messages=new ArrayList<MessageInfoBean>();
	/**
	 * Per-message delete marks, kept at the same indexes as messages.
	 */
	List<Boolean>selectedFlags=new ArrayList<Boolean>();
	boolean editMode=false;
	TextView editButton;
	ApiClient apiClient=new ApiClient();
	/**
	 * Next page to request. It starts at 1 and rises by one only after a successful load, so a
	 * failed pull asks for the same page again.
	 */
	int page=1;
	View rootView10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView10 = inflater.inflate(R.layout.ebg_favorite_listlayout_pad, null);
		listView=(PullToRefreshListView)rootView10.findViewById(R.id.pull_list);
		editButton=(TextView)rootView10.findViewById(R.id.right);
		editButton.setText(getString(R.string.edit_it));
		return rootView10;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setScrollingWhileRefreshingEnabled(true);
		// With PULL_FROM_END, only a pull past the bottom triggers onRefresh, which acts as
		// load-more.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		adapter=new MessageAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(!MyInfoFragmentPad.this.editMode){
				//非编辑模式下打开详情
					navigateTo(new InfoDetailFragmentPad(messages.get(position-1).getMsgcontent(),messages.get(position-1).getCreatetime()), getString(R.string.notification_detail), position);
				}
			}

        });
		listView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// A long press only turns edit mode on; turning it off goes through the edit
				// button.
				if(!MyInfoFragmentPad.this.editMode)
					MyInfoFragmentPad.this.editMode=true;
				adapter.notifyDataSetChanged();
				return true;
			}
			
		});
		
		//分页数据加载
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(userToken!=null&&!"".equals(userToken)){
					String params[]={page+"",userToken};
					new MessageLoadTask().execute(params);
				}
			}
			
		});
		
		editButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaving edit mode clears every delete mark, so the next edit session starts with
				// none checked.
				if(MyInfoFragmentPad.this.editMode){
					//重置所有选择状态
					for(int i=0;i<selectedFlags.size();i++){
						selectedFlags.set(i, false);
					}
				}

				editMode=!editMode;
				adapter.notifyDataSetChanged();
			}
			
		});
		
		//初始数据加载
		if(userToken!=null&&!"".equals(userToken)){
			String params[]={page+"",userToken};
			new InitialMessageTask().execute(params);
		}
	}

	/**
	 * Last response, written by the fetchMessages of either task.
	 */
	private MyInfoBean myInfo;
	
	 /**
     * 初始加载的异步任务
     */
    final class InitialMessageTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
        	return fetchMessages((String[])params);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		@Override
		protected void onPostExecute(Object result) {
			MyInfoBean data=(MyInfoBean)result;
			// On success, messages and selectedFlags grow by the same count and page advances. On
			// failure, a toast appears only while getAppContext() is non-null.
			if(data!=null){
				messages.addAll(data.getData());
				for(MessageInfoBean message:data.getData()){
					selectedFlags.add(false);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				page++;
			}else if (getAppContext() != null){
				Toast.makeText(getActivity(), getString(R.string.data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(data);
		}
		
		/**
	     * 加载消息列表
	     * 
	     * @param params 页码, userToken
	     * @return MyInfoBean
	     */
	    private MyInfoBean fetchMessages(String ... params) {
	        try {
	        	// Runs on the background thread; any exception becomes null, which onPostExecute
	        	// treats as a failure.
	        	myInfo = apiClient.getMessages(params[0],params[1]);
	            return myInfo;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
    }
    
    final class MessageLoadTask extends AsyncTask{


		@Override
		protected Object doInBackground(Object... params) {
			return fetchMessages((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			MyInfoBean data=(MyInfoBean)result;
			super.onPostExecute(data);
			if(data!=null){
				messages.addAll(data.getData());
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				page++;
				for(MessageInfoBean message:data.getData()){
					selectedFlags.add(false);
				}
			}else{
				// The failure branch also ends the refresh so the pull indicator stops.
				listView.onRefreshComplete();
				if (getAppContext() != null)
					Toast.makeText(getActivity(), getString(R.string.data_acquirefail), Toast.LENGTH_SHORT).show();
			}
		}
		/**
	     * 加载消息列表
	     * 
	     * @param params 页码, userToken
	     * @return MyInfoBean
	     */
	    private MyInfoBean fetchMessages(String ... params) {
	        try {
	        	myInfo = apiClient.getMessages(params[0],params[1]);
	            return myInfo;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
    }
    
    final class MessageAdapter extends ArrayAdapter<ResponseBean>{

        Context context;
    	
    	public MessageAdapter(Context c){
    		super(c,0);
    		this.context=c;
    	}
    	/**
    	 * The count comes from messages, matching the indexes that getView uses.
    	 */
    	@Override
		public int getCount() {
			return messages.size();
		}
    	
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row=((Activity)context).getLayoutInflater().inflate(R.layout.favorite_childlist_row, null);
			TextView titleText=(TextView)row.findViewById(R.id.textIile);
			final Button deleteButton=(Button)row.findViewById(R.id.btn_right);
			deleteButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Removes the message at this row's position. When none remain, it resets the
					// edit button text, hides the button and leaves the page through
					// onBackPressed.
					messages.remove(position);
					if(messages.size()==0){
						//去掉编辑按钮
						editButton.setText(getString(R.string.edit_it));
						editButton.setVisibility(View.GONE);
						getActivity().onBackPressed();
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			});
			final FrameLayout editFlayout=(FrameLayout)row.findViewById(R.id.frameLayout2);
			final ImageView rightImageView=(ImageView)row.findViewById(R.id.image_right);
			// Edit mode shows the edit frame and hides the arrow image; normal mode does the
			// reverse.
			if(editMode){
				editFlayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.GONE);
			}else{
				editFlayout.setVisibility(View.GONE);
				rightImageView.setVisibility(View.VISIBLE);
			}
			titleText.setText(messages.get(position).getMsgcontent());
			ImageView imageView=(ImageView)row.findViewById(R.id.imageC);
			imageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Outside edit mode, tapping the image does nothing. Inside edit mode, it
					// flips selectedFlags at this position and switches the delete button's
					// background between bg_delete and bg_delete_checked to match.
					if(editMode){
						if(selectedFlags.get(position)){
							//删除状态
							selectedFlags.set(position, false);
							deleteButton.setBackgroundResource(R.drawable.bg_delete);
						}else{
							//不删除状态
							selectedFlags.set(position, true);
							deleteButton.setBackgroundResource(R.drawable.bg_delete_checked);
						}
					}
				}
			});
			return row;
		}
    } 
}
