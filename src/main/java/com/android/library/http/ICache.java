/*
 * Contract for a string-keyed store holding arbitrary object values.
 */
package com.android.library.http;

public interface ICache
{
	public abstract Object get(String key);
	
	
	public abstract void put(String key, Object value);
	
	
	public abstract void remove(String key);
	 
	
	public abstract void clear();
}
