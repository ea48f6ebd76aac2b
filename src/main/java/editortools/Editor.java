/*
 * Builds a syntax-highlighting text area inside a caller's container and adds file loading,
 * saving, clipboard and display commands around it. A constructor records the optional parent
 * frame and a flag for its kind. EditorSet then creates the JEditTextArea, picks its token marker,
 * hooks mouse-wheel scrolling and undo, and places it in the container's center. FileRead works
 * out the line count, reads the text and passes it to setTextProf, resetting the change count and
 * undo history. FileWrite writes getTextProf's text back with platform line separators, and the
 * open and save dialogs keep sFilePath current and call these two methods.
 */
package editortools;

import editortools.jEditSyntaxTools.DashTokenMarker;
import editortools.jEditSyntaxTools.JEditTextArea;
import editortools.jEditSyntaxTools.JavaTokenMarker;
import editortools.jEditSyntaxTools.SyntaxUtilities;
import editortools.jEditSyntaxTools.TextAreaDefaults;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/*===============================================================================================

	編集エリアの作成クラス
	JEditTextAreaで編集エリアを作成してJPanelに登録し、
	そのJPanelを指定されたコンテナに貼り付ける。

   ===============================================================================================*/
public class Editor{
	private BorderLayout bl = new BorderLayout();
	public  JPanel contentPane = new JPanel();
	JFrame       frame;
	JInternalFrame  iframe;
	/**
	 * 0 when no frame is given, 1 for an internal frame, 2 for a JFrame. The file dialogs use
	 * iframe as parent only when this is 1, and frame otherwise, which is null for the
	 * container-only constructor.
	 */
	int frameflag = 0;
	public File            m_File;					//	編集しているファイルのファイル情報格納
	public String          sFilePath;				//	編集しているファイルのパス格納

	public JEditTextArea jetx;
	public TextAreaDefaults textdef;

	///////////////////////////////////////////////
	///    コンストラクタ
	///////////////////////////////////////////////
	public Editor( Container con ){
		EditorSet( con );
	}
	public Editor( Container con, JInternalFrame frame ){
		// iframe is read only by the file dialogs, as their parent when frameflag is 1.
		this.iframe = frame;
		this.frameflag = 1;
		EditorSet( con );
	}
	public Editor( Container con, JFrame frame ){
		// frame must be set before EditorSet runs, because EditorSet hands it to the JEditTextArea
		// constructor; in the internal-frame constructor it stays null.
		this.frame = frame;
		this.frameflag = 2;
		EditorSet( con );
	}

	/*===============================================================================================*/
	public void EditorSet( Container con ){
		////////////////////////////////////////////////////////////////////////////
		//	初期設定
		////////////////////////////////////////////////////////////////////////////
		contentPane.setLayout(bl);
		textdef = TextAreaDefaults.getDefaults();
		jetx = new JEditTextArea(textdef,contentPane,frame);

		// The marker is chosen from the new text area's opnfilename, so this call must follow its
		// creation; setTextName repeats the choice once a name is known.
		TokenMarkerChange();

		// The handler casts the event source to JEditTextArea, so it may only be registered on
		// such an area.
		jetx.addMouseWheelListener(new MouseWheelHandler());

		/*	Undo Redo	*/
		new UndoRedo( jetx );

		contentPane.add( jetx, BorderLayout.CENTER );

		// Added with BorderLayout.CENTER, so the container needs a BorderLayout, which Sample sets
		// before constructing the editor.
		con.add( contentPane, BorderLayout.CENTER );
	}
	/*===============================================================================================*/

	///////////////////////////////////////////////
	///     エディタ用テキストを読み取る
	///////////////////////////////////////////////
	public String getTextProf(){
		String text = "";
		text = jetx.getText();
		return text;
	}
	///////////////////////////////////////////////
	///     エディタ用テキストをセット
	///////////////////////////////////////////////
	public void setTextProf( String text ){
		// Counting is switched off while the whole text is replaced, and changecnt is zeroed
		// before counting is switched back on, so freshly set text starts out unchanged.
		jetx.check_changecnt = false;
		jetx.setText( text );
		jetx.changecnt = 0;
		jetx.check_changecnt = true;
		jetx.LineSelect(1);//	カーソルを一行目へ
	}

	///////////////////////////////////////////////
	///     m_File の読み取りと書き込み
	///////////////////////////////////////////////
	public File getFileName(){
		return m_File;
	}
	public void setFileName( String path ){
		// Only the File object is replaced; sFilePath is kept separately by FileRead and the
		// dialogs.
		m_File = new File( path );
	}

	///////////////////////////////////////////////
	///     テキストネームをセットしてトークンマーカーとスタイルを更新
	///////////////////////////////////////////////
	public void setTextName( String name ){
		// The name's suffix decides the token marker, and the default styles are applied again
		// afterwards.
		jetx.opnfilename = name;
		/*	設定に応じてトークンマーカーの変更	*/
		TokenMarkerChange();
		jetx.painter.setStyles(SyntaxUtilities.getDefaultSyntaxStyles());
	}

	/*==========================================================
	     現在のカーソル位置（X)の取得
	==========================================================*/
	public int getcursorX(){
		return jetx.painter.nowX;
	}
	/*==========================================================
	     現在のカーソル位置（Y)の取得
	==========================================================*/
	public int getcursorY(){
		return jetx.painter.nowY;
	}

	///////////////////////////////////////////////
	///     ファイルを読み取る
	///////////////////////////////////////////////
	public boolean FileRead(String sFilePath) {
		this.sFilePath = sFilePath;

		String sAll  = "";
		String sLine = "";

		// The file name and token marker are taken from the path before the empty-path check and
		// before reading, so they change even when the read later fails.
		setFileName( sFilePath );
		setTextName( sFilePath );

		if((sFilePath == null) || sFilePath.equals("")) return (false);
		try{
			FileInputStream fin = new FileInputStream(sFilePath);
			int c	= 0;

			int	lineSseparatorCnt = 0;
			int wkLineSseparatorCnt1 = 0;
			int wkLineSseparatorCnt2 = 0;
			int	LineCnt = 0;

			// Two raw byte passes count LF and CR separately, and the larger count plus one is the
			// expected line total, which covers LF, CRLF and CR-only files alike. Example:
			// a\r\nb\r\n gives 2 and 2, so LineCnt is 3.
			while((c = fin.read()) != -1){
				if(c == '\n'){
					wkLineSseparatorCnt1++;
				}
			}
			fin.close();
			fin = new FileInputStream(sFilePath);
			while((c = fin.read()) != -1){
				if(c == '\r'){
					wkLineSseparatorCnt2++;
				}
			}
			fin.close();
			if(wkLineSseparatorCnt1 >= wkLineSseparatorCnt2) lineSseparatorCnt = wkLineSseparatorCnt1;
			else lineSseparatorCnt = wkLineSseparatorCnt2;
			LineCnt = lineSseparatorCnt + 1;	/*	実際のファイルの行数を取得	*/

			// JISAutoDetect lets the decoder choose among Japanese encodings. readLine drops each
			// terminator, so a trailing separator produces no empty last line.
			BufferedReader  b_in  = new BufferedReader(new InputStreamReader(new FileInputStream(sFilePath),"JISAutoDetect"));
			b_in.toString();

			ArrayList vecLines = new ArrayList();
			while((sLine = b_in.readLine()) != null){
				vecLines.add(sLine);
			}
			b_in.close();

			// Example: a\nb\n has LineCnt 3, but readLine returns only a and b, so an empty line
			// is added and the joined text keeps its final newline. For a\nb the counts match and
			// nothing is added.
			if(vecLines.size() < LineCnt){
				//	ファイルの最後でCRがある場合JAVAの仕様でファイルの行取得では対処できないので行数を１ふやす
				vecLines.add("");
			}
			// Lines are rejoined with \n only, whatever separators the file used, so the editor
			// holds LF text; FileWrite converts it back.
			for(int i = 0 ; i < vecLines.size(); i++){
				if(i < vecLines.size() - 1){	/*	最後の行以外改行コードをつけてバッファに結合	*/
					sAll = sAll + (String)vecLines.get(i) + "\n";
				}else{							/*	最後の行のときは改行コードなしで	*/
					sAll = sAll + (String)vecLines.get(i);
				}
			}
			setTextProf( sAll );

			// changecnt is zeroed again after setTextProf and the undo history is cleared, so undo
			// starts from the loaded text.
			jetx.changecnt = 0;
			/*	Undo情報を初期化	*/
			jetx.undoMgr.clear();
			jetx.undoMgr.undoflag = false;

		}
		catch(Exception ex){
			// Any exception, such as a missing file or an unsupported encoding, is printed and
			// reported as false; if it happens before setTextProf, the text area keeps its
			// previous contents.
			System.out.println(ex);
			return (false);
        }
        return (true);
	}

	///////////////////////////////////////////////
	///     ファイルを書き込む
	///////////////////////////////////////////////
	public boolean FileWrite(String sFilePath){
		if((sFilePath == null) || sFilePath.equals("")) return (false);
		try{
			// The output encoding comes from the "kanjicode" system property; if it is unset, the
			// file is written in Shift_JIS, which FileRead's JISAutoDetect reads back.
			String enc= System.getProperty ("kanjicode", "Shift_JIS");
			File fp= new File( sFilePath );

			FileOutputStream fos= new FileOutputStream(fp);
			OutputStreamWriter osw= new OutputStreamWriter(fos,enc);

			String outtext = "";
			outtext = getTextProf();
			// Each \n is expanded to the platform separator, so a\nb is written as a\r\nb where
			// that separator is \r\n.
			outtext = outtext.replaceAll("\n",System.getProperty("line.separator"));
			osw.write( outtext );

			osw.close();

			// The change count is cleared only after a completed write; an exception leaves it as
			// it was.
			jetx.changecnt = 0;

		}catch(Exception ex){
			System.out.println(ex);
			return false;
		}
		return true;
	}

	///////////////////////////////////////////////
	///     OpenDialog
	///////////////////////////////////////////////
	public boolean FileOpenDialog(){
		JFileChooser jFileChooser = new JFileChooser();
		int nRet;
		// Only an internal-frame editor parents the dialog on iframe; otherwise frame is used, and
		// JFileChooser accepts a null parent.
		if( this.frameflag == 1 ){
			nRet = jFileChooser.showOpenDialog(this.iframe);
		}
		else{
			nRet = jFileChooser.showOpenDialog(this.frame);
		}
		if(nRet == JFileChooser.APPROVE_OPTION){
			sFilePath = jFileChooser.getSelectedFile().toString();
			if((sFilePath != null) && !sFilePath.equals("")){
				FileRead(sFilePath);
				}
			}
		return true;
	}

	///////////////////////////////////////////////
	///     SaveDialog
	///////////////////////////////////////////////
	public boolean FileSaveDialog(){
		// Since null always differs from "", the test holds only when sFilePath is null, which
		// sends the user to the save-as dialog. Any other path is written directly and FileWrite's
		// result is returned.
		if(  sFilePath == null && sFilePath != "" ){
			FileSavedAsDialog();
		}else{
			return FileWrite( sFilePath );
		}
		return true;
	}

	///////////////////////////////////////////////
	///     SavedAsDialog
	///////////////////////////////////////////////
	public boolean FileSavedAsDialog(){
		JFileChooser jFileChooser = new JFileChooser();

		// Same null test as FileSaveDialog. With no path, m_File is preset to a fixed default name
		// so the chooser opens with it selected, and m_File keeps that default even if the dialog
		// is cancelled.
		if(  sFilePath == null && sFilePath != "" ){
		//	何も空いていない時は TEST.txtと保存名を付ける
			String fpath = "D:\\EDITERTOOLS\\";
			String fname = "TEST.txt";
			setFileName( fpath + fname );
			jFileChooser.setSelectedFile( getFileName() );
		}else{
			jFileChooser.setSelectedFile( getFileName() );
		}
		int nRet;

		if( this.frameflag == 1 ){
			nRet = jFileChooser.showSaveDialog(this.iframe);
		}
		else{
			nRet = jFileChooser.showSaveDialog(this.frame);
		}
		if(nRet == JFileChooser.APPROVE_OPTION){
			// sFilePath takes the chosen path before writing, so later plain saves go there;
			// m_File is not updated here.
			sFilePath = jFileChooser.getSelectedFile().toString();
			if((sFilePath != null) && !sFilePath.equals("")){
				return FileWrite( sFilePath );
			}
		}
		return true;
	}

	/*	コピー、カット、ペースト処理*/
	/*===============================================================================================*/

	public void Copy(ActionEvent e){
		//	選択範囲のテキストをクリップボードへ
		jetx.copy();
	}
	/*===============================================================================================*/
	public void Cut(ActionEvent e){
		//	選択範囲のテキストをクリップボードへその後テキストを切り抜き
		jetx.cut();
	}
	/*===============================================================================================*/
	public void Paste(ActionEvent e){
		//	クリップボードの内容をカーソル位置に挿入
		jetx.paste();
	}
	/*===============================================================================================*/

	public void SelAll( ActionEvent e){
		jetx.selectAll();
	}

	///////////////////////////////////////////////
	///     エディタ環境設定の呼び出し
	///////////////////////////////////////////////
	public void EnvironmentOpen(){
		jetx.PropertiesSetup();
	}

	///////////////////////////////////////////////
	///     エディタ用プロパティテーブル更新後のプロパティ及びカラー設定変更
	///////////////////////////////////////////////
	public void TokenMarkerUpdate(){
		// Sample calls this right after the settings and emphasis dialogs, so colours and marker
		// follow any changes made there.
		jetx.painter.setStyles(SyntaxUtilities.getDefaultSyntaxStyles());
		TokenMarkerChange();
	}
	/*===============================================================================================*/
	public void ReadOnlySet( boolean flag ){
		boolean c_flag;
		// The argument means read-only, so editability is its inverse. The right-click popup is
		// built again after the change.
		if( flag ){ c_flag = false; }
		else{ c_flag = true; }

		jetx.setEditable( c_flag );
		JPopupMenu pop = jetx.popupset();
		jetx.setRightClickPopup(pop);
	}
	/*===============================================================================================*/
	public void EnabledBreakPointSet( boolean flag ){
		jetx.enabledBreakPoint = flag;
	}

	/****************************************************
	*		設定に応じてトークンマーカーの変更
	****************************************************/
	public void TokenMarkerChange(){
		String filename    = jetx.opnfilename;
		if( filename == null ){/*	開いているドキュメント無し	*/
			// With no open name the Dash marker is used; every marker receives the text area's
			// codeinsertVec.
			jetx.setTokenMarker(new DashTokenMarker(jetx.codeinsertVec));
			return;
		}
		int flag;
		// Only a case-sensitive .java suffix selects the Java marker. .dash and every other name,
		// such as notes.txt or Foo.JAVA, fall to flag 2 and the Dash marker.
		if(      filename.endsWith(".java")  ){ flag = 1;
		}else if(filename.endsWith(".dash")  ){ flag = 2;
		}else{ flag = 2; }
		if( flag == 1 ){/*	java	*/
			jetx.setTokenMarker(new JavaTokenMarker(jetx.codeinsertVec));
		}else if(flag == 2){/*	dash	*/
			jetx.setTokenMarker(new DashTokenMarker(jetx.codeinsertVec));
		}
	}
	/**
	 * Maps wheel modifiers to scrolling: Shift scrolls by pages, Ctrl by one line per notch, plain
	 * unit scrolling by the platform's units, and block scrolling by three lines per notch.
	 */
	static class MouseWheelHandler implements MouseWheelListener {
		int dbg = 0;
		public void mouseWheelMoved(MouseWheelEvent e) {
			JEditTextArea textArea = (JEditTextArea) e.getSource();
			if( e.isAltDown()){
				moveCaret( textArea, e.getWheelRotation(), e.isShiftDown() || e.isControlDown() );
			}else if( e.isShiftDown()){
				scrollPage( textArea, e.getWheelRotation() );
			}
			else if( e.isControlDown()){
				scrollLine( textArea, e.getWheelRotation() );
			}else if( e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL ){
				// getUnitsToScroll is the rotation times the scroll amount: one notch down at
				// amount 3 gives 3 lines, and negative values scroll up.
				scrollLine( textArea, e.getUnitsToScroll() );
			}else{
				scrollLine( textArea, 3 * e.getWheelRotation() );
			}
		}
		private void scrollLine( JEditTextArea textArea, int amt ){
			int newpos = textArea.getFirstLine() + amt;
			newpos = Math.max( newpos, 0 );
			newpos = Math.min( newpos, textArea.getLineCount() - 1 );
			textArea.setFirstLine( newpos );
		}
		private void scrollPage( JEditTextArea textArea, int amt ){
			// A page is the number of visible lines: with 20 visible, one notch down scrolls 20
			// lines.
			scrollLine( textArea, amt * textArea.getVisibleLines() );
		}
		private void moveCaret( JEditTextArea textArea, int amt, boolean select ){
		}
	}
}
