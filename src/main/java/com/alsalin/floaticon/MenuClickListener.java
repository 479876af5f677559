package com.alsalin.floaticon;

/**
 * Receives taps from FloatIconHelper. The index follows addMenu order.
 */
public interface MenuClickListener {
    public void onMenuClicked(int i);

    public void onEntryClicked();
}
