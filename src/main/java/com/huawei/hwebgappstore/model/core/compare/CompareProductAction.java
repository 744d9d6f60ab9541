/*
 * Asks the server which products can be compared with the current selection and turns the reply
 * into vendor groups. doing() posts a request built from the first selected product, and the
 * network layer answers through callBack or callError. analysisFirmJson converts the "list" array
 * into FirmObj entries and hands them to the after-action via doAfter. Each entry holds DataInfo
 * products with DataInfo sub-items. Sub-items whose id matches a selected product come back
 * checked, and each is typed by vendor.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.content.Context;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.entity.ProductCompare.FirmObj;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareProductAction extends UnitAction implements
		NetWorkCallBack 
{
	private static final int PRODECT_CALL_BACK_CODE = 1;
	/**
	 * Compared with the "statusCode" value using String.equals, so only the string "200" counts as
	 * success; a numeric 200 does not match.
	 */
	private static final String NETWORK_CALL_BACK_CODE = "200";

	private Context context;
	private List<CompareProductBean> mProductBeans;
	private String language;

	/**
	 * Read in requestNetwork, so setIsShowDialog only takes effect if called before doing().
	 */
	private boolean isShowDialog = false;
	private List<FirmObj> firmObjs;
	/**
	 * Set once a reply to the product request arrives; after that, callError no longer reports to
	 * the after-action.
	 */
	private boolean isSuccess  = false;
	
	public CompareProductAction(Context context,
			List<CompareProductBean> mProductBeans, String language) 
	{
		this.context = context;
		this.mProductBeans = mProductBeans;
		this.language = language;
		firmObjs = new ArrayList<FirmObj>(15);
	}

	@Override
	public void doing() 
	{
		requestNetwork();
	}
	
	/**
	 * mProductBeans needs at least one entry, since only element 0 is sent in productIdList.
	 * getContext() must return a MainActivity, because the result is cast to register this
	 * HttpsUtils.
	 */
	private void requestNetwork() 
	{
		Map<String, String> params = new HashMap<String, String>(15);
		JSONObject jsonObject = new JSONObject();
		try 
		{
			jsonObject.put("language", "" + language);

			JSONArray array = new JSONArray();
			JSONObject jobj = new JSONObject();
			// A JSONException here is swallowed, and the request is still posted with whatever
			// fields were set.
			jobj.put("docName",
					mProductBeans.get(0).getDocName());
			jobj.put("productId",
					mProductBeans.get(0).getProductId());
			jobj.put("withVendor",
					mProductBeans.get(0).getWithVendor());
			array.put(jobj);
			jsonObject.put("productIdList", array);
		} catch (JSONException e) 
		{
			e.getMessage();
		}
		params.put("requestParamaters", jsonObject.toString());
		Log.e("xh-可对比列表请求参数=" + jsonObject.toString());

		httpsUtils = new HttpsUtils("productCompare/findMoreALLProductList", this,
				context, PRODECT_CALL_BACK_CODE);
		((MainActivity) getContext()).setCommonHttpsUtils(httpsUtils);
		httpsUtils.setShowDialog(isShowDialog);
		httpsUtils.post(params);
	}

	public void setIsShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}
	
	/**
	 * Without a "statusCode" key nothing is delivered, and a code other than "200" delivers null.
	 * Each firm needs "businessName" and "docList"; if either is missing, the JSONException
	 * delivers null. A reply without "list" delivers the firmObjs gathered so far.
	 */
	public void analysisFirmJson(JSONObject data) 
	{
		try {
			if (null != data&& data.has("statusCode")) 
			{
				if (NETWORK_CALL_BACK_CODE.equals(data .get("statusCode"))) 
				{
					if (data.has("list")) {
						JSONArray firmJsonArray = data.getJSONArray("list");
						int firmsize = firmJsonArray.length();
						for (int i = 0; i < firmsize; i++) 
						{
							FirmObj firmObj = new FirmObj();
							JSONObject frimsJSONObj = firmJsonArray.getJSONObject(i);
							String firmName = frimsJSONObj.getString("businessName");
							firmObj.setFirmName(firmName);
							firmObj.setIsShow(false);
							JSONArray prodectsJSONArray = frimsJSONObj.getJSONArray("docList");
							firmObj.setFirmProductLists(analysisProdects(prodectsJSONArray, firmName));
							firmObjs.add(firmObj);
						}
					}
					getAfterUnitActionDo().doAfter(firmObjs);
					
				} else 
				{
					getAfterUnitActionDo().doAfter(null);
				}
			}
		} catch (JSONException e) 
		{
			Log.d(e.toString());
			getAfterUnitActionDo().doAfter(null);
		}
	}
	
	//解析厂商的产品列表
		private List<DataInfo> analysisProdects(JSONArray JSONArrayDatas,String firmNmae){
			// Stops at the first element that is not an object, calls doAfter(null) and returns
			// the products parsed before it.
			List<DataInfo> list = new ArrayList<DataInfo>(15);
			int size = JSONArrayDatas.length();
			for (int i= 0; i < size; i++) {
				try {
					JSONObject obj = JSONArrayDatas.getJSONObject(i);
					DataInfo oneProduct = parseOne(obj , firmNmae);
					if (oneProduct != null) {
						list.add(oneProduct);
					}
				} catch (JSONException e) {
					Log.d(e.toString());
					getAfterUnitActionDo().doAfter(null);
					return list;
				}
			}
			return list;
		}
		
		// 解析产品
		private DataInfo parseOne(JSONObject object,String firmName) {
			// Each "subList" entry is parsed as a child of the same vendor. Any exception reports
			// null through doAfter and returns what was filled in so far.
			DataInfo data = new DataInfo();
			try {
				if(object.has("dDocTitle")){
					data.setDocTitle(object.getString("dDocTitle"));
				}
				if(object.has("imageUrl")){
					data.setImageUrl(object.getString("imageUrl"));
				}
				if(object.has("dDocName")){
					data.setDocName(object.getString("dDocName"));
				}
				if (object.has("subList")) {
					JSONArray array = object.getJSONArray("subList");
					List<DataInfo> subList = new ArrayList<DataInfo>(15);
					int size = array.length();
					for (int i = 0; i < size; i++) 
					{
						JSONObject obj = array.getJSONObject(i);
						subList.add(parseChildOne(obj, firmName));
					}
					data.setSubInfos(subList);
				}
			} catch (Exception e) {
				Log.e(e.toString() );
				getAfterUnitActionDo().doAfter(null);
				return data;
			}
			return data;
		}
		
		private DataInfo parseChildOne(JSONObject object,String firmName) {
			DataInfo data = new DataInfo();
			try {
				if(object.has("subDocTitle")){
					data.setDocTitle(object.getString("subDocTitle"));
				}
				// subProductId becomes the doc name. The item is marked checked when it equals the
				// productId of any bean in mProductBeans.
				if(object.has("subProductId")){
					data.setDocName(object.getString("subProductId"));
					for (CompareProductBean bean : mProductBeans) {
						if(data.getDocName().equals(bean.getProductId())){
							data.setChecked(true);
						}
					}
					//判断是否已经压入选中列表中
				}
				if(object.has("subImageUrl")){
					data.setImageUrl(object.getString("subImageUrl"));
				}
				//根据中英判断
				//中文版本
				if("0".equals(this.language)){
					if("华为产品".equals(firmName)){
						//华为
						data.setType(1);
					}else{
						//其他
						data.setType(2);
					}
				}else {
					//英文版本
					if("HUAWEI".equals(firmName)){
						//华为
						data.setType(1);
					}else{
						//其他
						data.setType(2);
					}
				}
			} catch (Exception e) {
				Log.e(e.toString());
				getAfterUnitActionDo().doAfter(null);
				return data;
			}
			return data;
		}
	
	@Override
	public void callBack(JSONObject data, int id) 
	{
		switch (id) 
		{
		case PRODECT_CALL_BACK_CODE:
			isSuccess = true;
			Log.e("xh---compareproduct-calback="+data.toString());
			analysisFirmJson(data);
			break;

		default:
			break;
		}
	}
	@Override
	public void callError(Throwable error, int code)
	{
		Log.e("xh-compareproduct-callError="+error);
		// Forwards the error to doAfter only if no reply has reached callBack yet.
		if(!isSuccess)
			getAfterUnitActionDo().doAfter(error);
	}
}
