/*
 * Builds a trial-report form with one ReportView for each option passed in the launching intent,
 * and lets each view collect pictures through a picker activity. On submit, every picture path is
 * uploaded on a fixed four-thread pool, while a separate commit task waits on a CountDownLatch
 * sized to the total picture count. Each upload writes the returned URL (or null on failure) back
 * into its report's picture list before counting down. The commit task then serializes the reports
 * to JSON, sends them, and posts the result to a main-thread Handler, which opens the success or
 * failed screen.
 */
package com.solveren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lannevex.constant.GloableParams;
import com.lannevex.utils.DipPxUtil;
import com.lannevex.utils.NavegationUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.gifbox.Report;
import com.lannevex.view.gifbox.ReportOptionInfo;
import com.lannevex.view.gifbox.ReportSelectPicActivity;
import com.lannevex.view.gifbox.ReportView;
import com.solveren.R;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.DataReturnInfo;
import com.solveren.bean.ImageHttpInfo;
import com.solveren.engine.impl.GifBoxEngineImpl;
import com.solveren.engine.impl.ImageEngineImpl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @Description 礼品盒-发表试用贴:提交试用贴。
 */
@SuppressLint("HandlerLeak")
public class GiftBoxReportActivity extends BaseActivity implements
		ReportView.OnUploadPicClickListener, View.OnClickListener {

	/**
	 * Request code for the picture picker; onActivityResult handles no other code.
	 */
	private final int REQ_GETPIC = 0;

	/**
	 * Extras key under which the caller must put an ArrayList of ReportOptionInfo; missing extras
	 * or any other value closes the screen with a toast.
	 */
	public static final String KEY_REPROT_OPTIONS = "reportoptions";

	// 每个举报试用贴试用情况view开始的id
	private final int BASE_REPORT_VIEW_ID = 9527;

	/**
	 * Core and maximum thread count of the pool, not a picture limit; the commit task holds one
	 * thread while it waits, so at most three uploads run at once.
	 */
	private final int MAX_UPLOAD_SIZE = 4;

	/**
	 * Shows the progress dialog; every other message code, WHAT_DONE included, falls to the
	 * handler's default branch.
	 */
	private final int WHAT_BEGIN = 0;

	private final int WHAT_DONE = 1;

	/**
	 * Reports of the latest submit; replaced on each submit, and each CommitTask keeps the list
	 * that was current when it was constructed.
	 */
	private ArrayList<Report> allReport = new ArrayList<Report>();

	private NavegationUtil nau;

	private LinearLayout llOptions;

	private Button btCommit;

	private ArrayList<ReportOptionInfo> optionList;

	private GifBoxEngineImpl boxEng;
	private ImageEngineImpl imgEngl;

	private ProgressDialog pd;

	private ThreadPoolExecutor reportTaskThreadPool;

	/**
	 * Activity id read from the application once at creation and sent with the commit.
	 */
	private String eventID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftboxreport);

		nau = new NavegationUtil();
		nau.init(this);
		nau.setTitle("发表试用报告");
		Bundle data = getIntent().getExtras();
		if (data == null) {
			ToastUtils.show("数据异常");
			this.finish();
			return;
		} else {
			Serializable tmpList = data.getSerializable(KEY_REPROT_OPTIONS);
			if (!(tmpList instanceof ArrayList)) {
				ToastUtils.show("数据异常");
				this.finish();
				return;
			}
			optionList = (ArrayList<ReportOptionInfo>) tmpList;
			eventID = ((UILApplication) this.getApplication()).giftboxActId;
			pd = new ProgressDialog(this);
			if (optionList == null) {
				ToastUtils.show("数据异常");
				this.finish();
				return;
			} else {
				llOptions = (LinearLayout) findViewById(R.id.ll_giftboxreport_options);
				for (int i = 0; i < optionList.size(); i++) {
					ReportOptionInfo option = optionList.get(i);
					ReportView rv = new ReportView(this);
					// The id is the option index plus the base, so the third option gets 9529; it
					// travels through the picker as "parentid" so the result can find this view
					// again.
					rv.setId(i + BASE_REPORT_VIEW_ID);
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.setMargins(0, 0, 0,
							DipPxUtil.dip2px(GiftBoxReportActivity.this, 15));
					llOptions.addView(rv, layout);
					rv.loadData(option);
					rv.setOnUploadPicClickListener(this);
				}

				btCommit = (Button) findViewById(R.id.bt_giftboxreport_submit);
				btCommit.setOnClickListener(this);
				boxEng = new GifBoxEngineImpl();
				imgEngl = new ImageEngineImpl();
				reportTaskThreadPool = new ThreadPoolExecutor(MAX_UPLOAD_SIZE,
						MAX_UPLOAD_SIZE, 0L, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>());
			}
		}
	}

	@Override
	public void onUploadPicClickListener(ReportView parent, View child) {
		Intent intt = new Intent(GiftBoxReportActivity.this,
				ReportSelectPicActivity.class);
		Bundle data = new Bundle();
		// The picker limit is separate from the pool size above.
		data.putInt("maxNum", 5); // 设置最大上传数量
		// The pictures already chosen are passed so the picker can show them as selected.
		data.putSerializable("selectedlist",
				parent.getData4Commit().probation_imgs);
		intt.putExtras(data);
		// The picker must return parentid; onActivityResult uses it to find the target view.
		intt.putExtra("parentid", parent.getId());
		intt.putExtra("childid", child.getId());
		startActivityForResult(intt, REQ_GETPIC);
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);

		// A picker that returns no data is ignored silently, before the result code is even
		// checked.
		if (data == null) {
			return;
		}

		if (res != Activity.RESULT_OK) {
			ToastUtils.show("获取失败，请重新操作");
			return;
		} else {
			switch (req) {
			case REQ_GETPIC:
				// A missing type defaults to 0, the single-picture path.
				int type = data.getIntExtra("type", 0);
				// 单张图上传
				if (type == 0) {
					String filePath = data.getStringExtra("filepath");
					File f = new File(filePath);
					// Only the single-picture path checks the file here; for the multi-picture
					// list, UploadTask later skips paths that are not files.
					if (!f.exists() || f.isDirectory()) {
						ToastUtils.show("图片不存在或者格式不正确");
						return;
					}
					int parentID = data.getIntExtra("parentid", 0);
					ReportView view = (ReportView) llOptions
							.findViewById(parentID);
					view.addPic(filePath);
				} else if (type == 1) {
					// 多张图上传
					@SuppressWarnings("unchecked")
					ArrayList<String> fileList = (ArrayList<String>) data
							.getSerializableExtra("morepiclist");
					int parentID = data.getIntExtra("parentid", 0);
					ReportView view = (ReportView) llOptions
							.findViewById(parentID);
					view.addPic(fileList);
				}
				break;
			}
		}
	}

	/**
	 * @Description 提交发表报告
	 */
	private void commitReport() {
		// Every child is cast to ReportView, which holds because onCreate adds only ReportViews.
		int count = llOptions.getChildCount();
		int taskCount = 0;
		// Replaced so repeated taps do not pile up earlier reports; a pending commit keeps its own list.
		allReport = new ArrayList<Report>();
		// 总共有几个view,遍历之，获取上传报告的数据
		for (int i = 0; i < count; i++) {
			ReportView view = (ReportView) llOptions.getChildAt(i);
			Report report = view.getData4Commit();
			// 评论为空时提示并停止提交
			if (TextUtils.isEmpty(report.comment)) {
				ToastUtils.show("请给每一项商品都输入点评");
				return;
			}
			report.moveValue();
			// 计算一共有多少图片需要上传
			taskCount += report.probation_imgs.size();
			allReport.add(report);
		}

		// 初始化倒数计数器，总数为需要上传的图片总和
		CountDownLatch downLatch = new CountDownLatch(taskCount);

		// 提交请求
		reportTaskThreadPool.submit(new CommitTask(downLatch));

		// 循环报告把每个报告的评论图片列表拿出来提交到上传任务线程池中上传
		for (int i = 0; i < allReport.size(); i++) {
			Report report = allReport.get(i);
			// 多线程中使用list需要注意同步！
			List<String> photoList = Collections
					.synchronizedList(report.probation_imgs);
			// 将每个图片交由一个线程执行
			for (int j = 0; j < photoList.size(); j++) {
				// One task per index; each task writes only its own position.
				reportTaskThreadPool.submit(new UploadTask(downLatch, imgEngl,
						photoList, j));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reportTaskThreadPool != null) {
			// shutdown lets queued and running tasks finish but accepts no new ones.
			reportTaskThreadPool.shutdown();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_giftboxreport_submit:
			commitReport();
			break;
		}
	}

	/**
	 * 提交发表试用贴请求的任务，在所有上传图片工作完成后才提交
	 */
	private class CommitTask implements Runnable {

		private CountDownLatch downLatch;

		/**
		 * Initialized when the task is constructed, so it holds the list built by the commitReport
		 * call that created it.
		 */
		private final ArrayList<Report> reports = allReport;

		public CommitTask(CountDownLatch downLatch) {
			this.downLatch = downLatch;
		}

		@Override
		public void run() {
			Message msg = handle.obtainMessage(WHAT_BEGIN);
			msg.sendToTarget();

			// 返回给页面的通知对象
			BaseReturnInfo returnInfo = null;
			try {
				// The report list is only turned into JSON after all uploads, so it holds the replaced
				// URLs.
				downLatch.await();

				SharedPreferences spf = getSharedPreferences("login",
						Context.MODE_PRIVATE);
				// An empty nickname is sent if none was stored.
				String nickname = spf.getString("nickname", "");

				Gson gson = new Gson();
				returnInfo = boxEng.commitReport(eventID,
								gson.toJson(reports), nickname);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Sent on every path, so the progress dialog is always dismissed.
			Message msgend = handle.obtainMessage(WHAT_DONE, returnInfo);
			msgend.sendToTarget();
		}
	}

	/**
	 * 图片上传任务
	 */
	private class UploadTask implements Runnable {
		private CountDownLatch downLatch;
		private List<String> photoList;
		private String imageLocalPath;
		private ImageEngineImpl engImpl;
		private int targetPosition;

		public UploadTask(CountDownLatch downLatch, ImageEngineImpl engImpl,
				List<String> photoList, int targetPosition) {
			// The local path is read now, on the UI thread, before any upload can replace entries
			// in the list.
			if (photoList != null) {
				this.downLatch = downLatch;
				this.engImpl = engImpl;
				this.photoList = photoList;
				this.targetPosition = targetPosition;
				imageLocalPath = photoList.get(targetPosition);
			}
		}

		@Override
		public void run() {
			File imageFile = new File(imageLocalPath);
			// Missing or non-file paths are not uploaded and keep their local path, but the latch
			// is still counted down.
			if (imageFile.exists() && imageFile.isFile()) {
				DataReturnInfo<ImageHttpInfo> returnInfo = engImpl
						.uploadImageFile(GloableParams.member_id, imageFile);
				// Status 1 means success; the URL is looked up in imgs_url by the file's name, and
				// any other status stores null.
				if (returnInfo.status == 1) {
					photoList.set(targetPosition, returnInfo.data.imgs_url.getString(imageFile.getName()));
				} else {
					photoList.set(targetPosition, null);
				}
			}
			// Counting down after the write guarantees the commit task sees the new entry once
			// await returns.
			downLatch.countDown();
		}
	}

	/**
	 * Created during field initialization on the main thread, so results from pool threads are
	 * handled on the UI thread.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_BEGIN:
				if (pd != null && !pd.isShowing()) {
					pd.show();
				}
				break;

			// A BaseReturnInfo result opens the success or failed screen and closes this form; a
			// null result only shows a toast, leaving the form open for another try.
			default:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Object result = msg.obj;
				if (result != null && result instanceof BaseReturnInfo) {
					BaseReturnInfo resultInfo = (BaseReturnInfo) result;
					Intent intent = new Intent();
					// Status 1 is success; otherwise the server's message is shown before the
					// failed screen opens.
					if (resultInfo.status == 1) {
						intent.setClass(GiftBoxReportActivity.this,
								GiftBoxReportSuccessActivity.class);
					} else {
						ToastUtils.show(resultInfo.msg);
						intent.setClass(GiftBoxReportActivity.this,
								GiftBoxReportFailedActivity.class);
					}
					startActivity(intent);
					GiftBoxReportActivity.this.finish();
				} else {
					ToastUtils.show("哎呀~ 出了点意外，再试试~");
				}

				break;
			}
		}
	};
}
