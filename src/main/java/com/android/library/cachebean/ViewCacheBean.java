package com.android.library.cachebean;

/**
 * Data is saved and cleaned per token; verifyCacheImportData takes no token.
 */
public interface ViewCacheBean {

	/**
	 * 保存数据
	 * 
	 * @param token
	 */
	public void save(String token);

	/**
	 * 验证数据是否正确
	 * 
	 * @return
	 */
	public boolean verifyCacheImportData();
	
	/**
	 * 清除数据
	 * 
	 * @param token
	 */
	public void clean(String token);
}
