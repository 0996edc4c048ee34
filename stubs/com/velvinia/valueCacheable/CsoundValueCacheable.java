package com.velvinia.valueCacheable;

import com.velvinia.CsoundObj;

/** Takes part in each control period of a CsoundObj performance. */
public interface CsoundValueCacheable {
	void setup(CsoundObj csoundObj);

	void updateValuesToCsound();

	void updateValuesFromCsound();

	void cleanup();
}
