/*
 * Sends archive playback commands to Archnavigator.cgi on the applet's host, one GET request per
 * command. doNavigate and goDateTimePosition build the same query from access flag, server,
 * encoded sender, credentials and the descriptor in navDescriptor[0]. They differ in nav_type, and
 * the position call adds a date-time field. Both pass the query to sendToServer, which reads one
 * status line, closes the stream and shows a dialog for the error codes it handles. The descriptor
 * is read at call time, so commands carry whatever the stream reader last stored in a shared
 * array.
 */
package clientclasses;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 * 
 * Navigator implementation
 *
 */
public class SSA_ArchiveNavigator implements SSA_TransponderAnswerCodes {
	
	/**
	 * Command codes that callers pass to doNavigate; they are sent unchanged as the command
	 * parameter.
	 */
	public static final int COMMAND_ARCH_PREVIOUS_FRAME = 14;
	public static final int COMMAND_ARCH_FAST_REW = 15;
	public static final int COMMAND_ARCH_PLAY_REV = 16;
	public static final int COMMAND_ARCH_STOP = 18;
	public static final int COMMAND_ARCH_NEXT_FRAME = 19;
	public static final int COMMAND_FAST_FORWARD = 20;
	public static final int COMMAND_ARCH_PLAY = 21;
	
	/**
	 * Sent only by goDateTimePosition as its fixed command.
	 */
	private static final int VO_ARCH_SETPOSITION = 23;

	/**
	 * Holds the response only while its status line is read; sendToServer closes it right after.
	 */
	private DataInputStream inStream = null;
	/**
	 * Reset to false before each request and set to true only on START_WEB_VIDEO_TRANSLATE.
	 */
	private boolean connect = false;
	private JApplet VC;
	private SSA_Debug deb;
	private String senderName;

	/**
	 * One-element array whose index 0 holds the archive descriptor sent with every request.
	 */
	int[] navDescriptor; 	
	SSA_VideoReadThreadParams[] par;
	
	//Конструктор
	public SSA_ArchiveNavigator(SSA_VideoReadThreadParams Params[],int[] NavDescriptor) {
		par = Params;
		VC = Params[0].VC; 
		deb = Params[0].deb;
		navDescriptor = NavDescriptor;
	}
	
	//Exec command
	public void doNavigate(int Command) {
		String postURL = "";
		String chNavType = "change_direction";	//переключить направление проигрывания
		
		try {
			postURL += "is_anonymous_access=" + par[0].isAnonymousAccess+ "&";
			postURL += "server_name="+par[0].serverName+"&";
			postURL += "sender_name="+URLEncoder.encode( par[0].senderName,"windows-1251")+ "&";			
			postURL += "nav_type="+chNavType+"&";
			
			// Credentials are encoded the same way as for the stream request, but here each is
			// followed by '&' because more fields come after.
			if (!par[0].isAnonymousAccess) {
				postURL += "globoss_l=" + SSA_Base64Codec.encodeString ( URLEncoder.encode( par[0].Login,"windows-1251")) + "&";  
				postURL += "globoss_pswd=" + SSA_Base64Codec.encodeString ( URLEncoder.encode( par[0].Password,"windows-1251")) + "&";
			}
			else {
				postURL += "globoss_l=" + par[0].Login + "&";  
				postURL += "globoss_pswd=" + par[0].Password + "&";
			}
			
			postURL += "descriptor="+navDescriptor[0]+"&";
			postURL += "command="+Command;
		} catch (IOException e1) {}
		sendToServer(postURL);		
	}
	
	/**
	 * DateTimePosition is appended as given, without URL encoding, so the caller must pass text
	 * that is already valid in a query string.
	 */
	public void goDateTimePosition( String DateTimePosition) {
		String postURL = "";
		String chNavType = "change_datetime_position";
		
		try {
			postURL += "is_anonymous_access=" + par[0].isAnonymousAccess+ "&";
			postURL += "server_name="+par[0].serverName+"&";
			postURL += "sender_name="+URLEncoder.encode( par[0].senderName,"windows-1251")+ "&";			
			postURL += "nav_type="+chNavType+"&";
			
			if (!par[0].isAnonymousAccess) {
				postURL += "globoss_l=" + SSA_Base64Codec.encodeString ( URLEncoder.encode( par[0].Login,"windows-1251")) + "&";  
				postURL += "globoss_pswd=" + SSA_Base64Codec.encodeString ( URLEncoder.encode( par[0].Password,"windows-1251")) + "&";
			}
			else {
				postURL += "globoss_l=" + par[0].Login + "&";  
				postURL += "globoss_pswd=" + par[0].Password + "&";
			}
			
			postURL += "descriptor="+navDescriptor[0]+"&";
			postURL += "date_time_position="+DateTimePosition+"&";
			postURL += "command="+VO_ARCH_SETPOSITION;
		} catch (IOException e1) {}
		sendToServer(postURL);		
	}
	
	// send GET request over HTTP
	private Integer sendToServer(String postURL) {
		Integer TransponderAnswer; 
		try {
			if (this.inStream != null) {			
				this.inStream.close(); this.inStream=null;
				this.connect = false;
			}
			deb.msg("sender"+par[0].senderName);
			String Host =  VC.getCodeBase().getHost();			 
			URL updateURL = new URL("http://"+Host+"/cgi-bin/Archnavigator.cgi?"+postURL);
			deb.msg(updateURL.toString().replaceAll("globoss_pswd=[^&]*", "globoss_pswd=***"));

			InputStream istream = updateURL.openStream();
			if (istream == null) {
				deb.msg("stream = null");
				return 0;
			}
			this.inStream = new DataInputStream(istream); 
			if (this.inStream == null) {
				deb.msg("inStream = null");
				return 0;		
			}

			// Only the first line matters, so the stream is closed at once and each command is one
			// short request.
			String answerLine = this.inStream.readLine();
			this.inStream.close();
			deb.msg(answerLine);

			try {
				TransponderAnswer = new Integer(answerLine);
			} catch (Exception e) {
				return -1;
			}

			// Status codes not listed here, such as ERROR_ARCH_NOT_EXIST, pass through without a
			// dialog or log line.
			switch (TransponderAnswer) {
			case ERROR_AUTHENTICATION_FAILED:
				{
					deb.msg("ERROR_AUTHENTICATION_FAILED");
					JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Неправильные логин и/или пароль.", "",JOptionPane.WARNING_MESSAGE);
					break;
				}
			case ERROR_NO_CONNECT_TO_SERVER:
				{
					deb.msg("ERROR_NO_CONNECT_TO_SERVER");
					JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Соединение с сервером не установлено.", "",JOptionPane.WARNING_MESSAGE);
					break;
				}
			case ERROR_SERVER_NAME_NOT_FOUND:
				{
					deb.msg("ERROR_AUTHENTICATION_FAILED");
					JOptionPane.showInternalMessageDialog(VC.getContentPane(), "На веб-сервере в конфигурационном файле\r\nне указано имя сервера для\r\nканала: " + par[0].senderName, "", JOptionPane.ERROR_MESSAGE);
					break;
				}
			case ERROR_SND_NAME_NOT_FOUND:
				{
					deb.msg("ERROR_AUTHENTICATION_FAILED");
					JOptionPane.showInternalMessageDialog(VC.getContentPane(), "На веб-сервере в конфигурационном файле\r\nне указано имя канала: " + par[0].senderName, "", JOptionPane.ERROR_MESSAGE);
					break;
				}
			case START_WEB_VIDEO_TRANSLATE:
				{
					connect = true;
					deb.msg("ARCH_COMMAND_SENDED");
					break;
				}
			} //switch
		} catch (IOException e1) {
			// A connection failure reports 0 and always shows an error dialog.
			TransponderAnswer = 0;
			deb.msg(e1.getMessage());
			JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Ошибка при соединении с веб-сервером.", "",JOptionPane.ERROR_MESSAGE);		
		}
		return TransponderAnswer;
	}
}
