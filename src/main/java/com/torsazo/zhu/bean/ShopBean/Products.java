/*
 * Plain holder for one shop product, filled by setters and read by Shop1Adapter for its name,
 * picture and price.
 */
package com.torsazo.zhu.bean.ShopBean;

/**
 * 商城商品，price 为所需金蛋数，id 用于兑换。
 */
public class Products {
    private int id;
    private String name;
    /**
     * A double, so formatPrice in Shop1Adapter drops the fraction only for whole values.
     */
    private double price;
    private String picture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
