package com.alsalin.sdkbase;

/**
 * record event and purchase
 */
public interface IRecordEventFunc extends ICommonFunc{
    public void initItems(String[] item_ids, String[] item_names);
    /**
     * Each 2 variant takes one more string argument than its base.
     */
    int recordEvent(String string, String string2);
    int recordEvent2(String string, String string2, String string3);
    int recordPurchase(double total, String string, String pid, String string2);
    int recordPurchase2(double total, String string, String pid, String string3, String string4);
    String sdkName();
    int sdkType();
}
