/*
 * Turns a JSON filter response into two sets of label lists: one for the first level and one for
 * any other level. parseFilters checks the status code, picks the set by level, and hands each
 * section that is present to a helper. Filter and plan arrays become lists of groups holding
 * SearchTypeBean entries, and the language object becomes a LangTypeInfos. Results stay in the
 * fields until the next parse and are read through the getters.
 */
package com.huawei.hwebgappstore.control.core.data_center.utils;

import android.util.Log;

import com.huawei.hwebgappstore.control.core.data_center.beans.FilterTypeInfos;
import com.huawei.hwebgappstore.control.core.data_center.beans.LangTypeInfos;
import com.huawei.hwebgappstore.control.core.data_center.beans.PlanTypeInfos;
import com.huawei.hwebgappstore.control.core.datacenter.beans.SearchTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelUtil {
	/**
	 * First-level results. These stay null until a parse with level "1" finds the matching
	 * section, and keep their old value when a later response lacks that section.
	 */
	List<FilterTypeInfos> filterTypeInfos1 ;
	List<PlanTypeInfos> planTypeInfos1 ;
	LangTypeInfos langTypeInfos1 ;
	
	/**
	 * Same as the first-level fields, but filled for every level other than "1", including a null
	 * level.
	 */
	List<FilterTypeInfos> filterTypeInfos2 ;
	List<PlanTypeInfos> planTypeInfos2 ;
	LangTypeInfos langTypeInfos2 ;
	
	
	


	public List<FilterTypeInfos> getFilterTypeInfos1() {
		return filterTypeInfos1;
	}




	

	public List<PlanTypeInfos> getPlanTypeInfos1() {
		return planTypeInfos1;
	}




	

	public LangTypeInfos getLangTypeInfos1() {
		return langTypeInfos1;
	}




	

	public List<FilterTypeInfos> getFilterTypeInfos2() {
		return filterTypeInfos2;
	}




	
	public List<PlanTypeInfos> getPlanTypeInfos2() {
		return planTypeInfos2;
	}




	

	public LangTypeInfos getLangTypeInfos2() {
		return langTypeInfos2;
	}




	/**
	 * Only a status code of 200 is parsed. A missing statuscode reads as 0, so nothing changes.
	 * Sections are handled in the order filterTypes, langTypes, planTypes.
	 */
	public void parseFilters(JSONObject data,String level){
		try {
			int status = data.optInt("statuscode");
			
			if(status==200){
				
				if("1".equals(level)) {// 第一级目录
					if(data.has("filterTypes")){
						filterTypeInfos1 = parseTypes(data.getJSONArray("filterTypes"));
					}
					if(data.has("langTypes")){
						langTypeInfos1 = parseLan(data.getJSONObject("langTypes"));
					}
					if(data.has("planTypes")){
						planTypeInfos1 = parseScenarios(data.getJSONArray("planTypes"));
					}
				}else{
					
					if(data.has("filterTypes")){
						filterTypeInfos2 = parseTypes(data.getJSONArray("filterTypes"));
					}
					if(data.has("langTypes")){
						langTypeInfos2 = parseLan(data.getJSONObject("langTypes"));
					}
					if(data.has("planTypes")){
						planTypeInfos2 = parseScenarios(data.getJSONArray("planTypes"));
					}
				}
				
			}
		} catch (Exception e) {
			// An exception ends parsing, but fields already assigned in this call keep their new
			// values. For example, a bad langTypes leaves the new filter list in place and the old
			// plan list untouched.
			Log.e("LabelUtil","parse filters error "+e.toString());
		}
	}
	
	
	/**
	 * Builds one group per array element. getString throws when catalogueId or filterType is
	 * missing, which aborts the whole parse. Child entries are read with optString, so a missing
	 * typeID or typeName becomes an empty string, and a group without typeInfos gets an empty
	 * list.
	 */
	private List<FilterTypeInfos> parseTypes(JSONArray tmp) throws Exception{
		List<FilterTypeInfos> filterTypes = new ArrayList<FilterTypeInfos>(15);
		for(int i=0;i<tmp.length();i++){
			
			FilterTypeInfos filterTypeInfos = new FilterTypeInfos();
			JSONObject lv1Item = tmp.getJSONObject(i);
			filterTypeInfos.setCatalogueId(lv1Item.getString("catalogueId"));
			filterTypeInfos.setFilterType(lv1Item.getString("filterType"));
			
			List<SearchTypeBean> typeInfos = new ArrayList<SearchTypeBean>(15);
			
			if(lv1Item.has("typeInfos")){
				JSONArray lv2List   = lv1Item.getJSONArray("typeInfos");
				int size = lv2List.length();
				for(int j=0;j<size;j++){
					SearchTypeBean bean = new SearchTypeBean();
					JSONObject lv2Item = lv2List.getJSONObject(j);
					String lv2TypeId = lv2Item.optString("typeID");
					String lv2Title = lv2Item.optString("typeName");
					bean.setTypeId(lv2TypeId);
					bean.setTitle(lv2Title);
					bean.setParentID(0);
					typeInfos.add(bean);
				}
			}
			
			filterTypeInfos.setTypeInfos(typeInfos);
			filterTypes.add(filterTypeInfos);
		}
		return filterTypes;	
		
	}
	
	/**
	 * Returns a LangTypeInfos carrying the langType value, which is an empty string when absent.
	 */
	private LangTypeInfos parseLan(JSONObject data) throws Exception{
		LangTypeInfos langTypeInfos =  new LangTypeInfos();
		langTypeInfos.setLangType(data.optString("langType"));
		List<SearchTypeBean> languages = new ArrayList<SearchTypeBean>(15);
		if(data.has("languages")){
			JSONArray lv2List   = data.getJSONArray("languages");
			int size = lv2List.length();
			// Each language entry becomes a bean whose id and title are both its string form, with
			// parent id 1 rather than the 0 used for filter and plan entries.
			for(int i=0;i<size;i++){
				String lv2TypeId = lv2List.get(i).toString();
				SearchTypeBean bean = new SearchTypeBean();
				bean.setTitle(lv2TypeId);
				bean.setTypeId(lv2TypeId);
				bean.setParentID(1);
				languages.add(bean);
			}
		}
		return langTypeInfos;
	}
	
	
	/**
	 * Mirrors parseTypes for plan groups: catalogueId and planType are required, and each child
	 * reads planTypeID and planType, defaulting to empty strings.
	 */
	private List<PlanTypeInfos> parseScenarios(JSONArray tmp) throws Exception{
		List<PlanTypeInfos> filterTypes = new ArrayList<PlanTypeInfos>(15);
		for(int i=0;i<tmp.length();i++){
			
			PlanTypeInfos filterTypeInfos = new PlanTypeInfos();
			JSONObject lv1Item = tmp.getJSONObject(i);
			filterTypeInfos.setCatalogueId(lv1Item.getString("catalogueId"));
			filterTypeInfos.setPlanType(lv1Item.getString("planType"));
			
			List<SearchTypeBean> typeInfos = new ArrayList<SearchTypeBean>(15);
			
			if(lv1Item.has("planTypes")){
				JSONArray lv2List   = lv1Item.getJSONArray("planTypes");
				int size = lv2List.length();
				for(int j=0;j<size;j++){
					SearchTypeBean bean = new SearchTypeBean();
					JSONObject lv2Item = lv2List.getJSONObject(j);
					String lv2TypeId = lv2Item.optString("planTypeID");
					String lv2Title = lv2Item.optString("planType");
					bean.setTypeId(lv2TypeId);
					bean.setTitle(lv2Title);
					bean.setParentID(0);
					typeInfos.add(bean);
				}
			}
			
			filterTypeInfos.setPlanTypes(typeInfos);
			filterTypes.add(filterTypeInfos);
		}
		return filterTypes;	
		
	}
}
