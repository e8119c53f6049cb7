/*
 * Runnable that applies one patch through PatchEngine.runPatch, printing any exception instead of
 * propagating it.
 */
package com.tencent.yybsdk.apkpatch;

class PatchRunnable implements Runnable {
	final PatchEngine owner;
	private PatchInfo info;

	PatchRunnable(PatchEngine owner, PatchInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			PatchEngine.runPatch(this.owner, this.info);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
