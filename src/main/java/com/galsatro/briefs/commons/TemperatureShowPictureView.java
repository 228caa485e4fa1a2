/*
 * Draws a round, clock-like dial with a tick ring, a pink progress arc, a draggable thumb bitmap
 * and a fixed temperature label, and moves the thumb to follow touches near the inner ring. The
 * constructor loads resource defaults, then lets layout attributes override them and derives three
 * nested radii from the overall size. draw() uses those radii on a canvas whose origin is moved to
 * the view's centre. Touches go through onTouchEvent to moved(), which stores the offset and
 * distance that getXFromAngle and getYFromAngle use to place the thumb, and each finger lift
 * lengthens the arc by 5 degrees.
 */
package com.galsatro.briefs.commons;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.galsatro.R;

/**
 * 当前体温状态图
 */
public class TemperatureShowPictureView extends View {

    //颜色素材
    private final int white = 0xFFFFFFFF;
    private final int grayLight = 0xFFD2D3D4;
    private final int grayDark = 0xFFC0BFBF;
    private final int pink = 0xFFFF8288;
    private final int progress1 = 0xFF55BCA1;
    private final int progress2 = 0xFFEE7F80;

    //控件尺寸
    private float temperatureShowPictureSize;//控件大小

    //刻度文字大小,刻度线长
    private float timeTextSize;//刻度文字大小
    private float timeScaleLength;//刻度线长
    private int textMargin;//文字边距

    //时间提示框
    private float timeShowTextSize;
    private Drawable timeShowTextBg;

    private float progressWidth; //圆盘宽度
    private float temperatureTextSize;

    //大体温状态
    private boolean bodyStatusHintTextVisibility = true;
    private float bodyStatusHintTextSize;
    private int bodyStatusTextColor;

    //体温数字
    private int temperatureTextColor;

    //全局变量
    private float lineWidth = 0.5f;
    /**
     * Ring spacings in dp; init multiplies them by density, so afterwards they hold pixels.
     * maxRadius sits scaleRateFirst inside the view's half-size, and each following radius lies
     * scaleRateSecond and then scaleRateThird further in.
     */
    private float scaleRateFirst = 15;

    private float scaleRateSecond = 25;
    private float scaleRateThird = 10 ;
    private float maxRadius;
    float secondRadius;
    float thirdRadius;

    private DisplayMetrics mDisplayMetrics;
    private Paint mBackgroundPaint;//底部圆盘
    private Paint mProgressPaint;//进度条
    private Paint mLinePaint;//刻度线
    private Paint mTextPaint;//刻度文字
    Paint paint;
    /**
     * Progress arc length in steps of 5 degrees: 40 steps draw 200 degrees, each ACTION_UP adds
     * one, and draw() resets to 40 once the arc reaches a full 360 at 72.
     */
    private int countTime = 40;  //  动画的次数
    private Bitmap progressThumb;
    private int angle = 0; //默认为0度
    private float circleSeekbarradius;
    /**
     * Last accepted touch offset from the centre and its length, in pixels; getXFromAngle and
     * getYFromAngle rescale this offset onto the thumb's ring.
     */
    private float distance = 0;
    private float markPointX = 0;
    private float markPointY = 0;
    int sensitivity = 15;

    //控件构造函数

    public TemperatureShowPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textMargin = (int) getResources().getDimension(R.dimen.text_margin);
        // loadDefaultValue must run before init, because init passes these resource values as
        // fallbacks when reading the styled attributes.
        loadDefaultValue();
        init(context, attrs);
    }

    public TemperatureShowPictureView(Context context) {
        this(context, null);
    }

    public TemperatureShowPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**传参方法区*/
    public void setTheme(int tempTextColorId, int bodyStatusTextColorId){
        temperatureTextColor = tempTextColorId;
        bodyStatusTextColor = bodyStatusTextColorId;
    }
    
    /**
     * 加载默认值
     */
    private void loadDefaultValue() {
        Resources res = getResources();

        temperatureShowPictureSize = res.getDimension(R.dimen.temperature_show_picture_size);

        timeTextSize = res.getDimension(R.dimen.time_text_size);
        timeScaleLength = res.getDimension(R.dimen.time_scale_length);

        timeShowTextSize = res.getDimension(R.dimen.time_show_text_size);
        timeShowTextBg = res.getDrawable(R.drawable.main_page_time_hint_bg);

        // The thumb bitmap is decoded once here and reused on every draw; its width is also used
        // to centre it in getXFromAngle and getYFromAngle.
        progressThumb = BitmapFactory.decodeResource(getResources(), R.drawable.main_page_progress_thumb);
        progressWidth = res.getDimension(R.dimen.progress_width);
        temperatureTextSize = res.getDimension(R.dimen.temperature_text_size);

        bodyStatusHintTextSize = res.getDimension(R.dimen.body_status_hint_text_size);

    }

    /**
     * 初始化控件
     */
    private void init(Context context, AttributeSet attrs) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        //将dp转换为px
        lineWidth *= mDisplayMetrics.density;
        scaleRateFirst *= mDisplayMetrics.density;
		scaleRateSecond *= mDisplayMetrics.density;
		scaleRateThird *= mDisplayMetrics.density;

        // The dimension reads pass the current field as their default, so a size left out of the
        // layout keeps the value loadDefaultValue loaded.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TemperatureShowPicture);
        //时间刻度
        timeTextSize = typedArray.getDimension(R.styleable.TemperatureShowPicture_tsp_timeTextSize, timeTextSize);
        timeScaleLength = typedArray.getDimension(R.styleable.TemperatureShowPicture_tsp_timeScaleLength, timeScaleLength);
        //时间提示
        timeShowTextSize = typedArray.getDimension(R.styleable.TemperatureShowPicture_tsp_timeShowTextSize, timeShowTextSize);
        timeShowTextBg = typedArray.getDrawable(R.styleable.TemperatureShowPicture_tsp_timeShowTextBackground);

        progressWidth = typedArray.getDimension(R.styleable.TemperatureShowPicture_tsp_progressWidth, progressWidth);
        temperatureTextSize = typedArray.getDimension(R.styleable.TemperatureShowPicture_tsp_temperatureTextSize, temperatureTextSize);

        // The overall size comes from the layout width attribute when it is a dimension; maxRadius
        // must be derived after this read, because every other radius follows from it.
        temperatureShowPictureSize = typedArray.getDimension(R.styleable.TemperatureShowPicture_android_layout_width, temperatureShowPictureSize);
        
        // With a 300px size at density 2, scaleRateFirst is 30px, so maxRadius is 120px;
        // secondRadius is then 120 - 50 = 70px and thirdRadius is 70 - 20 = 50px.
        maxRadius = temperatureShowPictureSize / 2 - scaleRateFirst;  

        // The TypedArray is recycled once all attributes are read and must not be read after this.
        typedArray.recycle();

        //初始化进度条画笔
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(progress1);
        //绘制类型 覆盖
        mProgressPaint.setStyle(Paint.Style.FILL);
        //线段与线段相交的样式
        mProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        //每条线段两端的样式
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        //初始化刻度线和文字画笔
        mLinePaint = new Paint();

        mLinePaint.setColor(grayDark);
        //绘制类型 绘画框线
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        //抗锯齿
        mLinePaint.setAntiAlias(true);
        /*通过AssetManager实例获得工程assets资源下的一个文件*/
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"hwxh.ttf");
        // mTextPaint draws both the hour numbers and the temperature; draw() resets its size and
        // colour before each use.
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setColor(grayDark);
        mTextPaint.setTextSize(temperatureTextSize);
        //字体居中
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //线段与线段相交的样式
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        //每条线段两端的样式
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTypeface(tf);

        secondRadius = maxRadius - scaleRateSecond;
		thirdRadius = secondRadius - scaleRateThird;
		// The thumb rides on the white ring. markPointY and distance both equal its radius while
		// markPointX is 0, so the first draw places the thumb straight below the centre.
		circleSeekbarradius = thirdRadius;
		markPointY = circleSeekbarradius;
        distance = circleSeekbarradius;
        

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //将坐标系原点移动到控件中心
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);

        //绘制四条线
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setColor(grayLight);
        //绘制角度
        RectF mRectF = new RectF(-maxRadius, -maxRadius, maxRadius, maxRadius);
        // This local angle is only the arc offset and hides the angle field that touches set. Four
        // 70-degree arcs start at 10, 100, 190 and 280 degrees, leaving 20-degree gaps centred on
        // 0, 90, 180 and 270, where the hour numbers sit.
        float angle = 10;
        float angle_consist = 70;
        canvas.drawArc(mRectF, 0 + angle, angle_consist, false, mLinePaint);
        canvas.drawArc(mRectF, 90 + angle, angle_consist, false, mLinePaint);
        canvas.drawArc(mRectF, 180 + angle, angle_consist, false, mLinePaint);
        canvas.drawArc(mRectF, 270 + angle, angle_consist, false, mLinePaint);
        //绘制数字
        mTextPaint.setTextSize(timeTextSize);
        mTextPaint.setColor(white);
        // glitch shifts every number 6dp downward, so text drawn on its baseline sits closer to
        // its point on the circle.
        int glitch = (int) ( 6 * mDisplayMetrics.density);

        canvas.drawText("12", 0, -(maxRadius - glitch), mTextPaint);
        canvas.drawText("3", maxRadius, glitch, mTextPaint);
        canvas.drawText("6", 0, maxRadius + glitch, mTextPaint);
        canvas.drawText("9", -maxRadius, glitch, mTextPaint);

        //绘制刻度
        //360°/ 视觉点点数目
        int visual_dot = 300;
        mLinePaint.setColor(grayDark);
        // 300 rotations of 1.2 degrees add up to exactly 360, so the loop leaves the canvas in its
        // original orientation; the ring, arc, thumb and text drawn below depend on that.
        for (int i = 0; i < visual_dot; i++) {
            //视觉点先排在上方
            canvas.drawLine(0, -(secondRadius), 0, -(secondRadius + timeScaleLength), mLinePaint);
            //画布开始旋转
            canvas.rotate(360 / (float) visual_dot, 0, 0);
        }


        //绘制圆盘
        mLinePaint.setStrokeWidth(lineWidth * 4);
        mLinePaint.setColor(white);
        canvas.drawCircle(0, 0, thirdRadius, mLinePaint);

        // 动画效果
        //1. 设置画笔
        mLinePaint.setStrokeWidth(progressWidth);
        mLinePaint.setColor(pink);
        // The arc is drawn with a copy so the round cap does not stay on mLinePaint.
        Paint paint = new Paint(mLinePaint);

        paint.setStrokeCap(Paint.Cap.ROUND);
        //2. 设置圆弧的外接矩形
        RectF rectF = new RectF(-thirdRadius,-thirdRadius,thirdRadius,thirdRadius);
        // At the starting count of 40 the arc sweeps 200 degrees clockwise from 270, the top of
        // the circle; each lift adds 5 degrees.
        float curAngle = countTime * 5;
        //3. 绘制弧形
        //第一个参数 rect：弧线所在的矩形 第二个参数 startAngle： 弧线起始角度，单位为度(°) 第三个参数 sweepAngle： 弧线所经过的角度 第四个参数 useCenter： 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形  第五个参数 paint： 绘制圆弧的画板属性，如颜色，画笔粗细样式等
        canvas.drawArc(rectF, 270, curAngle, false, paint);
        //4. 记录次数
        if(curAngle == 360){
            // The reset runs after drawArc, so at count 72 this draw still shows the full circle,
            // and the next draw starts again from 200 degrees.
            countTime = 40;
        }
        //绘制图片
        canvas.drawBitmap(progressThumb, getXFromAngle(), getYFromAngle(), mLinePaint);

        //绘制温度

        mTextPaint.setTextSize(temperatureTextSize);
        mTextPaint.setColor(white);
        // The label is always the literal 37.5℃; dropping the baseline 9dp below the centre makes
        // the text sit near the middle.
        canvas.drawText("37.5℃", 0, (int) (9 * mDisplayMetrics.density), mTextPaint);


    }

    public float getXFromAngle() {

        int mThumbSize = progressThumb.getWidth();
        // Scales the touch offset onto the ring. With radius 50, a touch at offset (36, 48) has
        // distance 60, giving (30, 40); half the thumb's width is then subtracted to centre the
        // bitmap.
        float x = (circleSeekbarradius * markPointX / distance) - mThumbSize / 2;
        return x;
    }

    public float getYFromAngle() {
        int mThumbSize = progressThumb.getWidth();
        // Same scaling on the vertical axis; it also subtracts half the width, not the height.
        float y = (circleSeekbarradius * markPointY / distance) - mThumbSize / 2;
        return y;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Only stores the value; it does not redraw the view.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    /**
     * Measures how far the touch is from the view centre. When that distance falls in the accepted
     * band, it records the offset and distance for the thumb, turns the offset into an angle and
     * requests a redraw.
     */
    private boolean moved(float eventx, float eventy, boolean onActionDown) {
        float touchDistance = (float) Math.sqrt(
                Math.pow((double) (eventx - getWidth() / 2), 2.0)
                        + Math.pow((double) (eventy - getHeight() / 2), 2.0));
        // Only touches within ±15dp of the ring are accepted. With radius 50px at density 2, that
        // is 20px to 80px from the centre. Outside that band nothing changes, not even the
        // distance that the thumb is drawn with, and false is returned.
        if (touchDistance < circleSeekbarradius + sensitivity * mDisplayMetrics.density
                && touchDistance > circleSeekbarradius - sensitivity * mDisplayMetrics.density )    {
            distance = touchDistance;
            markPointX = (eventx - getWidth() / 2);
            markPointY = eventy - getHeight() / 2;
            // 0° is straight below the centre, where the thumb starts.
            float degrees = (float) (Math.toDegrees(
                    Math.atan2(markPointX, markPointY)) + 360) % 360;
            if (degrees < 0) {
                degrees += 2 * Math.PI;
            }
            // atan2 receives x first, so the angle grows toward the right: a touch to the right
            // gives 90, above gives 180 and to the left gives 270. Adding 360 before the modulo
            // keeps the value in 0 to under 360, and rounding turns 89.6 into 90.
            setAngle(Math.round(degrees));
            // The redraw reads the new markPoint and distance to move the thumb.
            invalidate();
            return true;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = true;
        float ex = event.getX();
        float ey = event.getY();
        switch (event.getAction()) {

            // When the press is outside the ring band, moved returns false here, and Android then
            // sends the rest of that gesture elsewhere instead of to this view.
            case MotionEvent.ACTION_DOWN:
                retValue = moved(ex, ey, false);
                break;

            case MotionEvent.ACTION_MOVE:
                retValue = moved(ex, ey, false);
                break;

            case MotionEvent.ACTION_UP: {
                // countTime advances on every lift that reaches here, even one outside the band;
                // moved calls invalidate only for touches inside the band, so in that case the
                // longer arc appears at the next redraw.
                countTime++;
                retValue = moved(ex, ey, false);
                break;
            }

            // Cancel leaves retValue true and changes nothing.
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return retValue;
    }
}
