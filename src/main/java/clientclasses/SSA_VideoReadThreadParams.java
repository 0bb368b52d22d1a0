/*
 * Holds the UI references, the server and channel names, and the credentials that a video reader
 * copies when connecting; anonymous access is off by default.
 */
package clientclasses;

import java.awt.Rectangle;

public class SSA_VideoReadThreadParams {

  public SSA_VideoClient VC;
  public SSA_MainCanvas canvas;
  public SSA_Debug deb;

  public Rectangle RecOfVideoPanel;

  public String serverName;
  public String senderName;
  public String Login;
  public String Password;
  public boolean isAnonymousAccess = false;

}
