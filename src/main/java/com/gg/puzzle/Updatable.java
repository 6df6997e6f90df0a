package com.gg.puzzle;

/**
 * Callback that Document uses to tell its view the puzzle's state has changed.
 */
public interface Updatable {

	public void update();
	

}
