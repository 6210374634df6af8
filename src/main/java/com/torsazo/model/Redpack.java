/*
 * Holds one red packet record as public fields on top of BusinessBean, with toString printing
 * every declared field on one line.
 */
package com.torsazo.model;

import com.android.library.model.BusinessBean;

public class Redpack extends BusinessBean {
    public String name;
    public String createTime;
    public String tradeNo;
    public String wishing;
    public String orderFrom;
    public String orderStatus;
    public boolean isLocationed;
    public boolean isReceived;
    public boolean showAmount;
    public int id;
    public float money;
    public float totalAmount;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while booleans and numbers print bare, so a null
        // name shows as name='null'.
        return "Redpack{" +
                "name='" + name + '\'' +
                ", createTime='" + createTime + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", wishing='" + wishing + '\'' +
                ", orderFrom='" + orderFrom + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", isLocationed=" + isLocationed +
                ", isReceived=" + isReceived +
                ", showAmount=" + showAmount +
                ", id=" + id +
                ", money=" + money +
                ", totalAmount=" + totalAmount +
                '}';
    }
}
