/*
 * Checks the ad flow in the emulator against the local ad server that Phone starts. The tests
 * cover the full ad arriving and being skipped, the list opening after a timeout when no server
 * answers, the exit ad, clicks handed to platformRequest, and banners being painted and refreshed.
 * The colour of each slot's PNG in stubs/ tells which ad is shown.
 */
package com.lorlatro.main;

import static com.gg.puzzle.Phone.*;
import static org.junit.Assert.*;

import java.io.FileInputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

import com.gg.puzzle.PuzzleMIDlet;
import com.gg.puzzle.SelectScreen;

public class AdTest {

	private static int stubColor(String slot) throws Exception {
		return rgb(Image.createImage(new FileInputStream("stubs/" + slot + ".png")), 0, 0);
	}

	/**
	 * Polls every 100 ms for a top banner that is a different object from old, so that a refresh
	 * counts even if the image looks the same.
	 */
	private static Image newTopBanner(ShowAd ad, Image old, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100))
			if (ShowAd.getTopBannerImg(ad) != null && ShowAd.getTopBannerImg(ad) != old)
				return ShowAd.getTopBannerImg(ad);
		throw new AssertionError("no new top banner");
	}

	@Test
	public void fullAdArrivesAndSkipOpensTheList() throws Exception {
		start(adServer());
		Form form = waitFor(Form.class, 5000);
		// ShowAd appends the top banner item, then the ad, then the bottom banner item, so index 1
		// is the full ad.
		assertEquals(stubColor("full"), rgb(((ImageItem) form.get(1)).getImage(), 0, 0));
		command("Skip");
		waitFor(SelectScreen.class, 2000);
	}

	@Test
	public void listOpensAfterTheLoadingTimeoutWithoutAdServer() throws Exception {
		long started = System.currentTimeMillis();
		// The port was free when checked and its socket is now closed, so nothing is expected to
		// answer there.
		start("http://localhost:" + freePort());
		waitFor(LoadingCanvas.class, 2000);
		waitFor(SelectScreen.class, 20000);
		assertTrue(System.currentTimeMillis() - started > 13000);
	}

	@Test
	public void exitOnTheBoardShowsTheExitAdWhoseExitEnds() throws Exception {
		board(0);
		command("Exit");
		waitFor(Form.class, 5000);
		command("Exit");
		assertNull(PuzzleMIDlet.instance);
	}

	/** The emulator hands a platform request on from a thread of its own. */
	private static void assertClicked(String slot) throws Exception {
		String link = adServer() + "/click?slot=" + slot + "&ggid=112";
		// Waits up to 40 x 50 ms for a request ending in the link that LoadAds.url builds, with
		// ggid 112.
		for (int i = 0; i < 40 && !platformRequests.stream().anyMatch(r -> r.endsWith(link)); i++)
			Thread.sleep(50);
		assertTrue(link, platformRequests.stream().anyMatch(r -> r.endsWith(link)));
	}

	@Test
	public void clicksHandTheAdLinkToPlatformRequest() throws Exception {
		platformRequests.clear();
		start(adServer());
		waitFor(Form.class, 5000);
		command("Click");
		assertClicked("full");

		board(0);
		// Fire (-5) clicks only a selected banner, so key -1 is expected to have selected the top
		// one.
		press(-1);
		press(-5);
		assertClicked("top");
	}

	@Test
	public void boardBannersComeFromTheServerAndRefresh() throws Exception {
		ShowAd ad = (ShowAd) field(board(0), "ad");
		Image top = newTopBanner(ad, null, 5000);
		int w = display().getCurrent().getWidth(), h = display().getCurrent().getHeight();
		Image shot = Image.createImage(w, h);
		// With topOnly false, the bottom banner is drawn against the lower edge, so row h-1 of the
		// centre column shows it.
		ad.paint(shot.getGraphics(), false);
		assertEquals(stubColor("top"), rgb(shot, w / 2, 0));
		assertEquals(stubColor("bottom"), rgb(shot, w / 2, h - 1));

		newTopBanner(ad, top, ShowAd.getRefreshDelay(ad) + 5000);
		assertNotNull(ShowAd.getBottomBannerImg(ad));
	}
}
