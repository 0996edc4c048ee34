package com.velvinia.tuningfork;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velvinia.CsoundObj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Activity that owns the Csound object the app plays through, with helpers to hand it a score.
 */
public class BaseCsoundActivity extends Activity {

	protected CsoundObj csoundObj = new CsoundObj();
	protected Handler handler = new Handler(Looper.getMainLooper());

	// Text of a raw resource.
	protected String getResourceFileAsString(int resId) {
		try (InputStream in = getResources().openRawResource(resId);
				Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// New temporary .csd file in the cache folder holding the given text.
	protected File createTempFile(String text) {
		try {
			File f = File.createTempFile("tuningfork", ".csd", getCacheDir());
			try (FileWriter writer = new FileWriter(f)) {
				writer.write(text);
			}
			return f;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
