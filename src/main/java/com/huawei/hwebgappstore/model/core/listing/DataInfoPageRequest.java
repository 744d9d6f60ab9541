/*
 * Loads one page of stored DataInfo records for a single catalogue and delivers them through the
 * presenter's Handler. start queries DataInfoDao for the normal list, the top-flagged list and
 * whether a further page exists. Each query gets "1" as its last argument for internal employees
 * and "" otherwise. The results are then posted as a map keyed 0 for hasNextPage, 1 for the normal
 * list and 2 for the top list.
 */
package com.huawei.hwebgappstore.model.core.listing;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataInfoPageRequest extends BasePresenter {
	private List<DataInfo> normalList;
	private List<DataInfo> topList;
	private boolean hasNextPage;
	private int currentPage;
	private int catalogueId;
	private int language;
	private DataInfoDao dataInfoDao;
	private Handler handler;
	private int typeId;
	private String tagUrl;

	@SuppressLint("UseSparseArrays")
	@Override
	public void start() {
		Map<String, Object> params = getParams();
		currentPage = (Integer) params.get("currentPage");
		language = (Integer) params.get("language");
		catalogueId = (Integer) params.get("catalogueId");
		dataInfoDao = (DataInfoDao) params.get("dataInfoDao");
		typeId = (Integer) params.get("typeId");
		tagUrl = (String) params.get("tagUrl");
		// When typeId is 8 and there is no tagUrl, the normal list comes from the query with no
		// top-flag condition; in every other case it holds only records whose top flag is N.
		if (typeId == 8 && tagUrl == null) {
			normalList = dataInfoDao.getAllByCatalogueIdsNoCondition(typeId,
					new int[] { catalogueId }, currentPage, language,
					SCTApplication.isInternalEmployee() ? "1" : "");
		} else {
			normalList = dataInfoDao.getAllByCatalogueIdsTopFlagN(typeId,
					new int[] { catalogueId }, currentPage, language,
					SCTApplication.isInternalEmployee() ? "1" : "");
		}
		topList = dataInfoDao.getAllByCatalogueIdsTopFlagY(typeId,
				new int[] { catalogueId }, currentPage, language,
				SCTApplication.isInternalEmployee() ? "1" : "");
		// Unlike the list queries, the next-page check takes no typeId.
		hasNextPage = dataInfoDao.findNextPageCount(catalogueId,
				language, currentPage, SCTApplication.isInternalEmployee() ? "1" : "");

		handler = getHandler();
		// Without a Handler the results are still queried, but no callback is made.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Map<Integer, Object> result = new HashMap<Integer, Object>(
							15);
					result.put(0, hasNextPage);
					result.put(1, normalList);
					result.put(2, topList);
					getCallback().onObject(result);
				}
			});
		}

	}

}
