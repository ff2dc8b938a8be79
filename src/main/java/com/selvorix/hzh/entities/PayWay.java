package com.selvorix.hzh.entities;

import java.io.Serializable;

/**
 * A pay way ("1" balance, others WeChat or Alipay) with its label in remark.
 */
public class PayWay implements Serializable {
    /**
     * Both fields are text; payType is matched as a string such as "1".
     */
    private String payType;
    private String remark;

    public String getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * A price of the quick pickup screen; money is text, shown as it comes.
     */
    public static class Price implements Serializable {
        /**
         * Getters only, like the outer class.
         */
        private String rid;
        private String money;
        private String remark;

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getRid() {
            return rid;
        }
    }
}
