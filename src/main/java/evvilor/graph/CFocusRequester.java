/*
 * Mouse listener that hands keyboard focus to whatever component the pointer enters, without
 * needing a click.
 */
package evvilor.graph;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CFocusRequester extends MouseAdapter {
	public	void mouseEntered(MouseEvent evt) 	
	{		
		Component c = evt.getComponent();		
		c.requestFocus();	
	}
}
