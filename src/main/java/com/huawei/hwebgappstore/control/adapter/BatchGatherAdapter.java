/*
 * Shows one row per shipment batch. Each row pairs the BatchOrGatherEntity at a position with the
 * list of OrderTrackItemEntity at the same position. getCount uses oEntitiesList, so bogEntityList
 * needs at least as many entries. getView inflates a fresh row on every call, fills in the batch
 * number and address, and hands an OrderTrackView a Bundle plus its track items. The entity's
 * isShowAll flag decides whether that track view is expanded, and which arrow is shown.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstore.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.model.entity.ShipmentBatchGatherEntity;
import com.huawei.hwebgappstore.view.order.OrderTrackView;

import java.util.ArrayList;

public class BatchGatherAdapter extends BaseAdapter {

	private ArrayList<ArrayList<OrderTrackItemEntity>> oEntitiesList;
	private ArrayList<BatchOrGatherEntity> bogEntityList;
	private LayoutInflater inflater;
	/**
	 * Overwritten by each getView call, so it only refers to the most recently built row.
	 */
	private View view;
	private OrderDetailBaseInfo odBaseInfo;

	public BatchGatherAdapter() {
		super();
	}

	/**
	 * Keeps references to the entity's lists rather than copies.
	 */
	public BatchGatherAdapter(Context context,
			ShipmentBatchGatherEntity sEntity,
			OrderDetailBaseInfo orderDetailBaseInfo) {
		inflater = LayoutInflater.from(context);
		oEntitiesList = sEntity.getoEntitiesList();
		bogEntityList = sEntity.getBogEntityList();
		odBaseInfo = orderDetailBaseInfo;
	}

	@Override
	public int getCount() {
		return oEntitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		return oEntitiesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every row is inflated anew.
		view = inflater.inflate(R.layout.batch_gather_item, null);

		TextView shipment_batch_gather_tv = (TextView) view
				.findViewById(R.id.shipment_batch_gather_tv);
		TextView ship_to_address_tv = (TextView) view
				.findViewById(R.id.ship_to_address_tv);
		ImageView batch_gather_arrowhead_iv = (ImageView) view
				.findViewById(R.id.batch_gather_arrowhead_iv);
		OrderTrackView batch_gather_track_otv = (OrderTrackView) view
				.findViewById(R.id.batch_gather_track_otv);

		BatchOrGatherEntity bGatherEntity = bogEntityList.get(position);
		if (bGatherEntity != null) {
			shipment_batch_gather_tv.setText(bGatherEntity.getBatchNo());
			ship_to_address_tv.setText(bGatherEntity.getShipToAddress());
			// The keys shipmentBatchGather, shipmentBatch, whetherDelivery and poNumber are what
			// the OrderTrackView receives through setArguments.
			Bundle bundle = new Bundle();
			bundle.putString("shipmentBatchGather", bGatherEntity.getBatchNo());
			bundle.putString("shipmentBatch", bGatherEntity.getShipmentBatch());
			bundle.putBoolean("whetherDelivery", bGatherEntity.isShortFlag());
			bundle.putString("poNumber", odBaseInfo.getPoNumber());
			batch_gather_track_otv.setArguments(bundle);
			batch_gather_track_otv.setList(oEntitiesList.get(position));

			boolean isShowAll = bGatherEntity.isShowAll();

			// An expanded row shows the up arrow and the track view; a collapsed row hides the
			// track view and shows the down arrow.
			if (isShowAll) {
				batch_gather_track_otv.setVisibility(View.VISIBLE);
				batch_gather_arrowhead_iv
						.setBackgroundResource(R.drawable.up_arrowhead);
			} else {
				batch_gather_track_otv.setVisibility(View.GONE);
				batch_gather_arrowhead_iv
						.setBackgroundResource(R.drawable.below_arrowhead);
			}
		}

		return view;
	}
}
