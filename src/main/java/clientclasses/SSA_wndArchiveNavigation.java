/*
 * Small internal frame with seven icon buttons for moving through recorded archive video: previous
 * and next frame, fast rewind and fast forward, reverse play, stop and play. Each button handler
 * sends one command constant to an SSA_ArchiveNavigator through doNavigate, so the frame holds no
 * playback state of its own. The owner supplies a toggle button at construction and calls
 * setParams to create the navigator before the buttons are used. When the user closes the frame,
 * the frame clicks that toggle button.
 */
package clientclasses;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class SSA_wndArchiveNavigation extends JInternalFrame
{
    /**
     * The toggle button this frame belongs to. It is clicked from code when the frame is closing,
     * so it must be non-null by then.
     */
    JToggleButton parentButton = null;
    /**
     * Created by setParams from the video-thread parameters and the navigation descriptor, and
     * shared by all seven button handlers.
     */
    SSA_ArchiveNavigator archNavigator = null;

    /**
     * Stores the owner button and then builds the widgets; no navigator exists yet at this point.
     */
    public SSA_wndArchiveNavigation(JToggleButton pButton)
    {
        // Nothing in initComponents reads this field. Only the closing handler uses it.
        parentButton = pButton;
        initComponents();
    }

    /**
     * Must be called before any button is pressed; until then archNavigator is null and every
     * handler below would throw. Each call replaces the navigator with a new one.
     */
    public void setParams(int[] navDescriptor, SSA_VideoReadThreadParams[] VTParams)
    {
        // The navigator takes the thread parameters first and the descriptor second, the reverse
        // of this method's own parameter order.
        archNavigator = new SSA_ArchiveNavigator(VTParams, navDescriptor);
    }

    /**
     * Creates the seven icon buttons, wires each one to its handler and lays them out in a single
     * row inside a transparent panel.
     */
    private void initComponents()
    {
        jDesktopPane1 = new JDesktopPane();
        panelButtons = new JPanel();
        // The creation order here has no effect on where the buttons appear. Their placement comes
        // only from the group layout below.
        btnArchiveNext = new JButton();
        btnArchiveFastForward = new JButton();
        btnArchivePlay = new JButton();
        btnArchiveStop = new JButton();
        btnArchivePlayRev = new JButton();
        btnArchiveFastRew = new JButton();
        btnArchivePrevious = new JButton();

        setClosable(true);
        // The frame's preferred size is fixed at 214 by 60. The pack call at the end uses this
        // value, because an explicitly set preferred size overrides the size the layout would
        // compute.
        setPreferredSize(new Dimension(214, 60));
        // Of the seven InternalFrameListener callbacks, only the closing one does anything. The
        // others are empty because the interface requires all of them.
        addInternalFrameListener(new InternalFrameListener()
        {
            public void internalFrameActivated(InternalFrameEvent evt)
            {
            }

            public void internalFrameClosed(InternalFrameEvent evt)
            {
            }

            public void internalFrameClosing(InternalFrameEvent evt)
            {
                // Runs while the frame is closing. setClosable(true) above is what gives the user
                // the close control that triggers this callback.
                formInternalFrameClosing(evt);
            }

            public void internalFrameDeactivated(InternalFrameEvent evt)
            {
            }

            public void internalFrameDeiconified(InternalFrameEvent evt)
            {
            }

            public void internalFrameIconified(InternalFrameEvent evt)
            {
            }

            public void internalFrameOpened(InternalFrameEvent evt)
            {
            }
        });

        // Transparent, so the frame background shows behind the borderless buttons. The width of
        // 204 is the seven 24-pixel buttons (168) plus 36 pixels for the six gaps between them.
        panelButtons.setOpaque(false);
        panelButtons.setPreferredSize(new Dimension(204, 25));

        // Every button follows the same pattern. It loads three icons from classpath resources
        // under /clientclasses/images: normal, pressed and rollover. Border painting and content
        // fill are turned off so that only the icon is drawn. Each button also gets tooltip text
        // and a listener that forwards to one handler method.
        btnArchiveNext.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveNext.png")));
        btnArchiveNext.setToolTipText("Следующая запись");
        btnArchiveNext.setBorderPainted(false);
        btnArchiveNext.setContentAreaFilled(false);
        btnArchiveNext.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveNextSelected.png")));
        btnArchiveNext.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveNextOver.png")));
        btnArchiveNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchiveNextActionPerformed(evt);
            }
        });

        btnArchiveFastForward.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveFastForward.png")));
        btnArchiveFastForward.setToolTipText("Ускоренная перемотка вперед");
        btnArchiveFastForward.setBorderPainted(false);
        btnArchiveFastForward.setContentAreaFilled(false);
        btnArchiveFastForward.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveFastForwardSelected.png")));
        btnArchiveFastForward.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveFastForwardOver.png")));
        btnArchiveFastForward.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchiveFastForwardActionPerformed(evt);
            }
        });

        btnArchivePlay.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePlay.png")));
        btnArchivePlay.setToolTipText("Воспроизведение");
        btnArchivePlay.setBorderPainted(false);
        btnArchivePlay.setContentAreaFilled(false);
        btnArchivePlay.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePlaySelected.png")));
        btnArchivePlay.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePlayOver.png")));
        btnArchivePlay.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchivePlayActionPerformed(evt);
            }
        });

        btnArchiveStop.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveStop.png")));
        btnArchiveStop.setToolTipText("Остановить");
        btnArchiveStop.setBorderPainted(false);
        btnArchiveStop.setContentAreaFilled(false);
        btnArchiveStop.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveStopSelected.png")));
        btnArchiveStop.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveStopOver.png")));
        btnArchiveStop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchiveStopActionPerformed(evt);
            }
        });

        btnArchivePlayRev.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePlayRev.png")));
        btnArchivePlayRev.setToolTipText("Обратное воспроизведение");
        btnArchivePlayRev.setBorderPainted(false);
        btnArchivePlayRev.setContentAreaFilled(false);
        btnArchivePlayRev.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePlayRevSelected.png")));
        btnArchivePlayRev.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePlayRevOver.png")));
        btnArchivePlayRev.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchivePlayRevActionPerformed(evt);
            }
        });

        btnArchiveFastRew.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveFastRew.png")));
        btnArchiveFastRew.setToolTipText("Ускоренная перемотка назад");
        btnArchiveFastRew.setBorderPainted(false);
        btnArchiveFastRew.setContentAreaFilled(false);
        btnArchiveFastRew.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveFastRewSelected.png")));
        btnArchiveFastRew.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveFastRewOver.png")));
        btnArchiveFastRew.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchiveFastRewActionPerformed(evt);
            }
        });

        btnArchivePrevious.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePrevious.png")));
        btnArchivePrevious.setToolTipText("Предыдущая запись");
        btnArchivePrevious.setBorderPainted(false);
        btnArchivePrevious.setContentAreaFilled(false);
        btnArchivePrevious.setPressedIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePreviousSelected.png")));
        btnArchivePrevious.setRolloverIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchivePreviousOver.png")));
        btnArchivePrevious.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnArchivePreviousActionPerformed(evt);
            }
        });

        // Left to right, the order is previous, fast rewind, reverse play, stop, play, fast
        // forward, next. Each button's minimum, preferred and maximum widths are all 24, so
        // resizing the frame never stretches them.
        GroupLayout panelButtonsLayout = new GroupLayout(panelButtons);
        panelButtons.setLayout(panelButtonsLayout);
        panelButtonsLayout.setHorizontalGroup(
               panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panelButtonsLayout.createSequentialGroup()
        .addComponent(btnArchivePrevious, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnArchiveFastRew, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnArchivePlayRev, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnArchiveStop, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnArchivePlay, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnArchiveFastForward, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnArchiveNext, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        );
        // Vertically, all seven buttons share one row, each fixed at 24 pixels high, with a
        // container gap below the row.
        panelButtonsLayout.setVerticalGroup(
               panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panelButtonsLayout.createSequentialGroup()
        .addGroup(panelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(btnArchivePrevious, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnArchiveFastRew, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnArchivePlayRev, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnArchiveStop, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnArchivePlay, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnArchiveFastForward, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnArchiveNext, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
        );

        // The content pane holds only the button panel, at its preferred width and a fixed height
        // of 25.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
               layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(panelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
               layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(panelButtons, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    /**
     * doClick toggles the owner button's selected state and fires its action listeners, just as a
     * user click would. Whatever that button does on a click therefore runs when this frame is
     * closed through its close control.
     */
    private void formInternalFrameClosing(InternalFrameEvent evt)
    {
        parentButton.doClick();
    }

    /**
     * Each of the seven handlers below passes one SSA_ArchiveNavigator command constant to
     * doNavigate and does nothing else; they differ only in the constant. All of them need
     * setParams to have run first.
     */
    private void btnArchivePreviousActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_ARCH_PREVIOUS_FRAME);
    }

    private void btnArchiveFastRewActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_ARCH_FAST_REW);
    }

    private void btnArchivePlayRevActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_ARCH_PLAY_REV);
    }

    private void btnArchiveStopActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_ARCH_STOP);
    }

    private void btnArchivePlayActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_ARCH_PLAY);
    }

    private void btnArchiveFastForwardActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_FAST_FORWARD);
    }

    private void btnArchiveNextActionPerformed(ActionEvent evt)
    {
        archNavigator.doNavigate(SSA_ArchiveNavigator.COMMAND_ARCH_NEXT_FRAME);
    }

    // Variables declaration - do not modify
    private JButton btnArchiveFastForward;
    private JButton btnArchiveFastRew;
    private JButton btnArchiveNext;
    private JButton btnArchivePlay;
    private JButton btnArchivePlayRev;
    private JButton btnArchivePrevious;
    private JButton btnArchiveStop;
    private JDesktopPane jDesktopPane1;
    /**
     * Panel holding the seven buttons; it is the only child of the content pane.
     */
    private JPanel panelButtons;
    // End of variables declaration
}
