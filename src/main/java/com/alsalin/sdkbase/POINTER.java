/*
 * Distinct int constants from 0 to 12, one per name, covering item, achievement and leaderboard
 * ids, the SDK categories and notification. A new entry would take 13.
 */
package com.alsalin.sdkbase;

public class POINTER {
    public static final int item_ids = 0;
    public static final int item_names = 1;
    public static final int achievement_ids = 2;
    public static final int leaderboard_ids = 3;
    public static final int account_sdks = 4;
    public static final int pay_sdks = 5;
    public static final int account_pay_sdks = 6;
    public static final int forum_sdks = 7;
    public static final int record_sdks = 8;
    public static final int push_sdks = 9;
    public static final int crash_report_sdks = 10;
    public static final int service_sdk = 11;
    public static final int notification = 12;
}
