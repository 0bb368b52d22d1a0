/*
 * STAND-IN, not the real thing: the web server's cgi-bin scripts and the video server with its
 * cameras behind them, which are not part of this client and can't be had here. It answers the
 * client's requests as ../shared/PROTOCOL.md describes them, for the servers and channels named in
 * stubs/servers.conf, and draws each camera's picture itself.
 *
 * Start (as root, for port 80): java stubs/VideoServer.java [stubs/servers.conf]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

public class VideoServer {

	static final int PORT = 80;
	static final int WIDTH = 352, HEIGHT = 288;
	static final int LIVE_FRAME_MS = 200, ARCH_FRAME_MS = 250;
	// a packet with a bitmap header starts each stream and comes again every this many packets
	static final int KEY_INTERVAL = 25;
	static final String TIME_FORMAT = "dd.MM.yyyy HH:mm:ss";
	// wavelet levels of the pictures and each level's quantisation shift, level 1 first
	static final int LEVELS = 3;
	static final int[] SHIFTS = {1, 1, 2};
	// Daubechies 4 analysis taps, the same as the client's synthesis taps
	static final double[] LOW = {0.482962913145, 0.836516303738, 0.224143868042, -0.129409522551};
	static final double[] HIGH = {-0.129409522551, -0.224143868042, 0.836516303738, -0.482962913145};

	static class Server {
		String name, login, password;
		boolean anonymous;
		Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	}

	/** A camera: its PTZ state changes with ptz.cgi and shows in its pictures. */
	public static class Channel {
		String name;
		boolean archive = true;
		int codec = fourcc("SSA1");
		public volatile int pan, tilt, zoom, focus;
	}

	/** An archive session: its clock moves by step milliseconds a frame. */
	static class Session {
		long time;
		int step = 1000;
		boolean moved;
	}

	private final Map<String, Server> servers = new LinkedHashMap<String, Server>();
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private final AtomicInteger nextDescriptor = new AtomicInteger(1);
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "stubs/servers.conf");
		System.out.println("Listening on port " + PORT);
	}

	public static VideoServer start(String configFile) throws IOException {
		VideoServer vs = new VideoServer();
		vs.readConfig(configFile);
		vs.http = HttpServer.create(new InetSocketAddress(PORT), 0);
		vs.http.setExecutor(Executors.newCachedThreadPool());
		vs.handle("camnum.cgi", false, vs::camList);
		vs.handle("stream.cgi", true, vs::stream);
		vs.handle("ptz.cgi", true, vs::ptz);
		vs.handle("Archnavigator.cgi", true, vs::navigate);
		vs.http.start();
		return vs;
	}

	/** Closes the port and every open connection. */
	public void stop() {
		http.stop(0);
	}

	public Channel channel(String server, String name) {
		return servers.get(server.toLowerCase()).channels.get(name.toLowerCase());
	}

	// server <name> <login> <password> [anonymous]
	// channel <server> <name> [noarchive] [codec=<four letters>]
	private void readConfig(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("server")) {
				Server s = new Server();
				s.name = w[1];
				s.login = w[2];
				s.password = w[3];
				s.anonymous = w.length > 4 && w[4].equals("anonymous");
				servers.put(s.name.toLowerCase(), s);
			} else if (w[0].equals("channel")) {
				Channel c = new Channel();
				c.name = w[2];
				for (int i = 3; i < w.length; i++) {
					if (w[i].equals("noarchive")) c.archive = false;
					if (w[i].startsWith("codec=")) c.codec = fourcc(w[i].substring(6));
				}
				servers.get(w[1].toLowerCase()).channels.put(c.name.toLowerCase(), c);
			}
		}
	}

	static int fourcc(String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	interface Script {
		void run(HttpExchange ex, Map<String, String> q, Channel c) throws Exception;
	}

	/** Credentials are checked for every script but camnum.cgi; a refusal is a status line alone. */
	private void handle(final String name, final boolean checked, final Script script) {
		http.createContext("/cgi-bin/" + name, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = new HashMap<String, String>();
				String raw = ex.getRequestURI().getRawQuery();
				for (String pair : raw == null ? new String[0] : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
				System.out.println(name + " " + (raw == null ? "" : raw.replaceAll("globoss_pswd=[^&]*", "globoss_pswd=***")));
				try {
					Channel c = null;
					if (checked) {
						Server s = servers.get(decode(q.get("server_name")).toLowerCase());
						if (s == null) { answer(ex, 204); return; }
						c = s.channels.get(decode(q.get("sender_name")).toLowerCase());
						if (c == null) { answer(ex, 205); return; }
						if ("true".equals(q.get("is_anonymous_access")) ? !s.anonymous
								: !(s.login.equals(credential(q.get("globoss_l"))) && s.password.equals(credential(q.get("globoss_pswd"))))) {
							answer(ex, 202);
							return;
						}
					}
					script.run(ex, q, c);
				} catch (Exception e) {
					// the client hung up, or a value could not be read
				} finally {
					ex.close();
				}
			}
		});
	}

	private static String decode(String s) throws IOException {
		return URLDecoder.decode(s == null ? "" : s, "windows-1251");
	}

	private static String credential(String s) throws IOException {
		try {
			return decode(new String(Base64.getDecoder().decode(s == null ? "" : s), StandardCharsets.US_ASCII));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static void answer(HttpExchange ex, int code) throws IOException {
		byte[] b = (code + "\n").getBytes(StandardCharsets.US_ASCII);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	private void camList(HttpExchange ex, Map<String, String> q, Channel none) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Server s : servers.values())
			for (Channel c : s.channels.values())
				sb.append(s.name).append('\n').append(c.name).append('\n');
		byte[] b = sb.append("E#O#F\n").toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	private void ptz(HttpExchange ex, Map<String, String> q, Channel c) throws IOException {
		int cmd = Integer.parseInt(q.get("command"));
		// codes 1-8 run counterclockwise from up; the view moves a quarter of its width a step
		final int[] dx = {0, 0, -1, -1, -1, 0, 1, 1, 1}, dy = {0, -1, -1, 0, 1, 1, 1, 0, -1};
		int step = (int) (WIDTH / 4 / Math.pow(1.25, c.zoom));
		if (cmd >= 1 && cmd <= 8) {
			c.pan += dx[cmd] * step;
			c.tilt += dy[cmd] * step;
		} else if (cmd == 9) {
			c.pan = c.tilt = c.zoom = 0;
		} else if (cmd == 10 || cmd == 11) {
			c.zoom = Math.max(0, Math.min(10, c.zoom + (cmd == 10 ? 1 : -1)));
		} else if (cmd == 12 || cmd == 13) {
			c.focus += cmd == 12 ? 1 : -1;
		} else {
			answer(ex, 203);
			return;
		}
		answer(ex, 200);
	}

	private void navigate(HttpExchange ex, Map<String, String> q, Channel c) throws Exception {
		Session s;
		synchronized (sessions) {
			s = sessions.get(Integer.valueOf(q.get("descriptor")));
		}
		if (s == null) { answer(ex, 206); return; }
		int cmd = Integer.parseInt(q.get("command"));
		synchronized (s) {
			switch (cmd) {
			case 14: s.time -= 1000; s.step = 0; s.moved = true; break;
			case 15: s.step = -10000; break;
			case 16: s.step = -1000; break;
			case 18: s.step = 0; break;
			case 19: s.time += 1000; s.step = 0; s.moved = true; break;
			case 20: s.step = 10000; break;
			case 21: s.step = 1000; break;
			case 23:
				s.time = new SimpleDateFormat("dd.MM.yyyyHH:mm:ss").parse(decode(q.get("date_time_position"))).getTime();
				s.moved = true;
				break;
			default: answer(ex, 203); return;
			}
		}
		answer(ex, 200);
	}

	private void stream(HttpExchange ex, Map<String, String> q, Channel c) throws Exception {
		boolean arch = "ArchMode".equals(q.get("mode_type"));
		if (arch && !c.archive) { answer(ex, 206); return; }
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		out.write("200\n".getBytes(StandardCharsets.US_ASCII));
		if (!arch) {
			for (int n = 0; ; n++) {
				out.write(packet(c, System.currentTimeMillis(), n % KEY_INTERVAL == 0, false));
				out.flush();
				Thread.sleep(LIVE_FRAME_MS);
			}
		}
		Session s = new Session();
		s.time = System.currentTimeMillis() - 3600 * 1000;
		int descriptor = nextDescriptor.getAndIncrement();
		synchronized (sessions) {
			sessions.put(descriptor, s);
		}
		try {
			out.write(new byte[] {(byte) descriptor, (byte) (descriptor >> 8), (byte) (descriptor >> 16), (byte) (descriptor >> 24)});
			long lastSent = 0;
			for (int n = 0; ; n++) {
				long time;
				boolean send;
				synchronized (s) {
					if (n > 0 && !s.moved) s.time += s.step;
					// while stopped the frame comes again once a second, so the client sees data
					send = s.step != 0 || s.moved || System.currentTimeMillis() - lastSent >= 1000;
					s.moved = false;
					time = s.time;
				}
				if (send) {
					out.write(packet(c, time, lastSent == 0 || n % KEY_INTERVAL == 0, true));
					out.write((new SimpleDateFormat(TIME_FORMAT).format(time) + "\n").getBytes(StandardCharsets.US_ASCII));
					out.flush();
					lastSent = System.currentTimeMillis();
				}
				Thread.sleep(ARCH_FRAME_MS);
			}
		} finally {
			synchronized (sessions) {
				sessions.remove(descriptor);
			}
		}
	}

	private static byte[] packet(Channel c, long time, boolean withHeader, boolean arch) {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		draw(img.createGraphics(), c, time, arch);
		int[] rgb = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
		return packet(c.codec, WIDTH, HEIGHT, withHeader, encode(rgb, WIDTH, HEIGHT, c.codec));
	}

	/** One packet: four words, the BITMAPINFOHEADER if asked for (planes and bit count share a word), the payload. */
	public static byte[] packet(int codec, int width, int height, boolean withHeader, byte[] payload) {
		int[] words = withHeader
				? new int[] {8, 8 + 40 + payload.length, 0, 0, 40, width, height, 1 | 24 << 16, codec, width * height * 3, 0, 0, 0, 0}
				: new int[] {8, 8 + payload.length, 0, 8};
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		for (int w : words)
			p.write(new byte[] {(byte) w, (byte) (w >> 8), (byte) (w >> 16), (byte) (w >> 24)}, 0, 4);
		p.write(payload, 0, payload.length);
		return p.toByteArray();
	}

	/**
	 * A payload as PROTOCOL.md gives it: a picture of 0xRRGGBB pixels, top row first, as Y, Cb and
	 * Cr planes (4:2:0, the picture's blue where the formulas say red), each wavelet-transformed
	 * (Haar for "Vika", Daubechies 4 for any other codec), then zlib-compressed.
	 */
	public static byte[] encode(int[] rgb, int width, int height, int codec) {
		int n = width * height;
		int[] y = new int[n], cb = new int[n / 4], cr = new int[n / 4];
		double[] sumCb = new double[n / 4], sumCr = new double[n / 4];
		for (int i = 0; i < n; i++) {
			int r = rgb[i] >> 16 & 255, g = rgb[i] >> 8 & 255, b = rgb[i] & 255;
			double lum = 0.299 * b + 0.587 * g + 0.114 * r;
			int k = i / width / 2 * (width / 2) + i % width / 2;
			y[i] = (int) Math.round(lum);
			sumCb[k] += 128 + 0.564 * (r - lum);
			sumCr[k] += 128 + 0.713 * (b - lum);
		}
		for (int k = 0; k < n / 4; k++) {
			cb[k] = (int) Math.round(Math.min(255, Math.max(0, sumCb[k] / 4)));
			cr[k] = (int) Math.round(Math.min(255, Math.max(0, sumCr[k] / 4)));
		}
		boolean haar = codec == fourcc("Vika");
		ByteArrayOutputStream values = new ByteArrayOutputStream();
		write(values, new int[] {LEVELS});
		write(values, SHIFTS);
		write(values, haar ? haar(y, width, height) : daubechies(y, width, height));
		write(values, haar ? haar(cb, width / 2, height / 2) : daubechies(cb, width / 2, height / 2));
		write(values, haar ? haar(cr, width / 2, height / 2) : daubechies(cr, width / 2, height / 2));

		Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		deflater.setInput(values.toByteArray());
		deflater.finish();
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		while (!deflater.finished())
			payload.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		return payload.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, int[] values) {
		for (int v : values) {
			out.write(v);
			out.write(v >> 8);
		}
	}

	/** Shifted right toward zero, its sign kept. */
	private static int quantise(int v, int shift) {
		return v < 0 ? -(-v >> shift) : v >> shift;
	}

	/**
	 * Haar sums of each 2x2 block, level by level; the subbands one after another: LL, LH, HL, HH of
	 * the last level, then LH, HL, HH of each finer one.
	 */
	private static int[] haar(int[] plane, int width, int height) {
		int[] out = new int[width * height], ll = plane;
		int end = out.length;
		for (int level = 1, w = width / 2, h = height / 2; level <= LEVELS; level++, w /= 2, h /= 2) {
			int q = w * h, sh = SHIFTS[level - 1];
			int[] next = new int[q];
			end -= 3 * q;
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					int t = 4 * i * w + 2 * j, a = ll[t], b = ll[t + 1], c = ll[t + 2 * w], d = ll[t + 2 * w + 1], k = i * w + j;
					next[k] = a + b + c + d;
					out[end + k] = quantise(a + b - c - d, sh);
					out[end + q + k] = quantise(a - b + c - d, sh);
					out[end + 2 * q + k] = quantise(a - b - c + d, sh);
				}
			}
			ll = next;
		}
		for (int k = 0; k < end; k++)
			out[k] = quantise(ll[k], SHIFTS[LEVELS - 1]);
		return out;
	}

	/** Daubechies 4 in place (Mallat layout): each level splits its region's rows, then its columns. */
	private static int[] daubechies(int[] plane, int width, int height) {
		double[] x = new double[plane.length];
		for (int i = 0; i < x.length; i++) x[i] = plane[i];
		int[] out = new int[plane.length];
		for (int level = 1; level <= LEVELS; level++) {
			int w = width >> (level - 1), h = height >> (level - 1);
			for (int i = 0; i < h; i++) split(x, i * width, 1, w);
			for (int j = 0; j < w; j++) split(x, j, width, h);
			// details divided by 2 to the level's shift, the last top-left quarter as it is
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					boolean detail = i >= h / 2 || j >= w / 2;
					if (detail || level == LEVELS)
						out[i * width + j] = (int) Math.round(x[i * width + j] / (detail ? 1 << SHIFTS[level - 1] : 1));
				}
			}
		}
		return out;
	}

	/** One line of n values, stride apart: the low half, then the high half. */
	private static void split(double[] x, int offset, int stride, int n) {
		double[] t = new double[n];
		for (int m = 0; m < n / 2; m++) {
			for (int k = 0; k < 4; k++) {
				double v = x[offset + (2 * m + k) % n * stride];
				t[m] += LOW[k] * v;
				t[n / 2 + m] += HIGH[k] * v;
			}
		}
		for (int i = 0; i < n; i++) x[offset + i * stride] = t[i];
	}

	/**
	 * The scene: a field of numbered houses seen from the channel's PTZ position (live) or from
	 * home (archive), a car that drives along the road with the clock, the channel's name and time.
	 */
	private static void draw(Graphics2D g, Channel c, long time, boolean arch) {
		int pan = arch ? 0 : c.pan, tilt = arch ? 0 : c.tilt, zoom = arch ? 0 : c.zoom;
		g.setColor(new Color(70, 120, 60));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.translate(WIDTH / 2, HEIGHT / 2);
		g.scale(Math.pow(1.25, zoom), Math.pow(1.25, zoom));
		g.translate(-pan, -tilt);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		for (int i = -6; i <= 6; i++) {
			for (int j = -6; j <= 6; j++) {
				g.setColor(new Color(120 + 20 * ((i + 6) % 7), 90 + 25 * ((j + 6) % 6), 80 + 30 * ((i + j + 12) % 5)));
				g.fillRect(i * 90 - 30, j * 90 - 25, 60, 50);
				g.setColor(Color.black);
				g.drawString(i + "," + j, i * 90 - 20, j * 90 + 5);
			}
		}
		g.setColor(Color.darkGray);
		g.fillRect(-600, 30, 1200, 30);
		g.setColor(Color.red);
		g.fillRect((int) (time / 1000 % 60) * 20 - 600, 35, 40, 20);
		g.setTransform(new java.awt.geom.AffineTransform());
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
		g.setColor(Color.white);
		g.drawString(c.name + (arch ? "  archive" : "  live"), WIDTH - 150, 16);
		g.drawString(new SimpleDateFormat(TIME_FORMAT).format(time), WIDTH - 150, 30);
		if (!arch) g.drawString("pan " + pan + " tilt " + tilt + " zoom " + zoom + " focus " + c.focus, WIDTH - 220, HEIGHT - 8);
		g.dispose();
	}
}
