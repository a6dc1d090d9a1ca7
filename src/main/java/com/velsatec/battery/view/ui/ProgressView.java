/*
 * Draws a circular progress indicator: a dark filled disc, a grey track ring and a progress arc
 * starting at the bottom whose sweep is currentCount / maxCount of a full turn, plus either a
 * "Cleaning" label or the score followed by a percent sign. Stroke widths and text sizes are
 * chosen by matching the exact screen width in pixels against a fixed set of widths. Callers set
 * maxCount before currentCount, because setCurrentCount clamps to it. They then either set the
 * count directly or call setProgressAnimated, which drives currentCount through an ObjectAnimator;
 * for progress up to 95 it overshoots by 3, settles back and then notifies the
 * AnimationEndListener. onMeasure stores the width and height that onDraw uses for the arc bounds
 * and text positions.
 */
package com.velsatec.battery.view.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velsatec.battery.R;

/**
 * ProgressView
 * 进度view，中间环形进度view，
 */
public class ProgressView extends View {

    /**
     * Paint for the progress arc; resetPaints restores its stroke style and width at the start of
     * every frame, and onDraw then changes its width and colour.
     */
    private Paint arcPaint;
    /**
     * When true, onDraw draws the "Cleaning" label in place of the score and percent sign; changed
     * through setCleaningShow, which also redraws.
     */
    private boolean cleaningShown = false;
    /**
     * Orange followed by two whites. onDraw uses the first entry as the arc colour for fractions
     * up to one third, and copies the first two or three entries into a colour array above that.
     */
    private static final int[] progressColors = new int[]{Color.parseColor("#f5a623"), Color.WHITE, Color.WHITE};
    /**
     * Colour of the full background ring drawn under the progress arc.
     */
    private static final int trackColor = Color.parseColor("#454f5e");

    /**
     * currentCount divided by maxCount is the filled fraction of the ring. setCurrentCount clamps
     * currentCount to maxCount, so maxCount has to be set first.
     */
    private float maxCount;
    private float currentCount;

    /**
     * Set in onMeasure and used by onDraw for the arc rectangle and the text positions.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Drawn as a number followed by "%" when cleaningShown is false; its value picks the layout
     * case (below 10, exactly 10, above 10, exactly 100).
     */
    private int score;
    private String currentLevel;

    private Paint textPaint;

    /**
     * Inset, in pixels, of the arc rectangle from every edge of the view; loaded from a dimension
     * resource in initPaints.
     */
    private int shadowPadding = 0;
    /**
     * Set by the first setProgressAnimated call with a positive progress and never cleared in this
     * class, so only that first call animates and later calls set the count directly.
     */
    private boolean animationStarted = false;

    /**
     * Notified after the settle-back animation starts, and only for progress values greater than 0
     * and at most 95.
     */
    private AnimationEndListener animationEndListener;
    
    /**
     * All three constructors chain to this one, so initPaints runs once for each instance.
     */
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    /**
     * Creates both paints and reads the shadow padding once; resetPaints supplies the rest of
     * their settings before each draw.
     */
    private void initPaints(Context context) {

        // 进度条
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        shadowPadding = getResources().getDimensionPixelOffset(R.dimen.progress_view_shadow_padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restores paint defaults each frame because the branches below change stroke width, text
        // size and colour. Without this, values chosen in one frame would carry into the next.
        resetPaints();
        DisplayMetrics m = getContext().getResources().getDisplayMetrics();
        final float sweepAngle = 360f;
        final float startAngle = 0f;
        // The arc bounds are the measured view size inset by shadowPadding on every side. For
        // example, a 300 by 300 view with a padding of 10 gives a rectangle from 10,10 to 290,290.
        RectF arcRect = new RectF(shadowPadding, shadowPadding, viewWidth - shadowPadding, viewHeight - shadowPadding);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        // This resource colour stays on the progress arc only for fractions above one third.
        // Further down it is replaced by orange for smaller non-zero fractions, or by 0
        // (transparent) for an empty arc.
        arcPaint.setColor(getResources().getColor(R.color.progress_view_color));

        // Widths are compared for exact equality. On a screen whose width is not listed, no label
        // is drawn and the arc keeps the stroke width of 40 set by resetPaints.
        if (cleaningShown) {
            if (m.widthPixels == 320) {
                arcPaint.setStrokeWidth(9);
                textPaint.setTextSize(20);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            } else if (m.widthPixels == 480) {
                arcPaint.setStrokeWidth(9);
                textPaint.setTextSize(30);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            } else if (m.widthPixels == 540) {
                arcPaint.setStrokeWidth(9);
                textPaint.setTextSize(30);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            } else if (m.widthPixels == 600) {
                arcPaint.setStrokeWidth(9);
                textPaint.setTextSize(20);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            } else if (m.widthPixels == 720) {
                arcPaint.setStrokeWidth(15);
                textPaint.setTextSize(40);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            } else if (m.widthPixels == 1080) {
                arcPaint.setStrokeWidth(25);
                textPaint.setTextSize(60);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            } else if (m.widthPixels == 1440) {
                arcPaint.setStrokeWidth(35);
                textPaint.setTextSize(80);
                canvas.drawText("Cleaning", viewWidth / 2, viewHeight / 2, textPaint);
            }
        } else {
            // Text is centred horizontally, because resetPaints sets CENTER alignment, so an x of
            // viewWidth / 2 puts the number in the middle. The percent sign is then shifted right
            // by a fixed offset for each width.
            if (m.widthPixels == 320) {
                arcPaint.setStrokeWidth(9);
                // Exactly 100 is tested first because the "> 10" branch would also match it. The
                // three-digit number is placed at viewWidth - 110 rather than at the centre: for a
                // 300 px wide view that is x = 190, 40 px right of the centre at 150.
                if (score == 100) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth - 110, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 25, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 20, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 25, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 25, viewHeight / 2, textPaint);
                }

            } else if (m.widthPixels == 480) {
                arcPaint.setStrokeWidth(9);
                if (score == 100) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth - 160, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 45, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 30, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 40, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 40, viewHeight / 2, textPaint);
                }
            } else if (m.widthPixels == 540) {
                arcPaint.setStrokeWidth(9);
                if (score == 100) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth - 160, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 45, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 30, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 40, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(50);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(30);
                    canvas.drawText("%", viewWidth / 2 + 40, viewHeight / 2, textPaint);
                }
            } else if (m.widthPixels == 600) {
                arcPaint.setStrokeWidth(9);
                if (score == 100) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth - 110, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 25, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 20, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 25, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(30);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(20);
                    canvas.drawText("%", viewWidth / 2 + 25, viewHeight / 2, textPaint);
                }
            } else if (m.widthPixels == 720) {
                // Worked example for 720 px screens: a score of 7 draws the number at size 70 at
                // the centre, with "%" at size 40 and 50 px to the right. A score of 42 draws "%"
                // at size 50 and 55 px to the right.
                arcPaint.setStrokeWidth(15);
                if (score == 100) {
                    textPaint.setTextSize(70);
                    canvas.drawText("" + score, viewWidth - 210, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 70, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(70);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(40);
                    canvas.drawText("%", viewWidth / 2 + 50, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(70);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(40);
                    canvas.drawText("%", viewWidth / 2 + 55, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(70);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 55, viewHeight / 2, textPaint);
                }
            } else if (m.widthPixels == 1080) {
                // Sizes and offsets half way between the 720 and 1440 ones, as the stroke and the
                // cleaning text are.
                arcPaint.setStrokeWidth(25);
                if (score == 100) {
                    textPaint.setTextSize(95);
                    canvas.drawText("" + score, viewWidth - 290, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 88, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(95);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(45);
                    canvas.drawText("%", viewWidth / 2 + 53, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(95);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(45);
                    canvas.drawText("%", viewWidth / 2 + 73, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(95);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 73, viewHeight / 2, textPaint);
                }
            } else if (m.widthPixels == 1440) {
                arcPaint.setStrokeWidth(35);
                if (score == 100) {
                    textPaint.setTextSize(120);
                    canvas.drawText("" + score, viewWidth - 370, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 105, viewHeight / 2, textPaint);
                } else if (score < 10) {
                    textPaint.setTextSize(120);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 55, viewHeight / 2, textPaint);
                } else if (score == 10) {
                    textPaint.setTextSize(120);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 90, viewHeight / 2, textPaint);
                } else if (score > 10) {
                    textPaint.setTextSize(120);
                    canvas.drawText("" + score, viewWidth / 2, viewHeight / 2, textPaint);
                    textPaint.setTextSize(50);
                    canvas.drawText("%", viewWidth / 2 + 90, viewHeight / 2, textPaint);
                }
            }
        }

        // The label text size is left at 40 after the labels are drawn; resetPaints sets it back
        // to 70 before the next frame's labels.
        textPaint.setTextSize(40);

        // 进度环的长度
        final float percent = currentCount / maxCount;
        // Fractions above one third take this branch. For example, with maxCount 100, currentCount
        // 50 gives 0.5 and currentCount 80 gives 0.8.
        if (!(percent <= (float) (1.0f / 3.0f))) {
            // 2or3 color
            int[] colors = new int[percent <= (float) (2.0f / 3.0f) ? 2 : 3];
            System.arraycopy(progressColors, 0, colors, 0, colors.length);

            float[] positions = new float[colors.length];
            if (positions.length == 2) {
                positions[0] = (float) (0.0f);
                positions[1] = 1 - positions[0];
            } else {
                positions[0] = (float) (0.0f);
                // The middle stop is one third of maxCount expressed as a share of the drawn arc.
                // With maxCount 100 and currentCount 80, it is 100 / 3 / 80, or about 0.417.
                positions[1] = maxCount / 3 / currentCount;
                positions[2] = 1 - positions[0] * 2;
            }
            // The last stop is forced to 1 in both the two-colour and the three-colour case.
            positions[positions.length - 1] = 1;

        } else {
            // A fraction of 0 makes the arc colour 0, which is fully transparent, so an empty ring
            // shows only the track. Any other fraction up to one third is drawn orange.
            if (percent != 0.0f) {
                // Yellow
                arcPaint.setColor(progressColors[0]);
            } else {
                arcPaint.setColor(0);
            }
        }
        // Canvas angles run clockwise from 3 o'clock, so 90 degrees starts both the track and the
        // progress arc at 6 o'clock.
        final float startBottomArc=90f;
		Paint pginner = new Paint();
		pginner.setAntiAlias(true);
		pginner.setColor(trackColor);
		// On a screen width that is not listed, the track paint keeps the default stroke width of
		// 0, which Android draws as a one-pixel hairline.
		if (m.widthPixels == 320) {
			pginner.setStrokeWidth(8);
		} else if (m.widthPixels == 480) {
			pginner.setStrokeWidth(8);
		} else if (m.widthPixels == 540) {
			pginner.setStrokeWidth(8);
		} else if (m.widthPixels == 600) {
			pginner.setStrokeWidth(8);
		} else if (m.widthPixels == 720) {
			pginner.setStrokeWidth(14);
		} else if (m.widthPixels == 1080) {
			pginner.setStrokeWidth(24);
		} else if (m.widthPixels == 1440) {
			pginner.setStrokeWidth(24);
		}
		
		// STROKE style makes drawArc outline the ring instead of filling a pie wedge.
		pginner.setStyle(Paint.Style.STROKE);
		pginner.setStrokeCap(Paint.Cap.BUTT);
		
		Paint arcPaintBg=new Paint();
		arcPaintBg.setColor(Color.parseColor("#172437"));
		arcPaintBg.setAntiAlias(true);
		// A filled disc with the view's half width as its radius, centred in the view. It is drawn
		// before the track and the progress arc, so those two paint over it.
		canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,arcPaintBg);
		
		// The full 360-degree track goes under the progress arc, which is drawn next with the same
		// bounds and start angle.
		canvas.drawArc(arcRect, startBottomArc, sweepAngle, false, pginner);
        // The sweep is the fraction times 360. For example, 0.25 gives 90 degrees, running
        // clockwise from 6 o'clock to 9 o'clock.
        canvas.drawArc(arcRect, startBottomArc, percent * 360, false, arcPaint);

    }

    /**
     * Called at the top of every onDraw. It sets the progress arc to a transparent stroke of width
     * 40 with butt caps, and the text to centred, size 70, using the button text colour resource.
     */
    private void resetPaints() {
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(40);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        // Colour 0 is fully transparent, so the full-circle arc drawn with this paint before the
        // colour is changed leaves no visible trace.
        arcPaint.setColor(0);
        arcPaint.setTextSize(10);

        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(70);
        textPaint.setColor(getResources().getColor(R.color.btn_optimize_text_color));
    }


    /**
     * Converts dp to pixels, rounding half away from zero by adding 0.5 with the sign of dp before
     * the cast truncates. For example, at density 3, 15 dp gives (int)(0.5 + 45), which is 45.
     */
    private int dpToPx(int dp) {
        return (int) ((dp >= 0 ? 1 : -1) * 0.5f + dp * getContext().getResources().getDisplayMetrics().density);
    }

    public int getScore() {
        return score;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    /**
     * Redraws straight away so the new score label appears.
     */
    public void setScore(int score) {
        this.score = score;
        invalidate();
    }

    /**
     * Does not redraw and does not re-clamp an existing currentCount; it only affects later
     * setCurrentCount calls and the next frame's fraction.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * ObjectAnimator reaches this setter through the "currentCount" property name, so animated
     * values are clamped here too. For example, with maxCount 50, a target of 53 is held at 50.
     */
    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    /**
     * Switches between the "Cleaning" label and the score label, and redraws.
     */
    public void setCleaningShow(boolean check) {
        this.cleaningShown = check;
        invalidate();
    }

    /**
     * Width is taken from the spec when it is EXACTLY or AT_MOST, and 0 otherwise. Height is 15 dp
     * when it is AT_MOST or UNSPECIFIED, and the given size only for EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY|| widthMode == MeasureSpec.AT_MOST) {
            this.viewWidth = widthSize;
        } else {
            this.viewWidth = 0;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            this.viewHeight = dpToPx(15);
        } else {
            this.viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * For progress greater than 0 and at most 95, animates currentCount from 0 to progress + 3 and
     * then back to progress. With maxCount 100 and progress 60, the value rises to 63 over 800 ms,
     * then falls to 60 over 100 ms.
     */
    public void setProgressAnimated(final float progress) {
        float left =  3f;
        float targetProgress = 0f;
        // Only values in (0, 95] get the 3-unit overshoot. Above 95 the target is the progress
        // itself, and with maxCount 100 the overshoot never exceeds 98.
        if (progress > 0 && progress <= 95) {
            targetProgress = progress + left;
        } else {
            targetProgress = progress;
        }
        // Zero or negative progress, and every call after the first animated one, skip the
        // animation and set the count directly.
        if (progress > 0 && !animationStarted) {
            animationStarted = true;
            final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "currentCount", 0f, targetProgress);
            // Progress above 50 animates for 800 ms and smaller progress for 400 ms, so a short
            // arc does not crawl.
            animator.setDuration(progress > 50 ? 800 : 400);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            // The listener is attached right after start(); it runs when the animation ends, not
            // when it starts.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The same range test as above, so the settle-back and the
                    // AnimationEndListener callback happen only when an overshoot was added.
                    if (progress > 0 && progress <= 95) {
                        clearAnimation();
                        // Animates from the overshoot back down to the requested value over 100
                        // ms, producing a small bounce at the end of the fill.
                        ObjectAnimator wiggle = ObjectAnimator.ofFloat(ProgressView.this, "currentCount",
                                progress + 3, progress);
                        wiggle.setDuration(100);
                        wiggle.setInterpolator(new AccelerateDecelerateInterpolator());
                        wiggle.start();
                        // Runs as soon as the settle-back animation has started, without waiting
                        // for it to finish.
                        if (animationEndListener != null) {
                            animationEndListener.onAnimationEnd();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

            });
        } else {
            // Goes through the clamping setter, which also redraws.
            setCurrentCount(progress);
        }
    }

    /**
     * The listener is called only at the end of an animated fill for progress greater than 0 and
     * at most 95.
     */
    public void setOnProgressViewAnimationListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * Callback interface used by setProgressAnimated once the fill animation reaches its target.
     */
    public interface AnimationEndListener {
        public void onAnimationEnd();
    }

}
