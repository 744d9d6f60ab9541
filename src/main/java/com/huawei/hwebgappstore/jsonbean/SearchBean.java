/*
 * Search filter data with one group bean for each category: industry, technology, product, product
 * feedback, industry feedback and year. The getters return those beans as stored. A category that
 * is never set stays null, so callers check each one before reading its children.
 */
package com.huawei.hwebgappstore.jsonbean;

import java.io.Serializable;

public class SearchBean implements Serializable{
	private IndustryBean industry;
	public IndustryBean getIndustry() {
		return industry;
	}
	public void setIndustry(IndustryBean industry) {
		this.industry = industry;
	}
	public TechnologyBean getTechnology() {
		return technology;
	}
	public void setTechnology(TechnologyBean technology) {
		this.technology = technology;
	}
	public ProductBean1 getProduct() {
		return product;
	}
	public void setProduct(ProductBean1 product) {
		this.product = product;
	}
	public ProductfeedbackBean getProductfeedback() {
		return productfeedback;
	}
	public void setProductfeedback(ProductfeedbackBean productfeedback) {
		this.productfeedback = productfeedback;
	}
	public IndustryfeedbackBean getIndustryfeedback() {
		return industryfeedback;
	}
	public void setIndustryfeedback(IndustryfeedbackBean industryfeedback) {
		this.industryfeedback = industryfeedback;
	}
	public YearBean getYear() {
		return year;
	}
	public void setYear(YearBean year) {
		this.year = year;
	}
	/**
	 * These fields are declared after their accessors, and that order has no effect on how they
	 * are read or written.
	 */
	private TechnologyBean technology;
	private ProductBean1 product;
	private ProductfeedbackBean productfeedback;
	private IndustryfeedbackBean industryfeedback;
	private YearBean year;
	

}
