/*
 * Handles commands on the full-screen ad: "click" in any case reports the click to the loader,
 * while "skip" or "Exit" starts the app when the ad is skippable and otherwise runs the exit
 * callback.
 */
package com.lorlatro.main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class FullAdCommandListener implements CommandListener {
    private final ShowAd showAd;
    FullAdCommandListener(ShowAd paramShowAd) {
        this.showAd = paramShowAd;  
    }
    public void commandAction(Command paramCommand, Displayable paramDisplayable) {
        if (paramCommand.getLabel().equalsIgnoreCase("click"))
            showAd.loader.clickFullAd();
        if ((paramCommand.getLabel().equalsIgnoreCase("skip"))||
        		(paramCommand.getLabel().equalsIgnoreCase("Exit"))) {
            if (ShowAd.isFullAdSkippable(showAd))
                showAd.listener.startYourApp();
            else showAd.listener.doOnExit();
        }   
    }
}
