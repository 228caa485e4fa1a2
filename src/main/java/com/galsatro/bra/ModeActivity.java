/*
 * Lets the user build and play vibration patterns on a device reached through the shared Bluetooth
 * LE service in MainControlActivity. Touch handling drags one of five mode icons onto one of four
 * center dots, which stores that mode's value in dotValues, or drags a filled dot off every dot to
 * clear it. Taps play a single mode, start or stop the dot sequence, toggle pulse strength and
 * step that strength through six levels. A 1200 ms Timer posts to the handler on the main thread,
 * which highlights the next filled dot and sends a six-byte frame through setDataServiceTimer. The
 * isSel, one, dotIndex and size fields are shared by the click handler and that handler, and
 * together they decide what each tick sends.
 */
package com.galsatro.bra;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.chart.JsonUtil;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the touch and click listener of every interactive view and as the Bluetooth
 * receive listener, so all input arrives through onTouch, onClick and C_receiveData.
 */
public class ModeActivity extends SystemStatusBarActivity implements View.OnTouchListener,View.OnClickListener,IBluetoothReceive {
	private ImageView iv_mode_one,iv_mode_two,iv_mode_three,iv_mode_four,iv_mode_five,//模式图标
	iv_mode_center_start,//开始
	center_one,center_two,center_three,center_four,//四个点
	img_bra_mode_back;//返回
	private LinearLayout ll_vis,ll_mode_dot,ll_gon;
	ViewGroup rl_mode;
	/**
	 * timer and mTask are created together in startTimer and nulled together in stopTimer, so a
	 * null test on either tells callers whether ticks are running.
	 */
	private Timer timer=null;
	private TimerTask mTask = null;
	/**
	 * Each entry is 0 for an empty dot, or the mode value 1 to 5 stored from bytes[modeIndex] on a
	 * drop; the handler and the start button skip the zero entries.
	 */
	byte[] dotValues=new byte[4];//4个模式的值
	private int modeIndex=0;//单个震动模式正在使用是第几个图标被拖动了
	private ImageView imageView;//拖动和震动的动画
	private int count=-1;//正在拖动的中间点下标,-1表示没有
	int height,dotHeiht;//移动的动画高度,点的宽高
	private ViewGroup.LayoutParams dotLayoutOne,dotLayoutTwo,dotLayoutThree,dotLayoutFour;//设置底部点layoutParams
	private ImageView iv_bra_mode_weak,iv_bra_mode_strong;//减小和增大力度按钮 
	/**
	 * Index equals value, so icon n (modeIndex n) stores n in a dot and a tap on icon n sets one
	 * to n.
	 */
	byte[] bytes={0,1,2,3,4,5,6,7};//所有的模式震动值
	int scale;//设置点的选择范围
	int oneX=0,oneY=0,lt1X=0,lt1Y=0,lt2X=0,lt2Y=0,lt3X=0,lt3Y=0,lt4X=0,lt4Y=0,
	dotX1=0,dotY1=0,dotX2=0,dotY2=0,dotX3=0,dotY3=0,dotX4=0,dotY4=0;//五个图标的坐标,四个点范围坐标,四个点范围高宽
	private CheckBox cb_mode_pulse;//脉冲强弱选择
	/**
	 * Makes onTouch measure the dots on the first event, after layout, when screen positions and
	 * sizes are no longer zero.
	 */
	boolean isFirst=true;
	/**
	 * One-slot holder for the drawable of the mode icon being dragged; it is copied into dotImages
	 * when the drop lands on a dot.
	 */
	private int[] images={R.drawable.img_bra_mode_one_n};//模式图标
	private int[] dotImage={R.drawable.img_bra_mode_dot,R.drawable.img_bra_seekbar_oval_sel,R.drawable.img_bra_seekbar_oval_sel_4,R.drawable.img_bra_seekbar_oval_sel_5,R.drawable.img_bra_seekbar_oval_sel_6};//点的图标
	private int[] dotImages=new int[4];//中间的四个点四个图标
	/**
	 * Also picks what each tick sends: the current dot's value while false, the single mode value
	 * one while true.
	 */
	boolean isSel=true;//为true时未开始多点震动
	/**
	 * Distance in raw screen pixels that a finger must move from the down point, on either axis,
	 * before a mode drag shows its image.
	 */
	private static int safe=50;//误差率
	private int downX=0,downY=0;//手指按下的坐标
	boolean isRun=true;//运行线程
	/**
	 * Starts at bytes[0], which is 0, so no single mode is playing until an icon is tapped.
	 */
	byte one=bytes[0];//单个震动模式当前值
	private int size=0;//单个震动模式的强弱值
	/**
	 * Every value is below 128, so the 0x80 bit set in setDataServiceTimer never overlaps them;
	 * 100 is sent as 0xE4.
	 */
	private int[] sizes={16,33,50,67,85,100};//多点模式允许设置的强弱值
	private int dotSel=0;//多点模式允许设置的强弱默认下标
	private float dotSelWidth=0,dotSelHeight=0;
	/**
	 * The start button moves it past the dot it sends at once, so the first tick goes on to the
	 * next filled dot.
	 */
	int dotIndex=0;//定时器变量,用来获取哪个点被选中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode, R.color.bra_title_bg, true);
		// Converted once to pixels: the drag image is 70 dp square, a dragged dot 30 dp, and the
		// drop margin around each dot 40 dp.
		height=JsonUtil.dip2px(ModeActivity.this, 70);//模式图标高宽
		dotHeiht=JsonUtil.dip2px(ModeActivity.this, 30);//底部点高宽
		scale=JsonUtil.dip2px(this, 40);//设置点的选择范围
		init();
	}
	/**
	 * Finds the views and wires listeners, adds the hidden drag image to rl_mode, and sets the
	 * starting strength to the lowest level.
	 */
	private void init(){
		center_one=(ImageView) findViewById(R.id.center_one);
		center_one.setOnTouchListener(this);
		center_one.setOnClickListener(this);
		center_two=(ImageView) findViewById(R.id.center_two);
		center_two.setOnTouchListener(this);
		center_two.setOnClickListener(this);
		center_three=(ImageView) findViewById(R.id.center_three);
		center_three.setOnTouchListener(this);
		center_three.setOnClickListener(this);
		center_four=(ImageView) findViewById(R.id.center_four);
		center_four.setOnTouchListener(this);
		center_four.setOnClickListener(this);
		
		iv_mode_one=(ImageView) findViewById(R.id.iv_mode_one);
		iv_mode_one.setOnTouchListener(this);
		iv_mode_one.setOnClickListener(this);
		iv_mode_two=(ImageView) findViewById(R.id.iv_mode_two);
		iv_mode_two.setOnTouchListener(this);
		iv_mode_two.setOnClickListener(this);
		iv_mode_three=(ImageView) findViewById(R.id.iv_mode_three);
		iv_mode_three.setOnTouchListener(this);
		iv_mode_three.setOnClickListener(this);
		iv_mode_four=(ImageView) findViewById(R.id.iv_mode_four);
		iv_mode_four.setOnTouchListener(this);
		iv_mode_four.setOnClickListener(this);
		iv_mode_five=(ImageView) findViewById(R.id.iv_mode_five);
		iv_mode_five.setOnTouchListener(this);
		iv_mode_five.setOnClickListener(this);
		
		iv_mode_center_start=(ImageView) findViewById(R.id.iv_mode_center_start);
		iv_mode_center_start.setOnClickListener(this);
		rl_mode=(ViewGroup) findViewById(R.id.rl_mode);
		img_bra_mode_back=(ImageView) findViewById(R.id.img_bra_mode_back);
		img_bra_mode_back.setOnClickListener(this);
		// The drag image is a separate view layered in rl_mode and is moved by changing its
		// margins, so it needs RelativeLayout.LayoutParams, which onTouch casts to.
		imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.img_bra_mode_one_n);
		imageView.setVisibility(View.GONE);
		cb_mode_pulse=(CheckBox) findViewById(R.id.cb_mode_pulse);
		cb_mode_pulse.setOnClickListener(this);
		iv_bra_mode_weak=(ImageView) findViewById(R.id.iv_bra_mode_weak);
		iv_bra_mode_weak.setOnClickListener(this);
		// Strength starts at level 0 (size 16), so only the strong button can change it at first.
		iv_bra_mode_weak.setEnabled(false);
		size=sizes[0];
		iv_bra_mode_strong=(ImageView) findViewById(R.id.iv_bra_mode_strong);
		iv_bra_mode_strong.setOnClickListener(this);
		ll_mode_dot=(LinearLayout) findViewById(R.id.ll_mode_dot);
		ll_gon=(LinearLayout) findViewById(R.id.ll_gon);
		ll_vis=(LinearLayout) findViewById(R.id.ll_vis);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(height,height);
		layoutParams.leftMargin=0;
		layoutParams.topMargin=0;
		layoutParams.bottomMargin=0;
		layoutParams.rightMargin=0;
		imageView.setLayoutParams(layoutParams);
		rl_mode.addView(imageView);
		// Frames from the device go to C_receiveData, whose body is empty; without the service
		// nothing is registered and setDataServiceTimer writes nothing either.
		if (MainControlActivity.mBluetoothLeService != null) {
			MainControlActivity.mBluetoothLeService.setReceive(this);
		}
		// Child 0 is the level 0 indicator; marking it matches dotSel 0.
		ImageView imgv=(ImageView) ll_mode_dot.getChildAt(0);
		imgv.setImageResource(dotImage[1]);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_bra_mode_back:
			finish();
			break;
		case R.id.iv_mode_one:
			if(isSel){
				one=bytes[1];
				// The null check keeps a TimerTask that is already scheduled from being scheduled
				// again, which Timer rejects with IllegalStateException.
				if (timer==null||mTask==null) {
					startTimer();
				}
			}
			break;
		case R.id.iv_mode_two:
			if(isSel){
				one=bytes[2];
				if (timer==null||mTask==null) {
					startTimer();
				}
			}
			break;
		case R.id.iv_mode_three:
			if(isSel){
				one=bytes[3];
				if (timer==null||mTask==null) {
					startTimer();
				}
			}
			break;
		case R.id.iv_mode_four:
			if(isSel){
				one=bytes[4];
				if (timer==null||mTask==null) {
					startTimer();
				}
			}
			break;
		case R.id.iv_mode_five:
			if(isSel){
				one=bytes[5];
				if (timer==null||mTask==null) {
					startTimer();
				}
			}
			break;
		case R.id.iv_mode_center_start:
			if(isSel){
				// Refuses to start when every dot is empty, since the handler would have nothing
				// to step through.
				boolean hasDot = false;
				for (int i = 0; i < dotValues.length; i++) {
					hasDot |= dotValues[i] != 0;
				}
				if (!hasDot) {
					Toast.makeText(this, "你还没有添加任何动作", Toast.LENGTH_SHORT).show();
					break;
				}
				iv_mode_center_start.setImageResource(R.drawable.img_bra_seekbar_pause);
				isSel=false;
				// Clearing one means ticks carry only dot values; the handler reads isSel to
				// choose between them.
				one=0;
				// With pulse checked the checkbox has already started the timer and only stopTimer
				// calls outside that branch stop it, so only the unchecked case starts it here.
				if(!cb_mode_pulse.isChecked()&&(timer==null||mTask==null)){
				startTimer();
				}
				// Sends the first filled dot at once instead of waiting 1200 ms, then sets
				// dotIndex past it. Example: dotValues {0,3,0,4} sends 3 now and leaves dotIndex
				// at 2, and the next tick skips index 2 and sends 4.
				for (int i = 0; i < dotValues.length; i++) {
					if(dotValues[i]!=0){
						dotIndex=i;
						if (cb_mode_pulse.isChecked()) {
							setDataServiceTimer(dotValues[i], size);
						}else {
							setDataServiceTimer(dotValues[i], 0);
						}
						dotIndex++;
						break;
					}
				}
			}else{
				// Stopping sends mode 0; with pulse checked the strength still goes out and the
				// timer keeps running, without it the timer is stopped.
				iv_mode_center_start.setImageResource(R.drawable.img_bra_mode_start);
				isSel=true;
				one=0;
				dotIndex=0;
				if (cb_mode_pulse.isChecked()) {
					setDataServiceTimer((byte)0, size);
				}else {
					setDataServiceTimer((byte)0, 0);
					stopTimer();
				}
			}
			break;
		case R.id.cb_mode_pulse:
			// Checking pulse swaps the two panels and starts ticks even when nothing plays; while
			// idle each tick then sends mode 0 with the current size.
			if (cb_mode_pulse.isChecked()) {
				cb_mode_pulse.setTextColor(Color.WHITE);
				ll_vis.setVisibility(View.GONE);
				ll_gon.setVisibility(View.VISIBLE);
				if (timer==null||mTask==null) {
					startTimer();
				}
			}else {
				// Ticks stop here only when nothing is playing; a tapped mode or a running
				// sequence keeps the timer, and its later frames carry strength 0.
				ll_vis.setVisibility(View.VISIBLE);
				ll_gon.setVisibility(View.GONE);
				cb_mode_pulse.setTextColor(Color.argb(50,255,255,255));
				isRun=false;
				if(isSel&&one==0){
					stopTimer();
					setDataServiceTimer(one, 0);
				}
			}
			break;
		case R.id.iv_bra_mode_weak:
			// Steps the level down. Only the even children of ll_mode_dot are level indicators;
			// the selected one gets dotImage[1] for levels 0 to 2 and dotImage[2] to dotImage[4]
			// for levels 3 to 5. Example: from level 3, dotSel becomes 2, child 4 gets dotImage[1]
			// and size becomes 50. The new size goes out with the next frame, not at once.
			iv_bra_mode_strong.setEnabled(true);
			if(dotSel>0){
				dotSel--;
				for (int i = 0; i < 6; i++) {
					ImageView iv=(ImageView) ll_mode_dot.getChildAt(i*2);
					if(dotSel==i){
						if(i<3){
							iv.setImageResource(dotImage[1]);
						}else{
							iv.setImageResource(dotImage[i-1]);
						}
						size=sizes[dotSel];
					}else{
						iv.setImageResource(dotImage[0]);
					}
					
				}
				if(dotSel==0){
					iv_bra_mode_weak.setEnabled(false);
				}else {
					iv_bra_mode_weak.setEnabled(true);
				}
			}
			break;
		case R.id.iv_bra_mode_strong:
			iv_bra_mode_weak.setEnabled(true);
			// Mirror of the weak branch: level 4 picks dotImage[3], and at level 5 (size 100)
			// strong is disabled.
			if(dotSel<5){
				dotSel++;
				for (int i = 0; i < 6; i++) {
					ImageView iv=(ImageView) ll_mode_dot.getChildAt(i*2);
					if(dotSel==i){
						if(i<3){
							iv.setImageResource(dotImage[1]);
						}else{
							iv.setImageResource(dotImage[i-1]);
						}
						size=sizes[dotSel];
					}else{
						iv.setImageResource(dotImage[0]);
					}
					
				}
				if(dotSel==5){
					iv_bra_mode_strong.setEnabled(false);
				}else {
					iv_bra_mode_strong.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * Runs on the main thread for each tick, so it may change view layouts. It walks from dotIndex
	 * to the next filled dot, wrapping at 4, enlarges that dot by 10 px while the others return to
	 * their first-touch size, sends one frame and moves dotIndex on.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(dotIndex>=dotValues.length){//假如全部中间4个点都进行过操作后,再次点击循环该功能
				dotIndex=0;
			}
			// The loop makes 4 minus the starting dotIndex tries. Example: dotValues {2,0,5,0}
			// with dotIndex 3: index 3 is empty, dotIndex wraps to 0 and the loop ends, so this
			// tick falls through to the code below; the next tick sends 2. Dots are filled only by
			// a drop in onTouch, after its first-event block stored the layout params used here.
			for (int i = dotIndex; i <dotValues.length; i++) {//循环找当前可以用的dot,因为单点功能不能同时执行
				if (dotValues[dotIndex]==0) {
					dotIndex++;
					dotIndex=(dotIndex>=dotValues.length?0:dotIndex);
					continue;}
				switch (dotIndex) {
				case 0:
					dotLayoutOne.width=(int)(dotSelWidth+10);
					dotLayoutOne.height=(int)(dotSelHeight+10);
					center_one.setLayoutParams(dotLayoutOne);
					dotLayoutTwo.width=(int) dotSelWidth;
		            dotLayoutTwo.height=(int) dotSelHeight;
		            center_two.setLayoutParams(dotLayoutTwo);
		            dotLayoutThree.width=(int) dotSelWidth;
		            dotLayoutThree.height=(int) dotSelHeight;
		            center_three.setLayoutParams(dotLayoutThree);
		            dotLayoutFour.width=(int) dotSelWidth;
		            dotLayoutFour.height=(int) dotSelHeight;
		            center_four.setLayoutParams(dotLayoutFour);
					break;
				case 1:
					dotLayoutOne.width=(int) dotSelWidth;
					dotLayoutOne.height=(int) dotSelHeight;
					center_one.setLayoutParams(dotLayoutOne);
					dotLayoutTwo.width=(int) (dotSelWidth+10);
					dotLayoutTwo.height=(int) (dotSelHeight+10);
		            center_two.setLayoutParams(dotLayoutTwo);
		            dotLayoutThree.width=(int) dotSelWidth;
		            dotLayoutThree.height=(int) dotSelHeight;
		            center_three.setLayoutParams(dotLayoutThree);
		            dotLayoutFour.width=(int) dotSelWidth;
		            dotLayoutFour.height=(int) dotSelHeight;
		            center_four.setLayoutParams(dotLayoutFour);
					break;
				case 2:
					dotLayoutOne.width=(int) dotSelWidth;
					dotLayoutOne.height=(int) dotSelHeight;
					center_one.setLayoutParams(dotLayoutOne);
					dotLayoutTwo.width=(int) dotSelWidth;
		            dotLayoutTwo.height=(int) dotSelHeight;
		            center_two.setLayoutParams(dotLayoutTwo);
		            dotLayoutThree.width=(int) (dotSelWidth+10);
		            dotLayoutThree.height=(int) (dotSelHeight+10);
		            center_three.setLayoutParams(dotLayoutThree);
		            dotLayoutFour.width=(int) dotSelWidth;
		            dotLayoutFour.height=(int) dotSelHeight;
		            center_four.setLayoutParams(dotLayoutFour);
					break;
				case 3:
					dotLayoutOne.width=(int) dotSelWidth;
					dotLayoutOne.height=(int) dotSelHeight;
					center_one.setLayoutParams(dotLayoutOne);
					dotLayoutTwo.width=(int) dotSelWidth;
					dotLayoutTwo.height=(int) dotSelHeight;
		            center_two.setLayoutParams(dotLayoutTwo);
		            dotLayoutThree.width=(int) dotSelWidth;
		            dotLayoutThree.height=(int) dotSelHeight;
		            center_three.setLayoutParams(dotLayoutThree);
		            dotLayoutFour.width=(int) (dotSelWidth+10);
		            dotLayoutFour.height=(int) (dotSelHeight+10);
		            center_four.setLayoutParams(dotLayoutFour);
					break;
				default:
					break;
				}
				// While stopped the dots still take turns being enlarged, but the frame carries
				// one; strength is size only when pulse is checked.
				if(cb_mode_pulse.isChecked()){
					 if(!isSel){
						setDataServiceTimer(dotValues[dotIndex], size);
					 }else{
						setDataServiceTimer(one, size);
					 }
				}else{
						if(!isSel){
						setDataServiceTimer(dotValues[dotIndex], 0);
						}else{
						setDataServiceTimer(one, 0);
						 }
				}
				dotIndex++;
				return;}
			// Reached when no filled dot was found. While stopped it sends one, which is 0 if no
			// mode was tapped; while the sequence runs, nothing goes out this tick.
			if(isSel){
				if(one!=0){
					if(!cb_mode_pulse.isChecked()){
						setDataServiceTimer(one, 0);
				}else{
					setDataServiceTimer(one, size);
				}
			}else{
					if(!cb_mode_pulse.isChecked()){
						setDataServiceTimer((byte)0, 0);
					}else{
						setDataServiceTimer((byte)0, size);
					}
				}
			}
		};
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(isFirst){
			int[] location_one=getXy(center_one);
			lt1X=location_one[0]+center_one.getWidth()/2;//第一个点的中心坐标
			lt1Y=location_one[1]+center_one.getHeight()/2;
			// Example: a 60 px wide dot with scale 80 px gives a half-width of 110, so drops with
			// X strictly between center minus 110 and center plus 110 can hit it.
			dotX1=center_one.getWidth()/2+scale;//第一个点的对称范围
			dotY1=center_one.getHeight()/2+scale;//第一个点的对称范围
			int[] location_two=getXy(center_two);
			lt2X=location_two[0]+center_two.getWidth()/2;//第二个点的中心坐标
			lt2Y=location_two[1]+center_two.getHeight()/2;
			dotX2=center_two.getWidth()/2+scale;//第二个点的对称范围
			dotY2=center_two.getHeight()/2+scale;//第二个点的对称范围
			int[] location_three=getXy(center_three);
			lt3X=location_three[0]+center_three.getWidth()/2;//第三个点的中心坐标
			lt3Y=location_three[1]+center_three.getHeight()/2;
			dotX3=center_three.getWidth()/2+scale;//第三个点的对称范围
			dotY3=center_three.getHeight()/2+scale;//第三个点的对称范围
			int[] location_four=getXy(center_four);
			lt4X=location_four[0]+center_four.getWidth()/2;//第四个点的中心坐标
			lt4Y=location_four[1]+center_four.getHeight()/2;
			dotX4=center_four.getWidth()/2+scale;//第四个点的对称范围
			dotY4=center_four.getHeight()/2+scale;//第四个点的对称范围
			isFirst=false;
			// The normal dot size and the four layout params are kept for the handler, which
			// resizes the dots through these same objects.
			dotSelHeight=center_one.getHeight();
            dotSelWidth=center_one.getWidth();
            dotLayoutOne=center_one.getLayoutParams();
            dotLayoutTwo=center_two.getLayoutParams();
            dotLayoutThree=center_three.getLayoutParams();
            dotLayoutFour=center_four.getLayoutParams();
		}
		//移动的动画，设置位置
		switch (v.getId()) {
		// Mode icons set modeIndex 1 to 5, which is also the bytes index for the value stored on
		// drop, and place the 70 dp drag image over the icon.
		case R.id.iv_mode_one:
			modeIndex=1;
			imageView.setImageResource(R.drawable.img_bra_mode_one_n);
			images[0]=R.drawable.img_bra_mode_one_n;
			RelativeLayout.LayoutParams layoutParams_one=new RelativeLayout.LayoutParams(height,height);
			int[] location_one=getXy(iv_mode_one);
			oneX=location_one[0];
			oneY=location_one[1]-imageView.getHeight()/2;
			layoutParams_one.leftMargin=oneX;
			layoutParams_one.topMargin=oneY;
			layoutParams_one.bottomMargin=0;
			layoutParams_one.rightMargin=0;
			imageView.setLayoutParams(layoutParams_one);
			break;
		case R.id.iv_mode_two:
			modeIndex=2;
			imageView.setImageResource(R.drawable.img_bra_mode_two_n);
			images[0]=R.drawable.img_bra_mode_two_n;
			RelativeLayout.LayoutParams layoutParams_two=new RelativeLayout.LayoutParams(height,height);
			int[] location_two=getXy(iv_mode_two);
			oneX=location_two[0];
			oneY=location_two[1]-imageView.getHeight()/2;
			layoutParams_two.leftMargin=oneX;
			layoutParams_two.topMargin=oneY;
			layoutParams_two.bottomMargin=0;
			layoutParams_two.rightMargin=0;
			imageView.setLayoutParams(layoutParams_two);
			break;
		case R.id.iv_mode_three:
			modeIndex=3;
			imageView.setImageResource(R.drawable.img_bra_mode_three_n);
			images[0]=R.drawable.img_bra_mode_three_n;
			RelativeLayout.LayoutParams layoutParams_three=new RelativeLayout.LayoutParams(height,height);
			int[] location_three=getXy(iv_mode_three);
			oneX=location_three[0];
			oneY=location_three[1]-imageView.getHeight()/2;
			layoutParams_three.leftMargin=oneX;
			layoutParams_three.topMargin=oneY;
			layoutParams_three.bottomMargin=0;
			layoutParams_three.rightMargin=0;
			imageView.setLayoutParams(layoutParams_three);
			break;
		case R.id.iv_mode_four:
			modeIndex=4;
			imageView.setImageResource(R.drawable.img_bra_mode_four_n);
			images[0]=R.drawable.img_bra_mode_four_n;
			RelativeLayout.LayoutParams layoutParams_four=new RelativeLayout.LayoutParams(height,height);
			int[] location_four=getXy(iv_mode_four);
			oneX=location_four[0];
			oneY=location_four[1]-imageView.getHeight()/2;
			layoutParams_four.leftMargin=oneX;
			layoutParams_four.topMargin=oneY;
			layoutParams_four.bottomMargin=0;
			layoutParams_four.rightMargin=0;
			imageView.setLayoutParams(layoutParams_four);
			break;
		case R.id.iv_mode_five:
			modeIndex=5;
			imageView.setImageResource(R.drawable.img_bra_mode_five_n);
			images[0]=R.drawable.img_bra_mode_five_n;
			RelativeLayout.LayoutParams layoutParams_five=new RelativeLayout.LayoutParams(height,height);
			int[] location_five=getXy(iv_mode_five);
			oneX=location_five[0];
			oneY=location_five[1]-imageView.getHeight()/2;
			layoutParams_five.leftMargin=oneX;
			layoutParams_five.topMargin=oneY;
			layoutParams_five.bottomMargin=0;
			layoutParams_five.rightMargin=0;
			imageView.setLayoutParams(layoutParams_five);
			break;
		// A filled dot can be dragged away: its image at 30 dp becomes the drag image, shown from
		// the down event on, and count records which dot. An empty dot leaves count at -1 and
		// modeIndex at 0, so its drop changes nothing.
		case R.id.center_one:
			if(dotValues[0]!=0){
				count=0;
				imageView.setImageResource(dotImages[count]);
				RelativeLayout.LayoutParams layoutParams_f=new RelativeLayout.LayoutParams(dotHeiht,dotHeiht);
				int[] location_f=getXy(center_one);
				oneX=location_f[0];
				oneY=location_f[1]-imageView.getHeight()/2;
				layoutParams_f.leftMargin=oneX;
				layoutParams_f.topMargin=oneY;
				layoutParams_f.bottomMargin=0;
				layoutParams_f.rightMargin=0;
				imageView.setLayoutParams(layoutParams_f);
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
			break;
		case R.id.center_two:
			if(dotValues[1]!=0){
				count=1;
				imageView.setImageResource(dotImages[count]);
				RelativeLayout.LayoutParams layoutParams_g=new RelativeLayout.LayoutParams(dotHeiht,dotHeiht);
				int[] location_g=getXy(center_two);
				oneX=location_g[0];
				oneY=location_g[1]-imageView.getHeight()/2;
				layoutParams_g.leftMargin=oneX;
				layoutParams_g.topMargin=oneY;
				layoutParams_g.bottomMargin=0;
				layoutParams_g.rightMargin=0;
				imageView.setLayoutParams(layoutParams_g);
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
			break;
		case R.id.center_three:
			if(dotValues[2]!=0){
				count=2;
				imageView.setImageResource(dotImages[count]);
				RelativeLayout.LayoutParams layoutParams_i=new RelativeLayout.LayoutParams(dotHeiht,dotHeiht);
				int[] location_i=getXy(center_three);
				oneX=location_i[0];
				oneY=location_i[1]-imageView.getHeight()/2;
				layoutParams_i.leftMargin=oneX;
				layoutParams_i.topMargin=oneY;
				layoutParams_i.bottomMargin=0;
				layoutParams_i.rightMargin=0;
				imageView.setLayoutParams(layoutParams_i);
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
			break;
		case R.id.center_four:
			if(dotValues[3]!=0){
				count=3;
				imageView.setImageResource(dotImages[count]);
				RelativeLayout.LayoutParams layoutParams_q=new RelativeLayout.LayoutParams(dotHeiht,dotHeiht);
				int[] location_q=getXy(center_four);
				oneX=location_q[0];
				oneY=location_q[1]-imageView.getHeight()/2;
				layoutParams_q.leftMargin=oneX;
				layoutParams_q.topMargin=oneY;
				layoutParams_q.bottomMargin=0;
				layoutParams_q.rightMargin=0;
				imageView.setLayoutParams(layoutParams_q);
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Raw coordinates are screen-based, like getLocationOnScreen, so the hit tests compare
		// values in the same space.
		final int X = (int) event.getRawX();//获取手指触摸点的x坐标
		final int Y = (int) event.getRawY();//获取手指触摸点的y坐标
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
	        // The offsets keep the finger at the same distance from the drag image's corner while
	        // it moves.
	        _xDelta = X - lParams.leftMargin;
	        _yDelta = Y - lParams.topMargin;
	        downX=X;
	        downY=Y;
	    	break;
	    case MotionEvent.ACTION_UP://松开手提示被选中且判定误差率
	    	    	// Drop tests run in dot order and the first box holding the finger wins. Only
	    	    	// a mode drag (modeIndex not 0) fills a dot; a dragged dot dropped onto any
	    	    	// box leaves every dot as it was.
	    	    	if((lt1X-dotX1<X)&&(X<lt1X+dotX1)&&(lt1Y-dotY1<Y)&&(lt1Y+dotY1>Y)){
	    	    		if(modeIndex!=0){
	    	    		center_one.setImageResource(images[0]);
	    	    		imageView.setVisibility(View.GONE);
	    	    		dotImages[0]=images[0];
	    	    		dotValues[0]=bytes[modeIndex];
	    	    		}
	    	    	}else if((lt2X-dotX2<X)&&(X<lt2X+dotX2)&&(lt2Y-dotY2<Y)&&(lt2Y+dotY2>Y)){
	    	    		if(modeIndex!=0){
	    	    		center_two.setImageResource(images[0]);
	    	    		dotValues[1]=bytes[modeIndex];
	    	    		imageView.setVisibility(View.GONE);
	    	    		dotImages[1]=images[0];
	    	    		}
	    	    	}else if((lt3X-dotX3<X)&&(X<lt3X+dotX3)&&(lt3Y-dotY3<Y)&&(lt3Y+dotY3>Y)){
	    	    		if(modeIndex!=0){
	    	    		center_three.setImageResource(images[0]);
	    	    		dotValues[2]=bytes[modeIndex];
	    	    		imageView.setVisibility(View.GONE);
	    	    		dotImages[2]=images[0];
	    	    		}
	    	    	}else if((lt4X-dotX4<X)&&(X<lt4X+dotX4)&&(lt4Y-dotY4<Y)&&(lt4Y+dotY4>Y)){
	    	    		if(modeIndex!=0){
	    	    		center_four.setImageResource(images[0]);
	    	    		dotValues[3]=bytes[modeIndex];
	    	    		imageView.setVisibility(View.GONE);
	    	    		dotImages[3]=images[0];
	    	    		}
	    	    }else if(count==0&&((lt1X>X)||(X>lt1X+dotX1)||(lt1Y>Y)||(lt1Y+dotY1<Y))){
	                center_one.setImageResource(R.drawable.img_bra_mode_dot);
	                dotValues[0]=0;
	            }else if(count==1&&((lt2X>X)||(X>lt2X+dotX2)||(lt2Y>Y)||(lt2Y+dotY2<Y))){
	                center_two.setImageResource(R.drawable.img_bra_mode_dot);
	                dotValues[1]=0;
	            }else if(count==2&&((lt3X>X)||(X>lt3X+dotX3)||(lt3Y>Y)||(lt3Y+dotY3<Y))){
	                center_three.setImageResource(R.drawable.img_bra_mode_dot);
	                dotValues[2]=0;
	            }else if(count==3&&((lt4X>X)||(X>lt4X+dotX4)||(lt4Y>Y)||(lt4Y+dotY4<Y))){
	                center_four.setImageResource(R.drawable.img_bra_mode_dot);
	                dotValues[3]=0;
	            }
	    	    // Ends each gesture by hiding the drag image and clearing count and modeIndex,
	    	    // which the switch sets again on the next event.
	    	    imageView.setVisibility(View.GONE);
	    	    count=-1;
	    	    modeIndex=0;
	    	break;
	    case MotionEvent.ACTION_MOVE:
	    	//移动超过误差范围时显示拖动图标
	    	 if(count==-1){
	    		 if((Math.abs(downX-X)>safe)||(Math.abs(downY-Y)>safe)){
	    			 imageView.setVisibility(View.VISIBLE);
	    		 }
	    	 }
	        // Follows the finger using the offsets saved on the down event.
	        lParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
	        lParams.leftMargin = X - _xDelta;
	        lParams.topMargin = Y - _yDelta;
	        lParams.rightMargin = 0;
	        lParams.bottomMargin = 0;
	        imageView.setLayoutParams(lParams);
	    	break;
	    }
		rl_mode.invalidate();
		return false;
	}
	/**
	 * Returns the screen pixels of the view's top-left corner as {x, y}.
	 */
	private int[] getXy(View view){//获取view在屏幕上的坐标
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}
	private int _xDelta;//用于拖动的标签点击坐标
	private int _yDelta;//用于拖动的标签点击坐标

	/**
	 * Required by IBluetoothReceive; frames from the device are ignored here.
	 */
	@Override
	public void C_receiveData(byte[] val) {
	}
	/**
	 * Builds a six-byte frame: 0xBB, a checksum, the mode value, the strength byte, 0x00 and 0x82.
	 * Strength 0 is sent as 0x00; any other value gets bit 0x80. Example: data 3 and pro 50 give
	 * byte 3 = 0xB2 and checksum (3 + 0xB2 + 0x00 + 0x82) & 0xFF = 311 & 0xFF = 0x37.
	 */
	private void setDataServiceTimer(byte data,int pro) {
		byte[] bb = new byte[6];
		bb[0] = (byte) 0xBB;
		bb[2] = data;// 震动模式值
		if(pro==0){
			bb[3] = (byte) 0x00;// 强弱程度
		}else{
			bb[3] = (byte)(pro|0x80);// 强弱程度
		}
		bb[4] = (byte) 0x00;
		bb[5] = (byte) 0x82;
		// Computed last because it covers bytes 2 to 5. Java bytes are signed, but the low eight
		// bits of the sum are the same: 3 - 78 + 0 - 126 = -201, and -201 & 0xFF is 55, or 0x37.
		bb[1] = (byte) ((bb[5] + bb[4] + bb[3] + bb[2])
				& 0xFF);
		// With no service the frame is dropped without error.
		if(MainControlActivity.mBluetoothLeService!=null){
		MainControlActivity.mBluetoothLeService.WriteData(bb);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRun=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends mode 0 with strength 0 before the ticks stop.
		setDataServiceTimer((byte)0, 0);
		isRun=false;
		// Cancels ticks, and drops the one already queued, so the handler does not send after
		// destroy.
		stopTimer();
		handler.removeMessages(0);
	}
	/**
	 * Schedules the task with a 1200 ms first delay and a 1200 ms period, so the first tick comes
	 * 1.2 s after the call.
	 */
	public void startTimer() {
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
			timer.schedule(mTask, 1200, 1200);
		}
	}
	/**
	 * Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again, which
	 * makes startTimer build new ones. Messages already posted stay queued unless removed, as
	 * onDestroy does.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}
}
