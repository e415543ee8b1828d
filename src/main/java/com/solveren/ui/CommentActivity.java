package com.solveren.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.solveren.R;
import com.solveren.adapter.CommentAdapter;
import com.solveren.bean.CommentInfo;
import com.solveren.bean.OrderDetail;
import com.solveren.bean.OrderItem;
import com.solveren.bean.ReturnObjectInfo;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * @desc:评论订单（我的订单 › 已完成的订单 › 评论）：订单里的每件商品打分、写评论
 * @className:CommentActivity.java
 */
public class CommentActivity extends BaseActivity {

	private ListView listView;
	private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.init(this);
		titleUtil.setTitle("评论");
		titleUtil.setBack(this);
		listView = (ListView) findViewById(R.id.comment_listview);
		queryOrder();
	}

	/**
	 * 查询订单的商品
	 */
	private void queryOrder() {
		final String orderId = getIntent().getStringExtra("orderId");
		OrderDetailActivity.queryOrderDetail(orderId,
				new JsonResponseHandleWithDialog<ReturnObjectInfo<OrderDetail>>(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content,
							ReturnObjectInfo<OrderDetail> result) {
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
							listView.setAdapter(new CommentAdapter(CommentActivity.this, commentList));
						}
					}
				});
	}
}
