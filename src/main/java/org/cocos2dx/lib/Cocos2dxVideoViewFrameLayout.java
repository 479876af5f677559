/*
 * Wraps a Cocos2dxVideoView in a frame with a skip button overlaid at the bottom-right corner, and
 * tapping the button calls Cocos2dxVideoHelper.stopVideo with this frame's index. setVisible shows
 * or hides the video and the button together, calling fixSize on the video before showing it.
 * onMeasure first measures with the default FrameLayout rules, then measures each non-GONE child
 * again against the same specs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.alsalin.bsg.R;

public class Cocos2dxVideoViewFrameLayout extends FrameLayout {
	private static final String TAG = "Cocos2dxVideoViewLayout";
	
	private Cocos2dxVideoView videoView;
	private ImageView skip;
	/**
	 * Key passed to Cocos2dxVideoHelper.stopVideo when the skip button is tapped.
	 */
	private int index;
	
	public Cocos2dxVideoView getVideoView() {
		return videoView;
	}
	
	/**
	 * Only the four-argument constructor sets videoView and skip, and setVisible uses both.
	 */
	public Cocos2dxVideoViewFrameLayout(Context context) {
		super(context);
	}

	public Cocos2dxVideoViewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Cocos2dxVideoViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Cocos2dxVideoViewFrameLayout(Context context, Cocos2dxVideoView videoView, int index) {
		super(context);
		
		this.videoView = videoView;
		this.index = index;
		// Added before the controller layout, so the button layer draws above the video. Both fill
		// the frame.
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		RelativeLayout controllerLayout = new RelativeLayout(getContext());
		controllerLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		skip = new ImageView(getContext());
		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Cocos2dxVideoHelper.stopVideo(index);
			}
		});
		skip.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.skip_btn_bg));
		// Converts 50 dp to pixels for a square button, so at density 2.0 this gives 100 px. The
		// margins below are raw pixels.
		int skipSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(skipSize, skipSize);
		skipParams.bottomMargin = 10;
		skipParams.rightMargin = 10;
		controllerLayout.addView(skip, skipParams);
		addView(controllerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setVisible(boolean visible) {
		Log.e(TAG, "setVisible visible = " + visible);

		if(visible) {
			videoView.fixSize();
		}

		// GONE makes the second pass in onMeasure skip these views. The controller layout itself
		// stays visible, and only the button inside it is hidden.
		videoView.setVisibility(visible ? View.VISIBLE : View.GONE);
		skip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Log.e(TAG, "onMeasure log 1 widthMeasureSpec = " + widthMeasureSpec + ", heightMeasureSpec = " + heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.e(TAG, "onMeasure log 2 width = " + widthSize + ", height = " + heightSize);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.e(TAG, "onMeasure log 3 width = " + widthSize + ", height = " + heightSize);

        int count = getChildCount();

        Log.e(TAG, "onMeasure log 4 count = " + count);

        for (int i = 0; i < count; i++) {

            Log.e(TAG, "onMeasure log 5 width = " + widthSize + ", height = " + heightSize);

            View child = getChildAt(i);

            Log.e(TAG, "onMeasure log 6 width = " + widthSize + ", height = " + heightSize);

            if (child.getVisibility() != GONE) {
                Log.e(TAG, "onMeasure log 7 width = " + widthSize + ", height = " + heightSize);
                // measureChild uses the child's layout params and this view's padding but not
                // margins.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
