/*
 * Callbacks from FloatIconHelper for menu taps by index and entry-icon taps.
 */
package com.alsalin.floaticon;

public interface MenuClickListener {
    public void onMenuClicked(int menuIndex);

    public void onEntryClicked();
}
