package editortools.jEditSyntaxTools;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Undo history of one text area. It is told every edit of the area's document (except those
 * that undo and redo make); the edits made between beginCompoundEdit and endCompoundEdit count
 * as one step.
 */
public class UndoManager extends javax.swing.undo.UndoManager implements DocumentListener {
	/** Number of steps before the current state: 0 means at the start of the history. */
	public int undoPos;
	/** Set when undoPos 0 does not mean the text as loaded; UndoRedo then leaves changecnt alone. */
	public boolean undoflag;
	private CompoundEdit compound;
	private int depth;
	/** Caret position after the last edit that undo or redo made. */
	private int caret;

	public UndoManager() {
		// A negative limit stores any number of edits.
		setLimit(-1);
	}

	public synchronized boolean addEdit(UndoableEdit edit) {
		// Inside a compound step, edits join it and undoPos stays put; the step counts once, when
		// endCompoundEdit adds it.
		if (compound != null) {
			return compound.addEdit(edit);
		}
		undoPos++;
		return super.addEdit(edit);
	}

	public void beginCompoundEdit() {
		// Only the outermost begin creates the CompoundEdit.
		if (depth++ == 0) {
			compound = new CompoundEdit();
		}
	}

	public void endCompoundEdit() {
		if (--depth == 0) {
			CompoundEdit edit = compound;
			// Cleared before addEdit, or addEdit would put the compound into itself.
			compound = null;
			edit.end();
			// An empty compound is not significant, so it adds no step and leaves undoPos
			// unchanged.
			if (edit.isSignificant()) {
				addEdit(edit);
			}
		}
	}

	public boolean insideCompoundEdit() {
		return depth > 0;
	}

	/** Empties the undo and the redo history. */
	public void clear() {
		discardAllEdits();
		undoPos = 0;
	}

	public void undo(JEditTextArea area) {
		step(area, true);
	}

	public void redo(JEditTextArea area) {
		step(area, false);
	}

	/** Undoes or redoes one step and puts the caret where it happened; at either end it beeps. */
	private void step(JEditTextArea area, boolean back) {
		if (back ? !canUndo() : !canRedo()) {
			area.getToolkit().beep();
			return;
		}
		// Listening only during undo or redo records where the change lands, so that the caret can
		// follow it.
		area.getDocument().addDocumentListener(this);
		if (back) {
			undo();
		} else {
			redo();
		}
		area.getDocument().removeDocumentListener(this);
		// Reached only after canUndo or canRedo allowed the move, so undoPos never goes below 0.
		undoPos += back ? -1 : 1;
		area.setCaretPosition(caret);
	}

	public void insertUpdate(DocumentEvent e) {
		// The caret goes after the inserted text: offset 5 with length 3 gives 8.
		caret = e.getOffset() + e.getLength();
	}

	public void removeUpdate(DocumentEvent e) {
		caret = e.getOffset();
	}

	public void changedUpdate(DocumentEvent e) {
	}
}
