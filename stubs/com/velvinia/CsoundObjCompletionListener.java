package com.velvinia;

/** Told when a performance of a CsoundObj has ended. */
public interface CsoundObjCompletionListener {
	void csoundObjComplete(CsoundObj csoundObj);
}
