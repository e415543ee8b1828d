/*
 * Builds a per-product comment form for one order: queryOrder loads the order by the orderId extra
 * and turns each order item into a CommentInfo in commentList, which the adapter edits in place.
 * Adding a picture records the target item and slot in picInfo and picPos before opening the
 * gallery, and onActivityResult stores the chosen URI there. submit validates the list, attaches
 * the images as file parts, serialises the list as JSON and posts it, closing the image streams
 * when the request finishes.
 */
package com.solveren.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solveren.R;
import com.solveren.adapter.CommentAdapter;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.CommentInfo;
import com.solveren.bean.OrderDetail;
import com.solveren.bean.OrderItem;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.TitleUtil;
import com.solveren.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @desc:评论订单（我的订单 › 已完成的订单 › 评论）：订单里的每件商品打分、写评论、添加图片，提交
 * @className:CommentActivity.java
 */
public class CommentActivity extends BaseActivity {

	private static final int PICK_PIC = 1;

	private ListView listView;
	private CommentAdapter adapter;
	private List<CommentInfo> commentList = new ArrayList<CommentInfo>();
	/** 正在添加图片的商品和图片位置 */
	private CommentInfo picInfo;
	private int picPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("评论");
		titleUtil.setBack(this);
		titleUtil.setFunctionTv("提交");
		titleUtil.setFunctionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		listView = (ListView) findViewById(R.id.comment_listview);
		queryOrder();
	}

	/**
	 * 查询订单的商品
	 */
	private void queryOrder() {
		// final so the anonymous handler can copy it into every CommentInfo it builds.
		final String orderId = getIntent().getStringExtra("orderId");
		OrderDetailActivity.queryOrderDetail(orderId,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<OrderDetail>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<OrderDetail> result) {
						// Nothing is shown unless the result passes handleError and has order
						// items; commentList then gets one entry per item in order-item order,
						// which later fixes the index i in picture part names.
						if (handleError(CommentActivity.this, result) && result.info != null
								&& result.info.orderItems != null) {
							for (OrderItem item : result.info.orderItems) {
								CommentInfo info = new CommentInfo();
								info.orderId = orderId;
								info.productId = item.productId;
								info.goodsImg = item.logoUrl;
								info.productName = item.title;
								info.specInfo = item.specInfo;
								info.number = item.quantity;
								info.price = item.salePrice;
								commentList.add(info);
							}
							adapter = new CommentAdapter(CommentActivity.this, commentList);
							adapter.setAddPicListener(new CommentAdapter.AddPicListener() {
								@Override
								public void addPic(CommentInfo commentInfo, int pos) {
									// 从相册选一张图片
									picInfo = commentInfo;
									// picInfo and picPos hold a single pending pick, so a second
									// addPic before the gallery returns overwrites the first
									// target.
									picPos = pos;
									startActivityForResult(new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PIC);
								}
							});
							listView.setAdapter(adapter);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The map is created lazily; keying by slot means picking again for the same slot
			// replaces that picture instead of adding another.
			if (picInfo.imgMap == null) {
				picInfo.imgMap = new HashMap<Integer, String>();
			}
			picInfo.imgMap.put(picPos, data.getData().toString());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 提交评论：每件商品都要打分、写评论，图片随评论一起上传（picList 是图片的参数名）
	 */
	private void submit() {
		for (CommentInfo info : commentList) {
			// Checking stops at the first item without a rating (start 0) or text, so only that
			// product is named in the toast and nothing is sent.
			if (info.start == 0 || TextUtils.isEmpty(info.commentContent)) {
				ToastUtil.show("请给" + info.productName + "打分并写评论");
				return;
			}
		}
		RequestParams params = new RequestParams();
		final List<InputStream> streams = new ArrayList<InputStream>();
		for (int i = 0; i < commentList.size(); i++) {
			CommentInfo info = commentList.get(i);
			// picList is rebuilt on every submit, so a retried submit does not repeat names from
			// an earlier attempt.
			info.picList = new ArrayList<String>();
			if (info.imgMap != null) {
				for (Map.Entry<Integer, String> img : info.imgMap.entrySet()) {
					// Part names join item index and slot, e.g. the second item's picture in slot
					// 0 becomes pic1_0, sent as pic1_0.jpg, and the same name is listed in that
					// item's picList inside the JSON.
					String name = "pic" + i + "_" + img.getKey();
					try {
						InputStream in = getContentResolver().openInputStream(Uri.parse(img.getValue()));
						streams.add(in);
						params.put(name, in, name + ".jpg");
					} catch (FileNotFoundException e) {
						ToastUtil.show("图片读取失败");
						// Streams opened for earlier pictures are closed before giving up, since
						// no request will run to close them in onFinish.
						closeStreams(streams);
						return;
					}
					info.picList.add(name);
				}
			}
		}
		String orderId = getIntent().getStringExtra("orderId");
		// Serialised only after every picList is filled, so the JSON carries the part names.
		String comments = new Gson().toJson(commentList);
		// Only session, orderId and comments are signed; the image parts are not part of the
		// signature.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", GloableParams.session);
		map.put("orderId", orderId);
		map.put("comments", comments);
		params.put("session", GloableParams.session);
		params.put("orderId", orderId);
		params.put("comments", comments);
		params.put("sign", HttpRequestClient.getSignValue(map));
		HttpRequestClient.getAsyncHttpClient().post("https://www.shop.example/openapi/emc_4112_member/order_comment",
				params, new JsonResponseHandleWithDialog<BaseReturnInfo>(this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content, BaseReturnInfo result) {
						if (handleError(CommentActivity.this, result)) {
							ToastUtil.show("评论成功");
							finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so streams handed to RequestParams are
						// closed only once the upload is over.
						closeStreams(streams);
					}
				});
	}

	private static void closeStreams(List<InputStream> streams) {
		for (InputStream in : streams) {
			try {
				// Close errors are ignored so one failing stream does not stop the rest from
				// closing.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
