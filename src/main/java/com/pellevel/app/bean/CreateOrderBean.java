/*
 * Wraps the single order number of a newly created order.
 */
package com.pellevel.app.bean;

/**
 * A created order.
 */
public class CreateOrderBean {

    private String order_num;

    public String getOrder_num() {
        return order_num;
    }
}
