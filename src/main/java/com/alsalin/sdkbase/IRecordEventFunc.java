/*
 * Contract for SDKs that record events and purchases. Each record call returns an int, and the 2
 * forms take a second value or an extra string.
 */
package com.alsalin.sdkbase;

/**
 * record event and purchase
 */
public interface IRecordEventFunc extends ICommonFunc{
    public void initItems(String[] item_ids, String[] item_names);
    int recordEvent(String key, String value);
    int recordEvent2(String key, String value1, String value2);
    int recordPurchase(double price, String currency, String productId, String productName);
    int recordPurchase2(double price, String currency, String productId, String productName, String extra);
    String sdkName();
    int sdkType();
}
