/*
 * Builds one rating panel: it inflates a layout holding a logo, a title, a group of four option
 * buttons, a range bar for the score, a comment box and a row of image slots. loadData must run
 * before the user interacts with the panel. It creates the Report that the listeners write into:
 * the bar's thumb index goes to the selected option's score and the typed text goes to the
 * comment. getData4Commit returns that same Report. addPic and showPic keep the image slots
 * matched to report.probation_imgs. Tapping a slot either opens a big-picture dialog that can
 * delete the picture or hands the click to the registered upload listener.
 */
package com.lannevex.view.gifbox;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannevex.utils.DipPxUtil;
import com.lannevex.view.edmodo.rangebar.RangeBar;
import com.solveren.R;
import com.solveren.activity.GiftBoxReportActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ReportView extends LinearLayout{

	private ImageView ivLogo;
	private TextView tvName;
	private RadioGroup rgOption;
	private RangeBar pbGrade;
	private EditText etGrade;
	
	private LinearLayout llUpLoadPic;
	/**
	 * Typed as the activity rather than a plain Context because createOption reads its window
	 * manager to size the buttons.
	 */
	private GiftBoxReportActivity context;
	
	/**
	 * Replaced by a new Report on every loadData call, so earlier answers are dropped.
	 */
	private Report report;
	
	//当前所选评价选项
	private ReportScores currentScore;
	
	//显示图片配置
	private DisplayImageOptions displayOption;
	
	/**
	 * Converted to pixels with DipPxUtil for both width and height, so each slot is a square.
	 */
	public static final int UPLOAD_PIC_WIDTH  = 60;// 上传图片的宽高 dip
	public static final int MAX_UPLOADPIC = 5; // 最多上传图片的数量

	private OnUploadPicClickListener onuploadpicclicklistener;
	
	/**
	 * 上传图片按钮接口类
	 * @param onuploadpicclicklistener
	 */
	public void setOnUploadPicClickListener(OnUploadPicClickListener onuploadpicclicklistener) {
		this.onuploadpicclicklistener = onuploadpicclicklistener;
	}
	
	/**
	 * Called when a tapped slot has no picture behind it, for example slot 3 when two pictures are
	 * held, or any slot when the list is empty.
	 */
	public interface OnUploadPicClickListener{
		void onUploadPicClickListener(ReportView reportView, View upLoadPicView);
	}
	
	
	public ReportView(GiftBoxReportActivity context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ReportView(GiftBoxReportActivity context) {
		super(context);
		initView(context);
		initConfig();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(GiftBoxReportActivity context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_reprot, this);
		ivLogo = (ImageView)findViewById(R.id.iv_reprot_logo);
		tvName = (TextView)findViewById(R.id.tv_report_title);
		rgOption = (RadioGroup)findViewById(R.id.rg_report_options);
		pbGrade  = (RangeBar)findViewById(R.id.pb_report_grade);
		
		// The listener removes itself on its first call, so the thumb is moved to index 3 once,
		// after the bar is first laid out.
		pbGrade.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @SuppressWarnings("deprecation")
			@Override
            public void onGlobalLayout() {
            	pbGrade.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            	pbGrade.setThumbIndices(3);// 中间加强
            }
        });
		
		etGrade = (EditText)findViewById(R.id.et_report_grade);
		
		llUpLoadPic = (LinearLayout) findViewById(R.id.ll_reprot_uploadpic); 
		// Creates five slots whose ids 0 to 4 equal their positions; UploadClickListener and the
		// dialog use the id as an index into probation_imgs.
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(context);
			iv.setId(i);
			iv.setBackgroundResource(R.drawable.giftbox_photo);
			iv.setPadding(0, DipPxUtil.dip2px(context, 15), 0, 0); 
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DipPxUtil.dip2px(context, UPLOAD_PIC_WIDTH),
					DipPxUtil.dip2px(context, UPLOAD_PIC_WIDTH));
			layout.setMargins(0, 0, DipPxUtil.dip2px(context, 10), 0);
			iv.setLayoutParams(layout);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new UploadClickListener());
			llUpLoadPic.addView(iv);
		}
		
		// Writes the thumb index into the currently selected option's score, so each option keeps
		// its own value; currentScore is set by rgOption.check(0) in loadData.
		pbGrade.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex) {
				currentScore.percent = leftThumbIndex;
			}
		});
		
		etGrade.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text typed before loadData has created a report is not stored.
				if( report != null ){
					report.comment = s.toString();
				}
			}
		});
		
	}
	
	private void initConfig() {
		// Fades each image in over 300 ms and caches it in memory and on disc; showPic uses these
		// options.
		displayOption = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(300))
		.cacheInMemory(true).cacheOnDisc(true).build();
	}
	
	@SuppressLint("InflateParams")
	public void loadData(ReportOptionInfo optionData){
		tvName.setText(optionData.name);
		ImageLoader.getInstance().displayImage(optionData.img, ivLogo);
		
		report = new Report();
		//初始化
		report.init(5,optionData,pbGrade.getTickStep());
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each button's id is its index, which the check listener uses directly to index
		// report.scores; maxLength 4 gives index 3 the right-end background.
		createOption(0,optionData.label_one_id,optionData.label_one,inflater,4);
		
		createOption(1,optionData.label_two_id,optionData.label_two,inflater,4);
		
		createOption(2,optionData.label_three_id,optionData.label_three,inflater,4);
		
		createOption(3,optionData.label_four_id,optionData.label_four,inflater,4);
		
		rgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int index) {
				// The checked button's id equals its index in report.scores, so it selects that
				// option's score, and the thumb moves back to the value stored for it.
				currentScore = report.scores.get(index);
				pbGrade.setThumbIndices(currentScore.percent);
			}
		});
		// Fires the listener once, so currentScore is set before any range bar change writes into
		// it.
		rgOption.check(0);
		
	}
	
	private void createOption(int index,String labelId,String labelTxt,LayoutInflater inflater,int maxLength){
		
		RadioButton rb = (RadioButton) inflater.inflate(R.layout.widget_reprot_radiobutton,null);
		rb.setId(index);
		rb.setTag(labelId);
		rb.setText(labelTxt);
		// The first button gets the left background, the last (maxLength - 1) the right one, and
		// all others the centre one.
		if( index == 0 ){
			rb.setBackgroundResource(R.drawable.giftbox_option_left_selector);
		} else if( index == maxLength - 1) {
			rb.setBackgroundResource(R.drawable.giftbox_option_right_selector);
		} else {
			rb.setBackgroundResource(R.drawable.giftbox_option_center_selector);
		}
		
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Splits the screen width less 40 px into four, e.g. 1080 px gives (1080 - 40) / 4 = 260
		// px per button, each 45 dip high.
		rgOption.addView(rb,new ViewGroup.LayoutParams((metric.widthPixels - 40)/4, DipPxUtil.dip2px(context, 45)));
	}
	
	public Report getData4Commit(){
		return report;
	}
	
	public Paint getTextPaint() {
		Paint mTextPaint = new Paint();
		// Text size is 20 dip converted to pixels for this device.
		mTextPaint.setTextSize(DipPxUtil.dip2px(context, 20));
		return mTextPaint;
	}

	public void addPic(String filePath) {
		report.probation_imgs.add(filePath);
		showPic();
	}
	
	public void addPic(ArrayList<String> picsList) {
		if(picsList != null){
			// Keeps the caller's list object itself, so later changes to either list affect both.
			report.probation_imgs = picsList;
			showPic();
		}
	}

	/*
	 * 讲图片显示到界面上
	 */
	private void showPic() {
		// Slot i shows picture i and the rest are cleared; e.g. with two pictures, slots 0 and 1
		// show images and slots 2 to 4 are emptied.
		final int count = llUpLoadPic.getChildCount();
		for (int i = 0; i < count; i++) {
			final ImageView iv = (ImageView) llUpLoadPic.getChildAt(i);
			if (i < report.probation_imgs.size()) {
				String  filepath = report.probation_imgs.get(i);
				ImageLoader.getInstance().displayImage("file:///" + filepath, iv, displayOption);
			} else {
				iv.setImageBitmap(null);
			}
		}
	}
	
	private class UploadClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Opens the dialog when the tapped slot holds a picture; e.g. with two pictures,
			// tapping slot 1 shows picture 1, while tapping slot 3 goes to the upload listener.
			if (report.probation_imgs != null && !report.probation_imgs.isEmpty()
					&& (report.probation_imgs.size() > v.getId() || onuploadpicclicklistener == null)) {
				ReportBigPicDialog dialog = new ReportBigPicDialog(context, v.getId(), report.probation_imgs.get(v.getId()));
				dialog.setonDeleteBigPicListener(new ReportBigPicDialog.OnDeleteBigPicListener() {
					
					@Override
					public void onDelete(int position) {
						//删除图片后，更新界面显示
						report.probation_imgs.remove(position);
						// Redrawing after the removal shifts the later pictures down one slot
						// each.
						showPic();
					}
				});
				dialog.show();
			} else {
				onuploadpicclicklistener.onUploadPicClickListener(ReportView.this, v);
			}
		}
	}

}
