/*
 * Decodes images from an app resource, a file, a stream or an HTTP URL into bitmaps sized near a
 * target view, and draws text onto bitmaps. Each decoder first reads only the bounds, derives a
 * power-of-two inSampleSize from them, then decodes pixels with the same Options. Resource, file
 * and stream decoders retry with doubled sample sizes until a decode call returns. URL decoders
 * open a second connection, because the bounds pass consumes the first stream, and retry once. The
 * two static synchronized URL methods share the class lock, so only one of them runs at a time.
 */
package com.welvavik.meta.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welvavik.hlib.log.Log;
import com.caltelix.data.BaseItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  This class is for managing Bitmap
 */
public class BitmapUtil {
	
	/**
	 * Adjust size of bitmap by imageView size
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap resizeBitMapById(Context context, int resId,
			int viewWidth, int viewHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    // This call fills only outWidth and outHeight and allocates no pixels. If the resource
	    // cannot be decoded, BitmapFactory sets both to -1, so pixelCount becomes 1 and scale
	    // stays 0.
	    BitmapFactory.decodeResource(context.getResources(), resId, o);
	    
		// Calculating the scale
		double scale = 0;
		// Scales by whichever dimension differs more from the view; a tie chooses height.
		Boolean scaleByHeight = Math.abs(o.outHeight - viewHeight) >= Math
				.abs(o.outWidth - viewWidth);
		int pixelCount = o.outHeight * o.outWidth;
		int IMG_PIXEL_1M = 1024 * 1024;
		int IMG_BYTES_PER_PIXELS = 2;

		// Setting the Scale
		if (pixelCount * IMG_BYTES_PER_PIXELS >= IMG_PIXEL_1M / 640) {
			// Takes the largest power of two not above the integer size ratio. A 1000 px image
			// against a 300 px view gives 1000/300 = 3, floor(log2 3) = 1, scale 2. A ratio of 0
			// gives log = -Infinity and scale 0. A zero view size counts as 1.
			scale = (int) Math.pow(
					2,
					Math.floor(Math
							.log(scaleByHeight ? (o.outHeight / Math.max(viewHeight, 1))
									: (o.outWidth / Math.max(viewWidth, 1)))
							/ Math.log(2.0)));
		}

		// Setting the Option
		o.inJustDecodeBounds = false;
		// Scratch buffer that BitmapFactory may use while decoding: 128 bytes here and 16 KB in
		// the other decoders.
		o.inTempStorage = new byte[128];

		// Any Exception or out-of-memory error doubles the sample size (from 1 at least) and
		// retries, and the loop ends only by returning. inSampleSize values of 1 or less decode at
		// full size.
		while (true) {
			try {
				o.inSampleSize = (int) scale;
				return BitmapFactory.decodeResource(context.getResources(),
						resId, o);
			} catch (Exception | OutOfMemoryError e) {
				// A starting scale of 0 becomes 2 after the first failure, then 4, 8 and so on.
				scale = Math.max(scale, 1) * 2.0;
			}
		}
	}

	/**
	 * Adjust size of bitmap by imageView size
	 * 
	 * @param filePath
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public static Bitmap resizeBitMapByFile(String filePath, int viewWidth,
			int viewHeight) {
		// Target is half the view, so a 400x300 view aims at 200x150. View sizes below 2 become 1
		// here.
		viewWidth = Math.max(viewWidth / 2, 1);
		viewHeight = Math.max(viewHeight / 2, 1);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		// Calculating the scale
		double scale = 0;
		// For example, an 800x600 file against a 400x300 view (200x150 after halving) differs by
		// 600 in width and 450 in height, so width wins. 800/200 = 4, so scale is 4.
		Boolean scaleByHeight = Math.abs(o.outHeight - viewHeight) >= Math
				.abs(o.outWidth - viewWidth);
		int pixelCount = o.outHeight * o.outWidth;
		int IMG_PIXEL_1M = 1024 * 1024;
		int IMG_BYTES_PER_PIXELS = 2;

		// Setting the Scale
		if (pixelCount * IMG_BYTES_PER_PIXELS >= IMG_PIXEL_1M / 64) {
			scale = (int) Math.pow(
					2,
					Math.floor(Math
							.log(scaleByHeight ? (o.outHeight / viewHeight)
									: (o.outWidth / viewWidth))
							/ Math.log(2.0)));
		}

		// Setting the Option
		o.inJustDecodeBounds = false;
		o.inTempStorage = new byte[IMG_PIXEL_1M / 64];

		// Any failure doubles the sample size and tries again, and only a return ends the loop. A
		// null result from BitmapFactory is returned as it is.
		while (true) {
			try {
				o.inSampleSize = (int) scale;
				return BitmapFactory.decodeFile(filePath, o);
			} catch (Exception | OutOfMemoryError e) {
				scale = Math.max(scale, 1) * 2.0;
			}
		}
	}

	/**
	 * Adjust size of bitmap by imageView size
	 * 
	 * @param fis
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public static Bitmap resizeBitMapByStream(InputStream fis, int viewWidth,
			int viewHeight) {
		viewWidth = Math.max(viewWidth / 2, 1);
		viewHeight = Math.max(viewHeight / 2, 1);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// The bounds pass reads the stream, so it is buffered and marked here and reset before
		// each pixel pass.
		fis = new BufferedInputStream(fis);
		fis.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(fis, null, o);

		// Calculating the scale
		double scale = 0;
		Boolean scaleByHeight = Math.abs(o.outHeight - viewHeight) >= Math
				.abs(o.outWidth - viewWidth);
		// Uses the same threshold and scale rule as the file decoder, applied to the halved view
		// size.
		int pixelCount = o.outHeight * o.outWidth;
		int IMG_PIXEL_1M = 1024 * 1024;
		int IMG_BYTES_PER_PIXELS = 2;

		// Setting the Scale
		if (pixelCount * IMG_BYTES_PER_PIXELS >= IMG_PIXEL_1M / 64) {
			scale = (int) Math.pow(
					2,
					Math.floor(Math
							.log(scaleByHeight ? (o.outHeight / viewHeight)
									: (o.outWidth / viewWidth))
							/ Math.log(2.0)));
		}

		// Setting the Option
		o.inJustDecodeBounds = false;
		o.inTempStorage = new byte[IMG_PIXEL_1M / 64];

		while (true) {
			try {
				o.inSampleSize = (int) scale;
				// Each attempt rewinds to the marked start, so every retry decodes the whole image
				// again. The Integer.MAX_VALUE mark limit keeps all buffered bytes available.
				fis.reset();
				return (Bitmap) BitmapFactory.decodeStream(fis, null, o);
			} catch (Exception | OutOfMemoryError e) {
				scale = Math.max(scale, 1) * 2.0;
			}
		}
	}
	
	/**
	 * Adjust size of bitmap by imageView size
	 * 
	 * @param sUrl
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public static synchronized Bitmap resizeThumbBitMapByURL(String sUrl, int viewWidth,
			int viewHeight) {
		Bitmap image = null;
		URL url;
		HttpURLConnection connection;
		try {
			// A failure in URL, connection or stream setup logs and returns null before any
			// decoding.
			url = new URL(sUrl);
		} catch (MalformedURLException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] Url = new URL(sUrl) open error (1)");
			e.printStackTrace();
			return null;
		}
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] Url.openConnection() error (1)");
			e.printStackTrace();
			return null;
		}
		InputStream input = null; 
		try {
			input = connection.getInputStream();	
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] Url.getInputStream() error (1)");
			connection.disconnect();
			e.printStackTrace();
			return null;
		}			
		viewWidth = Math.max(viewWidth / 2, 1);
		viewHeight = Math.max(viewHeight / 2, 1);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Bounds-only pass over the first download. The stream is closed and the connection
		// dropped right after, since the pixel pass needs the data again from the start.
		BitmapFactory.decodeStream(input, null, o);	
		try {
			input.close();
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] input.close(); error (1)");
			e.printStackTrace();
		}
		connection.disconnect();
		input = null;
		connection = null;
		
		// Requests a collection after releasing the first connection and before the pixel pass
		// allocates the bitmap.
		System.gc();

		// Calculating the scale
		double scale = 0;
		Boolean scaleByHeight = Math.abs(o.outHeight - viewHeight) >= Math
				.abs(o.outWidth - viewWidth);
		int pixelCount = o.outHeight * o.outWidth;
		int IMG_PIXEL_1M = 1024 * 1024;
		int IMG_BYTES_PER_PIXELS = 2;

		// Setting the Scale
		if (pixelCount * IMG_BYTES_PER_PIXELS >= IMG_PIXEL_1M / 64) {
			scale = (int) Math.pow(
					2,
					Math.floor(Math
							.log(scaleByHeight ? (o.outHeight / viewHeight)
									: (o.outWidth / viewWidth))
							/ Math.log(2.0)));
		}

		// Setting the Option
		o.inJustDecodeBounds = false;
		o.inTempStorage = new byte[IMG_PIXEL_1M / 64];
		
		try {
			// The pixel pass fetches the same URL again on a new connection, because the first
			// stream has already been read and closed.
			url = new URL(sUrl);
			connection = (HttpURLConnection) url.openConnection();
			input = connection.getInputStream();
			o.inSampleSize = (int) scale;
			image = BitmapFactory.decodeStream(input, null, o);
			
			// A null or zero-sized result triggers one more download with double the sample size.
			// A scale of 0 still gives 0, so that retry also decodes at full size. A zero-sized
			// second result is turned into null.
			if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
				o.inSampleSize = (int) (scale * 2);
				connection.disconnect();
				input = null;
				connection = null;
				
				System.gc();
				
				connection = (HttpURLConnection) url.openConnection();
				input = connection.getInputStream();
				// The retry opens a third connection on the same URL object.
				image = BitmapFactory.decodeStream(input, null, o);				
				if (image != null) {
					if (!(image.getWidth() > 0 && image.getHeight() > 0)) {
						image = null;
					}	
				}					
			}

			input.close();
			connection.disconnect();
			connection = null;
			input = null;
		} catch (MalformedURLException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] MalformedURLException(2)");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] IOException (2)");
			e.printStackTrace();
		}
		
		System.gc();
		
		return image;
	}

	/**
	 * Adjust size of bitmap by imageView size
	 * 
	 * @param item
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public static synchronized Bitmap resizeThumbBitMapByURLItem(BaseItem item, int viewWidth,
			int viewHeight) {
		// Takes the URL from the item; the remaining steps match resizeThumbBitMapByURL one for
		// one.
		String sUrl = item.getDynamicMediaUrl(item.mediaUrl, "");
		Bitmap image = null;
		URL url;
		HttpURLConnection connection;
		try {
			url = new URL(sUrl);
		} catch (MalformedURLException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] Url = new URL(sUrl) open error (1)");
			e.printStackTrace();
			return null;
		}
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] Url.openConnection() error (1)");
			e.printStackTrace();
			return null;
		}
		InputStream input = null; 
		try {
			input = connection.getInputStream();	
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] Url.getInputStream() error (1)");
			connection.disconnect();
			e.printStackTrace();
			return null;
		}			
		viewWidth = Math.max(viewWidth / 2, 1);
		viewHeight = Math.max(viewHeight / 2, 1);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, o);	
		try {
			input.close();
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] input.close(); error (1)");
			e.printStackTrace();
		}
		connection.disconnect();
		input = null;
		connection = null;
		
		System.gc();

		// Calculating the scale
		double scale = 0;
		Boolean scaleByHeight = Math.abs(o.outHeight - viewHeight) >= Math
				.abs(o.outWidth - viewWidth);
		int pixelCount = o.outHeight * o.outWidth;
		int IMG_PIXEL_1M = 1024 * 1024;
		int IMG_BYTES_PER_PIXELS = 2;

		// Setting the Scale
		if (pixelCount * IMG_BYTES_PER_PIXELS >= IMG_PIXEL_1M / 64) {
			scale = (int) Math.pow(
					2,
					Math.floor(Math
							.log(scaleByHeight ? (o.outHeight / viewHeight)
									: (o.outWidth / viewWidth))
							/ Math.log(2.0)));
		}

		// Setting the Option
		o.inJustDecodeBounds = false;
		o.inTempStorage = new byte[IMG_PIXEL_1M / 64];
		
		try {
			// Reads the URL from the item a second time, so the pixel pass uses whatever
			// getDynamicMediaUrl returns at this point.
			sUrl = item.getDynamicMediaUrl(item.mediaUrl, "");
			url = new URL(sUrl);
			connection = (HttpURLConnection) url.openConnection();
			input = connection.getInputStream();
			o.inSampleSize = (int) scale;
			image = BitmapFactory.decodeStream(input, null, o);
			
			if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
				o.inSampleSize = (int) (scale * 2);
				connection.disconnect();
				input = null;
				connection = null;
				
				System.gc();
				
				connection = (HttpURLConnection) url.openConnection();
				input = connection.getInputStream();
				image = BitmapFactory.decodeStream(input, null, o);				
				if (image != null) {
					if (!(image.getWidth() > 0 && image.getHeight() > 0)) {
						image = null;
					}	
				}					
			}

			input.close();
			connection.disconnect();
			connection = null;
			input = null;
		} catch (MalformedURLException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] MalformedURLException(2)");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Bitmap", "[resizeThumbBitMapByURLItem] IOException (2)");
			e.printStackTrace();
		}
		
		System.gc();
		
		return image;
	}

	/**
	 * Download the item's media image, scaled by view size
	 * 
	 * @param item
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public static Bitmap resizeBitMapByURLItem(BaseItem item, int viewWidth,
			int viewHeight) {
		Bitmap image = null;  		
		HttpURLConnection connection;
		
		// Unlike the two thumbnail methods, this one is not synchronized, and a single try block
		// covers every step.
		try {
			String sUrl = item.getDynamicMediaUrl(item.mediaUrl, "");
			connection = (HttpURLConnection) new URL(sUrl).openConnection();
			
			InputStream input = connection.getInputStream();
			viewWidth = Math.max(viewWidth / 2, 1);
			viewHeight = Math.max(viewHeight / 2, 1);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, o);	
			
			input.close();
			connection.disconnect();
			connection = null;
			input = null;
			System.gc();

			// Calculating the scale
			double scale = 0;
			Boolean scaleByHeight = Math.abs(o.outHeight - viewHeight) >= Math
					.abs(o.outWidth - viewWidth);
			int pixelCount = o.outHeight * o.outWidth;
			int IMG_PIXEL_1M = 1024 * 1024;
			int IMG_BYTES_PER_PIXELS = 2;

			// Setting the Scale
			if (pixelCount * IMG_BYTES_PER_PIXELS >= IMG_PIXEL_1M / 64) {
				scale = (int) Math.pow(
						2,
						Math.floor(Math
								.log(scaleByHeight ? (o.outHeight / viewHeight)
										: (o.outWidth / viewWidth))
								/ Math.log(2.0)));
			}

			// Setting the Option
			o.inJustDecodeBounds = false;
			o.inTempStorage = new byte[IMG_PIXEL_1M / 64];

			sUrl = item.getDynamicMediaUrl(item.mediaUrl, "");
			URL url = new URL(sUrl);
			connection = (HttpURLConnection) url.openConnection();
			input = connection.getInputStream();
			o.inSampleSize = (int) scale;
			image = BitmapFactory.decodeStream(input, null, o);
			
			if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
				o.inSampleSize = (int) (scale * 2);
				connection.disconnect();
				input = null;
				connection = null;
				
				System.gc();
				
				connection = (HttpURLConnection) url.openConnection();
				input = connection.getInputStream();
				image = BitmapFactory.decodeStream(input, null, o);				
				if (image != null) {
					if (!(image.getWidth() > 0 && image.getHeight() > 0)) {
						image = null;
					}	
				}					
			}
			
			input.close();
			connection.disconnect();
			connection = null;
			input = null;
			
			System.gc();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// An IOException or IndexOutOfBoundsException at any step, including URL or connection
		// setup, ends the method with the image decoded so far, or null. Other exceptions, such as
		// one from a null item, propagate to the caller.
		return image;
	}

	/**
	 * Changing text to bitmap image
	 * 
	 * @param context
	 * @param image_width
	 * @param image_height
	 * @param imageColor
	 * @param bitmap
	 * @param bitmap_x
	 * @param bitmap_y
	 * @param bitmap_width
	 * @param bitmap_height
	 * @param text
	 * @param fontSize
	 * @param text_x
	 * @param text_y
	 * @return
	 */
	public static Bitmap drawTextToBitmap(Context context, int image_width,
			int image_height, int imageColor, final Bitmap bitmap, int bitmap_x,
			int bitmap_y, int bitmap_width, int bitmap_height,
			final String text, final int fontSize, final int text_x,
			final int text_y) {
		// image_width and image_height must be positive, because createBitmap throws otherwise.
		// This allocation happens before the null check on bitmap.
		Bitmap dstBmp = Bitmap.createBitmap(image_width, image_height,
				Bitmap.Config.ARGB_8888);

		if (bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas();
		canvas.setBitmap(dstBmp);

		Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setColor(imageColor);
		// Fills the whole canvas with imageColor first, so any area outside the pasted bitmap
		// shows that color.
		canvas.drawRect(new Rect(0, 0, image_width, image_height), rectPaint);

		Rect bitmapSrcRect = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		Rect bitmapDestRect = new Rect(bitmap_x, bitmap_y, bitmap_x
				+ bitmap_width, bitmap_y + bitmap_height);
		Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Stretches the entire source bitmap into the rectangle at (bitmap_x, bitmap_y) with the
		// given width and height, without keeping its aspect ratio.
		canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDestRect, null);

		Paint strPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strPaint.setStyle(Paint.Style.FILL);
		strPaint.setColor(Color.rgb(255, 255, 255));
		strPaint.setTextSize(fontSize);
		strPaint.setTextAlign(Paint.Align.LEFT);
		// Text is white and left-aligned at text_x, with its baseline fixed 20 px above the bottom
		// edge. For example, a 100 px tall image puts the baseline at y 80.
		canvas.drawText(text, text_x, image_height - 20, strPaint);

		return dstBmp;
	}

	/**
	 * Imaging string as bitmap
	 * 
	 * @param text
	 * @param width
	 * @param height
	 * @param gravity
	 * @param textColor
	 * @param background
	 * @param scaleX
	 * @return
	 */
	public static Bitmap makeTextToBitmap(String text, int width, int height,
			int gravity, int textColor, int background, float scaleX) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas();
		canvas.setBitmap(b);

		Paint rPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rPaint.setColor(background);
		canvas.drawRect(new Rect(0, 0, width, height), rPaint);

		Paint strPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strPaint.setStyle(Paint.Style.FILL);
		strPaint.setColor(textColor);
		// The gravity argument is used as the text size in pixels.
		strPaint.setTextSize(gravity);
		strPaint.setTextAlign(Paint.Align.LEFT);
		strPaint.setTextScaleX(scaleX);
		// A baseline of (height + gravity) / 2 roughly centers the text vertically. For example,
		// height 40 and size 20 give baseline 30, so glyphs of that size span about y 10 to 30.
		canvas.drawText(text, 0, (height + gravity) / 2, strPaint);
		return b;
	}

}
