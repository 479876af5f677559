package com.alsalin.sdkbase;

/**
 * 包含账号和支付的接口
 */
public interface IAccountPayFunc extends ISDKFunc,IPayFunc{
}
