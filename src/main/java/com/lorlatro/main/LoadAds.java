package com.lorlatro.main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Asks the ad server, whose base address is the descriptor attribute Ad-Server, for the PNG of an
 * ad slot (full, top, bottom), and hands a click on to the ad's link on that server.
 */
final class LoadAds {

	static boolean debug;

	private final MIDlet midlet;
	private final String ggid;

	LoadAds(MIDlet midlet, String ggid) {
		this.midlet = midlet;
		this.ggid = ggid;
	}

	private String url(String path, String slot) {
		return midlet.getAppProperty("Ad-Server") + "/" + path + "?slot=" + slot + "&ggid=" + ggid;
	}

	/**
	 * Null when the server cannot be reached or gives no image.
	 */
	Image getAd(String slot) {
		try {
			// Both a failed connection and data that is not an image end as an IOException, so
			// both give null. The stream is closed either way.
			InputStream in = Connector.openInputStream(url("ad", slot));
			try {
				return Image.createImage(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (debug)
				System.out.println("no " + slot + " ad: " + e);
			return null;
		}
	}

	/**
	 * The next {top, bottom} banner pair, or null when neither came.
	 */
	Image[] getBannerAd() {
		// The two slots are fetched one after the other, so either may be null alone.
		Image[] banners = { getAd("top"), getAd("bottom") };
		if (banners[0] == null && banners[1] == null)
			return null;
		return banners;
	}

	void click(String slot) {
		try {
			// A link the platform cannot open is only printed, not passed on.
			midlet.platformRequest(url("click", slot));
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	void clickFullAd() {
		click("full");
	}
}
