/*
 * Robolectric tests that launch the game activity from the manifest's launch intent and check its
 * banner and icon ads, network and device checks, web page layer and Lobi ranking calls. Each test
 * begins with launch(), which runs the activity through its lifecycle and then advances the main
 * looper one second. That second lets each ad request, which AdView answers 500 ms after start(),
 * report success or failure. Helpers read state through the view tree: the content view holds the
 * game view at index 0 and the web layer at index 1. Tests that need a particular network set it
 * on the shadowed ConnectivityManager before launching.
 */
package jp.rallabex.android.neet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kayac.lobi.ranking.sdk.activity.RankingActivity;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NyangameTest {

	/** Launches the manifest's launcher activity and lets the ad requests answer. */
	private static Nyangame launch() {
		// Taking the intent from the package manager ties the test to the manifest's launcher
		// entry instead of naming the activity directly.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jp.rallabex.android.neet");
		// setup() runs create, start, resume and visible in order, so the views exist on return
		// but no ad request has answered yet.
		Nyangame game = Robolectric.buildActivity(Nyangame.class, launcher).setup().get();
		// One second covers the 500 ms delay before each ad request answers; without it the
		// response checks would run before any callback.
		idle(1);
		return game;
	}

	private static void idle(int seconds) {
		// Advances the paused main looper's clock and runs every task due within that span;
		// idle(0) runs only tasks already due, such as posted view changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void setNetwork(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		// Passing null leaves no active network, which AdView reports through onFailed.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static NetworkInfo disconnected() {
		// A Wi-Fi network that is available but DISCONNECTED, so the info is not null while
		// isConnected() is false.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.DISCONNECTED);
	}

	private static ViewGroup webLayer(Nyangame game) {
		// Index 1 holds only because the layer is added after the game view, which sits at index
		// 0.
		return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
	}

	/** Shows a 300 x 200 dip page and returns its WebView. */
	private static WebView showPage(Nyangame game) {
		game.displayWebView(0, 0, 300, 200);
		// Runs queued main-thread work before the layer's first child is read.
		idle(0);
		return (WebView) webLayer(game).getChildAt(0);
	}

	@Test
	public void launch_showsGameViewWebLayerAndAds() {
		Nyangame game = launch();
		assertTrue(game.getApplication() instanceof SmfApplication);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(webLayer(game) instanceof LinearLayout);
		// 50 px is the phone banner height; the tablet test expects 90.
		assertEquals(50, game.ad.getLayoutParams().height);
		assertTrue(game.ad.isShown());
		// Each flag reads 1 only after the delayed request reported success, which launch() waits
		// for.
		assertEquals(1, Nyangame.isAdResponse());
		assertEquals(1, Nyangame.isAdIconResponse());
		assertEquals(1, Nyangame.isAdConnected);
	}

	@Test
	public void bannerAd_hidesShowsAndReportsResponse() {
		launch();
		// These static calls act on the running instance, and their visibility change appears only
		// after the looper runs.
		Nyangame.imobileAdHidden();
		idle(0);
		assertEquals(View.GONE, Nyangame.getInstance().ad.getVisibility());
		Nyangame.imobileAdReDisp();
		idle(0);
		assertEquals(View.VISIBLE, Nyangame.getInstance().ad.getVisibility());
		assertEquals(1, Nyangame.isAdResponse());
	}

	@Test
	public void iconAds_hideOnFirstCompletionOnlyAndRestart() {
		Nyangame game = launch();
		// The icon row is already hidden after launch even though its request succeeded.
		assertEquals(View.GONE, game.adIcon.getVisibility());
		assertEquals(1, Nyangame.isAdIconResponse());
		Nyangame.imobileAdIconReDisp();
		idle(0);
		assertEquals(View.VISIBLE, game.adIcon.getVisibility());
		Nyangame.imobileAdIconHidden();
		idle(0);
		assertEquals(View.GONE, game.adIcon.getVisibility());
		// The restarted request completes within the one-second idle, yet the row stays visible,
		// unlike after the first completion at launch.
		Nyangame.imobileAdIconReStart();
		idle(1);
		assertEquals(View.VISIBLE, game.adIcon.getVisibility());
	}

	@Test
	public void adRequests_failWithoutNetwork() {
		// Cleared before launch, so both ad requests answer with onFailed.
		setNetwork(null);
		Nyangame game = launch();
		assertEquals(0, Nyangame.isAdResponse());
		assertEquals(0, Nyangame.isAdIconResponse());
		assertEquals(View.GONE, game.adIcon.getVisibility());
		assertEquals(0, Nyangame.isNetConneted());
	}

	@Test
	public void netCheck_readsTheActiveNetworkEachCall() {
		launch();
		assertEquals(1, Nyangame.isNetConneted());
		// Changing the network after launch flips the result, so the check is not cached at
		// startup.
		setNetwork(disconnected());
		assertEquals(0, Nyangame.isNetConneted());
	}

	@Test
	public void deviceClass_phone() {
		launch();
		assertEquals(0, Nyangame.isTabletDevice());
		assertEquals(0, Nyangame.isRectangleTabletDevice());
		assertEquals(140, Nyangame.getDensity());
	}

	@Test
	@Config(qualifiers = "w720dp-h960dp")
	public void deviceClass_tabletOverSixInchesGetsTallerBanner() {
		Nyangame game = launch();
		assertEquals(1, Nyangame.getTablet());
		assertEquals(90, game.ad.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "w576dp-h768dp")
	public void deviceClass_exactlySixInchesIsNoTablet() {
		launch();
		assertEquals(0, Nyangame.getTablet());
	}

	@Test
	@Config(qualifiers = "xlarge-hdpi")
	public void deviceClass_xlargeWithListedDensityIsRectangleTablet() {
		launch();
		assertEquals(1, Nyangame.isRectangleTabletDevice());
	}

	@Test
	@Config(qualifiers = "xlarge-xxhdpi")
	public void deviceClass_unlistedDensityIsNoRectangleTabletAndDensityRoundsThroughDp() {
		launch();
		assertEquals(0, Nyangame.isRectangleTabletDevice());
		assertEquals(141, Nyangame.getDensity());
	}

	@Test
	public void packageCheck() {
		launch();
		assertEquals(1, Nyangame.isAndroidPackageName());
	}

	@Test
	public void webPage_placesLoadsAndRoutesLinks() {
		Nyangame game = launch();
		WebView page = showPage(game);
		WebViewClient client = shadowOf(page).getWebViewClient();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) page.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(10, params.leftMargin);
		// Under the default density one dip is one pixel, so dip sizes compare directly; with an
		// 800 px display the top margin is (800 - 200) / 2 = 300.
		assertEquals((game.getWindowManager().getDefaultDisplay().getHeight() - 200) / 2, params.topMargin);
		game.updateURL("https://example.com/");
		idle(0);
		assertEquals("https://example.com/", shadowOf(page).getLastLoadedUrl());

		// True means the client handled the link itself, sending it out as an ACTION_VIEW intent
		// instead of loading it in the page.
		assertTrue(client.shouldOverrideUrlLoading(page, "https://example.com/more"));
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/more", browser.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(page, "app://other"));
		assertSame(page, webLayer(game).getChildAt(0));
		client.onPageStarted(page, "https://example.com/", null);
		// closeWebView removes and destroys the page at once, with no looper run.
		assertTrue(client.shouldOverrideUrlLoading(page, "app://closeWebView"));
		assertEquals(0, webLayer(game).getChildCount());
		assertTrue(shadowOf(page).wasDestroyCalled());
		WebView next = showPage(game);
		// Ten seconds pass the timer that onPageStarted armed for the closed page, and the new
		// page stays.
		idle(10);
		assertSame(next, webLayer(game).getChildAt(0));
	}

	@Test
	public void webPage_closesAfterTenSecondsUnlessLoaded() {
		Nyangame game = launch();
		WebView page = showPage(game);
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, "https://example.com/", null);
		// A finished load cancels the timeout, so ten idle seconds leave the page up.
		client.onPageFinished(page, "https://example.com/");
		idle(10);
		assertEquals(1, webLayer(game).getChildCount());
		// A new load restarts the timer: nine seconds keep the page and the tenth closes it.
		client.onPageStarted(page, "https://example.com/slow", null);
		idle(9);
		assertEquals(1, webLayer(game).getChildCount());
		idle(1);
		assertEquals(0, webLayer(game).getChildCount());
	}

	@Test
	public void webPage_closesOnLoadErrorAndOnRemove() {
		Nyangame game = launch();
		WebView page = showPage(game);
		// A load error removes the page without any looper run.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "no host", "https://example.com/");
		assertEquals(0, webLayer(game).getChildCount());
		showPage(game);
		game.removeWebView();
		idle(0);
		assertEquals(0, webLayer(game).getChildCount());
	}

	@Test
	public void hiScoreAndStage_askTheNativeSide() {
		Nyangame game = launch();
		// Only checks that both calls return without throwing; nothing is asserted.
		game.methodGetHiScore();
		game.methodGetHiStage();
	}

	@Test
	public void lobiRanking_showsNicknameAndBestScore() {
		Nyangame game = launch();
		Nyangame.setAccountLobi("neet");
		Nyangame.updateHiScoreLeaderboardLobi(300);
		// The ranking keeps the larger score sent, so 300 survives the later 100.
		Nyangame.updateHiScoreLeaderboardLobi(100);
		Nyangame.showLeaderboardsLobi();
		Intent shown = shadowOf(game).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(0, shown.getIntExtra("EXTRA_PAGE", -1));
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, shown).setup().get();
		TextView text = (TextView) ((ViewGroup) ranking.findViewById(android.R.id.content)).getChildAt(0);
		// The ranking screen shows the nickname, two spaces, then the best score.
		assertEquals("neet  300", text.getText().toString());
	}

	@Test
	public void appContext_isTheApplication() {
		Nyangame game = launch();
		// The application context, not the activity that Cocos2dxActivity.getContext() keeps.
		assertSame(game.getApplicationContext(), Nyangame.getAppContext());
	}
}
