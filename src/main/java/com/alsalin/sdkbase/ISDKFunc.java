/*
 * Contract for SDKs that offer login, sharing, achievements, leaderboards, a floating icon and
 * notices, on top of ICommonFunc. The At forms of the achievement and leaderboard calls take an
 * int index where the others take a string id.
 */
package com.alsalin.sdkbase;

/**
 * 具有登录、注销、分享、成就、排行榜、悬浮窗球及视图的相关功能SDK的接口
 */
public interface ISDKFunc extends ICommonFunc{
    boolean hasValidateLogin();

    boolean isLogin();
    String getUsername();
    String getUid();
    /**
     * 非游戏账号系统，返回0
     * @return
     */
    int getChannelId();
    String getSid();
    String getToken();

    /**
     * 登录，不需要登录，不做任何操作
     * @param loginType
     */
    void login(int loginType);
    /**
     * 登出，不需要登出，不做任何操作
     * @param loginType
     */
    void logout(int loginType);
    void setAutoLogin(boolean autoLogin);

    void exitSDK();
    boolean hasFloatIcon();
    boolean isFloatIconVisible();
    void setIconVisible(boolean visible);
    void uploadPlayerData(String data);
    boolean hasExitUI();

    /**
     * 显示公告
     */
    void showNotice(String noticeId, String centerURL);

    void share(String caption, String content, String url, String imagePath);
    String[] getAchievementIds();
    void openAchievements();
    void unlockAchievement(String aid);
    void unlockAchievementAt(int index);
    boolean supportAchievementsAndLeaderboards();
    void openLeaderboard(String lid);
    void openLeaderboardList();
    void openLeaderboardAt(int index);
    void submitScore(String lid, int score);
    void submitScoreAt(int index, int score);
    int getSubPackage();
    void comment();
    int getAge();
    String getAdId();

    /**
     * Declared with the same signature as IPayFunc.initItems, so a class that implements both, for
     * example through IAccountPayFunc, has one method serving both meanings.
     */
    public void initItems(String[] achievementIds, String[] leaderboardIds);

    public String sdkName();

    public int sdkType();

    public boolean supportSDKType(int sdktype);
}
