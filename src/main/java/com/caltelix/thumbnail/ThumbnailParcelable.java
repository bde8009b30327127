/*
 * Carries one thumbnail request and its result: the source URL or path, item and server type,
 * requested size and the decoded bitmap. Being Parcelable lets PlayerThumbnail put it into a
 * Bundle, and writeToParcel and CREATOR must read and write the fields in the same order.
 */
package com.caltelix.thumbnail;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailParcelable implements Parcelable
{	
	public ThumbnailParcelable(String dataUrl, int itemType, int serverType, int width, int height, Bitmap thumbnailBit)
	{
		mDataUrl		= dataUrl;
		mItemType		= itemType;
		mServerType		= serverType;
		mWidth			= width;
		mHeight			= height;
		mThumbnailBitmap= thumbnailBit;
	}

	/**
	 * Used by CREATOR, which fills every field from the parcel.
	 */
	public ThumbnailParcelable()
	{

	}

	public String mDataUrl			= null;
	public int mItemType			= 0;
	public int mServerType			= 0;
	public int mWidth				= 0;
	public int mHeight				= 0;
	public Bitmap mThumbnailBitmap	= null;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mDataUrl);
		dest.writeInt(mItemType);
		dest.writeInt(mServerType);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		// writeValue accepts a null bitmap as well as a real one.
		dest.writeValue(mThumbnailBitmap);
	}

	public static final Parcelable.Creator<ThumbnailParcelable> CREATOR = new Parcelable.Creator<ThumbnailParcelable>()
	{
		public ThumbnailParcelable createFromParcel(Parcel in)
		{
			ThumbnailParcelable poi = new ThumbnailParcelable();

			poi.mDataUrl		= in.readString();
			poi.mItemType		= in.readInt();
			poi.mServerType		= in.readInt();
			poi.mWidth			= in.readInt();
			poi.mHeight			= in.readInt();
			// The reads mirror writeToParcel: one string, four ints, then the bitmap value.
			poi.mThumbnailBitmap= (Bitmap) in.readValue(Bitmap.class.getClassLoader());

			return poi;
		}

		public ThumbnailParcelable[] newArray(int size)
		{
			return new ThumbnailParcelable[size];
		}
	};
}
