/*
 * Serializable record of one earlier visit: the doctor, hospital and department, the complaint,
 * pathogenesis and visit date as strings, and a list of attachments. Setters store and getters
 * return the given references, so a list a caller changes also changes here.
 */
package com.zenlevio.dtidoctor.entity.data;

import java.io.Serializable;
import java.util.List;

public class FamilyHistorys implements Serializable {

    /**医生信息*/
    private String doctorName;
    private String hospital;
    private String depar;

    /**病情信息*/
    private String complainedIllness;
    private String pathogenesis;
    /**
     * Kept as text and never parsed here.
     */
    private String visitingDate;
    /**
     * Null until setAttachments is called.
     */
    private List<Attachments> attachments;

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setDepar(String depar) {
        this.depar = depar;
    }

    public void setComplainedIllness(String complainedIllness) {
        this.complainedIllness = complainedIllness;
    }

    public void setPathogenesis(String pathogenesis) {
        this.pathogenesis = pathogenesis;
    }

    public void setVisitingDate(String visitingDate) {
        this.visitingDate = visitingDate;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepar() {
        return depar;
    }

    public String getComplainedIllness() {
        return complainedIllness;
    }

    public String getPathogenesis() {
        return pathogenesis;
    }

    public String getVisitingDate() {
        return visitingDate;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }
}
