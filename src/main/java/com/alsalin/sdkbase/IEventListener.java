package com.alsalin.sdkbase;

/**
 * notify GameClient when an event occurs, login and logout for example.
 */
public interface IEventListener {
    void onLogin(int result, int channelId, String sid, String username, String token);
    void onLogout(int result);
    /**
     * The two onPay overloads differ only in the trailing channelid argument.
     */
    void onPay(int result, String extra, String orderId, String productName, int productId, String price, String currency, String customInfo, String paytype, String sign, String iabPurchaseInfo);
    void onPay(int result, String extra, String orderId, String productName, int productId, String price, String currency, String customInfo, String paytype, String sign, String iabPurchaseInfo, String channelid);
    /**
     * platform and platformString are both passed; the listener picks whichever it needs.
     */
    void onShare(int result, int platform, String platformString, String imagePath, String text);
    void onSubmitScore(int result, int leaderboardId, String leaderboardIdstr, int score);
    void onUnlockAchievement(int result, int achievementIndex);
    /**
     * Exit and account switch carry no result code.
     */
    void onSDKExit();
    void onSDKSwitchAccount();
    void destroyPayLuaCallBack();

    /**
     * call when sdk get adid
     */
    void onGetAdId(String adId);
}
