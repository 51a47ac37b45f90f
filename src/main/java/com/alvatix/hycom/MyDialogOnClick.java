/*
 * Callback pair for a dialog's confirm and cancel buttons, each receiving the clicked view.
 */
package com.alvatix.hycom;

import android.view.View;

public interface MyDialogOnClick {
	public void sureOnClick(View v);
	public void cancleOnClick(View v);
}
