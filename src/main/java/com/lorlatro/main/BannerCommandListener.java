/*
 * Receives commands on the banner item and, only for a command labelled exactly "click", forwards
 * it to the shared ShowAd as a top-banner click.
 */
package com.lorlatro.main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class BannerCommandListener implements ItemCommandListener {
	private final ShowAd showAd;
	BannerCommandListener(ShowAd paramShowAd) {
		this.showAd = paramShowAd;
	}

	public void commandAction(Command paramCommand, Item paramItem) {
		System.out.println("banner ads clicked");
		if (paramCommand.getLabel().equals("click"))
			showAd.clickTopBanner();
	}
}
