package cn.obvifen.sdk.floatwind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.login.QuitDialog;
import cn.obvifen.sdk.utils.CommMessage;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.OpenWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuitScratchTest {
	@Test
	public void scratch() throws Exception {
		ShadowLog.stream = System.out;
		System.out.println("HANDLER " + Thread.getDefaultUncaughtExceptionHandler());
		StandInServer server = Demo.server();
		server.setSwitch("logout_interface_status", "1");
		QdSdkDemo demo = Demo.start();
		System.out.println("HANDLER2 " + Thread.getDefaultUncaughtExceptionHandler());
		Demo.waitFor("quit", () -> QdSdkManager.getInstance().getQuitDialogSwitch() && CommMessage.sQuitDialogImageFile != null);
		System.out.println("FILE " + CommMessage.sQuitDialogImageFile + " " + CommMessage.sQuitDialogImageFile.length());
		QuitDialog d = new QuitDialog(demo, ResUtil.getStyleId(demo, "obvifen_download_dialog"));
		d.show();
		Demo.idle();
		ImageView img = Demo.view(d.findViewById(ResUtil.getId(demo, "obvifen_backpress_image")).getRootView(), "obvifen_backpress_image");
		System.out.println("IMG size " + img.getWidth() + "x" + img.getHeight() + " lp " + img.getLayoutParams().width + " req " + img.isLayoutRequested() + " attached " + img.isAttachedToWindow());
		final ImageView img2 = new ImageView(RuntimeEnvironment.getApplication());
		img2.setLayoutParams(new android.view.ViewGroup.LayoutParams(100, 100));
		com.bumptech.glide.Glide.with(RuntimeEnvironment.getApplication()).load(CommMessage.sQuitDialogImageFile).listener(new com.bumptech.glide.request.RequestListener<java.io.File, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
			public boolean onException(Exception e, java.io.File m, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> t, boolean f) { System.out.println("GLIDE EXC " + e); if (e != null) e.printStackTrace(System.out); return false; }
			public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable r, java.io.File m, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> t, boolean a, boolean b) { System.out.println("GLIDE OK " + r); return false; }
		}).into(img2);
		for (int i = 0; i < 100; i++) { Demo.idle(); Thread.sleep(30); }
		System.out.println("IMG2 " + img2.getDrawable() + " IMG " + img.getDrawable());
		Demo.waitFor("img", () -> img.getDrawable() != null);
		System.out.println("DRAWABLE " + img.getDrawable());
		img.performClick();
		Activity det = Demo.nextActivity();
		System.out.println("DETAIL " + det + " " + Shadows.shadowOf((android.webkit.WebView) Demo.view(det, "float_activitydetail_webview")).getLastLoadedUrl());
		d.findViewById(ResUtil.getId(demo, "obvifen_backpress_bbs")).performClick();
		Intent bbs = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("BBS " + bbs);
		java.util.Map<String,String> p = new java.util.HashMap<>(); p.put("a","b");
		OpenWebView.start(demo, "http://sdk.gamesdk.example/x", p);
		Activity ow = Demo.nextActivity();
		System.out.println("OPENWEB " + Shadows.shadowOf((android.webkit.WebView) Demo.view(ow, "web_show_view")).getLastLoadedUrl());
		d.findViewById(ResUtil.getId(demo, "obvifen_backpress_quit")).performClick();
		System.out.println("KILLED " + org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
