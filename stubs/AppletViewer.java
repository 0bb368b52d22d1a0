/*
 * STAND-IN, not the real thing: the browser's Java plug-in that loads the applet from its web page
 * is gone, so this does the host's part and no more. It opens a window of the page's size
 * (parameters width and height, 640 x 480 unless given), gives the applet its name=value
 * parameters and the code base http://localhost/, calls init() and then start() on the main
 * thread, and stop() and destroy() when the window closes.
 *
 * Start: java -cp target/SSA_VideoClient.jar stubs/AppletViewer.java server=Office sender=Gate
 */
package stubs;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class AppletViewer implements AppletStub {

	public final JApplet applet;
	public final JFrame frame = new JFrame("SSA_VideoClient");
	private final Map<String, String> params = new HashMap<String, String>();
	private final URL codeBase;

	public static void main(String[] args) throws Exception {
		AppletViewer viewer = new AppletViewer(new clientclasses.SSA_VideoClient(), args);
		viewer.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		viewer.run();
	}

	public AppletViewer(JApplet applet, String... args) throws Exception {
		this.applet = applet;
		for (String arg : args) {
			int eq = arg.indexOf('=');
			params.put(arg.substring(0, eq).toLowerCase(), arg.substring(eq + 1));
		}
		codeBase = new URL("http://localhost/");
		applet.setStub(this);
		final Dimension size = new Dimension(Integer.parseInt(param("width", "640")), Integer.parseInt(param("height", "480")));
		// The applet is shown before init(), as on a page: its canvas needs a displayable applet.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				AppletViewer.this.applet.setPreferredSize(size);
				frame.add(AppletViewer.this.applet);
				frame.pack();
				frame.setResizable(false);
				frame.setVisible(true);
			}
		});
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				AppletViewer.this.applet.stop();
				AppletViewer.this.applet.destroy();
				frame.dispose();
			}
		});
	}

	/** init() and start() on the calling thread: start() waits for the login window. */
	public void run() {
		applet.init();
		applet.start();
	}

	private String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
