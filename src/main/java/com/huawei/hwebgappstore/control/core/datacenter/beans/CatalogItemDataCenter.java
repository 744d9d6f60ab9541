/*
 * Holds one node of a catalogue tree for serialization: its type id, name, URL and update time, a
 * link up to a parent node, a child list, and view state such as the expanded, checked and shared
 * flags. A node built from answer strings has no parent link and keeps only the parent's id.
 * getParentTypeId prefers that stored id over any linked parent.
 */
package com.huawei.hwebgappstore.control.core.datacenter.beans;

import java.io.Serializable;
import java.util.List;

public class CatalogItemDataCenter implements Serializable {

	/**
	 * Fixed, so saved forms keep reading back while the class's fields stay compatible.
	 */
	public static final long serialVersionUID = 10003L;

	private String typeId;
	private String typeName;
	private String typeUrl;
	private String typeLastUpdateTime;

	/**
	 * Serializing a node also writes every node it reaches through parent and children; Java
	 * serialization stores the back links as shared references, not copies.
	 */
	private CatalogItemDataCenter parent;
	private List<CatalogItemDataCenter> children;

	private boolean isExtended;
	private boolean isChecked;

	private String catalogType;
	private boolean isLv4Checked;

	private boolean fromShare = false;

	private String directoryTypeIds;

	private String docName;
	private String imageUrl;
	private String isHasBrief;
	private String parentTypeId;

	public CatalogItemDataCenter() {
		super();
	}

	public CatalogItemDataCenter(String typeId, String typeName, String typeUrl,
								 String typeLastUpdateTime,
								 CatalogItemDataCenter parent,
								 List<CatalogItemDataCenter> children,
								 boolean isExtended,
								 boolean isChecked,
								 String catalogType,
								 String directoryTypeIds) {
		super();
		this.typeId = typeId;
		this.typeName = typeName;
		this.typeUrl = typeUrl;
		this.typeLastUpdateTime = typeLastUpdateTime;
		this.parent = parent;
		this.children = children;
		this.isExtended = isExtended;
		this.isChecked = isChecked;
		this.catalogType = catalogType;
		this.directoryTypeIds = directoryTypeIds;
	}

	/**
	 * A node of a product catalogue answer: its document name, image and brief flag, and the id
	 * of the catalogue it hangs under (parentTypeId) in place of a parent node. isChecked is the
	 * answer's "1"/"true" text.
	 */
	public CatalogItemDataCenter(String typeLastUpdateTime, String catalogType, String docName,
								 String imageUrl, String isChecked,
								 List<CatalogItemDataCenter> children,
								 String typeId, String typeName, String typeUrl,
								 String parentTypeId, String isHasBrief,
								 String directoryTypeIds) {
		// Checked only for "1" or "true" in any case: "TRUE" is checked, while "0", "yes" and null
		// are not. The node starts collapsed with no parent link.
		this(typeId, typeName, typeUrl, typeLastUpdateTime, null, children, false,
				"1".equals(isChecked) || "true".equalsIgnoreCase(isChecked), catalogType, directoryTypeIds);
		this.docName = docName;
		this.imageUrl = imageUrl;
		this.parentTypeId = parentTypeId;
		this.isHasBrief = isHasBrief;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * The title shown for the node, its type name.
	 */
	public String getTitle() {
		return typeName;
	}

	public String getUrl() {
		return typeUrl;
	}

	public String getTypeLastUpdateTime() {
		return typeLastUpdateTime;
	}

	/**
	 * The id of the catalogue above: the one given, else the parent node's; null at the top.
	 */
	public String getParentTypeId() {
		// A stored id wins even after setParent links a node with a different id.
		if (parentTypeId != null) {
			return parentTypeId;
		}
		return parent == null ? null : parent.getTypeId();
	}

	public String getDocName() {
		return docName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIsHasBrief() {
		return isHasBrief;
	}

	public CatalogItemDataCenter getParent() {
		return parent;
	}

	/**
	 * Returns the list held, so changes made through it alter this node's children.
	 */
	public List<CatalogItemDataCenter> getChildren() {
		return children;
	}

	public boolean isExtended() {
		return isExtended;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public String getCatalogType() {
		return catalogType;
	}

	/**
	 * Links upward only; the parent's child list is not touched.
	 */
	public void setParent(CatalogItemDataCenter parent) {
		this.parent = parent;
	}

	public void setExtended(boolean isExtended) {
		this.isExtended = isExtended;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setLv4Checked(boolean isLv4Checked) {
		this.isLv4Checked = isLv4Checked;
	}

	public boolean isFromShare() {
		return fromShare;
	}

	public void setFromShare(boolean fromShare) {
		this.fromShare = fromShare;
	}

	public String getDirectoryTypeIds() {
		return directoryTypeIds;
	}
}
