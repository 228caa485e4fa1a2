/*
 * Draws an animated level meter: seven vertical lines whose heights are re-rolled at random on
 * every draw and rise from a baseline set during measuring. startTimer schedules a task every 100
 * ms that messages a Handler, which invalidates the view on the Handler's thread, so each tick
 * runs onDraw with new heights. stopTimer ends the ticking.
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

public class RateView extends View {

    private Paint paint;    //画笔
    private float paintWidth = 3;   //画笔的宽度
    private int[] ints;    //画的线的图高度
    private int maxHeight = 30;    //画的线的图的最大高度
    private float width = 3;   //横向单个图形宽度
    private float step = 2;    //步距

    private float height = 0;  //线条底部的纵坐标

    private Timer timer = new Timer();
    private TimerTask mTask = null;

    public RateView(Context context) {
        super(context);

        // The length of this array alone sets how many bars are drawn.
        ints = new int[7];
        // The field initial values are in dp. Each is converted to pixels once here, so these
        // fields hold pixels afterwards, and both constructors must do the same conversion.
        paintWidth = JsonUtil.dip2px(context,paintWidth);
        maxHeight = JsonUtil.dip2px(context,maxHeight);
        width =  JsonUtil.dip2px(context,width);
        step = JsonUtil.dip2px(context,step);
        init();
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ints = new int[7];
        paintWidth = JsonUtil.dip2px(context,paintWidth);
        maxHeight = JsonUtil.dip2px(context,maxHeight);
        width =  JsonUtil.dip2px(context,width);
        step = JsonUtil.dip2px(context,step);
        init();
    }


    private void init(){
        paint = new Paint();
        // The stroke width is what gives each drawn line its thickness.
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 252, 197, 197));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Fills every entry with a value from 0 to maxHeight - 1 pixels, so a bar can have zero
     * length.
     */
    private void getRandom(){
        for(int i = 0 ; i< ints.length ;i++){
            ints[i] = new Random().nextInt(maxHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Heights are re-rolled on every draw, so any invalidate, not only the timer, shows a new
        // random frame.
        getRandom();
        for(int i=0;i < ints.length ;i++){
            // Bar i sits at x = (i+1)*width + i*step. With width 3 and step 2 pixels, the bars
            // land at 3, 8, 13 and so on up to 33. Each bar runs up from the baseline by ints[i],
            // since y grows downward.
            canvas.drawLine(width*i + step*i + width, height,width*i + step*i + width, height-ints[i], paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The baseline is two thirds of the measured height. For a 90 px view it is at 60.
        height = getMeasuredHeight()-getMeasuredHeight()/3;
    }

    /**
     * A Handler with no Looper argument binds to the thread that constructs the view. The
     * TimerTask runs on the Timer's own thread, so it only posts here and the invalidate happens
     * on this Handler's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           RateView.this.invalidate();
        }
    };

    public void startTimer(){
        if(mTask != null){
            // already running: a task can be scheduled only once
            return;
        }
        if(mTask == null){
            mTask = new TimerTask() {  //定时刷新视图
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
        }

        // stopTimer cancels and nulls the Timer, and a cancelled Timer cannot schedule again, so a
        // new one is made.
        if(timer == null){
            timer = new Timer();
        }

        if(timer != null && mTask != null ){
            // The first tick comes after 100 ms and then repeats every 100 ms.
            timer.schedule(mTask, 100, 100);
        }
    }

    public void stopTimer(){

        // Drops both objects so that a later startTimer builds new ones. A second call finds them
        // null and does nothing.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(mTask != null){
            mTask.cancel();
            mTask = null;
        }

    }
}
