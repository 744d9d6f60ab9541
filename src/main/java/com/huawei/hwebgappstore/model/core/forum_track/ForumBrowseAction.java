/*
 * Browse-history variant of CommonDataAction over a ForumTrackDataDao: the existence check and the
 * update where-string both come from that dao using SCTApplication.appLanguage, and tags outside
 * the built-in set are ignored.
 */
package com.huawei.hwebgappstore.model.core.forum_track;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.DO.CommonData;

import java.util.Map;

public class ForumBrowseAction<T> extends CommonDataAction {

	@Override
	public void doChildWithTag(int tag) {
		
	}

	

	@Override
	public void childDoing(Map params) {
		Map<String, Object> childParams = params;
		// Keeps its own typed reference to the dao the parent also reads from "CommonDataDao";
		// without it checkIsExist returns false and getUpdateActionStr returns an empty string.
		dao=(ForumTrackDataDao)childParams.get("CommonDataDao");
	}

	private ForumTrackDataDao dao;
	@Override
	public boolean checkIsExist(CommonData commonData) {
		boolean  isExist = false;
		if(dao!=null){
			
			isExist=dao.isExistMessage(commonData, SCTApplication.appLanguage);
		}
		return isExist;
	}



	@Override
	public String getUpdateActionStr(CommonData commonData) {
		String updateStr = "";
		if(dao!=null){
			
			updateStr=dao.getUpdateBrowseStr(commonData, SCTApplication.appLanguage);
		}
		return updateStr;
	}



	@Override
	public void doing() {
		super.doing();
	}
	
}
