/*
 * Executor subclass that runs requests exactly as its parent does.
 */
package com.android.library.http;

public class HttpApiWithBasicAuth extends OkHttpExecutor
{
	@Override
	public void executeHttpRequest(SenderTask sender) throws Exception
	{
		super.executeHttpRequest(sender);
	}
}
