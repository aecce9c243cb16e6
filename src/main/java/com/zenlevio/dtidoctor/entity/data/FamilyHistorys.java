package com.zenlevio.dtidoctor.entity.data;

import java.io.Serializable;
import java.util.List;

/**
 * 病例档案：一次就诊的医生信息、病情信息和附件
 */
public class FamilyHistorys implements Serializable {

    /**医生信息*/
    private String doctorName;
    private String hospital;
    private String depar;

    /**病情信息*/
    private String complainedIllness;
    private String pathogenesis;
    private String visitingDate;

    private List<Attachments> attachments;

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
