/*
 * Bar that shows a level by animating its horizontal scale, anchored at its left edge by the pivot
 * (0, 0). animateToFull scales to ScreenUtils.getMaxScale over 2000 ms. Both methods cast the
 * context, so it must be an Activity.
 */
package com.velsatec.battery.view.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velsatec.battery.util.ScreenUtils;

public class BatteryProgressBar extends View{

	private Context context;
	private double progressValue=0;
	private final int barWidth = 5;
	private float currentScale = 1;
	private float targetScale;
	
	public BatteryProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public BatteryProgressBar(Context context) {
		this(context,null);
	}
	
	public BatteryProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void animateToProgress(float progress,float maxProgress){
		
        setPivotX(0);
        setPivotY(0);
        // Example: with a maximum scale of 3, progress 40 and maxProgress 100, the target is 3 *
        // 0.4 = 1.2. currentScale takes the target at once, so a call made mid-animation starts
        // from that value, not from the drawn scale.
        targetScale = ScreenUtils.getMaxScale((Activity)context)*(progress/maxProgress);
        ObjectAnimator anim =ObjectAnimator.ofFloat(this, "scaleX", currentScale, targetScale);
		currentScale = targetScale;
        int duration = 581;
		anim.setDuration(duration);
		anim.start();
	}
	
	public void animateToFull(){
		
		setPivotX(0);
        setPivotY(0);
        
        float currentProgress = ScreenUtils.getMaxScale((Activity)context);
        ObjectAnimator anim =ObjectAnimator.ofFloat(this, "scaleX", currentScale, currentProgress);
        
		anim.setDuration(2000);
		anim.start();
		
	}
}
