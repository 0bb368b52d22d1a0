/*
 * Each test but one starts the applet through ClientFixture against VideoServer. They check the
 * toolbar and the server list after login, the red labels for empty fields, and the message boxes
 * for wrong credentials and for an unknown server or channel, each followed by the login window
 * again. serverListEndsWhereTheConnectionBreaks instead calls SSA_CamListRecive directly through a
 * local proxy that sends a cut-off answer.
 */
package clientclasses;

import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/** Jobs 1 and 2: start, log in, and the login window's mistakes; also the server's refusals. */
public class LoginTest {

	private ClientFixture f;

	@After
	public void close() throws Exception {
		// f stays null in the proxy test, which builds no fixture.
		if (f != null) f.close();
	}

	@Test
	public void startShowsLogoAndLoginThenToolbarAndServerList() throws Exception {
		f = new ClientFixture("server=Office", "sender=Gate");
		f.login("admin", "secret");
		final JPanel toolbar = get(f.vc, "panelToolBar", JPanel.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Component c : toolbar.getComponents())
					if (!c.isVisible()) return false;
				return true;
			}
		});
		SSA_MainCanvas canvas = f.canvas();
		assertNotNull(canvas.backgroundImage.getImage());
		f.waitFrame(f.videoReader());
		assertTrue(f.videoReader().connect);

		@SuppressWarnings("unchecked")
		ArrayList<SSA_IniVideoServers> servers = get(f.vc, "iniServerList", ArrayList.class);
		// The list comes from the server configuration: Office with Gate and Yard, then a second
		// server with Dock and Hall.
		assertEquals(2, servers.size());
		assertEquals("Office", servers.get(0).ServerName);
		assertEquals("[Gate, Yard]", servers.get(0).camList.toString());
		assertEquals("[Dock, Hall]", servers.get(1).camList.toString());
		assertEquals("admin", servers.get(0).Login);
	}

	@Test(timeout = 20000)
	public void serverListEndsWhereTheConnectionBreaks() throws Exception {
		// a camnum.cgi answer cut off after one server and channel, reached through a proxy
		final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try (Socket s = proxy.accept()) {
					s.getInputStream().read(new byte[4096]);
					// The first chunk, 0xC = 12 bytes, holds "Office\n" (7) and "Gate\n" (5). The
					// next chunk announces 5 bytes but sends only "Off" before the socket closes,
					// so the list must end with one server and one channel.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nC\r\nOffice\nGate\n\r\n5\r\nOff".getBytes("US-ASCII"));
				} catch (IOException e) {
					// the test fails on the list
				}
			}
		}).start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
		System.setProperty("http.nonProxyHosts", "");
		final URL codeBase = new URL("http://localhost/");
		ArrayList<SSA_IniVideoServers> servers;
		try {
			JApplet applet = new JApplet() {
				public URL getCodeBase() {
					return codeBase;
				}
			};
			servers = new SSA_CamListRecive(applet, new SSA_Debug("", false), "Office").getCamList();
		} finally {
			// The properties are cleared even on failure, so later tests connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
			proxy.close();
		}
		assertEquals(1, servers.size());
		assertEquals("[Gate]", servers.get(0).camList.toString());
	}

	@Test
	public void emptyFieldTurnsItsLabelRedAndKeepsTheWindow() throws Exception {
		f = new ClientFixture("server=Office", "sender=Gate");
		f.login("", "secret");
		SSA_wndAuthentication wnd = get(f.vc, "wndAuth", SSA_wndAuthentication.class);
		JLabel login = get(wnd, "lblLogin", JLabel.class);
		waitForRed(login);
		assertEquals("Необходимо ввести логин", login.getToolTipText());
		assertTrue(wnd.isShowing());

		// A password of one space must count as empty too.
		f.login("admin", " ");
		JLabel password = get(wnd, "lblPassword", JLabel.class);
		waitForRed(password);
		assertEquals("Необходимо ввести пароль", password.getToolTipText());
		assertTrue(wnd.isShowing());
		// No reader is ever created while a field is rejected.
		assertNull(get(f.vc, "VideoReader", Object.class));
	}

	@Test
	public void wrongCredentialsAndCancelBringTheLoginBack() throws Exception {
		f = new ClientFixture("server=Office", "sender=Gate");
		f.login("admin", "wrong");
		assertEquals("Неправильные логин и/или пароль.", f.dismissMessage());
		// The count of 2 covers the first login window and the one shown again after the message.
		waitForLoginShown(2);

		SSA_wndAuthentication wnd = get(f.vc, "wndAuth", SSA_wndAuthentication.class);
		ClientFixture.click(get(wnd, "btnCancel", AbstractButton.class));
		waitForLoginShown(3);
		// Cancel shows the login a third time and leaves the reader unconnected.
		assertFalse(get(f.vc, "VideoReader", SSA_ReadThread.class).connect);
	}

	@Test
	public void unknownServerOrChannelIsReported() throws Exception {
		f = new ClientFixture("server=Nowhere", "sender=Gate");
		f.login("admin", "secret");
		assertTrue(f.dismissMessage().contains("не указано имя сервера"));
		waitForLoginShown(2);
		f.close();

		f = new ClientFixture("server=Office", "sender=Nothing");
		f.login("admin", "secret");
		assertTrue(f.dismissMessage().contains("не указано имя канала: Nothing"));
		waitForLoginShown(2);
	}

	private static void waitForRed(final JLabel label) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Color.RED.equals(label.getForeground());
			}
		});
	}

	private void waitForLoginShown(final int times) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count alone is not enough: the window must also be showing at that moment.
				return f.loginShown.get() >= times && get(f.vc, "wndAuth", Component.class).isShowing();
			}
		});
	}
}
