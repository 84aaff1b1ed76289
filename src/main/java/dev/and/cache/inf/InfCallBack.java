/*
 * Result wrapper from InfHttpHandler.execute; getReturn yields the typed result.
 */
package dev.and.cache.inf;

public interface InfCallBack<T> {
	public T getReturn();
}
