/*
 * Draws a horizontal row of count rounded cells centred in the view. The cells are gray, and the
 * first selCount of them are painted over in pink to show a level. onMeasure computes the layout
 * offsets, and setSelCount changes the level and requests a redraw.
 */
package com.galsatro.bra.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galsatro.briefs.chart.JsonUtil;

public class ShakeView extends View {


    private Paint paint;    //画笔
    private Paint paint2;
    private int top = 10;    //矩形顶部纵坐标
    private int width = 0;    //居中位置的宽度
    private int  recWidth = 8;   //单个小矩形宽度
    private int recHeight = 18;     //矩形高度
    private int count = 30;    //个数
    private int selCount = 0;   //选中个数
    private int step = 2;



    /**
     * Returns the number of cells. A selCount at or above this value fills the whole row.
     */
    public int getCount() {
        return count;
    }

    public ShakeView(Context context) {
        super(context);
        recWidth = JsonUtil.dip2px(context,recWidth);
        recHeight = JsonUtil.dip2px(context,recHeight);
        step = JsonUtil.dip2px(context,step);
        init();
    }

    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recWidth = JsonUtil.dip2px(context,recWidth);
        recHeight = JsonUtil.dip2px(context,recHeight);
        step = JsonUtil.dip2px(context,step);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF recF = null;
        for(int i = 0; i < count; i ++){
            recF = new RectF();
            // Cell i spans from width + i*recWidth + step to width + (i+1)*recWidth, so step
            // leaves a gap at the left of each slot. With recWidth 8 and step 2 px, cell 0 covers
            // 2 to 8 and cell 1 covers 10 to 16 past width.
            recF.set(width+recWidth*i + step, top,width+(i+1)*recWidth, top+recHeight);
            canvas.drawRoundRect(recF, 5, 5, paint);

            // A selected cell is drawn again over the same rectangle with paint2. A selCount of
            // zero or less leaves every cell gray.
            if(i < selCount){
                recF = new RectF();
                recF.set(width+recWidth*i + step, top,width+(i+1)*recWidth, top+recHeight);
                canvas.drawRoundRect(recF, 5, 5, paint2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centers the row vertically and horizontally in the measured size, using the total
        // width of count cells.
        top = (getMeasuredHeight()-recHeight)/2;
        width = (getMeasuredWidth()-count*recWidth)/2;
    }

    private void init(){
        paint = new Paint();
        paint.setColor(Color.rgb(158,158,159));
        paint2 = new Paint();
        paint2.setColor(Color.rgb(252, 197, 197));
    }

    /**
     * There is no range check, so any value above count fills the same cells as count.
     */
    public void setSelCount(int i) {
        selCount = i;
        invalidate();
    }
}
