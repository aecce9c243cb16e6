/*
 * Wraps one app-private SharedPreferences file, "Doctor_preference", holding a user's profile,
 * login fields and first-run flags. The file handle lives in a static field shared by every
 * instance, so the instance getters and setters work only after getInstance or the constructor has
 * run once; before that they throw NullPointerException. Setters write with apply, which updates
 * the in-memory values at once and saves to disk in the background. remove and clear use commit
 * and block until the write is done.
 */
package com.zenlevio.dtidoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlevio.dtidoctor.entity.UserEntity;

public class MyPreferences {
	private static SharedPreferences preference;

	/**
	 * Only the first call's context is used; later calls return the cached handle and ignore their
	 * argument.
	 */
	public static SharedPreferences getInstance(Context context) {
		if (preference == null)
			preference = context.getSharedPreferences("Doctor_preference", Context.MODE_PRIVATE);
		return preference;
	}

	public MyPreferences(Context context) {
		getInstance(context);
	}

	public void setUserInfo(UserEntity info) {
		// Every field goes through its own editor and apply, so this is eighteen separate writes
		// rather than one. A null String value removes its key, after which the matching getter
		// falls back to "".
		preference.edit().putString("mobile", info.getMobile()).apply();
		preference.edit().putString("passwd", info.getPasswd()).apply();
		preference.edit().putString("headpic", info.getHeadpic()).apply();
		preference.edit().putString("authStatus", info.getAuthStatus()).apply();
		preference.edit().putString("doctorName", info.getDoctorName()).apply();
		preference.edit().putString("hospitalName", info.getHospitalName()).apply();
		preference.edit().putString("departName", info.getDeparName()).apply();
		preference.edit().putString("headImgUrl", info.getHeadImgUrl()).apply();
		preference.edit().putString("doctorLevel", info.getDoctorLevel()).apply();
		preference.edit().putString("Id", info.getId()).apply();
		// sex is stored as an int, so getSex reads it with getInt and defaults to 0.
		preference.edit().putInt("sex", info.getSex()).apply();
		preference.edit().putString("name",info.getName()).apply();
		preference.edit().putString("age", info.getAge()).apply();

		preference.edit().putString("cardId", info.getCardId()).apply();
		preference.edit().putString("address", info.getAddress()).apply();
		preference.edit().putString("certificateUrl", info.getCertificateUrl()).apply();
		preference.edit().putString("certificateBase64", info.getCertificateBase64()).apply();
		preference.edit().putString("qrcode", info.getQrcode()).apply();
	}

	public String getQrcode(){
		// Each String getter returns "" when its key is absent, as it is before setUserInfo or
		// after clear.
		return preference.getString("qrcode", "");
	}
	public String getHeadImgUrl(){
		return preference.getString("headImgUrl", "");
	}
	public String getCertificateBase64(){
		return preference.getString("certificateBase64", "");
	}
	public void setCertificateBase64(String certificateBase64){
		preference.edit().putString("certificateBase64", certificateBase64).apply();
	}
	public String getCertificateUrl(){
		return preference.getString("certificateUrl", "");
	}
	public String getPasswd() {
		return preference.getString("passwd", "");
	}

	public String getMobile() {
		return preference.getString("mobile", "");
	}

	public String getId() {
		return preference.getString("Id", "");
	}

	public String getAuthStatus() {
		return preference.getString("authStatus", "");
	}

	public String getDoctorName() {
		return preference.getString("doctorName", "");
	}

	public String getHospitalName() {
		return preference.getString("hospitalName", "");
	}

	/**
	 * Shares the key departName with setDeparName and setUserInfo.
	 */
	public String getDeparName() {
		return preference.getString("departName", "");
	}

	public String getDoctorLevel() {
		return preference.getString("doctorLevel", "");
	}

	public void setDoctorLevel(String doctorLevel) {
		 preference.edit().putString("doctorLevel", doctorLevel).apply();
	}


	public void setDeparName(String departName) {
		 preference.edit().putString("departName", departName).apply();
	}
	public void setHospitalName(String hospitalName) {
		 preference.edit().putString("hospitalName", hospitalName).apply();
	}
	public void setDoctorName(String doctorName) {
		 preference.edit().putString("doctorName", doctorName).apply();
	}
	public void setAuthStatus(String authStatus) {
		 preference.edit().putString("authStatus", authStatus).apply();
	}
	public void setId(String Id) {
		 preference.edit().putString("Id", Id).apply();
	}
	public void setMobile(String mobile) {
		 preference.edit().putString("mobile", mobile).apply();
	}
	public void setPasswd(String pwd) {
		 preference.edit().putString("passwd", pwd).apply();
	}
	/**
	 * No method of this class writes "Cookie", so this returns "" unless the file already holds
	 * that key. The same holds for getAccount, getUserName, getRegion_id and getResidents_id.
	 */
	public String getLocalCookie() {
		return preference.getString("Cookie", "");
	}

	public boolean isFirstComein() {
		// Defaults to true, so an absent key counts as the first entry until setComeState(false)
		// stores otherwise.
		return preference.getBoolean("isFristCome", true);
	}

	public void setComeState(boolean isFristCome) {
	 preference.edit().putBoolean("isFristCome", isFristCome).apply();
	}

	public boolean isFirstSec() {
		return preference.getBoolean("isFristSec", true);
	}

	/**
	 * Only ever stores false. Once this is called, isFirstSec stays false until the key is removed
	 * or clear runs.
	 */
	public void setSecState() {
	 preference.edit().putBoolean("isFristSec", false).apply();
	}
	public String getAccount(){
		return preference.getString("account","");
	}
	/**
	 * 保存头像路径
	 * @param headpic 头像路径
	 */
	public void setHeadpic(String headpic) {
	 preference.edit().putString("headpic", headpic).apply();
	}
	public String getHeadpic(){
		 return preference.getString("headpic", "");
	}
	public String getUserName() {
		return preference.getString("user_name", "");
	}

	public String getAge() {
		return preference.getString("age", "");
	}
	public int getSex() {
		return preference.getInt("sex", 0);
	}
	public String getCardId() {
		return preference.getString("cardId", "");
	}
	public String getName() {
		return preference.getString("name", "");
	}
	public String getAddress() {
		return preference.getString("address","");
	}
	public String getRegion_id() {
		return preference.getString("region_id", "");
	}
	public String getResidents_id() {
		return preference.getString("residents_id", "");
	}
	public void remove(String key) {
		// commit writes synchronously; its boolean result is dropped here, whereas clear returns
		// it.
		preference.edit().remove(key).commit();
	}

	public boolean clear() {
		// Wipes every key, including the first-run flags, so isFirstComein and isFirstSec report
		// true again afterwards.
		return preference.edit().clear().commit();
	}
}
