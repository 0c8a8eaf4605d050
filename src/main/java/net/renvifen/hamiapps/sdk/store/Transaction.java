/*
 * Immutable purchase record with its identifier, product, quantity, date, receipt and refund due
 * date. The dates and the receipt stay plain strings. It arrives as a Parcelable in purchase
 * results and restore responses.
 */
package net.renvifen.hamiapps.sdk.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A purchase, as the store app sends it after a purchase or in a restore response.
 */
public class Transaction implements Parcelable {
	private final String mIdentifier;
	private final String mProductIdentifier;
	private final int mQuantity;
	private final String mDate;
	private final String mReceipt;
	private final String mRefundDueDate;

	public Transaction(String identifier, String productIdentifier, int quantity, String date,
			String receipt, String refundDueDate) {
		mIdentifier = identifier;
		mProductIdentifier = productIdentifier;
		mQuantity = quantity;
		mDate = date;
		mReceipt = receipt;
		mRefundDueDate = refundDueDate;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public String getProductIdentifier() {
		return mProductIdentifier;
	}

	public int getQuantity() {
		return mQuantity;
	}

	public String getDate() {
		return mDate;
	}

	public String getReceipt() {
		return mReceipt;
	}

	public String getRefundDueDate() {
		return mRefundDueDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order (string, string, int, then three strings) is the layout CREATOR reads
		// back, so a change on one side must be made on the other.
		dest.writeString(mIdentifier);
		dest.writeString(mProductIdentifier);
		dest.writeInt(mQuantity);
		dest.writeString(mDate);
		dest.writeString(mReceipt);
		dest.writeString(mRefundDueDate);
	}

	public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
		@Override
		public Transaction createFromParcel(Parcel in) {
			// Java evaluates these arguments left to right, which makes each read take the next
			// value in writeToParcel's order. The int read therefore fills quantity, the third
			// field.
			return new Transaction(in.readString(), in.readString(), in.readInt(), in.readString(),
					in.readString(), in.readString());
		}

		@Override
		public Transaction[] newArray(int size) {
			return new Transaction[size];
		}
	};
}
