package ps;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Fills variables, facts and rule sets when the frame opens.
 */
final class InspectorOpenListener extends InternalFrameAdapter {

	final Inspector inspector;

	InspectorOpenListener(Inspector inspector) {
		this.inspector = inspector;
	}

	public void internalFrameOpened(InternalFrameEvent e) {
		inspector.this_internalFrameOpened(e);
	}
}
