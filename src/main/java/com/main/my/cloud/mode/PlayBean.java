package com.main.my.cloud.mode;

/** Reply to placing or changing an order. */
public class PlayBean {
    private int status;
    private int payMethod;
    private int orderId;
    private String paymentString;
    private int orderStatus;
    private int pay_amount;
    private int price;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getPayMethod() { return payMethod; }
    public void setPayMethod(int payMethod) { this.payMethod = payMethod; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public String getPaymentString() { return paymentString; }
    public void setPaymentString(String paymentString) { this.paymentString = paymentString; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public int getPay_amount() { return pay_amount; }
    public void setPay_amount(int pay_amount) { this.pay_amount = pay_amount; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
}
