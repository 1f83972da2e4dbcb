package com.pellevel.app.bean;

/**
 * Alipay order string returned by the pay endpoints, handed to PayTask.payV2.
 */
public class ALiPayBean {

    /**
     * Kept exactly as received. The whole string goes to payV2.
     */
    private String ali_pay_str;

    public String getAli_pay_str() {
        return ali_pay_str;
    }
}
