package com.valnenix.ishare_shop.bean;

/**
 * 可提现货款记录：与货款记录同样的字段（payment 列表，元素为 PaymentBean）
 */
public class CanPayment extends PayMent {
}
