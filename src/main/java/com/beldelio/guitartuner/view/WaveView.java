/*
 * Draws a scrolling line of recent pitch values on a transparent SurfaceView from a background
 * thread. Callers run prepare to set the queue length, the shift interval and the listener, and
 * then call start. Once per interval the thread drops the oldest PitchNode and asks the listener
 * for a new one; between shifts every point slides left in proportion to the elapsed time, which
 * makes the line scroll smoothly. surfaceChanged records the surface size, and surfaceDestroyed
 * stops the thread and waits for it to finish.
 */
package com.beldelio.guitartuner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Scrolling line of the latest pitch values, fed by a {@link WaveViewListener}
 * and drawn on a background thread.
 */
public class WaveView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    /**
     * Pitches are clamped into [30, 700] before being mapped onto the height.
     */
    private final int MIN_PTICH=30;
    private final int MAX_PITCH=700;
    /**
     * Shared by the UI thread, which refills it in the RuntimeThread constructor, and by the
     * drawing thread, which shifts it and reads it.
     */
    private Queue<PitchNode> queue=new LinkedList<>();
    private int queueSize=6;
    private int updateInterval=400;

    public static class PitchNode{
        public PitchNode(float value) {
            this.value = value;
        }
        public float value;
    }

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        holder=getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
    }

    /**
     * Must come before start, because the RuntimeThread constructor fills the queue using
     * queueSize.
     */
    public void prepare(int queueSize,int updateInterval,WaveViewListener listener){
        this.queueSize=queueSize;
        this.updateInterval=updateInterval;
        this.listener=listener;
    }

    public void start(){
        // Each call builds a new thread, which also clears the queue and refills it.
        mThread=new RuntimeThread();
        mThread.start();
    }

    public void stop(){
        // Only clears the running flag, so the thread finishes its current frame before it exits.
        if (mThread!=null)
            mThread.threadStop();
    }

    private RuntimeThread mThread;

    /**
     * Time of the last shift; run keeps any time past updateInterval so that shifts do not drift.
     */
    private long lastTimestamp=0;

    private class RuntimeThread extends Thread {

        // the path of the wave line
        Path wavePath =new Path();
        // the flag used to stop the thread; volatile, as the UI thread clears it.
        volatile boolean isThreadRunning=true;
        // for the frame update use.
        long timeShift=0;

        public RuntimeThread() {
            // The paint field declared below is already set at this point, because field
            // initializers run before the constructor body.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(20));
            queue.clear();

            // Zero-valued nodes are raised to MIN_PTICH by getPoint, so a new line starts flat
            // along the bottom.
            for (int i=0;i<queueSize;i++)
                queue.offer(new PitchNode(0));

        }

        public Paint paint=new Paint();

        private void drawPath(Canvas canvas){
            if (canvas!=null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                canvas.drawPath(wavePath,paint);
            }
        }

        private PointF getPoint(int index,PitchNode node){
            // The clamp writes back into the node, so the stored value stays clamped for later
            // frames.
            node.value =Math.max(MIN_PTICH, node.value);
            node.value =Math.min(MAX_PITCH, node.value);
            // With sectionWidth 180, index 2, timeShift 200 and updateInterval 400, x is 360 - 90
            // = 270.
            int x=sectionWidth*index-(int)(((float)timeShift/updateInterval)*sectionWidth);
            // A value of 365 is halfway through [30, 700]; with mHeight 660 this gives 0.5 * 600 =
            // 300, and the point's y becomes 660 - 300 = 360.
            int y= (int) ((node.value -MIN_PTICH) /(MAX_PITCH- MIN_PTICH) *(mHeight-2*PADDING_HEIGHT));
            return new PointF(x,mHeight-y);
        }

        final int PADDING_HEIGHT=30;

        private void preparePath() {
            wavePath.reset();
            // sectionWidth is computed once per surface size, and queueSize must be more than 6
            // for this to divide by a positive count; with mWidth 1080 and queueSize 12 each
            // section is 1080 / 6 = 180 px.
            if (sectionWidth==0)
                sectionWidth=mWidth/(queue.size()-3-3);

            // Copies the queue so that indexed access works.
            List<PitchNode> list = new ArrayList<>(queue);

            PointF p0 = getPoint(0,list.get(0));
            wavePath.moveTo(p0.x,p0.y);
            // each point's height is the average of it and the next two points
            for (int i = 0; i < list.size()-3; i++) {
                int midY = 0;
                for (int j = 0; j < 3; j++) {
                    // Sums the integer-cast y values; for ys of 300, 330 and 360, midY is 990,
                    // which is drawn at 330.
                    midY += getPoint(i+j,list.get(i+j)).y;
                }

                PointF p1 = getPoint(i,list.get(i));
                wavePath.lineTo(p1.x,midY/3);
            }
        }

        @Override
        public void run() {
            super.run();
            Canvas canvas=null;
            lastTimestamp=System.currentTimeMillis();
            while (isThreadRunning){
                // With no listener set, the loop neither shifts the queue nor draws.
                if (listener!=null) {

                    // shift a new pitch into the queue once per interval.
                    if (timeShift>updateInterval) {
                        queue.poll();
                        queue.offer(listener.offerItem());
                        // With updateInterval 400 and timeShift 430, lastTimestamp becomes now -
                        // 30, so the next timeShift starts from 30 instead of 0.
                        lastTimestamp=System.currentTimeMillis()-(timeShift-updateInterval);
                    }
                    timeShift = System.currentTimeMillis()-lastTimestamp;

                    // do draw.
                    try {
                        canvas = holder.lockCanvas();
                        synchronized (queue) {
                            preparePath();
                            // shift the canvas prevent the point draw out of canvas.
                            canvas.translate(0, -20);
                            drawPath(canvas);
                        }
                        try {
                            // The 20 ms pause caps drawing at about 50 frames per second.
                            Thread.sleep(20);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Posts only a canvas that was actually locked; an IllegalStateException
                        // raised because the surface has gone away is ignored.
                        if (canvas != null) {
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (IllegalStateException e) {
                            }
                        }
                    }

                }
            }
        }
        public void threadStop(){
            isThreadRunning=false;
        }
    }

    private int mWidth;
    private int mHeight;
    /**
     * 0 means preparePath recomputes the value on the next frame.
     */
    private int sectionWidth;

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        mWidth=width;
        mHeight=height;
        // Resetting this makes preparePath size the sections for the new width.
        sectionWidth=0;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Joins until the thread has ended, retrying after each interruption, so no frame is drawn
        // onto a destroyed surface.
        if (mThread!=null){
            mThread.threadStop();
            boolean retry = true;
            while (retry) {
                try {
                    mThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public interface WaveViewListener{
        /**
         * Called on the drawing thread once per interval; the returned node must not be null,
         * because getPoint reads its value.
         */
        public PitchNode offerItem();
    }

    private WaveViewListener listener;
}
