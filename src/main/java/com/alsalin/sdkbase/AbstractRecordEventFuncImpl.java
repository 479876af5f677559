package com.alsalin.sdkbase;

/**
 * No-op defaults for IRecordEventFunc, so a record plug-in overrides only what its SDK supports.
 */
public abstract class AbstractRecordEventFuncImpl extends AbstractCommonFuncImpl implements IRecordEventFunc {
    // @formatter:off
    @Override
    public void initItems(String[] itemIds, String[] itemNames){}

    /**
     * The record calls return 0, as SDKManager does.
     */
    @Override
    public int recordEvent(String key, String value){ return 0; }

    @Override
    public int recordEvent2(String key, String value1, String value2){ return 0; }

    @Override
    public int recordPurchase(double price, String currency, String productId, String productName){ return 0; }

    @Override
    public int recordPurchase2(double price, String currency, String productId, String productName, String extra){ return 0; }

    @Override
    public String sdkName(){ return null; }

    @Override
    public int sdkType(){ return 0; }
    // @formatter:on
}
