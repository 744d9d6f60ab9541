/*
 * Runs a UnitAction that takes a CatalogueDao, typeId and language from its params, loads the
 * matching catalogues synchronously and hands the list to the after-action callback.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.entity.Catalogue;

import java.util.List;
import java.util.Map;

public class GetCatalogueFromDb extends UnitAction {

	private CatalogueDao dao;
	private int typeId;
	private int language;

	@Override
	public void doing() {
		Map<String, Object> params = getParams();
		dao = (CatalogueDao) params.get("catalogueDao");
		// typeId and language must be present as Integer; a missing key unboxes null and throws.
		typeId = (Integer) params.get("typeId");
		language = (Integer) params.get("language");
		List<Catalogue> list = dao.getCatalogues(typeId, language);
		getAfterUnitActionDo().doAfter(list);
	}

}
