/*
 * Push SDK contract that adds nothing to ICommonFunc's shared methods.
 */
package com.alsalin.sdkbase;

public interface IPushFunc extends ICommonFunc{
}
