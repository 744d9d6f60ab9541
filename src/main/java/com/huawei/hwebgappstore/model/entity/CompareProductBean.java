/*
 * Holds a product chosen for comparison as five strings, filled either by the full constructor or
 * by the no-argument one and then the setters. Each getter returns its field exactly as stored,
 * with no checks, and toString lists all five fields.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

/**
 * A product picked for comparison. withVendor is "Y" or "N"; the compare cache stores the fields
 * under the keys of the same names.
 */
public class CompareProductBean implements Serializable {
    /**
     * Declared explicitly so the serialization identity does not come from the computed default,
     * which shifts whenever members change.
     */
    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    private String imageUrl;
    private String withVendor;
    private String docName;

    public CompareProductBean() {
    }

    /**
     * Takes the values in the same order as the fields. Nothing is validated, so nulls and any
     * withVendor text other than "Y" or "N" are kept as given.
     */
    public CompareProductBean(String productId, String productName, String imageUrl, String withVendor,
            String docName) {
        this.productId = productId;
        this.productName = productName;
        this.imageUrl = imageUrl;
        this.withVendor = withVendor;
        this.docName = docName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWithVendor() {
        return withVendor;
    }

    public void setWithVendor(String withVendor) {
        this.withVendor = withVendor;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    /**
     * Prints every field, and a null one appears as "null". It is for reading in logs, not for
     * parsing back.
     */
    @Override
    public String toString() {
        return "CompareProductBean [productId=" + productId + ", productName=" + productName + ", imageUrl="
                + imageUrl + ", withVendor=" + withVendor + ", docName=" + docName + "]";
    }
}
