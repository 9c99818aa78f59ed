/*
 * Draws a tuning meter: a dial bitmap, a needle bitmap rotated by how far the pitch is from a
 * note, and a small circle whose colour shifts from blue toward red as the needle leaves the
 * centre. setCurrentPitch turns the pitch offset into an angle in [-50, 50] degrees and animates
 * animateValue toward it over 200 ms. Each animation frame calls invalidate, and onDraw rotates
 * the needle by animateValue. onLayout computes the bitmap scale from the dial's width, so nothing
 * custom is drawn until the view has been laid out.
 */
package com.beldelio.guitartuner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.Note;

public class TuningMeterView extends View{

    private Bitmap bmpMeter;
    private Bitmap bmpNeedle;

    private Paint paint=new Paint();

    private int width;
    private int height;
    private int left;
    private int top;

    /**
     * Ratio of the content width to the dial bitmap's width, applied to both the dial and the
     * needle.
     */
    float scale;

    Matrix matrix=new Matrix();
    Matrix needleMatrix=new Matrix();

    private int targetRotateDegree;
    private float currentPitch;

    /**
     * value is the clamped target angle; animateValue is the angle currently drawn, which moves
     * toward value.
     */
    float value=0;
    float animateValue=0;

    ValueAnimator valueAnimator;

    ValueAnimator.AnimatorUpdateListener listener=new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Boxed Float because the animator is built with ofFloat.
            animateValue= (Float) animator.getAnimatedValue();
            Log.d("meterdebug","onAnimationUpdate: "+ animateValue);
            invalidate();
        }
    };

    public TuningMeterView(Context context) {
        super(context);
        init();
    }

    public TuningMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TuningMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void drawMeterCircle(Canvas canvas){
        if (bmpMeter!=null){
            canvas.drawBitmap(bmpMeter,matrix,paint);
        }
    }

    private void drawNeedle(Canvas canvas){
        if (bmpNeedle!=null){
            // move the bitmap center to the origin
            needleMatrix.setTranslate(-((float) bmpNeedle.getWidth())/2,-((float)bmpNeedle.getHeight())/2);
            // scale to the meter size
            needleMatrix.postScale(scale,scale);
            // Set the center location
            needleMatrix.postTranslate(width/2,height/2);
            // rotate around the view center
            needleMatrix.postRotate(animateValue,width/2,height/2 );
            canvas.drawBitmap(bmpNeedle,needleMatrix,paint);
        }
    }

    private void drawResultCircel(Canvas canvas) {
        // Red rises and blue falls with the angle's distance from 0: at 0 the colour is (10, 100,
        // 255); at ±50 it is (250, 100, 15); at 25 it is (130, 100, 135).
        paint.setColor(Color.argb(0xFF, (int) (10 + ((Math.abs(animateValue / 50)) * 240)), 100, (int) (255 - ((Math.abs(animateValue / 50)) * 240))));

        // Fixed 30 px radius at the view's centre, drawn last so that it sits on top of the dial.
        canvas.drawCircle(getWidth()/2,getHeight()/2,30,paint);
    }

    private void init(){
        bmpMeter= BitmapFactory.decodeResource(getContext().getResources(), R.drawable.meter);
        bmpNeedle=BitmapFactory.decodeResource(getContext().getResources(),R.drawable.needle);
        // Creating an animator up front means setCurrentPitch can call isRunning on its first use
        // without a null check.
        valueAnimator=new ValueAnimator();
        valueAnimator.addUpdateListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width and height stay 0 until onLayout runs, and scale is unset until then.
        if (width!=0&&height!=0){
            // The needle is drawn before the dial, so the dial bitmap is painted over it.
            drawNeedle(canvas);
            drawMeterCircle(canvas);
            drawResultCircel(canvas);
            super.onDraw(canvas);
        }else
            super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width=getWidth()-getPaddingLeft()-getPaddingRight();
        height=getHeight()-getPaddingTop()-getPaddingBottom();
        this.left=getPaddingLeft();
        this.top=getPaddingTop();
        // Scale follows the content width only, so the dial's height ends up scaled by the same
        // factor.
        scale=((float)width)/bmpMeter.getWidth();
        matrix=new Matrix();
        matrix.setScale(scale, scale, 0f, 0f);
    }

    /**
     * index must be a valid Note index; a pitch of 0 or below leaves the needle and the target
     * unchanged.
     */
    public void setCurrentPitch(int index,float pitch) {

        if (pitch>0) {
            float needValue=0;
            // The offset is divided by half the gap to the neighbouring note, so the point halfway
            // to it maps to ±50; with a note at 110 Hz and the next at 116 Hz, 111.5 Hz gives 1.5
            // / 3 * 50 = 25.
            float floatValue=pitch- Note.values()[index].frequency;
            if (floatValue<0){
                // Index 0 has no lower neighbour, so its gap is measured against the fixed
                // 23.1246f value.
                if (index>0)
                    needValue=(floatValue/((Note.values()[index].frequency-Note.values()[index-1].frequency)/2))*50;
                else
                    needValue=(floatValue/((Note.values()[index].frequency-23.1246f)/2))*50;
            }else if (floatValue>0){
                // The last note has no higher neighbour, so its gap is measured against the fixed
                // 1046.5023f value.
                if (index<Note.values().length-1)
                    needValue=(floatValue/((Note.values()[index+1].frequency-Note.values()[index].frequency)/2))*50;
                else
                    needValue=(floatValue/((1046.5023f-Note.values()[index].frequency)/2))*50;
            }else {
                needValue=0;
            }
            // Clamps the target to [-50, 50], so a pitch beyond the midpoint pins the needle at
            // the edge.
            value =needValue>50?50:needValue;
            value=value<-50?-50:value;
            currentPitch=pitch;
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
                valueAnimator.end();
            }
            // Starts from the angle currently drawn, so the needle moves on from where the
            // previous animation left it.
            valueAnimator=ValueAnimator.ofFloat(animateValue,value);
            valueAnimator.setDuration(200).addUpdateListener(listener);
            valueAnimator.start();
            invalidate();
        }
    }
}
