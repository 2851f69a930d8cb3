/*
 * Supplies the base attribute panel that AttrDialog puts in its main area, and that class_client
 * subclasses replace. The constructor stacks two areas in one GridBagLayout: mainPane in row 0 and
 * extendedPane in row 1 for type-specific parts. AttrDialog calls setValues before showing,
 * isInputValid on OK, and getValues afterwards. In this base class those calls log, report valid
 * while invalidMessage is null, and return a copy of the input.
 */
package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttrPanel extends JPanel {

  private static final String CLASS_NAME = AttrPanel.class.getName();
  private static final String MAIN_RESOURCE_TAG =
    new StringBuffer().append(CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1)).append(".").toString();
  private static final Log logger = LogFactory.getLog(CLASS_NAME);
  protected JPanel mainPane = null;
  // initial values
  protected JLabel lblLabel = null;
  protected JTextField txtLabel = null;
  protected JLabel lblResolution = null;
  protected JLabel lblResolutionVal = null;
  protected JLabel lblType = null;
  protected JLabel lblTypeVal = null;
  protected JCheckBox chbEnabled = null;
  protected JCheckBox chbRequired = null;
  protected JLabel lblLinkedItemID = null;
  protected JComboBox cboLinkedItemID = null;
  protected List validLinkTypes = new ArrayList();
  protected JPanel extendedPane = null;
  private Hashtable values = null;
  protected SDFEditorController sdfEditorController = null;
  /**
   * A non-null value makes isInputValid fail, and AttrDialog shows this text in its warning when
   * OK is pressed. Nothing in this class sets it.
   */
  protected String invalidMessage = null;

  public AttrPanel() {
    logger.debug(">> Constructor AttrPanel");
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    setLayout(gridBag);

    //******************************************************************
    // main panel
    //******************************************************************
    mainPane = new JPanel();
    mainPane.setLayout(gridBag);
    gbc.weightx = 1.0;
    // Weight y of 0 here and 1 for extendedPane means all extra height goes to the extended area,
    // while both rows still stretch in width.
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(mainPane, gbc);
    add(mainPane);
    //******************************************************************
    // extended with type specific components here
    //******************************************************************
    extendedPane = new JPanel();
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(extendedPane, gbc);
    add(extendedPane);

    logger.debug("<< Constructor AttrPanel");
  }

  public void setController(SDFEditorController pc) {
    sdfEditorController = pc;
  }

  /**
   * Only logs both tables; nothing is stored. A subclass overrides this to fill its fields.
   */
  public void setValues(Hashtable ht, Hashtable defaults) {
    logger.debug(new StringBuffer().append("setValues HT = ").append(ht).append("\ndefaults = ").append(defaults).toString());
  }

  // default behavior is simple. Get values
  // and return hashtable
  public Hashtable getValues(Hashtable input) {
    // Copying lets a subclass add entries without changing the caller's table. A null input throws
    // here.
    Hashtable ht = new Hashtable(input);
    return ht;
  }

  public boolean isInputValid() {
    boolean ret = true;
    if (invalidMessage != null) return false;
    return ret;
  }

  /**
   * A default of Integer 5 gives "5". A missing "default" key gives "", not "null".
   */
  public static String renderDefaultAsString(Hashtable ht, SDFEditorController sdfEditorController) {
    Object defaultVal = ht.get("default");
    return (defaultVal == null) ? "" : defaultVal.toString();
  }

}
