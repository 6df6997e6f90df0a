/*
 * Runs the puzzle game end to end in the headless emulator through Phone: picking a picture from
 * the list, moving tiles by key and by tap, solving a board, replaying, going back to the list,
 * and peeking at the whole picture with key 0. Tests read the board's private document field,
 * compare tiles by object identity, and compare drawn pixels with the pixels of the picture
 * resources. Document's argument checks are tested on their own.
 */
package com.gg.puzzle;

import static com.gg.puzzle.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PuzzleTest {

	private static Document document(MainCanvas board) throws Exception {
		return (Document) field(board, "document");
	}

	/** The tile images in solved order, read while key 0 shows the whole picture. */
	private static Image[] solvedImages(Document doc) throws Exception {
		// While key 0 is held, every cell shows its tile, so all nine tiles can be read in solved
		// order.
		press('0');
		Image[] solved = new Image[9];
		for (int k = 0; k < 9; k++)
			solved[k] = doc.getImage(k / 3, k % 3);
		release('0');
		return solved;
	}

	/** Keys 1-9 that solve the board, found by a breadth-first search over the layouts. */
	private static String solution(Document doc) throws Exception {
		Image[] solved = solvedImages(doc);
		// Each cell holds the index of its tile in solved order. The gap is null, which indexOf
		// does not find, so it becomes '8', and the solved layout is "012345678".
		char[] layout = new char[9];
		for (int k = 0; k < 9; k++) {
			int tile = Arrays.asList(solved).indexOf(doc.getImage(k / 3, k % 3));
			layout[k] = (char) ('0' + (tile < 0 ? 8 : tile));
		}
		String start = new String(layout);
		Map<String, String> keys = new HashMap<String, String>();
		keys.put(start, "");
		Deque<String> queue = new ArrayDeque<String>();
		queue.add(start);
		// Tries each layout at most once, so the first time the solved layout comes off the queue,
		// its key string is a shortest one. For example, from "012345687" the gap is at 7; moving
		// cell 8 into it gives the goal with the key "9". If the board cannot be solved,
		// queue.remove throws once the queue is empty.
		while (true) {
			String s = queue.remove();
			if (s.equals("012345678"))
				return keys.get(s);
			int b = s.indexOf('8');
			for (int n = 0; n < 9; n++)
				if (Math.abs(n / 3 - b / 3) + Math.abs(n % 3 - b % 3) == 1) {
					char[] t = s.toCharArray();
					t[b] = t[n];
					t[n] = '8';
					String next = new String(t);
					// putIfAbsent returns null only for a new layout, so it records that layout's
					// keys and queues it once.
					if (keys.putIfAbsent(next, keys.get(s) + (n + 1)) == null)
						queue.add(next);
				}
		}
	}

	private static MainCanvas solvedBoard() throws Exception {
		return solved(board(0));
	}

	private static MainCanvas solved(MainCanvas board) throws Exception {
		for (char key : solution(document(board)).toCharArray())
			press(key);
		assertEquals(Document.FINISH_STATE, document(board).getState());
		return board;
	}

	@Test
	public void listOpensTheSelectedPicture() throws Exception {
		SelectScreen list = list();
		assertEquals("Girl", list.getString(0));
		assertEquals("Moon", list.getString(1));
		list.setSelectedIndex(1, true);
		command("Select");
		MainCanvas board = waitFor(MainCanvas.class, 5000);
		Image[] solved = solvedImages(document(board));
		for (int k = 0; k < 9; k++)
			assertEquals(rgb(Image.createImage("/image/moon/" + k + ".png"), 0, 0), rgb(solved[k], 0, 0));
	}

	@Test
	public void keyOrTapBesideTheGapMovesATile() throws Exception {
		MainCanvas board = board(0);
		Document doc = document(board);
		Image tile = doc.getImage(1, 2);
		// Board 0 is expected to start with its gap at (2,2), so key 6, which is cell (1,2), moves
		// that tile down.
		press('6');
		assertSame(tile, doc.getImage(2, 2));
		assertNull(doc.getImage(1, 2));
		assertEquals(1, doc.getSteps());

		// The grid is centred vertically, so the tap lands in the middle of row 0, column 2. For
		// example, with a 240x320 canvas, cell is 80, top is 40 and the tap is at (200, 80).
		int cell = Math.min(board.getWidth(), board.getHeight()) / 3;
		int top = (board.getHeight() - 3 * cell) / 2;
		tile = doc.getImage(0, 2);
		tap(cell * 5 / 2, top + cell / 2);
		assertSame(tile, doc.getImage(1, 2));
		assertEquals(2, doc.getSteps());

		tile = doc.getImage(0, 0);
		// Cell (0,0) is not beside the gap at (0,2), so nothing moves and the step count stays at
		// 2.
		press('1');
		assertSame(tile, doc.getImage(0, 0));
		assertNull(doc.getImage(0, 2));
		assertEquals(2, doc.getSteps());
	}

	@Test
	public void solvedPuzzleShowsThePictureReplaysAndReturnsToTheList() throws Exception {
		MainCanvas board = solvedBoard();
		int w = board.getWidth(), h = board.getHeight(), cell = Math.min(w, h) / 3;
		Image shot = Image.createImage(w, h);
		board.paint(shot.getGraphics());
		// The point is two pixels above the grid's lower edge in the last column, so once the
		// board is solved the former gap is expected to show its tile there.
		assertEquals(rgb(document(board).getImage(2, 2), 0, 0), rgb(shot, cell * 5 / 2, (h + cell * 3) / 2 - 2));
		assertEquals(rgb(Image.createImage("/image/back.png"), 0, 0), rgb(shot, w - 1, h - 1));
		assertEquals(rgb(Image.createImage("/image/replay.png"), 0, 0), rgb(shot, 0, h - 1));

		// The lower corners hold the replay button (left) and the back button (right), as the
		// pixel checks above show.
		tap(1, h - 2);
		assertEquals(Document.PUZZLE_STATE, document(board).getState());
		assertNull(document(board).getImage(2, 2));
		solved(board);
		tap(w - 2, h - 2);
		waitFor(SelectScreen.class, 2000);

		board = solvedBoard();
		// Key -6 is expected to restart the finished board with the step count back at 0.
		press(-6);
		assertEquals(0, document(board).getSteps());
		solved(board);
		press(-7);
		waitFor(SelectScreen.class, 2000);
	}

	@Test
	public void holdingZeroShowsTheWholePicture() throws Exception {
		Document doc = document(board(0));
		press('0');
		assertEquals(Document.IMAGE_STATE, doc.getState());
		assertNotNull(doc.getImage(2, 2));
		release('0');
		assertEquals(Document.PUZZLE_STATE, doc.getState());
		assertNull(doc.getImage(2, 2));
	}

	@Test
	public void exitOnTheListEndsTheMidlet() throws Exception {
		list();
		command("Exit");
		assertNull(PuzzleMIDlet.instance);
	}

	@Test
	public void documentRejectsBadArguments() {
		Updatable none = () -> {
		};
		try {
			// The constructor is expected to want exactly nine images and gap coordinates within
			// 0..2.
			new Document(none, new Image[8], 2, 2);
			fail("eight images");
		} catch (IllegalArgumentException e) {
		}
		try {
			new Document(none, new Image[9], 3, 2);
			fail("blank x 3");
		} catch (IllegalArgumentException e) {
		}
		try {
			new Document(none, new Image[9], 2, -1);
			fail("blank y -1");
		} catch (IllegalArgumentException e) {
		}
	}
}
