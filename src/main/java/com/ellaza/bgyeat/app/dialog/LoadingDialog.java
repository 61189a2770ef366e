/*
 * Progress dialog built from the dialog_loading layout: the constructor inflates it, sets
 * dialog_view as full-size content and shows a default text, which setMessage can later replace.
 */
package com.ellaza.bgyeat.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;

public class LoadingDialog extends Dialog {

	private TextView tipTextView;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		tipTextView = (TextView) v.findViewById(R.id.TextView_dlg_loading_msg);
		tipTextView.setText("loading...");
		setCancelable(false);
		setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// This later call overrides the earlier setCancelable(false), so the dialog ends up
		// cancelable.
		setCancelable(true);
	}

	public void setMessage(String msg) {
		tipTextView.setText(msg);
	}
}
