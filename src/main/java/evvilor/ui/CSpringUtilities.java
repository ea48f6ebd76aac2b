package evvilor.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers for panels laid out with SpringLayout.
 */
public class CSpringUtilities {

	/**
	 * Lays out the first rows*cols children of parent, taken row by row, as a grid in which each
	 * column is as wide as its widest cell and each row as tall as its tallest cell. The grid
	 * starts at initialX, initialY and its cells are xPad, yPad apart; the parent's size is the
	 * grid plus one pad to the right and below.
	 *
	 * @param parent A container whose layout is a SpringLayout.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
	                                   int initialX, int initialY, int xPad, int yPad) {
		// With any other layout, an error is printed and the container is left unchanged.
		if (!(parent.getLayout() instanceof SpringLayout)) {
			System.err.println("makeCompactGrid: the container must use SpringLayout.");
			return;
		}
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				// parent must have at least rows*cols children, because getComponent throws for a
				// missing index. Cells are indexed row by row: row 1, column 0 of a 2-column grid
				// is child 2.
				width = Spring.max(width, getCell(layout, parent, r * cols + c).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cell = getCell(layout, parent, r * cols + c);
				cell.setX(x);
				cell.setWidth(width);
			}
			// With initialX 5, column widths 40 and 100 and xPad 5, the columns start at 5 and 50
			// and x ends at 155.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, getCell(layout, parent, r * cols + c).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cell = getCell(layout, parent, r * cols + c);
				cell.setY(y);
				cell.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints p = layout.getConstraints(parent);
		// Tying the parent's east and south edges to the final springs sets its preferred size to
		// the grid.
		p.setConstraint(SpringLayout.EAST, x);
		p.setConstraint(SpringLayout.SOUTH, y);
	}

	private static SpringLayout.Constraints getCell(SpringLayout layout, Container parent, int i) {
		Component c = parent.getComponent(i);
		return layout.getConstraints(c);
	}
}
