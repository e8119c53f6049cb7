package com.tencent.tmgp.bztxzhs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenWebViewTest {

	@Test
	public void pageLoadsItsUrlWithTheParamsAndClosesOnlyOnceLoaded() {
		QdSdkDemo demo = Demo.start();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("plat_user_name", "webuser1");
		params.put("game_id", "1001");
		OpenWebView.start(demo, "http://sdk.user.vendor.example/floatwin/index.php", params);
		OpenWebView page = Demo.nextActivity();
		WebView web = Demo.view(page, "web_show_view");
		assertEquals("http://sdk.user.vendor.example/floatwin/index.php?plat_user_name=webuser1&game_id=1001",
				shadowOf(web).getLastLoadedUrl());

		Demo.click(page, "close_web_btn");
		assertFalse("closes while the page still loads", page.isFinishing());

		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // (Robolectric loads nothing)
		assertEquals(View.GONE, Demo.view(page, "web_default_show").getVisibility());
		Demo.click(page, "close_web_btn");
		assertTrue(page.isFinishing());
	}
}
