/*
 * Polls the loader forever on its own thread, stores each received top and bottom banner,
 * substitutes ShowAd's stored banner images for missing ones, then sleeps for ShowAd's refresh
 * delay.
 */
package com.lorlatro.main;

import javax.microedition.lcdui.Image;

final class BannerRefresher implements Runnable {
	
	private final ShowAd showAd;
	BannerRefresher(ShowAd paramShowAd) {
		this.showAd = paramShowAd;
	}

	public void run() {
		while (true) {
			Image[] arrayOfImage;
			// A non-null result is read as a pair: index 0 for the top banner, 1 for the bottom;
			// either entry may be null.
			if ((arrayOfImage = showAd.loader.getBannerAd()) != null) {
				
				if(arrayOfImage[0]!=null)
					System.out.println("new Banner Received:H:" + arrayOfImage[0].getHeight());
				
				if (LoadAds.debug) {
					if (arrayOfImage[0] != null)
						System.out.println("new Banner Received:H:" + arrayOfImage[0].getHeight());
					else
						System.out.println("new Banner Received:NULL");
				}

				ShowAd.setTopBannerImg(showAd, arrayOfImage[0]);
				ShowAd.setBottomBannerImg(showAd, arrayOfImage[1]);
			}

			if (ShowAd.getTopBannerImg(showAd) == null) {
				ShowAd.setTopBannerImg(showAd, ShowAd.getBannerImages(showAd)[0]);
			}

			if (ShowAd.getBottomBannerImg(showAd) == null) {
				ShowAd.setBottomBannerImg(showAd, ShowAd.getBannerImages(showAd)[1]);
			}

			// Items are notified only while banners are shown, after both fallbacks are applied.
			if (ShowAd.isBannerShown(showAd)) {
				showAd.topBannerItem.notifyStateChanged();
				showAd.bottomBannerItem.notifyStateChanged();
			}
			try {
				// An interrupt only cuts the pause short; the loop continues, so the thread never
				// exits.
				Thread.sleep(ShowAd.getRefreshDelay(showAd));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
