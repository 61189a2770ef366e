/*
 * Shows the shopping cart stored in the local database, grouped by seller, keeps a running total
 * in step as the list's plus and minus buttons change counts, and sends the cart to the server to
 * create an order. onActivityCreated wires the views once; onResume then reloads everything from
 * the database. Each plus or minus updates the in-memory total first and then the stored row,
 * while submitting reads counts from the in-memory beans. Clearing asks for confirmation before
 * emptying both the table and the list.
 */
package com.ellaza.bgyeat.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.order.OrderActivity;
import com.ellaza.bgyeat.app.adapter.CartListAdapter;
import com.ellaza.bgyeat.app.bean.CartItemBean;
import com.ellaza.bgyeat.app.bean.OrderBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.database.CartHandler;
import com.ellaza.bgyeat.app.database.DBManager;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment {

    private TextView sumTxt;
    /**
     * Sum of num times unit price over the cart, changed step by step by the plus and minus
     * callbacks and rebuilt in updateDatas.
     */
    private float totalPrice;
    /**
     * One entry per seller, in order of first appearance; the adapter holds this same list, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<CartListAdapter.GroupCartBean> mData;// 所有item
    private CartListAdapter mAdapter;
    private TextView submitBtn;
    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing false hides the left nav button and attaches no click handler to it.
        initNav(false, "购物车");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, not only the first, so the list matches the
        // table's current rows each time the fragment comes back.
        initDatas();
    }

    @Override
    protected void initViews() {

        mLoadingDialog = new LoadingDialog(mContext);

        sumTxt = (TextView) findViewById(R.id.TextView_totalPrice);

        submitBtn = (TextView) findViewById(R.id.Btn_submit);

        ListView listView = (ListView) findViewById(R.id.listview);

        mData = new ArrayList<CartListAdapter.GroupCartBean>();

        mAdapter = new CartListAdapter(mContext, mData);
        listView.setAdapter(mAdapter);

        mAdapter.setOnCartItemClickListener(new CartListAdapter.OnCartItemClickListener() {
            @Override
            public void onMinus(int section, int position, CartItemBean d) {
                // Takes one unit price off the total; e.g. price "12.5" with a total of 37.5
                // leaves 25.0.
                float temp = TextUtil.toFloat(d.getPrice(), 0.00F);
                totalPrice -= temp;
                // A count of 0 on the bean drops it from its seller group in the list; the group
                // itself stays, even if now empty, until the next reload.
                if (d.getNum() == 0) {
                    // 删除
                    mData.get(section).getItems().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                refreshSum();
                // The stored row changes separately from the bean: its own num in the database is
                // read and lowered by one.
                refreshCart(d, -1);
            }

            @Override
            public void onAdd(int section, int position, CartItemBean d) {
                float temp = TextUtil.toFloat(d.getPrice(), 0.00F);
                totalPrice += temp;
                refreshSum();
                refreshCart(d, 1);
            }
        });

        // 提交
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交购物车
                if (MyApp.uid == null) {
                    // Without a logged-in user id the cart is not sent; the login screen opens
                    // instead.
                    startActivity(AppIntent.getLoginActivity(mContext));
                } else {
                    try {
                        // Builds the request body from in-memory counts, skipping zero counts;
                        // e.g. two items give [{"pid":5,"num":2},{"pid":9,"num":1}].
                        JSONArray json = new JSONArray();
                        for (CartListAdapter.GroupCartBean g : mData) {
                            for (CartItemBean d : g.getItems()) {
                                if (d.getNum() > 0) {
                                    JSONObject item = new JSONObject();
                                    item.put("pid", d.getId());
                                    item.put("num", d.getNum());
                                    json.put(item);
                                }
                            }
                        }
                        submitCart(json.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
        // 清空
        findViewById(R.id.Nav_rightBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitClearCart();
                    }
                });
        // 去购物
        findViewById(R.id.Btn_buy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The switch happens only when the host is MainActivity.
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).changeFragment(0);
                        }
                    }
                });
    }

    @Override
    protected void initDatas() {
        updateDatas();
    }

    public void updateDatas() {
        // Reset before summing, since the total is rebuilt from scratch below.
        totalPrice = 0;
        // 拉取数据
        List<CartItemBean> temp = DBManager.getInstance(mContext)
                .getCartHandler().getCart();
        // 组织
        List<CartListAdapter.GroupCartBean> gs = mData;
        // Cleared in place because the adapter was given this exact list object.
        gs.clear();
        for (CartItemBean t : temp) {
            CartListAdapter.GroupCartBean tempG = null;
            // Linear scan for this item's seller; a group is created only when none matches, so
            // there is at most one group per seller id. E.g. items from sellers 3, 7, 3 give group
            // 3 with two items and group 7 with one.
            for (CartListAdapter.GroupCartBean g : gs) {
                if (g.getSellerId() == t.getSellerId()) {
                    tempG = g;
                }
            }

            if (tempG == null) {
                tempG = mAdapter.new GroupCartBean();
                tempG.setSellerId(t.getSellerId());
                tempG.setSellerName(t.getSellerName());
                gs.add(tempG);
            }
            tempG.getItems().add(t);
        }
        mAdapter.notifyDataSetChanged();
        for (CartItemBean d : temp) {
            // E.g. num 2 at "4.5" plus num 1 at "10" gives 19.0.
            totalPrice += d.getNum() * TextUtil.toFloat(d.getPrice(), 0.00F);
        }
        refreshSum();
    }

    private void refreshCart(CartItemBean d, int num) {
        CartHandler c = DBManager.getInstance(mContext).getCartHandler();
        // The database row, not the bean passed in, decides the new count.
        CartItemBean nd = c.getCartItem(d.getId());
        // num only gives the direction: below zero removes one unit, anything else adds one; in
        // both cases a missing row leaves the table untouched.
        if (num < 0) {
            // 减少
            if (nd != null) {
                // A stored count of 1 deletes the row; otherwise, e.g. 3, it becomes 2.
                if (nd.getNum() - 1 == 0) {
                    // 删除
                    c.delCartItem(d.getId());
                } else {// 更新
                    nd.setNum(nd.getNum() - 1);
                    c.updateCartItem(nd);
                }
            }
        } else {
            // 增加
            if (nd != null) {
                nd.setNum(nd.getNum() + 1);
                c.updateCartItem(nd);
            }
        }
    }

    private void refreshSum() {
        sumTxt.setText("￥" + TextUtil.getScaleValue(totalPrice, 2));
        // The empty view follows the total, not the item count: zero or less shows it.
        if (totalPrice <= 0) {
            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
                    true);
        } else {
            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
                    false);
        }
    }

    private void submitCart(String pitems) {
        // Shown before the request; the same dialog instance is handed to DefaultAsyncCallback
        // together with the context.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).submitOrder2Cart(pitems,
                new DefaultAsyncCallback(mContext, mLoadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // Success means code equals AppCode.CODE_SUCCESS; then the data field
                            // is parsed into an OrderBean and handed to the order screen along
                            // with ACTION_TO_MAIN. Any other code shows the server's msg as a
                            // toast.
                            if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                                String data = json.getString("data");
                                Gson g = new Gson();
                                OrderBean order = g.fromJson(data,
                                        OrderBean.class);
                                Intent intent = AppIntent
                                        .getOrderActivity(mContext);
                                intent.putExtra("KEY_ORDER", order);
                                intent.putExtra(OrderActivity.KEY_ACTION, OrderActivity.ACTION_TO_MAIN);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext,
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {

                        }
                    }
                });
    }

    private void submitClearCart() {
        // Nothing is deleted until the user confirms; the cancel button only closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage("是否清空购物车？")
                .setPositiveButton("清空",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The table is emptied first, then the in-memory list and total,
                                // so the screen and the database agree without a reload.
                                DBManager.getInstance(mContext).getCartHandler()
                                        .clearCart();
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                totalPrice = 0;
                                refreshSum();
                            }
                        }).setNegativeButton("取消", null).show();
    }
}
