package evvilor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing the folders and the agent message logs (*.log, in any case).
 */
public class LogFilter extends FileFilter
{
    /**
     * The match ignores case: "A.LOG" passes, but "a.log.bak" does not.
     */
    public boolean accept(File f)
    {
        // Folders are accepted so that the user can move into them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".log");
    }

    public String getDescription()
    {
        // Shown in the chooser's list of file types.
        return "Agent message logs (*.log)";
    }
}
