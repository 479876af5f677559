package com.alsalin.sdkbase;

/**
 * No-op defaults for IPayFunc, so a pay plug-in overrides only what its SDK supports.
 */
public abstract class AbstractPayFuncImpl extends AbstractCommonFuncImpl implements IPayFunc {
    // @formatter:off
    @Override
    public void initItems(String[] itemIds, String[] itemNames){}

    @Override
    public int sdkType(){ return 0; }

    @Override
    public void startService(){}

    /**
     * Reports no SDK type as supported.
     */
    @Override
    public boolean supportSDKType(int sdktype){ return false; }

    @Override
    public void pay(int index, String price, String currency, String payload){}

    @Override
    public void doConsumeGoods(){}

    @Override
    public void doAutoRebuyGoods(){}
    // @formatter:on
}
