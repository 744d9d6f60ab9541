/*
 * Base presenter that performs one CommonData database action per start() call. start takes the
 * handler, the DAO and an action tag from the params map, lets the subclass read its own
 * parameters, and then dispatches on the tag: codes 1 to 9 are handled here and any other code
 * goes to handleOther. Each built-in handler reads its input from params, calls the DAO-wrapping
 * helpers, and posts a result callback through the handler so the listener runs on that handler's
 * thread. Subclasses supply exists and buildUpdateWhere, which decide insert versus update and
 * which rows an update targets.
 */
package com.huawei.hwebgappstore.model.core.forumtrack;

import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CommonDataTask<T extends CommonDataDao> extends
		BasePresenter {

	/**
	 * 用于回调结果的Handler
	 */
	private Handler handler;
	/**
	 * db操作对象
	 */
	private T dao;

	/**
	 * 实体对象
	 */
	protected CommonData commonData;

	/**
	 * where语句
	 */
	private String where;

	/**
	 * params
	 */
	protected Map<String, Object> params;

	/**
	 * where语句中条件参数列表
	 */
	private List<String> whereValues;

	/**
	 * db实体列表
	 */
	protected List<CommonData> commonDatas = new ArrayList<CommonData>(15);

	/**
	 * 标识符
	 */
	protected int tag;

	@Override
	public void start() {
		// params must hold "tag" as an Integer, because a missing tag fails when it is unboxed to
		// int; a missing handler or DAO only skips the callback or the database work.
		params = getParams();
		handler = (Handler) params.get("handler");
		dao = (T) params.get("CommonDataDao");
		tag = (Integer) params.get("tag");

		// Runs before dispatch, so that fields a subclass sets here are ready for exists,
		// buildUpdateWhere and handleOther.
		onParamsSet(params);
		dispatch(tag);
	}

	/**
	 * 方法调度器
	 * 
	 * @Parm:[action]
	 * @return:void
	 */
	protected void dispatch(int action) {
		handleAction(action);
	}

	/**
	 * 处理基类中的特定action，其余交给子类处理
	 * 
	 * @Parm:[action]
	 * @return:void
	 */
	private void handleAction(int action) {
		// Example: tag 7 runs a query and delivers rows through onDataLoaded, tag 2 saves a list
		// and reports "COMMONDATA_ACTION_ADD_LIST", and tag 12 goes to handleOther(12).
		switch (action) {
		case 1:
			handleAddOne();
			break; // 增加单条CommonData
		case 2:
			handleAddList();
			break; // 增加CommonData列表
		case 3:
			// Unlike the other built-in codes, deleting a single record posts no callback.
			commonData = (CommonData) params.get("commonData");
			if (commonData != null) {
				deleteOne(commonData);
			}
			break; // 删除单条CommonData
		case 4:
			handleDeleteList();
			break; // 删除CommonData列表
		case 5:
			handleUpdateOne();
			break; // 更新单条CommonData
		case 6:
			handleUpdateList();
			break; // 更新CommonData列表
		case 7:
			handleQueryByWhere();
			break; // 按条件查询CommonData列表
		case 8:
			handleDeleteByWhere();
			break; // 按条件删除CommonData
		case 9:
			handleDeleteDatas();
			break; // 批量删除收藏、阅读历史数据
		default:
			handleOther(action);
		}
	}

	private void handleDeleteDatas() {
		// commonDatas is shared by the list handlers, so it is cleared first, which keeps records
		// from an earlier action from being processed again.
		commonDatas.clear();
		List<CommonData> datas = (List<CommonData>) params.get("commonDatas");
		if (datas != null) {
			commonDatas.addAll(datas);
			deleteDatas(commonDatas);
		}
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCallback().onActionDone(
							"COMMONDATA_ACTION_DELETE_DATAS_BYWHERE");
				}
			});
		}
	}

	private void handleDeleteByWhere() {
		this.where = (String) params.get("where");
		this.whereValues = (List<String>) params.get("whereValues");
		// With no where string, nothing is deleted and no callback is posted, while most other
		// handlers post a callback regardless.
		if (where != null) {
			Object[] values = whereValues.toArray(new Object[0]);
			deleteByWhere(where, values);
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						getCallback().onActionDone(
								"COMMONDATA_ACTION_DELETE_BYWHERE");
					}
				});
			}
		}
	}

	private void handleQueryByWhere() {
		this.where = (String) params.get("where");
		this.whereValues = (List<String>) params.get("whereValues");
		if (where != null) {
			// The same commonDatas list object goes to onDataLoaded, so a listener that keeps it
			// will see it cleared and refilled by the next query.
			commonDatas.clear();
			// The values go to String[] here because queryByWhere takes strings, while
			// deleteByWhere takes Object[].
			String[] values = whereValues.toArray(new String[0]);
			commonDatas.addAll(queryByWhere(where, values));
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						getCallback().onDataLoaded(commonDatas);
					}
				});
			}
		}
	}

	private void handleUpdateList() {
		commonDatas.clear();
		List<CommonData> datas = (List<CommonData>) params.get("commonDatas");
		if (datas != null) {
			commonDatas.addAll(datas);
			updateList(commonDatas); // 更新CommonData列表
		}
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCallback().onActionDone(
							"COMMONDATA_ACTION_UPDATE_LIST");
				}
			});
		}
	}

	private void handleUpdateOne() {
		commonData = (CommonData) params.get("commonData");
		if (commonData != null)
			updateOne(commonData); // 更新单条CommonData
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCallback().onActionDone(
							"COMMONDATA_ACTION_UPDATE_ONE");
				}
			});
		}
	}

	private void handleDeleteList() {
		commonDatas.clear();
		List<CommonData> datas = (List<CommonData>) params.get("commonDatas");
		if (datas != null) {
			commonDatas.addAll(datas);
			deleteList(commonDatas);// 删除CommonData列表
		}
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCallback().onActionDone(
							"COMMONDATA_ACTION_DELETE_LIST");
				}
			});
		}
	}

	private void handleAddList() {
		commonDatas.clear();
		List<CommonData> datas = (List<CommonData>) params.get("commonDatas");
		if (datas != null) {
			commonDatas.addAll(datas);
			saveList(commonDatas);// 新增
		}
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCallback().onActionDone(
							"COMMONDATA_ACTION_ADD_LIST");
				}
			});
		}
	}

	private void handleAddOne() {
		commonData = (CommonData) params.get("commonData");
		if (commonData != null) {
			saveOne(commonData);// 新增单条CommonData
		}
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getCallback().onActionDone(
							"COMMONDATA_ACTION_ADD_ONE");
				}
			});
		}
	}

	/**
	 * 其他action处理方法由子类实现
	 * 
	 * @Parm:[action]
	 */
	public abstract void handleOther(int action);

	/**
	 * 基类参数params赋值完毕后调用，子类可在该方法中对参数进行初始化
	 * 
	 * @Parm:[params]
	 * @return:void
	 */
	public abstract void onParamsSet(Map<String, Object> params);

	/**
	 * 新增单条CommonData，已存在则更新
	 * 
	 * @param commondata
	 */
	public void saveOne(CommonData commondata) {
		// Works as an upsert: the subclass's exists check decides between updateOne, which uses
		// buildUpdateWhere, and a plain insert.
		if (commondata != null && dao != null) {
			if (exists(commondata)) {
				updateOne(commondata); // 更新单条CommonData
			} else {
				dao.insert(commondata);
			}
		}
	}

	/**
	 * 新增CommonData列表
	 * 
	 * @param commondatas
	 */
	public void saveList(List<CommonData> commondatas) {
		if (commondatas != null && dao != null) {
			int size = commondatas.size();
			for (int i = 0; i < size; i++) {
				CommonData commondata = commondatas.get(i);
				saveOne(commondata);// 新增单条CommonData
			}
		}
	}

	/**
	 * 删除单条CommonData
	 * 
	 * @param commondata
	 */
	public void deleteOne(CommonData commondata) {
		if (commondata != null && dao != null) {
			// Only rows that the subclass reports as existing are deleted; the other records are
			// skipped without notice.
			if (exists(commondata)) {
				dao.delete(commondata);
			}
		}
	}

	/**
	 * 删除CommonData列表
	 * 
	 * @param commondatas
	 */
	public void deleteList(List<CommonData> commondatas) {
		// No DAO check here, since deleteOne checks the DAO for each record.
		if (commondatas != null) {
			int size = commondatas.size();
			for (int i = 0; i < size; i++) {
				CommonData commondata = commondatas.get(i);
				deleteOne(commondata); // 删除单条CommonData
			}
		}
	}

	/**
	 * 根据条件删除数据
	 * 
	 * @param where
	 * @param values
	 */
	public void deleteByWhere(String where, Object[] values) {
		// A null or empty where string is ignored, so no unconditional delete is sent to the DAO.
		if (where != null && !"".equals(where)) {
			if (dao != null) {
				dao.deleteByWhere(where, values);
			}
		}
	}

	/**
	 * 批量删除收藏、阅读历史数据
	 * 
	 * @Parm:[datas]
	 * @return:void
	 */
	public void deleteDatas(List<CommonData> datas) {
		if (datas != null && datas.size() > 0) {
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				// Each record deletes rows of fixed TYPE 13 that match its valueNum3, valueSTR9
				// and valueSTR1; for example valueNum3 2, STR9 "a" and STR1 "b" bind as {13, 2,
				// "a", "b"}.
				String sql = "delete from SP_COMMON_DATA_T where  TYPE = ? and VALUE_NUM3 = ? and "
						+ "VALUE_STR9  = ? and VALUE_STR1 = ? ";
				Object[] values = { 13, datas.get(i).getValueNum3(),
						datas.get(i).getValueSTR9(),
						datas.get(i).getValueSTR1() };
				deleteByWhere(sql, values);
			}
		}
	}

	/**
	 * 更新单条CommonData
	 * 
	 * @param commondata
	 */
	public void updateOne(CommonData commondata) {
		if (commondata != null) {
			if (dao != null) {
				// The where clause is stored on the DAO before update runs, so the update applies
				// to the rows that buildUpdateWhere selects for this record.
				String updateWhereStr = buildUpdateWhere(commondata);
				dao.setUpdateWhereStr(updateWhereStr);
				dao.update(commondata);
			}
		}
	}

	/**
	 * 构造更新条件
	 * 
	 * @param commondata
	 */
	public abstract String buildUpdateWhere(CommonData commondata);

	/**
	 * 更新CommonData列表
	 * 
	 * @param commondatas
	 */
	public void updateList(List<CommonData> commondatas) {
		// Every record gets its own where clause from buildUpdateWhere through updateOne.
		if (!ListUtils.isEmpty(commondatas)) {
			int size = commondatas.size();
			for (int i = 0; i < size; i++) {
				CommonData commondata = commondatas.get(i);
				updateOne(commondata);// 更新单条CommonData
			}
		}
	}

	/**
	 * 根据条件查询数据，dao为空时返回null
	 * 
	 * @param where
	 * @param whereValues
	 */
	public List<CommonData> queryByWhere(String where, String[] whereValues) {
		if (dao != null) {
			return dao.findListByWhere(where, whereValues);
		}
		return null;
	}

	/**
	 * 判断是否已存在该数据
	 * 
	 * @param commondata
	 */
	public abstract boolean exists(CommonData commondata);

}
