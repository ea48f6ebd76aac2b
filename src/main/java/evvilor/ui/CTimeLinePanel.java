/*
 * Draws a timeline of the controller's messages as a row of columns, one per message, with each
 * message's performative written in its column. Clicking a column selects it and tells the
 * controller to go to that step, while updateTimeline does the reverse and follows the
 * controller's current step. When series are allowed, a strip along the top marks a series start
 * column with a triangle, and the start is always kept before the selected column. Column sizes
 * are worked out again on every paint, and the click handler uses the last values.
 */
package evvilor.ui;

import evvilor.Controller;
import evvilor.db.EMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * 時間軸表示用パネル
 * 
 */
public class CTimeLinePanel extends JPanel {

	// コントロールエリア高さ
	final static int kControlMargin = 15;

	// フォントサイズ
	final static int kFontSize = 10;

	// １行の高さ
	final static int kLineHeight = kFontSize + 2;

	// １列の幅
	final static int kColWidth = 20;

	// パネルの高さ
	final static int kHeight = 80;

	// 最終列の余白
	final static int kLastColSpace = 50;

	/**
	 * Column count, read once from the messages array in the constructor.
	 */
	public int mNumMessages;

	// 列背景色
	public Color clrColumn, clrAltColumn, clrColumnSelected;

	// メッセージ色
	public Color clrMessage, clrMessageSelected;

	// 選択列
	protected int mColumnSelected;

	// 選択範囲の開始列
	protected int mColumnSelectionStart;

	// パネル幅
	protected int mWidth;

	// パネル高さ
	protected int mHeight;

	// 列の幅
	protected int mColWidth;

	// 列の高さ
	protected int mColHeight;

	// イベントの文字
	protected Font fntMessage;

	// 選択されたイベントの文字
	protected Font fntMessageSelected;

	// ボタン領域
	protected int mControlMargin;

	protected Controller mController;

	protected EMessage[] mMessages;

	public CTimeLinePanel(Controller controller) {
		super();

		mController = controller;
		mController.setTimelinePanel(this);

		mMessages = mController.getAgency().getMessages();
		mColumnSelected = -1;
		mColumnSelectionStart = -1;
		mNumMessages = mMessages.length;
		mControlMargin = 0;

		fntMessage = new Font("Helvetica", Font.PLAIN, kFontSize);
		fntMessageSelected = new Font("Helvetica", Font.BOLD, kFontSize);

		// Each colour packs red, green and blue into one int as red << 16 plus green << 8 plus
		// blue; 240, 240, 240 gives a light grey.
		clrColumn = new Color((255 << 16) + (255 << 8) + 255);
		clrAltColumn = new Color((240 << 16) + (240 << 8) + 240);
		clrColumnSelected = new Color((152 << 16) + (200 << 8) + 255);
		clrMessage = Color.darkGray;
		clrMessageSelected = Color.BLACK;

		initialize();

	}

	private void initialize() {
		// The preferred width gives each message the minimum column width plus the trailing space,
		// so 10 messages need 10 * 20 + 50 = 250 pixels.
		this.setPreferredSize(new Dimension(kColWidth * mNumMessages
				+ kLastColSpace, kHeight));
		this.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click inside the top control strip sets the start of a series. A click
				// anywhere else, or any click while the strip is hidden, selects the current column.
				if (e.getY() < mControlMargin) {
					selectColumnByX(e.getX(), true);
				} else {
					selectColumnByX(e.getX(), false);
				}
			}
		});

	}

	/**
	 * Maps x to a column by integer division with the width from the last paint, so x = 45 with
	 * 20-pixel columns is column 2. The start is then forced to lie before the selection: a start
	 * click on column 3 while column 2 is selected moves the start to 1.
	 */
	final void selectColumnByX(int x, boolean startCol) {
		if (startCol) {
			mColumnSelectionStart = x / mColWidth;
		} else {
			mColumnSelected = x / mColWidth;
		}

		if (mColumnSelectionStart >= mColumnSelected) {
			mColumnSelectionStart = mColumnSelected - 1;
		}

		if (mColumnSelected != -1) {
			mController.setStateAt(mColumnSelected);
		}

		repaint();
	}

	public void updateTimeline() {
		// The column is the controller's current step minus one, so step 1 selects column 0.
		mColumnSelected = mController.getCurrStep() - 1;

		if (mColumnSelectionStart >= mColumnSelected) {
			mColumnSelectionStart = mColumnSelected - 1;
		}

		repaint();
	}

	public void allowSeries(boolean allow) {
		if (allow) {
			mControlMargin = kControlMargin;
		} else {
			mControlMargin = 0;
		}
		repaint();
	}

	public void paint(Graphics g) {
		mWidth = getSize().width;
		mHeight = getSize().height;
		if (mNumMessages == 0) {
			mColWidth = mWidth;
		} else {
			// A width of 450 with 20 messages gives (450 - 50) / 20 = 20 pixels per column; with
			// 40 messages the result 10 is raised to the 20-pixel minimum, and the columns then
			// run past the visible width.
			mColWidth = (mWidth - kLastColSpace) / mNumMessages;
		}
		if (mColWidth < kColWidth) {
			mColWidth = kColWidth;
		}
		mColHeight = mHeight - mControlMargin;

		paintControls(g);
		paintColumns(g);
		paintMessages(g);

		g.setColor(Color.black);
		g
				.drawRect(0, 0, // x,y
						mWidth - 1, // width
						mHeight - 1 // height
				);
	}

	private void paintControls(Graphics g) {
		g.setColor(clrColumn);
		g.fillRect(0, 0, // x,y
				mWidth, // width
				mControlMargin - 1 // height
		);
		g.setColor(clrMessage);
		g
				.drawLine(0, mControlMargin - 1, // x,y
						mWidth, mControlMargin - 1);

		// A downward triangle as wide as the start column, with its tip at the bottom of the
		// strip.
		if (mColumnSelectionStart != -1) {
			g.setColor(clrColumnSelected);
			int xpos = mColWidth * mColumnSelectionStart;
			Polygon p = new Polygon();
			p.addPoint(xpos, 0);
			p.addPoint(xpos + mColWidth / 2, mControlMargin);
			p.addPoint(xpos + mColWidth, 0);
			p.addPoint(xpos, 0);
			g.fillPolygon(p);
		}
	}

	private void paintColumns(Graphics g) {
		int i;
		for (i = 0; i < mNumMessages; i++) {
			int xpos = mColWidth * i;
			if (i == mColumnSelected) {
				g.setColor(clrColumnSelected);
			} else {
				if (i % 2 == 0) {
					g.setColor(clrAltColumn);
				} else {
					g.setColor(clrColumn);
				}
			}
			g.fillRect(xpos, // x
					mControlMargin, // y
					mColWidth, // width
					mColHeight // height
			);
		}
	}

	private void paintMessages(Graphics g) {
		g.setFont(fntMessage);
		g.setColor(clrMessage);

		// Each label sits one line lower than the one before and wraps to the top after as many
		// lines as fit, so neighbouring labels fall on different lines. With a height of 80 and a
		// 15-pixel strip, 65 / 12 = 5 lines, so message 5 goes back to the first line.
		int lines = (mHeight - mControlMargin) / kLineHeight;
		int line = 0;
		for (int i = 0; i < mNumMessages; i++) {
			int xpos = mColWidth * i;
			if (i == mColumnSelected) {
				g.setFont(fntMessageSelected);
				g.setColor(clrMessageSelected);
			}
			g.drawString("・" + mMessages[i].getPerformative(), xpos
					+ mColWidth / 4, mControlMargin + line++ * kLineHeight + 10);
			if (i == mColumnSelected) {
				g.setFont(fntMessage);
				g.setColor(clrMessage);
			}
			if (line >= lines) {
				line = 0;
			}
		}
	}
}
