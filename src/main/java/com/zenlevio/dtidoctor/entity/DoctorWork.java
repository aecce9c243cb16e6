package com.zenlevio.dtidoctor.entity;

/**
 * 医生排班实体
 */
public class DoctorWork {
}
