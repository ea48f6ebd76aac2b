/*
 * Static helpers that give panels a shared look: children centred in a BoxLayout, an empty 3-pixel
 * padding border, and a titled border with a grey line and a left-aligned title.
 */
package evvilor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * 各種関数 ・
 * 
 */
public class UICommon {

	// 境界線の色
	private static final Color clrBorder = new Color(0x99, 0x99, 0x99);

	// 中央揃えでパネルに追加
	public static void boxAddCenter(JComponent c, JPanel p) {
		// Centres the component along a BoxLayout axis.
		c.setAlignmentX(Component.CENTER_ALIGNMENT);
		p.add(c);
	}

	public static Border getPanelBorder() { 
		return BorderFactory.createEmptyBorder(3, 3, 3, 3);
	}

	/**
	 * Each call builds a new border around a grey line, with the given title on the left.
	 */
	public static Border getTitledBorder(String title) {
		TitledBorder border = BorderFactory.createTitledBorder(
						BorderFactory.createLineBorder(clrBorder), title);
		border.setTitleJustification(TitledBorder.LEFT);
		return border;
	}
}
