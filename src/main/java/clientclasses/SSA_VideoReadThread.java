/*
 * Opens the HTTP video stream for one channel and prepares the display of its frames.
 * connectToServer closes any earlier stream, sends the server, channel and login data as a GET
 * query to stream.cgi on the host the client was loaded from, and reads the first reply line as a
 * status code. Only status 200 hands the stream to setNewStream, marks the reader connected and
 * sets up the compressor and the animated image source. The constructor must run first, because it
 * copies the UI references that connectToServer uses.
 */
package clientclasses;

import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

public class SSA_VideoReadThread extends SSA_ReadThread {

    SSA_VideoReadThreadParams[] par;


    /**
     * Only par[0] is read here and in connectToServer; the new stopwatch is handed to the canvas
     * through setStatistic.
     */
    public SSA_VideoReadThread(SSA_VideoReadThreadParams[] par) {

      this.par = par;

      this.VC = par[0].VC;
      this.canvas = par[0].canvas;
      this.deb = par[0].deb;
      this.RecOfVideoPanel = par[0].RecOfVideoPanel;

      stopWatch = new SSA_StopWatch(deb);
      canvas.setStatistic(stopWatch);
      reader_type = TYPE_VIDEO;

    }



  /**
   * Returns the server's status code. It returns 0 when no stream opens or an IOException occurs,
   * and -1 when the first line is not an integer, which includes end of stream, where readLine
   * yields null. silent suppresses the dialogs only for 201, 207 and I/O errors; 202, 204 and 205
   * always show one.
   */
  public Integer connectToServer(boolean silent) {

    Integer result;

    try {
          // A reconnect drops the old stream and clears connect before any new request is sent.
          if (inStream != null) {
            inStream.close();
            inStream = null;
            connect = false;
          }

          this.deb.msg("server:" + par[0].serverName);
          this.deb.msg("sender:" + par[0].senderName);

          String transponderParams = "";

          transponderParams += "mode_type=VideoMode&";
          transponderParams += "is_anonymous_access=" + par[0].isAnonymousAccess + "&";
          transponderParams += "server_name=" + par[0].serverName + "&";
          // The channel name is percent-encoded from its windows-1251 bytes, while server_name is
          // sent as given.
          transponderParams += "sender_name="
                                  + URLEncoder.encode(par[0].senderName, "windows-1251") + "&";

          // With credentials, login and password are percent-encoded and then passed through
          // SSA_Base64Codec.encodeString; anonymous access sends them unencoded.
          if (!par[0].isAnonymousAccess) {
               transponderParams += "globoss_l="
                  + SSA_Base64Codec.encodeString(
                        URLEncoder.encode(par[0].Login, "windows-1251")) + "&";

               transponderParams += "globoss_pswd="
                  + SSA_Base64Codec.encodeString(
                        URLEncoder.encode(par[0].Password, "windows-1251"));
          }
          else {
                 transponderParams += "globoss_l=" + par[0].Login + "&";
                 transponderParams += "globoss_pswd=" + par[0].Password;
          }

          // The request goes to the host the client code was loaded from, over plain http on the
          // default port.
          String address = VC.getCodeBase().getHost();
          URL url = new URL("http://" + address
                      + "/cgi-bin/stream.cgi?" + transponderParams);

          // параметры запроса содержат логин и пароль, в лог не пишутся
          this.deb.msg("http://" + address + "/cgi-bin/stream.cgi");

          InputStream istream = url.openStream();
          if (istream == null) {
              this.deb.msg("stream = null");
              return 0;
          }
          inStream = new DataInputStream(istream);

          if (inStream == null) {
              this.deb.msg("inStream = null");
              return 0;
          }

          // Only this first line is consumed here; on success the same stream, positioned after
          // it, is handed to setNewStream.
          String message = inStream.readLine();
          this.deb.msg(message);

          try {
              result = new Integer(message);
          }
          catch (Exception e) {
            return -1;
          }

          // Codes without a case, such as 203 and 206, pass through without a message and are
          // returned unchanged.
          switch (result) {

              case START_WEB_VIDEO_TRANSLATE:
              {
                // поток на получение данных
                setNewStream(inStream);
                connect = true;
                this.deb.msg("START_WEB_VIDEO_TRANSLATE");
                break;
              }
              case ERROR_NO_CONNECT_TO_SERVER:
              {
                  this.deb.msg("ERROR_NO_CONNECT_TO_SERVER");
                  if ( !silent)
                  JOptionPane.showInternalMessageDialog(
                      VC.getContentPane(),
                      "Соединение с сервером не установлено.",
                      "", JOptionPane.WARNING_MESSAGE);
                  break;
              }
              case ERROR_AUTHENTICATION_FAILED:
              {
                  this.deb.msg("ERROR_AUTHENTICATION_FAILED");
                  JOptionPane.showInternalMessageDialog(
                      VC.getContentPane(),
                      "Неправильные логин и/или пароль.",
                      "", JOptionPane.ERROR_MESSAGE);
                  break;
              }
              case ERROR_SERVER_NAME_NOT_FOUND: {
                  this.deb.msg("ERROR_SERVER_NAME_NOT_FOUND");
                  JOptionPane.showInternalMessageDialog(
                                          VC.getContentPane(),
                                          "На веб-сервере в конфигурационном файле\r\n" +
                                          "не указано имя сервера для\r\n" +
                                          "канала: " + par[0].senderName,
                                          "", JOptionPane.ERROR_MESSAGE);
                  break;
               }

              case ERROR_SND_NAME_NOT_FOUND: {
                  this.deb.msg("ERROR_SND_NAME_NOT_FOUND");
                  JOptionPane.showInternalMessageDialog(
                                          VC.getContentPane(),
                                          "На веб-сервере в конфигурационном файле\r\n" +
                                          "не указано имя канала: " + par[0].senderName,
                                          "", JOptionPane.ERROR_MESSAGE);
                  break;
              }
              case WEB_TRANSLATE_SERVER_ERROR: {
                  this.deb.msg("WEB_TRANSLATE_SERVER_ERROR");
                  if ( !silent)
                  JOptionPane.showInternalMessageDialog(
                      VC.getContentPane(),
                      "Внутренняя ошибка сервера веб-трансляции",
                      "", JOptionPane.ERROR_MESSAGE);
                  break;
              }
          }

          // Display setup happens only on success. The image source is six pixels smaller than the
          // panel in each direction, and setAnimated(true) lets later newPixels calls refresh the
          // canvas image.
          if ((result.intValue() == SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE)) {
                compress = new SSA_Compressor(this, deb);

                // Последний параметр (width) у memSource должен быть!!! таким
                memSource = new MemoryImageSource(RecOfVideoPanel.width-6,
                      RecOfVideoPanel.height-6, image, 0, RecOfVideoPanel.width-6);

                memSource.setAnimated(true);

                canvas.setImage(VC.createImage(memSource));
                stopWatch.clear();
                // stopped is cleared last, after the image source and the stopwatch are ready.
                stopped = false;
         }

    } catch (IOException ioe) {
      // An I/O failure while opening or reading reports 0, the same as a null stream.
      result = 0;
      this.deb.msg(ioe.getMessage());
      if ( !silent)
      JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Ошибка при соединении с веб-сервером.",
      "", JOptionPane.ERROR_MESSAGE);
    }
  return  result;
 }
}
