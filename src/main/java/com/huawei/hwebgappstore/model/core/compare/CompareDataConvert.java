/*
 * Reshapes the nested comparison response into flat structures for the result table. Each product
 * holds catalogues under "subList", and each catalogue holds items under its own "subList". The
 * output is one code-to-value map per product, one ordered title list and a de-duplicated
 * advantage list. The methods share no state and can be called in any order.
 */
package com.huawei.hwebgappstore.model.core.compare;

import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareDataConvert 
{
	public static final String COMPARE_DIF_ITEM_TAG = "1";
	
	/**
	 * Flattens each product's catalogue items into a code-to-value map. A blank value or an em
	 * dash becomes "-", e.g. {code:"a1", value:""} gives "a1" -> "-". A code repeated in a later
	 * catalogue overwrites the earlier value for that product.
	 */
	public List<Map<String ,String>> convert2AllProductValue(
			List<Map<String ,Object>> data){
		List<Map<String ,String>> allProductList = new ArrayList<Map<String ,String>>(15);
		int productCount = data.size();
		for (int i = 0; i < productCount; i++) {
			Map<String, Object> oneProduct = data.get(i);
			Map<String ,String> oneProductMap = new HashMap<String, String>(15);
			List<Map<String ,Object>> listCatalogues = (List<Map<String ,Object>>)oneProduct.get("subList");
			for (Map<String ,Object> map : listCatalogues) {
				List<Map<String ,String>> subList = (List<Map<String ,String>>)map.get("subList");
				for (Map<String ,String> map1 : subList) {
					String value = map1.get("value");
					String code = map1.get("code");
					if("".equals(value) || "—".equals(value)){
						value = "-";
					}
					oneProductMap.put(code, value);
				}
			}
			allProductList.add(oneProductMap);
		}
		return allProductList;
	}
	
	/**
	 * Row titles come from the first product alone. Each catalogue with a non-empty dDocTitle adds
	 * a group row (isGroup true). Its items with non-empty names follow as plain rows, in response
	 * order.
	 */
	public List<CompareResultLeftTitle> convert2AllProductTitleKey(List<Map<String ,Object>> data)
	{
		ArrayList<CompareResultLeftTitle> titles = new ArrayList<CompareResultLeftTitle>(15);
		if(data.size() == 0){
			return titles;
		}
		List<Map<String ,Object>> listCatalogues = (List<Map<String ,Object>>)data.get(0).get("subList");
		for (Map<String ,Object> oneCatalogue : listCatalogues) {
			String dDocTitle = (String)oneCatalogue.get("dDocTitle");
			String dDocCode = (String)oneCatalogue.get("dDocCode");
			if(!"".equals(dDocTitle)){
				CompareResultLeftTitle compareResultLeftTitle = new CompareResultLeftTitle(dDocCode, dDocTitle, true);
				titles.add(compareResultLeftTitle);
			}
			List<Map<String ,String>> subList = (List<Map<String ,String>>)oneCatalogue.get("subList");
			for (Map<String ,String> map : subList) {
				String name = map.get("name");
				String code = map.get("code");
				if(!"".equals(name)){
					CompareResultLeftTitle compareResultLeftTitle = new CompareResultLeftTitle(code, name, false);
					titles.add(compareResultLeftTitle);
				}
			}
		}
		Log.e("xh---comparedataconvert--=allTitles"+titles);
		return titles;
	}
	
	/**
	 * Gathers every product's "productAdvantages" list, then removes duplicates by comparing
	 * toString text. When entry i matches a later entry, i is removed and re-examined, so the last
	 * copy survives: [A, B, A] becomes [B, A]. Entries with a null or empty advantage are dropped
	 * afterwards.
	 */
	public List<AdvantageBean> getHWAdvantageList(List<Map<String, Object>> data)
	{
		List<AdvantageBean> advantageBeans = new ArrayList<AdvantageBean>(15);
		for(Map<String, Object> map : data)
		{
			List<AdvantageBean> beans = (List<AdvantageBean>) map.get("productAdvantages");
			if(beans != null)
				advantageBeans.addAll(beans);
		}
		int size = advantageBeans.size();
		for (int i = 0; i < size - 1; i++)
		{
			AdvantageBean bean1 = advantageBeans.get(i);
			for (int j = (i + 1); j < size; j++)
			{
				AdvantageBean bean2 = advantageBeans.get(j);
				String bean1ToString = bean1.toString();
				String bean2ToString = bean2.toString();
				if(bean1ToString.equals(bean2ToString))
				{
					advantageBeans.remove(i);
					size--;
					i--;
					break;
				}
			}
		}
		size = advantageBeans.size();
		for (int i = 0; i < size; i++)
		{
			AdvantageBean advantageBean = advantageBeans.get(i);
			String advantage = advantageBean.getAdvantage();
			if(advantage == null || "".equals(advantage))
			{
				advantageBeans.remove(i);
				i--;
				size--;
			}
		}
		return advantageBeans;
	}
}
