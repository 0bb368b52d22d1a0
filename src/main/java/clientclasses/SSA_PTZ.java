/*
 * Sends pan, tilt, zoom and focus commands to the web server's `ptz.cgi` on the host the applet
 * came from. `doAction` builds a query string from the first parameter set: anonymous flag, server
 * name, channel name, credentials and the numeric command. `sendToServer` issues an HTTP GET and
 * reads one line holding an answer code from `SSA_TransponderAnswerCodes`. It logs that code and
 * shows a warning or error dialog on the applet's content pane for authentication, connection and
 * configuration failures.
 */
package clientclasses;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class SSA_PTZ implements SSA_TransponderAnswerCodes {
	
	/**
	 * These command codes are sent unchanged as the `command` query parameter.
	 */
	public static final int PTZ_UP = 1;           // UP arrow
	public static final int PTZ_LEFT_AND_UP = 2;  // DIAGONAL UP AND LEFT arrow
	public static final int PTZ_LEFT = 3;         // LEFT arrow
	public static final int PTZ_LEFT_AND_DOWN = 4;  // DIAGONAL DOWN AND LEFT arrow
	public static final int PTZ_DOWN = 5;           // DOWN arrow
	public static final int PTZ_DOWN_AND_RIGHT = 6;  // DIAGONAL DOWN AND RIGHT arrow
	public static final int PTZ_RIGHT = 7;         // RIGHT arrow
	public static final int PTZ_RIGHT_AND_UP = 8;  // DIAGONAL UP AND RIGHT arrow
	public static final int PTZ_HOME = 9;          // Центральная кнопка
	public static final int PTZ_ZOOM_IN = 10;      // Zoom +
	public static final int PTZ_ZOOM_OUT = 11;     // Zoom -
	public static final int PTZ_FOCUS_IN = 12;       // Focus +
	private static final int PTZ_FOCUS_OUT = 13;       // Focus -
	
	private DataInputStream inStream = null;
	
	private boolean connect = false;
	private JApplet VC;
	private SSA_Debug deb;
	private String senderName;
	private String Login;
    private String Password;
    private boolean isAnonymousAccess;
	SSA_VideoReadThreadParams[] par;
	
	/**
	 * Only the first element of the array is ever read, so it must be non-null.
	 */
	public SSA_PTZ(SSA_VideoReadThreadParams[] Params){
		par=Params;
		VC=par[0].VC;
		deb=par[0].deb;
}


	/**
	 * The `sendToServer` result is discarded, so callers learn about failures only through the log
	 * and the dialogs.
	 */
	public void doAction(int Command){
				String request_args="";
				try{ 
						// The channel name and credentials are URL-encoded in windows-1251. If
						// encoding fails, the error is logged and the partly built argument string
						// is still sent.
						request_args += "is_anonymous_access="+par[0].isAnonymousAccess + "&";
						request_args += "server_name="+par[0].serverName +"&";
						request_args += "sender_name="+URLEncoder.encode(par[0].senderName, "windows-1251") +"&";
				
				if (!par[0].isAnonymousAccess){
							// Credentials for non-anonymous access are URL-encoded first and then
							// Base64-encoded; anonymous credentials go out as they are.
							request_args += "globoss_l="+SSA_Base64Codec.encodeString(URLEncoder.encode(par[0].Login, "windows-1251")) +"&";
							request_args += "globoss_pswd="+SSA_Base64Codec.encodeString(URLEncoder.encode(par[0].Password, "windows-1251")) +"&";
						} else {	
							request_args += "globoss_l="+ par[0].Login +"&";
									request_args += "globoss_pswd="+ par[0].Password +"&";
								}	
				request_args += "command="+Command;
				} catch (IOException e) {deb.msg(e.getMessage());}
		sendToServer(request_args);
	}
	
	
	/**
	 * Метод, отправляющий команду PTZ на веб-сервер и обрабатывающий его ответ.
	 */	
	private Integer sendToServer(String request_args) {
		Integer TransponderAnswer;
		try{
			// Closes any stream left from an earlier request before opening a new one.
			if (this.inStream != null) {
                inStream.close();
                inStream = null;
                connect = false;
            }
			deb.msg("sender"+par[0].senderName);
			String applethost=VC.getCodeBase().getHost();
			URL url=new URL("http://"+applethost+"/cgi-bin/ptz.cgi?"+request_args);
			// The URL is logged with the `globoss_pswd` value replaced by asterisks.
			deb.msg(url.toString().replaceAll("globoss_pswd=[^&]*", "globoss_pswd=***"));
			InputStream ins = url.openStream();
			if (ins == null){
				deb.msg("stream = null");
				return 0;
				}
			inStream = new DataInputStream(ins);
			if (inStream == null){
				deb.msg("inStream = null");
				return 0;
				}
		
		String answer=inStream.readLine();
		inStream.close();
		deb.msg(answer);
		try {
			// A missing or non-numeric first line makes the method return -1.
			TransponderAnswer=new Integer(answer);
		} catch (Exception e) {
			return -1;
		}
		switch(TransponderAnswer.intValue()) {
            // Only this code counts as success and sets `connect`. Codes not listed fall through
            // with no message and are returned unchanged.
            case START_WEB_VIDEO_TRANSLATE: {
            	connect = true;
            	deb.msg("PTZ_COMMAND_SENDED");
            	break;
			}
            case ERROR_AUTHENTICATION_FAILED: {
            	deb.msg("ERROR_AUTHENTICATION_FAILED");
            	JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Неправильные логин и/или пароль.", "", JOptionPane.WARNING_MESSAGE);
            	break;
            	}
            case ERROR_WRONG_PTZ_COMMAND: {
            	deb.msg("ERROR_WRONG_PTZ_COMMAND");
            	break;
            	}
            case ERROR_NO_CONNECT_TO_SERVER: {
            	deb.msg("ERROR_NO_CONNECT_TO_SERVER");
            	JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Соединение с сервером не установлено.", "", JOptionPane.WARNING_MESSAGE);
            	break;
            	}
            case ERROR_SERVER_NAME_NOT_FOUND: {
            	deb.msg("ERROR_AUTHENTICATION_FAILED");
                JOptionPane.showInternalMessageDialog(VC.getContentPane(), "На веб-сервере в конфигурационном файле\r\nне указано имя сервера для\r\nканала: "+par[0].senderName,"", JOptionPane.ERROR_MESSAGE);
                break;
            	}
			case ERROR_SND_NAME_NOT_FOUND: {
					deb.msg("ERROR_AUTHENTICATION_FAILED");
	                JOptionPane.showInternalMessageDialog(VC.getContentPane(), "На веб-сервере в конфигурационном файле\r\nне указано имя канала: "+par[0].senderName,"", JOptionPane.ERROR_MESSAGE);
	                break;
				}
        }
			} catch (IOException e) {
				// Any I/O failure during the request returns 0 after showing a connection error
				// dialog.
				TransponderAnswer=0;
				JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Ошибка при соединении с веб-сервером.", "", JOptionPane.ERROR_MESSAGE);
		}
				return TransponderAnswer;
	}
}
