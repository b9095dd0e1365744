package com.main.my.cloud.mode;

/** One entry of the order list reply (orderList). */
public class CloudAllOrder {
    private String planName;
    private int deviceId;
    private String deviceName;
    private int discountId;
    private int orderId;
    private int orderStatus;
    private int payMethod;
    private String pay_amount;
    private int planId;
    private String price;
    private int timestamp;
    private int userId;
    private int unit;
    private int duration;
    private int storeType;
    private int planType;

    public String getPlanName() { return planName; }
    public void setPlanName(String planName) { this.planName = planName; }
    public int getDeviceId() { return deviceId; }
    public void setDeviceId(int deviceId) { this.deviceId = deviceId; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public int getDiscountId() { return discountId; }
    public void setDiscountId(int discountId) { this.discountId = discountId; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public int getPayMethod() { return payMethod; }
    public void setPayMethod(int payMethod) { this.payMethod = payMethod; }
    public String getPay_amount() { return pay_amount; }
    public void setPay_amount(String pay_amount) { this.pay_amount = pay_amount; }
    public int getPlanId() { return planId; }
    public void setPlanId(int planId) { this.planId = planId; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public int getTimestamp() { return timestamp; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getStoreType() { return storeType; }
    public void setStoreType(int storeType) { this.storeType = storeType; }
    public int getPlanType() { return planType; }
    public void setPlanType(int planType) { this.planType = planType; }
}
