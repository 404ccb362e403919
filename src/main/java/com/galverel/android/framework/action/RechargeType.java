/*
 * Enum of the three recharge channels the app distinguishes.
 */
package com.galverel.android.framework.action;

//充值类型
public enum RechargeType {
    Alipay,
    MobileCard,
    Unipay,
}
