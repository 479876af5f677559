/*
 * Shows a draggable floating entry icon over an Activity's content view, with an optional row of
 * menu icons that slide out horizontally beside it. Positions are kept as pixel left and top
 * margins, and updateIconPos applies them to every icon. The entry icon can only be created after
 * layout, when the content size is known: onResume posts that work to the root view, and until
 * then addMenu adds icons but does not place them. onTouch tells a tap from a drag, opens or
 * closes the menu on a tap, snaps the icon to the nearer side after a drag, and passes clicks to
 * MenuClickListener.
 */
package com.alsalin.floaticon;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FloatIconHelper implements View.OnTouchListener, View.OnClickListener {
    private Activity activity;
    private View root;
    private ImageView entryImage;
    /**
     * These are the entry icon's left and top margins in pixels. Before initEntryImage runs,
     * startX may hold the sentinel -1 (left edge) or -2 (right edge).
     */
    private int startX;
    /**
     * The initial top position as a fraction of the content height, turned into startY once the
     * height is known.
     */
    private float startYRatio;
    private int startY;
    private boolean isMove = false;
    /**
     * The icon position and raw pointer position captured at ACTION_DOWN. Drag positions are
     * computed as these plus the raw pointer offset.
     */
    private int moveStartX;
    private int moveStartY;
    private int moveStartRawX;
    private int moveStartRawY;
    private boolean entryImageInited = false;
    /**
     * LEFT means the entry sits on the left side and the menu extends to its right; RIGHT mirrors
     * this.
     */
    private int menuDirection = MENU_DIRECTION_LEFT;
    /**
     * Both sides of every icon are 30dp in pixels; at a density of 3.0 this is 90.
     */
    private int iconWidth;
    private boolean menuOpened = false;
    private List<ImageView> menuImages = new ArrayList<ImageView>();
    /**
     * entryIcon[0] is the normal image. The optional entryIcon[1] is shown while the icon is being
     * touched.
     */
    private int[] entryIcon;
    private int screenWidth;
    private int screenHeight;
    private boolean menuVisible = true;

    private MenuClickListener menuClickListener;

    private static final int MENU_ICON_GAP = 3;
    private static final int MENU_DIRECTION_LEFT = 0;
    private static final int MENU_DIRECTION_RIGHT = 1;
    private static final int JUDGE_MOVE_DISTANCE = 10;

    /**
     * Kept in the same order as menuImages. Only menuItem[0] (the image) and whether the list is
     * empty are used.
     */
    private List<int[]> menus = new ArrayList<int[]>();

    public FloatIconHelper(Activity activity, int[] entryIcon, int startX,
                           float startYRatio, MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
        this.activity = activity;
        this.iconWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources()
                        .getDisplayMetrics());

        // The activity's content FrameLayout. Its size serves as the screen size, and it hosts
        // every icon added through addContentView.
        root = this.activity.findViewById(android.R.id.content);
        this.startX = startX;
        this.startYRatio = startYRatio;
        this.entryIcon = entryIcon;
    }

    /**
     * Each menu icon is hidden while the menu is closed. Before initialisation, updateIconPos
     * returns early, so the icon is positioned later by initEntryImage.
     */
    public void addMenu(int[] menuItem) {
        menus.add(menuItem);
        ImageView iv = new ImageView(this.activity);
        if (!menuOpened) {
            iv.setVisibility(View.GONE);
        }
        iv.setOnClickListener(this);
        iv.setImageResource(menuItem[0]);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                iconWidth, iconWidth);
        this.activity.addContentView(iv, params);
        menuImages.add(iv);
        this.updateIconPos();
    }

    private void initEntryImage() {
        if (entryImageInited == false) {
            screenWidth = root.getWidth();
            screenHeight = root.getHeight();

            // With a content width of 1080 and an icon width of 90: -1 gives 0 with LEFT, -2 gives
            // 990 with RIGHT, and 700 gives RIGHT because 1400 ≥ 1080 and is kept, since 700 is
            // within 0 to 990.
            if (startX == -1) {
                menuDirection = MENU_DIRECTION_LEFT;
                startX = 0;
            } else if (startX == -2) {
                menuDirection = MENU_DIRECTION_RIGHT;
                startX = screenWidth - iconWidth;
            } else {
                if (this.startX * 2 < screenWidth) {
                    menuDirection = MENU_DIRECTION_LEFT;
                } else {
                    menuDirection = MENU_DIRECTION_RIGHT;
                }
                this.startX = boundingRange(0, screenWidth - iconWidth,
                        this.startX);
            }

            // For a height of 1920 and a ratio of 0.5, startY is 960; a ratio of 1.0 is clamped to
            // 1830 so the icon stays on screen.
            this.startY = boundingRange(0, screenHeight - iconWidth,
                    (int) (this.startYRatio * screenHeight));
            entryImage = new ImageView(this.activity);
            entryImage.setImageResource(entryIcon[0]);
            // A setMenuVisible(false) made before initialisation takes effect here.
            entryImage.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
            entryImage.setOnTouchListener(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    iconWidth, iconWidth);
            this.activity.addContentView(entryImage, params);
            entryImageInited = true;
            // Also places any menu icons added before initialisation.
            this.updateIconPos();
        }
    }

    private void updateIconPos() {
        // Before initialisation there is no entry image to position, and the content size is
        // unknown.
        if (entryImageInited == false) {
            return;
        }
        {
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) entryImage
                    .getLayoutParams();
            params.topMargin = this.startY;
            params.leftMargin = this.startX;
            entryImage.setLayoutParams(params);
        }
        {
            // Each menu icon is one icon width plus a 3px gap further from the entry. With startX
            // 0 and width 90, LEFT places them at 93 and 186; with startX 990, RIGHT places them
            // at 897 and 804.
            int step = iconWidth;
            int gap = MENU_ICON_GAP;
            if (menuDirection == MENU_DIRECTION_RIGHT) {
                step *= -1;
                gap *= -1;
            }
            int pos = startX;
            for (int i = 0; i < menuImages.size(); i++) {
                pos += step + gap;
                FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) menuImages
                        .get(i).getLayoutParams();
                params.topMargin = this.startY;
                params.leftMargin = pos;
                menuImages.get(i).setLayoutParams(params);
            }
        }

        root.invalidate();
    }

    public void openMenu() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A repeated open is ignored, so the animation does not replay.
                if (menuOpened) {
                    return;
                }
                menuOpened = true;
                FrameLayout.LayoutParams entryParams = (android.widget.FrameLayout.LayoutParams) entryImage
                        .getLayoutParams();
                for (ImageView iv : menuImages) {
                    FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) iv
                            .getLayoutParams();
                    // Each icon starts drawn over the entry icon (offset by the entry margin minus
                    // its own) and slides to its laid-out position while fading in from 0 to 1.
                    Animation openAnim = createMenuAction(entryParams.leftMargin
                                    - params.leftMargin, 0, 0, 0, 0,
                            1.0f);
                    iv.setVisibility(View.VISIBLE);
                    iv.startAnimation(openAnim);
                }
            }
        });
    }

    public void closeMenu() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuOpened == false) {
                    return;
                }
                menuOpened = false;
                FrameLayout.LayoutParams entryParams = (android.widget.FrameLayout.LayoutParams) entryImage
                        .getLayoutParams();
                for (ImageView iv : menuImages) {
                    FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) iv
                            .getLayoutParams();
                    // The reverse of openMenu: from the laid-out position back onto the entry
                    // icon, fading from 1 to 0.
                    Animation closeAnim = createMenuAction(0, entryParams.leftMargin
                            - params.leftMargin, 0, 0, 1.0f, 0);
                    iv.setVisibility(View.GONE);
                    iv.startAnimation(closeAnim);
                }
            }
        });
    }

    public void closeMenuAndHide() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                entryImage.setVisibility(View.GONE);
                if (menuOpened) {
                    // This already runs on the UI thread, so runOnUiThread inside closeMenu
                    // executes its body immediately, before the fade starts.
                    closeMenu();
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(600);
                    entryImage.startAnimation(animation);
                }
            }
        });

    }

    /**
     * The body runs on the UI thread, compares against the previous menuVisible and then updates
     * it. Before initialisation only the flag is recorded.
     */
    public void setMenuVisible(final boolean visible) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (entryImage != null) {
                    if (visible) {
                        if (menuVisible == false) {
                            entryImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (menuVisible == true) {
                            if (menuOpened) {
                                closeMenuAndHide();
                            } else {
                                entryImage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                menuVisible = visible;
            }
        });
    }

    /**
     * The deltas are offsets from the view's laid-out position. The set shares one interpolator,
     * and all parts last 300 ms.
     */
    private Animation createMenuAction(float fromXDelta, float toXDelta, float fromYDelta,
                                       float toYDelta, float fromAlpha, float toAlpha) {
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta,
                fromYDelta, toYDelta);
        AlphaAnimation alphaAction = new AlphaAnimation(fromAlpha, toAlpha);

        translate.setDuration(300);
        alphaAction.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translate);
        set.addAnimation(alphaAction);
        set.setDuration(300);
        return set;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The pressed image is shown on every touch event and reset to entryIcon[0] on release or
        // cancel.
        if (entryIcon.length >= 2) {
            entryImage.setImageResource(entryIcon[1]);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.moveStartX = startX;
                this.moveStartY = startY;
                moveStartRawX = (int) event.getRawX();
                moveStartRawY = (int) event.getRawY();

                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = (int) (event.getRawX() - moveStartRawX);
                int diffY = (int) (event.getRawY() - moveStartRawY);
                // A drag starts only when either axis moves more than 10px from the down point. An
                // offset of (6, 8) stays a tap, while (12, 0) begins moving. After that, every
                // move event repositions the icon.
                if (Math.abs(diffX) > JUDGE_MOVE_DISTANCE
                        || Math.abs(diffY) > JUDGE_MOVE_DISTANCE) {
                    this.isMove = true;
                    // The new position is the down-time position plus the pointer offset, clamped
                    // so the icon stays inside the content view.
                    this.startX = boundingRange(0, this.screenWidth - iconWidth,
                            this.moveStartX + diffX);
                    this.startY = boundingRange(0, this.screenHeight
                            - iconWidth, this.moveStartY + diffY);
                    this.updateIconPos();

                }
                break;
            case MotionEvent.ACTION_UP: // 抬起事件。
            case MotionEvent.ACTION_CANCEL:
                entryImage.setImageResource(entryIcon[0]);
                // A release without a drag counts as a tap, including ACTION_CANCEL. With no menus
                // the entry click goes to the listener; otherwise the menu toggles. After a drag,
                // the icon snaps to the side holding its left edge: with width 1080, startX 400
                // goes to 0 with LEFT, and startX 600 goes to 990 with RIGHT.
                if (isMove == false) {
                    if (menus.isEmpty()) {
                        menuClickListener.onEntryClicked();
                    } else if (menuOpened) {
                        closeMenu();
                    } else {
                        openMenu();
                    }
                } else {
                    // 吸附效果。
                    if (this.startX * 2 < this.screenWidth) {
                        menuDirection = MENU_DIRECTION_LEFT;
                        startX = 0;
                    } else {
                        menuDirection = MENU_DIRECTION_RIGHT;
                        startX = this.screenWidth - iconWidth;
                    }
                }

                break;

            default:
                break;
        }
        // Runs after every event, so the snap and the menu positions are applied even on release.
        this.updateIconPos();
        // Returning true consumes the down event, which is what keeps the move and up events
        // coming to this view.
        return true;
    }

    /**
     * Clamps value into [min, max]. When max is below min, which happens if the content is
     * narrower than the icon, any value at or above min returns max.
     */
    private static int boundingRange(int min, int max, int value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // The index is the position in menuImages, which matches the order of addMenu calls.
        for (int i = 0; i < menuImages.size(); i++) {
            if (v == menuImages.get(i)) {
                menuClickListener.onMenuClicked(i);
                return;
            }
        }
    }

    public void onResume() {
        // Posting to root defers the work until after layout, so getWidth and getHeight return the
        // real content size rather than 0.
        root.post(new Runnable() {
            @Override
            public void run() {
                Log.e("FloatIconHelper", "log 1 width = " + root.getWidth()
                        + ", height = " + root.getHeight());
                if (!entryImageInited) {
                    Log.e("FloatIconHelper", "log 2 width = " + root.getWidth()
                            + ", height = " + root.getHeight());
                    initEntryImage();
                } else {
                    Log.e("FloatIconHelper", "log 3 width = " + root.getWidth()
                            + ", height = " + root.getHeight());
                    int screenWidth = root.getWidth();
                    int screenHeight = root.getHeight();
                    // On a size change, such as a rotation, only startX is re-clamped to the new
                    // width before everything is laid out again.
                    if (FloatIconHelper.this.screenWidth != screenWidth
                            || FloatIconHelper.this.screenHeight != screenHeight) {
                        Log.e("FloatIconHelper", "log 4 width = " + root.getWidth()
                                + ", height = " + root.getHeight());
                        FloatIconHelper.this.screenWidth = screenWidth;
                        FloatIconHelper.this.screenHeight = screenHeight;

                        startX = boundingRange(0, screenWidth - iconWidth,
                                startX);
                        updateIconPos();
                    }
                }

                Log.e("FloatIconHelper", "log 5 width = " + root.getWidth()
                        + ", height = " + root.getHeight());
            }
        });
    }
}
