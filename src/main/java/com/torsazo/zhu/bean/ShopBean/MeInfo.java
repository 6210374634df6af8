/*
 * Carries seven values as a BusinessBean subclass: two strings (vipType, wxNo) and five ints
 * (teamDirect, todayProfit, teamSum, goldEgg, coin). Each field is package-private with a plain
 * getter and setter, so a value is stored and returned unchanged; nothing validates or derives
 * anything, and unset ints read as 0 and unset strings as null.
 */
package com.torsazo.zhu.bean.ShopBean;

import com.android.library.model.BusinessBean;

public class MeInfo extends BusinessBean {

    String vipType;
    int teamDirect;
    int todayProfit;
    String wxNo;
    int teamSum;
    int goldEgg;
    int coin;

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public int getTeamDirect() {
        return teamDirect;
    }

    public void setTeamDirect(int teamDirect) {
        this.teamDirect = teamDirect;
    }

    public int getTodayProfit() {
        return todayProfit;
    }

    public void setTodayProfit(int todayProfit) {
        this.todayProfit = todayProfit;
    }

    public String getWxNo() {
        return wxNo;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }

    public int getTeamSum() {
        return teamSum;
    }

    public void setTeamSum(int teamSum) {
        this.teamSum = teamSum;
    }

    public int getGoldEgg() {
        return goldEgg;
    }

    public void setGoldEgg(int goldEgg) {
        this.goldEgg = goldEgg;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
