/*
 * Persists the comparison screen's four data sets as JSON array strings through PreferencesUtils
 * and rebuilds them as lists on demand: the selected products, the per-product value maps, the row
 * titles and the advantage entries. Every key is one of the public prefixes with the language code
 * appended, so each language keeps its own cache. strorage writes all four strings and then a
 * flag. Each getter reads one string back and parses it on its own, without consulting the flag.
 */
package com.huawei.hwebgappstore.model.core.compare;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareDataCache 
{
	private Context context;
	private ThreadManager mThreadManager;
	/**
	 * Captured once when the instance is created, so a later change to SCTApplication.appLanguage
	 * does not move this instance to other keys; e.g. with language 1, products are stored under
	 * "compareCacheProduct1".
	 */
	private int language = SCTApplication.appLanguage;
	
	public static final String COMPARE_CACHE_PRODUCT_KEY = "compareCacheProduct";
	/**
	 * Prefix of the boolean flag. strorage sets it to false for an empty product list, and to true
	 * only after all four arrays of a run are written.
	 */
	public static final String COMPARE_DATA_IS_CACHE_KEY = "compareDataIsCache";
	public static final String COMPARE_CACHE_PRODUCT_CONTENT_KEY = "compareCacheProductContent";
	public static final String COMPARE_CACHE_PRODUCT_TITLES_KEY = "compareCacheProductTitles";
	public static final String COMPARE_CACHE_PRODUCT_ADVANTAGE_KEY = "compareCacheProductAdvantage";
	
	public CompareDataCache(Context context)
	{
		this.context = context;
		mThreadManager = ThreadManager.getInstance();
	}
	
	/**
	 * The product list decides the mode. If it is empty, the cache is cleared synchronously.
	 * Otherwise serialising and writing run in a Runnable handed to ThreadManager, so this call
	 * returns before the data is stored. All four lists must be non-null, because the Runnable
	 * iterates them later.
	 */
	public void strorage(final List<CompareProductBean> productBeans,
			final List<Map<String, String>> contentList, 
			final List<CompareResultLeftTitle> allTitleList,
			final List<AdvantageBean> advantageBeans)
	{
		
		int size = productBeans.size();
		// With no products, the flag becomes false and every section becomes "". The getters treat
		// "" as absent and return an empty list.
		if(size == 0)
		{
			PreferencesUtils.putBoolean(context, COMPARE_DATA_IS_CACHE_KEY + language, false);
			PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_KEY + language, "");
			PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_CONTENT_KEY + language, "");
			PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_TITLES_KEY + language, "");
			PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_ADVANTAGE_KEY + language, "");
			return ;
		}
		mThreadManager.startThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				JSONArray array = null;
				JSONObject jobj = null;
				array = new JSONArray();
				for(CompareProductBean mProductBean : productBeans)
				{
					// A bean whose fields fail to serialise is logged and left out, so the stored
					// array can be shorter than productBeans.
					jobj = new JSONObject();
					try {
						jobj.put("productId", mProductBean.getProductId());
						jobj.put("productName", mProductBean.getProductName());
						jobj.put("docName", mProductBean.getDocName());
						jobj.put("imageUrl", mProductBean.getImageUrl());
						jobj.put("withVendor", mProductBean.getWithVendor());
						array.put(jobj);
					} catch (JSONException e) {
						Log.e(e.toString());
					}
				}
				String jsonProduct = array.toString();
				PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_KEY + language, jsonProduct);
				
				array = new JSONArray();
				for (Map<String, String> map : contentList)
				{
					// Each map becomes one JSON object with the same keys. org.json drops a key
					// whose value is null, so such an entry comes back missing rather than null.
					jobj = new JSONObject();			
					Set<String> keySet = map.keySet();
					for (String key : keySet)
					{
						String value = map.get(key);
						try {
							jobj.put(key, value);
						} catch (JSONException e) {
							Log.e(e.toString());
						}
					}
					array.put(jobj);
				}
				String contentListJson = array.toString();
				PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_CONTENT_KEY + language, contentListJson);
				
				array = new JSONArray();
				for (CompareResultLeftTitle titleBean : allTitleList)
				{
					jobj = new JSONObject();
					try {
						jobj.put("code", titleBean.getCode());
						jobj.put("title", titleBean.getTitle());
						jobj.put("isGroup", titleBean.isGroup());
						array.put(jobj);
					} catch (JSONException e) {
						Log.e(e.toString());
					}
				}
				String allTitleJson = array.toString();
				PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_TITLES_KEY + language, allTitleJson);
				
				array = new JSONArray();
				for (AdvantageBean advantageBean : advantageBeans)
				{
					jobj = new JSONObject();
					try {
						jobj.put("productId", advantageBean.getProductId());
						jobj.put("hwProductId", advantageBean.getHwProductId());
						jobj.put("advantage", advantageBean.getAdvantage());
						array.put(jobj);
					} catch (JSONException e) {
						Log.e(e.toString());
					}
				}
				String advantageJson = array.toString();
				Log.e("xh--advantageJSON=" + advantageJson);
				PreferencesUtils.putString(context, COMPARE_CACHE_PRODUCT_ADVANTAGE_KEY + language, advantageJson);
				
				// Written last, so the flag turns true only after the product, content, title and
				// advantage strings of this run have all been put.
				PreferencesUtils.putBoolean(context, COMPARE_DATA_IS_CACHE_KEY + language, true);
			}
		});
	}

	/**
	 * Rebuilds the product beans in stored order. A missing or "" string yields an empty list. A
	 * parse error stops parsing and returns the beans read before it. Fields absent from an object
	 * keep the bean's defaults.
	 */
	public List<CompareProductBean> getProductBeansList()
	{
		List<CompareProductBean> beans = new ArrayList<CompareProductBean>(15);
		String productJson = PreferencesUtils.getString(context, COMPARE_CACHE_PRODUCT_KEY + language, "");
		if (!"".equals(productJson))
		{
			try {
				JSONArray array = new JSONArray(productJson);
				int length = array.length();
				for (int i = 0; i < length; i++)
				{
					JSONObject jobj = array.getJSONObject(i);
					CompareProductBean bean = new CompareProductBean();
					if (jobj.has("productId"))
						bean.setProductId(jobj.getString("productId"));
					if (jobj.has("productName"))
						bean.setProductName(jobj.getString("productName"));
					if (jobj.has("docName"))
						bean.setDocName(jobj.getString("docName"));
					if (jobj.has("imageUrl"))
						bean.setImageUrl(jobj.getString("imageUrl"));
					if (jobj.has("withVendor"))
						bean.setWithVendor(jobj.getString("withVendor"));
					beans.add(bean);
				}
			} catch (JSONException e) {
				Log.e(e.toString());
			}
		}
		return beans;
	}
	
	/**
	 * Rebuilds one String-to-String map per stored object, converting each value with getString.
	 * Key order is not kept because HashMap is used. Empty data and parse errors are handled as in
	 * getProductBeansList.
	 */
	public List<Map<String, String>> getContentList()
	{
		List<Map<String, String>> contentList = new ArrayList<Map<String,String>>(15);
		String contentJson = PreferencesUtils.getString(context, COMPARE_CACHE_PRODUCT_CONTENT_KEY + language, "");
		if (!"".equals(contentJson))
		{
			try {
				JSONArray array = new JSONArray(contentJson);
				int length = array.length();
				for (int i = 0; i < length; i++)
				{
					JSONObject jobj = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>(15);
					Iterator<String> keys = jobj.keys();
					while (keys.hasNext())
					{
						String key = keys.next();
						if (jobj.has(key))
							map.put(key, jobj.getString(key));
					}
					contentList.add(map);
				}
				
			} catch (JSONException e) {
				Log.e(e.toString());
			}
		}
		return contentList;
	}
	
	/**
	 * Restores the row titles in stored order, reading isGroup as a boolean. Empty data gives an
	 * empty list, and a parse error returns the titles read so far.
	 */
	public List<CompareResultLeftTitle> getAllTitlesList()
	{
		List<CompareResultLeftTitle> titleList = new ArrayList<CompareResultLeftTitle>(15);
		String titleJson = PreferencesUtils.getString(context, COMPARE_CACHE_PRODUCT_TITLES_KEY + language, "");
		if (!"".equals(titleJson))
		{
			try {
				JSONArray array = new JSONArray(titleJson);
				int length = array.length();
				for (int i = 0; i < length; i++)
				{
					CompareResultLeftTitle titleBean = new CompareResultLeftTitle();
					JSONObject jobj = array.getJSONObject(i);
					
					if (jobj.has("code"))
						titleBean.setCode(jobj.getString("code"));
					if (jobj.has("title"))
						titleBean.setTitle(jobj.getString("title"));
					if (jobj.has("isGroup"))
						titleBean.setIsGroup(jobj.getBoolean("isGroup"));
					
					titleList.add(titleBean);
				}
				
			} catch (JSONException e) {
				Log.e(e.toString());
			}
		}
		return titleList;
	}
	
	/**
	 * Restores the advantage entries under the same rules: each field is set only when present, a
	 * "" or missing string gives an empty list, and a parse error returns a partial list.
	 */
	public List<AdvantageBean> getAdvantageList()
	{
		List<AdvantageBean> advantageBeans = new ArrayList<AdvantageBean>(15);
		String advantageJson = PreferencesUtils.getString(context, COMPARE_CACHE_PRODUCT_ADVANTAGE_KEY + language, "");
		if (!"".equals(advantageJson))
		{
			try {
				JSONArray array = new JSONArray(advantageJson);
				int length = array.length();
				for (int i = 0; i < length; i++)
				{
					AdvantageBean advantageBean = new AdvantageBean();
					JSONObject jobj = array.getJSONObject(i);
					
					if (jobj.has("productId"))
						advantageBean.setProductId(jobj.getString("productId"));
					if(jobj.has("hwProductId"))
						advantageBean.setHwProductId(jobj.getString("hwProductId"));
					if(jobj.has("advantage"))
						advantageBean.setAdvantage(jobj.getString("advantage"));
					
					advantageBeans.add(advantageBean);
				}
			} catch (JSONException e) {
				Log.e(e.toString());
			}
		}
		return advantageBeans;
	}
}
