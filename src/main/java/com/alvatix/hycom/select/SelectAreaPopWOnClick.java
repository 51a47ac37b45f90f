/*
 * Callback for the area picker; confirm receives selected IDs and names.
 */
package com.alvatix.hycom.select;

public interface SelectAreaPopWOnClick {
	public void sureOnClick(String provinceId,String cityId,String regionId,String provinceName,String cityName,String regionName);
	public void cancleOnClick();
}
