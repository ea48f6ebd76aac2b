/*
 * Entry point: sets up basic log4j logging and the cross-platform look and feel, lets the user
 * pick one or more files, builds a Controller from them and opens the main window labelled with
 * their names. Cancelling the chooser, or a RuntimeException from the Controller, ends main
 * without a window.
 */
package evvilor;

import evvilor.ui.CMainWin;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;

public class Main
{
    public static void main(String[] args)
    {
        BasicConfigurator.configure();
        // If the look and feel cannot be set, the exception is ignored and Swing keeps its
        // default.
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ignore) {}

        JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(new LogFilter());
        fc.setMultiSelectionEnabled(true);
        // Relative path, resolved against the working directory.
        fc.setCurrentDirectory(new File("log"));
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File[] files = fc.getSelectedFiles();
            Controller c;
            try {
                c = new Controller(files);
            } catch (RuntimeException e) {
                // A log that cannot be imported opens no window.
                JOptionPane.showMessageDialog(null, e.getMessage());
                return;
            }

            // Selecting a.log and b.log gives "Agencymap: a.log b.log".
            StringBuffer buf = new StringBuffer();
            buf.append("Agencymap:");
            for (int i = 0; i < files.length; i++) {
                buf.append(" " + files[i].getName());
            }

            CMainWin w = new CMainWin(c, buf.toString());
            w.setVisible(true);
        }
    }
}
