/*
 * Shows a login-and-password internal frame and blocks the caller until the user confirms or
 * cancels it, then reports which one happened. setModal makes the frame visible, clears the result
 * flag and runs startModal, which on the event thread keeps pumping the system event queue itself
 * until the frame is hidden. The OK handler hides the frame and sets the flag only when both
 * trimmed fields are non-empty. Otherwise it marks the missing field in red and returns, so the
 * loop keeps running. Key handlers clear that marking, and GetLogin and GetPassword read the
 * entered text after setModal returns.
 */
package clientclasses;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SSA_wndAuthentication extends JInternalFrame {

    /**
     * Result of the last setModal call. Only a successful OK sets it true; Cancel sets it false,
     * and so does the start of each setModal call. It is read after the modal loop ends.
     */
    boolean IsOKPressed;

    /**
     * Creates new form wndAuthentication
     */
    public SSA_wndAuthentication() {
        initComponents();
    }

    /**
     * Returns true when the frame was closed through a valid OK and false after Cancel. Pressing
     * Enter in the frame presses OK, because btnOK becomes the default button here.
     */
    public boolean setModal() {
        getRootPane().setDefaultButton(btnOK);
        super.setVisible(true);
        // Reset after showing so that a previous OK does not carry into this call; only the OK and
        // Cancel handlers change it while the loop below runs.
        IsOKPressed = false;

        // Off the event thread, the loop is handed to the event thread with invokeAndWait. So in
        // both branches startModal itself runs on the event thread, and this call returns only
        // once the frame is hidden.
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable starter = new Runnable() {
                public void run() {
                    startModal();
                }
            };
            try {
                SwingUtilities.invokeAndWait(starter);
            } catch (Exception e) {
                // A failure from invokeAndWait, such as an interrupt or an exception thrown inside
                // the loop, is shown in a message box, and the flag's current value is still
                // returned.
                JOptionPane.showMessageDialog(getContentPane(), e.getMessage());
            }
        } else {
            startModal();
        }
        return IsOKPressed;
    }

    // Blocks until the frame is hidden; on the event thread it pumps events itself.
    private synchronized void startModal() {

        try {
            // Selecting the frame gives it focus; a veto only leaves it unselected, and the loop
            // still starts.
            setSelected(true);
        } catch (PropertyVetoException ignored) {
        }
        try {
            // A nested event loop: getNextEvent blocks until an event arrives, and dispatching it
            // here lets clicks and key presses reach the buttons and fields. That is what lets the
            // OK or Cancel handler call setVisible(false) and end the loop.
            if (SwingUtilities.isEventDispatchThread()) {
                EventQueue theQueue = getToolkit().getSystemEventQueue();
                while (isVisible()) {
                    AWTEvent event = theQueue.getNextEvent();
                    Object eventSource = event.getSource();
                    // Events that dispatch themselves, such as queued runnables, run directly, and
                    // other events go to their source component. An event that is neither is taken
                    // off the queue and dropped.
                    if (event instanceof ActiveEvent) {
                        ((ActiveEvent) event).dispatch();
                    } else if (eventSource instanceof Component) {
                        ((Component) eventSource).dispatchEvent(event);
                    }
                }
            } else {
                // Waits on this frame's monitor, which the thread holds because startModal is
                // synchronized; visibility is checked again after each wake-up.
                while (isVisible()) {
                    wait();
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Returns the raw field text without trimming, so surrounding spaces that passed the OK check
     * are kept.
     */
    public String GetLogin() {
        if (txtLogin.getText() == null) {
            return "";
        } else {
            return txtLogin.getText();
        }
    }

    public String GetPassword() {
        // The password is rebuilt from the field's char array into a String and returned as typed,
        // without trimming.
        String tmpstr = String.valueOf(txtPassword.getPassword());
        if (tmpstr == null) {
            return "";
        } else {
            return tmpstr;
        }
    }

    // this method is called from within the constructor to
    // initialize the form.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the six controls, wires each listener to its handler method and arranges them
        // with GroupLayout; pack then sizes the frame from their preferred sizes.
        lblLogin = new JLabel();
        lblPassword = new JLabel();
        txtPassword = new JPasswordField();
        txtLogin = new JTextField();
        btnOK = new JButton();
        btnCancel = new JButton();

        setOpaque(true);
        try {
            setSelected(true);
        } catch (java.beans.PropertyVetoException e1) {
            e1.printStackTrace();
        }

        lblLogin.setText("Логин:");

        lblPassword.setText("Пароль:");

        // The field starts with preset text, and the focus handler selects all of it, so the first
        // keystroke replaces it.
        txtPassword.setText("PASSWORD_PLACEHOLDER");
        txtPassword.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtPasswordFocusGained(evt);
            }
        });
        // Any key pressed in the field clears the red error marking that the OK check set for it.
        txtPassword.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPasswordKeyPressed(evt);
            }
        });

        txtLogin.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtLoginFocusGained(evt);
            }
        });
        txtLogin.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtLoginKeyPressed(evt);
            }
        });

        btnOK.setText("OK");
        btnOK.setFocusCycleRoot(true);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Отмена");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // Horizontally there is a 20-pixel left margin, then the label column, a 14-pixel gap and
        // the field column. The 70-pixel OK button, a 31-pixel gap and Cancel sit below them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addGap(31, 31, 31)
                                                .addComponent(btnCancel))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(lblLogin, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(lblPassword, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
                                                .addGap(14, 14, 14)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(txtLogin)
                                                        .addComponent(txtPassword, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)))).addContainerGap(18, Short.MAX_VALUE))
        );
        // Vertically, gaps of 30, 20, 18 and 15 pixels separate the top edge, the login row, the
        // password row, the button row and the bottom edge.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(30, 30, 30)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lblLogin)
                                        .addComponent(txtLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(20, 20, 20)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lblPassword)
                                        .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnOK)
                                        .addComponent(btnCancel))
                                .addGap(15, 15, 15))
        );

        // Accessibility tools see the Cancel button as btnCancel.
        btnCancel.getAccessibleContext().setAccessibleName("btnCancel");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Both fields are trimmed only for this check, so a login of three spaces trims to "" and
     * counts as empty. On failure it paints the label red, puts a hint on the label, the field and
     * the OK button, focuses the field and returns with the frame still visible, so setModal keeps
     * waiting.
     */
    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        String login, pass;
        login = txtLogin.getText();
        pass = String.valueOf(txtPassword.getPassword());
        login = login.trim();
        pass = pass.trim();
        // Login is checked first, so when both fields are empty only the login error is shown.
        if (login.isEmpty()) {
            lblLogin.setForeground(Color.RED);
            txtLogin.setToolTipText("Необходимо ввести логин");
            lblLogin.setToolTipText("Необходимо ввести логин");
            btnOK.setToolTipText("Необходимо ввести логин");
            txtLogin.requestFocus();
            return;
        }
        if (pass.isEmpty()) {
            txtPassword.setToolTipText("Необходимо ввести пароль");
            lblPassword.setToolTipText("Необходимо ввести пароль");
            btnOK.setToolTipText("Необходимо ввести пароль");
            lblPassword.setForeground(Color.RED);
            txtPassword.requestFocus();
            return;
        }
        // The flag must be set before setVisible(false), because hiding the frame ends the modal
        // loop and setModal then reads it. Focus goes back to the login field for the next
        // showing.
        IsOKPressed = true;
        txtLogin.requestFocus();
        setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    /**
     * Clears the login marking set by the OK check. The OK button's hint is shared by both checks,
     * so typing in either field removes it.
     */
    private void txtLoginKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtLoginKeyPressed
        lblLogin.setForeground(Color.BLACK);
        txtLogin.setToolTipText(null);
        lblLogin.setToolTipText(null);
        btnOK.setToolTipText(null);
    }//GEN-LAST:event_txtLoginKeyPressed

    private void txtPasswordKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtPasswordKeyPressed
        lblPassword.setForeground(Color.BLACK);
        txtPassword.setToolTipText(null);
        lblPassword.setToolTipText(null);
        btnOK.setToolTipText(null);
    }//GEN-LAST:event_txtPasswordKeyPressed

    /**
     * Selecting all on focus makes typing replace the old value instead of adding to it.
     */
    private void txtPasswordFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtPasswordFocusGained
        txtPassword.selectAll();
    }//GEN-LAST:event_txtPasswordFocusGained

    private void txtLoginFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtLoginFocusGained
        txtLogin.selectAll();
    }//GEN-LAST:event_txtLoginFocusGained

    /**
     * Hiding the frame ends the modal loop with the flag false, so setModal returns false.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        IsOKPressed = false;
        setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton btnOK;
    private JButton btnCancel;
    private JLabel lblLogin;
    private JLabel lblPassword;
    private JPasswordField txtPassword;
    private JTextField txtLogin;
    // End of variables declaration//GEN-END:variables
}
