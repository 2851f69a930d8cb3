package com.ralnoro.ibiomatics.sdfeditor.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog that hosts one AttrPanel chosen per parameter and reports which button closed it.
 */
public class AttrDialog extends JDialog {

  /**
   * CLASS_NAME is this class's fully qualified name, and MAIN_RESOURCE_TAG is its simple name plus
   * a dot, e.g. "AttrDialog.".
   */
  private static final String CLASS_NAME = AttrDialog.class.getName();
  private static final String MAIN_RESOURCE_TAG =
    new StringBuffer().append(CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1)).append(".").toString();
  private static final Log logger = LogFactory.getLog(CLASS_NAME);
  private JPanel mainPane = null;
  private JPanel buttonPanel = null;
  private JButton btnOK = null;
  private JButton btnCancel = null;
  private JButton btnApply = null;
  private Container contentPane = null;
  AttrPanel attrPanel = null;
  /**
   * Until a button sets it, the dialog reports cancel.
   */
  int returnValue = JOptionPane.CANCEL_OPTION;
  private boolean isDirty = false;
  private Hashtable parameterDefaults = null;
  private SDFEditorController sdfEditorController = null;
  private AbstractAction btnOKAction = new AbstractAction("OK") {
    public void actionPerformed(ActionEvent e) {
      // Recorded only once the input is valid, so a refused OK leaves the dialog reporting cancel.
      if (attrPanel.isInputValid()) {
        returnValue = JOptionPane.OK_OPTION;
        hide();
      } else {
        JOptionPane.showMessageDialog(AttrDialog.this, attrPanel.invalidMessage, "Warning", JOptionPane.WARNING_MESSAGE);
      }
    }
  };
  private AbstractAction btnCancelAction = new AbstractAction("Cancel") {
    public void actionPerformed(ActionEvent e) {
      returnValue = JOptionPane.CANCEL_OPTION;
      hide();
    }
  };
  private AbstractAction btnApplyAction = new AbstractAction("Apply") {
    public void actionPerformed(ActionEvent e) {
    }
  };

  public AttrDialog(Frame parent) {
    super(parent);
    logger.debug(">> Constructor AttrDialog");
    contentPane = getContentPane();
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    contentPane.setLayout(gridBag);

    //  do main panel
    mainPane = new JPanel();
    mainPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Attributes",
      TitledBorder.LEFT, TitledBorder.TOP));
    mainPane.setLayout(new BorderLayout());
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(mainPane, gbc);
    contentPane.add(mainPane);

    //  do button panel
    buttonPanel = new JPanel();
    // The same GridBagLayout instance serves both containers; its constraints are keyed by
    // component, so the two grids do not mix.
    buttonPanel.setLayout(gridBag);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(buttonPanel, gbc);
    contentPane.add(buttonPanel);

    // do OK button
    btnOK = new JButton(btnOKAction);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    // Buttons sit in row 0 of buttonPanel: OK at column 0, Cancel at 1; Apply, whose action does
    // nothing, gets column 2 but is not added.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(btnOK, gbc);
    buttonPanel.add(btnOK);

    // do Cancel button
    btnCancel = new JButton(btnCancelAction);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(btnCancel, gbc);
    buttonPanel.add(btnCancel);

    // do Apply button
    btnApply = new JButton(btnApplyAction);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(btnApply, gbc);

    logger.debug("<< Constructor AttrDialog");
  }

  /**
   * Rebuilds the dialog for one parameter from its NAME, type and class_client entries.
   * class_client must name an AttrPanel subclass with a public constructor taking an
   * SDFEditorController. Without one, or if loading or constructing it throws (the stack trace is
   * printed), the base AttrPanel is shown.
   */
  protected void setParamInfo(Hashtable param, SDFEditorController pc) {
    sdfEditorController = pc;
    setTitle(new StringBuffer().append("Customizing ").append((String) param.get("NAME")).toString());
    // Clears the previous panel so only the new one ends up at CENTER.
    mainPane.removeAll();
    String paramType = (String) param.get("type");
    parameterDefaults = pc.getParameterDefaults(paramType);
    String uiClass = (String) param.get("class_client");
    logger.debug(new StringBuffer().append("UICLASS = ").append(uiClass).toString());
    // get the SPECIALIZATION name and try to invoke it
    attrPanel = new AttrPanel();
    if ((uiClass != null) && (uiClass.trim().length() > 0)) { // if we have a specialized UI part, use one
      try {
        Class uclass = Class.forName(uiClass);
        Constructor con = uclass.getConstructor(new Class[] { SDFEditorController.class });
        attrPanel = (AttrPanel) con.newInstance(new Object[] { sdfEditorController });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // The panel receives both the parameter and the defaults looked up by its type.
    attrPanel.setValues(param, parameterDefaults);
    mainPane.add(attrPanel, BorderLayout.CENTER);
    // Resizes the dialog to the preferred size of the newly added panel.
    pack();
  }

  public Hashtable getValues(Hashtable input) {
    return attrPanel.getValues(input);
  }

  /**
   * A modal show() blocks until a button hides the dialog, so the returned value is the one that
   * button stored; closing the window stores none, and reports cancel.
   */
  public int showModal() {
    setModal(true);
    returnValue = JOptionPane.CANCEL_OPTION;
    show();
    return returnValue;
  }
  
}
