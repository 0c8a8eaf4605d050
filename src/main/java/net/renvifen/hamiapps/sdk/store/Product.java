/*
 * Immutable product record that the store app sends in product responses. It is Parcelable so that
 * Product arrays can travel through binder calls to the listener.
 */
package net.renvifen.hamiapps.sdk.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the store, as the store app sends it in a product response.
 */
public class Product implements Parcelable {
	private final String mIdentifier;
	private final String mTitle;
	private final float mPrice;

	public Product(String identifier, String title, float price) {
		mIdentifier = identifier;
		mTitle = title;
		mPrice = price;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public String getTitle() {
		return mTitle;
	}

	public float getPrice() {
		return mPrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mIdentifier);
		dest.writeString(mTitle);
		dest.writeFloat(mPrice);
	}

	/**
	 * Reads identifier, title and price in the order writeToParcel writes them. A Parcel has no
	 * field names, so reordering either side corrupts every product.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel in) {
			return new Product(in.readString(), in.readString(), in.readFloat());
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
