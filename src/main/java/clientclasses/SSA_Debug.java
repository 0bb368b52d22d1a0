package clientclasses;

/**
 * Based on class SSA_WndDebug creates output
 * messages. If debugging mode is off, then
 * engine will ignore output messages. Otherwise
 * wnddebug will be created for output.
 * 
 *
 */

public class SSA_Debug {
	
	private SSA_wndDebug wndDebug = null;

	//Constructor
	SSA_Debug(String TitleString,boolean debug) {		
		if (debug) wndDebug = new SSA_wndDebug(TitleString, true);
	}
	
	// Output message
	public synchronized void msg(String S) {
		if (wndDebug != null) wndDebug.msg(S);
	}
}
