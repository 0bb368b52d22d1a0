/*
 * Lists every channel of every server given, one row per channel, and keeps two lists in step with
 * the rows so that a row index leads back to its server and channel name. The row whose server and
 * channel match the current ones, compared without case, starts selected. OK hides the window and
 * passes the selected row's names to the client's selectNewCamera. Cancel and the close box only
 * hide it.
 */
package clientclasses;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Окно выбора канала: каналы всех серверов из camnum.cgi, текущий выделен.
 */
public class SSA_wndSelectCamera extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	private SSA_VideoClient VC;

	// сервер и канал каждой строки списка
	private ArrayList<String> serverNames = new ArrayList<String>();
	private ArrayList<String> senderNames = new ArrayList<String>();

	private JList<String> listCameras;

	public SSA_wndSelectCamera(SSA_VideoClient vc, ArrayList<SSA_IniVideoServers> servers, String senderName, String serverName) {
		super("Выбор канала", false, true);
		VC = vc;
		// Closing only hides the frame, as Cancel does.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		DefaultListModel<String> model = new DefaultListModel<String>();
		// Stays -1 when no row matches, and setSelectedIndex(-1) then leaves the list with nothing
		// selected.
		int selected = -1;
		for (SSA_IniVideoServers server : servers) {
			for (String channel : server.camList) {
				// Taken before addElement, model.size() is the index the new row gets. If several
				// rows match, the last one wins.
				if (server.ServerName.equalsIgnoreCase(serverName) && channel.equalsIgnoreCase(senderName))
					selected = model.size();
				model.addElement(server.ServerName + " / " + channel);
				// The model and both lists grow together, so index i means the same row in all
				// three.
				serverNames.add(server.ServerName);
				senderNames.add(channel);
			}
		}
		listCameras = new JList<String>(model);
		listCameras.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listCameras.setSelectedIndex(selected);
		getContentPane().add(new JScrollPane(listCameras), BorderLayout.CENTER);

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int i = listCameras.getSelectedIndex();
				// With no row selected, OK does nothing and the window stays open.
				if (i < 0) return;
				setVisible(false);
				VC.selectNewCamera(serverNames.get(i), senderNames.get(i));
			}
		});
		JButton btnCancel = new JButton("Отмена");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		JPanel panelButtons = new JPanel(new FlowLayout());
		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);

		// The client centres the window by these bounds.
		setBounds(0, 0, 260, 220);
	}
}
