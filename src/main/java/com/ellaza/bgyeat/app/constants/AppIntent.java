/*
 * Builds explicit Intents for the app's screens, with one static factory per target class, plus
 * one factory that places a phone call. Each call returns a new Intent with no extras or flags, so
 * callers add their own data and start it themselves. Nothing is shared between calls, so extras
 * put on one Intent never reach another.
 */
package com.ellaza.bgyeat.app.constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.bgyeat.app.activity.InnerWebActivity;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.address.AddAddressActivity;
import com.ellaza.bgyeat.app.activity.address.EditAddressActivity;
import com.ellaza.bgyeat.app.activity.location.LocationActivity;
import com.ellaza.bgyeat.app.activity.order.EditOrderOtherActivity;
import com.ellaza.bgyeat.app.activity.order.EditOrderTimeActivity;
import com.ellaza.bgyeat.app.activity.order.MyOrderDetailActivity;
import com.ellaza.bgyeat.app.activity.order.OrderActivity;
import com.ellaza.bgyeat.app.activity.order.SubmitOrderActivity;
import com.ellaza.bgyeat.app.activity.seller.CommentActivity;
import com.ellaza.bgyeat.app.activity.seller.ProductListActivity;
import com.ellaza.bgyeat.app.activity.seller.PubCommentActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerListActivity;
import com.ellaza.bgyeat.app.activity.user.AboutUsActivity;
import com.ellaza.bgyeat.app.activity.user.AccountActivity;
import com.ellaza.bgyeat.app.activity.user.FindPwd1Activity;
import com.ellaza.bgyeat.app.activity.user.FindPwd2Activity;
import com.ellaza.bgyeat.app.activity.user.FindPwd3Activity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.activity.user.MyAddressActivity;
import com.ellaza.bgyeat.app.activity.user.MyFavoriteActivity;
import com.ellaza.bgyeat.app.activity.user.MyOrderActivity;
import com.ellaza.bgyeat.app.activity.user.RegActivity;
import com.ellaza.bgyeat.app.activity.user.RegPhoneActivity;
import com.ellaza.bgyeat.app.activity.user.UpdateAccountActivity;
import com.ellaza.bgyeat.app.activity.user.UpdatePwdActivity;
import com.ellaza.bgyeat.app.map.BDMap;

/**
 * Holds no state; every method depends only on its arguments.
 */
public class AppIntent {

	/**
	 * The context only supplies the package name for the component, and the returned Intent does
	 * not keep the context itself.
	 */
	public static Intent getMainActivity(Context context) {
		return new Intent(context, MainActivity.class);
	}
	
	/**
	 * None of these factories sets a flag. A caller starting one of them from a context that is
	 * not an Activity must add FLAG_ACTIVITY_NEW_TASK itself.
	 */
	public static Intent getLocationActivity(Context context) {
		return new Intent(context, LocationActivity.class);
	}
	
	/**
	 * Built the same way as the Activity factories, with BDMap passed as the target class
	 * unchanged.
	 */
	public static Intent getBDMap(Context context) {
		return new Intent(context, BDMap.class);
	}
	
	public static Intent getInnerWebActivity(Context context) {
		return new Intent(context, InnerWebActivity.class);
	}

	public static Intent getSellerListActivity(Context context) {
		return new Intent(context, SellerListActivity.class);
	}
	
	public static Intent getCommentActivity(Context context) {
		return new Intent(context, CommentActivity.class);
	}
	
	public static Intent getPubCommentActivity(Context context) {
		return new Intent(context, PubCommentActivity.class);
	}
	
	/**
	 * Targets are referenced by class, so renaming or moving a target updates here at compile
	 * time, and removing a target class fails the build.
	 */
	public static Intent getSellerDetailActivity(Context context) {
		return new Intent(context, SellerDetailActivity.class);
	}
	
	public static Intent getProductListActivity(Context context) {
		return new Intent(context, ProductListActivity.class);
	}
	
	/**
	 * Returns a plain Intent for this screen; any result handling or return target must be added
	 * by the caller.
	 */
	public static Intent getLoginActivity(Context context) {
		return new Intent(context, LoginActivity.class);
	}
	
	public static Intent getRegPhoneActivity(Context context) {
		return new Intent(context, RegPhoneActivity.class);
	}
	
	public static Intent getRegActivity(Context context) {
		return new Intent(context, RegActivity.class);
	}
	
	/**
	 * The three FindPwd factories are separate, and nothing here links the steps, so moving from
	 * one step to the next is left to callers.
	 */
	public static Intent getFindPwd1Activity(Context context) {
		return new Intent(context, FindPwd1Activity.class);
	}
	
	public static Intent getFindPwd2Activity(Context context) {
		return new Intent(context, FindPwd2Activity.class);
	}
	
	public static Intent getFindPwd3Activity(Context context) {
		return new Intent(context, FindPwd3Activity.class);
	}
	
	public static Intent getAboutUsActivity(Context context) {
		return new Intent(context, AboutUsActivity.class);
	}
	
	public static Intent getMyFavoriteActivity(Context context) {
		return new Intent(context, MyFavoriteActivity.class);
	}
	
	public static Intent getMyOrderDetailActivity(Context context) {
		return new Intent(context, MyOrderDetailActivity.class);
	}
	
	public static Intent getEditOrderTimeActivity(Context context) {
		return new Intent(context, EditOrderTimeActivity.class);
	}
	
	public static Intent getEditOrderOtherActivity(Context context) {
		return new Intent(context, EditOrderOtherActivity.class);
	}
	
	public static Intent getMyAddressActivity(Context context) {
		return new Intent(context, MyAddressActivity.class);
	}
	
	public static Intent getMyOrderActivity(Context context) {
		return new Intent(context, MyOrderActivity.class);
	}
	
	public static Intent getOrderActivity(Context context) {
		return new Intent(context, OrderActivity.class);
	}
	
	/**
	 * The returned Intent carries no order data; anything the target needs must be put in as
	 * extras by the caller.
	 */
	public static Intent getSubmitOrderActivity(Context context) {
		return new Intent(context, SubmitOrderActivity.class);
	}
	
	public static Intent getAddAddressActivity(Context context) {
		return new Intent(context, AddAddressActivity.class);
	}
	
	public static Intent getEditAddressActivity(Context context) {
		return new Intent(context, EditAddressActivity.class);
	}
	
	public static Intent getAccountActivity(Context context) {
		return new Intent(context, AccountActivity.class);
	}
	
	public static Intent getUpdateAccountActivity(Context context) {
		return new Intent(context, UpdateAccountActivity.class);
	}
	
	/**
	 * No factory checks app state such as login, so callers must make any such check before
	 * opening a screen.
	 */
	public static Intent getUpdatePwdActivity(Context context) {
		return new Intent(context, UpdatePwdActivity.class);
	}
	
	/**
	 * Uses ACTION_CALL with a tel: URI, which dials at once and needs the CALL_PHONE permission.
	 * The number is joined as given, so a null number turns into the text null.
	 */
	public static Intent toTel(String phoneNum) {
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
	}
}
