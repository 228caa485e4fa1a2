/*
 * Animates a row of 60 vertical bars with random heights around the view's horizontal centre line.
 * startTimer schedules a task every 150 ms that posts to the handler; the handler invalidates the
 * view, and each onDraw picks new random heights, drawing every bar upward in a brighter paint and
 * mirrored downward in a fainter one. stopTimer cancels both timer and task, so a later startTimer
 * creates fresh ones.
 */
package com.galsatro.bra.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.galsatro.briefs.chart.JsonUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MusicRateView extends View {
    private Paint paint, painttwo;
    private float paintWidth = 3;
    /**
     * One random height per bar; the array length sets the bar count.
     */
    private int[] ints = new int[60];
    private int maxHeight = 60;
    /**
     * Bar width and gap; bar i sits at x = width + i * (width + step).
     */
    private float width = 3, step = 2;
    /**
     * Static, so shared by every instance: while it is true, the next onDraw of any instance draws
     * nothing and clears it.
     */
    public static boolean flag = true;
    private float height = 0;

    private Timer timer = new Timer();
    private TimerTask mTask = null;
    /**
     * Created without a Looper argument, so it runs on the constructing thread's Looper; the timer
     * thread reaches the view only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public MusicRateView(Context context) {
        super(context);
        // The sizes pass through JsonUtil.dip2px before init reads paintWidth, so these lines must
        // come before init.
        paintWidth = JsonUtil.dip2px(context, paintWidth);
        maxHeight = JsonUtil.dip2px(context, maxHeight);
        width = JsonUtil.dip2px(context, width);
        step = JsonUtil.dip2px(context, step);
        init();
    }

    public MusicRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWidth = JsonUtil.dip2px(context, paintWidth);
        maxHeight = JsonUtil.dip2px(context, maxHeight);
        width = JsonUtil.dip2px(context, width);
        step = JsonUtil.dip2px(context, step);
        init();
    }

    public void setFlag(boolean flag) {
        MusicRateView.flag = flag;
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 255, 255, 255));

        painttwo = new Paint();
        painttwo.setStrokeWidth(paintWidth);
        painttwo.setStyle(Paint.Style.STROKE);
        painttwo.setAntiAlias(true);
        painttwo.setColor(Color.argb(100, 255, 255, 255));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    private void getRandom() {
        for (int i = 0; i < ints.length; i++) {
            if (i % 2 == 0) {
                // Even bars range from 0 to maxHeight - 1 and odd bars from 10 to maxHeight - 1,
                // so maxHeight must exceed 10 or nextInt throws.
                ints[i] = new Random().nextInt(maxHeight);
            } else {
                ints[i] = new Random().nextInt(maxHeight - 10) + 10;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // New heights are picked on every redraw, even a skipped one, so each timer tick shows a
        // fresh frame.
        getRandom();
        if (flag) {
            flag = false;
        } else {
            for (int i = 0; i < ints.length; i++) {
                // Each line starts on the centre line; the upper one rises by ints[i] in the
                // brighter paint and the lower one mirrors it in the fainter paint. Example: with
                // width 3 and step 2, bar 2 is at x = 3 + 6 + 4 = 13.
                canvas.drawLine(width + width * i + step * i, height, width + width * i
                        + step * i, height - ints[i], paint);
                canvas.drawLine(width + width * i + step * i, height, width + width * i
                        + step * i, height + ints[i], painttwo);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The centre line is half the view height, as measured: the first measure comes before
        // any layout has given the view its size.
        height = getMeasuredHeight() / 2;
    }

    public void startTimer() {
        // A task can be scheduled only once, so calling startTimer twice without stopTimer in
        // between makes Timer throw IllegalStateException.
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null && mTask != null) {
            // First tick after 100 ms, then one every 150 ms.
            timer.schedule(mTask, 100, 150);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so both references are cleared for
            // startTimer to rebuild them.
            timer.cancel();
            timer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }
}
