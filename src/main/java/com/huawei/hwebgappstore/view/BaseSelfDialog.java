/*
 * Builds a list dialog inside an inner Dialog rather than using itself as the window. Each
 * constructor copies any given data and calls initDialog, which inflates the chat layout, sets the
 * title and sizes the window to three fifths of the display in each direction. initBaseView then
 * attaches the click listener and adapter, so setOnItemClickListener and setDialogAdapter only
 * take effect when called before it. showDialog and dismissDialog act on the inner Dialog, not on
 * this one.
 */
package com.huawei.hwebgappstore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.adapter.ChatDialogAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

public class BaseSelfDialog  extends Dialog  implements XListView.IXListViewListener {
	/**
	 * Filled from the constructor data, then replaced by the placeholder entries whenever
	 * initBaseView builds its own adapter.
	 */
	private List<CommonData> allDatas=new ArrayList<>(15);
	private Context mContext;
	private Dialog mDialog;//弹出对话框
	private View baseView;//首先加载的view
	private String title;//标题

	private ListView chatlv;
	private CommondBaseAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;

	public BaseSelfDialog(Context context) {
		super(context);
		mContext=context;
		doInitDialog();

	}

	public BaseSelfDialog(Context context,String title) {
		super(context);
		mContext=context;
		this.title=title;
		doInitDialog();
	}

	public BaseSelfDialog(Context context,String title,List<CommonData> datas) {
		super(context);
		mContext=context;
		this.title=title;
		allDatas.clear();
		// datas must be non-null, since addAll is called on it directly.
		allDatas.addAll(datas);
		doInitDialog();
	}

	private void doInitDialog(){
		initDialog();

	}

	@SuppressWarnings("deprecation")
	public void initDialog(){
		// 获得dialog的View：         
		mDialog = new Dialog(mContext,R.style.base_self_dialog);

		baseView = LayoutInflater.from(mContext).inflate(
				R.layout.message_chat_dialog, null);
		TextView titleTex=(TextView) baseView.findViewById(R.id.chat_title);
		// 获取当前窗口对象
		Display mDisplay = ((MainActivity)mContext).getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		// For example, a 1080 x 1920 display gives a 648 x 1152 dialog, since each side is
		// multiplied by 3 before the integer division by 5.
		int H = mDisplay.getHeight();
		// 设置dialog的属性
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				W*3/5, H*3/5);


		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		titleTex.setText(title);

		mDialog.setContentView(baseView, layoutParams);
		// 点击dialog外的地方是否销毁dialog
		mDialog.setCanceledOnTouchOutside(true);

		chatlv=(ListView)baseView.findViewById(R.id.message_chat_listview);
	}

	public void initBaseView(){
		// With no listener set, the empty onXlistViewItemClick is attached, so clicks are ignored.
		if(onItemClickListener!=null){
			chatlv.setOnItemClickListener(onItemClickListener);
		}else{
			chatlv.setOnItemClickListener(onXlistViewItemClick);
		}

		// Without an adapter from setDialogAdapter, twelve placeholder entries are built, copied
		// into allDatas and shown through a ChatDialogAdapter; the constructor data is not what
		// gets displayed.
		if(adapter==null){
			List<CommonData> datas=new ArrayList<CommonData>(15);
			datas.add(new CommonData("客服经理0",null,null));
			datas.add(new CommonData("客服经理1",null,null));
			datas.add(new CommonData("客服经理2",null,null));
			datas.add(new CommonData("客服经理3",null,null));
			datas.add(new CommonData("客服经理4",null,null));
			datas.add(new CommonData("客服经理5",null,null));
			datas.add(new CommonData("客服经理6",null,null));
			datas.add(new CommonData("客服经理7",null,null));
			datas.add(new CommonData("客服经理8",null,null));
			datas.add(new CommonData("客服经理9",null,null));
			datas.add(new CommonData("客服经理10",null,null));
			datas.add(new CommonData("客服经理11",null,null));
			allDatas.clear();
			allDatas.addAll(datas);
			adapter=new ChatDialogAdapter(mContext,datas);
			chatlv.setAdapter(adapter);
		}else{
			chatlv.setAdapter(adapter);
		}
	}



	/** 显示dialog **/
	public void showDialog(){
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
		}
	}

	/** 取消dialog，同时也是dialog消失 **/ 
	public void dismissDialog(){
		// No null check here; mDialog is always set by the constructors through initDialog.
		mDialog.cancel();
	}

	/**
	 * Default listener used by initBaseView; its handler does nothing.
	 */
	private AdapterView.OnItemClickListener onXlistViewItemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
		}
	};

	public void setDialogAdapter(CommondBaseAdapter adapter){
		this.adapter=adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener=onItemClickListener;
	}

	/**
	 * Required by XListView.IXListViewListener; both callbacks are empty here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}
}
