/*
 * Builds and shows a full-screen popup where the user picks file types for a catalogue entry
 * before downloading. The setters feed init: the type list, click listener and dismiss listener
 * are read only when init builds the view, so they must be set first, and init must run before
 * showPop or disMiss. The list is shown in a one-column grid, and getSeletedType later returns the
 * entries the user checked.
 */
package com.huawei.hwebgappstore.control.core.data_center;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.data_center.adapters.DownloadCenterChooceTypeAdapte;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ChooseFileTypePop {
	private BasePopupWindow chooseTypePop;
	private View.OnClickListener listener;
	private BasePopupWindow.OnDissmissListener dismissListener;
	private Context mContext;
	private List<EcatalogBean> canChooseTypes;
	private DownloadCenterChooceTypeAdapte myAdapter;
	private EcatalogBean entity;
	private DataCenterFragment parent;
	public ChooseFileTypePop(Context mContext,EcatalogBean bean,DataCenterFragment fragment) {
		this.mContext = mContext;
		this.entity = bean;
		this.parent = fragment;
	}

	public void setDismissListener(BasePopupWindow.OnDissmissListener listener) {
		this.dismissListener = listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.data_center_download_type_pop, null);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		TextView btn_download=(TextView) view.findViewById(R.id.btn_download);
		View grayView = view.findViewById(R.id.gray_view);
		RecyclerView download_types = (RecyclerView) view.findViewById(R.id.download_types);
		// The adapter is built from canChooseTypes as it is now, so setCanChooseTypes has to be
		// called before init.
		myAdapter=new DownloadCenterChooceTypeAdapte(mContext,canChooseTypes);
		download_types.setAdapter(myAdapter);
		
		// A span count of 1 lays the types out as a single column.
		MyGridLayoutManager manager=new MyGridLayoutManager(mContext,1);
		manager.setPadding(0);
		manager.setEvent(false);
		download_types.setLayoutManager(manager);
		// Cancel and download share one listener, so it must tell the buttons apart, for example
		// by view id.
		btn_cancel.setOnClickListener(listener);
		// Tapping the gray area outside the content closes the popup without going through the
		// shared listener.
		grayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseTypePop.dissmis();
			}
		});
		// The entry is stored as a tag under R.id.data, so the shared listener can read it back
		// from the clicked button.
		btn_download.setTag(R.id.data,entity);
		btn_download.setOnClickListener(listener);

		// The cast means the context passed in must be a MainActivity, or this throws
		// ClassCastException.
		chooseTypePop = new BasePopupWindow((MainActivity) mContext,
				view, false);
		// A fully transparent background lets the layout's own gray view show through.
		chooseTypePop.setBackGround(new ColorDrawable(0x00000000));
		chooseTypePop.setPopAnimation(R.style.loadingAnimation);
		chooseTypePop.setPopSoftInputModel();
		chooseTypePop.setOnDissmissListener(dismissListener);
	}

	public List<EcatalogBean> getSeletedType(){
		List<EcatalogBean> datas=new ArrayList<EcatalogBean>(15);
		// Only entries whose isChecked is true are kept, in list order; if none are checked, an
		// empty list is returned.
		for (EcatalogBean bean : canChooseTypes) {
			if (bean.isChecked()) {
				datas.add(bean);
			}
		}
		return datas;
	}
	public void disMiss(){
		chooseTypePop.dissmis();
	}
	public void showPop(View parent) {
		int width = DisplayUtil.getDisplay((MainActivity) mContext)[0];
		// The popup height is the screen height minus the status bar, and its width is the full
		// screen width.
		int height = DisplayUtil.getDisplay((MainActivity) mContext)[1]
				- DisplayUtil.getStatusBarHeight((MainActivity) mContext);
		chooseTypePop.showPopuwindow(width, height, parent,
				5, 0);
	}

	public void setCanChooseTypes(List<EcatalogBean> canChooseType) {
		this.canChooseTypes = canChooseType;
	}

}
