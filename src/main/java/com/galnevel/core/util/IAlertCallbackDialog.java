package com.galnevel.core.util;

/**
 * The Interface IAlertCallbackDialog.
 */
public interface IAlertCallbackDialog {
	
	/**
	 * On ok clicked.
	 */
	void onOkClicked();
	
	/**
	 * On cancel clicked.
	 */
	void onCancelClicked();
}
