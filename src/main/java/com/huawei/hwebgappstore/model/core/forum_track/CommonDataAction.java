/*
 * Base class for local create, update, delete and find operations on CommonData rows, driven by an
 * integer tag in the params map. doing reads the Handler, the dao and the tag, lets the subclass
 * read its own params in childDoing, then dispatches on the tag. Tags 1 to 9 run a built-in
 * operation synchronously on the calling thread and, when a Handler was given, post doAfter to it
 * with a marker string or, for a find, the result list; any other tag goes to doChildWithTag.
 * Subclasses decide whether a row exists and which where-string an update uses, which turns
 * inserts into upserts and makes deletes skip absent rows.
 */
package com.huawei.hwebgappstore.model.core.forum_track;

import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CommonDataAction<T extends CommonDataDao> extends UnitAction{

	private Handler mHandler;
	//the tag of action
	public static final int COMMONDATA_ACTION_ADD_ONE = 1;
	public static final int COMMONDATA_ACTION_ADD_LIST = 2;
	public static final int COMMONDATA_ACTION_DELETE_ONE = 3;
	public static final int COMMONDATA_ACTION_DELETE_LIST = 4;
	public static final int COMMONDATA_ACTION_UPDATE_ONE = 5;
	public static final int COMMONDATA_ACTION_UPDATE_LIST = 6;
	public static final int COMMONDATA_ACTION_FIND = 7;
	public static final int COMMONDATA_ACTION_DELETE_BYWHERE = 8;
	public static final int COMMONDATA_ACTION_DELETE_DATAS_BYWHERE = 9;
	
	/**
	 * Shared between handlers: the list tags replace it with the list from params, while a find
	 * clears and refills this same list and posts it to doAfter.
	 */
	protected List<CommonData> commonDatas = new ArrayList<CommonData>(15); 
	protected CommonData commonData; 

	protected Map<String, Object> parentParams;
	private String where;
	private List<String> whereValues;
	protected int tag;
	private T dao;

	@Override
	public void doing() {
		// The params map must carry an Integer under "tag" or unboxing throws; without "handler"
		// no completion is posted and without "CommonDataDao" the dao calls are skipped.
		// childDoing runs before dispatch so subclass state is ready for checkIsExist and
		// getUpdateActionStr.
		parentParams = this.getParams();
		//get the handler value from params
		mHandler = (Handler) parentParams.get("handler");
		//get the specific db dao from params
		dao = (T)parentParams.get("CommonDataDao");
		//get the tag value from params
		tag = (Integer) parentParams.get("tag");
		//to deal with special operaration 
		childDoing(parentParams);
		// switch tag
		doWithTag(tag);
	}
	protected void doWithTag(int tag){
		doParentWithTag(tag);
	}
	private void doParentWithTag(int tag) {
		switch (tag) {

		case COMMONDATA_ACTION_ADD_ONE:
			doAddOne();
			break;
		case COMMONDATA_ACTION_ADD_LIST:
			doAddList();
			break;
		// Unlike the other built-in tags, deleting one row posts no completion to the Handler.
		case COMMONDATA_ACTION_DELETE_ONE:
			commonData = (CommonData) parentParams.get("commonData");
			if(commonData!=null){
				deleteData(commonData);
			}
			
			break;
		case COMMONDATA_ACTION_DELETE_LIST:
			doDeleteList();
			break;
		case COMMONDATA_ACTION_UPDATE_ONE:
			doUpdateOne();
			break;
		case COMMONDATA_ACTION_UPDATE_LIST:
			doUpdateList();
			break;
		case COMMONDATA_ACTION_FIND:
			doFind();
			break;
		case COMMONDATA_ACTION_DELETE_BYWHERE:
			doDeleteByWhere();
			break;
		case COMMONDATA_ACTION_DELETE_DATAS_BYWHERE:
			doDeleteDatasByWhere();
			break;
		default:
			doChildWithTag(tag);
			break;
		}
	}
	
	private void doDeleteDatasByWhere() {
		commonDatas = (List<CommonData>) parentParams.get("commonDatas");
		if(commonDatas!=null){
			
			preDeleteDatasByWhere(commonDatas);
		}
		// The completion is posted even when no list was supplied, so the callback does not
		// confirm that anything was deleted.
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run(){
					getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_DELETE_DATAS_BYWHERE");
				}
			});
		}
	}
	private void doDeleteByWhere() {
		where = (String) parentParams.get("where");
		whereValues = (List<String>) parentParams.get("whereValues");
		if(where!=null){
			deleteDataByWhere(where, whereValues.toArray());
			if(mHandler!=null){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_DELETE_BYWHERE");
					}
				});
			}
		}
	}

	private void doFind() {
		where = (String) parentParams.get("where");
		whereValues = (List<String>) parentParams.get("whereValues");
		// Without a where clause nothing is queried and no completion is posted; otherwise the
		// shared list is cleared first so the posted list holds only this query's rows.
		if(where!=null){
			commonDatas.clear();
			commonDatas.addAll(findDatas(where, whereValues.toArray(new String[whereValues.size()])));
			if(mHandler!=null){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						getAfterUnitActionDo().doAfter(commonDatas);
					}
				});
			}
		}
	}

	private void doUpdateList() {
		commonDatas = (List<CommonData>) parentParams.get("commonDatas");
		if(commonDatas!=null){
			updateDatas(commonDatas);
		}
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_UPDATE_LIST");
				}
			});
		}
	}

	private void doUpdateOne() {
		commonData = (CommonData) parentParams.get("commonData");
		if(commonData!=null){
			
			updateData(commonData);
		}
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_UPDATE_ONE");
				}
			});
		}
	}

	private void doDeleteList() {
		commonDatas = (List<CommonData>) parentParams.get("commonDatas");
		if(commonDatas!=null){
			
			deleteDatas(commonDatas);
		}
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_DELETE_LIST");
				}
			});
		}
	}

	private void doAddList() {
		commonDatas = (List<CommonData>) parentParams.get("commonDatas");
		if(commonDatas!=null){
			insertDatas(commonDatas);
		}
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_ADD_LIST");
				}
			});
		}
	}

	private void doAddOne() {
		commonData = (CommonData) parentParams.get("commonData");
		if(commonData!=null){
			
			insertData(commonData);
		}
		if(mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					getAfterUnitActionDo().doAfter("COMMONDATA_ACTION_ADD_ONE");
				}
			});
		}
		
	}
	/**
	 * Inserts one data, or updates it if it already exists.
	 */
	public void insertData(CommonData commonData) {
		// Does nothing without a dao; a row for which checkIsExist is true goes to updateData
		// instead of dao.insert, so adding the same row twice updates it the second time.
		if(commonData!=null&&dao!=null){
			boolean isExist = checkIsExist(commonData);
			if(isExist){
				updateData(commonData);
			}else{
				dao.insert(commonData);
			}
		}
	}
	

	public void insertDatas(List<CommonData> commonDatas) {
		if(commonDatas!=null&&dao!=null){
			int size = commonDatas.size();
			for (int i = 0; i < size; i++) {
				CommonData commonData = commonDatas.get(i);
				insertData(commonData);
			}			
		}
	}
	public void deleteData(CommonData commonData) {
		if(commonData!=null&&dao!=null){
			
			// Rows that checkIsExist reports absent are skipped without touching the dao.
			boolean isExist = checkIsExist(commonData);
			if(isExist){
				dao.delete(commonData);
			}
		}
	}

	public void deleteDatas(List<CommonData> commonDatas) {
		if(commonDatas!=null){
			
			int size = commonDatas.size();
			for (int i = 0; i < size; i++) {
				CommonData commonData = commonDatas.get(i);
				deleteData(commonData);
			}			
		}
	}
	public void deleteDataByWhere(String where, Object[] whereValues) {
		// A null or empty where returns before reaching the dao, so this method never deletes
		// without a condition.
		if(where==null||"".equals(where)){
			return;
		}
		if(dao!=null){		
			dao.deleteByWhere(where, whereValues);
		}
	}
	
	/**
	 * Deletes the rows of type 13 matching each data's VALUE_NUM3, VALUE_STR9 and VALUE_STR1.
	 */
	public void preDeleteDatasByWhere(List<CommonData> commonDatas) {
		   if(commonDatas!=null&&commonDatas.size()>0){			
				int size = commonDatas.size();
				for (int i = 0; i < size; i++) {
					// The full delete statement is passed in the where slot and its four
					// placeholders bind in order to the four values, so a list of three items
					// makes three separate deleteDataByWhere calls.
					String where ="delete from SP_COMMON_DATA_T where  TYPE = ? and VALUE_NUM3 = ? and VALUE_STR9  = ? and VALUE_STR1 = ? ";
					Object[] whereValues={13,commonDatas.get(i).getValueNum3(),commonDatas.get(i).getValueSTR9(),commonDatas.get(i).getValueSTR1()};
					deleteDataByWhere(where, whereValues);
				}
		   }
	}

	public void updateData(CommonData commonData) {
		if(commonData!=null&&dao!=null){		
			// The where-string is computed per row and set right before update, so each row is
			// updated with its own string rather than the previous row's.
			dao.setUpdateWhereStr(getUpdateActionStr(commonData));
			dao.update(commonData);
		}
	}

	public void updateDatas(List<CommonData> commonDatas) {
		if(commonDatas!=null){			
			int size = commonDatas.size();
			for (int i = 0; i < size; i++) {
				CommonData commonData = commonDatas.get(i);
				updateData(commonData);
			}			
		}
	}

	/**
	 * Returns null, not an empty list, when no dao is set.
	 */
	public List<CommonData> findDatas(String where, String[] whereValues) {
		List<CommonData> resultDatas = null;
		if(dao!=null){
			resultDatas = dao.findListByWhere(where, whereValues);
			
		}
		return resultDatas;
		
	}


	//************************abstract method**********************************
	public abstract void doChildWithTag(int tag);

	/**
	 * Called from doing before dispatch with the same params map, so subclasses can read extra
	 * entries here.
	 */
	public abstract void childDoing(Map<String, Object> params);

	public abstract boolean checkIsExist(CommonData commonData);
	public abstract String getUpdateActionStr(CommonData commonData);
}
