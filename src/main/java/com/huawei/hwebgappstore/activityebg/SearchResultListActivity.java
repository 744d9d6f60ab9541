/*
 * Shows a search box above a grid of hot words that are fetched in the background. onCreate binds
 * the grid to the shared hotwords list through HotwordAdapter and starts HotwordTask. When the
 * task finishes on the UI thread, it refills that same list, stores its key in query and tells the
 * adapter to redraw. If nothing came back, it shows a failure toast instead. Clicks on the radio
 * group, the right button, the editor action and the grid items are each handed to a separate
 * listener class, which receives this activity.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CustomGridView;

import java.util.ArrayList;

/***
 * 
 * 通过搜索框输入进行搜索的界面，并显示热词
 *
 */
public class SearchResultListActivity extends EBGBaseActivity {

	EditText editText;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	CustomGridView gridView;
	
	HotwordAdapter adapter;
	Button rightButton;
	/**
	 * The activity owns this list and HotwordAdapter holds the same reference, so HotwordTask can
	 * refill it in place; it is only changed in onPostExecute, on the UI thread.
	 */
	ArrayList<String> hotwords=new ArrayList<String>();
	/**
	 * Holds the key of the last successful hot-word fetch; because onCreate fetches with an empty
	 * key, it stays empty after that first success too.
	 */
	String query ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.ebg_wholesearch_layout);
	
		super.onCreate(savedInstanceState);
		
		gridView = (CustomGridView)findViewById(R.id.gridView1);
		rightButton = (Button) findViewById(R.id.right);
		// The adapter must wrap the same list object that HotwordTask later clears and refills, or
		// notifyDataSetChanged would redraw data the task never touched.
		adapter =new HotwordAdapter(this, hotwords);
		gridView.setAdapter(adapter);
		new HotwordTask().execute("");
		RadioGroup group = ( RadioGroup )findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(new SearchResultCheckedChangeListener(this));
		rightButton.setOnClickListener(new SearchResultRightClickListener(this));
		
		editText = (EditText) findViewById(R.id.search_et);
		editText.setOnEditorActionListener(new SearchResultEditorActionListener(this));
		
		gridView.setOnItemClickListener(new SearchResultItemClickListener(this));
		
	}
	/**
	 * 热词检索APPItemAdapter;
	 *
	 */
	private final class HotwordAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> items;

		public HotwordAdapter(Context pContext, ArrayList<String> pItems) {
			super();
			context = pContext;
			items = pItems;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(final int position) {
			// Returns the position, not the word, so code that needs the text must read items
			// directly.
			return position;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position, final View convertView,
				final ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused; the white,
			// centred text with 10 pixels of padding is applied here, not in the layout.
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.hot_gridview_item, null);

			TextView apptextView = (TextView) itemView
					.findViewById(R.id.textView1);
			apptextView.setGravity(Gravity.CENTER);
			apptextView.setText(items.get(position));
			apptextView.setTextColor(Color.WHITE);

			apptextView.setPadding(10, 10, 10, 10);

			return itemView;
		}
	}

	final class HotwordTask extends AsyncTask<String, Void, String[]> {
		String key;
		private String[] fillCertList(final String... p1) {
			try {
				key=p1[0];
				
				// The language resource string picks the lang parameter: the value
				// Enterprise_WebAsset selects zh, and any other value selects en.
				if(getString(R.string.language).equals("Enterprise_WebAsset"))
				{
					return new ApiClient().fetchHotwords(key,"&lang=zh");
				}
				else
				{
					return new ApiClient().fetchHotwords(key,"&lang=en");
				}
			} catch (Exception e) {
				// Any exception from the fetch is printed and becomes a null result, which
				// onPostExecute reports with a toast.
				e.printStackTrace();
			}

		return null;
	}
	@Override
	protected final void onPostExecute(final String[] result) {
		if(result!=null )
		{
			
				// The list is cleared before adding, so a repeat fetch replaces the words; an
				// empty array still counts as success and leaves the grid empty.
				hotwords.clear();
				for (int i = 0; i < result.length; i++) {
					hotwords.add(result[i]);
				}query =key;
				adapter.notifyDataSetChanged();
		
			

	}else{
		Toast. makeText(SearchResultListActivity.this, getString(R.string.search_hotword_acquirefail), Toast.LENGTH_SHORT).show();
	}
	super.onPostExecute(result);
}
@Override
protected final void onPreExecute() {
	super.onPreExecute();
}
@Override
protected final String[] doInBackground(final String... result) {
	// Runs off the UI thread; the first argument is used as the search key.
	return fillCertList(result);
}}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
}
