/*
 * Connects a JEditTextArea's undo manager to C+Z and C+Y key bindings and to menu entries. The
 * constructor takes the manager and document from the text area, listens for edits on the document
 * and binds the two actions. Menus or menu items passed in later get the same actions attached;
 * for single items, a property-change listener copies later changes to the action's "Name" and
 * "enabled" properties onto the item. After an undo that leaves the undo position at zero,
 * UndoAction can reset the text area's change counter, notify the main frame and clear the
 * manager.
 */
package editortools;

import dash.IdeaMainFrame;

import editortools.jEditSyntaxTools.JEditTextArea;
import editortools.jEditSyntaxTools.UndoManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

public class UndoRedo {
	/**
	 * Field initializers run before the constructor body, but the actions read undoMgr and jetx
	 * only when performed, so they see the values assigned below.
	 */
	public UndoAction undoAction = new UndoAction(this);
	public RedoAction redoAction = new RedoAction(this);
	private UndoableEditListener undoHandler = new UndoHandler();
	public UndoManager undoMgr;
	private Document document;
	private JMenu menu;
	private JMenuItem undomenuitem;
	private JMenuItem redomenuitem;
	JEditTextArea jetx;

	public UndoRedo(JEditTextArea textArea) {
		this.jetx = textArea;
		// The manager is the text area's own instance, so undo and redo here act on the same
		// history the text area records.
		this.undoMgr = textArea.undoMgr;
		this.document = textArea.getDocument();
		document.addUndoableEditListener(undoHandler);
		// Both bindings reuse the action objects, so a key press runs the same actionPerformed as
		// a menu click.
		textArea.getInputHandler().addKeyBinding("C+Z", undoAction);
		textArea.getInputHandler().addKeyBinding("C+Y", redoAction);
	}

	public JMenu getUndoRedoMenu(JMenu menu) {
		this.menu = menu;
		// JMenu.add(Action) builds a menu item that follows the action's name and enabled state by
		// itself, so no ActionChangedListener is needed here.
		menu.add(this.undoAction);
		menu.add(this.redoAction);
		this.undoAction.update();
		this.redoAction.update();
		return menu;
	}

	/** JMenuItem を入れて、そのActionListenerも設定する */
	public JMenuItem getUndoMenuItem(JMenuItem menuitem) {
		this.undomenuitem = menuitem;
		// Only the action listener is attached; the item's current text and enabled state are not
		// copied from the action, and only later property changes reach it through the listener
		// registered below.
		this.undomenuitem.addActionListener(undoAction);
		this.undoAction.update();
		this.undoAction.addPropertyChangeListener(createActionChangeListener(this.undomenuitem));
		return undomenuitem;
	}

	/** JMenuItem を入れて、そのActionListenerも設定する */
	public JMenuItem getRedoMenuItem(JMenuItem menuitem) {
		this.redomenuitem = menuitem;
		this.redomenuitem.addActionListener(redoAction);
		this.redoAction.update();
		this.redoAction.addPropertyChangeListener(createActionChangeListener(this.redomenuitem));
		return redomenuitem;
	}

	public PropertyChangeListener createActionChangeListener(JMenuItem menuItem) {
		return new ActionChangedListener(menuItem);
	}

	private class ActionChangedListener implements PropertyChangeListener {
		JMenuItem menuItem;

		ActionChangedListener(JMenuItem menuItem) {
			this.menuItem = menuItem;
		}

		public void propertyChange(PropertyChangeEvent e) {
			String propertyName = e.getPropertyName();
			// "Name" matches the Action.NAME key that AbstractAction fires on text changes, and
			// "enabled" is the property fired by setEnabled.
			if (e.getPropertyName().equals("Name")) {
				String text = (String) e.getNewValue();
				menuItem.setText(text);
			} else if (propertyName.equals("enabled")) {
				Boolean enabledState = (Boolean) e.getNewValue();
				menuItem.setEnabled(enabledState.booleanValue());
			}
		}
	}

	/* UndoHandler つまりアンドゥハンドラのインナークラス */
	class UndoHandler implements UndoableEditListener {

		public void undoableEditHappened(UndoableEditEvent e) {
		}
	}

	/** UndoAction アクション */
	public static class UndoAction extends AbstractAction {
		/**
		 * The action class is static, so it keeps an explicit owner reference to reach undoMgr and
		 * jetx at the moment it is performed.
		 */
		final UndoRedo undoRedo;

		public UndoAction(UndoRedo undoRedo) {
			super("undo");
			this.undoRedo = undoRedo;
			// Starting disabled means menu items built from this action appear greyed out until
			// something calls setEnabled(true).
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			undoRedo.undoMgr.undo(undoRedo.jetx);
			// When the undo leaves the position at zero and undoflag is false, the change counter
			// is reset to 0 and the main frame is notified; with either flag value the manager is
			// then cleared.
			if (undoRedo.undoMgr.undoPos == 0) {
				if (!undoRedo.undoMgr.undoflag) {
					undoRedo.jetx.changecnt = 0;
					undoRedo.undoMgr.undoflag = false;
					IdeaMainFrame.TextChanged();
				}
				undoRedo.undoMgr.clear();
			}
		}

		/** UndoAction アクションの更新 */
		public void update() {
		}
	}

	/** RedoAction アクション */
	public static class RedoAction extends AbstractAction {
		final UndoRedo undoRedo;

		public RedoAction(UndoRedo undoRedo) {
			super("redo");
			this.undoRedo = undoRedo;
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Redo delegates straight to the manager with the same text area; no counter or frame
			// update happens here.
			undoRedo.undoMgr.redo(undoRedo.jetx);
		}

		/** RedoAction アクションの更新 */
		public void update() {
		}
	}
}
