/*
 * Network-loaded image view whose height is derived from its measured width.
 */
package com.app.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class ExtendedImageView extends NetworkImageView {

	private float aspectRatio = 1.0f;
	public ExtendedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Height is width times aspectRatio, truncated to int; with the 1.0 ratio a 301-pixel
        // width gives a 301-pixel height.
        int height = (int) (width * aspectRatio);
        setMeasuredDimension(width, height);
    }
}
