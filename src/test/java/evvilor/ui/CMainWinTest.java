/*
 * Builds a Controller from a five-line temporary log. Before each test it opens a CMainWin on that
 * Controller, and after each test it disposes the window. The tests drive the window through its
 * buttons, checkboxes, slider and menu, and through synthesized mouse clicks. Helpers look up
 * prefuse node and edge items by their id attribute, map node positions to display pixels, and
 * paint components into images to count pixels of one exact color.
 */
package evvilor.ui;

import static evvilor.Swing.all;
import static evvilor.Swing.first;
import static evvilor.Swing.log;
import static evvilor.Swing.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import evvilor.Controller;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.NodeItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The viewer's jobs, on a main window built as Main builds it, from a small log. */
public class CMainWinTest {

	/**
	 * Agents A and B are at h1, and C and D are at h2, with C:0 read as C. Message 4 terminates C,
	 * and message 5 is the only message that involves D.
	 */
	static final String[] LOG = {
		"1 2005/11/02 10:00:00 A@h1 B@h1 (Msg :performative _createdInstance :replyWith 1 :inReplyTo 0)",
		"2 2005/11/02 10:00:01 A@h1 C@h2 (Msg :performative request :replyWith 2 :inReplyTo 0)",
		"3 2005/11/02 10:00:02 C:0@h2 A@h1 (Msg :performative inform :replyWith 3 :inReplyTo 2)",
		"4 2005/11/02 10:00:03 A@h1 C@h2 (Msg :performative _terminate_request :replyWith 4 :inReplyTo 3)",
		"5 2005/11/02 10:00:04 B@h1 D@h2 (Msg :performative inform :replyWith 5 :inReplyTo 0)" };

	CMainWin win;
	CAgencyGraphPanel graph;
	Display display;

	@Before
	public void open() throws Exception {
		final Controller c = new Controller(new File[] { log(LOG) });
		onEdt(() -> {
			win = new CMainWin(c, "test");
			win.setVisible(true);
			graph = first(win.getContentPane(), CAgencyGraphPanel.class);
			display = first(graph, Display.class);
		});
	}

	@After
	public void close() throws Exception {
		onEdt(() -> win.dispose());
	}

	void press(String button) throws Exception {
		onEdt(() -> {
			// Clicks every button whose text matches exactly, so a label shared by two buttons
			// presses both.
			for (AbstractButton b : all(win.getContentPane(), AbstractButton.class))
				if (b.getText().equals(button)) b.doClick();
		});
	}

	String step() {
		return first(first(win.getContentPane(), CPlaybackPanel.class), JTextField.class).getText();
	}

	void click(final Component c, final Point2D p) throws Exception {
		onEdt(() -> {
			// Sends press, release and click in that order at p, with button 1 and a click count
			// of 1, so a listener for any of the three events fires.
			int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
			for (int id : ids)
				c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK,
						(int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
		});
	}

	Point2D onScreen(NodeItem n) throws Exception {
		// Inverting the display's inverse transform applies the forward one, which turns a node's
		// layout position into the display pixel that click() uses.
		return display.getInverseTransform().inverseTransform(new Point2D.Double(n.getX(), n.getY()), null);
	}

	List<NodeItem> nodes() {
		List<NodeItem> l = new ArrayList<NodeItem>();
		for (Iterator i = graph.mRegistry.getNodeItems(); i.hasNext();) l.add((NodeItem) i.next());
		return l;
	}

	String ids() {
		TreeSet<String> s = new TreeSet<String>();
		for (NodeItem n : nodes()) s.add(n.getAttribute("id"));
		// Returns the ids sorted in set form, e.g. "[A, B]", whatever the registry order.
		return s.toString();
	}

	NodeItem node(String id) {
		for (NodeItem n : nodes()) if (n.getAttribute("id").equals(id)) return n;
		return null;
	}

	EdgeItem edge(String from, String to) {
		for (Iterator i = graph.mRegistry.getEdgeItems(); i.hasNext();) {
			EdgeItem e = (EdgeItem) i.next();
			// The first and second nodes are matched in order, so edge("C", "A") and edge("A",
			// "C") are different lookups.
			if (e.getFirstNode().getAttribute("id").equals(from) && e.getSecondNode().getAttribute("id").equals(to))
				return e;
		}
		return null;
	}

	static BufferedImage paint(JComponent c, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		// The white background is filled first, so unpainted pixels never count as a drawn color.
		g.fillRect(0, 0, w, h);
		c.paint(g);
		return img;
	}

	static int count(BufferedImage img, Rectangle r, Color c) {
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if (img.getRGB(x, y) == c.getRGB()) n++;
		return n;
	}

	@Test
	public void graphShowsAgentsInUseWithTheCurrentMessageInRed() throws Exception {
		// At message 1 only A and B are in use, and the sender A and the A-B edge are red.
		assertEquals("[A, B]", ids());
		assertEquals(Color.red, node("A").getColor());
		assertEquals(Color.red, edge("A", "B").getFillColor());
		// Laid out inside the display less its insets.
		Rectangle inside = new Rectangle(100, 20, display.getWidth() - 200, display.getHeight() - 40);
		// Each node must land at least 100 px inside the left and right edges and at least 20 px
		// inside the top and bottom edges.
		for (NodeItem n : nodes()) assertTrue(onScreen(n).toString(), inside.contains(onScreen(n)));

		// At the last message (B to D) all four agents show. D is red, A is dark gray, the
		// terminated C is light gray, and the earlier A-C edge is gray.
		press(">>");
		assertEquals("[A, B, C, D]", ids());
		assertEquals(Color.darkGray, node("A").getColor());
		assertEquals(Color.lightGray, node("C").getColor());
		assertEquals(Color.red, node("D").getColor());
		assertEquals(Color.gray, edge("A", "C").getFillColor());
		BufferedImage img = paint(display, display.getWidth(), display.getHeight());
		// More than 20 red pixels means the red item is really drawn, not only colored in the
		// registry.
		assertTrue(count(img, new Rectangle(0, 0, img.getWidth(), img.getHeight()), Color.red) > 20);
	}

	@Test
	public void unusedAgentsTableListsAgentsNotYetInUse() throws Exception {
		JTable t = first(win.getContentPane(), JTable.class);
		assertEquals(2, t.getRowCount());
		assertEquals("C", t.getValueAt(0, 0));
		// Moving to message 2 puts C in use, so only D is left in the table.
		press(">");
		assertEquals(1, t.getRowCount());
		assertEquals("D", t.getValueAt(0, 0));
		press(">>");
		assertEquals(0, t.getRowCount());
		press("<<");
		assertEquals(2, t.getRowCount());
	}

	@Test
	public void locationCheckBoxHidesAndShowsItsAgents() throws Exception {
		press(">>");
		JCheckBox h2 = null;
		for (JCheckBox b : all(win.getContentPane(), JCheckBox.class)) if (b.getText().equals("h2")) h2 = b;
		final JCheckBox box = h2;
		assertTrue(box.isSelected());
		// Unticking h2 hides C and D and every edge touching them, but A-B stays.
		onEdt(() -> box.doClick());
		assertEquals("[A, B]", ids());
		assertTrue(edge("A", "C") == null && edge("B", "D") == null && edge("A", "B") != null);
		onEdt(() -> box.doClick());
		assertEquals("[A, B, C, D]", ids());
		assertTrue(edge("C", "A") != null && edge("B", "D") != null);
	}

	@Test
	public void clickOnAgentShowsAgentInformation() throws Exception {
		press(">>");
		// Field 0 shows the name and field 1 the location or "(terminated)". The list has one
		// entry per sent message, e.g. A's third entry is "_terminate_request to C".
		CAgentInfoPanel info = first(win.getContentPane(), CAgentInfoPanel.class);
		List<JTextField> fields = all(info, JTextField.class);
		JList list = first(info, JList.class);

		click(display, onScreen(node("C")));
		assertEquals("C", fields.get(0).getText());
		assertEquals("(terminated)", fields.get(1).getText());
		assertEquals(1, list.getModel().getSize());
		assertEquals("inform to A", list.getModel().getElementAt(0));

		click(display, onScreen(node("A")));
		assertEquals("A", fields.get(0).getText());
		assertEquals("h1", fields.get(1).getText());
		assertEquals("_terminate_request to C", list.getModel().getElementAt(2));

		// A click on a message line leaves the information as it was.
		EdgeItem e = edge("B", "D");
		// The midpoint of the B-D edge is first checked to hit an edge item. The click then shows
		// that an edge does not replace the agent being shown.
		Point2D a = onScreen(e.getFirstNode()), b = onScreen(e.getSecondNode());
		Point2D mid = new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
		assertTrue(display.findItem(mid) instanceof EdgeItem);
		click(display, mid);
		assertEquals("A", fields.get(0).getText());
	}

	@Test
	public void playbackButtonsMoveTheCurrentMessage() throws Exception {
		// The step text has the form "position/total: performative", with the position counted
		// from 1.
		assertEquals("1/5: _createdInstance", step());
		press(">>");
		assertEquals("5/5: inform", step());
		assertTrue(first(win.getContentPane(), JTextArea.class).getText().contains("B@h1 D@h2"));
		press("<");
		assertEquals("4/5: _terminate_request", step());
		press("<<");
		assertEquals("1/5: _createdInstance", step());
		press(">");
		assertEquals("2/5: request", step());
		// After rewinding and taking one step, only the edge for message 2 is red. The A-B edge
		// from message 1 is back to gray.
		assertEquals(Color.red, edge("A", "C").getFillColor());
		assertEquals(Color.gray, edge("A", "B").getFillColor());
	}

	@Test
	public void timelineClickMovesTheCurrentMessage() throws Exception {
		CTimeLinePanel tl = first(win.getContentPane(), CTimeLinePanel.class);
		int h = tl.getHeight();
		// Painted once before mColWidth is read, because the click and the pixel positions below
		// are computed from it.
		paint(tl, tl.getWidth(), h);
		int w = tl.mColWidth;
		// x = 2w + 3 lies 3 px into the third column, counting columns from x 0, so message 3
		// becomes current.
		click(tl, new Point2D.Double(2 * w + 3, 40));
		assertEquals("3/5: inform", step());

		// With the last message current only its column is highlighted, not the margin after it.
		press(">>");
		BufferedImage img = paint(tl, tl.getWidth(), h);
		// The fifth column spans 4w to 5w. A pixel 2 px into it near the bottom has the selected
		// color, but a pixel 10 px past its right edge does not.
		assertEquals(tl.clrColumnSelected.getRGB(), img.getRGB(4 * w + 2, h - 4));
		assertNotEquals(tl.clrColumnSelected.getRGB(), img.getRGB(5 * w + 10, h - 4));
	}

	@Test
	public void sequenceDiagramShowsTheCurrentMessageRowInRed() throws Exception {
		press(">");
		CSeqDiagramPanel sd = first(win.getContentPane(), CSeqDiagramPanel.class);
		BufferedImage img = paint(sd, sd.getPreferredSize().width, sd.getPreferredSize().height);
		// Row 1 runs from A's lifeline (x 110) to C's (x 350) at y 50 + 12 + 20.
		Color red = new Color(222, 0, 0);
		// With message 2 (A to C) current, y 82 is on its row and is red, while y 62 is 20 px
		// higher and is not.
		assertEquals(red.getRGB(), img.getRGB(200, 82));
		assertNotEquals(red.getRGB(), img.getRGB(200, 62));
	}

	@Test
	public void zoomSliderSetsTheScaleToItsPercent() throws Exception {
		final JSlider s = first(graph, JSlider.class);
		// The slider snaps to its ticks (1, 11, 21 ...); the scale follows the value it keeps.
		for (final int v : new int[] { 50, 20, 91 }) {
			onEdt(() -> s.setValue(v));
			// The scale is the kept value divided by 100, e.g. 91 gives 0.91.
			assertEquals(s.getValue() / 100.0, display.getScale(), 1e-9);
		}
		assertEquals(0.91, display.getScale(), 1e-9);
	}

	@Test
	public void printingTheGraphRendersOnePageInBlack() throws Exception {
		PageFormat pf = new PageFormat();
		final BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = img.createGraphics();
		final int[] pages = new int[2];
		onEdt(() -> {
			// Page 0 exists and page 1 does not, so the graph prints on a single page.
			pages[0] = graph.print(g, pf, 0);
			pages[1] = graph.print(g, pf, 1);
		});
		assertEquals(Printable.PAGE_EXISTS, pages[0]);
		assertEquals(Printable.NO_SUCH_PAGE, pages[1]);
		Rectangle page = new Rectangle(0, 0, 612, 792);
		assertTrue(count(img, page, Color.black) > 50);
		// No red appears, so printing does not use the screen's highlight color.
		assertEquals(0, count(img, page, Color.red));
		// The screen colors are back after printing.
		assertEquals(Color.red, node("A").getColor());
	}

	@Test
	public void printingTheDiagramRendersItsPages() throws Exception {
		final CSeqDiagramPanel sd = first(win.getContentPane(), CSeqDiagramPanel.class);
		PageFormat pf = new PageFormat();
		BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		assertEquals(Printable.PAGE_EXISTS, sd.print(g, pf, 0));
		// Page 1 is asked on a fresh graphics of the same image and must report NO_SUCH_PAGE.
		assertEquals(Printable.NO_SUCH_PAGE, sd.print(img.createGraphics(), pf, 1));
		assertTrue(count(img, new Rectangle(0, 0, 612, 792), new Color(14, 14, 14)) > 50);
	}

	@Test
	public void quitClosesTheWindow() throws Exception {
		onEdt(() -> {
			// getItem returns null for entries that are not menu items, such as separators, hence
			// the null check.
			JMenu file = win.getJMenuBar().getMenu(0);
			for (int i = 0; i < file.getItemCount(); i++)
				if (file.getItem(i) != null && file.getItem(i).getText().equals("Quit")) file.getItem(i).doClick();
		});
		assertFalse(win.isDisplayable());
	}
}
