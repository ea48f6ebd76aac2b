package evvilor.ui;

import evvilor.Controller;
import evvilor.db.ELocation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** This panel lists all the locations.  
 *  If a location is checked, agents in that location will be shown.
 */
public class CLocationFilterPanel extends JPanel {
	/**
	 * Set before initialize() runs, because the check box listeners read it.
	 */
	protected Controller mController;
	protected ELocation[] mLocations;
	
	/** Create a location filter panel.  This simply populates
	 *  the mLocations field of the panel and calls initialize().
	 * @param c App controller.
	 */
	public CLocationFilterPanel(Controller c) {
		mController = c;
		mLocations = mController.getAgency().getLocations();
	
		initialize();
	}

	/** Add a label and check boxes for all locations.  Also install
	 *  a listener on those check boxes which fires showHideLocation
	 *  on the controller.
	 */
	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(new JLabel(" Show agents in: "));
		add(Box.createHorizontalGlue());
		for ( int i = 0; i < mLocations.length; i++ ) {
			JCheckBox chk = new JCheckBox(mLocations[i].getName());
			// Every box starts checked, so all locations are shown until the user clears one.
			chk.setSelected(true);
			chk.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					// The location is passed by the box's label text, so the controller receives
					// the name from getName(), not an index into mLocations.
					mController.showHideLocation(((JCheckBox)evt.getItem()).getText(), 
												 evt.getStateChange() == ItemEvent.SELECTED);
				}
			});
			add(chk);
		}
	}
}
