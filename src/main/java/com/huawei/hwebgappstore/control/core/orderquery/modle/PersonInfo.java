/*
 * Holds a person's directory data as flat string fields: names, organization levels l0 through l6,
 * contact codes, and business domain and title text in two languages, plus a checked flag. Only
 * the full name and the mobile code have accessors here, and most other fields have no method in
 * this class that reads or writes them. toString combines the short name, the level-one name and
 * the checked flag into one compact string.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import java.io.Serializable;

public class PersonInfo implements Serializable {
    /**
     * Serialization id; it must stay fixed for instances serialized earlier to deserialize.
     */
    private static final long serialVersionUID = 4893240302983165518L;

    private String tag;
    private String english_Name; // English name
    private String first_Name;// First name
    private String full_Name;// full name
    private String last_Name;// last name
    private String name;// name
    private String short_Name;// abbreviation name
    private String sex; // gender
    private String group_Code;// group code
    private String region_Code;// Regional unit code
    private String organization_Id;
    private String dept_Code;// departmental code
    private String upper_Organization_Id;
    private String upper_Dept_Code;
    private String group_Name;// Group
    private String l1_Organization_Id;// Second level department ID
    private String l1_Dept_Code;// Section/Unit 2
    private String l1_Name;// Section/Unit 2
    private String coa_Combination;
    private String cost_Allocation_Keyflex_Id;
    private String attribute11;
    private String attribute14;
    private String date_From;
    private String date_To;
    private String effective_End_Date;
    private String effective_Start_Date;
    private String start_Date;
    private String is_rd_employee_coa;
    private String last_Update_Date;
    private String employee_coa;
    private String contract_Location_Code;// Contract Unit
    private String contract_Location_Name;// Contract Unit

    /**
     * Organization levels l0 to l6 each keep an id, a code and a name as three parallel fields; l1
     * sits with the group fields above.
     */
    private String l0_Organization_Id;
    private String l0_Dept_Code;
    private String l0_Name;
    private String l2_Organization_Id;// Third Level Department Identification
    private String l2_Dept_Code;// Third Level Department
    private String l2_Name;// Third Level Department
    private String l3_Organization_Id;// Department ID 4
    private String l3_Dept_Code;
    private String l3_Name;// Department 4
    private String l4_Organization_Id;// Department ID Level 5
    private String l4_Dept_Code;
    private String l4_Name;// Department 5
    private String l5_Organization_Id;// Department ID 6
    private String l5_Dept_Code;
    private String l5_Name;
    private String l6_Organization_Id;// Department ID 7
    private String l6_Dept_Code;
    private String l6_Name;// 7 Department
    private String upper_Name;

    private String person_Id;// Employee ID
    private String employee_Number;
    private String org_manager_number;
    private String system_Person_Type;
    private String system_Person_Type2;
    private String organization_manager;
    private String payroll_Name;
    private String person_Internal_Code;
    private String dept_Level;
    private String person_notes_eng_name;
    private String location_country;
    private String location_first_area;
    private String location_second_area;

    private String person_Location;
    private String person_Mail;
    private String person_Mobile_Code;
    private String person_Phone_Code;
    private String person_Fax_Code;
    private String person_Zip_Code;
    private String person_Room;
    private String person_Travel_Code;
    private String person_Viop;
    private String person_Name_Index;
    private String person_Notes_Cn;
    private String person_Notesid;
    private String person_Other;
    private String person_Difference_Time;

    private String business_Domain_Cn;
    private String business_Domain_En;
    private String business_Subtype_Cn;
    private String business_Subtype_En;
    private String business_Title_Cn;
    private String business_Title_En;
    private String business_Type_Cn;
    private String business_Type_En;

    private String errorInfo;
    private String language;
    private String w3Account;
    /**
     * Starts false for every new instance and is read only by toString; no method here changes it.
     */
    private boolean checked = false;

    /**
     * The getter name uses camel case while its setter keeps the underscore field name, so tools
     * that pair getters and setters by name will treat them as two different properties.
     */
    public String getPersonMobileCode() {
        return person_Mobile_Code;
    }

    public void setPerson_Mobile_Code(String person_Mobile_Code) {
        this.person_Mobile_Code = person_Mobile_Code;
    }

    /**
     * Same naming split as the mobile code pair: getFullName reads the value that setFull_Name
     * writes.
     */
    public String getFullName() {
        return full_Name;
    }

    public void setFull_Name(String full_Name) {
        this.full_Name = full_Name;
    }

    /**
     * Joins the fields with no separators or null handling; short_Name "ab", l1_Name "X" and
     * checked false give "abname,XisCheckfalse", and unset names print as null.
     */
    @Override
    public String toString() {
        return short_Name + "name," + l1_Name + "isCheck" + checked;
    }
}
