package com.zenlevio.dtidoctor.ui.widget;

public class StrericWheelAdapter implements WheelAdapter {
	private String[] cities;

	public StrericWheelAdapter(String[] cities) {
		this.cities = cities;
	}

	public String[] getStrContents() {
		return cities;
	}

	public void setStrContents(String[] strContents) {
		this.cities = strContents;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return cities[index];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return cities.length;
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

}
