/*
 * Writes debug output to the Android log only while debugEnabled is true, which it is not until
 * setDebug(true) is called. Every output call formats the caller's tag and message as "[tag]
 * message" and writes it under the shared static Logger.tag, so the per-call tag only appears
 * inside the text. The charset overloads re-decode the formatted message first, and the Exception
 * and Throwable overloads add stack trace output.
 */
package com.lordara.fido.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class Logger {

	/**
	 * Shared log tag for all calls; setTag replaces it with a bracketed form, so setTag("X")
	 * stores "[X]".
	 */
	public static String tag = "INISAFE_FIDO";
	public static boolean debugEnabled = false;

	/**
	 * formatMessage("KM", "ok") gives "[KM] ok"; it runs whether or not debugging is enabled.
	 */
	public static String formatMessage(String tag, String msg) {
		StringBuffer buffer = new StringBuffer();
		buffer.append('[');
		buffer.append(tag);
		buffer.append("] ");
		buffer.append(msg);
		return buffer.toString();
	}

	public static void d(String tag, String msg) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			Log.d(Logger.tag, formattedMsg);
		}
	}

	public static void e(String tag, String msg) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			Log.e(Logger.tag, formattedMsg);
		}
	}

	public static void i(String tag, String msg) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			Log.i(Logger.tag, formattedMsg);
		}
	}

	public static boolean isLoggable() {
		return debugEnabled;
	}

	public static void setDebug(boolean debug) {
		debugEnabled = debug;
	}

	public static void setTag(String tag) {
		Logger.tag = "[" + tag + "]";
	}

	public static void v(String tag, String msg) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			Log.v(Logger.tag, formattedMsg);
		}
	}

	public static void w(String tag, String msg) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			Log.w(Logger.tag, formattedMsg);
		}
	}

	/**
	 * The level is checked against Logger.tag, not the tag argument, and only while debug output
	 * is enabled.
	 */
	public static boolean isLoggable(String tag, int level) {
		return debugEnabled && Log.isLoggable(Logger.tag, level);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void d(String tag, String msg, String charset) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			try {
				// Encodes the message in charset and decodes those bytes as UTF-8; an unsupported
				// charset name drops the message silently.
				formattedMsg = new String(formattedMsg.getBytes(charset),
						StandardCharsets.UTF_8);
				Log.d(Logger.tag, formattedMsg);
			} catch (UnsupportedEncodingException e) { }
		}
	}

	/**
	 * Prints the stack trace to standard error before logging the message; nothing happens while
	 * debugging is off.
	 */
	public static void e(String tag, String msg, Exception e) {
		if (debugEnabled) {
			e.printStackTrace();
			String formattedMsg = formatMessage(tag, msg);
			Log.e(Logger.tag, formattedMsg);
		}
	}

	public static void i(String tag, String msg, Exception e) {
		if (debugEnabled) {
			e.printStackTrace();
			String formattedMsg = formatMessage(tag, msg);
			Log.i(Logger.tag, formattedMsg);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void v(String tag, String msg, String charset) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			try {
				formattedMsg = new String(formattedMsg.getBytes(charset),
						StandardCharsets.UTF_8);
				Log.v(Logger.tag, formattedMsg);
			} catch (UnsupportedEncodingException e) { }
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void w(String tag, String msg, String charset) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			try {
				formattedMsg = new String(formattedMsg.getBytes(charset),
						StandardCharsets.UTF_8);
				Log.w(Logger.tag, formattedMsg);
			} catch (UnsupportedEncodingException e) { }
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void e(String tag, String msg, String charset) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			try {
				formattedMsg = new String(formattedMsg.getBytes(charset),
						StandardCharsets.UTF_8);
				Log.e(Logger.tag, formattedMsg);
			} catch (UnsupportedEncodingException e) { }
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void i(String tag, String msg, String charset) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			try {
				formattedMsg = new String(formattedMsg.getBytes(charset),
						StandardCharsets.UTF_8);
				Log.i(Logger.tag, formattedMsg);
			} catch (UnsupportedEncodingException e) { }
		}
	}

	/**
	 * Passes t to Log.w so its stack trace goes into the log entry itself.
	 */
	public static void w(String tag, String msg, Throwable t) {
		if (debugEnabled) {
			String formattedMsg = formatMessage(tag, msg);
			Log.w(Logger.tag, formattedMsg, t);
		}
	}

}
