/*
 * Demo window that places an Editor below two rows of buttons and routes each button to an editor
 * command. Every button has this object as its listener, and actionPerformed tells them apart by
 * the action command, which for a JButton defaults to its label. The constructor builds everything
 * but leaves the frame hidden; main shows it, and SampleWindowListener reaches the frame through
 * the static field to make closing exit the program.
 */
package editortools;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Sample implements ActionListener{
	/**
	 * Static so that main and SampleWindowListener can reach the single window.
	 */
	public static JFrame frame;
	private Container   con;  //コンテナ
	private JPanel      buttonPanel,buttonPanel2;
	private JPanel      mainPanel;
	private JButton     saveButton,saveAsButton,loadButton,
						cutButton,copyButton,pasteButton,
						lmButton,searchButton,tikanButton,
						environmentbutton,
						emphasisbutton,
						codeinsightbutton;

	private String      loadFileName;
	private Editor 		edit;
	String  sFilePath = "";

	/*############################*/
	/*	コンストラクタ			  */
	/*############################*/
	public Sample( ){
		frame   = new JFrame();
		con = frame.getContentPane();
		// A BorderLayout is required: the buttons go to the north region, and Editor adds its pane
		// to the center.
		con.setLayout(new BorderLayout());
		buttonPanel = new JPanel();
		buttonPanel2 = new JPanel();
		mainPanel   = new JPanel(new BorderLayout());
		saveButton     = new JButton("SAVE");
		saveAsButton     = new JButton("SAVEAS");
		loadButton     = new JButton("LOAD");
		copyButton    = new JButton("COPY");
		cutButton    = new JButton("CUT");
		pasteButton    = new JButton("PASTE");
		lmButton = new JButton("LMOVE");
		searchButton = new JButton("SERACH");
		tikanButton = new JButton("TIKAN");
		environmentbutton = new JButton("SETUP");
		emphasisbutton = new JButton("EMP");
		codeinsightbutton = new JButton("CodeInsight");

		saveButton.addActionListener( this );
		saveAsButton.addActionListener( this );
		loadButton.addActionListener( this );
		copyButton.addActionListener( this );
		cutButton.addActionListener( this );
		pasteButton.addActionListener( this );
		lmButton.addActionListener( this );
		searchButton.addActionListener( this );
		tikanButton.addActionListener( this );
		environmentbutton.addActionListener( this );
		emphasisbutton.addActionListener( this );
		codeinsightbutton.addActionListener( this );

		buttonPanel.add( saveButton );
		buttonPanel.add( saveAsButton );
		buttonPanel.add( loadButton );
		buttonPanel.add( copyButton );
		buttonPanel.add( cutButton );
		buttonPanel.add( pasteButton );
		buttonPanel2.add( lmButton );
		buttonPanel2.add( searchButton );
		buttonPanel2.add( tikanButton );
		buttonPanel2.add( environmentbutton );
		buttonPanel2.add( emphasisbutton );
		buttonPanel2.add( codeinsightbutton );

		mainPanel.add( buttonPanel, BorderLayout.NORTH );
		mainPanel.add( buttonPanel2, BorderLayout.SOUTH );
		con.add( mainPanel  , BorderLayout.NORTH );
		// Passing the frame gives the editor frameflag 2, so its file dialogs use this window as
		// parent.
		edit = new Editor( con ,frame);
		frame.setSize( 900, 600 );
		frame.addWindowListener( new SampleWindowListener(this) );
	}
	/*############################*/
	/*	イベント処理			  */
	/*############################*/
	public void actionPerformed(ActionEvent e){
		// Each string must match a button label character for character, including SERACH. The
		// checks are independent, but a given command can match only one of them.
		if( e.getActionCommand().compareTo("CodeInsight") == 0 ){
			edit.jetx.CodeInsightOpen();
		}
		if( e.getActionCommand().compareTo("COPY") == 0 ){
			edit.Copy(e);
		}
		if( e.getActionCommand().compareTo("CUT") == 0 ){
			edit.Cut(e);
		}
		if( e.getActionCommand().compareTo("PASTE") == 0 ){
			edit.Paste(e);
		}
		if( e.getActionCommand().compareTo("LMOVE") == 0 ){
			new LineMove(edit.jetx,frame);
		}
		if( e.getActionCommand().compareTo("SERACH") == 0 ){
			edit.jetx.search.SearchDialogOpen();
		}
		if( e.getActionCommand().compareTo("TIKAN") == 0 ){
			edit.jetx.substitution.SubstitutionDialogOpen();
		}
		if( e.getActionCommand().compareTo("SETUP") == 0 ){
			// Styles and token marker are applied again once the settings call returns, so the
			// editor shows the new settings.
			edit.EnvironmentOpen();
			edit.TokenMarkerUpdate();
		}
		if( e.getActionCommand().compareTo("EMP") == 0 ){
			// The emphasis dialog gets the frame, and highlighting is refreshed once its
			// constructor returns.
			new Emphasis(frame);
			edit.TokenMarkerUpdate();
		}
		if( e.getActionCommand().compareTo("SAVE") == 0 ){
			// SAVE writes to the current path when one exists and otherwise behaves like SAVEAS.
			edit.FileSaveDialog();
		}
		if( e.getActionCommand().compareTo("SAVEAS") == 0 ){
			edit.FileSavedAsDialog();
		}
		if( e.getActionCommand().compareTo("LOAD") == 0 ){
			edit.FileOpenDialog();
		}
	}

	public static void main(String [] args)
	{
		new Sample();
		// The constructor leaves the frame hidden, so it is shown only once everything is built.
		frame.setVisible( true );
	}
}
