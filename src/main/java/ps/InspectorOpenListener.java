package ps;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Fills variables, facts and rule sets when the frame opens, and releases a waiting step when it
 * closes.
 */
final class InspectorOpenListener extends InternalFrameAdapter {

	final Inspector inspector;

	InspectorOpenListener(Inspector inspector) {
		this.inspector = inspector;
	}

	public void internalFrameOpened(InternalFrameEvent e) {
		inspector.this_internalFrameOpened(e);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
		// Turning non-stop on wakes any engine thread held in waitStep.
		inspector.setNonStop();
	}
}
