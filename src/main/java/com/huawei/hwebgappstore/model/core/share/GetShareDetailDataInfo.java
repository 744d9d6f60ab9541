/*
 * Requests the detail records for one document name, language and type from
 * "productInfo/findProductInfo" and passes them to the after-action callback as a list of
 * DataInfo. doing() builds and posts the request. callBack checks the status code and turns each
 * element of the "data" array into a DataInfo through parseOne. The list handed on is null unless
 * the response has statuscode 200 and a "data" array; an empty array gives an empty list.
 */
package com.huawei.hwebgappstore.model.core.share;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <根据产品型号，获取此型号产品的详情图文数据>
 * 
 */
public class GetShareDetailDataInfo extends UnitAction implements NetWorkCallBack
{
	/**
	 * Sent unchanged as the "docName" request parameter.
	 */
	private String docName;
	
	/**
	 * Sent as a decimal string, so 1 goes out as "1".
	 */
	private int language;
	
	private String type;
	
	public GetShareDetailDataInfo(String docName, int language,String type)
	{
		super();
		this.docName = docName;
		this.language = language;
		this.type = type;
	}
	
	/**
	 * 获取产品详细静态数据
	 */
	@Override
	public void doing()
	{
		// Assigns the httpsUtils field inherited from UnitAction, which the activity registration
		// below then refers to.
		httpsUtils = new HttpsUtils("productInfo/findProductInfo", this,
				getContext(), 2017);
		if(httpsUtils != null )
		{
			Map<String, String> map = new HashMap<String, String>(15);
			JSONObject requerParams = new JSONObject();
			try
			{
				requerParams.put("docName", docName);
				requerParams.put("language", "" + language);
				requerParams.put("type", type);
			}
			catch (JSONException e)
			{
				Log.e(e.getMessage());
			}
			// The three parameters travel as one serialized JSON string in the single form field
			// "requestParamaters".
			map.put("requestParamaters", requerParams.toString());
			((MainActivity) getContext()).setCommonHttpsUtils(httpsUtils);
			httpsUtils.setShowDialog(false);
			httpsUtils.post(map);
		}
	}

	@Override
	public void callBack(JSONObject jsonObject, int statusCode)
	{
		// Stays null when statuscode is missing or not 200, or when "data" is absent, and
		// receivers get that null.
		List<DataInfo> mChangeSheets = null;
		Log.e("LEO_JSON="+jsonObject);
		 if (jsonObject.has("statuscode"))
	        {
	            try
	            {
	                // getString also turns a numeric value into text, so both 200 and "200" parse
	                // to 200.
	                int code = Integer.parseInt(jsonObject.getString("statuscode"));
	                if (code == 200)
	                {
	                    if (jsonObject.has("data"))
	                    {
	                    	mChangeSheets = new ArrayList<DataInfo>(15);
	                        JSONArray array = jsonObject.getJSONArray("data");
	                        int leng = array.length();
	                        for (int i = 0; i < leng; i++)
	                        {
	                            JSONObject json = array.getJSONObject(i);
	                            Log.e("LEO_json="+json.toString());
	                            DataInfo pwds = parseOne(json);
	                            if(pwds != null){
	                            	mChangeSheets.add(pwds);
	                            }
	                           
	                        }
	                        
	                    }
	                  
	                }
	                
	            }
	            catch (JSONException e)
	            {
	                Log.e(e.getMessage());
	            }
	        }
	        // Runs after every response, parsed or not; if a JSONException stops the loop partway,
	        // the list holds only the records read before it.
	        getAfterUnitActionDo().doAfter(mChangeSheets);
	}
	
	/**
	 * 产品图文对象解析
	 * @param jsonObject
	 * @return DataInfo
	 */
	public DataInfo parseOne(JSONObject jsonObject){
		// Each setter runs only when its key is present, so a missing key leaves that field at the
		// DataInfo default.
		DataInfo shareDetailEntity = new DataInfo();
		try
        {

			if (jsonObject.has("catalogueId"))
			{
				// catalogueId is read as a string and parsed, so a non-numeric value throws and
				// lands in the catch below.
				shareDetailEntity.setCatalogueId(Integer.parseInt(jsonObject.getString("catalogueId")));
			}

			if (jsonObject.has("docTitle"))
			{
				shareDetailEntity.setDocTitle(jsonObject.getString("docTitle"));
			}

			if (jsonObject.has("imageUrl"))
			{
				shareDetailEntity.setImageUrl(jsonObject.getString("imageUrl"));
			}

			if (jsonObject.has("docName"))
			{
				shareDetailEntity.setDocName(jsonObject.getString("docName"));
			}

			if (jsonObject.has("webURL"))
			{
				// The server's "webURL" value is stored as the document path.
				shareDetailEntity.setDocPath(jsonObject.getString("webURL"));
			}
            if (jsonObject.has("lastUpdateDate"))
            {
            	shareDetailEntity.setLastUpdateDate(TimeUtils.stringToDateTime(jsonObject.getString("lastUpdateDate")));
            }
           return  shareDetailEntity;
            
        }
        catch (Exception e)
        {
        	 Log.e(e.toString());
        }
		// Reached only after an exception, and returns the record with the fields set before the
		// failing key; a non-numeric catalogueId is checked first, so such a record comes back
		// empty.
		return shareDetailEntity;
		
	}

	@Override
	public void callError(Throwable error, int statusCode)
	{
		error.getMessage();
	}
}
