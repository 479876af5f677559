/*
 * Do-nothing base for ISDKFunc that covers every method, login and logout included, so a subclass
 * can be concrete without overriding anything. Void methods are empty, and queries return fixed
 * defaults: false for support and login checks, null for most strings, an empty string for getSid,
 * an empty achievement array, channel 0, sub-package 1, age -1 and type 0. These defaults match
 * AbstractAccountPayImpl's, so both base classes give the same answers to the queries they share.
 */
package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class AbstractSDKFuncImpl implements ISDKFunc {
    // @formatter:off
    @Override
    public void login(int logintype){}

    @Override
    public void logout(int logouttype){}

    @Override
    public void setIconVisible(boolean visible){}

    @Override
    public void exitSDK(){}

    @Override
    public void comment(){}

    /**
     * false keeps supportSDKType from claiming any type by default.
     */
    @Override
    public boolean supportSDKType(int sdktype){ return false; }

    @Override
    public boolean hasFloatIcon(){ return false; }

    @Override
    public boolean hasExitUI(){ return false; }

    @Override
    public boolean isLogin(){ return false; }

    @Override
    public String getUsername(){ return null; }

    @Override
    public String getUid(){ return null; }

    @Override
    public int getChannelId(){ return 0; }

    /**
     * Returns an empty string, while the other string getters return null.
     */
    @Override
    public String getSid(){ return ""; }

    @Override
    public String getToken(){ return null; }

    /**
     * An empty array rather than null, so callers can iterate over it safely without a null check.
     */
    @Override
    public String[] getAchievementIds(){ return new String[0]; }

    @Override
    public void setOnEventListener(IEventListener listener){}

    @Override
    public void showNotice(String content, String url){}

    @Override
    public boolean hasValidateLogin(){ return false; }

    @Override
    public void uploadPlayerData(String data){}

    @Override
    public boolean isFloatIconVisible(){ return false; }

    @Override
    public void openAchievements(){}

    @Override
    public void openLeaderboard(String leaderboardId){}

    @Override
    public void openLeaderboardAt(int index){}

    @Override
    public void openLeaderboardList(){}

    @Override
    public void share(String caption, String content, String url, String imagePath){}

    @Override
    public void gotoAppStore(){}

    @Override
    public void unlockAchievement(String achievementId){}

    @Override
    public void unlockAchievementAt(int index){}

    @Override
    public void submitScore(String leaderboardId, int score){}

    @Override
    public void submitScoreAt(int leaderboardIndex, int score){}

    @Override
    public boolean supportAchievementsAndLeaderboards(){ return false; }

    @Override
    public int getSubPackage(){ return 1; }

    @Override
    public int getAge(){ return -1; }

    @Override
    public String getAdId(){ return null; }

    @Override
    public String sdkName(){ return null; }

    @Override
    public int sdkType(){ return 0; }

    @Override
    public void setAutoLogin(boolean autoLogin){}

    /**
     * Here the two arrays are achievement and leaderboard ids, the ISDKFunc meaning of initItems.
     */
    @Override
    public void initItems(String[] achievementIds, String[] leaderboardIds){}

    @Override
    public void onWindowFocusChanged(boolean hasFocus){}

    @Override
    public void onStart(){}

    @Override
    public void onResume(){}

    @Override
    public void onRestart(){}

    @Override
    public void onPause(){}

    @Override
    public void onStop(){}

    @Override
    public void onDestroy(){}

    @Override
    public void onSaveInstanceState(Bundle outState){}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    @Override
    public void onNewIntent(Intent intent){}

    @Override
    public void onConfigurationChanged(Configuration newConf){}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {}

    @Override
    public void dispatchGameEvent(String gameEventId, String eventArg) {}

    // @formatter:on
}
