/*
 * Builds the study editor's Swing panel: a metadata panel at the top and, under it, a split
 * holding a domain table above a column table, all fed by one SDFEditorController that the
 * constructor creates first. The constructor gathers initial files from the "initialFileInfos"
 * argument and from the fileID<n>source/id/system/type/version keys into an Integer-keyed
 * Hashtable and opens them. showDialog then wraps the panel in a JFrame with File, Tools and Help
 * menus. The menu actions are static nested classes that call back into the panel; New, Open and
 * close first pass through resolveDirty, and close also shuts the DataExplorer windows the Test
 * action opened, then the controller. The column model and both tables are static fields, so each
 * new panel replaces the ones the static getters return.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.de.applet.DataExplorer;
import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.framework.client.ApplicationFactory;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.client.CatalogListEditor;
import com.ralnoro.ibiomatics.selector.client.SelectorController;
import com.ralnoro.ibiomatics.selector.client.SelectorItemChooser;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDFEditorPanel extends JPanel {
	private static final String CLASS_NAME = SDFEditorPanel.class.getName();

	/**
	 * Resource key prefix built from the simple class name: the text after the last dot of
	 * CLASS_NAME plus a dot, so "...client.SDFEditorPanel" gives "SDFEditorPanel.", which is
	 * prefixed to keys such as "mnuFile.txt".
	 */
	private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";

	static final Log logger = LogFactory.getLog(CLASS_NAME);

	private static final String propertiesFilename = CLASS_NAME + ".properties";

	/**
	 * Bounds the constructor's loop over the fileID<n>* arguments; with 1, only the fileID0source,
	 * fileID0id, fileID0system, fileID0type and fileID0version keys are read.
	 */
	public static final int MAX_FILE_OPEN_COUNT = 1;

	private File file;

	private String pathname;

	private MetadataPanel mdp;

	/**
	 * Static, so the static getter and the nested actions reach it; every constructed panel
	 * overwrites it with its own table.
	 */
	protected static DomainDefinitionTable ddt;

	private static ColumnDefinitionTable cdt;

	/**
	 * Holds the DataExplorer windows opened by TestAction; close walks this list and closes those
	 * still displayable.
	 */
	private ArrayList externalAppDialogs = new ArrayList();

	private Frame frame;

	private JSplitPane topSplitPane;

	private JSplitPane bottomSplitPane;

	SDFEditorController sdfEditorController = null;

	private SelectorController selectorController;

	private SelectorItemChooser selectorItemChooser = null;

	private ApplicationFactory appFactory;

	protected double DEFAULT_TOP_DIVIDER_LOCATION = 0.3;

	/**
	 * Fraction of the bottom split pane's height given to its top component, the domain table.
	 */
	protected double DEFAULT_BOTTOM_DIVIDER_LOCATION = 0.5;

	/**
	 * With 0.5, extra height gained or lost on resize is shared equally by the domain table and
	 * the column table.
	 */
	protected double DEFAULT_RESIZE_WEIGHT = 0.5;

	/**
	 * Divider thickness in pixels, used for both split panes.
	 */
	protected static final int DIVIDER_SIZE = 12;

	/**
	 * Built in the constructor from the controller and passed to the ColumnDefinitionTable, which
	 * needs it at construction.
	 */
	protected static ColumnTableModel columnTableModel;

	// the study file opened most recently
	private FileInfo lastOpened = null;

	private Map args;

	/**
	 * Maps Integer positions 0, 1, ... to FileInfo objects; openWithFile treats the entry under
	 * key 0 as the study file.
	 */
	private Hashtable fileIDs = null;

	JFrame dlgMain = null; // the main application window

	// the main menubar
	private JMenuBar menuBar = null;

	// the first menu
	private JMenu fileMenu = null;

	// the second menu
	private JMenu toolsMenu = null;

	// the third menu
	private JMenu helpMenu = null;

	/**
	 * Close menu action added to the File menu by showDialog; it relies on dlgMain having been set
	 * there, and disposes the frame only when close(false) reports the study may be closed.
	 */
	public AbstractAction closeAction = new AbstractAction("Close") {

		public void actionPerformed(ActionEvent e) {
			// close is true once the unsaved changes are resolved; Cancel keeps the window open
			if (close(false)) {
				dlgMain.dispose();
			}
		}
	};

	/**
	 * Creates the controller, gathers the initial files from args, builds the metadata panel and
	 * both tables inside the split panes, and finally opens the gathered files, if any.
	 */
	public SDFEditorPanel(Map args, ApplicationFactory applicationFactory) {
		super(new java.awt.BorderLayout());

		// save the passed in arguments
		this.args = args;
		appFactory = applicationFactory;
		logger.info("SDFEditorPanel initialization args:" + args);

		try {
			// Everything below, including the selector controller, the models and the tables,
			// depends on this controller, so it is created before anything else.
			sdfEditorController = new SDFEditorController(args, appFactory);
		}
		catch (Exception ex) {
			logger.error("Error creating SDFEditorController.", ex);
			// Without a controller the panel cannot work: the user is told why, and no panel is built.
			SDFEditorController.handleException(this, ex.getMessage(), ex);
			// The original exception is kept as the cause so the caller sees why construction
			// stopped.
			throw new IllegalStateException("Error creating SDFEditorController.", ex);
		}

		// Read through a static getter on SDFEditorController, so it is valid only after the
		// controller above has been constructed.
		selectorController = SDFEditorController.getSelectorController();
		// get the initial file(s)?
		if (fileIDs == null) {
			fileIDs = new Hashtable();
		}

		// Initial files may arrive as an ArrayList, a FileInfo array or a Hashtable; any other
		// type is ignored without a message.
		Object fileArgs = args.get("initialFileInfos");

		// collect the initial files, which may come as a list, an array or a
		// hashtable
		if (fileArgs != null) {
			if (fileArgs instanceof ArrayList
					|| fileArgs instanceof FileInfo[]) {
				List tmpArrList = new ArrayList();
				// the following allows this function to handle arraylists and
				// straight arrays
				if (fileArgs instanceof ArrayList) {
					tmpArrList = (ArrayList) fileArgs;
				}
				else if (fileArgs instanceof FileInfo[]) {
					tmpArrList = Arrays.asList((FileInfo[]) fileArgs);
				}
				// New keys continue after the entries already present: an empty table and three
				// FileInfos give keys 0, 1 and 2.
				int offset = fileIDs.size();
				for (int i = 0; i < tmpArrList.size(); i++) {
					fileIDs.put(new Integer(i + offset), tmpArrList.get(i));
				}
			}
			else if (fileArgs instanceof Hashtable) {
				// Keys and values are copied as given, so the caller's Hashtable must already use
				// Integer keys, as later lookups read key new Integer(0).
				fileIDs.putAll(new Hashtable((Hashtable) fileArgs));
			}
		}

		// Files named by fileID<n> arguments are numbered after the ones gathered above: two files
		// from initialFileInfos put fileID0 at key 2.
		int offset = fileIDs.size();
		int inputFileCount = 0;
		for (int i = 0; i < MAX_FILE_OPEN_COUNT; i++) {
			String tmpFileIDsource = (String) args.get("fileID" + i + "source");
			String tmpFileIDid = (String) args.get("fileID" + i + "id");
			String tmpFileIDsystem = (String) args.get("fileID" + i + "system");
			String tmpFileIDtype = (String) args.get("fileID" + i + "type");
			String tmpFileIDversion = (String) args.get("fileID" + i + "version");
			// Only the source must be non-blank; the id, system, type and version may be null and
			// are passed to FileInfo as they are.
			if (tmpFileIDsource != null && tmpFileIDsource.trim().length() > 0) {
				FileInfo file = null;
				try {
					file = new FileInfo(tmpFileIDsource, tmpFileIDsystem, tmpFileIDid, tmpFileIDtype, null);
					file.setVersion(tmpFileIDversion);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					// A file that FileInfo rejects is reported and skipped; inputFileCount is not
					// advanced, so the next accepted file takes the same key and the keys stay
					// consecutive.
					JOptionPane.showMessageDialog(this, "Skipping file '" + tmpFileIDid + "'.  " + ex);
					continue;
				}
				fileIDs.put(new Integer(inputFileCount + offset), file);
				inputFileCount++;
			}
		}
		columnTableModel = new ColumnTableModel(sdfEditorController);

		// Set up Grid Bag Layouts
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// we want cells to stretch if more space is available.
		gbc.fill = GridBagConstraints.BOTH;
		// Replaces the BorderLayout given to super with the grid bag used for the split panes.
		setLayout(gridBag);

		topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		topSplitPane.setOneTouchExpandable(true);
		topSplitPane.setDividerSize(DIVIDER_SIZE);

		bottomSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		bottomSplitPane.setDividerLocation(DEFAULT_BOTTOM_DIVIDER_LOCATION);
		bottomSplitPane.setOneTouchExpandable(true);
		bottomSplitPane.setDividerSize(DIVIDER_SIZE);
		bottomSplitPane.setResizeWeight(DEFAULT_RESIZE_WEIGHT);

		// create UI elements
		Hashtable studyMetadata = null;
		try {
			// A null argument asks for the metadata of an empty study; if this fails,
			// MetadataPanel is built with null metadata.
			studyMetadata = sdfEditorController.getStudyMetadata(null);
		}
		catch (Exception ex) {
			SDFEditorController.handleException(this, "An error occurred getting the study metadata.", ex);
		}
		mdp = new MetadataPanel(studyMetadata, sdfEditorController);
		cdt = new ColumnDefinitionTable(null, sdfEditorController, columnTableModel);
		ddt = new DomainDefinitionTable(null, sdfEditorController);

		// place study level metadata on top
		topSplitPane.setTopComponent(mdp);

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(topSplitPane, gbc);
		// Row 0 of the grid: the top split pane takes all extra width and height because both
		// weights are 1.0.
		add(topSplitPane);

		//place tables in bottom part of the divider
		bottomSplitPane.setTopComponent(ddt);
		bottomSplitPane.setBottomComponent(cdt);

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(bottomSplitPane, gbc);
		// Setting bottomSplitPane as topSplitPane's bottom component just after moves it out of
		// this panel, because a Swing component has one parent, so topSplitPane ends up as the
		// panel's only child.
		add(bottomSplitPane);

		// add bottom part of divider to top
		topSplitPane.setBottomComponent(bottomSplitPane);

		// open the input files
		try {
			// Opening is skipped when no file was gathered; a failure is reported but the panel is
			// still returned, empty.
			if (!fileIDs.isEmpty()) {
				openWithFile(fileIDs);
			}
		}
		catch (Exception ex) {
			SDFEditorController.handleException(this, "Could not open the study.", ex);
		}
	}

	public ApplicationFactory getApplicationFactory() {
		// Delegates to the controller instead of returning the appFactory field handed to the
		// constructor.
		return sdfEditorController.getApplicationFactory();
	}

	public FileInfo getLastOpened() {
		return lastOpened;
	}

	/**
	 * Wraps this panel in a new JFrame with the menu bar; closing goes through close(false)
	 * instead of the default close, so the user can still cancel when the study has unsaved
	 * changes.
	 */
	public void showDialog() {
		dlgMain = new javax.swing.JFrame(RB.getStringResource("SDFEditorAppLoader.app.main.title.txt"));

		// With DO_NOTHING_ON_CLOSE the window stays open unless the listener below disposes it.
		dlgMain.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dlgMain.getContentPane().setLayout(new java.awt.BorderLayout());
		dlgMain.getContentPane().add(this);
		dlgMain.getRootPane().setJMenuBar(getMenuBar());
		sdfEditorController.addGlassPane(dlgMain.getGlassPane());
		dlgMain.addWindowListener(new java.awt.event.WindowAdapter() {
			//exit handler - resolve dirty state then exit
			public void windowClosing(WindowEvent e) {
				// close returns false when the user cancels the save prompt or closing fails, and
				// the frame then stays open.
				boolean closed = close(false);
				if (closed) {
					dlgMain.dispose();
					dlgMain = null;
				}
			}
		});

		// add the close menu item at the end of the File menu
		JMenu jm = getFileMenu();
		if (jm != null) {
			jm.addSeparator();
			// The Close item is appended after a separator to the cached File menu built by
			// getMenuBar.
			JMenuItem menuItem = RB.makeMenuItem(closeAction, MAIN_RESOURCE_TAG, "mnuFile_Close.txt", "mnudescFile_Close.txt", "mnumnemFile_Close.txt", "mnuacclFile_Close.txt");
			jm.add(menuItem);
		}

		dlgMain.pack();
		dlgMain.setLocationRelativeTo(null); //center main dlg
		// The fixed size of 850 by 500 replaces the size that pack computed.
		dlgMain.setSize(850, 500);
		dlgMain.show();
	}

	/**
	 * Shows the format catalog list editor.
	 */
	private FileInfo[] openFormats()
			throws Exception {
		// The controller's current format search path is handed to the catalog editor as its
		// starting list; the array the editor returns goes to FormatCatsAction, which stores it.
		FileInfo[] formatCats = sdfEditorController.getFormatSearchPath();
		Hashtable args = new Hashtable();
		if (formatCats != null) {
			args.put("initialFileInfos", formatCats);
		}
		args.put("app", "fmtsearch");

		CatalogListEditor catListPane = new CatalogListEditor(args, selectorController);
		return catListPane.showDialog(SDFEditorPanel.this);
	}

	/**
	 * Lets the user pick a file of the given type to open.
	 */
	private Hashtable openFile(String fileType, String embedOrLink)
			throws Exception {
		// Settings for a single-item open dialog; all keys are plain strings read by
		// SelectorItemChooser.
		Hashtable props = new Hashtable();
		props.put("dialogMode", "open");
		props.put("itemsOrContainers", "items");
		props.put("selectMultiple", "false");

		//create a filter hash from the file types
		String[][] fileTypes = selectorController.getFileTypesFromExtension(fileType);
		Hashtable filterHash = new Hashtable();
		for (int i = 0; i < fileTypes.length; i++) {
			// Each row's second entry keys a filter whose single extension is the row's first
			// entry in lower case; the row at index 0 also becomes the default filter.
			filterHash.put(fileTypes[i][1], new String[]{fileTypes[i][0].toLowerCase()});

			// the first filter is the default
			if (i == 0) {
				props.put("defaultFilter", fileTypes[i][1]);
			}
		}
		if (filterHash.size() != 0) {
			// With no matching file types the dialog gets no filterHash at all.
			props.put("filterHash", filterHash);
		}

		props.put("includeAllFilter", "false");
		if (embedOrLink != null) {
			props.put("embedOrLinkOpt", embedOrLink);
		}
		props.put("sourceApplication", CLASS_NAME + "_OPEN");
		selectorItemChooser = new SelectorItemChooser(props, selectorController);
		String fullpath = null;
		try {
			// Returns the chooser's selection; any error is reported and null is returned, which
			// OpenFileAction treats the same as a cancelled dialog.
			return selectorItemChooser.showDialog(this);
		}
		catch (Exception ex) {
			SDFEditorController.handleException(this, "An error occurred when selecting the file '" + fullpath + ".", ex);
			return null;
		}
	}

	public static ColumnTableModel getColumnTableModel() {
		return columnTableModel;
	}

	public static ColumnDefinitionTable getColumnDefinitionTable() {
		return cdt;
	}

	public static DomainDefinitionTable getDomainDefinitionTable() {
		return ddt;
	}

	/**
	 * Asks for a save location, starting at the controller's current file when there is one, and
	 * saves there; returns true only when saveFile succeeds.
	 */
	public boolean saveFileWithPrompt() {
		SelectorController sc = SDFEditorController.getSelectorController();

		Hashtable props = new Hashtable();
		props.put("dialogMode", "save");
		props.put("itemsOrContainers", "items");
		props.put("selectMultiple", "false");
		props.put("sourceApplication", CLASS_NAME + "_SAVE");
		FileInfo lastOpened = sdfEditorController.getCurrentOpenFileInfo();
		if (null != lastOpened) {
			props.put("startingFile", lastOpened);
		}

		// Each entry's value keys a filter whose single extension is the entry's key; the default
		// is the first value enumerated, and Hashtable order is not insertion order.
		Hashtable fileTypes = sc.getFileListFromTypes(new String[]{"SDFXML"});

		//create a filter hash from the file types
		java.util.Hashtable filterHash = new java.util.Hashtable();
		Enumeration i = fileTypes.keys();
		while (i.hasMoreElements()) {
			String key = (String) i.nextElement();
			String value = (String) fileTypes.get(key);
			filterHash.put(value, new String[]{key});

			// set first non-all filter as default
			if (!props.containsKey("defaultFilter")) {
				props.put("defaultFilter", value);
			}
		}
		if (filterHash.size() != 0) {
			props.put("filterHash", filterHash);
		}

		//setup for new dialog
		props.put("includeAllFilter", "false");
		props.put("sourceApplication", CLASS_NAME + "_SAVE");
		SelectorItemChooser sp = new SelectorItemChooser(props, sc);
		try {
			Hashtable inputFiles = sp.showDialog(this);
			// Only the entry under key 0 is saved; a cancelled dialog or an empty result returns
			// false.
			if (inputFiles != null && inputFiles.size() > 0) {
				return saveFile((FileInfo) inputFiles.get(new Integer(0)));
			}
		}
		catch (Exception ex) {
			SDFEditorController.handleException(SDFEditorPanel.this, "An error occurred when saving the file.", ex);
		}
		return false;
	}

	/**
	 * Sets the study labels, has the controller write the study on the server, copies that server
	 * file to destFile, and then makes destFile the current study file and clears the dirty flag.
	 */
	private boolean saveFile(FileInfo destFile) {
		SelectorController sc = SDFEditorController.getSelectorController();
		String saveFile = null;
		String[] domainOrder = new String[sdfEditorController.domainList.size()];
		for (int i = 0; i < domainOrder.length; i++) {
			domainOrder[i] = (String) ((Hashtable) sdfEditorController.domainList.get(i)).get("DOMAIN_ID");
		}
		try {
			// A false result only shows a warning; the save still goes ahead with the labels the
			// controller has.
			boolean studyInfoOK = sdfEditorController.setStudyInfo(mdp.getStudyLabel(), mdp.getPatientLabel());
			if (!studyInfoOK) {
				JOptionPane.showMessageDialog(this, RB.getStringResource("SDFEditorPanel.strMsgSetStudyInfo.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
			}
		}
		catch (Exception ex) {
			SDFEditorController.handleException(this, "An error occurred setting the column order.", ex);
			return false;
		}
		//save to the server
		try {
			// On failure saveFile stays null and the method returns false at the end, without
			// copying anything.
			saveFile = sdfEditorController.save();
		}
		catch (Exception ex) {
			SDFEditorController.handleException(this, "Error saving study.", ex);
		}
		if (saveFile != null) {
			// now save the file to the chosen destination
			try {
				if (destFile == null) {
					return false;
				}
				FileInfo file = null;
				logger.debug("Writing studydef file to server file " + saveFile);
				// The server-side study file is named by its path with "SERVERTEMP" as source and
				// system, the form copyFiles takes as its source here.
				file = new FileInfo("SERVERTEMP", "SERVERTEMP", saveFile, "Item", null);
				logger.debug("Saving file source = " + file);
				logger.debug("Saving file dest   = " + destFile);
				// destFile is replaced by what copyFiles returns, and every later step uses the
				// returned FileInfo.
				destFile = sc.copyFiles(file, destFile, null);
				// Read before setCurrentOpenFileInfo so the check below compares the new location
				// with the previous one.
				FileInfo oldFile = sdfEditorController.getCurrentOpenFileInfo();
				sdfEditorController.setCurrentOpenFileInfo(destFile);
				Application.setMainTitle(this, RB.getStringResource("SDFEditorAppLoader.app.main.title.txt") + " - " + SelectorController.parseFileHashForDisplay(destFile, "%N-%V(%P) from %S"));
				sdfEditorController.setDirty(false);
				sdfEditorController.setStudyLocation(destFile);

				// when not using a BasePath:
				// we have a new file AND no file before now OR
				// we have a file that doesn't match the old one's path
				if (sdfEditorController.getBasePath() == null && ((destFile != null || oldFile != null) && (destFile == null || oldFile == null || destFile.getParent() == null
				|| !destFile.getParent().equals(oldFile.getParent())))) {
					// Reached only without a base path when the study's parent changed: old parent
					// "A" and new parent "B", or no previous file, trigger it; an unchanged parent
					// "A" does not. Relative domains are resolved against the study location, so a
					// move can break them.
					checkForDomainRefresh();
				}
				return true;
			}
			catch (Exception ex) {
				SDFEditorController.handleException(this, "An error occurred when saving the file.", ex);
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns true when the caller may discard the current study: it was not dirty, the user chose
	 * No, or the user chose Yes and the save succeeded.
	 */
	private boolean resolveDirty() {
		boolean resolved = true; // default true if not dirty
		if (sdfEditorController.isDirty()) {
			// Closing the dialog returns CLOSED_OPTION, which is neither Yes nor No, so it takes
			// the Cancel branch and returns false.
			int ret = JOptionPane.showConfirmDialog(this, RB.getStringResource("SDFEditorPanel.strMsgStudySave.txt"),
					Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			// Yes with no current file opens the Save As prompt; cancelling that prompt also
			// yields false.
			if (ret == JOptionPane.YES_OPTION) {
				// resolved will be true only if the file was saved and false if
				// it wasn't
				// NOTE: saving puts the saved file into the current fileinfo
				// (possibly a new location than the originally selected file)
				// and clears the dirty state.
				resolved = sdfEditorController.getCurrentOpenFileInfo() == null ? saveFileWithPrompt() : saveFile(sdfEditorController.getCurrentOpenFileInfo());
			}
			else if (ret == JOptionPane.NO_OPTION) {
				resolved = true;
			}
			else {
				// if CANCEL then we return false to keep from closing dialog
				resolved = false;
			}
		}
		return resolved;
	}

	/**
	 * Clears both selections and has both models report a full data change, so the tables redraw
	 * from the controller's current lists.
	 */
	private void clearTables() {
		cdt.columnTable.clearSelection();
		ddt.domainTable.clearSelection();
		cdt.getColumnTableModel().fireTableDataChanged();
		ddt.getDomainTableModel().fireTableDataChanged();
	}

	/**
	 * close the editor, close out any supporting applications that may be open.
	 */
	public boolean close(boolean forceClose) {
		// forceClose skips the unsaved-changes prompt; otherwise a cancelled prompt returns false
		// and nothing is closed.
		try {
			// return false if user selects cancel or escape otherwise return
			// true
			if (forceClose || resolveDirty()) {
				// close any Data Explorer windows opened for testing
				int numApps = externalAppDialogs.size();
				// Only DataExplorer windows still displayable are closed, and they get the same
				// forceClose flag.
				for (int i = 0; i < numApps; i++) {
					Object someApp = externalAppDialogs.get(i);
					if (someApp instanceof com.ralnoro.ibiomatics.de.applet.DataExplorer) {
						DataExplorer de = (DataExplorer) someApp;
						if (de.isDisplayable()) {
							de.close(forceClose);
						}
					}
				}

				if (sdfEditorController != null) {
					// The controller is closed after the external windows, once the study has been
					// saved or discarded.
					sdfEditorController.close();
				}
				return true;
			}
			return false;
		}
		catch (Exception ex) {
			// Any exception is logged and reported as false, so the caller keeps the window open.
			logger.error("", ex);
			return false;
		}
	}
	/**
	 * Display the about dialog.
	 */
	public void about() {
		String title = RB.getStringResource(MAIN_RESOURCE_TAG, "msgAboutDialogTitle.txt");
		String text = RB.getStringResource(MAIN_RESOURCE_TAG, "msgAboutDialogText.txt");
		// The audit state from the controller is appended to the about text as an extra line.
		JOptionPane jp = new JOptionPane(text + (sdfEditorController.getAudit() ? "\nAudit ON\n" : "\n"), JOptionPane.PLAIN_MESSAGE);
		JDialog jd = jp.createDialog(this, title);
		jd.addMouseListener(new DebugMouseListener(this, jp, text));
		jd.show();
	}

	/**
	 * Place holder an option is not implemented yet.
	 */
	public void notImplementedYet() {
		String title = "Info";
		String text = "Not implemented yet";
		JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	private void openWithFile(Hashtable file)
			throws Exception {
		if (file != null && file.size() > 0) {
			// The first file is used to authenticate to its domain; if that fails, nothing is
			// opened and the panel stays empty.
			if (!selectorController.authenticateToDomain((FileInfo) file.get(new Integer(0)), JOptionPane.getFrameForComponent(SDFEditorPanel.this), true)) {
				return;
			}
			// The table is replaced by what putFilesOnServer returns, and the metadata request
			// uses those files.
			file = selectorController.putFilesOnServer(file);
			try {
				mdp.setValues(sdfEditorController.getStudyMetadata(file));
			}
			catch (Exception ex) {
				SDFEditorController.handleException(this, "The study could not be opened.  An error occurred getting the study metadata.", ex);
			}
			try {
				// Called for its effect on the controller; the returned array is not used here,
				// and the tables are refreshed just after.
				sdfEditorController.getDomains();
			}
			catch (Exception ex) {
				SDFEditorController.handleException(this, "An error occurred getting the tables for " + ((FileInfo) file.get(new Integer(0))).getParent() + ".", ex);
			}
			cdt.getColumnTableModel().fireTableDataChanged();
			ddt.getDomainTableModel().fireTableDataChanged();
			lastOpened = (FileInfo) file.get(new Integer(0));
			// The window title shows the opened file as formatted by parseFileHashForDisplay with
			// the "%N-%V(%P) from %S" pattern.
			Application.setMainTitle(SDFEditorPanel.this, RB.getStringResource("SDFEditorAppLoader.app.main.title.txt") + " - " + SelectorController.parseFileHashForDisplay(lastOpened, "%N-%V(%P) from %S"));
		}
	}

	/**
	 * Retrieve the App's menubar and populate it with the main menu categories.
	 *
	 * @return JMenuBar
	 */
	public JMenuBar getMenuBar() {
		// Built on first call and cached, so showDialog and later callers share the same menus;
		// the File menu is where showDialog appends Close.
		if (menuBar == null) {

			// create a new menu pulldown bar
			menuBar = new JMenuBar();

			// append all categories to the main menu bar.
			menuBar.add(getFileMenu());
			menuBar.add(getToolsMenu());
			menuBar.add(getHelpMenu());
		}
		return menuBar;
	}

	/**
	 * Retrieve the File menu and populate it with file related menu items.
	 *
	 * @return JMenu
	 */
	public JMenu getFileMenu() {

		if (fileMenu == null) {

			// create a new menu category
			fileMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuFile.txt", "mnudescFile.txt", "mnumnemFile.txt");

			// create new menu items and tie them directly to their Action
			// classes.
			JMenuItem newMenuItem = RB.makeMenuItem(new NewFileAction(this), MAIN_RESOURCE_TAG, "mnuFile_New.txt", "mnudescFile_New.txt",
					"mnumnemFile_New.txt", "mnuacclFile_New.txt");

			JMenuItem openMenuItem = RB.makeMenuItem(new OpenFileAction(this), MAIN_RESOURCE_TAG, "mnuFile_Open.txt", "mnudescFile_Open.txt",
					"mnumnemFile_Open.txt", "mnuacclFile_Open.txt");
			JMenuItem saveMenuItem = RB.makeMenuItem(new SaveFileAction(this), MAIN_RESOURCE_TAG, "mnuFile_Save.txt", "mnudescFile_Save.txt",
					"mnumnemFile_Save.txt", "mnuacclFile_Save.txt");
			JMenuItem saveAsMenuItem = RB.makeMenuItem(new SaveAsFileAction(this), MAIN_RESOURCE_TAG, "mnuFile_SaveAs.txt",
					"mnudescFile_SaveAs.txt", "mnumnemFile_SaveAs.txt", "mnuacclFile_SaveAs.txt");

			fileMenu.add(newMenuItem);
			fileMenu.add(openMenuItem);
			fileMenu.add(saveMenuItem);
			fileMenu.add(saveAsMenuItem);

		}
		return fileMenu;
	}

	/**
	 * Retrieve the Tools menu and populate it with Tools related menu items.
	 *
	 * @return JMenu
	 */
	public JMenu getToolsMenu() {

		if (toolsMenu == null) {

			// create a new menu category
			toolsMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuTools.txt", "mnudescTools.txt", "mnumnemTools.txt");

			// create new menu items and tie them directly to their Action
			// classes.
			JMenuItem formatCatsMenuItem = RB.makeMenuItem(new FormatCatsAction(this), MAIN_RESOURCE_TAG, "mnuTools_FormatCats.txt",
					"mnudescTools_FormatCats.txt", "mnumnemTools_FormatCats.txt", "mnuacclTools_FormatCats.txt");

			JMenuItem testMenuItem = RB.makeMenuItem(new TestAction(this), MAIN_RESOURCE_TAG, "mnuTools_Test.txt",
					"mnudescTools_Test.txt", "mnumnemTools_Test.txt", "mnuacclTools_Test.txt");

			JMenuItem basePathMenuItem = RB.makeMenuItem(new BasePathAction(this), MAIN_RESOURCE_TAG, "mnuTools_BasePath.txt",
					"mnudescTools_BasePath.txt", "mnumnemTools_BasePath.txt", "mnuacclTools_BasePath.txt");

			toolsMenu.add(formatCatsMenuItem);
			toolsMenu.add(testMenuItem);
			toolsMenu.add(basePathMenuItem);

		}
		return toolsMenu;
	}

	/**
	 * Retrieve the Help menu and populate it with Help related menu items.
	 *
	 * @return JMenu
	 */
	public JMenu getHelpMenu() {

		if (helpMenu == null) {

			// create a new menu category
			helpMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuHelp.txt", "mnudescHelp.txt", "mnumnemHelp.txt");

			// create new menu items and tie them directly to their Action
			// classes.
			JMenuItem aboutMenuItem = RB.makeMenuItem(new AboutAction(this), MAIN_RESOURCE_TAG, "mnuHelp_About.txt", "mnudescHelp_About.txt",
					"mnumnemHelp_About.txt", "mnuacclHelp_About.txt");
			helpMenu.add(aboutMenuItem);
		}
		return helpMenu;
	}


	/**
	 * Saves the current study to the server and opens it in a DataExplorer so the user can check
	 * it without saving to a file.
	 */
	private static class TestAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private TestAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
			Hashtable testHash = null;
			String[] domainOrder = new String[panel.sdfEditorController.domainList.size()];
			for (int i = 0; i < domainOrder.length; i++) {
				domainOrder[i] = (String) ((Hashtable) panel.sdfEditorController.domainList.get(i)).get("DOMAIN_ID");
			}
			try {
				// As in saveFile, a false result only warns; the test still goes ahead.
				boolean studyInfoOK = panel.sdfEditorController.setStudyInfo(panel.mdp.getStudyLabel(), panel.mdp.getPatientLabel());
				if (!studyInfoOK) {
					JOptionPane.showMessageDialog(panel, RB.getStringResource("SDFEditorPanel.strMsgSetStudyInfo.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
				}
			}
			catch (Exception ex) {
				SDFEditorController.handleException(this, "An error occurred setting the column order.", ex);
			}
			//save to the server
			try {
				testHash = panel.sdfEditorController.saveToServer();
			}
			catch (Exception ex) {
				SDFEditorController.handleException(panel, "An error occurred attempting to test the study.", ex);
			}

			// The DataExplorer is opened only when the returned table has an entry under key 1;
			// otherwise, including after a failed save, the empty-study warning is shown.
			if (testHash != null && testHash.get(new Integer(1)) != null) {
				// The controller's connection properties are copied, so adding initialFileInfos
				// does not change the controller's own table.
				Hashtable props = new Hashtable(panel.sdfEditorController.getConnectionProps());
				props.put("initialFileInfos", testHash);
				logger.info("preparing to display DE for testing");
				DataExplorer dataExplorer = new DataExplorer(props, panel.sdfEditorController.getApplicationFactory());
				dataExplorer.setFileOpenOperationsEnabled(false);
				// Recorded so close can shut this window along with the editor; opening files from
				// it is disabled.
				panel.externalAppDialogs.add(dataExplorer);
				dataExplorer.showDialog(panel);
			}
			else {
				JOptionPane.showMessageDialog(panel, RB.getStringResource("SDFEditorPanel.strMsgTestEmptyStudy.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	private static class FormatCatsAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private FormatCatsAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
			logger.info("preparing to display dialog for selecting Format catalogs");
			try {
				FileInfo[] cats = panel.openFormats();
				logger.debug("catalogs returned from dialog: " + cats);
				// Whatever the catalog editor returned is passed on; a false result from the
				// controller only shows a warning.
				boolean setCatOK = panel.sdfEditorController.setFormatSearchPath(cats);
				if (!setCatOK) {
					JOptionPane.showMessageDialog(panel, RB.getStringResource("SDFEditorPanel.strMsgSetFmt.txt"), Utils.getCommonStringResource("common.Warning.txt"), JOptionPane.WARNING_MESSAGE);
				}
			}
			catch (Exception ex) {
				SDFEditorController.handleException(panel, "Error setting format catalogs.", ex);
			}
		}
	}

	private static class SaveFileAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private SaveFileAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
			// With a current file it saves there without asking; otherwise it prompts for a
			// location. The result is not used further.
			boolean saved = panel.sdfEditorController.getCurrentOpenFileInfo() == null ? panel.saveFileWithPrompt() : panel.saveFile(panel.sdfEditorController.getCurrentOpenFileInfo());
		}
	}

	private static class SaveAsFileAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private SaveAsFileAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
			// Always prompts for a location, even when a study file is already open.
			panel.saveFileWithPrompt();
		}
	}

	private static class OpenFileAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private OpenFileAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
			// resolveDirty runs first, so choosing Cancel on the save prompt leaves the current
			// study loaded.
			if (panel.resolveDirty()) {
				try {
					Hashtable file = panel.openFile("SDFXML", null);
					// The wait cursor is shown even when the chooser returned nothing; both the
					// normal path and the error path restore it.
					panel.sdfEditorController.showWaitCursor();
					if (file != null && file.size() > 0) {
						// The controller and both tables are emptied before the new study is
						// loaded into them.
						panel.sdfEditorController.clear();
						panel.clearTables();
						file = panel.selectorController.putFilesOnServer(file);
						try {
							panel.mdp.setValues(panel.sdfEditorController.getStudyMetadata(file));
						}
						catch (Exception ex) {
							SDFEditorController.handleException(panel, "The study could not be opened.  An error occurred getting the study metadata.", ex);
						}
						try {
							panel.sdfEditorController.getDomains();
						}
						catch (Exception ex) {
							SDFEditorController.handleException(panel, "An error occurred getting the tables for " + ((FileInfo) file.get(new Integer(0))).getParent() + ".", ex);
						}
						cdt.getColumnTableModel().fireTableDataChanged();
						ddt.getDomainTableModel().fireTableDataChanged();
						panel.lastOpened = (FileInfo) file.get(new Integer(0));
						Application.setMainTitle(panel, RB.getStringResource("SDFEditorAppLoader.app.main.title.txt") + " - " + SelectorController.parseFileHashForDisplay(panel.lastOpened, "%N-%V(%P) from %S"));
						// Setting the current file and clearing the dirty flag lets a later Save
						// write back to this file without a prompt.
						panel.sdfEditorController.setCurrentOpenFileInfo(panel.lastOpened);
						panel.sdfEditorController.setDirty(false);
					}

					panel.sdfEditorController.showNormalCursor();
				}

				catch (Exception ex) {
					panel.sdfEditorController.showNormalCursor();
					SDFEditorController.handleException(panel, "Error opening study.", ex);
				}
			}
		}
	}

	private static class NewFileAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private NewFileAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		/**
		 * After resolveDirty, resets the title, forgets the current file so the next Save prompts
		 * for a location, clears the study and tables, and reloads blank metadata.
		 */
		public void actionPerformed(ActionEvent e) {
			if (panel.resolveDirty()) {
				try {
					Application.setMainTitle(panel, RB.getStringResource("SDFEditorAppLoader.app.main.title.txt"));
					panel.sdfEditorController.setCurrentOpenFileInfo(null);
					panel.sdfEditorController.setDirty(false);
					panel.sdfEditorController.clear();
					panel.clearTables();
					try {
						panel.mdp.setValues(panel.sdfEditorController.getStudyMetadata(null));
					}
					catch (Exception ex) {
						SDFEditorController.handleException(panel, "An error occurred getting the study metadata.", ex);
					}
				}
				catch (Exception ex) {
					SDFEditorController.handleException(this, "Error trying to create a new process.", ex);
				}
			}
		}
	}

	private static class AboutAction extends AbstractAction {
		private final SDFEditorPanel panel;

		private AboutAction(final SDFEditorPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent e) {
			logger.info("preparing to display about dialog");
			panel.about();
		}
	}

	/**
	 * Checks the domains for relative locations and, if there are any, refreshes
	 * them against the base path or the current study location.
	 */
	final void checkForDomainRefresh() {
		// If the domains cannot be read, domains stays null, refreshRequired stays false, and the
		// method does nothing more.
		Hashtable[] domains = null;
		try {
			domains = sdfEditorController.getDomains();
		}
		catch (Exception ex) {
			logger.error("Error getting domains", ex);
		}
		// Relative domain locations are resolved against the base path, or against the current
		// study file when no base path is set.
		FileInfo basePath = sdfEditorController.getBasePath();
		if (basePath == null) {
			basePath = sdfEditorController.getCurrentOpenFileInfo();
		}
		boolean refreshRequired = false;
		if (domains != null) {
			// Walks from the last index down so that removing entry i from domainList leaves the
			// indexes of the domains not yet visited unchanged.
			for (int i = domains.length - 1; i >= 0; i--) {
				FileInfo f = (FileInfo) domains[i].get("DOMAIN_FILEINFO");
				// A domain whose FileInfo source is "RELATIVE" needs refreshing; any other source
				// is left as it is.
				if ("RELATIVE".equals(f.getSource())) {
					refreshRequired = true;
					// if base path is not set and there are relative paths, remove them.
					if (basePath == null) {
						try {
							sdfEditorController.removeDomains(new String[]{(String) domains[i].get("DOMAIN_ID")});
							sdfEditorController.domainList.remove(i);
							// The column list is cleared as a whole whenever a relative domain is
							// removed.
							sdfEditorController.columnList.clear();
							cdt.getColumnTableModel().fireTableDataChanged();
							ddt.getDomainTableModel().fireTableDataChanged();
						}
						catch (Exception ex) {
							logger.error("Error removing relative domain when base path is null.", ex);
						}
					}
				}
			}
		}
		// Without any base path the relative domains were already removed above, so the refresh
		// runs without asking; otherwise it waits for the user to answer Yes.
		if (refreshRequired && (basePath == null || JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, RB.getStringResource(MAIN_RESOURCE_TAG, "strResolveRelativePaths.txt"), "Set Base Path", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE))) {
			// Recomputes the domain locations in the controller and has the metadata panel update
			// its tables from the result.
			sdfEditorController.refreshDomainLocations();
			mdp.updateTables();
		}
	}

}
