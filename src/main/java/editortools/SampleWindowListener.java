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
		// JFrame reads its close operation only after its listeners have run, so the first close
		// request already exits.
		Sample.frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	}
}
