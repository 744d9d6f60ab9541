/*
 * Lists the available questionnaires. The adapter is bound to the papers list first, then a
 * background task fetches the papers and fills that same list in place. A progress indicator is
 * shown before the request and hidden after it, and a null response shows a failure toast. Tapping
 * a row opens VoteDetailActivity with that paper's tag as "paperId".
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.PaperBean;
import com.huawei.hwebgappstore.jsonbean.PaperDataBean;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends EBGBaseActivity{
	private ImageView backButton;
	ListView listView;
	/**
	 * The adapter is given this same list object, so clear, addAll and notifyDataSetChanged
	 * refresh the rows. Assigning a new list here would leave the adapter showing the old one.
	 */
	ArrayList<PaperDataBean> papers = new ArrayList<PaperDataBean>();
	PaperAdapter paperAdapter;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_listlayout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		backButton = (ImageView) findViewById(R.id.left);
		listView = (ListView) findViewById(R.id.pull_list);
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(R.string.questionnaire_title);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				QuestionnaireActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
			}
		});
		paperAdapter = new PaperAdapter(QuestionnaireActivity.this, (List<PaperDataBean>)papers);
		listView.setAdapter(paperAdapter);
		// The load starts after the adapter is attached, so an early result cannot reach an
		// unbound list.
		new LoadPapersTask().execute(new String[]{ "" });
		listView.setOnItemClickListener(new OnItemClickListener(){
					Intent intent = null;
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						intent = new Intent(QuestionnaireActivity.this,VoteDetailActivity.class);
						// The click position indexes papers directly; no header views are added to
						// this list, so positions line up with the items.
						intent.putExtra("paperId", papers.get(arg2).getPapertag());
						QuestionnaireActivity.this.startActivity(intent);
						QuestionnaireActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
					}
				
		});
	}
	
	private final class LoadPapersTask extends AsyncTask
	{
		protected final Object doInBackground(Object... obj) {
			return loadPapers();
		}
		
		private   PaperBean loadPapers()
		{
			try
			{
				return new ApiClient().getPapers(getString(R.string.lang));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected final void onPostExecute(Object obj) {
			PaperBean paperBeans = (PaperBean)obj;
			if(paperBeans != null)
			{
				// A status other than "1" keeps the current rows and shows no message; only a null
				// response shows the failure toast.
				if(paperBeans.getStatus().equals("1"))
				{
					papers.clear();
					papers.addAll(paperBeans.getData());
					paperAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				ToastUtil.show(QuestionnaireActivity.this, getString(R.string.questionnaire_datafail));
			}
			super.onPostExecute(paperBeans);
			// This runs on every path, so the progress shown in onPreExecute is always hidden.
			contextHelper.hideProgress();
		}

		protected final void onPreExecute() {
			super.onPreExecute();
			contextHelper.showProgress(20000L);
		}
	}
	
	private final class PaperAdapter extends BaseAdapter {
        List<PaperDataBean> papers;
        Context context;
        public PaperAdapter(Context context,List<PaperDataBean> list) {
            this.context = context;
            this.papers = list;
        }
 
        public final int getCount() {
            return papers.size();
        }
 
        public final Object getItem(int i) {
            return papers.get(i);
        }
 
        public final long getItemId(int i) {
            return i;
        }
 
        /**
         * A new row is inflated on every call, and convertView is ignored.
         */
        public final View getView(int index, View convertView, ViewGroup parent) {
        	View view = ((Activity)context).getLayoutInflater().inflate(R.layout.paper_list_row, null); 
        	TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        	textTitle.setText(papers.get(index).getPapername());
            return view;
        }
	}
	/**
	 * Only the back key finishes the screen, with the reverse animation; every key is still passed
	 * to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void onRestart() {
		super.onRestart();
	}
	protected void onResume() {
		super.onResume();
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
