/*
 * Starts the editor's main window. The constructor builds the frame around an SDFEditorPanel made
 * from the command-line arguments, installs the panel's menu bar, adds an Exit item to its File
 * menu and closes the splash window. main then sizes and places the frame from stored preferences
 * before showing it. close writes the frame geometry to the same preference node that main reads.
 * Window closing, the Exit item and a timeout shutdown all end in close.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownEvent;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownListenerAdapter;
import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDFEditorAppLoader extends Application {
    private final static String CLASS_NAME = SDFEditorAppLoader.class.getName();
    /**
     * The simple class name plus a dot, "SDFEditorAppLoader.", used both as the prefix of resource
     * keys and as the preferences node name.
     */
    private final static String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.')+1) + '.';
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    private JRootPane root;
    private Container contPane;

    private JMenuBar menuBar;

    SDFEditorPanel sdfEditorPanel;

    private Hashtable fileIDs = null;

    private static final String APPLICATION_INFO_STRING = "SDD (TM) Process and Code Manager\nRelease 2.1\n\n*****************************************\nCopyright (C) 2002 - Example Corp.\nAll rights reserved.\n*****************************************\n";
    
    /**
     * Geometry is saved before the panel is asked to close, so it is recorded even when the panel
     * refuses. Values are stored as "x,y" and "w,h", the form main parses by splitting at the
     * first comma.
     */
    public void close(final boolean forceClose){
        Preferences selPrefs = Preferences.userNodeForPackage(SDFEditorAppLoader.class);    
        selPrefs = selPrefs.node(MAIN_RESOURCE_TAG);

        // record the last location and size of the application
        selPrefs.put("MAIN_FRAME_LOCATION",new StringBuffer().append(String.valueOf(getX())).append(",").append(String.valueOf(getY())).toString());
        selPrefs.put("MAIN_FRAME_SIZE",new StringBuffer().append(String.valueOf(getWidth())).append(",").append(String.valueOf(getHeight())).toString());        

        try {            
            if(sdfEditorPanel != null && sdfEditorPanel.close(forceClose)){
                // The process exits only when the panel reports that it closed; otherwise the
                // window stays open. Any exception is logged and dropped.
                System.exit(0);
            }
        } catch ( Exception e ) {
            logger.error("", e);
        }
    }
    
    public SDFEditorAppLoader() {}
    
    /**
     * Shared by the Exit menu item and the window listener; it never reads its event, so the
     * listener can pass null.
     */
    AbstractAction actionFileExit = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            close(false);
        }
    };
    
    /** Create a new instance of SDFEditorAppLoader including main splash screen. */
    public SDFEditorAppLoader(String [ ] args) {
        super(args);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                actionFileExit.actionPerformed(null);
            }
        });
        
        splashWindow.setMessage("Connecting to server...");

        root = getRootPane();
        contPane = root.getContentPane();
        contPane.setLayout(new BorderLayout());
        
        Application.setMainTitle(this, RB.getStringResource(MAIN_RESOURCE_TAG+"app.main.title.txt"));

        // The panel gets a copy, so changes it makes to the table do not reach
        // commandLineArguments.
        Hashtable props = new Hashtable(commandLineArguments);
        

        // If the panel cannot be built, the splash is closed and the exception propagates out of
        // the constructor.
        try {
            sdfEditorPanel = new SDFEditorPanel(props, null);
        } catch (RuntimeException ex) {
            // The panel has shown the error; with the splash closed the program ends.
            splashWindow.close();
            throw ex;
        }
        

        
        
        sdfEditorPanel.getApplicationFactory().addApplicationTimeoutShutdownListener(new ApplicationTimeoutShutdownListenerAdapter() {
            public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e) {
                // The event data is cast to an int array and its first two entries are passed on,
                // so the panel must supply at least two values.
                sdfEditorPanel.getApplicationFactory().handleTimeoutWarning(SDFEditorAppLoader.this, ((int[])e.getData())[0], ((int[])e.getData())[1]);
            }    
            
            public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
                // A timeout shutdown forces the close rather than letting the panel decline it.
                close(true);
            }    
        });        
        
        
        root.setJMenuBar(sdfEditorPanel.getMenuBar());
        sdfEditorPanel.sdfEditorController.addGlassPane(root.getGlassPane());
        
        JMenu jm = sdfEditorPanel.getFileMenu();
        if(jm != null){
            jm.addSeparator();
            // Each key is prefixed with MAIN_RESOURCE_TAG, so the label comes from
            // "SDFEditorAppLoader.mnuFile_Exit.txt". The mnemonic and accelerator values are
            // looked up as KeyEvent and ActionEvent field names; a value that cannot be resolved
            // gives mnemonic 0 or no accelerator.
            JMenuItem menuItem = RB.makeMenuItem(actionFileExit, MAIN_RESOURCE_TAG, "mnuFile_Exit.txt","mnudescFile_Exit.txt","mnumnemFile_Exit.txt","mnuacclFile_Exit.txt");
            jm.add(menuItem);
        }
        
        contPane.removeAll();
        contPane.add(sdfEditorPanel);
        
        // Refreshes the UI after the content pane was rebuilt.
        root.updateUI();

        FileInfo file = sdfEditorPanel.getLastOpened();
        if (file != null) {
        	Application.setMainTitle(this, RB.getStringResource(MAIN_RESOURCE_TAG+"app.main.title.txt") + " - " + SelectorController.parseFileHashForDisplay(file, "%N-%V(%P) from %S"));
        }

        splashWindow.close();
    }
    
    /**
     * Main method.
     * @param args - command-line arguments.
     */
    public static void main(String [ ] args) {
        SDFEditorAppLoader sdfe = new SDFEditorAppLoader(args);


        Preferences selPrefs = Preferences.userNodeForPackage(SDFEditorAppLoader.class);    
        selPrefs = selPrefs.node(MAIN_RESOURCE_TAG);
        
        // The stored or default size has the form "w,h": "800,600" gives x=800, y=600. A value
        // with no comma makes substring throw.
        String tmpString = selPrefs.get("MAIN_FRAME_SIZE",RB.getStringResource(MAIN_RESOURCE_TAG,"defaultApplicationSize.txt"));
        int x = Integer.parseInt(tmpString.substring(0,tmpString.indexOf(',')));
        int y = Integer.parseInt(tmpString.substring(tmpString.indexOf(',')+1));
        logger.debug(new StringBuffer().append(SDFEditorAppLoader.class).append(" frame size = ").append(tmpString).append(" = ").append(x).append(", ").append(y).toString());
        sdfe.setSize(x,y);

        tmpString = selPrefs.get("MAIN_FRAME_LOCATION",RB.getStringResource(MAIN_RESOURCE_TAG,"defaultApplicationLocation.txt"));
        logger.debug(new StringBuffer().append(SDFEditorAppLoader.class).append(" frame location = ").append(tmpString).append(" = ").append(x).append(", ").append(y).toString());
        // "center", in any case, centers the frame on the screen; any other value is parsed as
        // "x,y".
        if(!"center".equalsIgnoreCase(tmpString)){
            x = Integer.parseInt(tmpString.substring(0,tmpString.indexOf(',')));
            y = Integer.parseInt(tmpString.substring(tmpString.indexOf(',')+1));
            
            sdfe.setLocation(x,y);
        } else {
            sdfe.setLocationRelativeTo(null);
        }
        
        
        
        

        // Shown last so the frame first appears at its final size and position.
        sdfe.show();
    }
}
