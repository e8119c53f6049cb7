/*
 * Runs doInBackground on a new thread, then calls onCancelled on that same thread or posts
 * onPostExecute to the owner activity's UI thread. Cancelling only sets a flag, and the background
 * work still runs to the end.
 */
package com.tencent.tmgp.bztxzhs.utils;

import android.app.Activity;

public abstract class SdkAsyncTask<T> {
	
	private boolean isCancelled = false;
	private Thread thread = null; 
	
	public void cancel(boolean cancle)
	{
		this.isCancelled = cancle;
	}
	
	public void execute()
	{
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				T obj = doInBackground();
				// The flag is read once, after the work; with no owner activity the result is
				// dropped.
				if(isCancelled) 
					onCancelled();
				else
					if(getOwnerActivity() != null) 
						getOwnerActivity().runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								onPostExecute(obj);
							}
						});
			}
		});
		
		thread.start();
	}
	
	protected abstract void onCancelled();
	
	protected abstract void onPostExecute(T result);
	 
	protected abstract T doInBackground();
	
	public abstract Activity getOwnerActivity();
}
