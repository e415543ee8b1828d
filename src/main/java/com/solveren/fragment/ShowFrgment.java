/*
 * Lists articles from a paged REST call in a pull-to-refresh list and lets a logged-in user follow
 * or unfollow each one. queryShowList asks for page pageIndex with 10 items per page and appends
 * the result to articleList, which feeds the ShowAdapter. pageIndex and allpageIndex are shared
 * with MyListener: pull-down resets them and pull-up asks for the next page until allpageIndex is
 * passed. A follow click from the adapter calls articleFollow or articleDelfollow, and on success
 * getArticleStatus reloads that article's counts and follow flag into the matching list entry.
 * Each request is signed over a map that mirrors its parameters.
 */
package com.solveren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solveren.R;
import com.solveren.adapter.ShowAdapter;
import com.solveren.bean.Article;
import com.solveren.bean.ArticleModeInfo;
import com.solveren.bean.BaseReturnInfoNew;
import com.solveren.bean.ReturnObjectInfoNew;
import com.solveren.http.HttpRequestClient;
import com.solveren.http.JsonResponseHandleWithDialog;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.ToastUtil;
import com.solveren.widget.pullableview.PullToRefreshLayout;
import com.solveren.widget.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public class ShowFrgment extends BaseFragment implements ShowAdapter.EventListener {

    private PullableListView listview;
    private ShowAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Size of articleList before the latest append; the list jumps to this index so the first new
     * row shows after a load-more.
     */
    private int lastItem = 0;

    private List<Article> articleList = new ArrayList<Article>();
    /**
     * Next page to request, starting at 1; it goes up only when a page returns items, and a
     * request with value 1 clears the list first.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the last response, rounded up from total/10; load-more stops once
     * pageIndex is beyond it.
     */
    private int allpageIndex = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_show_views);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());

        listview = (PullableListView) view.findViewById(R.id.fragment_show_listview);
        listview.setCanPullRefresh(true);
        // articleList is the list queryShowList and getArticleStatus change, each change followed
        // by notifyDataSetChanged.
        adapter = new ShowAdapter(getActivity(), articleList, savedInstanceState, true);
        adapter.setEventListener(this);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Loads page 1 right after setup, so the list starts empty until the first response
        // arrives.
        queryShowList();
    }

    private void queryShowList() {
        // The map repeats every field of params below and is only used to compute the sign, so a
        // field added to one must be added to the other.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", "lannevex.article.list");
        map.put("page_size", 10);
        map.put("page", pageIndex);
        map.put("session", GloableParams.session);

        RequestParams params = new RequestParams();
        params.put("method", "lannevex.article.list");
        params.put("page_size", 10);
        params.put("page", pageIndex);
        params.put("session", GloableParams.session);
        params.put("sign", HttpRequestClient.getSignValue(map));
        JsonResponseHandleWithDialog<ReturnObjectInfoNew<ArticleModeInfo>> jsonResponseHandleInfo
                = new JsonResponseHandleWithDialog<ReturnObjectInfoNew<ArticleModeInfo>>(getActivity(), true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, ReturnObjectInfoNew<ArticleModeInfo> info) {
                // Nothing changes unless handleErrorNew accepts the response, but the refresh and
                // load-more states are still closed at the end.
                if (handleErrorNew(getActivity(), info)) {

                    if (info.data != null) {
                        // A refresh resets pageIndex to 1, so the old rows are dropped here and
                        // not mixed with the new first page.
                        if (pageIndex == 1) {
                            articleList.clear();
                            lastItem = 0;
                        }
                        if (info.data.total != null && !info.data.total.trim().equals("")) {
                            // Ceiling of total/10: total 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages;
                            // total 20 gives exactly 2. A non-numeric total throws
                            // NumberFormatException.
                            if (Integer.parseInt(info.data.total) % 10 == 0) {
                                allpageIndex = Integer.parseInt(info.data.total) / 10;
                            } else {
                                allpageIndex = Integer.parseInt(info.data.total) / 10 + 1;
                            }
                        }
                        // An empty page leaves pageIndex as it is, so the same page is asked for
                        // again on the next pull-up.
                        if (info.data.article_list != null && info.data.article_list.size() > 0) {
                            articleList.addAll(info.data.article_list);
                            pageIndex++;
                        }
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        // Scrolls to the old size before updating it: with 10 rows and a second
                        // page of 10, selection goes to index 10 and lastItem becomes 20.
                        listview.setSelection(lastItem);
                        lastItem = articleList.size();
                        adapter.notifyDataSetChanged();
                    }
                }
                // Posting to the looper closes both animations on a later turn, after the list
                // update above is applied.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        pullToRefreshLayout.refreshFinish(0);
                        listview.invalidate();
                    }
                }.sendEmptyMessageDelayed(0, 0);
            }
        };
        HttpRequestClient.getAsyncHttpClient().post("https://www.shop-portal.example/rest?", params, jsonResponseHandleInfo);
    }

    @Override
    public void onClickListener(Article article) {
        // 是否登陆
        if (!SharedPreferencesUtil.getInstance().readString(getActivity(), "memberId", GloableParams.memberId).trim().equals("")) {
            // isfollow "1" means already followed, so the click toggles: it unfollows, and any
            // other value follows.
            if ("1".equals(article.isfollow)) {
                // 已关注-----取消关注
                articleDelfollow(article);
            } else {
                // 未关注
                articleFollow(article);
            }
        } else {
            ToastUtil.show("请登陆后在进行此操作");
        }
    }

    /**
     * Follows the article for GloableParams.memberId; the list is not changed here but refreshed
     * by getArticleStatus after success.
     */
    private void articleFollow(final Article article) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", "lannevex.article.follow");
        map.put("uid", GloableParams.memberId);
        map.put("aid", article.articleid);
        map.put("session", GloableParams.session);

        RequestParams params = new RequestParams();
        params.put("method", "lannevex.article.follow");
        params.put("uid", GloableParams.memberId);
        params.put("aid", article.articleid);
        params.put("session", GloableParams.session);
        params.put("sign", HttpRequestClient.getSignValue(map));
        JsonResponseHandleWithDialog<BaseReturnInfoNew> jsonResponseHandleInfo
                = new JsonResponseHandleWithDialog<BaseReturnInfoNew>(getActivity(), true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, BaseReturnInfoNew info) {
                if (handleErrorNew(getActivity(), info)) {
                    getArticleStatus(article);
                }
            }
        };
        HttpRequestClient.getAsyncHttpClient().post("https://www.shop-portal.example/rest?", params, jsonResponseHandleInfo);
    }

    /**
     * Same flow as articleFollow with the unfollow method; the row is then brought up to date by
     * getArticleStatus.
     */
    private void articleDelfollow(final Article article) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", "lannevex.article.delfollow");
        map.put("uid", GloableParams.memberId);
        map.put("aid", article.articleid);
        map.put("session", GloableParams.session);

        RequestParams params = new RequestParams();
        params.put("method", "lannevex.article.delfollow");
        params.put("uid", GloableParams.memberId);
        params.put("aid", article.articleid);
        params.put("session", GloableParams.session);
        params.put("sign", HttpRequestClient.getSignValue(map));
        JsonResponseHandleWithDialog<BaseReturnInfoNew> jsonResponseHandleInfo
                = new JsonResponseHandleWithDialog<BaseReturnInfoNew>(getActivity(), true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, BaseReturnInfoNew info) {
                if (handleErrorNew(getActivity(), info)) {
                    getArticleStatus(article);
                }
            }
        };
        HttpRequestClient.getAsyncHttpClient().post("https://www.shop-portal.example/rest?", params, jsonResponseHandleInfo);
    }

    /**
     * Unlike follow and unfollow, this call sends the article's memberid as uid.
     */
    private void getArticleStatus(final Article article) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", "lannevex.article.status");
        map.put("uid", article.memberid);
        map.put("aid", article.articleid);
        map.put("session", GloableParams.session);

        RequestParams params = new RequestParams();
        params.put("method", "lannevex.article.status");
        params.put("uid", article.memberid);
        params.put("aid", article.articleid);
        params.put("session", GloableParams.session);
        params.put("sign", HttpRequestClient.getSignValue(map));
        JsonResponseHandleWithDialog<ReturnObjectInfoNew<Article>> jsonResponseHandleInfo
                = new JsonResponseHandleWithDialog<ReturnObjectInfoNew<Article>>(getActivity(), true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, ReturnObjectInfoNew<Article> info) {
                if (handleErrorNew(getActivity(), info)) {
                    if (info.data != null) {
                        Article articleInfo = info.data;
                        // Matches by articleid and updates only the first matching row; the other
                        // fields of that row are kept.
                        for (Article listItem : articleList) {
                            if (articleInfo.articleid.equals(listItem.articleid)) {
                                listItem.follownum = articleInfo.follownum;
                                listItem.commentnum = articleInfo.commentnum;
                                listItem.isfollow = articleInfo.isfollow;
                                break;
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        };
        HttpRequestClient.getAsyncHttpClient().post("https://www.shop-portal.example/rest?", params, jsonResponseHandleInfo);
    }


    /**
     * Each action is posted through a Handler so it runs on a later turn of the main looper
     * instead of inside the layout's callback.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @SuppressLint("HandlerLeak")
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Resetting both counters makes queryShowList clear the list and fetch the
                    // first page again; refreshFinish is called in its response.
                    pageIndex = 1;
                    allpageIndex = 1;
                    queryShowList();
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With 3 pages, after pages 1 to 3 pageIndex is 4, so the next pull-up only
                    // closes the load-more state without a request.
                    if (pageIndex <= allpageIndex) {
                        queryShowList();
                    } else {
                        pullToRefreshLayout.loadmoreFinish(0);
                        listview.invalidate();
                    }
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

    }

}
