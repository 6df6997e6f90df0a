package com.lorlatro.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the full-screen ad on a Form between the banners, and draws the banners on a Canvas at
 * its top and bottom edges; the MIDlet, which implements AdListener, is told what to do next.
 */
public class ShowAd {

	final LoadAds loader;
	final AdListener listener;
	final ImageItem topBannerItem = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, "ad");
	final ImageItem bottomBannerItem = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, "ad");

	private final MIDlet midlet;
	private Image topBannerImg, bottomBannerImg;
	// The last banners that arrived, which a refresh falls back to.
	private final Image[] bannerImages = new Image[2];
	private boolean fullAdSkippable, fullAdAvailable;
	private boolean topSelected, bottomSelected;
	private Thread refresher;
	private int width, height;
	/**
	 * In milliseconds; AdTest waits this plus five seconds for a new top banner.
	 */
	private final int refreshDelay = 10000;

	public ShowAd(MIDlet midlet, String ggid) {
		this.midlet = midlet;
		// Throws ClassCastException unless the MIDlet implements AdListener.
		this.listener = (AdListener) midlet;
		this.loader = new LoadAds(midlet, ggid);
		// Only the top item gets a click command on the Form.
		topBannerItem.addCommand(new Command("click", Command.ITEM, 1));
		topBannerItem.setItemCommandListener(new BannerCommandListener(this));
	}

	/**
	 * Shows the loading screen while the full ad is fetched, then the ad with Click and Skip, or
	 * Exit when it is not skippable.
	 */
	public void FullScreenAd(boolean skippable) {
		// Set before the thread starts, because the thread reads it to label the second command.
		fullAdSkippable = skippable;
		LoadingCanvas loading = new LoadingCanvas(this);
		Display.getDisplay(midlet).setCurrent(loading);
		loading.startAnimation();
		new Thread() {
			public void run() {
				// This runs off the display thread, so the loading canvas keeps animating during
				// the network wait.
				Image ad = loader.getAd("full");
				if (ad == null) {
					// The loading screen stays current and no refresher starts, so the listener
					// decides what comes next.
					listener.FullAdError();
					return;
				}
				Form form = new Form(null);
				form.append(topBannerItem);
				form.append(ad);
				form.append(bottomBannerItem);
				fullAdAvailable = true;
				form.addCommand(new Command("Click", Command.SCREEN, 1));
				form.addCommand(new Command(fullAdSkippable ? "Skip" : "Exit", Command.EXIT, 2));
				form.setCommandListener(new FullAdCommandListener(ShowAd.this));
				Display.getDisplay(midlet).setCurrent(form);
				startRefresher();
			}
		}.start();
	}

	private void startRefresher() {
		// Both the arrived full ad and a Canvas paint can get here, so banners refresh at most
		// once per ShowAd.
		if (refresher == null) {
			refresher = new Thread(new BannerRefresher(this));
			refresher.start();
		}
	}

	/**
	 * Draws the top banner at the top edge and, unless topOnly, the bottom banner at the bottom
	 * edge; the selected one is framed.
	 */
	public void paint(Graphics g, boolean topOnly) {
		startRefresher();
		// Width and height are kept from the last paint for hit(); before any paint both are 0.
		Displayable d = Display.getDisplay(midlet).getCurrent();
		width = d.getWidth();
		height = d.getHeight();
		paintBanner(g, topBannerImg, 0, topSelected);
		if (!topOnly && bottomBannerImg != null)
			paintBanner(g, bottomBannerImg, height - bottomBannerImg.getHeight(), bottomSelected);
	}

	private void paintBanner(Graphics g, Image img, int y, boolean selected) {
		if (img == null)
			return;
		// Centred: a 200-wide banner on a 240-wide screen starts at x 20.
		int x = (width - img.getWidth()) / 2;
		g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
		if (selected) {
			g.setColor(0xff0000);
			// Less one so the frame lies on the image's own edge pixels.
			g.drawRect(x, y, img.getWidth() - 1, img.getHeight() - 1);
		}
	}

	public void setBannerAdSelected(boolean top, boolean bottom) {
		topSelected = top;
		bottomSelected = bottom;
	}

	public void keyPressed(int keyCode) {
		// -5 is fire on many handsets.
		if (keyCode != -5)
			return;
		// When both flags are set, the top banner wins.
		if (topSelected)
			clickTopBanner();
		else if (bottomSelected)
			loader.click("bottom");
	}

	public void pointerPressed(int x, int y) {
		if (hit(topBannerImg, 0, x, y))
			clickTopBanner();
		else if (bottomBannerImg != null
				&& hit(bottomBannerImg, height - bottomBannerImg.getHeight(), x, y))
			loader.click("bottom");
	}

	private boolean hit(Image img, int top, int x, int y) {
		// Doubled coordinates avoid halving: with width 240 and a 200-wide banner, this holds for
		// x from 21 to 219.
		return img != null && y >= top && y < top + img.getHeight()
				&& Math.abs(2 * x - width) < img.getWidth();
	}

	public void clickTopBanner() {
		loader.click("top");
	}

	static void setTopBannerImg(ShowAd ad, Image img) {
		ad.topBannerImg = img;
		// Index 0 of bannerImages is the top banner and index 1 the bottom.
		ad.showBanner(0, ad.topBannerItem, img);
	}

	static void setBottomBannerImg(ShowAd ad, Image img) {
		ad.bottomBannerImg = img;
		ad.showBanner(1, ad.bottomBannerItem, img);
	}

	// Keeps an arrived banner, puts it in its item, and has a Canvas that shows banners draw anew.
	private void showBanner(int i, ImageItem item, Image img) {
		// A null clears the item but leaves the last arrived image as the fallback.
		if (img != null)
			bannerImages[i] = img;
		item.setImage(img);
		Displayable d = Display.getDisplay(midlet).getCurrent();
		// A Form redraws a changed item itself, but a Canvas must be asked.
		if (d instanceof Canvas)
			((Canvas) d).repaint();
	}

	static Image getTopBannerImg(ShowAd ad) {
		return ad.topBannerImg;
	}

	static Image getBottomBannerImg(ShowAd ad) {
		return ad.bottomBannerImg;
	}

	static Image[] getBannerImages(ShowAd ad) {
		// This is the live array, so writes to it change the fallback.
		return ad.bannerImages;
	}

	// The banner items belong to the full-ad Form once the ad has arrived.
	static boolean isBannerShown(ShowAd ad) {
		return ad.fullAdAvailable;
	}

	static int getRefreshDelay(ShowAd ad) {
		return ad.refreshDelay;
	}

	static boolean isFullAdSkippable(ShowAd ad) {
		return ad.fullAdSkippable;
	}

	static boolean isFullAdAvailable(ShowAd ad) {
		return ad.fullAdAvailable;
	}
}
