/*
 * Handler contract: call init with the input and context, then execute for the result.
 */
package dev.and.cache.inf;

import android.content.Context;

public interface InfHttpHandler<T> {
	//初始化
	public void init(Object object,Context context);
	//执行逻辑
	public InfCallBack<T> execute() throws Exception;
}
