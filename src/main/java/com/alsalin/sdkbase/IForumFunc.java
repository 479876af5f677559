/*
 * Forum SDK contract: open the forum, report name and type.
 */
package com.alsalin.sdkbase;

public interface IForumFunc extends ICommonFunc {
    void setOnEventListener(IEventListener listener);
    boolean openForum();
    String sdkName();
    int sdkType();
}
