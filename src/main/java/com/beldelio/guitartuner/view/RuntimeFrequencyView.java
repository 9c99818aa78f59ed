/*
 * Shows the note nearest a pitch in the center TextView with its lower and higher neighbours on
 * either side, and slides the center view sideways to show whether the pitch is in tune.
 * setCurrentPitch drives the work: it finds the note index through SoundUtility, relabels the
 * three views, and then starts a 500 ms ValueAnimator whose shared update listener moves vCenter.
 * onLayout supplies the widths that the slide targets are built from, and each constructor
 * inflates the layout and binds the views through init.
 */
package com.beldelio.guitartuner.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.Note;
import com.beldelio.guitartuner.utility.SoundUtility;

/**
 * Show the runtime frequency with three TextViews: the center one moves with the pitch,
 * the left and right ones show the neighbor notes of the current note.
 */
public class RuntimeFrequencyView extends LinearLayout{
    private final String TAG=RuntimeFrequencyView.class.getSimpleName();
    @Bind(R.id.left)
    TextView vLeft;
    @Bind(R.id.center)
    TextView vCenter;
    @Bind(R.id.right)
    TextView vRight;

    public RuntimeFrequencyView(Context context) {
        super(context);
        init();
    }

    public RuntimeFrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RuntimeFrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextPaint paint;
    /**
     * Last pitch given to setCurrentPitch, compared with the current note's frequency in
     * checkHitted.
     */
    private float currentPitch;
    private float viewWidth;
    private int viewHeight;
    private int viewWidthCenter;
    private int currentIndex;
    private ValueAnimator animator;
    /**
     * x at which the animator last placed vCenter; each new slide starts here, so a cancelled
     * slide resumes from where it stopped rather than jumping.
     */
    private float runtimeX;
    private boolean animating=false;

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener=new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The cast holds because every animator here is built with ofFloat.
            runtimeX=(float)valueAnimator.getAnimatedValue();
            vCenter.setX(runtimeX);
        }
    };
    private Animator.AnimatorListener animatorListener=new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Clears the flag that each animateTo method sets when it starts a slide.
            animating=false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Slides vCenter to viewWidthCenter, the half-width computed in onLayout.
     */
    private void animateToCenter(){
        // Only one slide may drive vCenter at a time, so any earlier animator is cancelled before
        // it is replaced.
        if (animator!=null)
            animator.cancel();
        animator=ValueAnimator.ofFloat(runtimeX,viewWidthCenter);
        animator.setDuration(500);
        animator.start();
        // A fresh animator is built on every call, so both listeners have to be attached again
        // each time.
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animating=true;
    }

    private void animateToLeft(){
        if (animator!=null)
            animator.cancel();
        animator=ValueAnimator.ofFloat(runtimeX,vLeft.getX());
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animating=true;
    }

    private void animateToPercent(float percent){
        // Maps a fraction of the left-to-right distance to an x offset from vLeft; with viewWidth
        // 600, vLeft at x 40 and percent 0.5, newX is 600 * 0.5 + 40 = 340.
        float newX=viewWidth*percent+vLeft.getX();
        if (animator!=null)
            animator.cancel();
        animator=ValueAnimator.ofFloat(runtimeX,newX);
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animating=true;
    }

    private void animateToRight(){
        if (animator!=null)
            animator.cancel();
        animator=ValueAnimator.ofFloat(runtimeX,vRight.getX());
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animating=true;
    }

    /**
     * Counts as in tune when the pitch is within 2 Hz of the note; for a 110 Hz note, 111.5 Hz is
     * a hit and 112 Hz is not.
     */
    private boolean checkHitted(){
        if (Math.abs(currentPitch-Note.values()[currentIndex].frequency)<2)
            return true;
        return false;
    }

    private void init(){
        View view=LayoutInflater.from(getContext()).inflate(R.layout.runtime_note,this);
        ButterKnife.bind(this,view);
    }

    /**
     * Neighbour labels come from the adjacent Note entries, so this relies on the enum's
     * declaration order; at either end of the enum the missing neighbour shows as empty text.
     */
    private void setupNote(){
        vCenter.setText(Note.values()[currentIndex].note);
        if (currentIndex-1>=0)
            vLeft.setText(Note.values()[currentIndex-1].note);
        else
            vLeft.setText("");
        if (currentIndex+1<Note.values().length)
            vRight.setText(Note.values()[currentIndex+1].note);
        else
            vRight.setText("");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout so that the children already have their final x positions.
        viewWidth=vRight.getX()-vLeft.getX();
        viewHeight=b-t;
        viewWidthCenter=(int)((vRight.getX()-vLeft.getX())/2);
    }

    public void setCurrentPitch(float currentPitch) {
        this.currentPitch = currentPitch;
        // The returned index is used directly into Note.values() by setupNote and checkHitted.
        this.currentIndex=SoundUtility.findNoteIndexByPitch(currentPitch);

        invalidate();
        setupNote();
        // With a 110 Hz note, 113 Hz misses by 3 Hz and lies above the note, so vCenter slides
        // toward vLeft; 107 Hz slides it toward vRight.
        if (checkHitted()) {
            animateToCenter();
        } else {
            if (this.currentPitch > Note.values()[currentIndex].frequency) {
                animateToLeft();
            } else {
                animateToRight();
            }
        }
    }
}
