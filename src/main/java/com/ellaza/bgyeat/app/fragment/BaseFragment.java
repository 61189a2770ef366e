/*
 * Base for the app's fragments, supplying nav bar setup, view lookup on the fragment's root,
 * cancelling of network requests when the view is destroyed, and ending of XListView refresh or
 * load-more states. The nav and lookup helpers go through getView(), so they work only after
 * onCreateView has produced a view, and mContext is set only once onActivityCreated has run.
 */
package com.ellaza.bgyeat.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.util.DateTimeUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * 初始化nav
     * @param title
     */
    protected void initNav(String title) {
        // Shows the left button by default.
        initNav(true, title);
    }

    protected void setNavTitle(String title) {
        // Only changes the title text, unlike initNav, which also sets up the left button.
        TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
        titleTxt.setText(title);
    }

    /**
     * 初始化nav
     * @param leftBtnIsShow
     * @param title
     */
    protected void initNav(boolean leftBtnIsShow, String title) {
        TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
        titleTxt.setText(title);
        //左边按钮动作
        if (leftBtnIsShow) {
            // The listener is attached only when the button is shown; it calls leftNavBack, which
            // subclasses override to act.
            findViewById(R.id.Nav_left)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            leftNavBack();
                        }
                    });
        }
        //显示左侧按钮
        findViewById(R.id.Nav_left).setVisibility(
                leftBtnIsShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty here, so the left button does nothing unless a subclass overrides this.
     */
    protected void leftNavBack() {
        //默认为空
    }

    /**
     * 获取控件
     * @param resId
     * @return
     */
    protected View findViewById(int resId) {
        return getView().findViewById(resId);
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 更新数据--初始化
     */
    protected abstract void initDatas();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 停止网络连接
        AsyncHttpClientUtil.getInstance(mContext).cancelRequests();
    }

    public void onComplete(XListView listview, int state) {
        // ON_REFRESH ends a pull refresh and ON_FIRST_REFRESH calls updateBack, both stamping the
        // current time; any other state is treated as the end of a load-more.
        if (state == AppConfig.ON_REFRESH) {
            listview.stopRefresh();
            listview.setRefreshTime(DateTimeUtil.getCurrentTime());
        } else if (state == AppConfig.ON_FIRST_REFRESH) {
            listview.updateBack();
            listview.setRefreshTime(DateTimeUtil.getCurrentTime());
        } else {
            listview.stopLoadMore(); // loadmore
        }
    }

}
