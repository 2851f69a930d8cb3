package com.ralnoro.ibiomatics.sdfeditor.client;

import com.ralnoro.ibiomatics.nls.RBBase;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * This class loads resources from the resource bundle.
 * <P>All resource property keys are passed into RB using a <LI>shortened prefix</LI>.
 * For instance, the resource key found in the properties file may be:</P>
 * <UL><LI><B>appAttr.txt</B></LI></UL>
 * <P>The <I>appAttr</I> string is prefixed with a String tag<BR>
 * and appended to it to form the resource property key, e.g.</P>
 * <UL><LI><B>SDFEditorAppLoader.mnuFile_Exit.txt</B></LI></UL>
 * @see  java.util.PropertyResourceBundle
 */
public final class RB extends RBBase {

    private static RB rb = new RB();
    
    public static String getStringResource(String resourceClassName, String resource){
        // The key is plain concatenation with no separator, so the prefix must end in a dot:
        // "SDFEditorAppLoader." + "mnuFile_Exit.txt" gives "SDFEditorAppLoader.mnuFile_Exit.txt".
        return rb._getStringResource(resourceClassName+resource);
    }    
    public static String getStringResource(String resourceClassName, String resource, Locale locale){
        return rb._getStringResource(resourceClassName+resource, locale);
    }
	public static String getStringResource(String resource){
		return rb._getStringResource(resource);
	}
    public static String getStringResource(String resource, Locale locale){
        return rb._getStringResource(resource, locale);
    }
    public static ResourceBundle getResources(){
        return rb._getResources();
    }
    
    /**
     * The value is "KEYNAME,MOD,MOD...". The first token names a KeyEvent field and the rest name
     * ActionEvent mask fields, which are ORed together. For example, "VK_Q,CTRL_MASK" yields Q
     * with Ctrl. Any failure, such as a missing key, an unknown field name or an empty value,
     * returns null.
     */
    public static KeyStroke getKeyStrokeResource(String resourceClassName, String resource){
        KeyStroke ks = null;

        try
        {
            String keys = getStringResource(resourceClassName, resource);
            StringTokenizer st = new StringTokenizer(keys,",",false);
            String keyName = null;
            int mods = 0;        
            // With an empty value keyName stays null, getField then throws, and the result is
            // null.
            if(st.hasMoreTokens())keyName = st.nextToken().trim();
            while(st.hasMoreTokens()){
                String mod = st.nextToken().trim();
                // Get field from "java.awt.event.ActionEvent" named e.g. "SHIFT_MASK"
                mods = mods | Class.forName("java.awt.event.ActionEvent").getField(mod).getInt(null);
            }
            
            ks = KeyStroke.getKeyStroke( Class.forName("java.awt.event.KeyEvent").getField(keyName).getInt(null),mods );            
        }catch ( Exception ex )
        {
            ks = null;
        }
        
        return ks;
    }    
    /**
     * The value names a KeyEvent field, such as "VK_F". A missing key or an unknown name gives 0
     * instead of throwing.
     */
    public static int getMnemonicKeyResource(String resourceClassName, String resource){
        int mnemonicKey = 0;

        try
        {
            mnemonicKey = Class.forName("java.awt.event.KeyEvent").getField(getStringResource(resourceClassName, resource)).getInt(null);
        }catch ( Exception ex )
        {
            mnemonicKey = 0;
        }
        return mnemonicKey;
    }
    
    /**
     * A missing name or description key throws MissingResourceException. A missing mnemonic key
     * only leaves the mnemonic at 0.
     */
    public static JMenu makeMenu(String resourceClassName, String menuName, String menuDesc, String menuMnemonicKey ){
        JMenu m = null;
        try
        {
            m = new JMenu(getStringResource(resourceClassName, menuName));
            m.setMnemonic(getMnemonicKeyResource( resourceClassName, menuMnemonicKey));
            m.getAccessibleContext().setAccessibleDescription(getStringResource(resourceClassName, menuDesc));
        }catch ( MissingResourceException mre )
        {
            throw mre;
        }
                
        return m;
    }
    
    /**
     * menuName and menuDesc are shown as given, not looked up. The mnemonic and accelerator
     * arguments are resource keys. Without an Action the item shows "<no action>" and gets no
     * mnemonic.
     */
    public static JMenuItem makeMenuItemFromStrings( Action a, String resourceClassName, String menuName, String menuDesc, String menuMnemonicKey, String menuAccelerator ){
        JMenuItem mi = null;
        try
        {
            if(a != null){
                a.putValue(a.NAME,menuName); // this might get over written by the setActionPropertiesFromResource() method.
                a.putValue(a.SHORT_DESCRIPTION, menuDesc);
                a.putValue(a.MNEMONIC_KEY, new Integer(getMnemonicKeyResource(resourceClassName, menuMnemonicKey)));
                mi = new JMenuItem(a);
            } else {
                mi = new JMenuItem("<no action>");
            }
            
            // An empty accelerator key skips the lookup. A key that cannot be resolved sets a null
            // accelerator.
            if(menuAccelerator != null && menuAccelerator.length() > 0){
                mi.setAccelerator(getKeyStrokeResource( resourceClassName, menuAccelerator));
            }
        }catch ( MissingResourceException mre )
        {
            throw mre;
        }
        
        return mi;
    }
    
    public static JMenuItem makeMenuItem(Action a, String resourceClassName, String menuNameRes, String menuDescRes, String menuMnemonicKey, String menuAccelerator){
        JMenuItem mi = null;
        try
        {
            // Both lookups run before the item is built, so a missing key throws before anything
            // is created.
            String menuName = getStringResource(resourceClassName, menuNameRes);
            String menuDesc = getStringResource(resourceClassName, menuDescRes);
            
            mi = makeMenuItemFromStrings( a, resourceClassName, menuName, menuDesc, menuMnemonicKey, menuAccelerator);
        }catch ( MissingResourceException mre )
        {
            throw mre;
        }
        
        return mi;
    }    
    
    /**
     * This method sets the {@link Action#NAME NAME}, {@link Action#SHORT_DESCRIPTION SHORT_DESCRIPTION},
     * {@link Action#LONG_DESCRIPTION LONG_DESCRIPTION}, {@link Action#SMALL_ICON SMALL_ICON}, {@link Action#ACTION_COMMAND_KEY ACTION_COMMAND_KEY}, {@link Action#MNEMONIC_KEY MNEMONIC_KEY}
     * and {@link Action#ACCELERATOR_KEY ACCELERATOR_KEY} values of the <code>Action</code> from the <code>ResourceBundle</code>.
     * @param a the <code>Action</code> for which to set the name, description, icon, mnemonic, etc.
     * @param resourceClassName the prefix of the resource keys.
     * @param resourceKey the base key used to lookup the values from the <code>ResourceBundle</code>.
     */    
    public static void setActionPropertiesFromResource(Action a, String resourceClassName, String resourceKey) throws MissingResourceException {
    	// Keys are prefix + ".mnu" + optional part + resourceKey + ".txt". For prefix
    	// "SDFEditorAppLoader" and key "File_Exit", the name is
    	// "SDFEditorAppLoader.mnuFile_Exit.txt" and the description is
    	// "SDFEditorAppLoader.mnudescFile_Exit.txt". The prefix here takes no trailing dot.
    	String key = resourceClassName+".mnu";
        String valuePostfixStr = resourceKey+".txt";
        String value = "";
        
        try
        {
            //Get the menu name
            value = getStringResource(key+valuePostfixStr);
        } catch ( java.util.MissingResourceException mre ) {
        	// Only the name is mandatory. A missing name propagates, and any other failure falls
        	// back to resourceKey.
        	throw mre;
        } catch ( Exception e ) {
        	value = resourceKey;
        }
        a.putValue(a.NAME, value);
        
        try
        {
            //Get the menu description
            value = getStringResource(key+"desc"+valuePostfixStr);
        } catch ( Exception e )
        {
            // NAME must be set before this point, because the description falls back to it.
            value = (String)a.getValue(a.NAME);
        }            
        a.putValue(a.SHORT_DESCRIPTION, value);
        
        try
        {
            //Get the menu long description
            value = getStringResource(key+"longdesc"+valuePostfixStr);
        } catch ( Exception e )
        {
            // The long description falls back to the short one, which may itself be the name.
            value = (String)a.getValue(a.SHORT_DESCRIPTION);
        }
        a.putValue(a.LONG_DESCRIPTION, value);            

        //Get the menu image
        try {
        	// If there is no image key or no icon, SMALL_ICON keeps whatever value it already had.
        	value = getStringResource(key+"image"+valuePostfixStr);
        	ImageIcon ico = RB.createImage(value);
        	if(ico != null)
        		a.putValue(a.SMALL_ICON, ico);
        }catch(Exception e){
        }
        
        try
        {
            //Get the menu action command
            value = getStringResource(key+"actioncommand"+valuePostfixStr);
        }catch ( Exception e ){
            value = resourceKey;
        }
        a.putValue(a.ACTION_COMMAND_KEY, value);
        // An unresolvable mnemonic gives 0, and 0 is still stored as MNEMONIC_KEY.
        Integer mnuMNem = new Integer(getMnemonicKeyResource(resourceClassName, ".mnunem"+valuePostfixStr));
        if ( mnuMNem != null ) {
            a.putValue(a.MNEMONIC_KEY, mnuMNem);
        }
        
        // An accelerator is stored only when it resolves, so an existing one is otherwise kept.
        KeyStroke ks = getKeyStrokeResource(resourceClassName, ".mnuacc"+valuePostfixStr);
        if ( ks != null ) {
            a.putValue(a.ACCELERATOR_KEY, ks);
        }            
    }    

    /** Returns an ImageIcon, or null if the path was invalid. */
    public static ImageIcon createImage(String fileName) {
        ImageIcon image = null;
        try{
            URL url = RB.class.getClassLoader().getResource( fileName );
            image = new ImageIcon( url );
        }catch ( Exception ioe ) {
            System.out.println("RB.createImage() Error: " + ioe );
        }
        return image;
    }
    
}
