/*
 * Each test starts the applet through ClientFixture and closes it afterwards. The first records
 * the progress window's captions and checks the decoded and drawn picture. The second stops
 * VideoServer and starts it again, so the client's stream goes silent. The third logs into the
 * Warehouse server's Hall channel, whose packets do not decode.
 */
package clientclasses;

import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import stubs.VideoServer;

/** Job 3: live video, the progress window, the no-data reconnect and undecodable packets. */
public class LiveVideoTest {

	private ClientFixture f;

	@After
	public void close() throws Exception {
		f.close();
	}

	@Test
	public void packetsAreDecodedAndDrawnScaledWhileProgressShowsItsCaption() throws Exception {
		f = new ClientFixture("server=Office", "sender=Gate");
		final SSA_wndProgress progress = get(f.vc, "wndProgress", SSA_wndProgress.class);
		// componentShown runs on the event thread while the test thread reads the list, so the
		// list is a CopyOnWriteArrayList.
		final List<String> captions = new CopyOnWriteArrayList<String>();
		// The listener is added before login, so every time the window shows, its caption is
		// recorded.
		progress.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				captions.add(ClientFixture.find(progress.getContentPane(), JLabel.class).getText());
			}
		});
		f.login("admin", "secret");
		SSA_ReadThread reader = f.videoReader();
		f.waitFrame(reader);
		assertEquals(352, reader.widthScreen);
		assertEquals(288, reader.heightScreen);
		final SSA_MainCanvas canvas = f.canvas();
		Image shown = waitFor(new Callable<Image>() {
			public Image call() {
				// Waits until the canvas shows something other than its background logo, then
				// checks that this image is scaled to the canvas size.
				return canvas.curImage != canvas.backgroundImage.getImage() ? canvas.curImage : null;
			}
		});
		assertEquals(canvas.getWidth(), shown.getWidth(null));
		assertEquals(canvas.getHeight(), shown.getHeight(null));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return captions.contains("Попытка соединения с видеосервером...") && captions.contains("Загрузка ресурсов...");
			}
		});
		assertFalse(progress.isShowing());
	}

	@Test
	public void tenSecondsWithoutDataReconnect() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		SSA_ReadThread first = f.videoReader();
		// the server goes away and comes back: the client's stream stays silent
		ClientFixture.server.stop();
		long stopped = System.currentTimeMillis();
		ClientFixture.server = VideoServer.start("stubs/servers.conf");
		SSA_ReadThread second = f.nextVideoReader(first);
		// At least 9.5 s must pass between the stop and the new connected reader, which shows the
		// client waits out the silence before it reconnects.
		assertTrue(System.currentTimeMillis() - stopped >= 9500);
		f.waitFrame(second);
		assertNotSame(first, second);
		assertTrue(first.getStopped());
	}

	@Test
	public void twentyFiveUndecodablePacketsStopTheReader() throws Exception {
		f = new ClientFixture("server=Warehouse", "sender=Hall");
		f.login("guest", "guest");
		// The message box comes first, and the reader must then stop.
		assertTrue(f.dismissMessage().startsWith("Не удается распаковать кадр."));
		final SSA_ReadThread reader = f.videoReader();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reader.getStopped();
			}
		});
	}
}
