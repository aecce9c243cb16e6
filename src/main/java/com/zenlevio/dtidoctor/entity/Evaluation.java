/*
 * Holds a patient evaluation as five private strings, but only evaluationValue has a getter and
 * setter; the other four have no accessors in this class.
 */
package com.zenlevio.dtidoctor.entity;

/**
 * 患者评价封装实体
 */
public class Evaluation {
  private String id;
  private  String evaluationValue;
  private String evaluationNmae;
  private String evaluationMaxVal;
    private String  evaluationActualVal;

    public String getEvaluationValue() {

        return evaluationValue;
    }

    public void setEvaluationValue(String evaluationValue) {
        this.evaluationValue = evaluationValue;
    }
}
