/*
 * Holds one third-level entry in the product-and-solution hierarchy: names, image and link
 * strings, a parent type id and the list of ProductAndSolutionLv4 entries below it. All values
 * come from the constructor, and there are no setters, so an instance is fixed once it is built,
 * apart from changes made through the returned child list. Only some fields have getters; attr1,
 * isChecked, typeId and isHasBrief can be read only through toString.
 */
package com.huawei.hwebgappstore.model.core.product_solution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品与方案中的第三级列表项
 */
public class ProductAndSolutionLv3New implements Serializable {
	// JDK建议private static final long serialVersionUID
	public static final long serialVersionUID = 1000000000004L;
	private String attr1 = "";
	/** 文档描述/名称 */
	private String docName = "";
	/** 文档对应的图片路径 */
	private String imageUrl = "";
	/**
	 * 是否处于选中状态
	 */
	private String isChecked = "";
	/** 本层级的下一层级List */
	private List<ProductAndSolutionLv4> childLists = new ArrayList<>(15);
	private String typeId = "";
	private String typeName = "";
	private String url = "";
	/**
	 * 父层级的类型id
	 */
	private String parentTypeId = "";
	/**
	 * 是否有介绍信息
	 */
	private String isHasBrief = "";
	private String directoryTypeIds = "";

	/**
	 * Each argument is stored as passed, so nulls override the empty-string defaults, and the
	 * given child list is kept by reference instead of the capacity-15 list made at declaration.
	 */
	public ProductAndSolutionLv3New(String attr1, String docName, String imageUrl, String isChecked, List<ProductAndSolutionLv4> childLists,
			String typeId, String typeName, String url, String parentTypeId, String isHasBrief, String directoryTypeIds) {
		this.attr1 = attr1;
		this.docName = docName;
		this.imageUrl = imageUrl;
		this.typeId = typeId;
		this.isChecked = isChecked;
		this.childLists = childLists;
		this.typeName = typeName;
		this.url = url;
		this.parentTypeId = parentTypeId;
		this.isHasBrief = isHasBrief;
		this.directoryTypeIds = directoryTypeIds;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getDocName() {
		return docName;
	}

	/**
	 * Returns the live list, so adding or removing items through it changes this entry's children.
	 */
	public List<ProductAndSolutionLv4> getChildLists() {
		return childLists;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getParentTypeId() {
		return parentTypeId;
	}

	public String getDirectoryTypeIds() {
		return directoryTypeIds;
	}

	@Override
	public String toString() {
		// Includes childLists, so the output also lists every Lv4 child through that class's
		// toString.
		return "ProductAndSolutionLv3New{" +
				"attr1='" + attr1 + '\'' +
				", docName='" + docName + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", isChecked='" + isChecked + '\'' +
				", childLists=" + childLists +
				", typeId='" + typeId + '\'' +
				", typeName='" + typeName + '\'' +
				", url='" + url + '\'' +
				", parentTypeId='" + parentTypeId + '\'' +
				", isHasBrief='" + isHasBrief + '\'' +
				", directoryTypeIds='" + directoryTypeIds + '\'' +
				'}';
	}
}
