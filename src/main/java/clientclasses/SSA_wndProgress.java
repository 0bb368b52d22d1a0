package clientclasses;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Окно, показывающее надпись, пока идет соединение или загрузка.
 */
public class SSA_wndProgress extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	private JLabel lblCaption = new JLabel("", SwingConstants.CENTER);

	public SSA_wndProgress() {
		getContentPane().add(lblCaption);
		// The client centres the window by these bounds.
		setBounds(0, 0, 300, 70);
	}

	public void setCaption(String caption) {
		lblCaption.setText(caption);
	}
}
