/*
 * Loads a thumbnail bitmap for one media item away from the calling thread and hands it back
 * through the handler passed to the constructor. LoadThumbnailImage wraps the request in a
 * ThumbnailParcelable and posts a ThumbnailRunnable on mHandler. That runnable starts a worker
 * thread, which either downloads and scales an image over HTTP or decodes the artwork embedded in
 * the media. The worker then sends the parcelable, with its bitmap filled in, to hMessage in a
 * Bundle under the key "Thumbnail".
 */
package com.caltelix.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

public class PlayerThumbnail
{
	/* USER CODE BEGIN (0) */
	private Handler hMessage	= null;
	/**
	 * Created with new Handler() in the constructor, so it is bound to the constructing thread's
	 * looper; the runnables it runs only start worker threads.
	 */
	private Handler	mHandler	= null;
	/**
	 * Set by each LoadThumbnailImage call and copied into that request's runnable when the request
	 * is posted.
	 */
	private boolean usedNetwork	= true;
	/* USER CODE END */
	
	public PlayerThumbnail(Handler hMsg)
	{
		/* USER CODE BEGIN (1) */
		mHandler = new Handler();
		hMessage = hMsg;
		/* USER CODE END */
	}
	
	public void removeHandler()
	{
		/* USER CODE BEGIN (2) */
		mHandler.removeCallbacksAndMessages(mHandler.obtainMessage());
		mHandler = null;
		/* USER CODE END */
	}
	
	/**
	 * Scales the downloaded image to exactly width by height, ignoring aspect ratio; any exception
	 * during connect, decode or scaling falls back to reading embedded artwork from the same path.
	 */
	private Bitmap downloadThumbnailImage(String path, int itemType, int width, int height)
	{
		/* USER CODE BEGIN (3) */
		if (path != null)
		{
			try
			{
				URL url = new URL(path);
				HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setDoInput(true);
				httpCon.connect();
				Bitmap orgBmp = BitmapFactory.decodeStream(httpCon.getInputStream());
				Bitmap resizeBmp = Bitmap.createScaledBitmap(orgBmp, width, height, true);
				SystemClock.sleep(100);
				
				return resizeBmp;
			} catch (Exception err)
			{
				err.printStackTrace();
				return thumbnailImage(path, itemType, width, height);
			}
		}
		else
		{
			// A null path reaches thumbnailImage, where setDataSource throws
			// IllegalArgumentException, which is caught, so the result is null.
			return thumbnailImage(path, itemType, width, height);
		}
		
		/* USER CODE END */
	}
	
	/**
	 * Ignores width and height and decodes at half size through inSampleSize 2, so 600x600 artwork
	 * gives 300x300; returns null when there is no artwork or the source cannot be opened.
	 */
	private Bitmap thumbnailImage(String path, int itemType, int width, int height)
	{
		/* USER CODE BEGIN (4) */
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap songThumbnail = null;
		byte[] artworkData = null;
		
		options.inSampleSize = 2;
		
		try
		{
			mmr.setDataSource(path);
			artworkData = mmr.getEmbeddedPicture();
			if (artworkData != null)
			{
				BitmapFactory bfa = new BitmapFactory();
				songThumbnail = bfa.decodeByteArray(artworkData, 0, artworkData.length, options);
			}
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		
		// A null artworkData covers both a failed data source and media without a picture.
		if (artworkData == null)
			return null;
		else
			return songThumbnail;
		/* USER CODE END */
	}
	
	/**
	 * Returns at once and the result arrives later as a message; it dereferences mHandler, so it
	 * only works before removeHandler.
	 */
	public void LoadThumbnailImage(String dataUrl, int itemType, int serverType, int width, int height)
	{
		/* USER CODE BEGIN (5) */
		ThumbnailRunnable runnable = new ThumbnailRunnable();
		runnable.setThumbnailParcelable(new ThumbnailParcelable(dataUrl, itemType, serverType, width, height, null));
		
		// server type 3 reads the thumbnail locally instead of over the network
		if (serverType == 3)
		{
			usedNetwork = false;
		}
		else
		{
			usedNetwork = true;
		}
		// Copying the flag into the runnable keeps this request's choice even if a later call
		// changes the field before the runnable runs.
		runnable.mUsedNetwork = usedNetwork;
		
		mHandler.post(runnable);
		/* USER CODE END */
	}
	
	/* USER CODE BEGIN (6) */
	public class ThumbnailRunnable implements Runnable
	{
		public ThumbnailParcelable mTn = null;
		private boolean mUsedNetwork = true;
		
		public void setThumbnailParcelable(ThumbnailParcelable tn)
		{
			mTn = tn;
		}
		
		@Override
		public void run()
		{			
			if (mTn != null)
			{
				// Each request gets its own thread, so replies can arrive in any order; mDataUrl
				// in the returned parcelable identifies the request.
				Thread th = new Thread(){
					public void run()
					{
						// With a null URL nothing is loaded, but a message is still sent with
						// mThumbnailBitmap left null.
						if (mTn.mDataUrl != null)
						{
							if (mUsedNetwork)
							{
								mTn.mThumbnailBitmap = downloadThumbnailImage(mTn.mDataUrl,	mTn.mItemType, mTn.mWidth, mTn.mHeight);
							}
							else
							{
								mTn.mThumbnailBitmap = thumbnailImage(mTn.mDataUrl,	mTn.mItemType, mTn.mWidth, mTn.mHeight);
							}
						}
						
						Bundle ttsBundle = new Bundle();
						ttsBundle.putParcelable("Thumbnail", mTn);

						Message message = Message.obtain();
						message.setData(ttsBundle);
						// sendToTarget delivers the message on hMessage's thread.
						message.setTarget(hMessage);
						message.sendToTarget();
					}
				};
				th.start();
			}
		}
	}
	/* USER CODE END */
}
