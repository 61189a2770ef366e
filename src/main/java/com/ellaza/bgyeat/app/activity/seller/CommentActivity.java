/*
 * Shows one seller's comments page by page in a pull-to-refresh XListView. The first load, a pull
 * refresh or a load-more each set state before calling loadComment. When the response arrives,
 * doCommentRes reads state to decide whether to replace the list or append to it and advance
 * pgnum. Load-more is turned on only after a full page arrives. Success and failure both end the
 * list's loading state and update the empty view.
 */
package com.ellaza.bgyeat.app.activity.seller;

import android.os.Bundle;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.seller.adapter.CommentAdapter;
import com.ellaza.bgyeat.app.bean.CommentBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    public static final String KEY_SID = "KEY_SID";

    private XListView xListView;
    /**
     * The last page merged into mData. onLoadMore asks for pgnum + 1, and pgnum is raised only
     * when that page is applied, so a failed load-more asks for the same page again.
     */
    private int pgnum;
    /**
     * Set by the trigger and read again in the callback, so it tells doCommentRes how to merge.
     */
    private int state;
    private List<CommentBean> mData;
    private CommentAdapter mAdapter;
    private int sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initNav("评论");
        initViews();
        initDatas();
    }

    @Override
    protected void initViews() {
        // The empty view stays hidden until the first response says whether mData is empty.
        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);

        xListView = (XListView) findViewById(R.id.xlistview);
        xListView.setPullRefreshEnable(true);
        // Stays off until doCommentRes sees a full page.
        xListView.setPullLoadEnable(false);

        mData = new ArrayList<>();
        mAdapter = new CommentAdapter(this, mData);
        xListView.setAdapter(mAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = AppConfig.ON_REFRESH;
                pgnum = 0;
                loadComment(pgnum);
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                loadComment(pgnum + 1);
            }
        });
    }

    @Override
    protected void initDatas() {
        // Without the extra, sid is 0.
        sid = getIntent().getIntExtra(KEY_SID, 0);
        firstLoad();
    }

    private void firstLoad() {
        state = AppConfig.ON_FIRST_REFRESH;
        xListView.fisrtRefresh();
        pgnum = 0;
        loadComment(pgnum);
    }

    private void loadComment(int page) {
        AsyncHttpClientUtil.getInstance(mContext).loadSellerComments(sid, 0, page, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                doCommentRes(result);
                // Runs on failure too, so the refresh or load indicator is ended either way.
                CommentActivity.this.onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                CommentActivity.this.onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            }

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                // Only the first load waits one second in sendStartMessage. Refresh and load-more
                // don't wait.
                if (state == AppConfig.ON_FIRST_REFRESH) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void doCommentRes(String res) {
        try {
            JSONObject json = new JSONObject(res);
            // Any other code leaves mData and the load-more setting unchanged.
            if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                JSONObject data = json.getJSONObject("data");
                String items = data.getString("items");
                int pagesize = data.getInt("pageSize");
                /**
                 * Gson解析集合使用Gson.fromJson(json,TypeToken<List<?>>)方法
                 */
                Type typeOfT = new TypeToken<List<CommentBean>>() {
                }.getType();
                List<CommentBean> temp = new Gson().fromJson(items, typeOfT);
                // A first load or a refresh replaces the list. A load-more appends. For example,
                // from pgnum 0 a load-more requests page 1, and once it succeeds pgnum becomes 1,
                // so the next load-more requests page 2.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                } else {
                    pgnum++;
                }
                mData.addAll(temp);
                // A full page suggests more may follow. With pageSize 10, 10 items turn load-more
                // on and 7 turn it off.
                if (temp.size() >= pagesize) {
                    xListView.setPullLoadEnable(true);
                } else {
                    xListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the list as it was.
            e.printStackTrace();
        }
    }
}
