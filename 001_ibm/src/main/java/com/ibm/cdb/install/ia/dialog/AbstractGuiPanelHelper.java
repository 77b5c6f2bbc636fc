/*
 * Abstract base for installer custom-code panels: it builds a Swing form from a list of console
 * dialog line definitions, then reads, validates and saves what the user entered. setupUI calls
 * the subclass's buildContentPanel under a wait cursor. Inside it, initVComponent makes one
 * FieldComponent per line, startGuiIntro creates workingPanel with an intro text, addLines lays
 * out each row's widgets, and endOfGui attaches workingPanel to this panel. vTComponent is the
 * shared index: values, enable flags, focus, required-field messages and the password-confirmation
 * id all use the position of the line definition. Modal OK, continue and question dialogs report
 * problems, and saveRes hands the values back to ConsoleVariables in row order.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDefVariable;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDialogLine;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.DialogItemType;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.RadioButtonDef;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Abstract superclass for the GUI panel helpers.
 */
public abstract class AbstractGuiPanelHelper extends CustomCodePanel
{
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by "
            + "GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Logger source name used by every LogUtils call in this class, including the ones made from
     * inner classes.
     */
    private static final String CLASS_NAME = AbstractGuiPanelHelper.class.getName();

    /**
     * Set only after buildContentPanel returns without throwing. It drives both isFirst and the
     * removeAll on a repeat setupUI.
     */
    private boolean isSetup = false;

    private String sourceClass;

    /**
     * Rebuilt from the proxy on each setupUI call.
     */
    protected IAHelperClass he;

    /**
     * Proxy from the last setupUI call. getReplayVariableService casts it to ServiceAccess.
     */
    protected CustomCodePanelProxy ccpp;

    /**
     * Installer GUI service from the proxy. It supplies the frame and the Previous and Next button
     * switches that runAction uses.
     */
    protected GUIAccess gui;

    /**
     * Installer frame. It is the parent of every modal dialog here and is reset to the default
     * cursor if setupUI fails.
     */
    protected Frame f;

    /**
     * Returned by getTitle. Subclasses assign it; while they don't, it stays null.
     */
    protected String title;

    /**
     * One entry per dialog line, in the same order as the definition vector. Every index-based
     * helper below assumes this alignment.
     */
    protected Vector<FieldComponent> vTComponent;

    /**
     * Default preferred width in pixels for labels, text fields, radio buttons, check boxes, the
     * intro text and the file chooser description.
     */
    protected static final int P_WIDTH = 356;

    /**
     * Vertical container that every add* method appends rows to. It is null until startGuiIntro
     * runs.
     */
    protected JPanel workingPanel;

    protected AbstractGuiPanelHelper(Class<?> cla)
    {
        sourceClass = cla.getName();
    }

    protected abstract void buildContentPanel();

    /**
     * True until setupUI has finished one build without an exception. A failed build leaves it
     * true.
     */
    protected boolean isFirst()
    {
        return !isSetup;
    }

    /**
     * Sets up the UI for the panel.
     *
     * @param proxy the CustomCodePanelProxy
     * @return true if the panel was built, false if building it failed
     */
    @Override
    public boolean setupUI(CustomCodePanelProxy proxy)
    {
        // A second call clears the old children before rebuilding, so rows are not added twice.
        // The build runs under a wait cursor that is reset on both success and failure.
        String methodName = "setupUI";
        try
        {
            he = new IAHelperClass(proxy);
            LogUtils.entering(CLASS_NAME, methodName);

            // On a repeat call, removeAll drops the previously built content before
            // buildContentPanel adds new content.
            if (isSetup)
            {
                super.removeAll();
            }

            gui = (GUIAccess) proxy.getService(GUIAccess.class);
            f = gui.getFrame();
            gui.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ccpp = proxy;
            // The subclass builds its content here. Any exception it throws is logged as SEVERE,
            // and setupUI returns false without setting isSetup.
            buildContentPanel();
            isSetup = true;
            gui.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            LogUtils.exiting(CLASS_NAME, methodName, true);
        }
        catch (Exception ex)
        {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
            // f can still be null when the failure came before gui.getFrame(), for example while
            // the GUIAccess service was being fetched.
            if (f != null)
            {
                f.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            return false;
        }

        return true;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * Builds the rows with each type's default heights, by passing a null height list to the
     * two-argument form.
     */
    protected void initVComponent(Vector<ConsoleDialogLine> vDef)
    {
        this.initVComponent(vDef, null);
    }

    /**
     * heightDef, when given, must hold at least as many entries as vDef, since entry i sets the
     * height of row i. A value of 0 or less keeps the default. For example, 60 turns a STRING
     * row's label height from 36 into 60, while -1 leaves it at 36. Each call replaces
     * vTComponent, which drops any listeners or values set on the earlier rows.
     */
    protected void initVComponent(Vector<ConsoleDialogLine> vDef, Vector<Integer> heightDef)
    {
        String methodName = "initVComponent";
        LogUtils.entering(CLASS_NAME, methodName);

        vTComponent = new Vector<FieldComponent>();
        for (int i = 0; i < vDef.size(); i++)
        {
            ConsoleDialogLine de = vDef.get(i);
            FieldComponent fie = null;
            if (heightDef == null)
            {
                fie = new FieldComponent(de, -1);
            }
            else
            {
                fie = new FieldComponent(de, heightDef.get(i));
            }
            vTComponent.add(fie);
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Values are matched by index: defValues[i] goes to vTComponent[i], so defValues must not be
     * longer than vTComponent. TEXT_INFO and BLANK rows are skipped, but their index still uses up
     * the matching entry of defValues.
     */
    protected void setValues(Vector<ConsoleDefVariable> defValues)
    {

        for (int i = 0; i < defValues.size(); i++)
        {
            ConsoleDefVariable de = defValues.get(i);
            FieldComponent te = vTComponent.get(i);
            switch (te.getDLine().getType())
            {
                case TEXT_INFO:
                case BLANK: // blank does not have values it is just a space, skip over it
                    break;
                default:
                    te.setVal(de.getaVal());
                    break;
            }
        }
    }

    /**
     * setEnable, setVisible and setValue address rows by their index in vTComponent. An index out
     * of range throws from Vector.get.
     */
    protected void setEnable(int i, boolean ena)
    {
        FieldComponent te = vTComponent.get(i);
        te.setEnable(ena);
    }

    protected void setVisible(int i, boolean visible)
    {
        FieldComponent te = vTComponent.get(i);
        te.setVisible(visible);
    }

    protected void setValue(int i, String value)
    {
        FieldComponent te = vTComponent.get(i);
        te.setVal(value);
    }

    /**
     * Unlike the other index helpers, this one swallows any exception, including an index out of
     * range, so a bad index only means no field gets focus.
     */
    protected void requestFocus(int i)
    {
        try
        {
            FieldComponent te = vTComponent.get(i);
            if (te != null)
            {
                te.requestFocus();
            }
        }
        catch (Exception ex)
        {
            // no message if we failed to focus here.
        }
    }

    /**
     * Blocks until the user closes the modal dialog, then disposes it. The title is always the
     * ERROR_TITLE catalog text.
     */
    protected void getOkWindow(String message)
    {

        String dialogTitle = MessageCatalog.getMessage("ERROR_TITLE");

        ZGStandardDialog zgDialog = new ZGStandardDialog(f, message, "");
        zgDialog.setTitle(dialogTitle);
        zgDialog.setDefaultButtonLabel(MessageCatalog.getMessage("OK_BUTTON"));
        zgDialog.setModal(true);

        zgDialog.show();

        zgDialog.dispose();

    }

    /**
     * Appends the PROMPT_CONTINUE catalog text on a new line and offers Yes and No buttons. Only a
     * last-button value of 1 counts as yes; any other value returns false.
     */
    protected boolean getContinueWindow(String message)
    {

        String dialogTitle = MessageCatalog.getMessage("ERROR_TITLE");

        StringBuffer msgBuff = new StringBuffer();
        msgBuff.append(message).append("\n").append(MessageCatalog.getMessage("PROMPT_CONTINUE"));
        ZGStandardDialog zgDialog = new ZGStandardDialog(f, msgBuff.toString(), "");
        zgDialog.setTitle(dialogTitle);
        zgDialog.setDefaultButtonLabel(MessageCatalog.getMessage("YES_BUTTON"));
        zgDialog.setCancelButtonLabel(MessageCatalog.getMessage("NO_BUTTON"));
        zgDialog.setCancelButtonVisible(true);
        zgDialog.setModal(true);

        zgDialog.show();

        boolean retVal = false;
        int sel = zgDialog.getLastButtonPressed();

        if (sel == 1)
        {
            retVal = true;
        }

        zgDialog.dispose();
        return retVal;
    }

    /**
     * Same Yes/No dialog as getContinueWindow, but the message is shown without the continue
     * prompt.
     */
    protected boolean getQuestionWindow(String message)
    {

        String dialogTitle = MessageCatalog.getMessage("ERROR_TITLE");

        StringBuffer msgBuff = new StringBuffer();
        msgBuff.append(message).append("\n");
        ZGStandardDialog zgDialog = new ZGStandardDialog(f, msgBuff.toString(), "");
        zgDialog.setTitle(dialogTitle);
        zgDialog.setDefaultButtonLabel(MessageCatalog.getMessage("YES_BUTTON"));
        zgDialog.setCancelButtonLabel(MessageCatalog.getMessage("NO_BUTTON"));
        zgDialog.setCancelButtonVisible(true);
        zgDialog.setModal(true);

        zgDialog.show();

        boolean retVal = false;
        int sel = zgDialog.getLastButtonPressed();

        if (sel == 1)
        {
            retVal = true;
        }

        zgDialog.dispose();
        return retVal;
    }

    /**
     * A TEXT_INFO or BLANK row has no value widget, so getVal gives null there, and the array
     * holds null in that slot.
     */
    protected String[] getUnsavedVals()
    {
        String retVals[] = new String[vTComponent.size()];
        for (int i = 0; i < vTComponent.size(); i++)
        {
            FieldComponent te = vTComponent.get(i);
            retVals[i] = te.getVal();
        }

        return retVals;
    }

    /**
     * Text and password values come back trimmed, so an entry of only spaces reads as an empty
     * string.
     */
    protected String getVal(int i)
    {
        FieldComponent te = vTComponent.get(i);
        return te.getVal();
    }

    /**
     * Attaches the listener only to a radio group or a check box. For any other row type,
     * FieldComponent ignores the call.
     */
    protected void setBListener(int i, FieldButtonListener b)
    {
        FieldComponent te = vTComponent.get(i);
        te.setButtonAction(b);
    }

    /**
     * Compares the trimmed text with the empty string, so "   " is empty. It is used only on rows
     * whose performValidation is true.
     */
    private boolean isEmpty(int i)
    {

        String s = getVal(i);
        return s.equals("");
    }

    /**
     * Collects every row's value, including the null of label-only rows, so that saveRes can store
     * values by index.
     */
    private Vector<String> getVals()
    {
        Vector<String> v = new Vector<String>();
        for (int i = 0; i < vTComponent.size(); i++)
        {
            v.add(getVal(i));
        }

        return v;
    }

    /**
     * The check runs in three stages, and the first failure stops it. First, if every enabled
     * text, password or chooser row among the first cVars.getNumber() rows is empty, it shows
     * VALUE_REQUIRED and focuses row 0. Next, the first enabled required row that is empty shows
     * emptyMess at that row's index. Last, when matchpassid is not -1, the row just before it must
     * equal it. For example, matchpassid 3 compares row 2 with row 3.
     */
    protected boolean validateT(ConsoleVariables cVars, Vector<String> emptyMess, int matchpassid)
    {
        // Stays true only if no enabled, validatable row among those checked has a non-blank
        // value. Disabled rows, check boxes, radios and labels never clear it.
        boolean empty = true;
        for (int i = 0; i < cVars.getNumber(); i++)
        {
            FieldComponent te = vTComponent.get(i);
            if (te.performValidation())
            {
                if (te.isEnable())
                {
                    if (!isEmpty(i))
                    {
                        empty = false;
                        break;
                    }
                }

            }
        }

        if (empty)
        {
            getOkWindow(MessageCatalog.getMessage("VALUE_REQUIRED"));
            // Focus goes to row 0 whatever its type. If row 0 is a label or a check box,
            // FieldComponent.requestFocus does nothing.
            vTComponent.get(0).requestFocus();
            return false;
        }

        for (int i = 0; i < cVars.getNumber(); i++)
        {
            FieldComponent te = vTComponent.get(i);
            if (te.performValidation())
            {
                if (te.isEnable())
                {
                    ConsoleDialogLine de = te.dLine;
                    if (de.isRequired())
                    {
                        if (isEmpty(i))
                        {
                            // emptyMess must have an entry at every index of a required row, since
                            // it is read by the row's position.
                            getOkWindow(emptyMess.get(i));
                            requestFocus(i);
                            return false;
                        }
                    }
                }
            }
        }

        // The confirmation row is checked only while it is enabled, so a disabled confirmation
        // field skips the comparison. On a mismatch, focus goes to the first password row, not to
        // the confirmation row.
        if (matchpassid != -1)
        {
            FieldComponent te = vTComponent.get(matchpassid);
            if (te.isEnable())
            {
                String pass = getVal(matchpassid - 1);
                String mpass = te.getVal();
                if (!pass.equals(mpass))
                {
                    getOkWindow(MessageCatalog.getMessage("PASSWORD_DONOT_MATCH"));
                    requestFocus(matchpassid - 1);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The values go in the row order of vTComponent, which must match the order of the definitions
     * cVars was built from.
     */
    protected void saveRes(ConsoleVariables cVars)
    {
        Vector<String> v = getVals();
        // save them in the same order
        cVars.saveRes(v);
    }

    /**
     * Must run before addLines or endOfGui, because it creates the workingPanel they use. The
     * intro text area is read-only and wraps at word breaks within P_WIDTH and the given height.
     */
    protected void startGuiIntro(String mess, int height)
    {

        workingPanel = new JPanel();
        workingPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        workingPanel.setLayout(new VerticalFlowLayout(1));
        workingPanel.setBackground(this.getBackground());

        JTextArea messageText = new JTextArea(mess);

        messageText.setBackground(this.getBackground());
        messageText.setFont(this.getFont());
        messageText.setPreferredSize(new Dimension(P_WIDTH, height));

        messageText.setLineWrap(true);
        messageText.setEditable(false);
        messageText.setWrapStyleWord(true);

        JPanel jPanel1 = new JPanel();

        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(messageText, BorderLayout.CENTER);
        jPanel1.setBackground(this.getBackground());

        workingPanel.add(jPanel1);

    }

    /**
     * The check box keeps its own caption, so the row gets no separate label. Its size comes from
     * the row's check box dimensions.
     */
    private void addCheckBox(FieldComponent te)
    {
        JCheckBox cb = te.jCb;
        cb.setBackground(this.getBackground());
        cb.setFont(this.getFont());
        cb.setPreferredSize(new Dimension(te.getCheckBoxWidth(), te.getCheckBoxHeight()));

        JPanel jPanel1 = new JPanel();

        jPanel1.setLayout(new BorderLayout());
        jPanel1.setBackground(this.getBackground());
        jPanel1.add(cb, BorderLayout.CENTER);

        workingPanel.add(jPanel1);
    }

    /**
     * Adds two stacked rows, the prompt label and then the input field, each in its own
     * BorderLayout panel so it fills the width. A password field echoes '*' for each character.
     */
    private void addLabelText(FieldComponent te)
    {
        final String methodName = "addLabelText";
        LogUtils.entering(CLASS_NAME, methodName);

        JLabel userIDLabel = te.jLa;
        userIDLabel.setBackground(this.getBackground());
        userIDLabel.setFont(this.getFont());
        userIDLabel.setPreferredSize(new Dimension(te.getLabelWidth(), te.getLabelHeight()));

        JTextComponent userIDField = te.getJT();
        userIDField.setFont(this.getFont());
        userIDField.setPreferredSize(new Dimension(te.getTextFieldWidth(), te.getTextFieldHeight()));
        if (userIDField instanceof JPasswordField)
        {
            ((JPasswordField) userIDField).setEchoChar('*');
        }
        userIDLabel.setLabelFor(userIDField);
        JPanel jPanel1 = new JPanel();
        JPanel jPanel2 = new JPanel();

        jPanel1.setLayout(new BorderLayout());
        jPanel2.setLayout(new BorderLayout());
        jPanel1.add(userIDLabel, BorderLayout.CENTER);
        jPanel2.add(userIDField, BorderLayout.CENTER);
        jPanel1.setBackground(this.getBackground());
        jPanel2.setBackground(this.getBackground());

        // workingPanel must already exist here, because the add calls that follow use it.
        if (workingPanel == null)
        {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                "workingPanel is not initialized! Call startGuiIntro() or other method to initialize it.");
        }
        workingPanel.add(jPanel1);
        workingPanel.add(jPanel2);
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * For TEXT_INFO and BLANK rows, this adds the prompt label and a blank label of the same size.
     * That matches the two-row shape addLabelText produces for an input row.
     */
    private void addLabelText2(FieldComponent te)
    {
        JLabel dummyLabel = te.jLa;
        dummyLabel.setBackground(this.getBackground());
        dummyLabel.setFont(this.getFont());
        dummyLabel.setPreferredSize(new Dimension(te.getLabelWidth(), te.getLabelHeight()));

        JLabel dummyLabel2 = new JLabel(); // a separate label, so dummyLabel stays in jPanel1
        dummyLabel2.setBackground(this.getBackground());
        dummyLabel2.setFont(this.getFont());
        dummyLabel2.setPreferredSize(new Dimension(te.getLabelWidth(), te.getLabelHeight()));

        JPanel jPanel1 = new JPanel();
        JPanel jPanel2 = new JPanel();

        jPanel1.setLayout(new BorderLayout());
        jPanel2.setLayout(new BorderLayout());
        jPanel1.setBackground(this.getBackground());
        jPanel2.setBackground(this.getBackground());
        jPanel1.add(dummyLabel, BorderLayout.CENTER);
        jPanel2.add(dummyLabel2, BorderLayout.CENTER);

        workingPanel.add(jPanel1);
        workingPanel.add(jPanel2);
    }

    /**
     * Attaches the filled workingPanel with the BorderLayout.CENTER constraint. It must follow
     * addLines, or the added panel is empty.
     */
    protected void endOfGui()
    {
        this.add(workingPanel, BorderLayout.CENTER);
    }

    /**
     * Each option gets its own full-width row, using the row's radio height, which initVComponent
     * may have overridden.
     */
    private void addRadioChoice(FieldComponent te)
    {
        for (int i = 0; i < te.jRa.size(); i++)
        {
            JRadioButton jB = te.jRa.get(i);
            jB.setBackground(this.getBackground());
            jB.setFont(this.getFont());
            jB.setPreferredSize(new Dimension(te.getRadioWidth(), te.getRadioHeight()));

            JPanel jPanel1 = new JPanel();
            jPanel1.setLayout(new BorderLayout());
            jPanel1.add(jB, BorderLayout.CENTER);
            jPanel1.setBackground(this.getBackground());

            workingPanel.add(jPanel1);
        }
    }

    /**
     * All options share one left-aligned flow panel at their natural sizes. The panel is created
     * on the first option, so a radio line with no options adds nothing.
     */
    private void addRadioChoiceHorizontal(FieldComponent te)
    {
        JPanel jPanel1 = null;
        for (int i = 0; i < te.jRa.size(); i++)
        {
            if (jPanel1 == null)
            {
                jPanel1 = new JPanel();
                jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
                jPanel1.setBackground(this.getBackground());
                workingPanel.add(jPanel1);
            }
            JRadioButton jB = te.jRa.get(i);
            jB.setBackground(this.getBackground());
            jB.setFont(this.getFont());
            jPanel1.add(jB);
        }
    }

    /**
     * Adds the chooser's own composite panel. MyFileChooser's overridden setBackground and setFont
     * then pass the background and font to its inner widgets.
     */
    private void addFileChooser(FieldComponent te)
    {
        final String methodName = "addFileChooser";
        LogUtils.entering(CLASS_NAME, methodName);
        workingPanel.add(te.jFC.getTopPanel());
        
        // make the chooser background match the workingPanel
        te.jFC.setBackground(workingPanel.getBackground());
        te.jFC.setFont(this.getFont());
        
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Needs initVComponent and startGuiIntro first. Rows appear in vTComponent order, and a type
     * not listed in the switch adds no widgets.
     */
    protected void addLines()
    {
        final String methodName = "addLines";
        LogUtils.entering(CLASS_NAME, methodName);
        for (int i = 0; i < vTComponent.size(); i++)
        {
            FieldComponent te = vTComponent.get(i);
            switch (te.dLine.getType())
            {
                case STRING:
                case NUMBER:
                case PASSWORD:
                    addLabelText(te);
                    break;
                case TEXT_INFO:
                case BLANK:
                    addLabelText2(te);
                    break;
                case YESNOCHOICE:
                    addCheckBox(te);
                    break;
                case RADIOCHOICE:
                    addRadioChoice(te);
                    break;
                case RADIOCHOICE_HORIZONTAL:
                    addRadioChoiceHorizontal(te);
                    break;
                case FILECHOOSER:
                case DIRCHOOSER:
                    addFileChooser(te);
                    break;
                default:
            }
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    protected JPanel getWorkingPanel()
    {
        return workingPanel;
    }

    /**
     * Display Errors for the Abstract Validators. If a caller has a panel that contains
     * an AbstractValidator iterator, this will display an error dialog using the information
     * specified by the AbstractValidator.
     *
     * @param validator
     * @return pass fail state
     */
    protected boolean displayErrorDialog(AbstractValidator validator)
    {
        // Hands the validator's error panel type, message and focus row to the int-based overload,
        // whose return value it passes on.
        String msg = validator.getErrorMessage();
        int panelType = validator.getErrorPanel();
        int focusIndex = validator.getFocusIndex();
        return displayErrorDialog(panelType, msg, focusIndex);
    }

    /**
     * Display Errors allows the caller to display an error dialog without a validator.
     * <br><b>Note:</b> In most cases the caller should use the AbstractValidator based variant.
     *
     * @param panelType
     * @param msg
     * @param focus
     * @return pass fail state
     */
    protected boolean displayErrorDialog(int panelType, String msg, int focus)
    {
        // Panel type 1 shows an OK box and returns false. Type 2 asks to continue: Yes gives true,
        // and No focuses the row and gives false. Type 3 asks a plain question and returns the
        // answer, with no focus change. Any other type shows nothing and returns true.
        final String methodName = "displayErrorDialog";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean state = false;
        if (panelType == 2)
        {
            if (!this.getContinueWindow(msg))
            {
                this.requestFocus(focus);
                state = false;
            }
            else
            {
                state = true;
            }
        }
        else if (panelType == 3)
        {
            if (!this.getQuestionWindow(msg))
            {
                state = false;
            }
            else
            {
                state = true;
            }
        }
        else if (panelType == 1)
        {
            this.getOkWindow(msg);
            // Only a positive index is focused, so row 0 never gets focus on this path.
            if (focus > 0)
            {
                this.requestFocus(focus);
            }
            state = false;
        }
        else
        {
            state = true;
        }
        LogUtils.exiting(CLASS_NAME, methodName, state);
        return state;
    }

    /**
     * Get the replay variable service if exists.
     *
     * @return returns the replay variable service.
     */
    protected ReplayVariableService getReplayVariableService()
    {
        // Any failure is logged as a warning and gives null, including the call made before
        // setupUI has stored ccpp. Callers must check for null.
        try
        {
            return (ReplayVariableService) ((ServiceAccess) ccpp).getService(ReplayVariableService.class);
        }
        catch (Exception ex)
        {
            LogUtils.logp(Level.WARNING, CLASS_NAME, "getReplayVariableService",
                "ReplayVariableService is not available during uninstall");
        }
        return null;
    }

    /**
     * Bridges Swing action events to a FieldButtonListener. It passes the row and the event's
     * action command; for a radio button, that command is its set value.
     */
    class FieldActionListener implements ActionListener
    {
        private final FieldComponent fie;

        private final FieldButtonListener li;

        FieldActionListener(FieldComponent fie, FieldButtonListener li)
        {
            this.fie = fie;
            this.li = li;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String command = e.getActionCommand();
            li.action(fie, command);
        }
    }

    /**
     * Runs a subclass's task under a wait cursor and can lock Previous and Next while it runs. The
     * finally block restores the default cursor and sets both buttons back to enabled, even if run
     * throws. The buttons become enabled regardless of their state before the call.
     */
    abstract class runAction
    {

        abstract void run();

        void run(String descAction, boolean buttonChange)
        {
            if (buttonChange)
            {
                gui.setPreviousButtonEnabled(false);
                gui.setNextButtonEnabled(false);
            }
            gui.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
                this.run();
            }
            finally
            {
                gui.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (buttonChange)
                {
                    gui.setPreviousButtonEnabled(true);
                    gui.setNextButtonEnabled(true);
                }
            }
        }

    }

    /**
     * Path entry with a description label, a text field and a right-aligned Browse button. Callers
     * add the panel from getTopPanel to the layout, not this Component itself.
     */
    class MyFileChooser extends Component implements ActionListener
    {
        private JButton browseButton;

        private JFileChooser fc;

        private JTextField chosenDirectoryText;

        private JLabel descriptionLabel;

        private JPanel mainPanel;

        @Override
        public void actionPerformed(ActionEvent e)
        {

            // The browse dialog starts in the directory typed into the field, if it can be used.
            // Anything thrown while setting that directory is ignored, and the dialog opens at its
            // default location.
            if (e.getSource() == browseButton)
            {
                try
                {
                    File f = new File(chosenDirectoryText.getText());
                    fc.setCurrentDirectory(f);
                }
                catch (Throwable ex)
                { // File Could possibly not be a File!
                }
                int returnVal = fc.showOpenDialog(chosenDirectoryText);

                // The field changes only when the user approves a selection, and it then gets the
                // absolute path. Cancelling leaves the typed text as it was.
                if (returnVal == JFileChooser.APPROVE_OPTION)
                {
                    String path = fc.getSelectedFile().getAbsolutePath();
                    chosenDirectoryText.setText(path);
                }

            }

        }

        public MyFileChooser(String descriptionLabel)
        {
            // setup must run first, since it creates descriptionLabel.
            setup();
            this.descriptionLabel.setText(descriptionLabel);
        }

        /**
         * @return Returns the mainPanel.
         */
        public JPanel getTopPanel()
        {
            return mainPanel;
        }

        public void setFileSelectionMode(int selectionMode)
        {
            fc.setFileSelectionMode(selectionMode);
        }

        /**
         * Colors the main panel and its direct JPanel children, such as the button row. The label,
         * text field and button keep their own backgrounds.
         */
        @Override
        public void setBackground(Color color)
        {
            super.setBackground(color);
            mainPanel.setBackground(color);
            Component cArray[] = mainPanel.getComponents();
            for (Component c: cArray)
            {
                if (c instanceof JPanel)
                {
                    c.setBackground(color);
                }
            }
        }

        /**
         * The chooser defaults to directories only. FieldComponent switches it to files only for
         * FILECHOOSER rows.
         */
        private void setup()
        {
            descriptionLabel = new JLabel();
            descriptionLabel.setPreferredSize(new Dimension(P_WIDTH, 36));
            chosenDirectoryText = new JTextField();
            descriptionLabel.setLabelFor(chosenDirectoryText);

            fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            String browseMsg = MessageCatalog.getMessage("BROWSE");

            browseButton = new JButton(browseMsg);
            browseButton.addActionListener(this);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(browseButton);

            mainPanel = new JPanel();
            mainPanel.setLayout(new VerticalFlowLayout());
            mainPanel.add(descriptionLabel);
            mainPanel.add(chosenDirectoryText);
            mainPanel.add(buttonPanel);
            mainPanel.add(Box.createVerticalGlue());

        }

        /**
         * Enables or disables the text field and the Browse button along with the panel. The
         * description label is left as it is.
         */
        @Override
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);
            mainPanel.setEnabled(b);
            chosenDirectoryText.setEnabled(b);
            browseButton.setEnabled(b);
        }

        /**
         * Returns the field's raw text, which, unlike text rows, is not trimmed. validateT's blank
         * check trims it through isEmpty.
         */
        public String getValue()
        {
            return chosenDirectoryText.getText();
        }

        public void setValue(String value)
        {
            chosenDirectoryText.setText(value);
        }

        /**
         * Focus ends up in the text field, since it is requested there after the Component's own
         * request.
         */
        @Override
        public void requestFocus()
        {
            super.requestFocus();
            chosenDirectoryText.requestFocus();
        }

        @Override
        public void setFont(Font f)
        {
            super.setFont(f);
            descriptionLabel.setFont(f);
            chosenDirectoryText.setFont(f);
            browseButton.setFont(f);
        }

    }

    /**
     * Callback registered per row through setBListener. It receives the row and the action command
     * of the radio button or check box that fired.
     */
    interface FieldButtonListener
    {
        public void action(FieldComponent fie, String command);

    }

    /**
     * Widgets for one dialog line. Exactly one kind of value widget is non-null, chosen by the
     * line type in the constructor: text, password, check box, radio list or file chooser.
     * TEXT_INFO and BLANK rows hold only a label. Each accessor below tests the fields in a fixed
     * order to decide which widget represents the row.
     */
    class FieldComponent
    {
        final ConsoleDialogLine dLine;

        private final JCheckBox jCb;

        private final JTextField jTe;

        private final JPasswordField jPa;

        private final JLabel jLa;

        private final Vector<JRadioButton> jRa;

        private final ButtonGroup group;

        private final MyFileChooser jFC;

        /**
         * Read by validateT, so a disabled row is skipped by both the empty checks and the
         * password match.
         */
        private boolean enable = true;

        private boolean isVisible = true;

        /**
         * Default preferred sizes in pixels. The constructor overrides labelHeight or radioHeight
         * only when it gets a positive height.
         */
        private int labelWidth = P_WIDTH;

        private int labelHeight = 36;

        private int radioWidth = P_WIDTH;

        private int radioHeight = 36;

        private int textFieldWidth = P_WIDTH;

        private int textFieldHeight = 20;

        private int checkBoxWidth = P_WIDTH;

        private int checkBoxHeight = 36;

        boolean isEnable()
        {
            return enable;
        }

        boolean isVisible()
        {
            return isVisible;
        }

        protected int getLabelWidth()
        {
            return labelWidth;
        }

        protected int getLabelHeight()
        {
            return labelHeight;
        }

        protected int getTextFieldWidth()
        {
            return textFieldWidth;
        }

        protected int getTextFieldHeight()
        {
            return textFieldHeight;
        }

        protected int getRadioWidth()
        {
            return radioWidth;
        }

        protected int getRadioHeight()
        {
            return radioHeight;
        }

        protected int getCheckBoxWidth()
        {
            return checkBoxWidth;
        }

        protected int getCheckBoxHeight()
        {
            return checkBoxHeight;
        }

        protected ConsoleDialogLine getDLine()
        {
            return dLine;
        }

        /**
         * Text and password rows enable their label too and return early. Other rows switch
         * whichever check box, radio buttons or chooser they hold. A TEXT_INFO label is not
         * touched here.
         */
        void setEnable(boolean en)
        {
            this.enable = en;
            JTextComponent jte = getJT();
            if (jte != null)
            {
                jte.setEnabled(en);
                jLa.setEnabled(en);
                return;
            }
            JCheckBox jcb = getCb();
            if (jcb != null)
            {
                jcb.setEnabled(en);
            }
            if (jRa != null)
            {
                int i = 0;
                for (; i < jRa.size(); i++)
                {
                    JRadioButton j = jRa.get(i);
                    j.setEnabled(en);
                }
            }
            if (jFC != null)
            {
                jFC.setEnabled(en);
            }
        }

        /**
         * Sets the visibility of every widget returned by getActiveComponent, which includes the
         * label.
         */
        void setVisible(boolean visible)
        {
            this.isVisible = visible;
            Vector<Component> c = getActiveComponent();
            Iterator<Component> it = c.iterator();
            while (it.hasNext())
            {
                Component jE = it.next();
                jE.setVisible(visible);
            }
        }

        Vector<Component> getActiveComponent()
        {
            Vector<Component> v = new Vector<Component>();
            JTextComponent jte = getJT();
            if (jte != null)
            {
                v.add(jte);
            }
            JCheckBox jcb = getCb();
            if (jcb != null)
            {
                v.add(jcb);
            }
            if (jRa != null)
            {
                v.addAll(jRa);
            }
            if (jFC != null)
            {
                v.add(jFC);
            }
            if (jLa != null)
            {
                v.add(jLa);
            }
            return v;
        }

        /**
         * One listener instance is shared by every radio button of the group. Radio rows take
         * precedence over a check box, and any other row gets no listener.
         */
        void setButtonAction(FieldButtonListener fB)
        {
            FieldActionListener fL = new FieldActionListener(this, fB);
            if (jRa != null)
            {
                for (int i = 0; i < jRa.size(); i++)
                {
                    jRa.get(i).addActionListener(fL);
                }
            }
            else if (jCb != null)
            {
                jCb.addActionListener(fL);
            }
        }

        /**
         * A text row returns trimmed text, and a check box returns "true" or "false". A radio row
         * returns the set value of the first selected button, matched by index to dLine's option
         * list, or null if none is selected. A chooser row returns its raw path. Label rows return
         * null.
         */
        String getVal()
        {
            JTextComponent jte = getJT();
            String s = null;
            if (jte != null)
            {
                s = jte.getText().trim();
            }
            else if (jRa != null)
            {
                for (int i = 0; i < jRa.size(); i++)
                {
                    // Buttons and option definitions share indexes because the constructor built
                    // the buttons from getPromptS in the same order.
                    RadioButtonDef rS = dLine.getPromptS().get(i);
                    if (jRa.get(i).isSelected())
                    {
                        s = rS.getSetvalue();
                        break;
                    }
                }
            }
            else if (jCb != null)
            {
                if (jCb.isSelected())
                {
                    return "true";
                }
                return "false";
            }
            else if (jFC != null)
            {
                s = jFC.getValue();
            }
            return s;
        }

        /**
         * For a radio row, each button is selected only if its set value equals s, so a value that
         * matches no option leaves every button unselected. A check box is checked only for
         * "true", in any letter case.
         */
        void setVal(String s)
        {
            JTextComponent jte = getJT();
            if (jte != null)
            {
                jte.setText(s);
            }
            else if (jRa != null)
            {
                for (int i = 0; i < jRa.size(); i++)
                {
                    RadioButtonDef rS = dLine.getPromptS().get(i);
                    boolean sel = (rS.getSetvalue()).equals(s);
                    jRa.get(i).setSelected(sel);
                }
            }
            else if (jCb != null)
            {
                if (s.equalsIgnoreCase("true"))
                {
                    jCb.setSelected(true);
                }
                else
                {
                    jCb.setSelected(false);
                }
            }
            else if (jFC != null)
            {
                jFC.setValue(s);
            }

        }

        /**
         * Only text, password and chooser rows can take focus. Check boxes, radio buttons and
         * labels ignore the request.
         */
        void requestFocus()
        {
            if (jTe != null)
            {
                jTe.requestFocus();
            }
            else if (jPa != null)
            {
                jPa.requestFocus();
            }
            else if (jFC != null)
            {
                jFC.requestFocus();
            }

        }

        /**
         * Returns the plain text field if present, else the password field. For rows that have
         * neither, that is null, which is how other methods detect non-text rows.
         */
        JTextComponent getJT()
        {
            if (jTe != null)
            {
                return jTe;
            }
            else
            {
                return jPa;
            }
        }

        JCheckBox getCb()
        {
            return jCb;
        }

        JLabel getLabel()
        {
            return jLa;
        }

        /**
         * True for text, password and chooser rows, the only row types validateT checks as empty
         * or required.
         */
        boolean performValidation()
        {
            if (this.getJT() != null || jFC != null)
            {
                return true;
            }
            return false;
        }

        /**
         * Each branch assigns every final widget field, as Java requires, and sets the unused ones
         * to null. Prompts are wrapped in html tags so Swing renders them as HTML, which lets long
         * text wrap within the preferred width. A positive height overrides the label height or,
         * for radio rows, the radio height.
         */
        FieldComponent(ConsoleDialogLine d, int height)
        {
            this.dLine = d;
            switch (d.getType())
            {
                case STRING:
                case NUMBER:
                    jTe = new JTextField();
                    jLa = new JLabel("<html>" + d.getPrompt() + "</html>");
                    jPa = null;
                    jRa = null;
                    jCb = null;
                    group = null;
                    jFC = null;
                    if (height > 0)
                    {
                        this.labelHeight = height;
                    }
                    break;
                case TEXT_INFO:
                    jLa = new JLabel("<html>" + d.getPrompt() + "</html>");
                    jLa.setBackground(AbstractGuiPanelHelper.this.getBackground());
                    jTe = null;
                    jPa = null;
                    jRa = null;
                    jCb = null;
                    group = null;
                    jFC = null;
                    if (height > 0)
                    {
                        this.labelHeight = height;
                    }
                    break;
                case BLANK:
                    jLa = new JLabel("   ");
                    jLa.setBackground(AbstractGuiPanelHelper.this.getBackground());
                    jTe = null;
                    jPa = null;
                    jRa = null;
                    jCb = null;
                    group = null;
                    jFC = null;
                    if (height > 0)
                    {
                        this.labelHeight = height;
                    }
                    break;
                case PASSWORD:
                    jTe = null;
                    jPa = new JPasswordField();
                    jLa = new JLabel("<html>" + d.getPrompt() + "</html>");
                    jRa = null;
                    jCb = null;
                    group = null;
                    jFC = null;
                    if (height > 0)
                    {
                        this.labelHeight = height;
                    }
                    break;
                case YESNOCHOICE:
                    jTe = null;
                    jPa = null;
                    jLa = null;
                    jRa = null;
                    jCb = new JCheckBox("<html>" + d.getPrompt() + "</html>");
                    group = null;
                    jFC = null;
                    if (height > 0)
                    {
                        this.labelHeight = height;
                    }
                    break;
                case RADIOCHOICE:
                case RADIOCHOICE_HORIZONTAL:
                    jTe = null;
                    jPa = null;
                    jLa = null;
                    jCb = null;
                    // The ButtonGroup makes the options mutually exclusive. The first option is
                    // preselected, so getVal returns a value until setVal picks a value that
                    // matches no option.
                    group = new ButtonGroup();
                    jRa = new Vector<JRadioButton>();
                    Vector<RadioButtonDef> m = d.getPromptS();
                    for (int i = 0; i < m.size(); i++)
                    {
                        RadioButtonDef rS = m.get(i);
                        JRadioButton jR = new JRadioButton("<html>" + rS.getLabel() + "</html>");
                        // The set value becomes the action command, and FieldActionListener passes
                        // it to the row's FieldButtonListener.
                        jR.setActionCommand(rS.getSetvalue());
                        jRa.add(jR);
                        group.add(jR);
                        if (i == 0)
                        {
                            jR.setSelected(true);
                        }
                    }
                    jFC = null;
                    if (height > 0)
                    {
                        this.radioHeight = height;
                    }
                    break;
                case FILECHOOSER:
                case DIRCHOOSER:
                    jLa = null;
                    jTe = null;
                    jPa = null;
                    jRa = null;
                    jCb = null;
                    group = null;
                    jFC = new MyFileChooser(d.getPrompt());
                    if (d.getType() == DialogItemType.FILECHOOSER)
                    {
                        jFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    }
                    else if (d.getType() == DialogItemType.DIRCHOOSER)
                    {
                        jFC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    }
                    break;

                // Any other line type gets no widgets at all. addLines skips it, and getVal
                // returns null for it.
                default:
                    jTe = null;
                    jPa = null;
                    jRa = null;
                    jLa = null;
                    jCb = null;
                    group = null;
                    jFC = null;
            }
        }

    }

}
