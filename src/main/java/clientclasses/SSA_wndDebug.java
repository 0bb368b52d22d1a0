/*
 * Keeps an AWT window with a scrolling message list and two buttons that switch logging off and
 * on. msg appends a line and scrolls to it only while logging is enabled. The constructor's flag
 * sets both whether logging starts enabled and whether the window is shown. Closing the window
 * only hides it, so the frame and its list stay alive for later messages.
 */
package clientclasses;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class SSA_wndDebug extends Frame implements  ActionListener, WindowListener {
	public List listDebug;
	private Button btnStop,btnStart;
	
	private boolean printMsg;
	
	SSA_wndDebug(String title, boolean bshow){
		super(title);
		
		this.setBackground(Color.lightGray);
		// With no layout manager, each child is placed only by the absolute bounds set below.
		this.setLayout(null);	
		this.setBounds(300, 10, 400, 360);
		
		listDebug = new List();
		listDebug.setBackground(Color.white);
		listDebug.setBounds(5, 25, 390, 275);
		
		btnStop = new Button("Stop messages");
		btnStop.setBounds(5, 305, 120, 25);
		btnStart = new Button("Start messages");
		btnStart.setBounds(130, 305, 120, 25);
		
		addWindowListener(this);
		btnStop.addActionListener(this);
		btnStart.addActionListener(this);
		
		add( listDebug );
		add( btnStop );
		add( btnStart );
		
		printMsg = bshow;
		setVisible(bshow);
	}
	
	/**
	 * Appends the message, then selects and scrolls to the new last entry at index itemCount-1,
	 * which is index 4 for five entries. Being synchronized keeps concurrent callers from
	 * interleaving between the add and the select.
	 */
	public synchronized void msg( String message){
		if (printMsg){
			listDebug.add(message);
			listDebug.select(listDebug.getItemCount()-1);
			listDebug.makeVisible(listDebug.getItemCount()-1);
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// Messages that arrive while logging is stopped are dropped, not buffered.
		if (obj==btnStop) printMsg = false;
		if (obj==btnStart)	printMsg = true;
		
	}
	
	@Override
	public void windowActivated(WindowEvent arg0) {
	}


	@Override
	public void windowClosed(WindowEvent arg0) {
		
	}


	@Override
	public void windowClosing(WindowEvent e) {
		// Hides the window instead of disposing it, so msg can still add entries and
		// setVisible(true) can show them again.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			 setVisible(false); 
 		  }

	   	}


	@Override
	public void windowDeactivated(WindowEvent arg0) {
		
	}


	@Override
	public void windowDeiconified(WindowEvent arg0) {
		
	}


	@Override
	public void windowIconified(WindowEvent arg0) {
		
	}


	@Override
	public void windowOpened(WindowEvent arg0) {
		
	}
}
