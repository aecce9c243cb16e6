/*
 * Serves a fixed String array to a wheel: the item count is the array length and items are read by
 * position.
 */
package com.zenlevio.dtidoctor.ui.widget;

public class StrericWheelAdapter implements WheelAdapter {
	private String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	public String[] getStrContents() {
		return strContents;
	}

	public void setStrContents(String[] strContents) {
		this.strContents = strContents;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing, for example -1 or length.
		if (index >= 0 && index < getItemsCount()) {
			return strContents[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// A null array makes this and getItem throw NullPointerException.
		return strContents.length;
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

}
