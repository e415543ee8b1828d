/*
 * Shows an expert's profile header and a paged, pull-to-refresh list of that member's articles,
 * and lets the user follow or unfollow an article. The uid from the launching intent drives two
 * signed POSTs: one fills the header view and its describe text, and the other appends pages of
 * articles to articleList, which ShowAdapter reads directly. pageIndex, allpageIndex and lastItem
 * are shared by getExpertList and the refresh listener and carry paging state across calls. Follow
 * taps from the adapter go through onClickListener to a follow or unfollow request, and
 * getArticleStatus then patches the matching list entry in place.
 */
package com.solveren.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.adapter.ShowAdapter;
import com.solveren.bean.Article;
import com.solveren.bean.ArticleMemberInfo;
import com.solveren.bean.BaseReturnInfoNew;
import com.solveren.bean.ExpertMessageInfo;
import com.solveren.bean.ReturnObjectInfoNew;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.ToastUtil;
import com.solveren.widget.pullableview.PullToRefreshLayout;
import com.solveren.widget.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ExpertHomepageActivity extends BaseActivity implements
		ShowAdapter.EventListener {

	private PopupWindow mPopupWindow;
	private View windowView;
	/**
	 * Stays empty unless the profile response has a non-blank positiondsc; while it is empty,
	 * tapping the more icon does nothing.
	 */
	private String mDescribeStr = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView photoIv, showMoreIv;
	private TextView nickNameTv, idtypeTv;
	private PullableListView listview;
	private ShowAdapter adapter;
	private List<Article> articleList = new ArrayList<Article>();
	/**
	 * Next page to request, starting at 1; it advances only after a response that contains at
	 * least one article.
	 */
	private int pageIndex = 1;
	/**
	 * Page count derived from the server total; onLoadMore stops requesting once pageIndex passes
	 * it.
	 */
	private int allpageIndex = 1;
	/**
	 * List size before the latest append, used as the scroll target so the first row of a new page
	 * comes into view.
	 */
	private int lastItem = 0;
	private DisplayImageOptions roudOptions; // 设置圆角
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Header row inflated once in initView and attached or detached by getExpertMessage depending
	 * on the expert flag.
	 */
	View mview;
	/**
	 * Stays empty when the intent carries no usable uid, and pull-to-refresh then requests with an
	 * empty uid.
	 */
	String uid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_homepage);
		initView(savedInstanceState);
		initData();
	}

	/**
	 * Both requests start only when the "uid" extra is present and not blank after trimming.
	 */
	private void initData() {
		if (getIntent().hasExtra("uid")) {
			if (getIntent().getStringExtra("uid") != null
					&& !getIntent().getStringExtra("uid").trim().equals("")) {
				uid = getIntent().getStringExtra("uid");
				getExpertMessage(uid);
				getExpertList(uid);
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void initView(Bundle savedInstanceState) {

		// Avatar options: placeholder on loading, empty URI and failure, memory and disk caching,
		// RGB_565 to halve bitmap memory compared with ARGB_8888, and a 360-pixel corner radius.
		roudOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.default_small)
				.showImageOnFail(R.drawable.default_small)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.expert_views);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		listview = (PullableListView) findViewById(R.id.expert_listview);
		// Inflated but not added to the list here; it becomes a header only after the profile
		// response marks the member with "1".
		mview = LinearLayout.inflate(getApplicationContext(),
				R.layout.expert_heard_rl, null); // 获取布局文件
		photoIv = (ImageView) mview.findViewById(R.id.expert_photo_iv);
		showMoreIv = (ImageView) mview.findViewById(R.id.expert_more_iv);
		nickNameTv = (TextView) mview.findViewById(R.id.expert_name_tv);
		idtypeTv = (TextView) mview.findViewById(R.id.expert_tv);

		listview.setCanPullRefresh(true);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		// The adapter holds the same articleList instance, so the in-place additions and edits
		// elsewhere show up after notifyDataSetChanged.
		adapter = new ShowAdapter(ExpertHomepageActivity.this, articleList,
				savedInstanceState, false);
		adapter.setEventListener(this);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		showMoreIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mDescribeStr != null && !mDescribeStr.trim().equals("")) {
					showPopWindow(v, mDescribeStr);
				}
			}
		});
	}

	private void getExpertMessage(String uid) {
		Map<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("uid", uid);
		mapValue.put("method", "lannevex.article.information");
		mapValue.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("method", "lannevex.article.information");
		params.put("session", GloableParams.session);
		// The sign is computed over mapValue only, so every field posted in params must also be
		// put in the map with the same value.
		params.put("sign", HttpRequestClient.getSignValue(mapValue));
		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/rest?",
				params,
				new JsonResponseHandleWithDialog<ReturnObjectInfoNew<ExpertMessageInfo>>(
						ExpertHomepageActivity.this, true, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							ReturnObjectInfoNew<ExpertMessageInfo> result) {
						if (handleErrorNew(ExpertHomepageActivity.this, result)) {
							if (result.data != null) {
								if (result.data.member != null) {
									// A null or other isdaren value leaves the header as it is;
									// "1" attaches and fills it, and "0" removes it.
									if (result.data.member.isdaren != null) {
										if (result.data.member.isdaren.trim()
												.equals("1")) {
											listview.addHeaderView(mview);
											if (result.data.member.membername != null
													&& !result.data.member.membername
															.trim().equals("")) {
												nickNameTv
														.setText(result.data.member.membername
																.trim());
											}
											if (result.data.member.position != null
													&& !result.data.member.position
															.trim().equals("")) {
												// The position text is shown only when needverify is
												// present; "1" adds the official-certification
												// prefix, and any other value shows the bare
												// position.
												if (result.data.member.needverify != null) {
													if (result.data.member.needverify
															.trim()
															.equals("1")) {
														idtypeTv.setText("官方认证："
																+ result.data.member.position);
													} else {
														idtypeTv
																.setText(result.data.member.position);
													}
												}

											}
											if (result.data.member.memberheader != null
													&& !result.data.member.memberheader
															.trim().equals("")) {
												imageLoader
														.displayImage(
																result.data.member.memberheader
																		.trim(),
																photoIv,
																roudOptions);
											}
											if (result.data.member.positiondsc != null
													&& !result.data.member.positiondsc
															.trim().equals("")) {
												// Kept for the more icon's popup rather than shown
												// directly.
												mDescribeStr = result.data.member.positiondsc
														.trim();
											}
										} else if (result.data.member.isdaren
												.trim().equals("0")) {
											listview.removeHeaderView(mview);
										}
									}
								}

							}

						}
					}
				});
	}

	/**
	 * Requests one page of 10 articles for the given member at the current pageIndex and merges
	 * the result into articleList.
	 */
	private void getExpertList(String uid) {
		Map<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("method", "lannevex.article.membermslist");
		mapValue.put("uid", uid);
		// The page size of 10 must match the divisor used below to turn total into a page count.
		mapValue.put("page_size", 10);
		mapValue.put("page", pageIndex);
		mapValue.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.membermslist");
		params.put("uid", uid);
		params.put("page_size", 10);
		params.put("page", pageIndex);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(mapValue));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/rest?",
						params,
						new JsonResponseHandleWithDialog<ReturnObjectInfoNew<ArticleMemberInfo>>(
								ExpertHomepageActivity.this, true, true) {

							@Override
							public void onSuccess(
									int statusCode,
									Header[] headers,
									String responseString,
									ReturnObjectInfoNew<ArticleMemberInfo> result) {
								if (handleErrorNew(ExpertHomepageActivity.this,
										result)) {
									if (result.data != null) {
										// A request for page 1, from first load or from refresh,
										// replaces the list instead of appending to it, and resets
										// the scroll target to the top.
										if (pageIndex == 1) { 
											articleList.clear();
											lastItem = 0;
										}
										if (result.data.total != null
												&& !result.data.total.trim()
														.equals("")) {
											// Ceiling division: a total of 25 gives 25 % 10 = 5,
											// so 25 / 10 + 1 = 3 pages; a total of 30 gives
											// exactly 3.
											if (Integer
													.parseInt(result.data.total)
													% 10 == 0) {
												allpageIndex = (Integer
														.parseInt(result.data.total) / 10);
											} else {
												allpageIndex = (Integer
														.parseInt(result.data.total) / 10) + 1;
											}
										}
										// An empty page leaves pageIndex unchanged, so a later
										// load-more asks for the same page again.
										if (result.data.article_membermslist != null
												&& result.data.article_membermslist
														.size() > 0) {
											articleList
													.addAll(result.data.article_membermslist);
											pageIndex++;
										}
										pullToRefreshLayout
												.setVisibility(View.VISIBLE);
										
											// Scrolls to the old size before it is updated. For
											// example, with 10 rows already shown and 10 more
											// appended, selection goes to index 10 and lastItem
											// becomes 20.
											listview.setSelection(lastItem);
											lastItem = articleList.size();
											adapter.notifyDataSetChanged();
										
										// The finish calls are posted to this Handler's looper
										// with zero delay, so they run on a later message-loop
										// pass than this callback and its adapter update.
										Handler handler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												// 千万别忘了告诉控件刷新完毕了哦！
												pullToRefreshLayout
														.loadmoreFinish(0);
												pullToRefreshLayout
														.refreshFinish(0);
												listview.invalidate();
											}
										};
										handler.sendEmptyMessageDelayed(0, 0);
									} else {
										pullToRefreshLayout.loadmoreFinish(0);
										pullToRefreshLayout.refreshFinish(0);
									}

								} else {
									Handler handler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											// 千万别忘了告诉控件刷新完毕了哦！
											pullToRefreshLayout
													.loadmoreFinish(0);
											pullToRefreshLayout
													.refreshFinish(0);
											listview.invalidate();
										}
									};
									handler.sendEmptyMessageDelayed(0, 0);
								}
							}
						});
	}

	/**
	 * Builds the popup only on first use, so the text it shows is the describe value passed on
	 * that first call; later calls reuse the same window.
	 */
	private void showPopWindow(View view, String describe) {
		if (mPopupWindow == null) {
			LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			windowView = inflaterDl.inflate(R.layout.popwindow_expert_more,
					null);
			TextView moreTv = (TextView) windowView
					.findViewById(R.id.popwindow_expert_more_tv);
			// 设置描述信息
			moreTv.setText(describe);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// 设置宽、高
			final int screenWidth = dm.widthPixels;
			final int screenHeight = dm.heightPixels;
			// Full screen width and a third of the screen height. A 1080×1920 screen gives
			// 1080×640.
			mPopupWindow = new PopupWindow(windowView, screenWidth,
					screenHeight / 3);
			// 设置触发
			moreTv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
		// Focusable plus outside-touchable with a non-null background lets a touch outside the
		// window or the back key dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(view, mPopupWindow.getWidth(), 0);
	}

	@Override
	public void onClickListener(final Article article) {
		String mMemberID = SharedPreferencesUtil.getInstance().readString(
				this, "memberId", GloableParams.memberId);
		if (!mMemberID.trim().equals("")) {
			// isfollow "1" means already followed, so it unfollows; any other value, null
			// included, follows.
			if ("1".equals(article.isfollow)) { // 已关注
				articleDelfollow(article);
			} else {
				articleFollow(article);
			}
		} else {
			ToastUtil.show("请先登录后再执行此操作");
		}
	}

	/**
	 * Sends the follow request as GloableParams.memberId, and on success refetches the article so
	 * its counts and flag match the server.
	 */
	private void articleFollow(final Article article) {
		Map<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("method", "lannevex.article.follow");
		mapValue.put("uid", GloableParams.memberId);
		mapValue.put("aid", article.articleid);
		mapValue.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.follow");
		params.put("uid", GloableParams.memberId);
		params.put("aid", article.articleid);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(mapValue));
		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/rest?",
				params,
				new JsonResponseHandleWithDialog<BaseReturnInfoNew>(
						ExpertHomepageActivity.this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, BaseReturnInfoNew result) {
						if (handleErrorNew(ExpertHomepageActivity.this, result)) {
							getArticleStatus(article);
						}
					}
				});
	}

	/**
	 * Mirror of articleFollow using the delfollow method; it also refreshes the article through
	 * getArticleStatus on success.
	 */
	private void articleDelfollow(final Article article) {
		Map<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("method", "lannevex.article.delfollow");
		mapValue.put("uid", GloableParams.memberId);
		mapValue.put("aid", article.articleid);
		mapValue.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.delfollow");
		params.put("uid", GloableParams.memberId);
		params.put("aid", article.articleid);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(mapValue));
		HttpRequestClient.getAsyncHttpClient().post(
				"https://www.shop.example/rest?",
				params,
				new JsonResponseHandleWithDialog<BaseReturnInfoNew>(
						ExpertHomepageActivity.this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, BaseReturnInfoNew result) {
						if (handleErrorNew(ExpertHomepageActivity.this, result)) {
							getArticleStatus(article);
						}
					}
				});
	}

	/**
	 * Fetches the article's current follow count, comment count and follow flag, with the
	 * article's own memberid as uid, and copies them onto the first list entry that has the same
	 * articleid.
	 */
	private void getArticleStatus(final Article article) {

		Map<String, Object> mapValue = new HashMap<String, Object>();
		mapValue.put("method", "lannevex.article.status");
		mapValue.put("uid", article.memberid);
		mapValue.put("aid", article.articleid);
		mapValue.put("session", GloableParams.session);
		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.status");
		params.put("uid", article.memberid);
		params.put("aid", article.articleid);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(mapValue));
		HttpRequestClient
				.getAsyncHttpClient()
				.post("https://www.shop.example/rest?",
						params,
						new JsonResponseHandleWithDialog<ReturnObjectInfoNew<Article>>(
								ExpertHomepageActivity.this, true, true) {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString,
									ReturnObjectInfoNew<Article> result) {
								if (handleErrorNew(ExpertHomepageActivity.this,
										result)) {
									if (result.data != null) {
										Article articleInfo = result.data;
										// Only the first matching entry is updated; if none
										// matches, the list is left as it is but still redrawn.
										for (Article preArticle : articleList) {
											if (articleInfo.articleid
													.equals(preArticle.articleid)) {
												preArticle.follownum = articleInfo.follownum;
												preArticle.commentnum = articleInfo.commentnum;
												preArticle.isfollow = articleInfo.isfollow;
												break;
											}
										}
									} else
										return;
									if (adapter != null)
										adapter.notifyDataSetChanged();
								}
							}
						});
	}

	/**
	 * Pull-to-refresh callbacks that post the paging work to a Handler instead of doing it inside
	 * the layout's callback.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 刷新操作
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Resetting pageIndex to 1 makes getExpertList clear the list and replace it
					// with the first page.
					pageIndex = 1;
					allpageIndex = 1;
					getExpertList(uid);
				}
			};
			handler.sendEmptyMessageDelayed(0, 0);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Example: a total of 25 gives allpageIndex 3; after pages 1–3 load, pageIndex
					// is 4, so a further pull only closes the load-more indicator.
					if (pageIndex <= allpageIndex) {
						getExpertList(uid);
					} else {
						pullToRefreshLayout
								.loadmoreFinish(0);
						listview.invalidate();
					}
				}
			};
			handler.sendEmptyMessageDelayed(0, 0);
		}

	}
}
