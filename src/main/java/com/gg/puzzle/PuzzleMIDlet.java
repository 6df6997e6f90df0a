/*
 * MIDlet entry point that keeps a static reference to itself so other screens can change the
 * display or quit. It starts a full-screen ad when it is built, and startApp does nothing. The
 * selection list is shown only when the ad listener calls startYourApp, and doOnExit quits.
 */
package com.gg.puzzle;

import com.lorlatro.main.AdListener;
import com.lorlatro.main.ShowAd;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class PuzzleMIDlet extends MIDlet implements AdListener {

	public static PuzzleMIDlet instance;
	private ShowAd ad;
	/**
	 * MainCanvas also passes this id to its own ShowAd.
	 */
	public static String ggid = "112"; 

	public PuzzleMIDlet() {
		instance = this;
		ad = new ShowAd(this, ggid);
		ad.FullScreenAd(true); 
	}
 
	protected void startApp() {
	} 

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this, setCurrent cannot be used, since it relies on instance.
		instance = null;
	}

	public static void setCurrent(Displayable d) {
	    Display.getDisplay(instance).setCurrent(d);
	}
 
	public void startYourApp() {
		Display.getDisplay(this).setCurrent(new SelectScreen());
	
	}
	
	public void doOnExit() {
		 quitApp();
	}
 
	public void FullAdError() {
	}

}
