package com.torsazo.model;

/**
 * A price list entry (购买次数): count queries for price yuan. PayDialog lists name and price
 * and pays by id.
 */
public class ProductModel {
    public String id;
    public String name;
    public double price;
    /** 购买的次数 */
    public int count;
}
