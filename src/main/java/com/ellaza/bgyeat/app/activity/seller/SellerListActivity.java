/*
 * Shows a paged list of sellers filtered by category, sort order and a third "free" filter, with
 * ads handed to the list adapter. Three tab buttons each open a dropdown panel; picking an entry
 * closes the panel, updates the tab label and calls firstLoad, which resets paging and requests
 * sellers and ads again. loadData tags each request with the state and loadNo current when it is
 * sent, and doDataRes merges a response only while that number still matches, either replacing the
 * list or appending a page. The isShow flags and preBtnIndex are shared by tab clicks, panel
 * clicks, closeAllView and the back key. onCreate must build the views and adapters before
 * initDatas, because firstLoad clears mData and drives xlistview.
 */
package com.ellaza.bgyeat.app.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.seller.adapter.SellerListAdapter;
import com.ellaza.bgyeat.app.adapter.CateListAdapter;
import com.ellaza.bgyeat.app.adapter.FreeAdapter;
import com.ellaza.bgyeat.app.adapter.SortAdapter;
import com.ellaza.bgyeat.app.bean.AdBean;
import com.ellaza.bgyeat.app.bean.CateBean;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类下面的商业
 */
public class SellerListActivity extends BaseActivity {

    /**
     * Title of the extra category entry with tid 0 that loadAllCate appends after the server's
     * categories.
     */
    private static final String KEY_ALL_CATE = "全部";
    /**
     * Intent extra holding the starting category id; when it is missing, initDatas falls back to
     * 0, the same id as the appended "all" entry.
     */
    public static final String KEY_CATE_ID = "KEY_CATE_ID";
    public static final String KEY_HOT = "KEY_HOT";

    /**
     * The three dropdown panels start hidden, and a click on a panel's own container closes it.
     */
    private View contanierCate;
    private View contanierSort;
    private View contanierFree;
    private TextView cateTxt, sortTxt, freeTxt;
    private XListView xlistview;
    private SellerListAdapter mAdapter;
    private List<SellerBean> mData;
    private List<CateBean> mCateData;
    private CateListAdapter mCateListAdapter;
    private SortAdapter mSortAdapter;
    private FreeAdapter mFreeAdapter;

    /**
     * True while the matching panel is shown; every toggleView call is paired with a change to one
     * of these flags.
     */
    private boolean isShowCate = false, isShowSort = false, isShowFree = false;
    private View[] tabBtns;
    /**
     * Index (0 to 2) of the tab selected last, and also where the indicator currently sits, so
     * startIndicatorAnim slides from here.
     */
    private int preBtnIndex = 0;
    /**
     * state tells doDataRes how to merge a response: 0 is a first load after a filter change, 1 is
     * a pull-to-refresh, and 2 is load-more. Only 2 appends; the others replace the list. Each
     * request keeps its own state; loadNo counts the requests that replace the list, and a response
     * to a request sent before the latest of them is dropped.
     */
    private int pgnm, state, loadNo;
    //预先定义的分类id
    private int cateId;
    /**
     * Positions chosen in AppConfig.SELLER_SORTS and AppConfig.SELLER_FREE, sent unchanged with
     * each seller request; both stay 0 until the user picks.
     */
    private int sort;
    private int free;
    private View indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews creates mData and mAdapter, which firstLoad inside initDatas
        // uses, so initDatas has to run last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_list);

        mContext = this;
        initNav(null);
        initViews();
        initCateListView();
        initSortListView();
        initFreeListView();
        initIndicatorView();
        initDatas();
    }

    @Override
    protected void initDatas() {
        cateId = getIntent().getIntExtra(KEY_CATE_ID, 0);
        firstLoad();
        loadAllCate();
    }

    private void firstLoad() {
        // Starts again from page 0 in the first-refresh state, so loadData bumps loadNo and any
        // answer to an earlier request is dropped; the list is cleared at once so rows from the
        // old filter are not shown while waiting.
        pgnm = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        xlistview.fisrtRefresh();
        loadData(pgnm);
        // Called after loadData so that loadAds captures the loadNo this load has just set.
        loadAds();
    }

    @Override
    protected void initViews() {
        // The empty view starts hidden; doDataRes and onFail show it later whenever mData is
        // empty.
        toggleEmptyView(findViewById(R.id.contanierEmpty), false);
        contanierCate = findViewById(R.id.contanierCate);
        contanierCate.setVisibility(View.GONE);
        contanierCate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowCate) {
                    isShowCate = false;
                    AnimationUtil.toggleView(contanierCate, isShowCate);
                }
            }
        });
        contanierSort = findViewById(R.id.contanierSort);
        contanierSort.setVisibility(View.GONE);
        contanierSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowSort) {
                    isShowSort = false;
                    AnimationUtil.toggleView(contanierSort, isShowSort);
                }
            }
        });
        contanierFree = findViewById(R.id.contanierFree);
        contanierFree.setVisibility(View.GONE);
        contanierFree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowFree) {
                    isShowFree = false;
                    AnimationUtil.toggleView(contanierFree, isShowFree);
                }
            }
        });
        cateTxt = (TextView) findViewById(R.id.TextView_cate);
        freeTxt = (TextView) findViewById(R.id.TextView_free);
        sortTxt = (TextView) findViewById(R.id.TextView_sort);
        xlistview = (XListView) findViewById(R.id.xlistview);
        // Load-more stays off until a response returns a full page.
        xlistview.setPullLoadEnable(false);
        mData = new ArrayList<SellerBean>();
        mAdapter = new SellerListAdapter(this, mData);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again at page 0 and reloads the ads; unlike firstLoad it
                // leaves the old rows in place until the response replaces them.
                pgnm = 0;
                state = AppConfig.ON_REFRESH;
                loadData(pgnm);
                loadAds();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page without changing pgnm; doDataRes advances pgnm only when
                // that page arrives, so a failed page is asked for again. Example: pgnm 2 requests
                // page 3, and pgnm becomes 3 only on success.
                state = AppConfig.ON_LOAD;
                loadData(pgnm + 1);
            }
        });

        mAdapter.setOnSellerListListener(new SellerListAdapter.OnSellerListListener() {

            @Override
            public void onSellerItemClick(SellerBean d) {
                // The seller id is handed to the product list under KEY_SID.
                Intent intent = AppIntent.getProductListActivity(mContext);
                intent.putExtra("KEY_SID", d.getSid());
                startActivity(intent);
            }

            @Override
            public void onAdClick(AdBean d) {
                // An ad of type 1 opens that seller's product list, and type 2 opens its link in
                // the in-app web page; any other type does nothing.
                if (d.getType() == 1) {
                    Intent intent = AppIntent.getProductListActivity(mContext);
                    intent.putExtra("KEY_SID", d.getSid());
                    startActivity(intent);
                } else if (d.getType() == 2) {
                    Intent intent = AppIntent.getInnerWebActivity(mContext);
                    intent.putExtra("KEY_TITLE", "商家详情");
                    intent.putExtra("KEY_URL", d.getLink());
                    startActivity(intent);
                }
            }
        });
        // The tab indexes match the panels (0 category, 1 sort, 2 free) and the indicator
        // positions.
        tabBtns = new View[3];
        tabBtns[0] = findViewById(R.id.Btn_cate);
        tabBtns[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the open tab closes it. Otherwise any other panel is closed, the
                // indicator slides over, the selection moves, and this panel opens; the category
                // tab also fetches the categories again each time it opens.
                if (isShowCate) {
                    tabBtns[0].setSelected(false);
                    isShowCate = false;
                    AnimationUtil.toggleView(contanierCate, isShowCate);
                } else {
                    closeAllView();
                    startIndicatorAnim(preBtnIndex, 0);
                    tabBtns[preBtnIndex].setSelected(false);
                    preBtnIndex = 0;
                    tabBtns[0].setSelected(true);
                    isShowCate = true;
                    AnimationUtil.toggleView(contanierCate, isShowCate);
                    loadAllCate();
                }
            }
        });

        tabBtns[1] = findViewById(R.id.Btn_sort);
        tabBtns[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowSort) {
                    tabBtns[1].setSelected(false);
                    isShowSort = false;
                    AnimationUtil.toggleView(contanierSort, isShowSort);
                } else {
                    closeAllView();
                    startIndicatorAnim(preBtnIndex, 1);
                    tabBtns[preBtnIndex].setSelected(false);
                    tabBtns[1].setSelected(true);
                    preBtnIndex = 1;
                    // isShowSort is always false on this branch, so the negation opens the panel.
                    isShowSort = !isShowSort;
                    AnimationUtil.toggleView(contanierSort, isShowSort);
                }
            }
        });

        tabBtns[2] = findViewById(R.id.Btn_free);
        tabBtns[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowFree) {
                    tabBtns[2].setSelected(false);
                    isShowFree = false;
                    AnimationUtil.toggleView(contanierFree, isShowFree);
                } else {
                    closeAllView();
                    startIndicatorAnim(preBtnIndex, 2);
                    tabBtns[preBtnIndex].setSelected(false);
                    tabBtns[2].setSelected(true);
                    preBtnIndex = 2;
                    isShowFree = !isShowFree;
                    AnimationUtil.toggleView(contanierFree, isShowFree);
                }
            }
        });
    }

    private void initCateListView() {
        ListView cateListView = (ListView) findViewById(R.id.ListView_cate);
        // The category list is fixed at 60% of the screen height; for example, a 1920 px screen
        // gives 1152 px.
        int h = (int) (ScreenUtil.getScreenHeight(this) * 0.6);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                h);
        cateListView.setLayoutParams(lp);

        mCateData = new ArrayList<CateBean>();
        mCateListAdapter = new CateListAdapter(this, mCateData);
        cateListView.setAdapter(mCateListAdapter);
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category closes the panel, stores its tid (0 for the "all" entry),
                // updates the tab label, nav title and highlighted row, and reloads from page 0.
                isShowCate = false;
                AnimationUtil.toggleView(contanierCate, isShowCate);
                CateBean d = mCateData.get(position);
                cateId = d.getTid();
                setNavAndCateBtn(d);
                mCateListAdapter.setCateId(cateId);
                firstLoad();
                // Only the tab's selected look is cleared; preBtnIndex is left unchanged, so the
                // indicator stays under this tab.
                tabBtns[preBtnIndex].setSelected(false);
            }
        });
    }

    private void initSortListView() {
        ListView sortListView = (ListView) findViewById(R.id.ListView_sort);
        mSortAdapter = new SortAdapter(this, AppConfig.SELLER_SORTS);
        sortListView.setAdapter(mSortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                isShowSort = false;
                AnimationUtil.toggleView(contanierSort, isShowSort);
                // idx serves as the label index, the highlighted row and the sort value sent to
                // the server.
                setSort(idx);
                mSortAdapter.setCurrentIndex(idx);
                sort = idx;
                firstLoad();
                tabBtns[preBtnIndex].setSelected(false);
            }
        });
    }

    private void initFreeListView() {
        ListView freeListView = (ListView) findViewById(R.id.ListView_free);
        mFreeAdapter = new FreeAdapter(this, AppConfig.SELLER_FREE);
        freeListView.setAdapter(mFreeAdapter);
        freeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                isShowFree = false;
                AnimationUtil.toggleView(contanierFree, isShowFree);
                // As with sorting, the index picks the label, the highlighted row and the free
                // value sent to the server.
                setFree(idx);
                mFreeAdapter.setCurrentIndex(idx);
                free = idx;
                firstLoad();
                tabBtns[preBtnIndex].setSelected(false);
            }
        });
    }

    /**
     * Closes every open panel; the tab handlers call it before opening another panel so only one
     * shows at a time.
     */
    private void closeAllView() {
        if (isShowCate) {
            isShowCate = false;
            AnimationUtil.toggleView(contanierCate, false);
        }
        if (isShowFree) {
            isShowFree = false;
            AnimationUtil.toggleView(contanierFree, false);
        }
        if (isShowSort) {
            isShowSort = false;
            AnimationUtil.toggleView(contanierSort, false);
        }
    }

    /**
     * The category title is used both as the tab label and as the screen title.
     */
    private void setNavAndCateBtn(CateBean d) {
        cateTxt.setText(d.getTitle());
        setNavTitle(d.getTitle());
    }

    private void setSort(int idx) {
        sortTxt.setText(AppConfig.SELLER_SORTS[idx]);
    }

    private void setFree(int idx) {
        freeTxt.setText(AppConfig.SELLER_FREE[idx]);
    }

    private void loadData(int pgnm) {
        // Load-more reuses the current loadNo, while first load and refresh increment it. Example:
        // firstLoad sends no 1, then a refresh sends no 2; when the answer to no 1 arrives, loadNo
        // is 2, so it is skipped. A load-more sent at 2 is likewise skipped if a refresh raises
        // loadNo to 3 before it returns.
        final int st = state, no = st == AppConfig.ON_LOAD ? loadNo : ++loadNo;
        // The city id comes from shared preferences; the second argument is always 0 here.
        AsyncHttpClientUtil.getInstance(mContext).loadSellers(
                SharedPreferencesUtil.getCity(this).getCid(),
                0,
                cateId,
                sort,
                free,
                pgnm,
                new DefaultAsyncCallback(mContext) {

                    @Override
                    public void onSuccess(String t) {
                        // A stale answer is skipped entirely, including onComplete; the newer
                        // request is left to end the refresh state.
                        if (no == loadNo) {
                            doDataRes(t, st);
                        }
                    }

                    @Override
                    public void sendStartMessage() {
                        super.sendStartMessage();
                        /*
                         * 首次刷新显示界面时，延迟加载；
                         * 下拉刷新时，立即刷新；
                         * 上来加载时，立即刷新；
                         */
                        if (st == AppConfig.ON_FIRST_REFRESH) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(int type, String des) {
                        // Failures are not checked against loadNo. They only end the refresh or
                        // load state for this request and show the empty view if nothing has
                        // loaded; the list is not changed.
                        onComplete(xlistview, st);
                        toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
                    }
                });
    }

    /**
     * 处理商家列表数据结果
     * @param t
     * @param state the state of the request this answers
     */
    private void doDataRes(String t, int state) {
        try {
            JSONObject json = new JSONObject(t);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject data = json.getJSONObject("data");
                String items = data.getString("items");
                // pageSize comes from the server. A page holding at least that many items is taken
                // to mean more may follow. Example: with pageSize 10, 10 items enable load-more
                // and 7 disable it.
                int pagesize = data.getInt("pageSize");
                Type type = new TypeToken<List<SellerBean>>() {
                }.getType();
                List<SellerBean> temp = new Gson().fromJson(items, type);
                // First load and refresh replace the list. Load-more appends and records that the
                // next page has now been merged.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                } else {
                    pgnm += 1;
                }
                mData.addAll(temp);
                mAdapter.notifyDataSetChanged();
                if (temp.size() >= pagesize) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }
            } else {
                // A non-success code shows the server's msg and leaves the list as it was.
                Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {

        } finally {
            // The finally block also runs on a parse error or an error code, so the refresh or
            // load state always ends and the empty view always matches mData.
            toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            onComplete(xlistview, state);
        }
    }

    private void loadAllCate() {
        AsyncHttpClientUtil.getInstance(mContext).loadCates(
                MyApp.cid,
                0,
                new DefaultAsyncCallback(this) {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // Parse errors are ignored, so the category list keeps its previous
                        // contents.
                        try {
                            JSONObject response = new JSONObject(t);
                            int code = response.getInt("code");
                            if (code == AppCode.CODE_SUCCESS) {
                                String data = response.getString("data");
                                JSONObject b = new JSONObject(data);
                                String items = b.getString("items");
                                Type type = new TypeToken<List<CateBean>>() {
                                }.getType();
                                List<CateBean> temp = new Gson().fromJson(items, type);
                                // The list is rebuilt on every call, so reopening the tab gives no
                                // duplicates; the "all" entry with tid 0 always goes last.
                                mCateData.clear();
                                mCateData.addAll(temp);
                                CateBean allCate = new CateBean();
                                allCate.setTid(0);
                                allCate.setTitle(KEY_ALL_CATE);
                                mCateData.add(allCate);
                                mCateListAdapter.setCateId(cateId);
                                mCateListAdapter.notifyDataSetChanged();
                                // Sets the labels from the entry whose tid matches the current
                                // cateId; if none matches, the labels stay unchanged.
                                for (CateBean d : mCateData) {
                                    if (d.getTid() == cateId) {
                                        setNavAndCateBtn(d);
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    private void initIndicatorView() {
        // Each tab takes one third of the screen width, and the indicator spans one tab.
        int w = ScreenUtil.getScreenWidth(this) / 3;
        indicatorView = findViewById(R.id.indicator);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.width = w;
        indicatorView.setLayoutParams(lp);
    }

    private void startIndicatorAnim(int from, int to) {
        int w = ScreenUtil.getScreenWidth(this) / 3;
        // Each tab moved adds 100 ms, and the shift is measured from the left edge. Example: going
        // from tab 0 to tab 2 moves from 0 to 2w over 200 ms, while the same tab gives 0 ms.
        long aniDuration = Math.abs(from - to) * 100;
        TranslateAnimation anim = new TranslateAnimation(from * w, to * w, 0, 0);
        anim.setDuration(aniDuration);
        // An animation does not move the view's layout, so fill-after keeps the indicator drawn at
        // its end; the next move starts from preBtnIndex * w, which matches that spot.
        anim.setFillAfter(true);
        indicatorView.startAnimation(anim);
    }

    /**
     * 加载当前分类的广告
     */
    private void loadAds() {
        // Old ads are cleared first so the previous category's ads disappear while the new ones
        // load; 3 is passed unchanged to the request.
        mAdapter.updateAd(null);
        // This is the loadNo set by the loadData call just before; if a later first load or
        // refresh has started by the time the ads arrive, they are dropped.
        final int no = loadNo;
        AsyncHttpClientUtil.getInstance(mContext).loadAds(MyApp.cid, 3, cateId,
                new DefaultAsyncCallback(this) {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject response = new JSONObject(t);
                            int code = response.getInt("code");
                            if (code == AppCode.CODE_SUCCESS) {
                                String data = response.getString("data");
                                JSONObject b = new JSONObject(data);
                                String items = b.getString("items");
                                Type type = new TypeToken<List<AdBean>>() {
                                }.getType();
                                List<AdBean> temp = new Gson().fromJson(items, type);
                                if (no == loadNo) {
                                    mAdapter.updateAd(temp);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        // On a back press, open panels close one at a time in the order category, free, sort. Only
        // when none is open does the key go to the superclass, which normally leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowCate) {
                isShowCate = false;
                AnimationUtil.toggleView(contanierCate, isShowCate);
            } else if (isShowFree) {
                isShowFree = false;
                AnimationUtil.toggleView(contanierFree, isShowFree);
            } else if (isShowSort) {
                isShowSort = false;
                AnimationUtil.toggleView(contanierSort, isShowSort);
            } else {
                consume = super.onKeyDown(keyCode, event);
            }
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }
}
