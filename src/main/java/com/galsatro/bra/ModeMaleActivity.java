/*
 * Drives a remote device from a touch screen by sending short text commands to a server over HTTP.
 * Tapping one of five mode icons sends that mode at once, while dragging an icon onto one of four
 * centre slots records its number in centerModes. Dragging a filled slot's image away clears it.
 * The start button joins the filled slots into a command such as "2,5-33-0", sends it and starts a
 * Timer whose ticks make the main-thread Handler enlarge each filled slot in turn; a second press
 * stops the timer and sends mode 0. The pulse checkbox and the weak/strong buttons choose a
 * strength from sizes and resend the current command. When no product number is set and
 * Constants.sexuality is 1, a dialog asks for credentials, sends a bind request and then fetches
 * the bound user's info.
 */
package com.galsatro.bra;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.MainSetActivity;
import com.galsatro.briefs.chart.JsonUtil;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the touch and click listener for every interactive view; init registers it on each
 * one.
 */
public class ModeMaleActivity extends SystemStatusBarActivity implements View.OnTouchListener, View.OnClickListener{
	private EditText main_bind_username,main_bind_password;
	private CheckBox cb_mode_pulse;//pulse switch
	private ImageView center_one,center_two,center_three,center_four;//centerImage
	private ImageView iv_mode_one,iv_mode_two,iv_mode_three,iv_mode_four,iv_mode_five;//fixed
	private ImageView iv_mode_center_start;//centre start
	private ImageView iv_bra_mode_male_back;//back to the upper
	private ImageView iv_bra_mode_male_set;//set;
	private ImageView iv_bra_mode_weak,iv_bra_mode_strong;//weakness and strong
	private ImageView imageView;//move to drop
	
	private LinearLayout ll_gon,ll_vis,ll_mode_dot;
	private AlertDialog ad=null;
	/** 拖动图片的边长 **/  
    int height;   
    /** 中心点拖动图片的边长 **/  
    int dotHeiht;
    /**队列请求*/
    private RequestQueue mQueue;
    /**
     * Sent as the deadTime query parameter with every command from this screen, including the stop
     * command in onDestroy.
     */
    private static final  int deadTime=50;
    
	/**
	 * Parent that holds the floating drag image; it is invalidated after each touch event.
	 */
	ViewGroup rl_mode;
	/**
	 * 40dp in pixels; added to each slot's half width and height to widen its drop zone.
	 */
	int scale;  
	/***************** bra***********/
	int[] centerModes=new int[]{0,0,0,0};
	/**
	 * Holds 1 to 5 while a mode icon is touched and 0 otherwise; ACTION_UP resets it to 0.
	 */
	private int selectedMode=0;//正在拖动的模式
	/**
	 * Set to 0 to 3 when a filled slot is touched, so that ACTION_UP knows which slot to clear.
	 */
	int count=-1;//count=-1 means no choice 
	/**
	 * Maps selectedMode to the value stored in a slot; the mapping is identity, so dropping mode 4
	 * stores 4.
	 */
	int[] ints={0,1,2,3,4,5};
	/***************** 位置 X Y **************/
	int oneX=0;
	int oneY = 0;
	/**
	 * Screen-coordinate centre of each slot, cached on the first touch.
	 */
	int lt1X=0;
	int lt1Y=0;
	int lt2X=0;
	int lt2Y=0;
	int lt3X=0;
	int lt3Y=0;
	int lt4X=0;
	int lt4Y=0;
	
	/**
	 * Half-extent of each slot's drop zone, equal to half the slot size plus scale. For example, a
	 * 60px slot with scale 80 gives 110px on each side of its centre.
	 */
	int dotX1=0;
	int dotY1=0;
	int dotX2=0;
	int dotY2=0;
	int dotX3=0;
	int dotY3=0;		
	int dotX4=0;
	int dotY4=0;
	
	/**
	 * Slot geometry is read on the first touch rather than in onCreate, because views have no size
	 * or position until layout has run.
	 */
	boolean isFirst=true;
	/**
	 * Single cell holding the drawable of the mode being dragged; on a drop it is copied into the
	 * slot and into dotImages.
	 */
	private int[] images = new int[]{R.drawable.img_bra_mode_one_n};
	/**
	 * True while stopped (start icon shown) and false while a sequence plays; the command builders
	 * check it to choose between the sequence and mode 0.
	 */
	boolean isSel=true;
	/**
	 * Offset from the finger to the image's margins at ACTION_DOWN, so that the image keeps that
	 * offset as it moves instead of jumping under the finger.
	 */
	private int _xDelta;
	private int _yDelta;
	/**
	 * A mode drag must move more than this many pixels from the down point before the floating
	 * image shows, so a short tap does not flash it.
	 */
	private static int safe=50; 
	private int downX=0;
	private int downY=0;
	
	/**
	 * Drawable placed in each slot, reused as the floating image when that slot is dragged out.
	 */
	private int[] dotImages=new int[4];
	/**
	 * Strength sent as the middle field of each command when pulse is on; it always equals
	 * sizes[dotSel] after a weak/strong press.
	 */
	private int size=0;
	/**
	 * Six strength levels indexed by dotSel 0 to 5.
	 */
	private int[] sizes=new int[]{16,33,50,67,85,100};
	/**
	 * Index of the highlighted strength dot, kept between 0 and 5 by the weak and strong handlers.
	 */
	private int dotSel=0;
	/**
	 * Index 0 is the unselected dot. Index 1 marks selection of dots 0 to 2, and indexes 2 to 4
	 * mark dots 3 to 5 through dotImage[i-1].
	 */
	private int[] dotImage=new int[]{R.drawable.img_bra_mode_dot,R.drawable.img_bra_seekbar_oval_sel,
			R.drawable.img_bra_seekbar_oval_sel_4,
			R.drawable.img_bra_seekbar_oval_sel_5,
			R.drawable.img_bra_seekbar_oval_sel_6};//点阵图片
	/**
	 * Original slot size, captured on the first touch; the Handler sets the active slot to this
	 * plus 10px and the others back to it.
	 */
	private float dotSelWidth=0;
	private float dotSelHeight=0;
	/**
	 * Slot layout params, cached so the Handler can resize slots without fetching them on every
	 * tick.
	 */
	private ViewGroup.LayoutParams centerOneParams,centerTwoParams,centerThreeParams,centerFourParams;//layout参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_male, R.color.theme_color,true);
		// Side lengths in pixels of the floating image: the larger one for mode-icon drags and the
		// smaller one for slot drags.
		height=JsonUtil.dip2px(this, 70);
	    dotHeiht=JsonUtil.dip2px(this, 30);
	    
	    // One queue per activity, shared by sendCommand, Band and getInfo.
	    mQueue = Volley.newRequestQueue(this);
	    scale = JsonUtil.dip2px(this, 40); 
		// Views are looked up only after setContentView has inflated the layout.
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		// Slots get a click listener as well, but onClick has no case for their ids, so only
		// onTouch acts on them.
		center_one=(ImageView)findViewById(R.id.center_one_a);
		center_one.setOnTouchListener(this);
		center_one.setOnClickListener(this);
		center_two=(ImageView)findViewById(R.id.center_two_a);
		center_two.setOnTouchListener(this);
		center_two.setOnClickListener(this);
		center_three=(ImageView)findViewById(R.id.center_three_a);
		center_three.setOnTouchListener(this);
		center_three.setOnClickListener(this);
		center_four=(ImageView)findViewById(R.id.center_four_a);
		center_four.setOnTouchListener(this);
		center_four.setOnClickListener(this);
		
		// Each mode icon is both tappable and draggable: onClick sends the mode at once, and
		// onTouch handles the drag.
		iv_mode_one=(ImageView)findViewById(R.id.iv_mode_one_a);
		iv_mode_one.setOnTouchListener(this);
		iv_mode_one.setOnClickListener(this);
		iv_mode_two=(ImageView)findViewById(R.id.iv_mode_two_a);
		iv_mode_two.setOnTouchListener(this);
		iv_mode_two.setOnClickListener(this);
		iv_mode_three=(ImageView)findViewById(R.id.iv_mode_three_a);
		iv_mode_three.setOnTouchListener(this);
		iv_mode_three.setOnClickListener(this);
        iv_mode_four=(ImageView)findViewById(R.id.iv_mode_four_a);
        iv_mode_four.setOnTouchListener(this);
        iv_mode_four.setOnClickListener(this);
        iv_mode_five=(ImageView)findViewById(R.id.iv_mode_five_a);
        iv_mode_five.setOnTouchListener(this);
        iv_mode_five.setOnClickListener(this);
        
        iv_mode_center_start=(ImageView)findViewById(R.id.iv_mode_center_start_a);
        iv_mode_center_start.setOnClickListener(this);
        
        rl_mode=(ViewGroup)findViewById(R.id.rl_mode_a);
        
        iv_bra_mode_male_back=(ImageView)findViewById(R.id.iv_bra_mode_male_back);
        iv_bra_mode_male_back.setOnClickListener(this);
        
        // The floating drag image is built in code and stays hidden until a drag shows it.
        imageView=new ImageView(this);
        imageView.setImageResource(R.drawable.img_bra_mode_one_n);
        imageView.setVisibility(View.GONE);
        
        cb_mode_pulse=(CheckBox)findViewById(R.id.cb_mode_pulse_a);
        cb_mode_pulse.setOnClickListener(this);
       
        iv_bra_mode_weak=(ImageView)findViewById(R.id.iv_bra_mode_weak_a);
        iv_bra_mode_weak.setOnClickListener(this);
        iv_bra_mode_strong=(ImageView)findViewById(R.id.iv_bra_mode_strong_a);
        iv_bra_mode_strong.setOnClickListener(this);
        // Strength starts at the lowest level, 16, matching dotSel 0.
        size=sizes[0];
        ll_mode_dot=(LinearLayout)findViewById(R.id.ll_mode_dot_a);
        
        iv_bra_mode_male_set=(ImageView)findViewById(R.id.iv_bra_mode_male_set);
        iv_bra_mode_male_set.setOnClickListener(this);
        
        ll_gon=(LinearLayout)findViewById(R.id.ll_gon_a);
        ll_vis=(LinearLayout)findViewById(R.id.ll_vis_a);
        
        //图片的初始化-一进来看到的
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height,height); 
		// Zero margins park the image at the parent's top-left until a touch positions it.
		layoutParams.leftMargin = 0; 
		layoutParams.topMargin = 0; 
		layoutParams.bottomMargin = 0; 
		layoutParams.rightMargin = 0; 
		imageView.setLayoutParams(layoutParams); 

		// Added last, so it draws above the layout's other children while being dragged.
		rl_mode.addView(imageView);
		 
		//是否绑定
        if(Constants.productNo.equals("")||Constants.productNo==null){
	    	 
	    	// The bind dialog appears only when no product number is set and sexuality is 1.
	    	if(Constants.sexuality==1){
	    		alert();
	    	}
	     }
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_bra_mode_male_set:
					Intent intent = new Intent(this,MainSetActivity.class);
					startActivity(intent);
				break;
			case R.id.iv_bra_mode_male_back:
				finish();
				break;
			// Single-mode command "N-size-0" with pulse on, else "N-0-0". For example, mode 3 at
			// dotSel 2 sends "3-50-0".
			case R.id.iv_mode_one_a:
					if(cb_mode_pulse.isChecked()){
	    				sendCommand("1-"+size+"-0",deadTime);
	    			}else{
	    				sendCommand("1-0-0",deadTime);
	    			}
				break;
			case R.id.iv_mode_two_a:
					if(cb_mode_pulse.isChecked()){
	    				sendCommand("2-"+size+"-0",deadTime);
	    			}else{
	    				sendCommand("2-0-0",deadTime);
	    			}
				break;
			case R.id.iv_mode_three_a:
					if(cb_mode_pulse.isChecked()){
	    				sendCommand("3-"+size+"-0",deadTime);
	    			}else{
	    				sendCommand("3-0-0",deadTime);
	    			}
				break;
			case R.id.iv_mode_four_a:
					if(cb_mode_pulse.isChecked()){
	    				sendCommand("4-"+size+"-0",deadTime);
	    			}else{
	    				sendCommand("4-0-0",deadTime);
	    			}
				 break;
			case R.id.iv_mode_five_a:
					if(cb_mode_pulse.isChecked()){
	    				sendCommand("5-"+size+"-0",deadTime);
	    			}else{
	    				sendCommand("5-0-0",deadTime);
	    			}
				break;
				
			case R.id.iv_mode_center_start_a:
				{
					// Slots are joined in slot order, skipping empty ones. For example, {2,0,5,0}
					// gives "2,5," and, after trimming the comma, "2,5-33-0" at dotSel 1 with
					// pulse on.
					String str="";
	    			if(isSel==true){
	    				for(int i=0;i<centerModes.length;i++){
		    				if(centerModes[i]!=0){
		    					str+= centerModes[i]+",";
		    				}
		    			}
	    				if(str.length()>0){
	    					// The timer is started only when none exists, so repeated starts do
	    					// not stack ticks.
	    					if(timer==null){
	    	    				startTimer();
	    	    			}
	    					iv_mode_center_start.setImageResource(R.drawable.img_bra_seekbar_pause);
		    				isSel=false;
		    				str=str.substring(0, str.length()-1);
		    				if(cb_mode_pulse.isChecked()){
			    				str+="-"+size+"-0";
			    			}else{
			    				str+="-0-0";
			    			}
		    				sendCommand(str,deadTime);
	    				}else{
	    					// Nothing is placed yet, so the screen stays in the stopped state.
	    					Toast.makeText(this, "亲,你还没有添加任何动作呢!", Toast.LENGTH_SHORT).show();
	    				}
	    			}else{
	    				// Stopping cancels the timer and resets cycleIndex so that the next start
	    				// highlights from the first slot, then sends mode 0.
	    				if(timer!=null){
				    		stopTimer();
				    	}
				    	cycleIndex=0;
		    			iv_mode_center_start.setImageResource(R.drawable.img_bra_mode_start);
		    			isSel=true;
		    			if(cb_mode_pulse.isChecked()){
		    				sendCommand("0-"+size+"-0",deadTime);
		    			}else{
		    				sendCommand("0-0-0",deadTime);
		    			}
	    			}
				}
				break;
			case R.id.cb_mode_pulse_a:
					if(cb_mode_pulse.isChecked()){//pulse
		    			cb_mode_pulse.setTextColor(Color.WHITE);
		    			ll_vis.setVisibility(View.GONE);
		    			ll_gon.setVisibility(View.VISIBLE);
		    			// The first dot is highlighted, matching dotSel 0, which unchecking
		    			// restores.
		    			ImageView iv=(ImageView)ll_mode_dot.getChildAt(0);
		    			iv.setImageResource(dotImage[1]);
		    			
		    			String str="";
		    			for(int i=0;i<centerModes.length;i++){
		    				if(centerModes[i]!=0){
		    					str+= centerModes[i]+",";
		    				}
		    			}
		    			// While playing, the sequence is resent with the current strength; while
		    			// stopped, only "0-size-0" is sent.
		    			if(str.length()>0){
		    				str=str.substring(0, str.length()-1);
		    				if(!isSel){
			    				str+="-"+size+"-0";
			    			}else{
			    				str="0-"+size+"-0";
			    			}
		    				sendCommand(str,deadTime);
		    			}else{
		    				sendCommand("0-"+size+"-0",deadTime);
		    			}
		    		}else{
		    			// The label is dimmed to show that pulse is off.
		    			cb_mode_pulse.setTextColor(Color.argb(50, 255, 255, 255));
		    			ll_vis.setVisibility(View.VISIBLE);
		    			ll_gon.setVisibility(View.GONE);
		    			// The dots sit at even child indices 0 to 10 of ll_mode_dot. Each is reset
		    			// to unselected, and strength goes back to level 0.
		    			for(int i=0;i<6;i++){
		    				ImageView iv=(ImageView)ll_mode_dot.getChildAt(i*2);
		    				iv.setImageResource(dotImage[0]);
		    				size=sizes[0];
		    				dotSel=0;
		    			}
		    			// Strong is enabled again because the level is back at its minimum.
		    			iv_bra_mode_strong.setEnabled(true);
		    			
		    			String str="";
		    			for(int i=0;i<centerModes.length;i++){
		    				if(centerModes[i]!=0){
		    					str+= centerModes[i]+",";
		    				}
		    			}
		    			if(str.length()>0){
		    				str=str.substring(0, str.length()-1);
		    				// Same builder as the checked branch, but with strength 0 in every
		    				// command.
		    				if(!isSel){
			    				str+="-0-0";
			    			}else{
			    				str="0-0-0";
			    			}
		    				sendCommand(str,deadTime);
		    			}else{
		    				sendCommand("0-0-0",deadTime);
		    			}
		    		}
				break;
			case R.id.iv_bra_mode_weak_a:
					// Lowering always leaves room to raise, so strong is re-enabled.
					iv_bra_mode_strong.setEnabled(true);
			    	// Nothing happens at level 0.
			    	if(dotSel>0){
			    		dotSel--;
			    		// Only the dot at the new dotSel is highlighted, and the command is sent
			    		// from inside that iteration. For example, going from 4 to 3 gives dot 3
			    		// dotImage[2] and size 67.
			    		for(int i = 0;i<6;i++){
			    			ImageView iv=(ImageView)ll_mode_dot.getChildAt(i*2);
			    			if(dotSel==i){
			    				if(i<3){
			    					iv.setImageResource(dotImage[1]);
			    				}else{
			    					iv.setImageResource(dotImage[i-1]);
				    			}
			    				size=sizes[dotSel];
			    				
			    				String str="";
				    			for(int j=0;j<centerModes.length;j++){
				    				if(centerModes[j]!=0){
				    					str+= centerModes[j]+",";
				    				}
				    			}
				    			if(str.length()>0){
				    				str=str.substring(0, str.length()-1);
				    				if(!isSel){
					    				str+="-"+size+"-0";
					    			}else{
					    				str="0-"+size+"-0";
					    			}
				    				sendCommand(str,deadTime);
				    			}else{
				    				sendCommand("0-"+size+"-0",deadTime);
				    			}
			    			}else{
			    				iv.setImageResource(dotImage[0]);
			    			}
			    		}
			    		// Weak is disabled at the bottom level.
			    		if(dotSel==0){
			    			iv_bra_mode_weak.setEnabled(false);
			    		}else{
			    			iv_bra_mode_weak.setEnabled(true);
			    		}
			    	}
				break;
			case R.id.iv_bra_mode_strong_a:
					// Raising always leaves room to lower, so weak is re-enabled.
					iv_bra_mode_weak.setEnabled(true);
			    	// Capped at level 5, where size is 100 and strong becomes disabled.
			    	if(dotSel<5){
			    		dotSel++;
			    		for(int i = 0;i<6;i++){
			    			ImageView iv=(ImageView)ll_mode_dot.getChildAt(i*2);
			    			if(dotSel==i){
			    				if(i<3){
			    					iv.setImageResource(dotImage[1]);
			    				}else{
			    					iv.setImageResource(dotImage[i-1]);
				    			}
			    				// Same resend as the weak branch, with the raised strength.
			    				size=sizes[dotSel];
			    				
			    				String str="";
				    			for(int j=0;j<centerModes.length;j++){
				    				if(centerModes[j]!=0){
				    					str+= centerModes[j]+",";
				    				}
				    			}
				    			if(str.length()>0){
				    				str=str.substring(0, str.length()-1);
				    				if(!isSel){
					    				str+="-"+size+"-0";
					    			}else{
					    				str="0-"+size+"-0";
					    			}
				    				sendCommand(str,deadTime);
				    			}else{
				    				sendCommand("0-"+size+"-0",deadTime);
				    			}
			    			}else{
			    				iv.setImageResource(dotImage[0]);
			    			}
			    		}
			    		if(dotSel==5){
			    			iv_bra_mode_strong.setEnabled(false);
			    		}else{
			    			iv_bra_mode_strong.setEnabled(true);
			    		}
			    	}
				break;
		}
		
	}
  
 
	
	@Override  
    public boolean onTouch(View v, MotionEvent event) {   
		//记录中心四个ImageView的位置和范围
		if(isFirst){
			// Slot centres are read in screen coordinates, the same space as getRawX and getRawY,
			// so the drop tests compare like with like.
			int[] locationa = getXy(center_one);
			lt1X=locationa[0]+center_one.getWidth()/2;
			lt1Y=locationa[1]+center_one.getHeight()/2;
			
			// The drop zone is wider than the slot itself by scale on every side.
			dotX1=center_one.getWidth()/2+scale;
			dotY1=center_one.getHeight()/2+scale;
			
			int[] locationb = getXy(center_two);
			lt2X=locationb[0]+center_two.getWidth()/2;
			lt2Y=locationb[1]+center_two.getHeight()/2;
			
			dotX2=center_two.getWidth()/2+scale;
			dotY2=center_two.getHeight()/2+scale;
			
			int[] locationc = getXy(center_three);
			lt3X=locationc[0]+center_three.getWidth()/2;
			lt3Y=locationc[1]+center_three.getHeight()/2;
			
			dotX3=center_three.getWidth()/2+scale;
			dotY3=center_three.getHeight()/2+scale;
			
			int[] locationq = getXy(center_four);
			lt4X=locationq[0]+center_four.getWidth()/2;
			lt4Y=locationq[1]+center_four.getHeight()/2;
			
			dotX4=center_four.getWidth()/2+scale;
			dotY4=center_four.getHeight()/2+scale;
			isFirst=false;
			
			// Captured before the Handler ever resizes a slot, so it is the unenlarged size.
			dotSelHeight = center_one.getHeight();
    	    dotSelWidth = center_one.getWidth();
    	    
    	    
    	    centerOneParams=center_one.getLayoutParams();
    	    centerTwoParams=center_two.getLayoutParams();
    	    centerThreeParams=center_three.getLayoutParams();
    	    centerFourParams=center_four.getLayoutParams();
		}
		
		//根据触摸的控件准备拖动图片
        switch(v.getId()) { 
	        // This preparation runs on every event from an icon, including moves. The ACTION_MOVE
	        // branch later overwrites the margins, so only the down event's placement lasts.
	        case R.id.iv_mode_one_a:
	        	selectedMode=1;
	        	imageView.setImageResource(R.drawable.img_bra_mode_one_n);
	        	images[0]=R.drawable.img_bra_mode_one_n;
	        	RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(height,height); 
	        	int[] location1 = getXy(iv_mode_one);
	        	oneX = location1[0]; 
	        	// The image's own height is subtracted to raise it half its height above the
	        	// icon's top.
	        	oneY = location1[1]-imageView.getHeight()/2; 
	        	layoutParam1.leftMargin = oneX; 
				layoutParam1.topMargin = oneY; 
				layoutParam1.bottomMargin = 0; 
				layoutParam1.rightMargin = 0; 
				imageView.setLayoutParams(layoutParam1);
		 		break;
	      	case R.id.iv_mode_two_a:
	      		selectedMode=2;
	      		imageView.setImageResource(R.drawable.img_bra_mode_two_n);
	      		images[0]=R.drawable.img_bra_mode_two_n;
	      		RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(height,height); 
	      		int[] location2 = getXy(iv_mode_two);
	      		oneX = location2[0]; 
	      		oneY = location2[1]-imageView.getHeight()/2; 
	      		layoutParam2.leftMargin = oneX; 
				layoutParam2.topMargin = oneY; 
				layoutParam2.bottomMargin = 0; 
				layoutParam2.rightMargin = 0; 
				imageView.setLayoutParams(layoutParam2); 
	     	break;
	      	case R.id.iv_mode_three_a:
	      		selectedMode=3;
	      		imageView.setImageResource(R.drawable.img_bra_mode_three_n);
	      		images[0]=R.drawable.img_bra_mode_three_n;
	      		RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(height,height); 
	      		int[] location3 = getXy(iv_mode_three);
	      		oneX = location3[0]; 
	      		oneY = location3[1]-imageView.getHeight()/2; 
	      		layoutParam3.leftMargin = oneX; 
				layoutParam3.topMargin = oneY; 
				layoutParam3.bottomMargin = 0; 
				layoutParam3.rightMargin = 0; 
				imageView.setLayoutParams(layoutParam3); 
	      	break;
	      	case R.id.iv_mode_four_a:
	      		selectedMode=4;
	      		imageView.setImageResource(R.drawable.img_bra_mode_four_n);
	      		images[0]=R.drawable.img_bra_mode_four_n;
	      		RelativeLayout.LayoutParams layoutParam4 = new RelativeLayout.LayoutParams(height,height); 
	      		int[] location4 = getXy(iv_mode_four);
	      		oneX = location4[0]; 
	      		oneY = location4[1]-imageView.getHeight()/2; 
	      		layoutParam4.leftMargin = oneX; 
				layoutParam4.topMargin = oneY; 
				layoutParam4.bottomMargin = 0; 
				layoutParam4.rightMargin = 0; 
				imageView.setLayoutParams(layoutParam4); 
	      	break;
	      	case R.id.iv_mode_five_a:
	      		selectedMode=5;
	      		imageView.setImageResource(R.drawable.img_bra_mode_five_n);
	      		images[0]=R.drawable.img_bra_mode_five_n;
	      		RelativeLayout.LayoutParams layoutParam5 = new RelativeLayout.LayoutParams(height,height); 
	      		int[] location5 = getXy(iv_mode_five);
	      		oneX = location5[0]; 
	      		oneY = location5[1]-imageView.getHeight()/2; 
	      		layoutParam5.leftMargin = oneX; 
				layoutParam5.topMargin = oneY; 
				layoutParam5.bottomMargin = 0; 
				layoutParam5.rightMargin = 0; 
				imageView.setLayoutParams(layoutParam5); 
	      	break;
	      	case R.id.center_one_a:
	      		// Only a filled slot can be dragged out; touching an empty slot just hides the
	      		// floating image.
	      		if(centerModes[0]!=0){
	      			count=0;
		      		// The slot's stored drawable is shown at the smaller size and made visible at
		      		// once, without the safe threshold.
		      		imageView.setImageResource(dotImages[count]);
		      		RelativeLayout.LayoutParams layoutParamf = new RelativeLayout.LayoutParams(dotHeiht,dotHeiht); 
		      		int[] locationf = getXy(center_one);
		      		oneX = locationf[0]; 
		      		oneY = locationf[1]-imageView.getHeight()/2; 
		      		layoutParamf.leftMargin = oneX; 
					layoutParamf.topMargin = oneY; 
					layoutParamf.bottomMargin = 0; 
					layoutParamf.rightMargin = 0; 
					imageView.setLayoutParams(layoutParamf); 
					imageView.setVisibility(View.VISIBLE);
					
	      		}else{
	      			imageView.setVisibility(View.GONE);
	      		}
	      		break;
	      	case R.id.center_two_a:
	      		if(centerModes[1]!=0){
	      			count=1;
		      		imageView.setImageResource(dotImages[count]);
		      		RelativeLayout.LayoutParams layoutParamg = new RelativeLayout.LayoutParams(dotHeiht,dotHeiht); 
		      		int[] locationg = getXy(center_two);
		      		oneX = locationg[0]; 
		      		oneY = locationg[1]-imageView.getHeight()/2; 
		      		layoutParamg.leftMargin = oneX; 
					layoutParamg.topMargin = oneY; 
					layoutParamg.bottomMargin = 0; 
					layoutParamg.rightMargin = 0; 
					imageView.setLayoutParams(layoutParamg); 
					imageView.setVisibility(View.VISIBLE);
	      		}else{
	      			imageView.setVisibility(View.GONE);
	      		}
				break;
	      	case R.id.center_three_a:
	      		if(centerModes[2]!=0){
	      			count=2;
		      		imageView.setImageResource(dotImages[count]);
		      		RelativeLayout.LayoutParams layoutParami = new RelativeLayout.LayoutParams(dotHeiht,dotHeiht); 
		      		int[] locationi = getXy(center_three);
		      		oneX = locationi[0]; 
		      		oneY = locationi[1]-imageView.getHeight()/2; 
		      		layoutParami.leftMargin = oneX; 
					layoutParami.topMargin = oneY; 
					layoutParami.bottomMargin = 0; 
					layoutParami.rightMargin = 0; 
					imageView.setLayoutParams(layoutParami); 
					imageView.setVisibility(View.VISIBLE);
	      		}else{
	      			imageView.setVisibility(View.GONE);
	      		}
				break;
	      	case R.id.center_four_a:
	      		if(centerModes[3]!=0){
	      			count=3;
		      		imageView.setImageResource(dotImages[count]);
		      		RelativeLayout.LayoutParams layoutParamq = new RelativeLayout.LayoutParams(dotHeiht,dotHeiht); 
		      		int[] locationq = getXy(center_four);
		      		oneX = locationq[0]; 
		      		oneY = locationq[1]-imageView.getHeight()/2; 
		      		layoutParamq.leftMargin = oneX; 
					layoutParamq.topMargin = oneY; 
					layoutParamq.bottomMargin = 0; 
					layoutParamq.rightMargin = 0; 
					imageView.setLayoutParams(layoutParamq); 
					imageView.setVisibility(View.VISIBLE);
	      		}else{
	      			imageView.setVisibility(View.GONE);
	      		}
				break;
        } 

        // Raw screen coordinates are used so that positions match the cached slot centres whatever
        // view was touched.
        final int X = (int) event.getRawX(); 
        final int Y = (int) event.getRawY(); 
        switch (event.getAction() & MotionEvent.ACTION_MASK) { 
        	//点击摁下
        	case MotionEvent.ACTION_DOWN: 
        		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams(); 
        		// Margin offsets are recorded so that the move handler preserves the
        		// finger-to-image offset.
        		_xDelta = X - lParams.leftMargin; 
        		_yDelta = Y - lParams.topMargin; 
        		downX=X;
        		downY=Y;
	        	break; 
	        //点击放开
        	case MotionEvent.ACTION_UP: 
		      		//判断落点是否在中心ImageView范围内
		      	if((lt1X-dotX1<X&&X<lt1X+dotX1)&&(lt1Y-dotY1<Y&&lt1Y+dotY1>Y)){
		      		// Only a mode-icon drag fills a slot; releasing a slot image over a slot
		      		// changes nothing.
		      		if(selectedMode!=0){
		      			center_one.setImageResource(images[0]);
		      			imageView.setVisibility(View.GONE);
			      		centerModes[0]=ints[selectedMode];
			      		dotImages[0]=images[0];
		      		}
		    	}else if((lt2X-dotX2<X&&X<lt2X+dotX2)&&(lt2Y-dotY2<Y&&lt2Y+dotY2>Y)){
		    		if(selectedMode!=0){
		    			center_two.setImageResource(images[0]);
		    			centerModes[1]=ints[selectedMode];
			      		imageView.setVisibility(View.GONE);
			      		dotImages[1]=images[0];
		      		}
		    	}else if((lt3X-dotX3<X&&X<lt3X+dotX3)&&(lt3Y-dotY3<Y&&lt3Y+dotY3>Y)){
		    		if(selectedMode!=0){
		    			center_three.setImageResource(images[0]);
		    			centerModes[2]=ints[selectedMode];
			      		imageView.setVisibility(View.GONE);
			      		dotImages[2]=images[0];
		    		}
		    	}else if((lt4X-dotX4<X&&X<lt4X+dotX4)&&(lt4Y-dotY4<Y&&lt4Y+dotY4>Y)){
		    		if(selectedMode!=0){
		    			center_four.setImageResource(images[0]);
		    			centerModes[3]=ints[selectedMode];
			      		imageView.setVisibility(View.GONE);
			      		dotImages[3]=images[0];
		    		}
		    	}else{
		    			// The release missed every drop zone, so a slot being dragged out is reset
		    			// to the empty dot and its mode cleared.
		    			if(count==0){
			      			//拖出中心ImageView则清除该模式
	    				if((lt1X>X||X>lt1X+dotX1)||(lt1Y>Y||lt1Y+dotY1<Y)){
			      			center_one.setImageResource(R.drawable.img_bra_mode_dot);
			      			centerModes[0]=0;
			    		}
			    	}else if(count==1){
			      			//拖出中心ImageView则清除该模式
	    				if((lt2X>X||X>lt2X+dotX2)||(lt2Y>Y||lt2Y+dotY2<Y)){
			      			center_two.setImageResource(R.drawable.img_bra_mode_dot);
			      			centerModes[1]=0;
			    		}
			    	}else if(count==2){
			      			//拖出中心ImageView则清除该模式
	    				if((lt3X>X||X>lt3X+dotX3)||(lt3Y>Y||lt3Y+dotY3<Y)){
			      			center_three.setImageResource(R.drawable.img_bra_mode_dot);
			      			centerModes[2]=0;
			    		}
			    	}else if(count==3){
			      			//拖出中心ImageView则清除该模式
	    				if((lt4X>X||X>lt4X+dotX4)||(lt4Y>Y||lt4Y+dotY4<Y)){
			      			center_four.setImageResource(R.drawable.img_bra_mode_dot);
			      			centerModes[3]=0;
			    		}
			    	}
		    	}
		      	// Every release ends the drag: the image is hidden and both drag indices are
		      	// reset.
		      	imageView.setVisibility(View.GONE);
	    		count=-1;
	    		selectedMode=0;
        		break; 
	        // Second-finger events are ignored.
	        case MotionEvent.ACTION_POINTER_DOWN:
	            break; 
	        case MotionEvent.ACTION_POINTER_UP: 
	            break; 
	        case MotionEvent.ACTION_MOVE: 
	        	
	        	// For example, a down at (100,200) followed by a move to (130,260) gives a Y
	        	// distance of 60, which exceeds 50, so the image shows.
	        	if(count==-1){
        			if(Math.abs(downX-X)>safe||Math.abs(downY-Y)>safe){
        				imageView.setVisibility(View.VISIBLE);	
        			}
        		}
	        	
		        // The image follows the finger, keeping the offset recorded at ACTION_DOWN.
		        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams(); 
		        layoutParams.leftMargin = X - _xDelta; 
		        layoutParams.topMargin = Y - _yDelta; 
		        layoutParams.rightMargin = 0; 
		        layoutParams.bottomMargin = 0; 
		        imageView.setLayoutParams(layoutParams); 
	        
	            break; 
        } 
        rl_mode.invalidate(); 
        // Returning false leaves the event unconsumed, so taps still reach onClick.
        return false; 
    }

	/**
	 * Returns the view's top-left corner in screen coordinates.
	 */
	private int[] getXy(View view){
    	int[] location = new int[2]; 
    	view.getLocationOnScreen(location);
    	return location;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen sends mode 0 and clears productNo, then stops the timer so that no
		// more ticks reach the Handler.
		sendCommand("0-0-0",deadTime);
		Constants.productNo = "";
		if(timer!=null){
    		stopTimer();
    	}
	}
	/**
	 * Builds a GET URL carrying productNo, command and deadTime. The response and any error are
	 * ignored, so a failed send leaves the screen unchanged.
	 */
	private void sendCommand(String command,int deadTime ) {
		String url = Constants.server + "/user/sendUserCommand.go?productNo="+Constants.productNo+"&command="+command+"&deadTime="+deadTime;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				if(Constants.sessionid != null && Constants.sessionid.length() > 0){
					headers=new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
				}else{
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		mQueue.add(jsonObjectRequest);
	}
	
	/**
	 * 弹窗
	 */
	private void alert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view=LayoutInflater.from(this).inflate(R.layout.alert_main_isbind_male, null);
			
			TextView tv_main_bind_confirm=(TextView)view.findViewById(R.id.tv_main_bind_confirm);
			TextView tv_main_bind_cancel=(TextView)view.findViewById(R.id.tv_main_bind_cancel);
			main_bind_username=(EditText)view.findViewById(R.id.main_bind_username);
			main_bind_password=(EditText)view.findViewById(R.id.main_bind_password);
			
			builder.setView(view);
			ad=builder.create();
			// The dialog cannot be dismissed by back or an outside tap, so it ends only through
			// confirm success or cancel.
			ad.setCancelable(false);
			ad.setCanceledOnTouchOutside(false); 
			ad.show();
			
			tv_main_bind_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirm submits the typed credentials; the dialog stays open until the
					// server reports success.
					Band(main_bind_username.getText().toString(),main_bind_password.getText().toString());
					
				}
			});
			
			tv_main_bind_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel closes the whole screen as well as the dialog.
					finish();
					ad.dismiss();
				}
			});
			
	}
	private void Band(String userName,String password) {
		// Credentials are percent-encoded with Uri.encode before going into the query string, and
		// bandUser is fixed at 0.
		String url = Constants.server + "/user/bandUser.go?userName="+Uri.encode(userName)+"&password="+Uri.encode(password)+"&bandUser="+0;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// State 1 means success: the user is told, bound-user info is fetched
							// and the dialog closes. Any other state shows the server's errMsg.
							if(response.getInt("state")==1){
								Toast.makeText(ModeMaleActivity.this, "绑定成功", Toast.LENGTH_SHORT).show(); 
								getInfo();
								ad.dismiss();
							}else{
								Toast.makeText(ModeMaleActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show(); 
							}
						} catch (JSONException e) {
							// A reply missing the expected fields only logs the stack trace,
							// leaving the dialog open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				if(Constants.sessionid != null && Constants.sessionid.length() > 0){
					headers=new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
				}else{
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		mQueue.add(jsonObjectRequest);
	}
	
	public void getInfo() {
		// Fetches the bound user with the session cookie and hands a state-1 reply to
		// JsonUtil.hisUserInfo; state 0 shows errMsg, and other states are ignored.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Constants.server + "/user/queryBandUser.go", null, new Response.Listener<JSONObject>() {
		
			    @Override
		        public void onResponse(JSONObject response) {
		        	try {
		        		int state=response.getInt("state");
		        		if(1==state){
		        			JsonUtil.hisUserInfo(response);
		        		}else if(state==0){
		        			Toast.makeText(ModeMaleActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show(); 
		        		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		    }, new Response.ErrorListener() {
		
		        @Override
		        public void onErrorResponse(VolleyError error) {
		            
		        }
		    }){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
				Map<String, String> headers;
				if(Constants.sessionid != null && Constants.sessionid.length() > 0){
					headers=new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
				}else{
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		mQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Index of the next slot the Handler checks, from 0 to 3; reset on stop.
	 */
	private int cycleIndex=0;
	/**
	 * The Handler is created with the activity on the main thread, so timer ticks sent from the
	 * Timer thread run there, where views may be resized.
	 */
	private Handler handler=new Handler(){

		@Override
	    public void handleMessage(Message msg) {
	    	// Wraps past the last slot back to the first.
	    	if(cycleIndex>=centerModes.length){
	    		cycleIndex=0;
	    	}
	    	// Skips empty slots, enlarges the first filled one by 10px, restores the other three,
	    	// advances cycleIndex and stops. For example, with {2,0,5,0} and cycleIndex 1, slot 1
	    	// is skipped and slot 2 is enlarged, leaving cycleIndex at 3.
	    	for(int i=cycleIndex;i<centerModes.length;i++){
	    		if(centerModes[cycleIndex]==0){
	    			cycleIndex++;
	    			// Wrapping inside the loop can end a tick with no slot enlarged. With
	    			// {2,0,5,0} at cycleIndex 3, slot 3 is empty, so cycleIndex wraps to 0 and the
	    			// loop ends.
	    			if(cycleIndex>=centerModes.length){
	    	    		cycleIndex=0;
	    	    	}
	    		}else{
		    		switch(cycleIndex){
			    		case 0:
			    			centerOneParams.width = (int) (dotSelWidth+10);   
				    	    centerOneParams.height = (int) (dotSelHeight+10);  
				    	    center_one.setLayoutParams(centerOneParams); 
				    	    centerTwoParams.width = (int) dotSelWidth;   
				    	    centerTwoParams.height = (int) dotSelHeight;  
				    	    center_two.setLayoutParams(centerTwoParams); 
				    	    centerThreeParams.width = (int) dotSelWidth;   
				    	    centerThreeParams.height = (int) dotSelHeight;  
				    	    center_three.setLayoutParams(centerThreeParams); 
				    	    centerFourParams.width = (int) dotSelWidth;   
				    	    centerFourParams.height = (int) dotSelHeight;  
				    	    center_four.setLayoutParams(centerFourParams); 
			    			break;
			    		case 1:
			    			centerOneParams.width = (int) dotSelWidth;   
				    	    centerOneParams.height = (int) dotSelHeight;  
				    	    center_one.setLayoutParams(centerOneParams); 
				    	    centerTwoParams.width = (int) (dotSelWidth+10);   
				    	    centerTwoParams.height = (int) (dotSelHeight+10);  
				    	    center_two.setLayoutParams(centerTwoParams);
				    	    centerThreeParams.width = (int) dotSelWidth;   
				    	    centerThreeParams.height = (int) dotSelHeight;  
				    	    center_three.setLayoutParams(centerThreeParams); 
				    	    centerFourParams.width = (int) dotSelWidth;   
				    	    centerFourParams.height = (int) dotSelHeight;  
				    	    center_four.setLayoutParams(centerFourParams);
				    	    break;
			    		case 2:
			    			centerOneParams.width = (int) dotSelWidth;   
			    	    	centerOneParams.height = (int) dotSelHeight;  
				    	    center_one.setLayoutParams(centerOneParams); 
			    	    	centerTwoParams.width = (int) dotSelWidth;   
				    	    centerTwoParams.height = (int) dotSelHeight;  
				    	    center_two.setLayoutParams(centerTwoParams); 
				    	    centerThreeParams.width = (int) (dotSelWidth+10);   
				    	    centerThreeParams.height = (int) (dotSelHeight+10);  
				    	    center_three.setLayoutParams(centerThreeParams); 
				    	    centerFourParams.width = (int) dotSelWidth;   
				    	    centerFourParams.height = (int) dotSelHeight;  
				    	    center_four.setLayoutParams(centerFourParams);
			    			break;
			    		case 3:
			    			centerOneParams.width = (int) dotSelWidth;   
			    	    	centerOneParams.height = (int) dotSelHeight;  
				    	    center_one.setLayoutParams(centerOneParams);
			    	    	centerTwoParams.width = (int) dotSelWidth;   
				    	    centerTwoParams.height = (int) dotSelHeight;  
				    	    center_two.setLayoutParams(centerTwoParams); 
				    	    centerThreeParams.width = (int) dotSelWidth;   
				    	    centerThreeParams.height = (int) dotSelHeight;  
				    	    center_three.setLayoutParams(centerThreeParams);
				    	    centerFourParams.width = (int) (dotSelWidth+10);   
				    	    centerFourParams.height = (int) (dotSelHeight+10);  
				    	    center_four.setLayoutParams(centerFourParams); 
			    			break;
		    		}
		    		// The next tick starts after the slot just highlighted.
		    		cycleIndex++;
		    		break;
	    		}
	    	}
	    }
		
	};
	
	/**
	 * Created lazily by startTimer and nulled by stopTimer; the start button checks it to tell
	 * whether playback is running.
	 */
	private Timer timer=null;
	private TimerTask mTask=null;
	public void startTimer(){  
        if (mTask == null) {  
            mTask = new TimerTask() {  
                @Override  
                public void run() {  
                    // The Timer thread only posts a message; all view changes happen in the
                    // Handler.
                    handler.sendEmptyMessage(0);  
                }  
            };  
        }  
        if (timer == null){  
            timer = new Timer();  
        }  
        if(timer != null && mTask != null ){  
            // The first tick comes after 200ms and then one every 1500ms.
            timer.schedule(mTask, 200, 1500);  
        }  
    }
	/**
	 * Both the timer and the task are cancelled and nulled, because a cancelled Timer or TimerTask
	 * cannot be scheduled again, so the next startTimer builds new ones.
	 */
	public void stopTimer(){  
        if(timer != null){  
            timer.cancel();  
            timer = null;  
        }  
        if (mTask != null) {  
            mTask.cancel();  
            mTask = null;  
        }  
    }
}
