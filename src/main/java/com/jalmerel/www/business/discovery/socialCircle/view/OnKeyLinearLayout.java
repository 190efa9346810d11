/*
 * A LinearLayout that takes back-key events before its children see them and passes them to an
 * optional listener set through setOnBackListener. All other keys follow normal dispatch.
 */
package com.jalmerel.www.business.discovery.socialCircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.jalmerel.www.log.DebugLog;

/**
 * 
 * 动态论坛中的线性布局重写，主要是为了捕获到返回按钮
 * 
 */
public class OnKeyLinearLayout extends LinearLayout {
	public OnKeyLinearLayout(Context context) {
		super(context);
	}

	public OnKeyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnKeyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private onBackListener listener;
	
	public void setOnBackListener(onBackListener listener){
		this.listener = listener;
	}
	
	/**
	 * 拦截返回键并通知监听器，其他按键照常分发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		DebugLog.e("onBack  捕获到了返回键"+event.getKeyCode());
		// The action is not checked, so one press reaches onBack for both the down event and the
		// up event. The back key is consumed even when no listener is set.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if(listener != null){
				DebugLog.e("onBack  捕获到了返回键");
				listener.onBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public interface onBackListener{
		public void onBack();
	}
}
