/*
 * Turns server JSON responses into flat lists of Catalogue and DataInfo entities. parseJson
 * flattens a two-level tree: each top-level entry becomes a type 1 item, followed at once by its
 * type 2 sub-items, and all of them carry the top-level index as parent id. The overseas flag must
 * be set before parsing, because it picks which JSON keys are read. Missing fields fall back to ""
 * or 0 through getJsonString and getJsonInt, and a JSON error is logged and returns whatever was
 * gathered up to that point.
 */
package com.huawei.hwebgappstore.model.core.delivery;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryCore extends CatalogueDao {

	public OrderDeliveryCore(DatabaseManager databaseManager) {
		super(databaseManager);
	}

	/**
	 * Read for every entry in parseJson; the default false reads productLine/productCatalogue, and
	 * true reads name/code through getOverSeaCatalog.
	 */
	private boolean isOverSeasCatalog = false;

	/**
	 * 设置是否海外目录
	 * 
	 * @param isOverSeasCatalog
	 */
	public void setOverSeasCatalog(boolean isOverSeasCatalog) {
		this.isOverSeasCatalog = isOverSeasCatalog;
	}

	/**
	 * 解析订货目录JSON数据
	 * 
	 * @param josnData
	 * @param categoryId
	 */
	public List<Catalogue> parseJson(JSONObject josnData, int categoryId) {
		List<Catalogue> catalogueList = new ArrayList<Catalogue>(15);
		// A response without a "list" key gives back an empty list, not null.
		if (josnData.has("list")) {
			try {
				JSONArray jsonArray = (JSONArray) josnData.get("list");
				int jsonSize = jsonArray.length();
				// Example: list [{productLine:"A",
				// subList:[{productCatalogue:"x"},{productCatalogue:"y"}]}, {productLine:"B"}]
				// gives A(type 1, parent 0), x(type 2, parent 0), y(type 2, parent 0), B(type 1,
				// parent 1).
				for (int i = 0; i < jsonSize; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Catalogue catalogue = new Catalogue();
					catalogue.setType(1);// 产品线
					if (!isOverSeasCatalog) {
						String productLine = getJsonString(jsonObject,
								"productLine");
						// The entry's own index serves as its id, so its children are matched to
						// it by having the same parentId.
						catalogue.setParentId(i);// 将产品线序号作为父级目录
						catalogue.setTitle(productLine);
					} else {// 海外订货
						getOverSeaCatalog(catalogue, jsonObject, i);
					}
					catalogueList.add(catalogue);
					// subList is optional, so an entry without it adds only the type 1 item.
					if (jsonObject.has("subList")) {
						JSONArray subJsonArray = jsonObject
								.getJSONArray("subList");
						int subJsonArraySize = subJsonArray.length();
						for (int j = 0; j < subJsonArraySize; j++) {
							Catalogue productCatalogue = new Catalogue();
							productCatalogue.setType(2);// 产品目录
							JSONObject subJsonObject = subJsonArray
									.getJSONObject(j);
							if (!isOverSeasCatalog) {
								productCatalogue
										.setTitle(getJsonString(subJsonObject,
												"productCatalogue"));
								productCatalogue.setParentId(i);
							} else {
								getOverSeaCatalog(productCatalogue, subJsonObject, i);
							}
							catalogueList.add(productCatalogue);
						}
					}
				}
			} catch (JSONException e) {
				LogUtil2.logInfo(e.getMessage());
			}
		}
		return catalogueList;
	}

	/**
	 * 解析产品系列列表JSON数据
	 * 
	 * @param jsonData
	 */
	public List<DataInfo> parseListJson(JSONObject jsonData) {
		List<DataInfo> dataList = new ArrayList<DataInfo>(15);
		try {
			if (jsonData.has("list")) {
				JSONArray jsonArray = jsonData.getJSONArray("list");
				int jsonSize = jsonArray.length();
				for (int i = 0; i < jsonSize; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DataInfo dataInfo = new DataInfo();
					// Each entry maps productSeries to docTitle, sla to docId, productCatalogue to
					// topFlag and productLine to docName.
					dataInfo.setDocTitle(getJsonString(jsonObject,
							"productSeries"));
					dataInfo.setDocId(getJsonInt(jsonObject, "sla"));
					dataInfo.setTopFlag(getJsonString(jsonObject,
							"productCatalogue"));
					dataInfo.setDocName(getJsonString(jsonObject,
							"productLine"));
					dataList.add(dataInfo);
				}
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return dataList;
	}

	/**
	 * 订货列表数据json
	 * 
	 * @param jsonData
	 */
	public List<DataInfo> parseOutListJson(JSONObject jsonData) {
		List<DataInfo> dataList = new ArrayList<DataInfo>(15);
		try {
			// Read once from the top level and copied into every item's readNum; "-1" is used when
			// the response omits it.
			String chartShowCount = jsonData.optString("chartShowCount", "-1");
			if (jsonData.has("list")) {
				JSONArray jsonArray = jsonData.getJSONArray("list");
				int jsonSize = jsonArray.length();
				for (int i = 0; i < jsonSize; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DataInfo dataInfo = new DataInfo();
					dataInfo.setReadNum(chartShowCount);
					dataInfo.setDocTitle(getJsonString(jsonObject, "name"));
					dataInfo.setAuthor(getJsonString(jsonObject, "highPeriod"));
					dataInfo.setDocId(getJsonInt(jsonObject, "id"));
					dataInfo.setCommentCount(getJsonInt(jsonObject, "highCount"));
					dataInfo.setTopFlag(getJsonString(jsonObject, "highRate"));
					dataInfo.setDocName(getJsonString(jsonObject, "code"));
					// Each periodList element becomes a nested DataInfo with name in author and
					// value in commentCount, attached as subInfos.
					if (jsonObject.has("periodList")) {
						JSONArray subJsonArray = jsonObject
								.getJSONArray("periodList");
						int subJsonArraySize = subJsonArray.length();
						List<DataInfo> subInfos = new ArrayList<DataInfo>(15);
						for (int j = 0; j < subJsonArraySize; j++) {
							JSONObject subJsonObject = subJsonArray
									.getJSONObject(j);
							DataInfo subDataInfo = new DataInfo();
							subDataInfo.setAuthor(getJsonString(subJsonObject,
									"name"));
							subDataInfo.setCommentCount(getJsonInt(
									subJsonObject, "value"));
							subInfos.add(subDataInfo);
						}
						dataInfo.setSubInfos(subInfos);
					}
					dataList.add(dataInfo);
				}
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return dataList;
	}

	/**
	 * Returns "" for a missing field or when the read fails, so callers never receive null from a
	 * missing key.
	 */
	protected String getJsonString(JSONObject json, String fieldName) {
		String value = "";
		try {
			if (json.has(fieldName)) {
				value = json.getString(fieldName);
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return value;
	}

	/**
	 * Returns 0 for a missing field, and also when getInt cannot read the value as a number, after
	 * logging the error.
	 */
	protected int getJsonInt(JSONObject json, String fieldName) {
		int value = 0;
		try {
			if (json.has(fieldName)) {
				value = json.getInt(fieldName);
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return value;
	}

	/**
	 * 填充海外目录的标题、编码和父级目录
	 * 
	 * @param catalogue
	 * @param jsonObject
	 * @param i
	 */
	private void getOverSeaCatalog(Catalogue catalogue, JSONObject jsonObject,
			int i) {
		// optString yields "" for an absent key, so overseas items never get a null title or code.
		catalogue.setTitle(jsonObject.optString("name"));
		catalogue.setAttr3(jsonObject.optString("code"));
		catalogue.setParentId(i);
	}
}
