/*
 * Plain holder for the shop page reply; each field has a matching getter and setter, and none is
 * checked or given a default.
 */
package com.torsazo.zhu.bean.ShopBean;

import java.util.List;

/**
 * 商城首页 (/shop/index): the user's gold-egg balance, banners and products.
 */
public class shop {
    /** 金蛋余额 */
    private int goldEgg;
    /**
     * The lists stay null until set; both shop adapters replace a null list with an empty one.
     */
    private List<Banner> banner;
    private List<Products> products;

    public int getGoldEgg() {
        return goldEgg;
    }

    public void setGoldEgg(int goldEgg) {
        this.goldEgg = goldEgg;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Products> getProducts() {
        return products;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }
}
