/*
 * Static helpers for FileLogger and AndroidLogSink: date and time strings, stack trace text, and
 * the external-storage root for logs.
 */
package dz.log;

import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日志工具
 */
public class LogUtils{

	/**
	 * 生成当前日期
	 * 
	 * @return yyyy-MM-dd
	 */
	public static String getDateString(){
        // Builds a new formatter on every call, because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(new Date());
    }
	
	/**
	 * 生成堆栈信息
	 * 
	 * @param throwable
	 * @return
	 */
	public static String getStackTraceString(Throwable throwable) {
		String stackTrace = "";
		// A null throwable gives an empty string.
		if (throwable == null) {
		} else {
			try {
				StringWriter stringWriter = new StringWriter();
				PrintWriter printWriter = new PrintWriter(stringWriter);
				throwable.printStackTrace(printWriter);
				stackTrace = stringWriter.toString();
			} catch (Exception e) {
				// The fallback builds the throwable's toString and then one frame per line, with
				// \r\n between lines and no trailing newline.
				StackTraceElement stackTraceElement[] = throwable.getStackTrace();
				int length = stackTraceElement.length;
				StringBuffer sb = new StringBuffer(throwable.toString());
				sb.append("\r\n");
				for (int i = 0; i < length; i++) {
					sb.append(stackTraceElement[i].toString());
					if (i != length - 1) {
						sb.append("\r\n");
					}
				}

				stackTrace =  sb.toString();
			}
		}
		return stackTrace;
	}

	/**
	 * 生成当前时间字符串
	 * 
	 * @return HH:mm:ss
	 */
	public static String getTimeString() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		// Pinned to GMT+8, while getDateString uses the device zone, so near midnight a line's
		// time and its file's date can come from different days.
		simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return simpledateformat.format(new Date());
	} 

	public static String getStorageDir() {
		// Prefers the public "dzkj" directory. Otherwise it falls back to mounted external storage
		// plus "/dzkj/", or to "/", which AndroidLogSink treats as its signal to use a fixed path.
		File dzDir = Environment.getExternalStoragePublicDirectory("dzkj");
		if(dzDir!=null){
			return dzDir.getPath() + "/";
		}
		String storagePath = "/";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storagePath = Environment.getExternalStorageDirectory().toString() + "/dzkj/";
		}
		return storagePath;
	}
}
