/*
 * Base for tasks that take all their input through one varargs doTask.
 */
package com.caltavel.libraryonline.task;

/**
 * 异步任务共同的接口，调用异步任务将会通过方法的不定参数接受所有数据
 * 
 */
public abstract class AbsTask {
	public abstract void doTask(Object... partms);
}
