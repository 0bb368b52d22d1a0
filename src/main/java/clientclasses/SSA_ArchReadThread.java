/*
 * Opens an archive playback stream from the web server's stream.cgi script on the applet's host
 * and prepares the video canvas to show it. The constructor takes the shared applet, canvas, debug
 * output and panel bounds from the first params entry. connectToServer builds the query, reads a
 * text status line, reacts to the code, and then reads a binary archive descriptor into
 * navDescriptor[0]. SSA_ArchiveNavigator sends this descriptor with each command when it is given
 * the same array. Only on the START_WEB_VIDEO_TRANSLATE code is the stream handed to setNewStream,
 * and only then are the compressor and the animated image source built.
 */
package clientclasses;

import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

public class SSA_ArchReadThread extends SSA_ReadThread {

	private SSA_VideoReadThreadParams[] par;
	/**
	 * One-element array used as an out-parameter; connectToServer stores the archive descriptor at
	 * index 0.
	 */
	private int[] navDescriptor;
	
	public SSA_ArchReadThread(SSA_VideoReadThreadParams Params[],int[] NavDescriptor) 
	{
		par = Params;
		VC = par[0].VC;
		canvas = par[0].canvas;
		deb = par[0].deb;
		RecOfVideoPanel = par[0].RecOfVideoPanel;
		stopWatch = new SSA_StopWatch(deb);
		// The canvas gets the same stopwatch that connectToServer clears after a successful
		// connect.
		canvas.setStatistic(stopWatch);
		reader_type = TYPE_ARCH;
		navDescriptor = NavDescriptor;
	}

	/**
	 * Returns the server's numeric status. It returns -1 if the first line is not an integer, and
	 * 0 if the stream is null or an IOException occurs. The silent flag suppresses dialogs only
	 * for no-connect, server-error and IO-error cases.
	 */
	public Integer connectToServer(boolean silent)
	{
		Integer TransponderAnswer; 
		
		try {
			// Closes any earlier stream so a reconnect starts fresh; connect stays false until the
			// success code arrives.
			if (this.inStream != null) {			
				this.inStream.close(); this.inStream=null;
				this.connect = false;
			}

			deb.msg("server:"+par[0].serverName);
			deb.msg("sender"+par[0].senderName);

			String URLText = "";

			URLText += "mode_type=ArchMode&";
			
			URLText += "is_anonymous_access=" + par[0].isAnonymousAccess +"&";
			URLText += "server_name="+par[0].serverName+"&";
			URLText += "sender_name="+URLEncoder.encode( par[0].senderName,"windows-1251")+"&";
			
			// With a login, the credentials are URL-encoded as windows-1251 and then
			// Base64-encoded; anonymous credentials go into the query as they are.
			if (!par[0].isAnonymousAccess) {
				URLText += "globoss_l=" + SSA_Base64Codec.encodeString ( URLEncoder.encode( par[0].Login,"windows-1251"))+ "&";  
				URLText += "globoss_pswd=" + SSA_Base64Codec.encodeString ( URLEncoder.encode( par[0].Password,"windows-1251"));
			}
			else {
				URLText += "globoss_l=" + par[0].Login + "&";  
				URLText += "globoss_pswd=" + par[0].Password;
			}
			
			String Host =  VC.getCodeBase().getHost();
			// Звоним, открываем поток. 
			URL updateURL = new URL("http://"+Host+"/cgi-bin/stream.cgi?"+URLText);
			// The pattern matches up to the next '&' or the end, so only the password value is
			// replaced by asterisks in the log.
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

			// The first response line is the status code as decimal text; the descriptor and video
			// data follow as binary.
			String answerLine = this.inStream.readLine();
			deb.msg(answerLine);

			// Non-numeric or null text, such as "abc", returns -1 before the descriptor is read,
			// leaving connect false.
			try {
				TransponderAnswer = new Integer(answerLine);
			} catch (Exception e) {
				return -1;
			}
			
			switch (TransponderAnswer) {
			case ERROR_AUTHENTICATION_FAILED:
			{
				deb.msg("ERROR_AUTHENTICATION_FAILED");
				JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Неправильные логин и/или пароль.", "",JOptionPane.ERROR_MESSAGE);
				break;
			}
			case ERROR_SERVER_NAME_NOT_FOUND:
			{
				deb.msg("ERROR_AUTHENTICATION_FAILED");
				JOptionPane.showInternalMessageDialog(VC.getContentPane(), "На веб-сервере в конфигурационном файле\r\nне указано имя сервера для\r\nканала: "+par[0].senderName, "",JOptionPane.ERROR_MESSAGE);
				break;
			}
			case ERROR_SND_NAME_NOT_FOUND:
			{
				deb.msg("ERROR_AUTHENTICATION_FAILED");
				JOptionPane.showInternalMessageDialog(VC.getContentPane(), "На веб-сервере в конфигурационном файле\r\nне указано имя канала: "+par[0].senderName, "",JOptionPane.ERROR_MESSAGE);
				break;
			}
			case ERROR_NO_CONNECT_TO_SERVER:
			{
				deb.msg("ERROR_NO_CONNECT_TO_SERVER");
				if (!silent)
					JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Соединение с сервером не установлено.", "",JOptionPane.WARNING_MESSAGE);
				break;
			}
			
			case ERROR_ARCH_NOT_EXIST:
			{
				deb.msg("ERROR_ARCH_NOT_EXIST");
				JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Невозможно подключиться к архиву.\r\nВозможно архив не существует.", "",JOptionPane.ERROR_MESSAGE);
				break;
			}
			// The only branch that sets connect and passes the stream on for frame reading.
			case START_WEB_VIDEO_TRANSLATE:
			{
				setNewStream(this.inStream);
				connect = true;
				deb.msg("START_WEB_ARCH_TRANSLATE");
				break;
			}
			case WEB_TRANSLATE_SERVER_ERROR:
			{
				deb.msg("WEB_TRANSLATE_SERVER_ERROR");
				if (!silent)
					JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Внутренняя ошибка сервера веб-трансляции","",JOptionPane.ERROR_MESSAGE);
				break;
			}
			} //switch

			// получить дескриптор архива
			navDescriptor[0] = recvInt();
			
			// The value just stored is a little-endian 32-bit integer that follows the status
			// line; it is read for every numeric status, not only for success.
			deb.msg("Commander:"+navDescriptor[0]);
			
			if (TransponderAnswer.intValue() == START_WEB_VIDEO_TRANSLATE) {
				compress = new SSA_Compressor(this ,deb);
				
				// The image is the panel size minus 6 pixels in each direction, so a 646x486 panel
				// gives a 640x480 source with scan width 640. setAnimated lets later frames be
				// pushed into the same image.
				memSource = new MemoryImageSource(RecOfVideoPanel.width-6,RecOfVideoPanel.height-6,image,0,RecOfVideoPanel.width-6);

				memSource.setAnimated (true);		
				canvas.setImage (VC.createImage(memSource));
				stopWatch.clear();
			}

		} catch (IOException e1) {
			TransponderAnswer = 0;
			deb.msg(e1.getMessage());
			if (!silent)
				JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Ошибка при соединении с веб-сервером.", "",JOptionPane.ERROR_MESSAGE);
		}
		return TransponderAnswer;
	}

	/**
	 * Builds a little-endian int from up to four bytes and counts them off the inherited dataSize.
	 * With 1 to 3 bytes left, it stops when dataSize reaches 0, so with dataSize 2 and bytes 0x34
	 * 0x12 the result is 0x1234.
	 */
	private int recvInt() {
		int ints = 0;
		if (dataSize < 4) {
			try {
				for (int i = 0; i < 4; ++i) {
					ints |= inStream.read() << (8 * i);
					dataSize--;
					if (dataSize == 0) break;
				}
			}
			catch (Exception e) {
				deb.msg("recvInt() Exception e");
				return 0;
			}
		}
		else {
			try {
				dataSize -= 4;
				// Example: bytes 01 00 00 00 give 1. Any exception returns 0, which cannot be told
				// apart from a real zero.
				ints =	inStream.read() | 
						inStream.read() << 8 | 
						inStream.read() << 16 | 
						inStream.read() << 24;								
			}
			catch (Exception e) {
				deb.msg("recvInt() Exception e2");
				return 0;
			}
		}
		
		return ints;
	}
		
}
