/*
 * Lists questionnaires fetched from the server and opens a detail screen for the one tapped. The
 * adapter is bound to the papers list before PaperLoadTask runs, and the task refills that same
 * list in place, so the rows update without a new adapter. A loading dialog covers the fetch. A
 * null response shows a failure toast, while a response whose status is not "1" leaves the list as
 * it was.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.PaperBean;
import com.huawei.hwebgappstore.jsonbean.PaperDataBean;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireFragmentPad extends EBGBaseFragmentPad {

	ListView listView;
	/**
	 * Holds this fragment's own layout, separate from the inherited rootView.
	 */
	View rootView11;

	ArrayList<PaperDataBean> papers = new ArrayList<PaperDataBean>();
	PaperAdapter paperAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView11 = inflater.inflate(R.layout.questionnaire_fragmentpad_listlayout, null);

		listView = (ListView) rootView11.findViewById(R.id.pull_list);
		return rootView11;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// papers is still empty here; the task fills it later.
		paperAdapter = new PaperAdapter(getActivity(), papers);
		listView.setAdapter(paperAdapter);
		new PaperLoadTask().execute("");
		listView.setOnItemClickListener (new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns the PaperDataBean itself, which is handed to the detail
				// fragment.
				PaperDataBean bean = (PaperDataBean) paperAdapter.getItem(position);
				FragmentTransaction transaction =  getActivity().getSupportFragmentManager()
				.beginTransaction();
				PaperDetailFragmentPad paperDetail = new PaperDetailFragmentPad(bean);
				transaction.replace(R.id.content_frame, paperDetail).commitAllowingStateLoss();

			}
		});
	}


	private final class PaperLoadTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request and dismissed at the end of onPostExecute whatever the
			// result.
			loadingDialog.show(20000l);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchPaperList();
		}

		@Override
		protected void onPostExecute(Object result) {
			
			PaperBean bean =  (PaperBean) result;
			if(bean != null){
				if(bean.getStatus().equals("1")){//获取数据成功
					// clear and addAll change the list the adapter holds; assigning a new list
					// would leave the adapter showing the old one.
					papers.clear();
					papers.addAll(bean.getData());
					paperAdapter.notifyDataSetChanged();
				}
			}else{
				ToastUtil.show(QuestionnaireFragmentPad.this,getString(R.string.questionnaire_datafail));
			}
			super.onPostExecute(result);
			loadingDialog.dismiss();
		}

		private PaperBean fetchPaperList(){
			PaperBean paperBean = null;
			//向服务器请求问卷列表
			try {
				// Any exception gives null, which onPostExecute reports with the failure toast.
				paperBean = new ApiClient().getPaperList(getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return paperBean;
		}
	}

	private final class PaperAdapter extends BaseAdapter{
		Context context;
		List<PaperDataBean> papers;

		public PaperAdapter(Context context,List<PaperDataBean> papers){
			this.context = context;
			this.papers = papers;
		}
		@Override
		public int getCount() {
			return papers.size();
		}

		@Override
		public Object getItem(int position) {
			return papers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call without using convertView; the context must be an
			// Activity for this cast.
			View rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.paper_list_row, null);
			TextView view = (TextView) rowView.findViewById(R.id.textTitle);
			view.setText(papers.get(position).getPapername());
			return rowView;
		}
	}
}
