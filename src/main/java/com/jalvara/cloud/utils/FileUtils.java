/*
 * File helpers covering the app's folders on external storage, file names and suffixes, the icon
 * or MIME type for a suffix, size labels and timestamp file names.
 */
package com.jalvara.cloud.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.jalvara.cloud.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	/**
	 * SD 卡上的应用目录，不存在时创建
	 */
	private static String getDir(String name) {
		// Each folder lives at cloud/<name> on external storage and is created on first use.
		File dir = new File(Environment.getExternalStorageDirectory(), "cloud" + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 安装包下载目录（不带结尾的 "/"）
	 */
	public static String getDownloadDir() {
		return getDir("download");
	}

	/**
	 * 语音目录，以 "/" 结尾
	 */
	public static String getAudioDir() {
		return getDir("audio") + File.separator;
	}

	/**
	 * 文件下载目录，以 "/" 结尾
	 */
	public static String getFileDir() {
		return getDir("file") + File.separator;
	}

	/**
	 * 路径的最后一段
	 */
	public static String getFileName(String path) {
		// A path without '/' is returned whole, since lastIndexOf gives -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 后缀名，不带 "."；没有后缀时为 ""
	 */
	public static String getFileSuffixName(String path) {
		String name = getFileName(path);
		int index = name.lastIndexOf('.');
		// Only the last dot counts, so "a/b.tar.gz" gives "gz", and "a.b/c" gives "" because the
		// name is just "c".
		return index == -1 ? "" : name.substring(index + 1);
	}

	/**
	 * 根据后缀名（可带 "."）取文件图标
	 */
	public static int getResourceIdBySuffix(String suffix) {
		// An English locale keeps the case mapping the same on every device. One leading dot is
		// then removed, so ".PDF" and "pdf" both match.
		String s = suffix.toLowerCase(Locale.ENGLISH);
		if (s.startsWith(".")) {
			s = s.substring(1);
		}
		if ("css".equals(s)) {
			return R.drawable.css;
		} else if ("doc".equals(s) || "docx".equals(s)) {
			return R.drawable.doc;
		} else if ("eml".equals(s)) {
			return R.drawable.eml;
		} else if ("eps".equals(s)) {
			return R.drawable.eps;
		} else if ("html".equals(s) || "htm".equals(s)) {
			return R.drawable.html;
		} else if ("jpg".equals(s) || "jpeg".equals(s) || "gif".equals(s) || "bmp".equals(s)) {
			return R.drawable.jpg;
		} else if ("mov".equals(s)) {
			return R.drawable.mov;
		} else if ("mp3".equals(s) || "amr".equals(s)) {
			return R.drawable.mp3;
		} else if ("pdf".equals(s)) {
			return R.drawable.pdf;
		} else if ("png".equals(s)) {
			return R.drawable.png;
		} else if ("ppt".equals(s) || "pptx".equals(s)) {
			return R.drawable.ppt;
		} else if ("rar".equals(s)) {
			return R.drawable.rar;
		} else if ("ttf".equals(s)) {
			return R.drawable.ttf;
		} else if ("txt".equals(s)) {
			return R.drawable.txt;
		} else if ("mp4".equals(s) || "avi".equals(s) || "rmvb".equals(s) || "3gp".equals(s)
				|| "mkv".equals(s) || "flv".equals(s) || "wmv".equals(s)) {
			return R.drawable.video;
		} else if ("wav".equals(s)) {
			return R.drawable.wav;
		} else if ("xls".equals(s) || "xlsx".equals(s)) {
			return R.drawable.xls;
		} else if ("zip".equals(s) || "7z".equals(s)) {
			return R.drawable.zip;
		}
		// Any other suffix, or an empty one, gets the generic file icon.
		return R.drawable.file;
	}

	/**
	 * 以 1024 为单位，保留两位小数，如 1536 为 "1.50K"
	 */
	public static String formatFileSize(long size) {
		// The pattern uses the default locale's symbols, so the decimal separator may be a comma.
		DecimalFormat df = new DecimalFormat("0.00");
		// Values under 1024, negative ones included, print as whole bytes.
		if (size < 1024L) {
			return size + "B";
		} else if (size < 1048576L) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824L) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}

	/**
	 * 用其他应用打开文件，按后缀名定类型
	 */
	public static Intent openFile(String path) {
		File file = new File(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				getFileSuffixName(path).toLowerCase(Locale.ENGLISH));
		// A missing or unknown suffix falls back to the wildcard type.
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/**
	 * 按当前时间生成文件名（不含后缀）
	 */
	public static String dateName() {
		// Names have millisecond resolution, so two calls in the same millisecond give the same
		// name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
