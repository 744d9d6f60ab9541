/*
 * Carries one evaluation record made of several integer scores, the evaluation text, and an answer
 * with its date. The class is Serializable, so a record can be passed as a whole object. Only some
 * fields have getters and none has a setter here.
 */
package com.huawei.hwebgappstore.control.core.orderquery.modle;

import java.io.Serializable;

public class EvaluateBean implements Serializable {

    private static final long serialVersionUID = 4786531726503788466L;

    /**
     * Public row index, written directly by whoever fills the bean.
     */
    public int rowIdx;

    private String hwAnswerDate;

    private String hwAnswer;

    /**
     * Score fields are ints, so an unset score reads as 0 and cannot be told apart from a real
     * score of zero.
     */
    private int fractionPacking;

    private int fractionTimely = 0;

    private int fractionIntegral;

    private String appraise;

    private int fractionStockup;

    private String fractionStockupRoleCode;

    private String fractionStockupRoleDesc;

    private String fractionStockupListCode;

    private String fractionStockupListDesc;

    private int fractionTransport;
    
    private int fractionService;

    private String fractionTransportRoleCode;

    private String fractionTransportRoleDesc;
    
    private int fractionVisi;
    
    private int fractionArrival;
    
    private int fractionShip;
    
    private int fractionOrder;

    public String getHwAnswerDate() {
        return hwAnswerDate;
    }

    public int getFractionPacking() {
        return fractionPacking;
    }

    public int getFractionTimely() {
        return fractionTimely;
    }

    public String getHwAnswer() {
        return hwAnswer;
    }

    public int getFractionIntegral() {
        return fractionIntegral;
    }

    public String getAppraise() {
        return appraise;
    }

    public int getFractionStockup() {
        return fractionStockup;
    }

    public int getFractionTransport() {
        return fractionTransport;
    }

    /**
     * Returns Object's default text, the class name plus hash code, not any field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
