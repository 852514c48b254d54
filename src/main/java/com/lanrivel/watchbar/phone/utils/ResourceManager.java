/*
 * Reads local media and package data through the application context. Image, video and APK lists
 * come from MediaStore cursors, APK details come from PackageManager archive parsing, and USB
 * storage is the second volume path returned by StorageManager. The instance methods share one
 * lazily created object that holds the content resolver, while the static methods use the static
 * application context directly. The query methods catch every exception, print it and return what
 * was gathered so far, so a failed query yields an empty or partial list rather than an error.
 */
package com.lanrivel.watchbar.phone.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.lanrivel.watchbar.phone.app.Application;
import com.lanrivel.watchbar.phone.bean.Picture;
import com.lanrivel.watchbar.phone.bean.SimplePackgeInfo;
import com.lanrivel.watchbar.phone.bean.Video;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ResourceManager {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ResourceManager mManager = null;
	public ContentResolver mContentResolver;
	// 分页每页的item数量
	public static final int PAGE_SIZE = 40;

	/**
	 * Taken from Application.getInstance() when the class is initialised, so that instance must
	 * already exist before ResourceManager is first used.
	 */
	private static Context mContext = Application.getInstance();

	private ResourceManager() {
		this.mContentResolver = mContext.getContentResolver();
	}

	public static ResourceManager getInstance() {
		if (mManager == null) {
			mManager = new ResourceManager();
		}
		return mManager;
	}

	/**
	 * Stays "/" unless external storage reports MEDIA_MOUNTED when the class loads; it is not
	 * refreshed later.
	 */
	public static String mExternalStoragePath = "/";

	static {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			mExternalStoragePath = sdDir.toString();
		}
	}



	public ArrayList<Picture> getPicturesFromMedia() {
		ArrayList<Picture> list = new ArrayList<Picture>();
		Cursor cursor = null;
		try {
			// The projection order makes column 1 the DATA column, which the loop reads by index.
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null, null);
			while (cursor.moveToNext()) {
				Picture picture = new Picture();
				picture.setPath("file://" + cursor.getString(1));
				list.add(picture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;
	}


	/**
	 * 获取手机所有的apk文件
	 * 
	 * @return
	 */
	public ArrayList<SimplePackgeInfo> getApks(Context context) {
		ArrayList<SimplePackgeInfo> spis = new ArrayList<SimplePackgeInfo>();
		Cursor c = null;
		try {
			// Scans every row of the external Files table, not just media rows. A row is kept only
			// if its _data ends in .apk, the file still exists on disk and it parses as a package.
			c = mContentResolver.query(MediaStore.Files.getContentUri("external"), new String[] { "_id", "_data", "_size" }, null, null, null);
			int dataindex = c.getColumnIndex("_data");
			while (c.moveToNext()) {
				String path = c.getString(dataindex);
				if (path != null) {
					if (isApk(path)) {
						if (!FileUtils.isExists(path)) {
							continue;
						}

						// Archives that getPackageArchiveInfo cannot read come back null and are
						// left out of the list.
						SimplePackgeInfo apkPackgageInfo = getApkPackgageInfo(context, path);
						if (apkPackgageInfo != null) {
							apkPackgageInfo.setPath(path);
							spis.add(apkPackgageInfo);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return spis;
	}

	public ArrayList<Video> getVideosFromMedia(){
		ArrayList<Video> videos = new ArrayList<Video>();
		Cursor c = null;
		try {
			// Results are sorted by title. Only .mp4 paths that still exist on disk are kept, and
			// each kept row also loads a micro thumbnail, so the cost grows with the number of
			// videos.
			c = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
			while (c.moveToNext()) {
				String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				if (path != null && path.endsWith(".mp4")) {
					if (!FileUtils.isExists(path)) {
						continue;
					}
					int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String resolution = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
					long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					long date = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
					Video video = new Video(id, path, name, resolution, size,date, duration);
					video.setThumbnail(getVideoThumbnail(video.getId()));
					videos.add(video);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return videos;
	}


	public ArrayList<Picture> getImagesFromMedia(int pageIndex) {
		ArrayList<Picture> pictures = new ArrayList<Picture>();
		Cursor c = null;
		try {
			// Paging appends LIMIT and OFFSET to the sort clause; for pageIndex 2 this gives
			// "DATE_TAKEN DESC limit 40 offset 80", which is rows 81 to 120. Rows whose file is
			// gone are skipped afterwards, so a page may hold fewer than 40 pictures.
			String sortOrder = MediaStore.Images.Media.DATE_TAKEN+" DESC limit "+PAGE_SIZE+" offset "+(pageIndex*PAGE_SIZE);
			c = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE }, null, null, sortOrder);
			while (c.moveToNext()) {
				String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (!FileUtils.isExists(path)) {
					continue;
				}
				Picture picture = new Picture();
				picture.setPath(path);
				long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
				picture.setSize(size);
				// The name is set to the full path, not just the file name.
				picture.setName(path);
				pictures.add(picture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return pictures;
	}

	/**
	 * 拿到视频缩略图
	 * 
	 * @param id
	 * @return
	 */
	public Bitmap getVideoThumbnail(int id) {
		// Requests the MediaStore micro-size thumbnail for the video id, decoded as ARGB_8888
		// without dithering.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
	}

	public SimplePackgeInfo getApkPackgageInfo(Context context, String archiveFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
		SimplePackgeInfo pkgInfo = null;
		// getPackageArchiveInfo gives null for a file it cannot parse, and this method then
		// returns null.
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source dirs at the archive lets getApplicationLabel and
			// getApplicationIcon read the label and icon from the uninstalled file.
			appInfo.sourceDir = archiveFilePath;
			appInfo.publicSourceDir = archiveFilePath;
			String appName = pm.getApplicationLabel(appInfo).toString();
			// 得到包名
			String packageName = appInfo.packageName;
			// 得到版本信息
			String version = info.versionName;
			int code = info.versionCode;
			// 得到图标信息
			Drawable icon = pm.getApplicationIcon(appInfo);
			pkgInfo = new SimplePackgeInfo(icon, appName, version, packageName);
			pkgInfo.setVersionCode(code);
		}
		return pkgInfo;
	}

	/**
	 * 获取手机的所有第三方app信息
	 */
	public static List<PackageInfo> getCustomApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		List<PackageInfo> paklist = mContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			//判断是否为系统预装的软件
			if ((pak.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(pak);
			}
		}
		return apps;
	}

	public static List<PackageInfo> getSystemApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		List<PackageInfo> paklist = mContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			//判断是否为系统预装的软件
			if ((pak.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0) {
				apps.add(pak);
			}
		}
		return apps;
	}

	public List<PackageInfo> getAllApps() {
		return mContext.getPackageManager().getInstalledPackages(0);
	}


	/**
	 * 判断是不是Apk文件
	 */
	public static boolean isApk(final String path) {
		// Checks the extension only, ignoring case; a null path throws.
		return path.toLowerCase().endsWith(".apk");
	}




	public static  String[] getVolumePaths(Context context){
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		Method getVolumePathsMethod = null;
		try {
			// getVolumePaths is looked up on StorageManager by reflection. If the lookup or the
			// call fails, the error is printed and null is returned.
			getVolumePathsMethod= StorageManager.class.getMethod("getVolumePaths");
			getVolumePathsMethod.setAccessible(true);
			try {
				return  (String[]) getVolumePathsMethod.invoke(storageManager);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 获得USB路径。
	 * @param context
	 * @return
	 */
	public static String getUSBPath(Context context) {
		if (!isHaveUSB(context)){
			return null;
		}
		// Index 1 is taken as the USB volume; isHaveUSB has already checked that the array has at
		// least two entries and that this directory is not empty.
		return getVolumePaths(context)[1];
	}


	/**
	 * 判断手机是否连接U盘
	 * @param context
	 * @return
	 */
	public static boolean isHaveUSB(Context context) {
		String[] volumePaths = getVolumePaths(context);
		// A USB drive counts as present only when there are at least two volume paths and the
		// second one lists one or more entries; an unreadable or empty directory gives false.
		if (volumePaths !=null && volumePaths.length>1){
			File file = new File(volumePaths[1]);
			File[] files =file.listFiles();
			if (files==null||files.length==0){
				return false;
			}
			return  true;
		}
		return false;
	}

	public ArrayList<SimplePackgeInfo> getUSBPackageInfo(final Context context) {
		ArrayList<SimplePackgeInfo> simplePackgeInfos = new ArrayList<SimplePackgeInfo>();
		String[] volumePaths = getVolumePaths(context);
		// The parsed info for each .apk found under the second volume is added even when parsing
		// returned null, so the list can hold null entries.
		if (isHaveUSB(context)){
			ArrayList<String> allAppFilesOfUSB = getAllAppFilesOfUSB(new File(volumePaths[1]));
			SimplePackgeInfo apkPackgageInfo;
			for (int i = 0; i < allAppFilesOfUSB.size(); i++) {
				apkPackgageInfo = getApkPackgageInfo(context, allAppFilesOfUSB.get(i));
				simplePackgeInfos.add(apkPackgageInfo);
			}
		}
		return simplePackgeInfos;
	}

	/**
	 * Walks the tree depth first, recursing into each subdirectory, and returns the absolute path
	 * of every .apk file; a directory that cannot be listed contributes nothing.
	 */
	public static ArrayList<String> getAllAppFilesOfUSB(File path) {
		ArrayList<String> pathes = new ArrayList<String>();
		File[] files = path.listFiles();
		if(files!=null){
			for (File f : files) {
				if (f.isDirectory()) {
					pathes.addAll(getAllAppFilesOfUSB(f)); // internal recursive call
				} else {
					if (isApk(f.getAbsolutePath())) {
						pathes.add(f.getAbsolutePath());
					}
				}
			}
		}
		return pathes;
	}


}
