package com.alsalin.sdkbase;

/**
 * crash reporting sdk
 */
public interface ICrashReportFunc extends ICommonFunc {
    /**
     * The same identity pair is declared by IForumFunc and IRecordEventFunc.
     */
    String sdkName();
    int sdkType();
}
