package dash;

/**
 * The main frame of the agent workbench, as far as the rule editor uses it: the editor tells it
 * when its text went back to the state it was loaded in (UndoRedo, after undoing every step).
 */
public class IdeaMainFrame {

	/**
	 * Called when the editor's text counts as unchanged again. No main frame is opened by the
	 * editor programs (editortools.Sample, the Inspector), so there is nothing to update.
	 */
	public static void TextChanged() {
	}
}
