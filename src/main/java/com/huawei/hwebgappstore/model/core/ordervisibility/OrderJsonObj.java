/*
 * Turns an order-detail JSON reply into display entities: base and finance info, batch summaries,
 * shipment batch gathers and the track-step rows shown for each batch and gather. Step labels come
 * from string-array resources, and JSON date keys are matched to them by array position.
 * paseOnEntitiesList reads the first gather of the list that parseShipmentBatchGatherList returns,
 * so that list should be parsed first. Most parsers catch JSONException, log it and return what
 * they built so far, while parseBaseInfo throws it to the caller.
 */
package com.huawei.hwebgappstore.model.core.ordervisibility;

import android.content.Context;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.BatchOrGatherEntity;
import com.huawei.hwebgappstore.model.entity.OrderDetailBaseInfo;
import com.huawei.hwebgappstore.model.entity.OrderDetailFinanceInfo;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.model.entity.ShipmentBatchGatherEntity;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonObj {

	private Context context;
	/**
	 * Labels for the order-level track steps; addToOEntities loops over this array and uses each
	 * index on jsonName too, so the resource should have no more entries than jsonName's four.
	 */
	private String[] batch_track_name = null;
	/**
	 * Labels for gather track steps; each index also reads jsonGatherName, and every index but the
	 * last reads jsonGatherEstimateName and estimate_time, so four labels pair with four date keys
	 * and three estimate keys.
	 */
	private String[] batch_gather_name = null;
    /**
     * Prefixes for estimate text, reloaded from resources on each step in
     * addGatherItemToOEntities.
     */
    private String[] estimate_time = null;
	/**
	 * Date keys for the order track steps, in label order.
	 */
	private String[] jsonName = { "publishDate", "submitDate", "acceptDate",
			"signDate" };
    private String[] jsonGatherName = {"omDownloadDate", "apd", 
            "asdDate","podSingDate" };
    /**
     * Estimate keys for every gather step except the last.
     */
    private String[] jsonGatherEstimateName = {"epd", 
            "stockUpTime","shipmentTime"};
	/**
	 * Both label arrays are loaded once here; the Context is kept for the estimate prefixes and
	 * the dchar suffix read later.
	 */
	public OrderJsonObj(Context context){
		this.context = context;
		batch_track_name = context.getResources().getStringArray(
				R.array.batch_track_name);
        batch_gather_name = context.getResources().getStringArray(
                R.array.batch_gather_name);
	}

	/**
	 * 设置订单跟踪
	 */
	public List<ArrayList<OrderTrackItemEntity>> paseOnEntitiesList(
			JSONObject mData, List<ShipmentBatchGatherEntity> oEntitiesListList) {
		// One track-step list per "batchList" element, in array order; a missing "batchList" or a
		// non-object element stops parsing, and the lists built before it are returned.
		JSONObject jso;
		List<ArrayList<OrderTrackItemEntity>> oEntitiesList 
		    = new ArrayList<ArrayList<OrderTrackItemEntity>>(15);
		try {
			JSONArray jsa = mData.getJSONArray("batchList");
			int length = jsa.length();
			for (int i = 0; i < length; i++) {
				jso = jsa.getJSONObject(i);

				// Every batch gets the same show-track flag, since addToOEntities reads it from
				// the first gather only.
				ArrayList<OrderTrackItemEntity> oEntities = addToOEntities(jso, oEntitiesListList);
				oEntitiesList.add(oEntities);
			}
		} catch (JSONException e) {
		    Log.e(e.toString());
		} finally {
		    Log.e("日志");
		}

		return oEntitiesList;
	}
	
	/**
	 * Reads the same "batchList" array, producing one gather entity per batch with its sub-entries
	 * and their track steps.
	 */
	public List<ShipmentBatchGatherEntity> parseShipmentBatchGatherList(JSONObject mData) {

        JSONObject jso;

        List<ShipmentBatchGatherEntity> oEntitiesListList 
            = new ArrayList<ShipmentBatchGatherEntity>(15);
        try {
            JSONArray jsa = mData.getJSONArray("batchList");
            int length = jsa.length();
            for (int i = 0; i < length; i++) {
                jso = jsa.getJSONObject(i);
                
                oEntitiesListList.add(parseBatchGather(jso));
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        } finally {
            Log.e("日志");
        }

        return oEntitiesListList;
    }

	/**
	 * Summary row per batch; like the other list parsers, it returns the partial list after a
	 * JSONException.
	 */
	public List<BatchOrGatherEntity> parseBatchOrGatherList(JSONObject mData) {
		JSONObject jso;
		BatchOrGatherEntity batchEntity4Json;
		List<BatchOrGatherEntity> batchEntities4Json
		= new ArrayList<BatchOrGatherEntity>(15);
		try {
			JSONArray jsa = mData.getJSONArray("batchList");
			int length = jsa.length();
			for (int i = 0; i < length; i++) {
				jso = jsa.getJSONObject(i);

				batchEntity4Json = paseBatchEntity(jso);
				batchEntities4Json.add(batchEntity4Json);
			}
		} catch (JSONException e) {
            Log.e(e.toString());
		}

		return batchEntities4Json;
	}

	/**
	 * Copies only keys that are present, so absent ones keep the entity's defaults. "shortFlag" is
	 * true only for exactly "Y", so "y" or "N" give false. A JSONException keeps whatever was set
	 * before it.
	 */
	private BatchOrGatherEntity paseBatchEntity(JSONObject jso) {
		BatchOrGatherEntity batchEntity4Json = new BatchOrGatherEntity();
		try {
			if (jso.has("batchNo")) {
				batchEntity4Json.setBatchNo(jso.getString("batchNo"));
			}

			if (jso.has("batchNo4Show")) {
				batchEntity4Json.setBatchNo4Show(jso
						.getString("batchNo4Show"));
			}

			if (jso.has("batchStatus")) {
				batchEntity4Json.setBatchStatus(jso
						.getString("batchStatus"));
			}

			if (jso.has("batchStatusName")) {
				batchEntity4Json.setBatchStatusName(jso
						.getString("batchStatusName"));
			}

			if (jso.has("shortFlag")) {
				boolean shortFlag = false;
				if ("Y".equals(jso.getString("shortFlag"))) {
					shortFlag = true;
				}
				batchEntity4Json.setShortFlag(shortFlag);
			}

		} catch (JSONException e) {
		    Log.d(e.toString());
		}
		// Applied on every path, including after an exception.
		batchEntity4Json.setShowAll(false);
		return batchEntity4Json;
	}

    /**
     * Builds one row per label: a date from the matching jsonName key, an icon flag that is true
     * only when that date is non-empty, and a show-track flag.
     */
    public ArrayList<OrderTrackItemEntity> addToOEntities(
			JSONObject jso, List<ShipmentBatchGatherEntity> oEntitiesListList) {

		ArrayList<OrderTrackItemEntity> oEntities 
		    = new ArrayList<OrderTrackItemEntity>(15);
		try {
			OrderTrackItemEntity otiEntity;
            // Declared outside the loop and cleared for each step, so a missing key leaves that
            // step undated and without the icon.
            String publishDate = "";
			int len = batch_track_name.length;
			for (int i = 0; i < len; i++) {
				otiEntity = new OrderTrackItemEntity();
				publishDate = "";
				if (jso.has(jsonName[i])) {
                    publishDate = jso.getString(jsonName[i]);
				}
                boolean showImg = false;
                if(StringUtils.isEmpty(publishDate)){
                    showImg =false;
                }else{
                    showImg = true;
                }
                otiEntity.setTrackStateIV(showImg);
                otiEntity.setTrackStateTV(batch_track_name[i]);
                otiEntity.setTrackDateTV(publishDate);
                
                boolean shortFlag = false;
                // The flag comes from the first entity of the first gather, which parseBatchGather
                // fills from "whetherDelivery"; an empty gather list or an empty first gather
                // leaves it false, and the same value goes to every step.
                if(!ListUtils.isEmpty(oEntitiesListList) && !ListUtils.isEmpty(oEntitiesListList.get(0).getBogEntityList())) {
                    shortFlag = oEntitiesListList.get(0).getBogEntityList().get(0).isShortFlag();
                }
                
                otiEntity.setShowTrackTV(shortFlag);
                oEntities.add(otiEntity);
			}
		} catch (JSONException e) {
		    Log.e(e.toString());
		}

		return oEntities;
	}
	/**
	 * Each "subList" element yields a BatchOrGatherEntity and its track list; the two lists stay
	 * index-aligned because both are added in the same iteration after all getString calls
	 * succeed. A missing "subList" gives an entity with two empty lists.
	 */
	private ShipmentBatchGatherEntity parseBatchGather(JSONObject jso) {
	    
        ArrayList<BatchOrGatherEntity> gatherEntityList4Json 
            = new ArrayList<BatchOrGatherEntity>(15);
        ArrayList<ArrayList<OrderTrackItemEntity>> oEntitiesList 
            = new ArrayList<ArrayList<OrderTrackItemEntity>>(15);
        ShipmentBatchGatherEntity sEntity = new ShipmentBatchGatherEntity();
        if(jso.has("subList")) {
            try {
                JSONArray bJSArray = jso.getJSONArray("subList");
                int length = bJSArray.length();
                for(int i = 0;i < length;i++) {
                    BatchOrGatherEntity gatherEntity4Json = new BatchOrGatherEntity();
                    JSONObject bJSObject = bJSArray.getJSONObject(i);
                    if(bJSObject.has("shipmentBatchGather")) {
                        // The gather number is stored through setBatchNo, the same field a batch
                        // summary uses for "batchNo".
                        gatherEntity4Json.setBatchNo(bJSObject.getString("shipmentBatchGather"));
                    }
                    if(bJSObject.has("shipmentBatch")) {
                        gatherEntity4Json.setShipmentBatch(bJSObject.getString("shipmentBatch"));
                    }
                    if(bJSObject.has("shipToAddress")) {
                        gatherEntity4Json.setShipToAddress(bJSObject.getString("shipToAddress"));
                    }
                    if(bJSObject.has("whetherDelivery")) {
                        boolean whetherDelivery = false;
                        // A "whetherDelivery" of exactly "Y" sets the short flag, which
                        // addGatherItemToOEntities reads for its third step.
                        if("Y".equals(bJSObject.getString("whetherDelivery"))){
                            whetherDelivery = true;
                        }
                        gatherEntity4Json.setShortFlag(whetherDelivery);
                    }
                    gatherEntity4Json.setShowAll(false);
                    gatherEntityList4Json.add(gatherEntity4Json);
                    ArrayList<OrderTrackItemEntity> oEntities 
                        = addGatherItemToOEntities(bJSObject, gatherEntity4Json);
                    oEntitiesList.add(oEntities);
                }
            } catch (JSONException e) {
                Log.e(e.toString());
            }
        }
        sEntity.setBogEntityList(gatherEntityList4Json);
        sEntity.setoEntitiesList(oEntitiesList);
        return sEntity;
    }
	
	/**
	 * Builds one row per gather label from the jsonGatherName date keys, adding estimate text and,
	 * for the third step, a show-track flag.
	 */
	private ArrayList<OrderTrackItemEntity> addGatherItemToOEntities(
            JSONObject jso, BatchOrGatherEntity gatherEntity4Json) {

        ArrayList<OrderTrackItemEntity> oEntities = 
                new ArrayList<OrderTrackItemEntity>(15);
        // Like addToOEntities, a missing date key leaves that step undated.
        String publishDate = "";
        try {
            OrderTrackItemEntity otiEntity;
            int len = batch_gather_name.length;
            for (int i = 0; i < len; i++) {
                otiEntity = new OrderTrackItemEntity();
                publishDate = "";
                if (jso.has(jsonGatherName[i])) {
                    publishDate = jso.getString(jsonGatherName[i]);
                } 
                boolean showImg = false;
                if(StringUtils.isEmpty(publishDate)){
                    showImg = false;
                }else{
                    showImg = true;
                }
                otiEntity.setTrackStateIV(showImg);
                otiEntity.setTrackStateTV(batch_gather_name[i]);
                
                String trackEstimateTV = "";
                estimate_time= context.getResources().getStringArray(
                        R.array.estimate_time);
                // The last step has no estimate. With four labels and "epd" set to "5", step 0's
                // text is estimate_time[0] + "5" + the dchar string; a missing estimate key leaves
                // the text empty.
                if(i < batch_gather_name.length - 1) {
                    if(jso.has(jsonGatherEstimateName[i])) {
                        trackEstimateTV = estimate_time[i] 
                                + jso.getString(jsonGatherEstimateName[i])
                                + context.getResources().getString(R.string.dchar);
                    }
                }
               
                otiEntity.setTrackEstimateTV(trackEstimateTV);
                otiEntity.setTrackDateTV(publishDate);
                // Index 2 is the third gather step; it shows its track text only when the gather's
                // whetherDelivery flag is set and that step has a date, otherwise the entity's
                // default is kept.
                if(i == 2 && gatherEntity4Json.isShortFlag() 
                        && !StringUtils.isEmpty(publishDate)) {
                    otiEntity.setShowTrackTV(true);
                }
                
                oEntities.add(otiEntity);
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }

        return oEntities;
    }
    
	/**
	 * Copies each present baseInfo key as a string, except batchesCount, which goes through
	 * parseCount. A missing "baseInfo" gives an empty entity; a value that isn't an object, or a
	 * getString failure, throws JSONException to the caller.
	 */
	public OrderDetailBaseInfo parseBaseInfo(JSONObject mData) throws JSONException{
		OrderDetailBaseInfo odBaseInfo = new OrderDetailBaseInfo();
		if(mData.has("baseInfo")){
			JSONObject baseInfoJOB = mData.getJSONObject("baseInfo");
			if(baseInfoJOB != null){
				if(baseInfoJOB.has("acceptDate")){
					odBaseInfo.setAcceptDate(baseInfoJOB.getString("acceptDate"));
				}
				if(baseInfoJOB.has("poName")){
					odBaseInfo.setPoName(baseInfoJOB.getString("poName"));
				}
				if(baseInfoJOB.has("poNumber")){
					odBaseInfo.setPoNumber(baseInfoJOB.getString("poNumber"));
				}
				if(baseInfoJOB.has("quoteNo")){
					odBaseInfo.setQuoteNo(baseInfoJOB.getString("quoteNo"));
				}
				if(baseInfoJOB.has("signDate")){
					odBaseInfo.setSignDate(baseInfoJOB.getString("signDate"));
				}
				if(baseInfoJOB.has("completedShipment")){
					String completedShipment = baseInfoJOB.getString("completedShipment");
					odBaseInfo.setCompletedShipment(completedShipment);
				}
				if(baseInfoJOB.has("productLineName")){
					odBaseInfo.setProductLineName(baseInfoJOB.getString("productLineName"));
				}
				if(baseInfoJOB.has("customerName")){
					odBaseInfo.setCustomerName(baseInfoJOB.getString("customerName"));
				}
				if(baseInfoJOB.has("batchesCount")){
					String batchesCountText = baseInfoJOB.getString("batchesCount");
					int batchCount = parseCount(batchesCountText);
					odBaseInfo.setBatchesCount(batchCount);
				}
				if(baseInfoJOB.has("publishDate")){
					odBaseInfo.setPublishDate(baseInfoJOB.getString("publishDate"));
				}
				if(baseInfoJOB.has("submitDate")){
					odBaseInfo.setSubmitDate(baseInfoJOB.getString("submitDate"));
				}
			}
		}

		return odBaseInfo;
	}

	/**
	 * Empty or unparsable text gives 0: "12" gives 12, "" gives 0, and "3a" gives 0 with a logged
	 * error, as does a number beyond int range.
	 */
	private int parseCount(String countText){
		int count = 0;
		try{
			if(!StringUtils.isEmpty(countText)){
				count = Integer.parseInt(countText);
			}
		} catch (NumberFormatException e) {
		    Log.e(e.toString());
		}

		return count;
	}
	
	/**
	 * Copies each present financeInfo key as a string, so amounts stay as text; a JSONException is
	 * logged and the fields set before it are kept.
	 */
	public OrderDetailFinanceInfo parseFinanceInfo(JSONObject mData) {
		OrderDetailFinanceInfo odFinanceInfo = new OrderDetailFinanceInfo();
		if(mData.has("financeInfo")){
			try {
				JSONObject financeInfoJOB = mData.getJSONObject("financeInfo");
				if(financeInfoJOB != null){
					if(financeInfoJOB.has("currency")){
						odFinanceInfo.setCurrency(financeInfoJOB.getString("currency"));
					}
					if(financeInfoJOB.has("invoiceStatusName")){
						odFinanceInfo.setInvoiceStatusName(financeInfoJOB.getString("invoiceStatusName"));
					}
					if(financeInfoJOB.has("paymentStatusName")){
						odFinanceInfo.setPaymentStatusName(financeInfoJOB.getString("paymentStatusName"));
					}
					if(financeInfoJOB.has("amount")){
						odFinanceInfo.setAmount(financeInfoJOB.getString("amount"));
					}
					if(financeInfoJOB.has("payablesAmount")){
						odFinanceInfo.setPayablesAmount(financeInfoJOB.getString("payablesAmount"));
					}
					if(financeInfoJOB.has("actualPaidAmount")){
						odFinanceInfo.setActualPaidAmount(financeInfoJOB.getString("actualPaidAmount"));
					}
					if(financeInfoJOB.has("unpaidAmount")){
						odFinanceInfo.setUnpaidAmount(financeInfoJOB.getString("unpaidAmount"));
					}
					if(financeInfoJOB.has("pendingBillingAmount")){
						odFinanceInfo.setPendingBillingAmount(financeInfoJOB.getString("pendingBillingAmount"));
					}
					if(financeInfoJOB.has("actualBilledAmount")){
						odFinanceInfo.setActualBilledAmount(financeInfoJOB.getString("actualBilledAmount"));
					}
					if(financeInfoJOB.has("unBilledAmount")){
						odFinanceInfo.setUnBilledAmount(financeInfoJOB.getString("unBilledAmount"));
					}
				}
			} catch (JSONException e) {
                Log.e(e.toString());
			}
		}
		return odFinanceInfo;
	}
}
