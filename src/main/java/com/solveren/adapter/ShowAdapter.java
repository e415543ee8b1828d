/*
 * Feeds a list of Article items into the rows of an article feed, inflating a new row on each
 * getView call. Each row shows author, time, title, like and comment counts, video duration,
 * avatar and cover image, loaded through the shared ImageLoader with the two option sets built in
 * the constructor. Taps are routed per row: cover and title open InterBrowserActivity, the comment
 * count opens CommentShowActivity when a stored memberId is non-blank, the like count goes to the
 * registered EventListener, and the share label runs shareArticle, which posts a signed request
 * and on success opens CommonShareActivity. Expert authors' avatar and name can also open
 * ExpertHomepageActivity.
 */
package com.solveren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.R;
import com.solveren.bean.Article;
import com.solveren.bean.ArticleShareInfo;
import com.solveren.bean.ReturnObjectInfoNew;
import com.solveren.bean.ShareInfo;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.ui.CommentShowActivity;
import com.solveren.ui.CommonShareActivity;
import com.solveren.ui.ExpertHomepageActivity;
import com.solveren.ui.InterBrowserActivity;
import com.solveren.util.GloableParams;
import com.solveren.util.ImageUtil;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.ToastUtil;
import com.solveren.util.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ShowAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;// 数据集
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options shows cover images unchanged, while roudOptions draws avatars with a 360-pixel
	 * corner radius; both show a placeholder drawable while loading, for an empty URI and on
	 * failure, cache in memory and on disk, and decode as RGB_565 to halve memory per pixel.
	 */
	private DisplayImageOptions options, roudOptions;
	private Bundle savedInstanceState;
	/**
	 * Decides whether expert authors' avatar and name link to their homepage; getView unboxes it
	 * for expert rows, so it must be non-null whenever such a row exists.
	 */
	private Boolean isShowSragment;


	public ShowAdapter(Context context, List<Article> list, Bundle savedInstanceState,Boolean isShowSragment) {// 从构造方法引进数据集
		this.context = context;
		this.list = list;
		this.isShowSragment=isShowSragment;
		this.savedInstanceState = savedInstanceState;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_flash_sale_bg)
				.showImageForEmptyUri(R.drawable.default_flash_sale_bg)
				.showImageOnFail(R.drawable.default_flash_sale_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		roudOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.default_small)
				.showImageOnFail(R.drawable.default_small).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();

	}

	/**
	 * Callback for taps on a row's like count, handed that row's Article so the host can handle
	 * the like.
	 */
	public  interface EventListener {
		public  void onClickListener(Article vidioInfo) ;
	}

	private EventListener eventListener;

	public EventListener getEventListener() {
		return eventListener;
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getView or getItem for a
		// position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list changes.
		return position;
	}
 // 核心部分
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view;
		// A new row is inflated on every call, so the listeners set below belong only to this row
		// and rows never inherit listeners from a previous item.
		view = LayoutInflater.from(context).inflate(
				R.layout.item_show_fragment, null);
		TextView userNameTv = ViewHolder.get(view, R.id.user_name_tv);
		TextView publishTimeTv = ViewHolder.get(view, R.id.publish_time_tv);
		TextView timeTv = ViewHolder.get(view, R.id.time_tv);
		// Icons go on the left (iconPlace 1) at sizes given in dp; the like, comment and share
		// icons are 19 dp and the play icon 25 dp.
		setCommponIcon(R.drawable.play_icon, timeTv, 25, 25, 1);
		final ImageView userIconIv = ViewHolder.get(view, R.id.user_icon_iv);
		ImageView darenIv = ViewHolder.get(view, R.id.is_daren_iv);
		final ImageView vidioIv = ViewHolder.get(view, R.id.show_iv);
		TextView showNameTv = ViewHolder.get(view, R.id.show_name_tv);
		TextView likeTv = ViewHolder.get(view, R.id.like_tv);
		TextView commentTv = ViewHolder.get(view, R.id.comment_tv);
		TextView shareTv = ViewHolder.get(view, R.id.share_tv);
		setCommponIcon(R.drawable.share_show_icon, shareTv, 19, 19, 1);

		final Article vidioInfo = list.get(position);
		// Concatenating with an empty string turns number fields into text; a null field is shown
		// as the word null.
		userNameTv.setText("" + vidioInfo.membername);
		publishTimeTv.setText("" + vidioInfo.dateline);
		showNameTv.setText("" + vidioInfo.title);
		// A filled heart marks an article whose isfollow is exactly "1"; any other value,
		// including null, gets the empty heart.
		if ("1".equals(vidioInfo.isfollow)) {
			setCommponIcon(R.drawable.like_heart_selected, likeTv, 19, 19, 1);
		} else {
			setCommponIcon(R.drawable.like_heart, likeTv, 19, 19, 1);
		}
		likeTv.setText("" + vidioInfo.follownum);
		commentTv.setText("" + vidioInfo.commentnum);
		setCommponIcon(R.drawable.comment_icon, commentTv, 19, 19, 1);
		imageLoader.displayImage(vidioInfo.memberheader, userIconIv,
				roudOptions);
		// vidioInfo.video must be non-null, since both the cover URL and the duration are read
		// from it.
		imageLoader.displayImage(vidioInfo.video.headimage, vidioIv, options);
		timeTv.setText("" + vidioInfo.video.videotime);
		// The cover image and the title (next listener) open the same browser screen with
		// identical extras.
		vidioIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toWebView = new Intent(context,
						InterBrowserActivity.class);
				String url = "";
				toWebView.putExtra("url", url);
				toWebView.putExtra("titleName", vidioInfo.title);
				toWebView.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				context.startActivity(toWebView);
				
			}
			
		});

		showNameTv.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toWebView = new Intent(context,
						InterBrowserActivity.class);
				String url = "";
				toWebView.putExtra("url", url);
				toWebView.putExtra("titleName", vidioInfo.title);
				toWebView.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				context.startActivity(toWebView);
				
			}
			
		});
		
		shareTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareArticle(vidioInfo, userIconIv, v);
			}

		});

		// The expert badge and the homepage links depend only on isdaren being exactly "1";
		// non-expert rows hide the badge and leave avatar and name without click handlers.
		if ("1".equals(vidioInfo.isdaren)) {
			darenIv.setVisibility(View.VISIBLE);
			if(isShowSragment){  
				userIconIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toInterBrowserActivity = new Intent(context,
								ExpertHomepageActivity.class);
						toInterBrowserActivity.putExtra("uid",
								vidioInfo.memberid);
						context.startActivity(toInterBrowserActivity);

					}
				});
				userNameTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toInterBrowserActivity = new Intent(context,
								ExpertHomepageActivity.class);
						toInterBrowserActivity.putExtra("uid",
								vidioInfo.memberid);
						context.startActivity(toInterBrowserActivity);

					}
				});
			}
		} else {
			darenIv.setVisibility(View.GONE);
		}
		commentTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored memberId is read with GloableParams.memberId passed as the fallback
				// argument; a blank value after trimming shows a login toast instead of opening
				// comments.
				String memberId = SharedPreferencesUtil.getInstance().readString(
						context, "memberId", GloableParams.memberId);
				if (!memberId
						.trim().equals("")) {
					Intent toCommentShowActivity= new Intent(context,
							CommentShowActivity.class);
					// The comments screen receives the mode flag "sub", the author's uid and the
					// articleid of this row.
					toCommentShowActivity.putExtra("commitFlag", "sub");
					toCommentShowActivity.putExtra("uid",
							vidioInfo.memberid);
					toCommentShowActivity.putExtra("articleid",
							vidioInfo.articleid);
					context.startActivity(toCommentShowActivity);
				} else {
					ToastUtil.show(
							"请先登录后再执行此操作");
				}

			}
		});

		likeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// Likes are left entirely to the host; with no listener registered a tap does
					// nothing.
					if(eventListener!=null){
						eventListener.onClickListener(vidioInfo);
					}

				

			}
		});
		return view;
	}




	/**
	 * 给Textview设置icon
	 */
	@SuppressWarnings("deprecation")
	public void setCommponIcon(int leftIcon, TextView textViewId,
			float iconWidth, float iconHeight, int iconPlace) {
		// setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first;
		// width and height go through setSize with unit 1 (TypedValue.COMPLEX_UNIT_DIP), e.g. 19
		// dp at density 3.0 gives 57 px, and at 1.5 gives 28.5, truncated to 28.
		Drawable drawable = context.getResources().getDrawable(leftIcon);
		drawable.setBounds(0, 0, setSize(1, iconWidth), setSize(1, iconHeight));
		// iconPlace picks the side in setCompoundDrawables order: 1 left, 2 top, 3 right, 4
		// bottom; any other value leaves the TextView unchanged and clears none of its existing
		// drawables.
		switch (iconPlace) {
		case 1:
			textViewId.setCompoundDrawables(drawable, null, null, null);
			break;
		case 2:
			textViewId.setCompoundDrawables(null, drawable, null, null);
			break;
		case 3:
			textViewId.setCompoundDrawables(null, null, drawable, null);
			break;
		case 4:
			textViewId.setCompoundDrawables(null, null, null, drawable);
			break;
		}
	}

	/**
	 * 给TextView设置左侧icon
	 */

	public void setLeftIcon(int leftIcon, TextView textViewId) {
		Drawable drawable = context.getResources().getDrawable(leftIcon);
		// Unlike setCommponIcon, the drawable keeps its minimum intrinsic size, and a fixed
		// 10-pixel gap is placed between icon and text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textViewId.setCompoundDrawablePadding(10);
		textViewId.setCompoundDrawables(drawable, null, null, null);
	}

	// 按给定单位换算为像素
	public int setSize(int type, float size) {
		// type is a TypedValue unit code; applyDimension scales by the screen's display metrics
		// and the int cast drops the fraction rather than rounding.
		int setSize = (int) TypedValue.applyDimension(type, size, context
				.getResources().getDisplayMetrics());
		return setSize;
	}

	/**
	 * 分享文章
	 */
	private void shareArticle(final Article article,
			final ImageView userIconIv, View v) {
		String url = "https://api.shop.example/rest?";
		// The sign value is computed from this map alone, so it holds the same four entries that
		// go into params below.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("method", "lannevex.article.share");
		map.put("uid", GloableParams.memberId);
		map.put("aid", article.articleid);
		map.put("session", GloableParams.session);

		RequestParams params = new RequestParams();
		params.put("method", "lannevex.article.share");
		params.put("uid", GloableParams.memberId);
		params.put("aid", article.articleid);
		params.put("session", GloableParams.session);
		params.put("sign", HttpRequestClient.getSignValue(map));
		AsyncHttpClient client = HttpRequestClient.getAsyncHttpClient();
		client.post(
				url,
				params,
				new JsonResponseHandleWithDialog<ReturnObjectInfoNew<ArticleShareInfo>>(
						context, true, true) {
					@Override
					public void onSuccess(
							int statusCode,
							Header[] headers,
							String arg3,
							ReturnObjectInfoNew<ArticleShareInfo> returnObjectInfoNew) {
						// Sharing only proceeds when handleErrorNew accepts the response and the
						// data carries a non-blank headimage and title; otherwise nothing is
						// shown.
						if (handleErrorNew(context, returnObjectInfoNew)) {
							if (null != returnObjectInfoNew.data) {
								ArticleShareInfo articleShareInfo = returnObjectInfoNew.data;
								if (null != returnObjectInfoNew.data.headimage
										&& !returnObjectInfoNew.data.headimage
												.trim().equals("")
										&& null != returnObjectInfoNew.data.title
										&& !returnObjectInfoNew.data.title
												.trim().equals("")) {
									ShareInfo shareInfo = new ShareInfo();
									shareInfo.shareTitle = returnObjectInfoNew.data.title;
									shareInfo.shareTxt = "分享的内容";
									shareInfo.sharePicUrl = returnObjectInfoNew.data.headimage;
									shareInfo.shareWebUrl = "www.baidu.com";
									// buildDrawingCache fills the avatar view's cache first, so
									// getDrawingCache returns that row's avatar bitmap, which
									// becomes the share picture bytes.
									userIconIv.buildDrawingCache();
									shareInfo.sharePic = ImageUtil
											.bmpToByteArray(
													userIconIv
															.getDrawingCache(),
													false);
									// frome tags the share as coming from this feed, and the
									// ShareInfo travels to CommonShareActivity as the "shareinfo"
									// extra.
									shareInfo.frome = "ShowFrgment";
									Intent in = new Intent(context,
											CommonShareActivity.class);
									in.putExtra("shareinfo", shareInfo);
									context.startActivity(in);
								}
							}
						}
					}

				});
	}

}
