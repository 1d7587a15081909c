// Stand-in for the Ping++ SDK's Order model.
package com.pingplusplus.model;

/**
 * Keeps only an id and a merchant order number, unlike the fuller Ping++ Order.
 */
public class Order {
    private String id;
    private String merchantOrderNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }
}
