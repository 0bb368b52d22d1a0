/*
 * Internal frame for choosing an archive date and time and sending it to an SSA_ArchiveNavigator.
 * A JDateChooser sits in the slot of a hidden placeholder text field, and a spinner edits the time
 * of day. OK and Apply both pass the combined value to goDateTimePosition, and OK also hides the
 * frame. setParams creates the navigator, so it must run before either button is pressed.
 */
package clientclasses;

import com.toedter.calendar.JDateChooser;

import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class SSA_wndArchDateTimePicker extends javax.swing.JInternalFrame
{
    private SSA_ArchiveNavigator archNavigator = null;
    /**
     * Added to the content pane before initComponents, which then switches the pane to a null
     * layout. With no layout manager the chooser keeps zero size until the explicit bounds below
     * are set.
     */
    JDateChooser dateChooser = new JDateChooser();

    public SSA_wndArchDateTimePicker()
    {
        getContentPane().add(dateChooser);
        initComponents();

        // the date chooser takes the place of the hidden text field
        tfPickDate.setVisible(false);
        // Must follow initComponents, which creates tfPickDate and gives it x 80, y 20, 100 by 20.
        // The chooser copies these bounds so it sits exactly in the field's slot.
        Rectangle rect = tfPickDate.getBounds();

        dateChooser.setBounds(rect);

        // The chooser starts on the current date.
        Calendar gc = Calendar.getInstance();
        dateChooser.setDate(gc.getTime());
    }

    public void setParams(int[] navDescriptor, SSA_VideoReadThreadParams[] VTParams)
    {
        archNavigator = new SSA_ArchiveNavigator(VTParams, navDescriptor);
     }

    /**
     * Builds an 18-character string from two parts with nothing between them: the chooser's date
     * as dd.MM.yyyy (10 characters), then the spinner's time as HH:mm:ss (8 characters). The
     * spinner's date part and the chooser's time of day are ignored.
     */
    private void setNewArchDateTime()
    {
        String dateStr = "";
        SimpleDateFormat sdf = null;

        sdf = new SimpleDateFormat("dd.MM.yyyy");
        dateStr = sdf.format(dateChooser.getDate());

        sdf = new SimpleDateFormat("HH:mm:ss");
        dateStr  = dateStr + sdf.format(spinnerTime.getValue());

        archNavigator.goDateTimePosition(dateStr);
    }


    private void initComponents()
    {
        btnOK = new javax.swing.JButton();
        lblTime = new javax.swing.JLabel();
        lblDate = new javax.swing.JLabel();
        tfPickDate = new javax.swing.JTextField();
        spinnerTime = new javax.swing.JSpinner();
        btnApply = new javax.swing.JButton();

        setClosable(true);
        getContentPane().setLayout(null);

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        getContentPane().add(btnOK);
        btnOK.setBounds(20, 90, 60, 23);

        lblTime.setText("Время:");
        getContentPane().add(lblTime);
        lblTime.setBounds(20, 50, 50, 14);

        lblDate.setText("Дата:");
        getContentPane().add(lblDate);
        lblDate.setBounds(20, 20, 50, 14);

        tfPickDate.setText("jTextField1");
        getContentPane().add(tfPickDate);
        tfPickDate.setBounds(80, 20, 100, 20);

        // A SpinnerDateModel built without arguments starts at the current moment. The editor
        // shows and edits only hours, minutes and seconds.
        spinnerTime.setModel(new SpinnerDateModel());
        spinnerTime.setEditor(new JSpinner.DateEditor(spinnerTime, "HH:mm:ss"));
        getContentPane().add(spinnerTime);
        spinnerTime.setBounds(80, 50, 100, 20);

        btnApply.setText("Применить");
        btnApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnApplyActionPerformed(evt);
            }
        });
        getContentPane().add(btnApply);
        btnApply.setBounds(90, 90, 110, 23);

        pack();
    }

    /**
     * OK applies the choice and then hides the frame. Apply, below, applies it and leaves the
     * frame open for further picks.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {                                      
        setNewArchDateTime();
        setVisible(false);
    }                                     

    private void btnApplyActionPerformed(java.awt.event.ActionEvent evt) {                                        
        setNewArchDateTime();
    }                                       

    // Variables declaration - do not modify                      
    private javax.swing.JButton btnApply;
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel lblTime;
    private javax.swing.JLabel lblDate;
    private javax.swing.JSpinner spinnerTime;
    private javax.swing.JTextField tfPickDate;
    // End of variables declaration                   
}
