/*
 * Fetches server and channel names for one server from camnum.cgi on the applet's host and groups
 * them into SSA_IniVideoServers entries. getCamList first calls connectToServer to open the
 * response stream. It then reads lines in pairs, a server name and a channel name, until the E#O#F
 * marker or the end of the stream.
 */
package clientclasses;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class SSA_CamListRecive {
	private String docBase;
	private DataInputStream inStream = null;
	JApplet VC;
	SSA_Debug deb;	
	private String ServerName;	
	
	public SSA_CamListRecive(JApplet Controls, SSA_Debug debug, String ServerName)
	{
		docBase = Controls.getCodeBase().toString();
		VC = Controls;
		deb = debug;
		this.ServerName = ServerName;
	}
	
	//Соединение с сервером
	private Integer connectToServer() {
		Integer TransponderAnswer = 0; 
		try {
			String Host =  VC.getCodeBase().getHost();			
			URL url  = new URL("http://"+Host+"/cgi-bin/camnum.cgi?server_name="+this.ServerName );			// вызываем диспетчер 		
			InputStream istream = url.openStream();
			this.inStream = new DataInputStream(istream); 			
		}catch (IOException e1) {
			TransponderAnswer = -1;
			deb.msg(e1.getMessage());
			JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Ошибка при соединении с веб-сервером.", "",JOptionPane.ERROR_MESSAGE);		
		}
		
		return TransponderAnswer;
	}
	
	//получение массива камер
	public ArrayList<SSA_IniVideoServers> getCamList() {
		ArrayList<SSA_IniVideoServers> List = new ArrayList<SSA_IniVideoServers>();
		if (this.connectToServer() == 0) {
			String ServerName = "";
			String ChannelName = "";
			String rec_str_c = ""; 
			BufferedReader in = new BufferedReader(new InputStreamReader(this.inStream)); 
			deb.msg("Start to receive server list");
			// Example: lines "srv1", "cam1", "srv1", "cam2", "E#O#F" give one srv1 entry with cam1
			// and cam2. A marker, a null or a read error in either position ends the loop, so an
			// unpaired trailing server name is dropped.
			while (!rec_str_c.equals("E#O#F")) {
				try {
					ServerName = rec_str_c = in.readLine();
					deb.msg(ServerName);
				}catch (Exception e) {	
					deb.msg("ServerName=");
					ServerName = "";
					rec_str_c = null;
				}
				
				if (rec_str_c == null || rec_str_c.equalsIgnoreCase("E#O#F")) break;
				
				try {
					ChannelName = rec_str_c = in.readLine();
					deb.msg(ChannelName);
				}catch (Exception e) {	
					deb.msg("ChannelName=");
					ChannelName = "";
					rec_str_c = null;
				}
				
				if (rec_str_c == null || rec_str_c.equalsIgnoreCase("E#O#F")) break;
				
				// Pairs with an empty server or channel name are skipped.
				if (!ServerName.equalsIgnoreCase("") && !ChannelName.equalsIgnoreCase(""))
					SSA_IniVideoServers.AddToList(List,ServerName,ChannelName);
				
			}
			try {in.close();} catch (IOException e) {}
		}
		deb.msg("End to receive server list");
		return List;
	}
}
