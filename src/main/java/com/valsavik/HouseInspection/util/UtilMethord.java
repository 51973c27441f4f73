package com.valsavik.HouseInspection.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.adapter.AdapterImageGridSingle;
import com.valsavik.HouseInspection.application.ApplicationMy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class UtilMethord {

	// Base64字符串还原为对象
	public static Object base64Str2Object(String str) {
		try {
			byte[] bytes = Base64.decode(str, Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 对象序列化为Base64字符串
	public static String object2Base64Str(Object object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 清除本应用内部缓存(/data/data/包名/cache)中的文件
	public static void cleanInternalCache(Context context) {
		deleteFiles(context.getCacheDir());
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteFiles(file);
			else
				file.delete();
		}
	}

	// 缓存大小，如"0.00KB"
	public static String getCacheSize(File file) throws Exception {
		double kiloByte = getFolderSize(file) / 1024.0;
		if (kiloByte < 1024)
			return String.format(Locale.US, "%.2fKB", kiloByte);
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024)
			return String.format(Locale.US, "%.2fMB", megaByte);
		return String.format(Locale.US, "%.2fGB", megaByte / 1024);
	}

	private static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null)
			return 0;
		for (File f : files) {
			if (f.isDirectory())
				size += getFolderSize(f);
			else
				size += f.length();
		}
		return size;
	}

	// 按宽高缩小采样解码图片（文件路径或android.resource://的Uri）
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (path.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
			ContentResolver resolver = ApplicationMy.getInstance().getContentResolver();
			Uri uri = Uri.parse(path);
			try {
				InputStream is = resolver.openInputStream(uri);
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				options.inSampleSize = calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				is = resolver.openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
		int inSampleSize = 1;
		int halfWidth = options.outWidth / 2;
		int halfHeight = options.outHeight / 2;
		while (halfWidth / inSampleSize >= width && halfHeight / inSampleSize >= height) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	// 加载本地图片，文件不存在时返回 null
	public static Bitmap getLoacalBitmap(String url) {
		return AdapterImageGridSingle.getLoacalBitmap(url);
	}

	// 保存图片到文件（JPEG）
	public static void saveBitmap(Bitmap bitmap, String picUri) {
		ActivityJob.saveBitmap(bitmap, picUri);
	}

	// 文件内容转为Base64，路径为null或读取失败时返回null
	public static String path2Base64(String path) {
		if (path == null)
			return null;
		try {
			FileInputStream fis = new FileInputStream(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			fis.close();
			return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 按宽高缩小后压缩为JPEG，再转为Base64
	public static String path2Base64intauto(String path, int width, int height) {
		Bitmap bitmap = decodeBitmap(path, width, height);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

}
