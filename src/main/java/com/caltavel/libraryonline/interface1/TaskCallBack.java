/*
 * Reports a task's outcome as a success flag plus an untyped result object.
 */
package com.caltavel.libraryonline.interface1;

public interface TaskCallBack {
	public void taskCallBack(boolean result, Object object);
}
