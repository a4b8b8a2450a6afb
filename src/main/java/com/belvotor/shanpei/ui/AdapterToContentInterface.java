/*
 * A one-method callback contract: the implementer refreshes its UI for whatever integer type code
 * the caller passes in.
 */
package com.belvotor.shanpei.ui;

public interface AdapterToContentInterface {
	public void upDataUi(int type);
}
