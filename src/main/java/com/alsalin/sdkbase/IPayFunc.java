package com.alsalin.sdkbase;

/**
 * 支付流程的相关接口
 */
public interface IPayFunc extends ICommonFunc{

    public void initItems(String[] item_ids, String[] item_names);

    public int sdkType();

    public void startService();
    public boolean supportSDKType(int sdktype);

    /**
     * Implementations may rename the parameters, but the order stays index, price, currency,
     * payload.
     */
    public void pay(int index, String price, String currency, String payload);

    public void doConsumeGoods();

    public void doAutoRebuyGoods();
}
