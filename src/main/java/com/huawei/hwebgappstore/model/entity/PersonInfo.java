/*
 * Holds one contact-directory entry for a person as a serializable set of text fields:
 * identifiers, names, a department hierarchy from level 0 to level 6, contact numbers, location
 * and validity dates. Most fields are read and written through plain getter and setter pairs that
 * do not validate, convert or copy. A field therefore stays null until its setter runs, and it
 * takes null, empty or repeated values as given. Apart from the record data, callers can change a
 * boolean selection flag, which starts false, and a tag string. The order of setter calls never
 * matters, because no setter reads or changes another field.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

/**
 * 通信录
 *
 */
public class PersonInfo implements Serializable {
	/**
	 * Stores the mobile number text exactly as passed, with no format, length or null check, so
	 * whatever the caller supplies is what getPerson_Mobile_Code later returns.
	 */
	public void setPerson_Mobile_Code(String person_Mobile_Code) {
		this.person_Mobile_Code = person_Mobile_Code;
	}

	public String getPerson_Mobile_Code() {
		return person_Mobile_Code;
	}

	/**
	 * The travel number is a separate field from the mobile, phone and fax numbers, and setting
	 * one never fills or clears the others.
	 */
	public void setPerson_Travel_Code(String person_Travel_Code) {
		this.person_Travel_Code = person_Travel_Code;
	}

	public String getPerson_Travel_Code() {
		return person_Travel_Code;
	}

	/**
	 * Keeps the account string verbatim, without trimming or case change, and the getter hands
	 * back the same reference.
	 */
	public void setW3Account(String w3Account) {
		this.w3Account = w3Account;
	}

	/**
	 * The flag is held as text, not a boolean, so callers must compare string values themselves;
	 * it is null until setIs_rd_employee_coa runs.
	 */
	public String getIs_rd_employee_coa() {
		return is_rd_employee_coa;
	}

	public String getW3Account() {
		return w3Account;
	}

	/**
	 * Each department level from 0 to 6 has its own id, name and code fields. No setter updates
	 * another level or the upper-department fields, so callers must fill a consistent set for one
	 * person themselves.
	 */
	public String getL5_Dept_Code() {
		return l5_Dept_Code;
	}

	public void setL5_Dept_Code(String l5_Dept_Code) {
		this.l5_Dept_Code = l5_Dept_Code;
	}

	public void setIs_rd_employee_coa(String is_rd_employee_coa) {
		this.is_rd_employee_coa = is_rd_employee_coa;
	}

	public void setPerson_Fax_Code(String person_Fax_Code) {
		this.person_Fax_Code = person_Fax_Code;
	}

	/**
	 * Dates here are raw strings with no parsing, so comparing the effective start and end dates,
	 * or checking that a record is in force, needs the caller to parse both first.
	 */
	public String getEffective_Start_Date() {
		return effective_Start_Date;
	}

	public void setEffective_Start_Date(String effective_Start_Date) {
		this.effective_Start_Date = effective_Start_Date;
	}

	public String getPerson_Fax_Code() {
		return person_Fax_Code;
	}

	public String getBusiness_Title_Cn() {
		return business_Title_Cn;
	}

	public String getL2_Name() {
		return l2_Name;
	}

	public void setL2_Name(String l2_Name) {
		this.l2_Name = l2_Name;
	}

	/**
	 * The time difference is kept as text, so any arithmetic on it needs a numeric parse by the
	 * caller, which must also handle null or malformed values.
	 */
	public String getPerson_Difference_Time() {
		return person_Difference_Time;
	}

	public void setBusiness_Title_Cn(String business_Title_Cn) {
		this.business_Title_Cn = business_Title_Cn;
	}

	/**
	 * The short name leads the toString output, so a null here shows there as the text null.
	 */
	public String getShort_Name() {
		return short_Name;
	}

	public void setShort_Name(String short_Name) {
		this.short_Name = short_Name;
	}

	public void setPerson_Difference_Time(String person_Difference_Time) {
		this.person_Difference_Time = person_Difference_Time;
	}

	public String getPayroll_Name() {
		return payroll_Name;
	}

	public String getEffective_End_Date() {
		return effective_End_Date;
	}

	public void setPayroll_Name(String payroll_Name) {
		this.payroll_Name = payroll_Name;
	}

	public String getBusiness_Type_En() {
		return business_Type_En;
	}

	public String getGroup_Name() {
		return group_Name;
	}

	public void setEffective_End_Date(String effective_End_Date) {
		this.effective_End_Date = effective_End_Date;
	}

	public void setGroup_Name(String group_Name) {
		this.group_Name = group_Name;
	}

	public void setL0_Organization_Id(String l0_Organization_Id) {
		this.l0_Organization_Id = l0_Organization_Id;
	}

	public void setPerson_Room(String person_Room) {
		this.person_Room = person_Room;
	}

	public void setBusiness_Subtype_En(String business_Subtype_En) {
		this.business_Subtype_En = business_Subtype_En;
	}

	public String getBusiness_Subtype_En() {
		return business_Subtype_En;
	}

	public String getLocation_second_area() {
		return location_second_area;
	}

	public String getL0_Organization_Id() {
		return l0_Organization_Id;
	}

	public void setLocation_second_area(String location_second_area) {
		this.location_second_area = location_second_area;
	}

	/**
	 * The Notes id, person_notes_eng_name and person_Notes_Cn are separate strings, each with its
	 * own setter and none derived from another.
	 */
	public String getPerson_Notesid() {
		return person_Notesid;
	}

	public void setPerson_Notesid(String person_Notesid) {
		this.person_Notesid = person_Notesid;
	}

	/**
	 * The upper name, upper organization id and upper dept code are three independent fields, and
	 * none is derived from the level-numbered department fields.
	 */
	public String getUpper_Name() {
		return upper_Name;
	}

	public void setUpper_Name(String upper_Name) {
		this.upper_Name = upper_Name;
	}

	public String getOrganization_manager() {
		return organization_manager;
	}

	public void setOrganization_manager(String organization_manager) {
		this.organization_manager = organization_manager;
	}

	/**
	 * The person id is a string, so leading zeros and non-digit characters pass through unchanged.
	 */
	public String getPerson_Id() {
		return person_Id;
	}

	public void setPerson_Id(String person_Id) {
		this.person_Id = person_Id;
	}

	public String getPerson_Room() {
		return person_Room;
	}

	public String getPerson_Viop() {
		return person_Viop;
	}

	public void setPerson_Viop(String person_Viop) {
		this.person_Viop = person_Viop;
	}

	public void setBusiness_Type_En(String business_Type_En) {
		this.business_Type_En = business_Type_En;
	}

	public String getL3_Organization_Id() {
		return l3_Organization_Id;
	}

	public void setL3_Organization_Id(String l3_Organization_Id) {
		this.l3_Organization_Id = l3_Organization_Id;
	}

	public String getFull_Name() {
		return full_Name;
	}

	public void setFull_Name(String full_Name) {
		this.full_Name = full_Name;
	}

	public String getL4_Name() {
		return l4_Name;
	}

	public void setL4_Name(String l4_Name) {
		this.l4_Name = l4_Name;
	}

	public String getL6_Name() {
		return l6_Name;
	}

	public String getGroup_Code() {
		return group_Code;
	}

	public void setL6_Name(String l6_Name) {
		this.l6_Name = l6_Name;
	}

	public void setDept_Code(String dept_Code) {
		this.dept_Code = dept_Code;
	}

	/**
	 * The department level is stored as text and is not linked by code to which of the l0 to l6
	 * fields hold values.
	 */
	public String getDept_Level() {
		return dept_Level;
	}

	public void setGroup_Code(String group_Code) {
		this.group_Code = group_Code;
	}

	public String getBusiness_Domain_En() {
		return business_Domain_En;
	}

	public void setDept_Level(String dept_Level) {
		this.dept_Level = dept_Level;
	}

	public void setBusiness_Domain_En(String business_Domain_En) {
		this.business_Domain_En = business_Domain_En;
	}

	public void setL1_Name(String l1_Name) {
		this.l1_Name = l1_Name;
	}

	public String getL1_Name() {
		return l1_Name;
	}

	public String getL2_Dept_Code() {
		return l2_Dept_Code;
	}

	public void setL2_Dept_Code(String l2_Dept_Code) {
		this.l2_Dept_Code = l2_Dept_Code;
	}

	public String getLast_Update_Date() {
		return last_Update_Date;
	}

	public String getL2_Organization_Id() {
		return l2_Organization_Id;
	}

	public void setL2_Organization_Id(String l2_Organization_Id) {
		this.l2_Organization_Id = l2_Organization_Id;
	}

	public String getL5_Name() {
		return l5_Name;
	}

	public void setLast_Update_Date(String last_Update_Date) {
		this.last_Update_Date = last_Update_Date;
	}

	public String getDept_Code() {
		return dept_Code;
	}

	public String getContract_Location_Name() {
		return contract_Location_Name;
	}

	public void setContract_Location_Name(String contract_Location_Name) {
		this.contract_Location_Name = contract_Location_Name;
	}

	/**
	 * This type and system_Person_Type2 are separate fields with separate setters, and neither is
	 * set from the other.
	 */
	public String getSystem_Person_Type() {
		return system_Person_Type;
	}

	public void setL5_Name(String l5_Name) {
		this.l5_Name = l5_Name;
	}

	public String getDate_To() {
		return date_To;
	}

	public void setDate_To(String date_To) {
		this.date_To = date_To;
	}

	public void setSystem_Person_Type(String system_Person_Type) {
		this.system_Person_Type = system_Person_Type;
	}

	public void setPerson_Name_Index(String person_Name_Index) {
		this.person_Name_Index = person_Name_Index;
	}

	public String getLanguage() {
		return language;
	}

	public String getPerson_Name_Index() {
		return person_Name_Index;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * attribute11 is stored and returned as given, and the class attaches no rule or format to it;
	 * the same holds for attribute14.
	 */
	public void setAttribute11(String attribute11) {
		this.attribute11 = attribute11;
	}

	/**
	 * The region code is stored as given and is not related by code to location_country or the
	 * area fields.
	 */
	public String getRegion_Code() {
		return region_Code;
	}

	public void setRegion_Code(String region_Code) {
		this.region_Code = region_Code;
	}

	public String getAttribute11() {
		return attribute11;
	}

	public String getAttribute14() {
		return attribute14;
	}

	public String getL5_Organization_Id() {
		return l5_Organization_Id;
	}

	public String getSex() {
		return sex;
	}

	public void setL5_Organization_Id(String l5_Organization_Id) {
		this.l5_Organization_Id = l5_Organization_Id;
	}

	public void setAttribute14(String attribute14) {
		this.attribute14 = attribute14;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The class itself never writes errorInfo, so it holds only what a caller passes to
	 * setErrorInfo and is null otherwise.
	 */
	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getL0_Name() {
		return l0_Name;
	}

	public String getPerson_Phone_Code() {
		return person_Phone_Code;
	}

	public void setPerson_Phone_Code(String person_Phone_Code) {
		this.person_Phone_Code = person_Phone_Code;
	}

	public void setL0_Name(String l0_Name) {
		this.l0_Name = l0_Name;
	}

	public void setL3_Dept_Code(String l3_Dept_Code) {
		this.l3_Dept_Code = l3_Dept_Code;
	}

	public String getL3_Dept_Code() {
		return l3_Dept_Code;
	}

	public String getPerson_Internal_Code() {
		return person_Internal_Code;
	}

	public void setPerson_Internal_Code(String person_Internal_Code) {
		this.person_Internal_Code = person_Internal_Code;
	}

	public String getPerson_notes_eng_name() {
		return person_notes_eng_name;
	}

	public void setPerson_Notes_Cn(String person_Notes_Cn) {
		this.person_Notes_Cn = person_Notes_Cn;
	}

	public String getBusiness_Type_Cn() {
		return business_Type_Cn;
	}

	public void setBusiness_Type_Cn(String business_Type_Cn) {
		this.business_Type_Cn = business_Type_Cn;
	}

	public String getBusiness_Title_En() {
		return business_Title_En;
	}

	public void setPerson_notes_eng_name(String person_notes_eng_name) {
		this.person_notes_eng_name = person_notes_eng_name;
	}

	public String getPerson_Notes_Cn() {
		return person_Notes_Cn;
	}

	public void setBusiness_Title_En(String business_Title_En) {
		this.business_Title_En = business_Title_En;
	}

	public String getBusiness_Subtype_Cn() {
		return business_Subtype_Cn;
	}

	public void setBusiness_Subtype_Cn(String business_Subtype_Cn) {
		this.business_Subtype_Cn = business_Subtype_Cn;
	}

	public void setL6_Organization_Id(String l6_Organization_Id) {
		this.l6_Organization_Id = l6_Organization_Id;
	}

	/**
	 * The mail address is stored as given with no syntax check, so empty or malformed values are
	 * accepted.
	 */
	public void setPerson_Mail(String person_Mail) {
		this.person_Mail = person_Mail;
	}

	public String getL6_Organization_Id() {
		return l6_Organization_Id;
	}

	public String getPerson_Location() {
		return person_Location;
	}

	public void setPerson_Location(String person_Location) {
		this.person_Location = person_Location;
	}

	/**
	 * name is kept apart from full_Name, english_Name, first_Name and last_Name. None is built
	 * from the others, so updating one leaves the rest as they were.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPerson_Mail() {
		return person_Mail;
	}

	public void setL1_Organization_Id(String l1_Organization_Id) {
		this.l1_Organization_Id = l1_Organization_Id;
	}

	public String getL1_Organization_Id() {
		return l1_Organization_Id;
	}

	public String getUpper_Organization_Id() {
		return upper_Organization_Id;
	}

	public String getCoa_Combination() {
		return coa_Combination;
	}

	public void setCoa_Combination(String coa_Combination) {
		this.coa_Combination = coa_Combination;
	}

	public void setUpper_Organization_Id(String upper_Organization_Id) {
		this.upper_Organization_Id = upper_Organization_Id;
	}

	public void setEnglish_Name(String english_Name) {
		this.english_Name = english_Name;
	}

	public String getL4_Organization_Id() {
		return l4_Organization_Id;
	}

	public void setL4_Organization_Id(String l4_Organization_Id) {
		this.l4_Organization_Id = l4_Organization_Id;
	}

	public String getEnglish_Name() {
		return english_Name;
	}

	public void setEmployee_Number(String employee_Number) {
		this.employee_Number = employee_Number;
	}

	public String getL0_Dept_Code() {
		return l0_Dept_Code;
	}

	public void setL0_Dept_Code(String l0_Dept_Code) {
		this.l0_Dept_Code = l0_Dept_Code;
	}

	public String getOrganization_Id() {
		return organization_Id;
	}

	public String getEmployee_Number() {
		return employee_Number;
	}

	public String getUpper_Dept_Code() {
		return upper_Dept_Code;
	}

	public void setUpper_Dept_Code(String upper_Dept_Code) {
		this.upper_Dept_Code = upper_Dept_Code;
	}

	public void setOrganization_Id(String organization_Id) {
		this.organization_Id = organization_Id;
	}

	public void setLocation_country(String location_country) {
		this.location_country = location_country;
	}

	public String getSystem_Person_Type2() {
		return system_Person_Type2;
	}

	public String getLocation_country() {
		return location_country;
	}

	public String getBusiness_Domain_Cn() {
		return business_Domain_Cn;
	}

	public void setL4_Dept_Code(String l4_Dept_Code) {
		this.l4_Dept_Code = l4_Dept_Code;
	}

	public String getContract_Location_Code() {
		return contract_Location_Code;
	}

	public void setContract_Location_Code(String contract_Location_Code) {
		this.contract_Location_Code = contract_Location_Code;
	}

	/**
	 * employee_coa, is_rd_employee_coa and coa_Combination are three separate strings, and setting
	 * one does not touch the others.
	 */
	public String getEmployee_coa() {
		return employee_coa;
	}

	public String getL4_Dept_Code() {
		return l4_Dept_Code;
	}

	public void setEmployee_coa(String employee_coa) {
		this.employee_coa = employee_coa;
	}

	public String getL1_Dept_Code() {
		return l1_Dept_Code;
	}

	/**
	 * The start date is plain text like the other dates, so its format is whatever the caller
	 * supplied.
	 */
	public void setStart_Date(String start_Date) {
		this.start_Date = start_Date;
	}

	public String getStart_Date() {
		return start_Date;
	}

	public void setL1_Dept_Code(String l1_Dept_Code) {
		this.l1_Dept_Code = l1_Dept_Code;
	}

	public void setBusiness_Domain_Cn(String business_Domain_Cn) {
		this.business_Domain_Cn = business_Domain_Cn;
	}

	public void setSystem_Person_Type2(String system_Person_Type2) {
		this.system_Person_Type2 = system_Person_Type2;
	}

	public void setOrg_manager_number(String org_manager_number) {
		this.org_manager_number = org_manager_number;
	}

	public void setPerson_Other(String person_Other) {
		this.person_Other = person_Other;
	}

	/**
	 * The first and second area and location_country are set independently, and nothing checks
	 * that they agree.
	 */
	public String getLocation_first_area() {
		return location_first_area;
	}

	public void setLocation_first_area(String location_first_area) {
		this.location_first_area = location_first_area;
	}

	public String getOrg_manager_number() {
		return org_manager_number;
	}

	public String getPerson_Other() {
		return person_Other;
	}

	public void setLast_Name(String last_Name) {
		this.last_Name = last_Name;
	}

	public String getFirst_Name() {
		return first_Name;
	}

	public void setFirst_Name(String first_Name) {
		this.first_Name = first_Name;
	}

	public String getLast_Name() {
		return last_Name;
	}

	public String getL6_Dept_Code() {
		return l6_Dept_Code;
	}

	public void setL6_Dept_Code(String l6_Dept_Code) {
		this.l6_Dept_Code = l6_Dept_Code;
	}

	/**
	 * The postal code is kept as text, so leading zeros survive.
	 */
	public String getPerson_Zip_Code() {
		return person_Zip_Code;
	}

	public void setPerson_Zip_Code(String person_Zip_Code) {
		this.person_Zip_Code = person_Zip_Code;
	}

	public String getL3_Name() {
		return l3_Name;
	}

	public void setL3_Name(String l3_Name) {
		this.l3_Name = l3_Name;
	}

	@Override
	public String toString() {
		// Joins the short name, the literal name and a comma, the level-1 name, the literal
		// isCheck and the flag, with no spaces between them. For example, short name AB, level-1
		// name Sales and an unchecked entry give ABname,SalesisCheckfalse, and null fields print
		// as null.
		return short_Name + "name," + l1_Name + "isCheck" + checked;
	}

	/**
	 * Returns false for a new entry until setChecked(true) is called.
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * The flag is a plain non-transient field, so its value is part of both the toString output
	 * and the serialized form of the entry.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 项目组标记
	 *
	 */
	private String tag;
	/**
	 * The explicit false matches the language default, so every new entry starts unselected.
	 */
	private boolean checked = false;

	/**
	 * The tag is a free string that no other method in the class reads, and it is null until
	 * setTag runs.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	private String errorInfo;
	/**
	 * Java serialization compares this id with the one stored in a stream. Keeping it fixed lets
	 * stored entries load after fields are added, with the new fields left null, while changing it
	 * makes earlier streams fail to load.
	 */
	private static final long serialVersionUID = 4893240302983165518L;
	// 员工号
	private String employee_Number;
	// 姓名（非分销合作伙伴用统一认证账号）
	private String full_Name;
	// 英文名
	private String english_Name;
	// 性别
	private String sex;
	// 业务领域
	private String business_Domain_En;
	// 业务类型
	private String business_Subtype_En;
	// 业务类别
	private String business_Type_En;
	/**
	 * Kept apart from business_Type_En; each has its own accessor pair, and neither is filled from
	 * the other.
	 */
	private String business_Type_Cn;
	// 岗位名称
	private String business_Title_En;
	// 人员类型
	private String system_Person_Type;
	// 组代码
	private String group_Code;
	// 一级部门
	private String l0_Organization_Id;
	// 一级部门名
	private String l0_Name;
	// 二级部门
	private String l1_Organization_Id;
	/**
	 * The level-1 name is the second value in the toString output.
	 */
	private String l1_Name;
	private String l2_Organization_Id;
	private String l2_Name;
	// 三级部门
	private String l3_Organization_Id;
	// 三级部门名
	private String l3_Name;
	// 上级办事处ID
	private String upper_Organization_Id;
	// 上级办事处名
	private String upper_Name;
	// 部门负责人（统一认证账号）
	private String organization_manager;
	// 四级部门
	private String l4_Organization_Id;
	// 四级部门名
	private String l4_Name;
	// 五级部门
	private String l5_Organization_Id;
	// 五级部门名
	private String l5_Name;
	// 六级部门
	private String l6_Organization_Id;
	// 六级部门名
	private String l6_Name;
	// 组名
	private String group_Name;
	private String person_Difference_Time;
	private String person_notes_eng_name;
	private String business_Domain_Cn;
	private String business_Subtype_Cn;
	// 头衔
	private String business_Title_Cn;
	// 缩写
	private String short_Name;
	// 薪金名称
	private String payroll_Name;
	// 员工HRCoa
	private String employee_coa;
	// 公司代码
	private String region_Code;
	// 一级部门代码
	private String l0_Dept_Code;
	// 二级部门代码
	private String l1_Dept_Code;
	/**
	 * The level-2 code is filled independently of l2_Organization_Id and l2_Name.
	 */
	private String l2_Dept_Code;
	// 部门代码
	private String dept_Code;
	/**
	 * The contract location code and contract_Location_Name are set separately and are not checked
	 * against each other.
	 */
	private String contract_Location_Code;
	// 三级部门代码
	private String l3_Dept_Code;
	// 合同办公点
	private String contract_Location_Name;
	// 四级部门代码
	private String l4_Dept_Code;
	// 上级部门代码
	private String upper_Dept_Code;
	// 成本中心
	private String cost_Allocation_Keyflex_Id;
	// 国家
	private String location_country;
	/**
	 * The language is a free string, and no code here restricts it to a set of values.
	 */
	private String language;
	// 地区1
	private String location_first_area;
	// 地区2
	private String location_second_area;
	// 部门级别
	private String dept_Level;
	// 五级部门代码
	private String l5_Dept_Code;
	// 六级部门代码
	private String l6_Dept_Code;
	/**
	 * coa_Combination is stored as one opaque string, and nothing here splits or validates its
	 * parts.
	 */
	private String coa_Combination;
	// 名
	private String first_Name;
	// 姓
	private String last_Name;
	// 生效时间
	private String effective_Start_Date;
	// 失效时间
	private String effective_End_Date;
	/**
	 * The last update date is a string like the other dates and is never set automatically when
	 * another setter runs.
	 */
	private String last_Update_Date;
	private String person_Id;
	// 到岗日期
	private String start_Date;
	// V拍
	private String person_Viop;
	private String person_Internal_Code;
	/**
	 * w3Account, like the other instance fields, starts null and is serialized with the entry.
	 */
	private String w3Account;

	// 公开内部电话
	private String person_Phone_Code;
	// 内部传真代码
	private String person_Fax_Code;
	// 公开移动电话
	private String person_Mobile_Code;
	// 公开出差手机
	private String person_Travel_Code;
	// 邮编
	private String person_Zip_Code;
	// Notes ID
	private String person_Notesid;
	// 工位
	private String person_Room;
	// 使用期开始日期
	private String date_From;
	private String date_To;
	// 签名名称
	private String person_Name_Index;
	// 入职类型
	private String system_Person_Type2;
	// 其他说明
	private String person_Other;
	private String person_Notes_Cn;
	/**
	 * organization_Id is independent of the level-numbered organization ids and of
	 * upper_Organization_Id.
	 */
	private String organization_Id;
	// 地址
	private String person_Location;

	private String name;
	private String person_Mail;
	private String attribute11;
	private String attribute14;
	/**
	 * is_rd_employee_coa holds whatever string the caller supplied, with no conversion to a
	 * boolean.
	 */
	private String is_rd_employee_coa;

	// org_Manage
	private String org_manager_number;

}
