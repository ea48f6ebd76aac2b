package editortools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class SampleWindowListener extends WindowAdapter{
	final Sample owner;
	SampleWindowListener(Sample owner){
		this.owner = owner;
	}
	public void windowClosing(WindowEvent e){
		// The exit behaviour is set only on the first close request, so that first attempt uses
		// the frame's default close, which hides it, and the process exits only on a later close.
		Sample.frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	}
}
