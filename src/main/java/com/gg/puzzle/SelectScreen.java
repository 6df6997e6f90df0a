/*
 * Implicit list with two picture sets. Choosing one opens a MainCanvas named by the item's text,
 * which MainCanvas lowercases into a folder name, so "Moon" loads /image/moon/0.png to 8.png. Exit
 * quits the MIDlet.
 */
package com.gg.puzzle;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class SelectScreen extends List implements CommandListener {

	private Command exitCommand = new Command("Exit", Command.EXIT, 2);
	private Command selectCommand = new Command("Select", Command.OK, 1);

	private Image[] icons = new Image[2];

	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand)
			PuzzleMIDlet.quitApp();

		// An IMPLICIT list sends SELECT_COMMAND when an item is activated, so both this and the
		// explicit Select command open the puzzle.
		if (c == selectCommand || c == List.SELECT_COMMAND) {
			final String name = this.getString(this.getSelectedIndex());
			PuzzleMIDlet.setCurrent(new MainCanvas(name));
		}
	}

	public SelectScreen() {
		super("Select", IMPLICIT);

		try {
			icons[0] = Image.createImage("/image/icon/0.png");
			icons[1] = Image.createImage("/image/icon/1.png");
		} catch (IOException exp) {
			// If an icon fails to load, its entry stays null and the items below are still added
			// with that image.
			exp.printStackTrace();
		}
		append("Girl", icons[0]);
		append("Moon", icons[1]);
		setCommandListener(this);
		addCommand(exitCommand);
		addCommand(selectCommand);
	}

}
