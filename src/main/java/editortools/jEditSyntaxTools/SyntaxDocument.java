package editortools.jEditSyntaxTools;

/**
 * Document of one text area. Its edits go to the area's undo manager; what the text area does
 * as one action (a replacement of the selection, setText) becomes one undo step.
 */
public class SyntaxDocument extends org.syntax.jedit.SyntaxDocument {
	private UndoManager undoMgr;

	public SyntaxDocument(UndoManager undoMgr) {
		this.undoMgr = undoMgr;
		// Registered at construction, so the undo manager sees every edit from the first one.
		addUndoableEditListener(undoMgr);
	}

	/**
	 * Calls nest; only the outermost endCompoundEdit closes the step.
	 */
	public void beginCompoundEdit() {
		undoMgr.beginCompoundEdit();
	}

	public void endCompoundEdit() {
		undoMgr.endCompoundEdit();
	}
}
