/*
 * Shows a small internal frame with a three-by-three grid of icon buttons; each click forwards a
 * direction or home code to an SSA_PTZ object built from video thread parameters. setParams must
 * run before the first click, because the constructor leaves ptzManager null and every handler
 * calls it directly. Closing the frame clicks the toggle button that opened it, so that button's
 * selected state follows the frame. Buttons are placed absolutely inside one panel, which
 * GroupLayout holds at 84 by 85 pixels.
 */
package clientclasses;

import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;

public class SSA_wndPTZ extends JInternalFrame {
    /**
     * Null until setParams runs; each setParams call replaces it with a new instance built from
     * the new parameters.
     */
    private SSA_PTZ ptzManager;
    /**
     * Toggle button handed in by the opener; the closed handler clicks it so its state matches the
     * frame.
     */
    JToggleButton parentButton;
    
    /**
     * Creates new form SSA_wndPTZ
     */
    public SSA_wndPTZ(JToggleButton parent) {
    	
    	ptzManager = null;
    	parentButton = parent;
    	
        initComponents();
    }
    
    /**
     * Builds the SSA_PTZ from the given parameter array. Calling it again switches the buttons to
     * a new instance; the old one is no longer referenced here.
     */
    public void setParams(SSA_VideoReadThreadParams[] params){
    	ptzManager = new SSA_PTZ(params);
    }

    
    // This method is called from within the constructor to initialize the form.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each of the nine buttons gets a normal, a pressed and a rollover icon from the classpath
        // images folder, no border or background, and a listener that calls its own handler.
        panelPTZControlsContainer = new javax.swing.JPanel();
        btnPTZUpLeft = new javax.swing.JButton();
        btnPTZDownLeft = new javax.swing.JButton();
        btnPTZUp = new javax.swing.JButton();
        btnPTZUpRight = new javax.swing.JButton();
        btnPTZLeft = new javax.swing.JButton();
        btnPTZRightDown = new javax.swing.JButton();
        btnPTZRight = new javax.swing.JButton();
        btnPTZHome = new javax.swing.JButton();
        btnPTZDown = new javax.swing.JButton();

        // The close box is what leads to the closed handler. The preferred size fixed here means
        // pack below uses 95 by 118 instead of a size computed from the content.
        setClosable(true);
        setPreferredSize(new java.awt.Dimension(95, 118));
        setRequestFocusEnabled(false);
        // Only the closed event is acted on; the other six callbacks are empty.
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
            }
        });

        panelPTZControlsContainer.setOpaque(false);
        // With a null layout, button positions come only from setBounds. Columns sit at x = 0, 30
        // and 60 and rows at y = 0, 30 and 60, each button is 24 by 24 with 6-pixel gaps, and the
        // grid spans 60 + 24 = 84 pixels.
        panelPTZControlsContainer.setLayout(null);

        btnPTZUpLeft.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpLeft.png"))); // NOI18N
        // With no border and no content fill only the icon is drawn, so the pressed and rollover
        // icons are the only click and hover feedback.
        btnPTZUpLeft.setBorderPainted(false);
        btnPTZUpLeft.setContentAreaFilled(false);
        btnPTZUpLeft.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpLeftSelected.png"))); // NOI18N
        btnPTZUpLeft.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpLeftOver.png"))); // NOI18N
        btnPTZUpLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZUpLeftActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZUpLeft);
        // Top-left cell at x 0, y 0.
        btnPTZUpLeft.setBounds(0, 0, 24, 24);

        btnPTZDownLeft.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZDownLeft.png"))); // NOI18N
        btnPTZDownLeft.setBorderPainted(false);
        btnPTZDownLeft.setContentAreaFilled(false);
        btnPTZDownLeft.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZDownLeftSelected.png"))); // NOI18N
        btnPTZDownLeft.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZDownLeftOver.png"))); // NOI18N
        btnPTZDownLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZDownLeftActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZDownLeft);
        // Bottom-left cell at x 0, y 60.
        btnPTZDownLeft.setBounds(0, 60, 24, 24);

        btnPTZUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUp.png"))); // NOI18N
        btnPTZUp.setToolTipText("");
        btnPTZUp.setBorderPainted(false);
        btnPTZUp.setContentAreaFilled(false);
        btnPTZUp.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpSelected.png"))); // NOI18N
        btnPTZUp.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpOver.png"))); // NOI18N
        btnPTZUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZUpActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZUp);
        // Top-middle cell at x 30, y 0.
        btnPTZUp.setBounds(30, 0, 24, 24);

        btnPTZUpRight.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpRight.png"))); // NOI18N
        btnPTZUpRight.setBorderPainted(false);
        btnPTZUpRight.setContentAreaFilled(false);
        btnPTZUpRight.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpRightSelected.png"))); // NOI18N
        btnPTZUpRight.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZUpRightOver.png"))); // NOI18N
        btnPTZUpRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZUpRightActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZUpRight);
        // Top-right cell at x 60, y 0.
        btnPTZUpRight.setBounds(60, 0, 24, 24);

        btnPTZLeft.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZLeft.png"))); // NOI18N
        btnPTZLeft.setBorderPainted(false);
        btnPTZLeft.setContentAreaFilled(false);
        btnPTZLeft.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZLeftSelected.png"))); // NOI18N
        btnPTZLeft.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZLeftOver.png"))); // NOI18N
        btnPTZLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZLeftActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZLeft);
        // Middle-left cell at x 0, y 30.
        btnPTZLeft.setBounds(0, 30, 24, 24);

        btnPTZRightDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZRightDown.png"))); // NOI18N
        btnPTZRightDown.setBorderPainted(false);
        btnPTZRightDown.setContentAreaFilled(false);
        btnPTZRightDown.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZRightDownSelected.png"))); // NOI18N
        btnPTZRightDown.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZRightDownOver.png"))); // NOI18N
        btnPTZRightDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZRightDownActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZRightDown);
        // Bottom-right cell at x 60, y 60.
        btnPTZRightDown.setBounds(60, 60, 24, 24);

        btnPTZRight.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZRight.png"))); // NOI18N
        btnPTZRight.setBorderPainted(false);
        btnPTZRight.setContentAreaFilled(false);
        btnPTZRight.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZRightSelected.png"))); // NOI18N
        btnPTZRight.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZRightOver.png"))); // NOI18N
        btnPTZRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZRightActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZRight);
        // Middle-right cell at x 60, y 30.
        btnPTZRight.setBounds(60, 30, 24, 24);

        btnPTZHome.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZHome.png"))); // NOI18N
        btnPTZHome.setBorderPainted(false);
        btnPTZHome.setContentAreaFilled(false);
        btnPTZHome.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZHomeSelected.png"))); // NOI18N
        btnPTZHome.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZHomeOver.png"))); // NOI18N
        btnPTZHome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZHomeActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZHome);
        // Center cell at x 30, y 30, with the eight direction buttons around it.
        btnPTZHome.setBounds(30, 30, 24, 24);

        btnPTZDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZDown.png"))); // NOI18N
        btnPTZDown.setBorderPainted(false);
        btnPTZDown.setContentAreaFilled(false);
        btnPTZDown.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZDownSelected.png"))); // NOI18N
        btnPTZDown.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource("/clientclasses/images/PTZDownOver.png"))); // NOI18N
        btnPTZDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPTZDownActionPerformed(evt);
            }
        });
        panelPTZControlsContainer.add(btnPTZDown);
        // Bottom-middle cell at x 30, y 60, which completes the grid.
        btnPTZDown.setBounds(30, 60, 24, 24);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel is held at its preferred width of 84, which matches the grid's span, so it
        // does not grow or shrink with the frame.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelPTZControlsContainer, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        // The height is held at 85, one pixel more than the 84 the bottom row reaches.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panelPTZControlsContainer, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
        // doClick flips the toggle button's selection and fires its action listeners just as a
        // user click would, so the opener can react to the frame closing.
        parentButton.doClick();
    }//GEN-LAST:event_formInternalFrameClosed

    private void btnPTZUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZUpActionPerformed
    	// Each handler passes one SSA_PTZ constant to doAction. All of them need setParams to have
    	// run, because ptzManager starts null.
    	ptzManager.doAction(SSA_PTZ.PTZ_UP);
    }//GEN-LAST:event_btnPTZUpActionPerformed

    private void btnPTZUpLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZUpLeftActionPerformed
    	// The top-left button sends the left-and-up code.
    	ptzManager.doAction(SSA_PTZ.PTZ_LEFT_AND_UP);
    }//GEN-LAST:event_btnPTZUpLeftActionPerformed

    private void btnPTZLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZLeftActionPerformed
    	ptzManager.doAction(SSA_PTZ.PTZ_LEFT);
    }//GEN-LAST:event_btnPTZLeftActionPerformed

    private void btnPTZDownLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZDownLeftActionPerformed
    	// The bottom-left button sends the left-and-down code.
    	ptzManager.doAction(SSA_PTZ.PTZ_LEFT_AND_DOWN);
    }//GEN-LAST:event_btnPTZDownLeftActionPerformed

    private void btnPTZDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZDownActionPerformed
    	ptzManager.doAction(SSA_PTZ.PTZ_DOWN);
    }//GEN-LAST:event_btnPTZDownActionPerformed

    private void btnPTZRightDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZRightDownActionPerformed
    	// The bottom-right button sends the down-and-right code.
    	ptzManager.doAction(SSA_PTZ.PTZ_DOWN_AND_RIGHT);
    }//GEN-LAST:event_btnPTZRightDownActionPerformed

    private void btnPTZRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZRightActionPerformed
    	ptzManager.doAction(SSA_PTZ.PTZ_RIGHT);
    }//GEN-LAST:event_btnPTZRightActionPerformed

    private void btnPTZUpRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZUpRightActionPerformed
    	// The top-right button sends the right-and-up code.
    	ptzManager.doAction(SSA_PTZ.PTZ_RIGHT_AND_UP);
    }//GEN-LAST:event_btnPTZUpRightActionPerformed

    private void btnPTZHomeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPTZHomeActionPerformed
    	// The center button sends the home code rather than a direction.
    	ptzManager.doAction(SSA_PTZ.PTZ_HOME);
    }//GEN-LAST:event_btnPTZHomeActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton btnPTZDown;
    private javax.swing.JButton btnPTZDownLeft;
    private javax.swing.JButton btnPTZHome;
    private javax.swing.JButton btnPTZLeft;
    private javax.swing.JButton btnPTZRight;
    private javax.swing.JButton btnPTZRightDown;
    private javax.swing.JButton btnPTZUp;
    private javax.swing.JButton btnPTZUpLeft;
    private javax.swing.JButton btnPTZUpRight;
    /**
     * Transparent container for all nine buttons; it is the only component the frame's GroupLayout
     * places.
     */
    private javax.swing.JPanel panelPTZControlsContainer;
    // End of variables declaration//GEN-END:variables
}
