/*
 * Stores the bulb app's switches and the article host in the default SharedPreferences, with one
 * Editor created at construction and reused by every setter. Each setter puts one value and
 * commits it at once, and each Boolean getter returns false for a key never written.
 */
package com.tordatia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	/**
	 * This editor is shared by all setters. commit() writes synchronously on the calling thread,
	 * and its boolean result is ignored here.
	 */
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context) {
		this.sp = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = sp.edit();
	}

	public void setTag(Boolean tag) {
		this.editor.putBoolean("tag", tag);
		this.editor.commit();
	}

	public Boolean getTag() {
		return sp.getBoolean("tag", false);
	}

	public void setOn(Boolean on) {
		this.editor.putBoolean("on", on);
		this.editor.commit();
	}

	public Boolean getOn() {
		return sp.getBoolean("on", false);
	}

	public Boolean getJianBian() {
		return sp.getBoolean("jianbian", false);
	}

	public void setJianBian(Boolean jianbian) {
		this.editor.putBoolean("jianbian", jianbian);
		this.editor.commit();
	}

	public Boolean getTiaoBian() {
		return sp.getBoolean("tiaobian", false);
	}

	public void setTiaoBian(Boolean tiaobian) {
		this.editor.putBoolean("tiaobian", tiaobian);
		this.editor.commit();
	}

	public Boolean getHuXi() {
		return sp.getBoolean("huxi", false);
	}

	public void setHuXi(Boolean huxi) {
		this.editor.putBoolean("huxi", huxi);
		this.editor.commit();
	}

	/**
	 * This writes the same "tag" key as setTag, so setTag/setBulbTag and getTag/getBulbTag read
	 * and write one stored value. The other Bulb methods likewise share "on", "jianbian",
	 * "tiaobian" and "huxi" with their plain counterparts.
	 */
	public void setBulbTag(Boolean tag) {
		this.editor.putBoolean("tag", tag);
		this.editor.commit();
	}

	public Boolean getBulbTag() {
		return sp.getBoolean("tag", false);
	}

	public void setBulbOn(Boolean on) {
		this.editor.putBoolean("on", on);
		this.editor.commit();
	}

	public Boolean getBulbOn() {
		return sp.getBoolean("on", false);
	}

	public Boolean getBulbJianBian() {
		return sp.getBoolean("jianbian", false);
	}

	public void setBulbJianBian(Boolean jianbian) {
		this.editor.putBoolean("jianbian", jianbian);
		this.editor.commit();
	}

	public Boolean getBulbTiaoBian() {
		return sp.getBoolean("tiaobian", false);
	}

	public void setBulbTiaoBian(Boolean tiaobian) {
		this.editor.putBoolean("tiaobian", tiaobian);
		this.editor.commit();
	}

	public Boolean getBulbHuXi() {
		return sp.getBoolean("huxi", false);
	}

	public void setBulbHuXi(Boolean huxi) {
		this.editor.putBoolean("huxi", huxi);
		this.editor.commit();
	}

	/**
	 * The articles server that InformationActivity and InformationItem read from.
	 */
	public String getArticleHost() {
		// The built-in default is returned until setArticleHost stores a value. Passing null to
		// putString removes the key, which brings this default back.
		return sp.getString("article_host", "http://articles.example");
	}

	public void setArticleHost(String host) {
		this.editor.putString("article_host", host);
		this.editor.commit();
	}
}
