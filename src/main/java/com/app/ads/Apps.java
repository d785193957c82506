/*
 * Carries one promoted app's texts, links and screenshot URLs, and lets it travel in an Intent as
 * a Parcelable. The parcel constructor reads the fields in the same order that writeToParcel
 * writes them. CREATOR is what Android calls to rebuild single entries and arrays. equals and
 * hashCode both use only packageName, so sets and contains checks treat entries with the same
 * package as one app.
 */
package com.app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One promoted app from the feed. Two entries are the same app when their package names match.
 */
public class Apps implements Parcelable {
	public String name;
	public String packageName;
	public String link;
	public String type;
	public String banner;
	public String description;
	public String logoLink;
	public ArrayList<String> screenshots;

	public Apps() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding or moving a field in one without the
	 * other shifts every later field.
	 */
	protected Apps(Parcel in) {
		name = in.readString();
		packageName = in.readString();
		link = in.readString();
		type = in.readString();
		banner = in.readString();
		description = in.readString();
		logoLink = in.readString();
		screenshots = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(packageName);
		dest.writeString(link);
		dest.writeString(type);
		dest.writeString(banner);
		dest.writeString(description);
		dest.writeString(logoLink);
		dest.writeStringList(screenshots);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Apps> CREATOR = new Creator<Apps>() {
		@Override
		public Apps createFromParcel(Parcel in) {
			return new Apps(in);
		}

		@Override
		public Apps[] newArray(int size) {
			return new Apps[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		// An entry whose packageName is null is never equal to anything, while hashCode gives it
		// 0.
		return o instanceof Apps && packageName != null && packageName.equals(((Apps) o).packageName);
	}

	@Override
	public int hashCode() {
		return packageName == null ? 0 : packageName.hashCode();
	}
}
