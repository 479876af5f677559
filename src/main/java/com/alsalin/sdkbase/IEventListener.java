package com.alsalin.sdkbase;

/**
 * notify GameClient when an event occurs, login and logout for example.
 */
public interface IEventListener {
    void onLogin(int sdkType, int code, String uid, String username, String token);
    void onLogout(int sdkType);
    /**
     * The two onPay overloads differ only in the trailing appPurchase argument.
     */
    void onPay(int code, String orderId, String packageName, String productId, int productIndex, String purchaseTime, String token, String purchaseSignature, String purchaseOriginalJson, String developerPayload, String signatureAlgorithm);
    void onPay(int code, String orderId, String packageName, String productId, int productIndex, String purchaseTime, String token, String purchaseSignature, String purchaseOriginalJson, String developerPayload, String signatureAlgorithm, String appPurchase);
    /**
     * sdkType, result code, then the caption, content and url that were shared.
     */
    void onShare(int sdkType, int code, String caption, String content, String url);
    void onSubmitScore(int sdkType, int code, String leaderboardId, int score);
    void onUnlockAchievement(int sdkType, int code);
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
