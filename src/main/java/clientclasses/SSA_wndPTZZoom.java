package clientclasses;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame with the zoom in and zoom out buttons. Each click passes its code to the SSA_PTZ
 * built by setParams.
 */
public class SSA_wndPTZZoom extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	private SSA_PTZ ptzManager = null;
	JToggleButton parentButton;

	public SSA_wndPTZZoom(JToggleButton parent) {
		parentButton = parent;

		setClosable(true);
		setPreferredSize(new Dimension(110, 64));
		getContentPane().setLayout(new GridLayout(1, 2));
		addZoomButton("+", "Увеличить", SSA_PTZ.PTZ_ZOOM_IN);
		addZoomButton("-", "Уменьшить", SSA_PTZ.PTZ_ZOOM_OUT);
		// Closing the frame goes through the parent toggle's handling, as in SSA_wndPTZ.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent evt) {
				parentButton.doClick();
			}
		});
		pack();
	}

	public void setParams(SSA_VideoReadThreadParams[] params) {
		ptzManager = new SSA_PTZ(params);
	}

	private void addZoomButton(String text, String toolTip, final int command) {
		JButton btn = new JButton(text);
		btn.setToolTipText(toolTip);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ptzManager.doAction(command);
			}
		});
		getContentPane().add(btn);
	}
}
