/*
 * Customer-service SDK contract: open its UI, control a floating icon, upload player data and set
 * a widget state.
 */
package com.alsalin.sdkbase;

public interface IServiceFunc extends ICommonFunc {
    void setOnEventListener(IEventListener listener);
    void openService();
    boolean hasFloatIcon();
    boolean isFloatIconVisible();
    void setIconVisible(boolean showService);
    void uploadPlayerData(String playerData);
    String sdkName();
    int sdkType();

    void setServiceIconState(int serviceWidgetState);
}
