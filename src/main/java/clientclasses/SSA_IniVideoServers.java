/*
 * Keeps a list of servers, each with credentials and channel names, matched case-insensitively by
 * server name. AddCredentials and AddToList both find the matching entry or append a new one with
 * an empty channel list. AddCredentials then overwrites that entry's credentials, and AddToList
 * adds the channel unless it is already present.
 */
package clientclasses;

import java.util.ArrayList;

public class SSA_IniVideoServers { 

	protected String ServerName = "";
	protected String Login = "";
	protected String Password = "";
	protected boolean  isAnonymousAccess = false;
	
	/**
	 * Both static methods create this list for new entries; on an entry built directly it stays
	 * null, and AddToList then adds no channel.
	 */
	ArrayList<String> camList= null;
	
	public static void AddCredentials(ArrayList<SSA_IniVideoServers> L, String ServerName, String Login, String Password, boolean isAnonymousAccess) {
		boolean existed =false;
		int i = 0;
		for (i=0;i<L.size();i++) {
			if (L.get(i).ServerName.equalsIgnoreCase(ServerName)) {
				existed = true;
				break;
			}
		}
		SSA_IniVideoServers vs = null;
		// The loop breaks on a match, so i is the index of the existing entry.
		if (existed)
			vs = L.get(i);
		else  {
			vs = new SSA_IniVideoServers();
			vs.ServerName = ServerName;
			vs.camList = new ArrayList<String>();
			L.add(vs);
		}
		vs.Password = Password;
		vs.Login = Login;
		vs.isAnonymousAccess = isAnonymousAccess;
	}
	
	public static void AddToList(ArrayList<SSA_IniVideoServers> L,String ServerName, String ChannelName) {
		boolean existed =false;

		int i = 0;
		for (i=0;i<L.size();i++) {
			if (L.get(i).ServerName.equalsIgnoreCase(ServerName)) {
				existed = true;
				break;
			}
		}
		if (existed) {
			boolean channelExisted = false;
			SSA_IniVideoServers vs = L.get(i);
			if (vs.camList != null) {
				for (int k=0; k<vs.camList.size();k++) {
					// The duplicate check ignores case, so "Cam1" and "cam1" are stored once.
					if (vs.camList.get(k).equalsIgnoreCase(ChannelName)) {
						channelExisted = true;
						break;
					}
				}
				if (!channelExisted) vs.camList.add(ChannelName);
			}
		}
		else {
			SSA_IniVideoServers vs = new SSA_IniVideoServers();
			vs.ServerName = ServerName;
			vs.camList = new ArrayList<String>();
			vs.camList.add(ChannelName);
			L.add(vs);			
		}
	
	}
	
}
