/*
 * Decodes images from Uris at a reduced sample size, scales bitmaps down to fit a side limit, and
 * converts bitmaps to and from Base64 JPEG. decodeUri reads the image bounds first and picks a
 * power-of-two inSampleSize, so the decoded bitmap stays at least REQUIRED_SIZE on its shorter
 * side. getResizedBitmapFile and getResizedBitmapFile2 then shrink it through getScaledBitmap. The
 * second of these also writes the result as a JPEG file in the public Documents directory.
 */
package com.telrevan.telrevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	
	private static final String TAG = "ImageUtils";
	/**
	 * The 1536-pixel limit is shared by the sampling loop in decodeUri and the scaling threshold.
	 */
	private static final int REQUIRED_SIZE = 1536;

	public static Bitmap getResizedBitmapFile(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The ratios are computed as doubles to keep the aspect ratio, e.g. 3000x2000 gives 1.5
		// and about 0.667.
		double bitmapToWidthRatio = (width * 1.0) / (height * 1.0);
		double bitmapToHeightRatio = (height * 1.0) / (width * 1.0);
		return getScaledBitmap(bitmap, width, height, bitmapToWidthRatio, bitmapToHeightRatio, REQUIRED_SIZE, REQUIRED_SIZE);
	}

	// COMPRIMIR LA IMAGEN
	public static File getResizedBitmapFile2(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		double bitmapToWidthRatio = (width * 1.0) / (height * 1.0);
		double bitmapToHeightRatio = (height * 1.0) / (width * 1.0);
		Bitmap bmp = getScaledBitmap(bitmap, width, height, bitmapToWidthRatio, bitmapToHeightRatio, REQUIRED_SIZE, REQUIRED_SIZE);
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		// Quality 100 keeps JPEG loss lowest, so size reduction here comes only from scaling.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		FileOutputStream fo;
		try {

			// The name joins the date string with a random number from 0 to 1024; the
			// createNewFile result is only logged, and the write goes ahead either way.
			File destination = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "tmp"+Utils.getFechaActual()+Math.round(Math.random() * (double)1024)+".jpg");
			if (destination.createNewFile()) {
				Log.e(TAG, "tmp file created successfully");
			} else {
				Log.e(TAG, "tmp file error");
			}
			fo = new FileOutputStream(destination);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			return destination;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Quality 80 gives a smaller string than the file path's quality 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
		byte[] b = byteArrayOutputStream.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	/**
	 * Metodo para convertir un String a un Bitmap (imagen)
	 * @param input String que contiene un objeto tipo imagen en formato Base64
	 * @return Retorna un Bitmap de la imagen
	 */
	public static Bitmap decodeBase64(String input) {
		// BitmapFactory.decodeByteArray returns null when the decoded bytes are not a supported
		// image.
		byte[] decodedBytes = Base64.decode(input, 0);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	private static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height, double bitmapToWidthRatio, double bitmapToHeightRatio, int MAX_SIDE, int OTHER_SIDE){
		// Bitmaps within the limit are returned unchanged; landscape images are scaled by width,
		// while square and portrait images are scaled by height.
		if (width > OTHER_SIDE || height > MAX_SIDE) {
			Bitmap scaledBitmap;
			Log.e(TAG, "RESIZING bitmap FROM " + width + ", " + height);
			if (width > height) {
				scaledBitmap = scaleDeminsFromWidth(bitmap, OTHER_SIDE, width, bitmapToHeightRatio);
			} else {
				scaledBitmap = scaleDeminsFromHeight(bitmap, MAX_SIDE, height, bitmapToWidthRatio);
			}
			Log.e(TAG, "RESIZED bitmap TO " + scaledBitmap.getWidth() + ", " + scaledBitmap.getHeight());
			return scaledBitmap;
		}
		return bitmap;
	}

	private static Bitmap scaleDeminsFromHeight(Bitmap bitmap, int REQUIRED_SIZE, int height, double bitmapToWidthRatio) {
		// The height shrinks to at most 55 percent even when barely over the limit: 2000x3000
		// gives min(1536, 1650) = 1536 high and 1024 wide, and 1000x1600 gives 880x550.
		int newHeight = (int) Math.min(REQUIRED_SIZE, 0.55 * height);
		int newWidth = (int) (newHeight * bitmapToWidthRatio);
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	private static Bitmap scaleDeminsFromWidth(Bitmap bitmap, int REQUIRED_SIZE, int width, double bitmapToHeightRatio) {
		// The width shrinks to at most 75 percent: 3000x2000 gives min(1536, 2250) = 1536 wide and
		// 1024 high.
		int newWidth = (int) Math.min(REQUIRED_SIZE, 0.75 * width);
		int newHeight = (int) (newWidth * bitmapToHeightRatio);
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static Bitmap decodeUri(Context contexto, Uri uriImagen) throws FileNotFoundException {
		// DECODE IMAGE SIZE
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		o.inJustDecodeBounds = true;
		InputStream in = contexto.getContentResolver().openInputStream(uriImagen);
		try {
			BitmapFactory.decodeStream(in, null, o);
		} finally {
			closeQuietly(in);
		}
		// find the correct scale value. It should be the power of 2.
		int scale = 1;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;

		while (true) {
			// Halving stops once either halved side would drop below 1536: 6000x4000 passes once
			// as 3000x2000, then stops at 1500, so scale is 2; unreadable bounds stop the loop at
			// once with scale 1.
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// DECODE WITH INSAMPLESIZE ETC..
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// A fresh stream is opened because the first one was read through and closed.
		InputStream in2 = contexto.getContentResolver().openInputStream(uriImagen);
		try {
			return BitmapFactory.decodeStream(in2, null, o2);
		} finally {
			closeQuietly(in2);
		}
	}

	/**
	 * Ignores null streams and only prints close failures, so cleanup in a finally block never
	 * hides the decode result.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
