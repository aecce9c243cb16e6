/*
 * Serializable base type with one public static constant and no instance state.
 */
package com.zenlevio.dtidoctor.entity;

import java.io.Serializable;

public class DataEntity implements Serializable{
    public static final long serialversionUID = 1l;
}
