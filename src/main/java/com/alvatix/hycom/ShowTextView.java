/*
 * Cycles an AutoTextView through allNumber titles supplied by the subclass, switching every three
 * seconds. A Timer thread posts a message to a Handler created with this object. The Handler
 * advances number, wrapping it to 0 at allNumber, calls next on the view, and shows
 * getShowTitle(number), using an empty title in place of null. Clicking the view reports the
 * current number, and detaching the view from its window stops the timer.
 */
package com.alvatix.hycom;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ShowTextView{
	AutoTextView autoText;
	Timer timerText;
	int number = 0;
	int allNumber = 0;

	public ShowTextView(AutoTextView autoText) {
		this.autoText = autoText;
		this.autoText.setText("无");
		autoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoOnClick(number);
			}
		});
		autoText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// 界面关闭、控件离开窗口时停止计时，不再发消息、不再持有控件
				if (timerText != null) {
					timerText.cancel();
					timerText = null;
				}
			}
		});
	}
	public void start(int allNumber){
		this.allNumber = allNumber;
		// Any earlier timer is cancelled first, so repeated start calls leave only one timer
		// posting ticks.
		if (timerText != null) {
			timerText.cancel();
			timerText = null;
		}
		timerText = new Timer();
		// The first tick fires immediately, so with allNumber 3 the titles shown run 1, 2, 0, 1,
		// and index 0 appears only after a full round.
		timerText.schedule(getTimerTask(), 0, 3000);
	}
	public void setAllNumber(int allNumber){
		this.allNumber = allNumber;
	}
	TimerTask getTimerTask(){
		return new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
	}
	public abstract void autoOnClick(int number);

	public abstract CharSequence getShowTitle(int number);
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 显示自动文本
				number++;
				// With allNumber 0 or 1 this resets on every tick, so the title for index 0 is
				// shown each time.
				if (number >= allNumber)
					number = 0;

				autoText.next();
				CharSequence title = getShowTitle(number);
				if(title==null){
					title="";
				}
				autoText.setText(title);
				break;

			}
			super.handleMessage(msg);
		};
	};
}
