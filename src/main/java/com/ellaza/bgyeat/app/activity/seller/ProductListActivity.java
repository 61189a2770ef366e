/*
 * Lists one seller's products by category, with a category list next to a pinned-header product
 * list. Both lists are backed by the same mData. Adding or removing products writes to the local
 * cart database. totalPrice and cnt hold this seller's cart total and row count: initDatas
 * recomputes them from the database, and each plus or minus adjusts them by one unit. refreshSum
 * and refreshCart then redraw the sum, the submit button and the cart badge. mSeller comes from
 * loadData's response and is read by refreshSum, by new cart rows and by submit. Submitting sends
 * this seller's cart rows and opens the order screen with the result.
 */
package com.ellaza.bgyeat.app.activity.seller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.seller.adapter.ProductCateListAdapter;
import com.ellaza.bgyeat.app.activity.seller.adapter.ProductListAdapter;
import com.ellaza.bgyeat.app.bean.CartItemBean;
import com.ellaza.bgyeat.app.bean.OrderBean;
import com.ellaza.bgyeat.app.bean.ProductBean;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.database.CartHandler;
import com.ellaza.bgyeat.app.database.DBManager;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ProductListActivity extends BaseActivity {
    public static final String KEY_SID = "KEY_SID";
    private LoadingDialog mLoadingDialog;
    private PinnedHeaderListView dataListView;
    /**
     * Category groups shared by both adapters, so one notify per adapter after a reload keeps the
     * two lists in step.
     */
    private List<ProductBean> mData;
    private ProductListAdapter mListAdapter;
    private ProductCateListAdapter mCateAdapter;
    private int sid;
    private TextView sumTxt, submitBtn;
    private SellerBean mSeller;
    // 标记是否首次进入页面
    private boolean firstEnter = true;
    /**
     * Sum of num × price over this seller's cart rows. It is rebuilt in initDatas and moved by one
     * unit price per plus or minus.
     */
    private float totalPrice;

    // 商品详情视图
    private View pdetailContainer;
    private TextView pTitleTxt, pPriceTxt, pNumTxt, pRemarksTxt;
    private ImageView pCloseBtn, pAddBtn, pMinusBtn, pImg;
    /**
     * The product last tapped in the list, which the panel's plus and minus buttons change. It is
     * null until the first tap.
     */
    private ProductBean.ProductItemBean currentProduct;
    private DisplayImageOptions options;
    /**
     * Count of this seller's distinct cart rows, not of units. It drops only when a row is deleted
     * and rises only when a row is created.
     */
    int cnt = 0;
    private TextView cartCountTxt;// 购物车数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initNav(null);
        initViews();
        initDatas();
    }

    /**
     * Runs from onCreate and again on each later onResume, so the products are reloaded and the
     * cart totals are rebuilt from the database every time.
     */
    @Override
    protected void initDatas() {
        sid = getIntent().getIntExtra(KEY_SID, 0);
        loadData();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.image_loading)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();

        // 初始化购物车商品数量
        CartHandler cartHandler = DBManager.getInstance(mContext).getCartHandler();
        // Reset before summing, so a repeated call from onResume doesn't add to old totals. For
        // example, rows of 2 × "12.5" and 1 × "3" for this seller give totalPrice 28 and cnt 2.
        totalPrice = 0f;
        cnt = 0;
        for (CartItemBean cartItem : cartHandler.getCart()) {
            if (cartItem.getSellerId() == sid) {
                totalPrice += cartItem.getNum() * TextUtil.toFloat(cartItem.getPrice(), 0f);
                cnt++;
            }
        }
        // The badge shows the row count and is hidden at zero.
        if (cnt > 0) {
            cartCountTxt.setText(String.valueOf(cnt));
            cartCountTxt.setVisibility(View.VISIBLE);
        } else {
            cartCountTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(mContext);
        sumTxt = (TextView) findViewById(R.id.TextView_sum);
        submitBtn = (TextView) findViewById(R.id.Btn_submit);
        pdetailContainer = findViewById(R.id.Container_productDetail);
        pTitleTxt = (TextView) findViewById(R.id.TextView_pTitle);
        pPriceTxt = (TextView) findViewById(R.id.TextView_pPrice);
        pNumTxt = (TextView) findViewById(R.id.TextView_pNum);
        pRemarksTxt = (TextView) findViewById(R.id.TextView_pRemarks);
        pCloseBtn = (ImageView) findViewById(R.id.Btn_pClose);
        pAddBtn = (ImageView) findViewById(R.id.Btn_pAdd);
        pMinusBtn = (ImageView) findViewById(R.id.Btn_pMinus);
        pImg = (ImageView) findViewById(R.id.ImageView_pImg);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pImg.getLayoutParams();
        // The image height is the screen width minus getPixel(mContext, 60), divided by 1.6. For
        // example, with 1080 and 180 it is (1080 − 180) / 1.6 = 562 after the int cast.
        lp.height = (int) ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 60)) / 1.6);
        pImg.setLayoutParams(lp);
        ListView cateListView = (ListView) findViewById(R.id.ListView_proCate);
        mData = new ArrayList<>();
        mCateAdapter = new ProductCateListAdapter(mContext, mData);
        cateListView.setAdapter(mCateAdapter);
        dataListView = (PinnedHeaderListView) findViewById(R.id.ListView_proList);
        mListAdapter = new ProductListAdapter(mContext, mData);
        dataListView.setAdapter(mListAdapter);
        // Clicking a category marks it and scrolls the product list to that category's header.
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCateAdapter.setCurrentSelIndex(position);
                mCateAdapter.notifyDataSetChanged();

                // 跳到指定项
                int selection = 0;
                // Each earlier category takes its items plus one header row, and a null list
                // counts as a header alone. For example, with groups of 3 and 5 items, clicking
                // the third category selects row (3+1)+(5+1) = 10.
                for (int i = 0; i < position; i++) {
                    List<ProductBean.ProductItemBean> list = mData.get(i).getList();
                    selection += (list == null ? 0 : list.size()) + 1;// 因为有标题项
                }
                dataListView.setSelection(selection);

            }
        });
        // 改变分类
        dataListView.setOnSectionItemSelectListener(new PinnedHeaderListView.OnSectionItemSelectListener() {
            @Override
            public void onSectionSelect(int index) {
                mCateAdapter.setCurrentSelIndex(index);
                mCateAdapter.notifyDataSetChanged();
            }
        });

        mListAdapter.setOnProductItemClickListener(new ProductListAdapter.OnProductItemClickListener() {
            @Override
            public void onMinus(int groupPos, int childPos, ProductBean.ProductItemBean item) {
                float temp = TextUtil.toFloat(item.getPrice(), 0f);
                totalPrice -= temp;
                refreshSum();

                // 存入/更新数据库
                refreshCart(item, -1);
            }

            @Override
            public void onAdd(int groupPos, int childPos, ProductBean.ProductItemBean item) {
                float temp = TextUtil.toFloat(item.getPrice(), 0f);
                totalPrice += temp;
                refreshSum();

                // 存入/更新数据库
                refreshCart(item, 1);
            }

            @Override
            public void onItem(int groupPos, int childPos, ProductBean.ProductItemBean item) {
                refreshPanel(item);
                currentProduct = item;
            }
        });

        pCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.toggleView(pdetailContainer, false);
            }
        });

        pAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's num changes first, so the notify redraws the list row with the count
                // the panel shows.
                currentProduct.setNum(currentProduct.getNum() + 1);
                pNumTxt.setText(String.valueOf(currentProduct.getNum()));
                float temp = TextUtil.toFloat(currentProduct.getPrice(), 0f);
                totalPrice += temp;
                mListAdapter.notifyDataSetChanged();
                refreshSum();
                // 存入/更新数据库
                refreshCart(currentProduct, 1);
            }
        });
        pMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At zero nothing happens, so the panel never takes the total or the cart below
                // zero for the item.
                if (currentProduct.getNum() > 0) {
                    currentProduct.setNum(currentProduct.getNum() - 1);
                    pNumTxt.setText(String.valueOf(currentProduct.getNum()));
                    float temp = TextUtil.toFloat(currentProduct.getPrice(), 0f);
                    totalPrice -= temp;
                    mListAdapter.notifyDataSetChanged();
                    refreshSum();
                    // 存入/更新数据库
                    refreshCart(currentProduct, -1);
                }
            }
        });

        // 阴影部分点击不退出
        pdetailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 什么都不做 ，避免点阴影出去
            }
        });
        // The inner panel also consumes its own taps.
        findViewById(R.id.Container_sproductDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.Nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller detail screen opens only after loadData has set mSeller.
                if (mSeller != null) {
                    Intent intent = AppIntent.getSellerDetailActivity(mContext);
                    intent.putExtra(SellerDetailActivity.KEY_SID, mSeller.getSid());
                    startActivity(intent);
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order: empty cart or seller not loaded yet, minimum order,
                // then login. The first two return without any message.
                if (totalPrice <= 0 || mSeller == null) {
                    return;
                }
                // For example, a send-up price of 20 and a total of 15 give temp 5, so the click
                // returns without submitting.
                float sendUpPrice = Float.valueOf(mSeller.getSendUpPrices());
                float temp = sendUpPrice - totalPrice;
                // 是否满足起送价
                if (temp > 0) {
                    return;
                }

                // Without a login the cart is left as is and the login screen opens.
                if (MyApp.uid == null) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                } else {
                    try {
                        JSONArray json = new JSONArray();
                        // The cart rows of this seller are sent, each as {"pid", "num"}: the
                        // amounts totalPrice is computed from.
                        for (CartItemBean cartItem : DBManager.getInstance(mContext).getCartHandler().getCart()) {
                            // Only rows of this seller go into the array, as in initDatas.
                            if (cartItem.getSellerId() == sid) {
                                JSONObject json2 = new JSONObject();
                                json2.put("pid", cartItem.getId());
                                json2.put("num", cartItem.getNum());
                                json.put(json2);
                            }
                        }
                        submitCart(json.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });

        // 购物车
        cartCountTxt = (TextView) findViewById(R.id.TextView_cart_count);

        findViewById(R.id.Btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMainActivity(mContext);
                // The main activity is opened on its cart tab, and this screen is closed.
                intent.putExtra(MainActivity.KEY_INDEX, 2);
                intent.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_CART);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 存入/更新数据库
     */
    private void refreshCart(ProductBean.ProductItemBean item, int num) {
        // Only the sign of num is used, and each call moves the row by exactly one unit. On minus,
        // a row at 1 is deleted and cnt drops, and a missing row is ignored. On plus, an existing
        // row goes up by one, otherwise a row with num 1 is created from the item and mSeller, and
        // cnt rises. Example: a row at 2 with minus goes to 1 and cnt is unchanged. A second minus
        // deletes the row, and cnt drops by one.
        CartHandler cartHandler = DBManager.getInstance(mContext).getCartHandler();
        CartItemBean cartItem = cartHandler.getCartItem(item.getPid());
        // 数量减
        if (num < 0) {
            if (cartItem != null) {
                if (cartItem.getNum() - 1 == 0) {
                    cartHandler.delCartItem(item.getPid());
                    cnt--;
                } else {
                    cartItem.setNum(cartItem.getNum() - 1);
                    cartHandler.updateCartItem(cartItem);
                }
            }
        }
        // 数量加
        else {
            if (cartItem != null) {
                cartItem.setNum(cartItem.getNum() + 1);
                cartHandler.updateCartItem(cartItem);
            } else {
                CartItemBean newCartItem = new CartItemBean();
                newCartItem.setId(item.getPid());
                newCartItem.setImg(item.getImg());
                newCartItem.setNum(1);
                newCartItem.setPrice(item.getPrice());
                newCartItem.setTitle(item.getTitle());
                newCartItem.setSellerId(mSeller.getSid());
                newCartItem.setSellerName(mSeller.getSname());
                cartHandler.addCartItem(newCartItem);
                cnt++;
            }
        }

        if (cnt > 0) {
            cartCountTxt.setText(String.valueOf(cnt));
            cartCountTxt.setVisibility(View.VISIBLE);
        } else {
            cartCountTxt.setVisibility(View.GONE);
        }
    }

    private void refreshSum() {
        // There are three states. A positive total below the send-up price shows the shortfall on
        // a grey button. A total at or above it shows "选好了" in red. A total of zero or less shows
        // the plain send-up price with an empty-cart sum. For example, a send-up price of 20 and a
        // total of 12.5 give a shortfall of 7.5, written by getScaleValue with 2 as its scale.
        float sendUpPrice = Float.valueOf(mSeller.getSendUpPrices());
        if (totalPrice > 0) {
            sumTxt.setText("合计￥" + TextUtil.getScaleValue(totalPrice, 2));
            float temp = sendUpPrice - totalPrice;
            if (temp > 0) {
                submitBtn.setText("还差￥" + TextUtil.getScaleValue(temp, 2) + "起送");
                submitBtn.setBackgroundColor(Color.parseColor("#8D8B8C"));
            } else {
                submitBtn.setText("选好了");
                submitBtn.setBackgroundColor(Color.parseColor("#FA445D"));
            }
        } else {
            submitBtn.setText(mSeller.getSendUpPrices() + "起配送");
            submitBtn.setBackgroundColor(Color.parseColor("#3E4347"));
            sumTxt.setText("购物车是空的");
        }
    }

    private void refreshPanel(ProductBean.ProductItemBean item) {
        // Shows the panel and fills it from the item. onItem sets currentProduct right after this
        // call.
        AnimationUtil.toggleView(pdetailContainer, true);
        pTitleTxt.setText(item.getTitle());
        pRemarksTxt.setText(item.getRemarks());
        ImageLoader.getInstance().displayImage(item.getImg(), pImg, options);
        pPriceTxt.setText("￥" + item.getPrice());
        pNumTxt.setText(String.valueOf(item.getNum()));
    }

    private void loadData() {
        // The dialog is passed to the callback together with the context.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).loadProducts(sid, new DefaultAsyncCallback(mContext, mLoadingDialog) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                        JSONObject data = json.getJSONObject("data");
                        String items = data.getString("items");

                        /**
                         * Gson解析集合使用Gson.fromJson(json,TypeToken<List<?>>)方法
                         */
                        Type typeOfT = new TypeToken<List<ProductBean>>() {
                        }.getType();
                        List<ProductBean> temp = new Gson().fromJson(items, typeOfT);
                        // Replaces the groups and redraws both lists, so the category positions
                        // and the product sections match.
                        mData.clear();
                        mData.addAll(temp);
                        mCateAdapter.notifyDataSetChanged();
                        mListAdapter.notifyDataSetChanged();

                        String obj = data.getString("obj");
                        // The seller is parsed from "obj" in the same response, and refreshSum
                        // follows because it reads mSeller.
                        mSeller = new Gson().fromJson(obj, SellerBean.class);
                        // 更新标题
                        setNavTitle(mSeller.getSname());
                        refreshSum();
                    }

                } catch (JSONException e) {
                }

            }
        });
    }

    /**
     * 提交购物车
     */
    private void submitCart(String pitems) {
        // On success the server's order is opened in the order activity under "KEY_ORDER". Any
        // other code shows the server's "msg" in a toast.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).submitOrder2Cart(pitems,
                new DefaultAsyncCallback(mContext, mLoadingDialog) {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                                String data = json.getString("data");
                                OrderBean order = new Gson().fromJson(data, OrderBean.class);

                                Intent intent = AppIntent.getOrderActivity(ProductListActivity.this.mContext);
                                intent.putExtra("KEY_ORDER", order);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ProductListActivity.this.mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already run initDatas, so only later
        // resumes, after returning from other screens, rebuild the cart state from the database.
        if (firstEnter) {
            firstEnter = false;
        } else {
            // 刷新购物车信息
            initDatas();
            // refreshSum runs only when loadData's response arrives, so an empty cart gets its sum
            // text here right away.
            if (cartCountTxt.getVisibility() == View.GONE) {
                sumTxt.setText("购物车是空的");
            }
        }
    }
}
