/*
 * Holds the state of a 3x3 sliding-tile puzzle: a grid that maps each cell to an image index, the
 * blank cell's position, a step count and a display mode. The constructor checks its arguments and
 * fills the grid from one of four fixed orderings, chosen by the clock. move swaps a neighbouring
 * tile with the blank, counts the step, and switches to the finish state once every cell holds its
 * own index. Mode changes and counted moves call Updatable.update so the view can repaint, and
 * once finished the mode no longer changes.
 */
package com.gg.puzzle;

import javax.microedition.lcdui.Image;

public class Document {

	public static final int PUZZLE_STATE = 0;
	public static final int IMAGE_STATE = 1;
	public static final int FINISH_STATE = 2;

	private Updatable updatable;
	private int state = PUZZLE_STATE;

	private Image[] images;
	/**
	 * Indexed as tiles[row][column]; the value is an index into images, and the puzzle is solved
	 * when tiles[i][j] == i*3+j.
	 */
	private int[][] tiles = new int[3][3];
	private int blankX, blankY;

	private int steps = 0;

	public Document(Updatable updatable, Image[] images, int blankX, int blankY) {
		if (images.length != 9)
			throw new IllegalArgumentException("Image array must contain 9 images.");
		if (blankX < 0 || blankX > 2)
			throw new IllegalArgumentException("Hidden image X index must be 0,1,2.");
		if (blankY < 0 || blankY > 2)
			throw new IllegalArgumentException("Hidden image Y index must be 0,1,2.");
		this.updatable = updatable;
		this.images = images;
		this.blankX = blankX;
		this.blankY = blankY;
		int[][] shuffles = {{2,7,5,1,0,6,4,3,8},
		                    {1,6,7,5,2,3,4,0,8},
		                    {1,6,0,3,2,7,5,4,8},
		                    {2,5,0,6,4,7,3,1,8}};
		
		// currentTimeMillis is never negative, so the index is 0 to 3, picking one of the four
		// rows above.
		int no = (int)(System.currentTimeMillis() % 4);
		
		for (int i=0; i<3; i++)
			for (int j=0; j<3; j++) {
				tiles[i][j] = shuffles[no][i*3+j];
			}
	}

	public int getState() {
		return state;
	}
	
	public void setImageState() {
		if (state == FINISH_STATE)
			return;
		state = IMAGE_STATE;
		updatable.update();
	}
	
	public void setPuzzleState() {
		if (state == FINISH_STATE)
			return;
		state = PUZZLE_STATE;
		updatable.update();
	}

	/**
	 * In puzzle mode the blank cell yields null, so the view can draw it as empty; in other modes
	 * the solved picture is returned, e.g. (1,2) gives images[5], including the blank's own image.
	 */
	public Image getImage(int x, int y) {
		if (state == PUZZLE_STATE) {
			if (x != blankX || y != blankY)
				return images[tiles[x][y]];
			else
				return null;
		}
		else
			return images[x*3+y];
	}

	public void move(int x, int y) {
		if (state != PUZZLE_STATE)
			return;
		if (blankX != x || blankY != y) {
			boolean moved = false;
			// Only one of these four tests can pass: after a swap the blank sits at (x,y), and
			// each later test needs a distance of one. For example, blank (2,2) and move(1,2) pass
			// the second test, and the blank becomes (1,2).
			if (x-1 == blankX && y == blankY) {
				swapWithBlank(x, y); moved = true;
			}
			if (x+1 == blankX && y == blankY) {
				swapWithBlank(x, y); moved = true;
			}
			if (x == blankX && y-1 == blankY) {
				swapWithBlank(x, y); moved = true;
			}
			if (x == blankX && y+1 == blankY) {
				swapWithBlank(x, y); moved = true;
			}
			if (moved) {
				steps++;
				boolean done = true;
				for (int i=0; i<3; i++)
					for (int j=0; j<3; j++) {
						// The blank's own index must also be back in its home cell for the puzzle
						// to count as finished.
						if (tiles[i][j] != i*3+j) {
							done = false; break;
						}
					}
				if (done)
					state = FINISH_STATE;
				updatable.update();
			}
		}
	}

	private void swapWithBlank(int x, int y) {
		int t = tiles[x][y];
		tiles[x][y] = tiles[blankX][blankY];
		tiles[blankX][blankY] = t;
		blankX = x;
		blankY = y;
	}
	
	public int getSteps() {
		return steps;
	}

}
