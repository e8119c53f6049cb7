/*
 * execute runs doInBackground on a new thread. When that returns, it either calls onCancelled on
 * that same thread or posts onPostExecute to the owner Activity's UI thread. cancel only sets a
 * flag that is read after doInBackground finishes. A null owner Activity discards the result.
 */
package cn.obvifen.sdk.common.utils;

import android.app.Activity;

public abstract class SdkAsyncTask<T>{
	private boolean isCancelled = false;
	private Thread thread = null;
	public void cancel(boolean cancle){
		isCancelled = cancle;
	}
	
	// runs doInBackground on a new thread, then delivers the result on the owner's UI thread
	public void execute(){
		thread = new Thread(new Runnable(){
			@Override
			public void run(){
				final T obj = doInBackground();
				if(isCancelled){
					onCancelled();
				}else{
					if(getOwnerActivity() != null){
						getOwnerActivity().runOnUiThread(new Runnable(){
							@Override
							public void run() {
								onPostExecute(obj);
							}
						});
					}						
				}
			}
		});
		thread.start();		
	}
	
	public abstract Activity getOwnerActivity();
	protected abstract T doInBackground();
	protected abstract void onPostExecute(T result);
	protected abstract void onCancelled();
}
