// Stand-in for the channel SDK's order.
package com.yygamexiaomi.entity;

public class OrderInfo {
    private String cpOrderID, goodsName, goodsDesc, goodsID, extrasParams;
    private int count;
    private double amount;

    public String getCpOrderID() { return cpOrderID; }
    public String getGoodsID() { return goodsID; }
    public int getCount() { return count; }
    public double getAmount() { return amount; }
    public String getExtrasParams() { return extrasParams; }

    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(double amount) { this.amount = amount; }
}
