package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
	/**
	 * Shared static formatters in the default time zone, used one call at a time. For example,
	 * 2024-01-02 03:04:05.006 formats as 20240102030405006.
	 */
	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Same instant in the video pattern gives 20240102_030405_006.
	 */
	private static SimpleDateFormat videoTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
	/**
	 * 获取当前时间戳，格式精确到毫秒值(yyyyMMddHHmmssSSS)
	 */
	public static synchronized String getCurTimeString() {
		return timestampFormat.format(new Date());
	}
	public static synchronized String getVideoCurTimeString() {
		return videoTimeFormat.format(new Date());
	}
}
