/*
 * Touch listener that turns a view orange while it is pressed and back to transparent on release
 * or cancel.
 */
package com.renvavel.fo.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvavel.fo.R;

public class OnBtnTransparentTouchListener implements View.OnTouchListener {

	private Context context;

	public OnBtnTransparentTouchListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(context.getResources().getColor(R.color.orange));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return false;// 要保留原ontouch的处理，所以返回false
	}

}
