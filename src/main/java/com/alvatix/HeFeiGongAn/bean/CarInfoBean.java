/*
 * Read-only holder for a vehicle's number, plate, brand and colour, with getters and no setters,
 * so the values are set from outside.
 */
package com.alvatix.HeFeiGongAn.bean;

/**
 * 车辆信息
 */
public class CarInfoBean {

    String cardId;      // 车辆编号
    String plateCode;   // 车牌号
    String brandName;   // 品牌
    String colorName;   // 颜色

    public String getCardId() {
        return cardId;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getColorName() {
        return colorName;
    }
}
