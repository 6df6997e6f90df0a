/*
 * Shows a full-screen black canvas with an animated white "Loading" caption while a full ad is
 * awaited. startAnimation launches a thread that redraws about every 200 ms for 70 ticks, roughly
 * 14 seconds. If no full ad is available by then, it starts the app when the ad is skippable and
 * otherwise exits.
 */
package com.lorlatro.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class LoadingCanvas extends Canvas implements Runnable {
    private final ShowAd showAd;
    
  
    public int width;
    public int height;
    private int tick;
    private String loadingText;
    private Thread thread;

    public void startAnimation() {
        if (this.thread != null) {
            this.thread = null;
        }
        this.tick = 0;
        this.thread = new Thread(this);
        this.thread.start();
    }
    public LoadingCanvas(ShowAd showAd) {
        this.showAd   = showAd;
        this.loadingText = "Loading";
        setFullScreenMode(true);
        this.tick = 0;
        this.width = getWidth();
        this.height = getHeight();
    }

    protected void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(255, 255, 255);
        graphics.drawString(this.loadingText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }
	public void run() {
		while (tick < 70) {
			try {
				tick++;
				loadingText = this.loadingText + ".";
				// The dots cycle: "Loading" has 7 characters, so the fourth append reaches 11 and
				// resets the text, showing one to three dots.
				if (loadingText.length() > 10) {
					loadingText = "Loading";
				}
				repaint();
				Thread.sleep(200);
				if (LoadAds.debug)
					System.out.println("fulladtimer:" + tick);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!ShowAd.isFullAdAvailable(this.showAd))
			if (ShowAd.isFullAdSkippable(this.showAd)) {
				this.showAd.listener.startYourApp();
			} else
				this.showAd.listener.doOnExit();
	}

}
