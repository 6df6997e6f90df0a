/*
 * Full-screen canvas that draws the puzzle and turns key presses and touches into moves on a
 * Document. The constructor takes a square cell size from the shorter screen side, centres the
 * grid vertically, loads nine images for the chosen name, and builds a Document with the blank at
 * the bottom right. Touches inside the grid are turned into keypad codes 1 to 9 and passed to
 * keyPressed, so both kinds of input share one route to Document.move. The Document calls update
 * to request a repaint, and the ad object is also given paint, key and pointer events.
 */
package com.gg.puzzle;

import com.lorlatro.main.ShowAd;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends Canvas implements Updatable, CommandListener {

	/**
	 * Only a default; the constructor always replaces it.
	 */
	private int cellSize = 80;
	private Document document;
	private Command exitCommand = new Command("Exit", Command.EXIT, 1);
	private int width, height, offsetY;
	private Image backImage, replayImage;
	private Image[] images;
	private ShowAd ad;

	public void update() {
		repaint();
	}

	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand)
			ad.FullScreenAd(false);
	}

	public MainCanvas(String name) {
		setFullScreenMode(true);
		height = getHeight();
		width = getWidth();

		ad = new ShowAd(PuzzleMIDlet.instance, PuzzleMIDlet.ggid);

		// For example, 240x320 gives cellSize 80 and offsetY (320-240)/2 = 40.
		if (width > height)
			cellSize = height / 3;
		else
			cellSize = width / 3;

		offsetY = (height - cellSize * 3) / 2;
		setCommandListener(this);
		addCommand(exitCommand);

		images = new Image[9];

		for (int i = 0; i < 9; i++)
			try {
				String fileName = "/image/" + name.toLowerCase() + "/" + i
						+ ".png";
				images[i] = Image.createImage(fileName);
				// Scaling is skipped when the width is 240 or the height is 320, so either match
				// alone keeps the image at its file size.
				if (width != 240 && height != 320) {
					images[i] = scaleImage(images[i], cellSize, cellSize);
				}
			} catch (IOException exp) {
				System.out.println("exp");
				// A null entry is drawn as a black cell in puzzle mode, since getImage returns
				// null for it.
				images[i] = null;
			}
		try {
			backImage = Image.createImage("/image/back.png");
			replayImage = Image.createImage("/image/replay.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		document = new Document(this, images, 2, 2);
	}

	protected void paint(Graphics g) {
		Image img;

		// Fills with the current colour, which earlier paints leave set to white after the grid
		// lines.
		g.fillRect(0, 0, getWidth(), getHeight());
		int offY = offsetY;
		ad.paint(g, false);
		if (document.getState() == Document.PUZZLE_STATE) {

			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++) {
					// The row index i sets the y position and the column index j sets the x
					// position, matching Document's tiles[row][column].
					if ((img = document.getImage(i, j)) != null)
						g.drawImage(img, j * cellSize, i * cellSize + offY, Graphics.TOP | Graphics.LEFT);
					else {
						g.setColor(0x000000);
						g.fillRect(j * cellSize, i * cellSize + offY, cellSize,
								cellSize);
					}
				}
			g.setColor(0xffffff);
			// Four lines in each direction give the outer border and the two inner dividers of the
			// three cells.
			for (int i = 0; i <= 3; i++) {
				g.drawLine(0, i * cellSize + offY, 3 * cellSize, i * cellSize
						+ offY);
				g.drawLine(i * cellSize, offY, i * cellSize, 3 * cellSize
						+ offY);
			}
			// In puzzle mode the back and replay icons are not drawn.
			return;
		} else
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					g.drawImage(document.getImage(i, j), j * cellSize, i
							* cellSize + offY, Graphics.TOP | Graphics.LEFT);

		g.drawImage(backImage, width, height, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(replayImage, 0, height, Graphics.LEFT | Graphics.BOTTOM);
	}

	protected void keyReleased(int keyCode) {
		// Pressing 0 shows the whole picture and releasing it returns to the puzzle, so holding
		// the key gives a peek.
		if (keyCode == KEY_NUM0)
			document.setPuzzleState();
	}

	protected void pointerPressed(int x, int y) {

		// Strict comparisons ignore taps on the grid lines. With cellSize 80 and offsetY 40, a tap
		// at (170,100) lies in row 0 and column 2, so it sends KEY_NUM3, which becomes move(0,2).
		if (y > offsetY && y < cellSize + offsetY) {
			if (x > 0 && x < cellSize)
				keyPressed(KEY_NUM1);
			if (x > cellSize && x < (cellSize * 2))
				keyPressed(KEY_NUM2);
			if (x > (cellSize * 2) && x < (cellSize * 3))
				keyPressed(KEY_NUM3);
		}
		if (y > cellSize + offsetY && y < (cellSize * 2) + offsetY) {
			if (x > 0 && x < cellSize)
				keyPressed(KEY_NUM4);
			if (x > cellSize && x < (cellSize * 2))
				keyPressed(KEY_NUM5);
			if (x > (cellSize * 2) && x < (cellSize * 3))
				keyPressed(KEY_NUM6);
		}
		if (y > (cellSize * 2) + offsetY && y < (cellSize * 3) + offsetY) {
			if (x > 0 && x < cellSize)
				keyPressed(KEY_NUM7);
			if (x > cellSize && x < (cellSize * 2))
				keyPressed(KEY_NUM8);
			if (x > (cellSize * 2) && x < (cellSize * 3))
				keyPressed(KEY_NUM9);
		}
		if (document.getState() != Document.PUZZLE_STATE) {
			// The replay corner at bottom left sends the left soft key -6; its size is taken from
			// backImage.
			if (x < backImage.getWidth()
					&& y > height - backImage.getHeight())
				keyPressed(-6);

			// A tap in the bottom-right corner, the size of backImage, opens the selection screen.
			if (x > width - backImage.getWidth()
					&& y > height - backImage.getHeight())
				PuzzleMIDlet.setCurrent(new SelectScreen());
		}

		// The ad sees every tap, including those already handled above.
		ad.pointerPressed(x, y);
		repaint();

	}

	protected void keyPressed(int keyCode) {

		if (document.getState() != Document.PUZZLE_STATE) {
			// -7 and -6 are the right and left soft keys on many handsets; -6 starts a new puzzle.
			if (keyCode == -7)
				PuzzleMIDlet.setCurrent(new SelectScreen());
			else if (keyCode == -6)
				document = new Document(this, images, 2, 2);
		}
		// Key n moves cell row (n-1)/3, column (n-1)%3; Document ignores moves outside puzzle mode
		// and cells not next to the blank.
		switch (keyCode) {
		case KEY_NUM0:
			document.setImageState();
			break;
		case KEY_NUM1:
			document.move(0, 0);
			break;
		case KEY_NUM2:
			document.move(0, 1);
			break;
		case KEY_NUM3:
			document.move(0, 2);
			break;
		case KEY_NUM4:
			document.move(1, 0);
			break;
		case KEY_NUM5:
			document.move(1, 1);
			break;
		case KEY_NUM6:
			document.move(1, 2);
			break;
		case KEY_NUM7:
			document.move(2, 0);
			break;
		case KEY_NUM8:
			document.move(2, 1);
			break;
		case KEY_NUM9:
			document.move(2, 2);
		}

		// Codes -1 and -2 set the ad banner's selection flags before the ad sees the key.
		if (keyCode == -1)
			ad.setBannerAdSelected(true, false);
		else if (keyCode == -2)
			ad.setBannerAdSelected(false, true);

		ad.keyPressed(keyCode);

		repaint();
	}

	/**
	 * Nearest-neighbour resize that steps through the source by whole-pixel steps and adds one
	 * extra pixel whenever the remainder adds up past the target size. For example, a width of 100
	 * scaled to 80 has stepX 1 and modeX 20, so every fourth column skips one extra source pixel.
	 */
	public Image scaleImage(Image src, int dstWidth, int dstHeight) {

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int[] srcData = new int[srcWidth * srcHeight];
		src.getRGB(srcData, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		int[] dstData = new int[dstWidth * dstHeight];

		int modeY = srcHeight % dstHeight;
		int stepY = srcHeight / dstHeight;

		int modeX = srcWidth % dstWidth;
		int stepX = srcWidth / dstWidth;

		int srcOff = 0;
		int dstOff = 0;

		// nearest-neighbour sampling, spreading the remainders over rows and columns
		for (int y = dstHeight, rw = 0; y > 0; y--) {
			for (int x = dstWidth, rh = 0; x > 0; x--) {
				dstData[dstOff++] = srcData[srcOff];
				srcOff += stepX;
				rh += modeX;
				if (rh >= dstWidth) {
					srcOff++;
					rh -= dstWidth;
				}
			}
			// The inner loop moved exactly one source row (stepX*dstWidth plus modeX = srcWidth),
			// so this adds the other stepY-1 rows.
			srcOff += (stepY - 1) * srcWidth;
			rw += modeY;
			if (rw >= dstHeight) {
				srcOff += srcWidth;
				rw -= dstHeight;
			}
		}

		// The alpha flag is false, so any transparency in the source is dropped.
		return Image.createRGBImage(dstData, dstWidth, dstHeight, false);
	}

}
