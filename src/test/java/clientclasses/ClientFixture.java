package clientclasses;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import stubs.AppletViewer;
import stubs.VideoServer;

/**
 * The applet as its host starts it (stubs/AppletViewer), against the server stand-in on port 80,
 * and the steps a user takes in it.
 */
class ClientFixture {

	static VideoServer server;

	final SSA_VideoClient vc = new SSA_VideoClient();
	final AppletViewer viewer;
	/** How often the login window has been shown. */
	final AtomicInteger loginShown = new AtomicInteger();

	ClientFixture(String... params) throws Exception {
		synchronized (ClientFixture.class) {
			if (server == null) server = VideoServer.start("stubs/servers.conf");
		}
		viewer = new AppletViewer(vc, params);
		get(vc, "wndAuth", Component.class).addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				loginShown.incrementAndGet();
			}
		});
		Thread host = new Thread(new Runnable() {
			public void run() {
				viewer.run();
			}
		});
		host.setDaemon(true);
		host.start();
	}

	/** Starts the applet and logs in with the Office server's credentials. */
	static ClientFixture loggedIn(String... params) throws Exception {
		ClientFixture f = new ClientFixture(params);
		f.login("admin", "secret");
		f.waitFrame(f.videoReader());
		return f;
	}

	void login(String login, String password) throws Exception {
		final SSA_wndAuthentication wnd = showing("wndAuth", SSA_wndAuthentication.class);
		final String[] values = {login, password};
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				get(wnd, "txtLogin", JTextField.class).setText(values[0]);
				get(wnd, "txtPassword", JTextField.class).setText(values[1]);
			}
		});
		click(get(wnd, "btnOK", AbstractButton.class));
	}

	/** Closes the host's window: stop() and destroy(). */
	void close() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				viewer.frame.dispatchEvent(new WindowEvent(viewer.frame, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	SSA_ReadThread videoReader() throws Exception {
		return waitFor(new Callable<SSA_ReadThread>() {
			public SSA_ReadThread call() {
				return get(vc, "VideoReader", SSA_ReadThread.class);
			}
		});
	}

	/** Waits for the client's window in the field to show. */
	<T extends Component> T showing(final String field, final Class<T> type) throws Exception {
		return waitFor(new Callable<T>() {
			public T call() {
				T w = get(vc, field, type);
				return w.isShowing() ? w : null;
			}
		});
	}

	/** Waits for the reader that replaces previous, connected. */
	SSA_ReadThread nextVideoReader(final SSA_ReadThread previous) throws Exception {
		return waitFor(new Callable<SSA_ReadThread>() {
			public SSA_ReadThread call() {
				SSA_ReadThread r = get(vc, "VideoReader", SSA_ReadThread.class);
				return r != null && r != previous && r.connect ? r : null;
			}
		});
	}

	SSA_MainCanvas canvas() {
		return get(vc, "canvas", SSA_MainCanvas.class);
	}

	AbstractButton button(String name) {
		return get(vc, name, AbstractButton.class);
	}

	/** Waits until the reader decodes a new picture: every decoded pixel is opaque, so not 0. */
	void waitFrame(final SSA_ReadThread reader) throws Exception {
		reader.image[0] = 0;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reader.image[0] != 0;
			}
		});
	}

	/** The message box now showing; its text is returned and it is closed with its button. */
	String dismissMessage() throws Exception {
		JOptionPane pane = waitFor(new Callable<JOptionPane>() {
			public JOptionPane call() {
				return find(vc.getRootPane(), JOptionPane.class);
			}
		});
		click(find(pane, AbstractButton.class));
		return pane.getMessage().toString();
	}

	static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** The first showing component of the type under root. */
	static <T> T find(Container root, Class<T> type) {
		return find(root, type, null);
	}

	/** The showing button with the text under root. */
	static AbstractButton findButton(Container root, String text) {
		return find(root, AbstractButton.class, text);
	}

	/** The first showing component of the type, and with the button text unless text is null. */
	private static <T> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (!c.isShowing()) continue;
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Polls until the result is neither null nor false, for 20 s at most. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		return waitFor(condition, 20000);
	}

	static <T> T waitFor(Callable<T> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			T t = condition.call();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(50);
		}
		fail("condition not met in " + millis + " ms");
		return null;
	}

	static <T> T get(Object o, String name, Class<T> type) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return type.cast(f.get(o));
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
