/*
 * Shows a video stream from a server inside an applet, either live or from the archive, under a
 * toolbar whose buttons open overlay windows. init builds the Swing components on the event thread
 * and hides them. start checks the JVM version and reads the applet parameters, then lays out the
 * components and repeats authentication until the server answers START_WEB_VIDEO_TRANSLATE, after
 * which the live reader thread runs. Each start-mode method refills the single element of
 * video_reader_params, and that same array is handed to the reader threads and to the PTZ and
 * archive windows. The archive reader and the archive windows also share navDescriptor.
 */
package clientclasses;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

/**
 * The applet itself also serves as the callback object the readers get through
 * video_reader_params[0].VC, and the camera window calls selectNewCamera and the readers can call
 * OnNoConnect through it.
 */
public class SSA_VideoClient extends JApplet {

	private static final long serialVersionUID = 1L;
 
	private static final String versionText = "2.0.0.1";
	/**
	 * Lowest accepted value of the java.version system property; start compares the two strings
	 * lexicographically, character by character.
	 */
	private static final String strValidJVMVersion = "1.6.0_21";

	// разрешение экрана
	public int widthScreen, heightScreen;
	/**
	 * Created in AdjustInterface and sized for normal or full-screen mode; it stays null until
	 * start has run, and each reader receives it through video_reader_params[0].canvas.
	 */
	private SSA_MainCanvas canvas;

	/**
	 * Set in getAppletParameters from the debug parameter, so it is null until start reads the
	 * parameters; it is passed to the readers and to the camera list request.
	 */
	protected SSA_Debug deb = null;

	// поток отрисовки трансляции
	private SSA_VideoReadThread VideoReader = null;
	
	// поток отрисовки архива
	private SSA_ArchReadThread ArchReader = null;

	// статус соединения
	private boolean connect;

	// окна пользовательского интерфейса
	private SSA_wndArchDateTimePicker wndArchDateTimePicker = null;
	/**
	 * These windows stay null until LoadAllSources runs after the first successful login; in
	 * full-screen mode that never happens, and the toolbar that opens them stays hidden.
	 */
	private SSA_wndPTZ wndPTZ = null;
	private SSA_wndPTZZoom wndPTZZoom = null;
	private SSA_wndArchiveNavigation wndArchiveNavigation = null;
	/**
	 * The progress window is created up front because it is shown during the very first connection
	 * attempt, before LoadAllSources has run.
	 */
	private SSA_wndProgress wndProgress = new SSA_wndProgress();
	/**
	 * Created up front because init places it on the layered pane before anything else is visible.
	 */
	private SSA_wndAuthentication wndAuth = new SSA_wndAuthentication();
	private SSA_wndSelectCamera wndSelectCamera = null;

	// флаги режимов апплета
	private boolean isFullScreenMode = false;
	/**
	 * Filled from the statistic parameter; start clicks the statistics toggle once after login
	 * when it is true, so the click goes through the normal button listener.
	 */
	private boolean isShowStatistics = false;
	/**
	 * When true, performAuthentication skips the login dialog and sends empty credentials with the
	 * anonymous flag set.
	 */
	private boolean isAnonymousAccess = false;
	private boolean isSourcesLoaded = false;
	
	// имена канала и сервера из параметров апплета
	private String senderName, serverName;
	
	// иконки на кнопках
	private ImageIcon imgVideoModeOver, imgVideoArchiveModeOver;

	// размеры панели, на которой идет трансляция
	private Rectangle RecOfPanelVideo;	
	
	// объекты, инкапсулирующие основные параметры видеопотока
	private SSA_VideoReadThreadParams[] video_reader_params =
		new SSA_VideoReadThreadParams[1];
	
	// высота панели трансляции в обычном (не полноэкранном) режиме
	private int canvasNotFullScreenY;
	
	// список серверов
	private ArrayList<SSA_IniVideoServers> iniServerList;
	
	// дескриптор навигации по архиву
	private int[] navDescriptor;

	/**
	 * Runs before start; it only builds and hides the components, and layout waits until the
	 * parameters are known.
	 */
	@Override
	public void init() {
		
		// Any exception here, including one thrown by initComponents on the event thread, is only
		// printed, and start then runs on whatever was built.
		try {
			// инициализация компонентов SWING
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					// invokeAndWait blocks until the components exist, so the field accesses below
					// never see null.
					initComponents();
				}
			});
			
			// скрываем все, пока не пройдет аутентификация
			panelVideo.setVisible(false);
			panelToolBar.setVisible(false);
			separatorMain.setVisible(false);
			for (int i = 0; i < panelToolBar.getComponentCount(); i++)
				panelToolBar.getComponent(i).setVisible(false);
						
			// The login window sits on the default layer of the layered pane, and
			// performAuthentication removes it after a successful login.
			layeredPane.add(wndAuth);

			// Each slot needs its own parameter object because the start and authentication
			// methods write into element 0 without checking for null.
			for (int i = 0; i < video_reader_params.length; i++) {
				video_reader_params[i] = new SSA_VideoReadThreadParams();
			}	
			// One-element array handed to both the archive reader and the archive windows, so a
			// value written by one is seen by the others.
			navDescriptor = new int[1];
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exit here other than a completed login leaves every component hidden. That includes a
	 * missing mandatory parameter and a JVM that is too old.
	 */
	@Override
	public void start() {
						
		// проверка на версию java
		boolean isValidJREVersion = false;
		// compareTo returns zero or more when java.version sorts at or after the constant string,
		// and only then does the applet go ahead.
		if (strValidJVMVersion.compareTo(System.getProperty("java.version")) <= 0) {
			isValidJREVersion = true;
		}
		if (isValidJREVersion) {
			// Чтение параметров из тэга applet
			if (!getAppletParameters())
				return;
			AdjustInterface();
			// Keeps asking for credentials and reconnecting until one attempt returns
			// START_WEB_VIDEO_TRANSLATE; a cancelled dialog yields -1 and simply loops again.
			while (performAuthentication() != SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE) {}		
			// doClick fires toggleBtnStatisticsActionPerformed, which tells the canvas to show
			// statistics.
			if (isShowStatistics)
				toggleBtnStatistics.doClick();
		} else {
			JOptionPane.showInternalMessageDialog(layeredPane,
					"\t Для3 правильной работы веб-трансляции,\r\n" +
					"пожалуйста, установите виртуальную машину java,\r\n" +
					"имеющую версию не ниже " + strValidJVMVersion, "", JOptionPane.ERROR_MESSAGE);
			return;			
		}
	}
	

	/**
	 * Returns the server answer code from StartVideoMode, or -1 when the user cancels the login
	 * dialog. Only a START_WEB_VIDEO_TRANSLATE result removes the login window and starts the live
	 * reader, and outside full screen it also loads resources, records the server and shows the
	 * toolbar.
	 */
	private Integer performAuthentication() {		
		// Stays -1 when the login dialog is cancelled, so the loop in start never takes a cancel
		// for success.
		Integer result = -1;
		// если используется авторизованный доступ, показать диалог ввода логина/пароля
		boolean modalResult = true;
		if (!isAnonymousAccess)
			modalResult = wndAuth.setModal();
		// применение или отмена
		video_reader_params[0].Login = "";
		video_reader_params[0].Password = "";
		if (modalResult) {
			if (!isAnonymousAccess) {
				video_reader_params[0].Login = wndAuth.GetLogin();
				video_reader_params[0].Password = wndAuth.GetPassword();
			}
			video_reader_params[0].isAnonymousAccess = isAnonymousAccess;
			// The first argument true makes StartVideoMode connect without starting the thread, so
			// the thread starts below only after the login window has gone.
			result = StartVideoMode(true, false);
		}
		if (result == SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE) {
			// убрать окно аутентификации
			layeredPane.remove(wndAuth);
			// In full-screen mode the resources and server list are never loaded and the toolbar
			// buttons stay hidden, so the overlay windows are never created.
			if (!isFullScreenMode) {
				LoadAllSources();				
				// сразу добавить выбранный сервер в список
				SSA_IniVideoServers.AddToList(iniServerList, serverName, senderName);
				SSA_IniVideoServers.AddCredentials(iniServerList, serverName,
						video_reader_params[0].Login,
						video_reader_params[0].Password, isAnonymousAccess);
				// отображение панели управления
				for (int i = 0; i < panelToolBar.getComponentCount(); i++)
					panelToolBar.getComponent(i).setVisible(true);
			}
			// Moves focus away and back to the applet after the login window is removed.
			transferFocus();
			requestFocus();
			
			// стартуем поток чтения видео 
			VideoReader.start();
		}
		
		return result;
	}
	
	
	/**
	 * Centres a rectangle of the given size within the applet's current bounds. With bounds
	 * 550x290 and a 220x160 window, left is (550-220)/2 = 165 and top is (290-160)/2 = 65. If the
	 * window is larger in either dimension it is placed at 0,0 instead.
	 */
	private Rectangle getWNDCenterPosition(Rectangle r) {
		Rectangle rec = this.getBounds();
		int width = rec.width;
		int height = rec.height;
		
		int left = 0;
		int top = 0;
		
		if (r.width <= width && r.height <= height) {
			left = (width - r.width) / 2;
			top = (height - r.height) / 2;
		}
		
		return new Rectangle(left, top, r.width, r.height);
	}

	
	/**
	 * Returns false, after showing an error, only when server or sender is missing. The optional
	 * flags become true only for the value TRUE in any letter case. A missing flag makes
	 * getParameter return null, the equalsIgnoreCase call then throws, and the catch block sets
	 * the flag to false.
	 */
	private boolean getAppletParameters() {
		
		try {
			// requireNonNull turns a missing server parameter into an exception, so the catch
			// block reports it and start stops.
			serverName = Objects.requireNonNull(getParameter("server"));
		} catch (Exception ex) {
			JOptionPane
					.showInternalMessageDialog(layeredPane,
							"Не задан параметр: имя сервера", "", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try {
			senderName = Objects.requireNonNull(getParameter("sender"));
		} catch (Exception ex) {
			JOptionPane.showInternalMessageDialog(layeredPane, "Не задан параметр: имя канала-передатчика", "",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Debug - отлаживать или нет?
		try {
			// A missing debug parameter throws here and lands in the catch block, which still
			// builds the debug object with debugging off, so deb is never left null after this
			// method.
			if ((getParameter("debug").equalsIgnoreCase("TRUE")))
				deb = new SSA_Debug("Debug frame", true);
			else
				deb = new SSA_Debug("Debug frame", false);
		} catch (Exception ex) {
			deb = new SSA_Debug("Debug frame", false);
		}
		
		// is_full_screen - открыть в полноэкранном режиме?
		try {
			if ((getParameter("is_full_screen").equalsIgnoreCase("TRUE")))
				isFullScreenMode = true;
		} catch (Exception ex) {
			isFullScreenMode = false;
		}
		
		// statistic - отображать статистику?
		try {
			if ((getParameter("statistic").equalsIgnoreCase("TRUE")))
				isShowStatistics = true;
		} catch (Exception ex) {
			isShowStatistics = false;
		}
		
		// is_anonymous_access - анонимный доступ?
		try {
			if ((getParameter("is_anonymous_access").equalsIgnoreCase("TRUE")))
				isAnonymousAccess = true;
		} catch (Exception ex) {
			isAnonymousAccess = false;
		}

		return true;
	}

	/**
	 * Only the live reader is stopped here; an archive reader keeps running until destroy.
	 */
	@Override
	public void stop() {
		
		if (VideoReader != null) {
			StopVideoMode();
		}
	}

	@Override
	public void destroy() {

		// start() brings back live video only, so the archive reader is stopped here and not in stop()
		if (ArchReader != null) {
			StopArchMode();
		}
	}

	/**
	 * Copies the current server, sender, canvas and panel bounds into video_reader_params[0] and
	 * creates a new live reader. It then connects while the progress window is shown and returns
	 * the server answer code. When isInvisibleConnect is false, the thread is started here on
	 * success; when it is true, the caller starts it. checkAuthWnd goes through unchanged to
	 * connectToServer.
	 */
	private Integer StartVideoMode(boolean isInvisibleConnect, boolean checkAuthWnd) {
		
		Integer result = 0;
		video_reader_params[0].VC = this;
		video_reader_params[0].canvas = canvas;
		video_reader_params[0].RecOfVideoPanel = RecOfPanelVideo;
		video_reader_params[0].serverName = serverName;
		video_reader_params[0].senderName = senderName;
		video_reader_params[0].deb = deb;
		
		setVisibleProgressForm(true, "Попытка соединения с видеосервером...");
		// подключение к серверу
		VideoReader = new SSA_VideoReadThread(video_reader_params);
		result = VideoReader.connectToServer(checkAuthWnd);
		setVisibleProgressForm(false, null);
		
		if (!isInvisibleConnect) {
			if (result == SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE)
				VideoReader.start();
		}
		
		return result;
	}	
	
	
	/**
	 * Expects VideoReader to be set; stop() checks for null first. After the interrupt, a reader
	 * that still reports running is disconnected, and the method spins until the reader reports it
	 * has stopped. Only then is the field cleared.
	 */
	private void StopVideoMode() {
		
		VideoReader.interrupt();
		if (VideoReader.getRunning()) {
			VideoReader.disconnect();
			while (!VideoReader.getStopped()) ;
		}
		VideoReader = null;		
	}
	
	
	/**
	 * Same parameter setup as StartVideoMode, but the reader also gets navDescriptor, and on
	 * success the thread is always started here. The progress window is shown only when
	 * isVisibleConnect is true, and that flag also goes to connectToServer.
	 */
	private Integer StartArchMode(boolean isVisibleConnect) {
	
		Integer result = 0;
		video_reader_params[0].VC = this;
		video_reader_params[0].canvas = canvas;
		video_reader_params[0].RecOfVideoPanel = RecOfPanelVideo;
		video_reader_params[0].serverName = serverName;
		video_reader_params[0].senderName = senderName;
		video_reader_params[0].deb = deb;
		ArchReader = new SSA_ArchReadThread(video_reader_params, navDescriptor);
		
		if (isVisibleConnect)
			setVisibleProgressForm(true, "Попытка соединения с видеосервером...");
		// подключение к серверу
		result = ArchReader.connectToServer(isVisibleConnect);
		if (isVisibleConnect)
			setVisibleProgressForm(false, null);
		
		if (result == SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE) {
			// The canvas gets the bordered normal-mode size again, 2 pixels in and 6 smaller than
			// the panel, before the archive thread starts drawing.
			canvas.setLocation(2, 2);
			canvas.setSize(RecOfPanelVideo.width - 6,
					RecOfPanelVideo.height - 6);
			ArchReader.start();
		}
		
		return result;
	}	
	
	
	/**
	 * Expects ArchReader to be set. It interrupts the reader, disconnects it if it is still
	 * running and waits until it reports stopped, then clears the field so destroy skips it next
	 * time.
	 */
	private void StopArchMode() {
		
		ArchReader.interrupt();
		if (ArchReader.getRunning()) {
			ArchReader.disconnect();
			while (!ArchReader.getStopped()) ;
		}
		ArchReader = null;
	}
	
	
	/**
	 * Skips the default background clear before painting, which avoids a flash of the background
	 * between frames.
	 */
	@Override
	public void update(Graphics g) {
		// просто перенаправляем в paint()
		paint(g);
	}

	/**
	 * Positions every component from the applet bounds. With a height of 290, the toolbar starts
	 * at 290-32-6 = 252, the separator sits at 251 and the video panel is 250 high. Toolbar
	 * buttons are 32 pixels wide and start 35 apart: 3, 38, 73, 108, 143, 178, 213. The mode
	 * toggle sits 35 pixels from the right edge. In full-screen mode the video panel and canvas
	 * take the whole area with no border offset.
	 */
	private void AdjustInterface() {
		final int MARGIN = 3;
		final int BTN_SIZE = 32;
		final int BTN_SPACE = MARGIN + BTN_SIZE;
		final int BORDER_SIZE = 6;
		
		// размеры рабочей области
		Rectangle rec = getBounds();
				
		// The logo image is passed to the canvas constructor.
		ImageIcon img = new ImageIcon(getClass().getResource("/logo.png"));
		
		// контейнер всех остальных элентов
		layeredPane.setBounds(rec);
		
		// панель управления
		int toolbarY = rec.height - BTN_SIZE - BORDER_SIZE;
		// 38 pixels is the 32-pixel button plus the 6-pixel border, so the toolbar reaches the
		// bottom edge.
		panelToolBar.setBounds(0, toolbarY,  rec.width, 38);
		
		// switchVideoMode
		toggleBtnSwitchVideoMode.setBounds(
				rec.width - MARGIN - BTN_SIZE, MARGIN, BTN_SIZE, BTN_SIZE);		
		
		// wndAuth
		wndAuth.setBounds(getWNDCenterPosition(wndAuth.getBounds()));
					
		// кнопки на панели управления
		int tempLeft = MARGIN;
		toggleBtnEnablePTZ.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);
		tempLeft += BTN_SPACE;
		toggleBtnEnablePTZZoom.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);
		tempLeft += BTN_SPACE;
		toggleBtnArchiveNavigation.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);
		tempLeft += BTN_SPACE;
		btnChangeArchiveTime.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);
		tempLeft += BTN_SPACE;
		btnSelectCamera.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);
		tempLeft += BTN_SPACE;
		toggleBtnStatistics.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);
		tempLeft += BTN_SPACE;
		btnRefresh.setBounds(tempLeft, MARGIN, BTN_SIZE, BTN_SIZE);

		// разделитель двух панелей
		int separatorMainY = toolbarY - 1; 
		separatorMain.setBounds(0, separatorMainY, rec.width, 1);
		
		// устанавливаем размеры панели трансляции
		int RecOfActivePanelHeight = separatorMainY - 1;
		
		if (this.isFullScreenMode)
			panelVideo.setBounds(0, 0, rec.width, rec.height);
		else
			panelVideo.setBounds(0, 0, rec.width, RecOfActivePanelHeight);
		
		// Keeps the normal-mode panel height in a field.
		canvasNotFullScreenY = RecOfActivePanelHeight;
		
		// позиция и размеры канвы на активной панели
		RecOfPanelVideo = panelVideo.getBounds();
		
		if (this.isFullScreenMode) {
			canvas = new SSA_MainCanvas (this, img.getImage(),
				RecOfPanelVideo.width, RecOfPanelVideo.height);
		} else {
			// In normal mode the canvas is 6 pixels smaller than the panel in each dimension and
			// placed at 2,2, so it stays inside the etched border; with a 550x250 panel it is
			// 544x244.
			canvas = new SSA_MainCanvas (this, img.getImage(),
				RecOfPanelVideo.width - 6, RecOfPanelVideo.height - 6);
		}
		panelVideo.add(canvas);
		
		// разворачиваем к полноэкранному, если включен такой режим
		if (this.isFullScreenMode) {
			canvas.setLocation(0, 0);
			canvas.setSize(RecOfPanelVideo.width, RecOfPanelVideo.height);
		} else {
			canvas.setLocation(2, 2);
			canvas.setSize(RecOfPanelVideo.width - 6,
					RecOfPanelVideo.height - 6);
		}
	
		// показать все компоненты
		panelVideo.setVisible(true);
		panelToolBar.setVisible(true);
		separatorMain.setVisible(true);		
				
		canvas.repaint();
	}
	
	
	/**
	 * The progress window goes on the drag layer so it is drawn above the video panel. It is
	 * re-centred each time it is shown and taken off the layered pane again when hidden.
	 */
	private void setVisibleProgressForm(boolean value, String caption) {
		if (value) {
			wndProgress.setBounds(getWNDCenterPosition(wndProgress.getBounds()));
			layeredPane.add(wndProgress, JLayeredPane.DRAG_LAYER);
			wndProgress.setCaption(caption);
			wndProgress.setVisible(true);
		} else {
			wndProgress.setVisible(false);
			layeredPane.remove(wndProgress);
		}
	}
	
	
	/**
	 * Runs once, after the first successful login outside full-screen mode, with the progress
	 * window shown. It sets the disabled, rollover, selected and pressed icons for each toolbar
	 * button and fetches the server list for the current server name. It then builds the overlay
	 * windows, which need that list and the toggle buttons.
	 */
	private void LoadAllSources() {
		
		ImageIcon img;
		
		setVisibleProgressForm(true, "Загрузка ресурсов...");
		
		// навигация по архиву
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/ArchiveNavigationDisabled.png"));
		toggleBtnArchiveNavigation.setDisabledIcon(img);
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/ArchiveNavigationOver.png"));
		toggleBtnArchiveNavigation.setRolloverIcon(img);
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/ArchiveNavigationSelected.png"));
		toggleBtnArchiveNavigation.setSelectedIcon(img);

		// Zoom и Zoom-selected - недоступно
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/ZoomDisabled.png"));
		toggleBtnEnablePTZZoom.setDisabledIcon(img);
		toggleBtnEnablePTZZoom.setDisabledSelectedIcon(img);
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/ZoomOver.png"));
		toggleBtnEnablePTZZoom.setRolloverIcon(img);
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/ZoomSelected.png"));
		toggleBtnEnablePTZZoom.setSelectedIcon(img);

		// иконка - видео/архив
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/VideoArchiveModeOver.png"));
		toggleBtnSwitchVideoMode.setRolloverIcon(img);
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/VideoMode.png"));
		toggleBtnSwitchVideoMode.setSelectedIcon(img);

		// кнопка для изменение времени архива
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/NewArchiveTimeDisabled.png"));
		btnChangeArchiveTime.setDisabledIcon(img);
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/NewArchiveTimeSelected.png"));
		btnChangeArchiveTime.setPressedIcon(img);
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/NewArchiveTimeOver.png"));
		btnChangeArchiveTime.setRolloverIcon(img);		
		
		// кнопка для выбора другой камеры
		img = new ImageIcon(getClass().getResource("/clientclasses/images/SelectCameraDisabled.png"));
		btnSelectCamera.setDisabledIcon(img);
		img = new ImageIcon(
				getClass().getResource(
						"/clientclasses/images/SelectCameraSelected.png"));
		btnSelectCamera.setPressedIcon(img);
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/SelectCameraOver.png"));
		btnSelectCamera.setRolloverIcon(img);

		// кнопка для переподключения
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/RefreshDisabled.png"));
		btnRefresh.setDisabledIcon(img);
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/RefreshSelected.png"));
		btnRefresh.setPressedIcon(img);
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/RefreshOver.png"));
		btnRefresh.setRolloverIcon(img);		
		
		// EnablePTZ - недоступно
		img = new ImageIcon(getClass().getResource(
				"/clientclasses/images/EnablePTZDisabled.png"));
		toggleBtnEnablePTZ.setDisabledIcon(img);
		toggleBtnEnablePTZ.setDisabledSelectedIcon(img);
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/EnablePTZOver.png"));
		toggleBtnEnablePTZ.setRolloverIcon(img);
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/EnablePTZSelected.png"));
		toggleBtnEnablePTZ.setSelectedIcon(img);

		// Statistics - недоступно
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/StatisticsDisabled.png"));
		toggleBtnStatistics.setDisabledIcon(img);
		toggleBtnStatistics.setDisabledSelectedIcon(img);
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/StatisticsOver.png"));
		toggleBtnStatistics.setRolloverIcon(img);
		img = new ImageIcon(
				getClass().getResource("/clientclasses/images/StatisticsSelected.png"));
		toggleBtnStatistics.setSelectedIcon(img);
		
		// иконки, зависимые от клика
		imgVideoModeOver = new ImageIcon(getClass().getResource(
				"/clientclasses/images/VideoModeOver.png"));
		imgVideoArchiveModeOver = new ImageIcon(getClass().getResource(
				"/clientclasses/images/VideoArchiveModeOver.png"));	
		
		// получение списка серверов
		iniServerList = new SSA_CamListRecive(this, deb, serverName).getCamList();
		
		// Each window gets the toggle button that opens it.
		wndPTZ = new SSA_wndPTZ(toggleBtnEnablePTZ);
		wndPTZZoom = new SSA_wndPTZZoom(toggleBtnEnablePTZZoom);
		wndArchiveNavigation = new SSA_wndArchiveNavigation(toggleBtnArchiveNavigation);
		wndArchDateTimePicker = new SSA_wndArchDateTimePicker();
		wndSelectCamera = new SSA_wndSelectCamera(this,
				iniServerList, senderName, serverName);
		
		setVisibleProgressForm(false, null);		
	}
	
	
	/**
	 * Switches to a server and sender chosen in the camera window. Stored credentials for that
	 * server are used when found, otherwise the login dialog is shown. A cancel ends the method
	 * without reconnecting. Credentials that were entered but fail to connect bring the dialog
	 * back. Credentials that connect are saved to the list, so the next switch to that server
	 * needs no dialog.
	 */
	protected void selectNewCamera(String serverName, String senderName) {
		
		boolean isLoginValid = false;
		Integer result = 0;
		boolean wasConfirmedCredentials = false;
		boolean isConnected = false;
		boolean requestLogin = false;		
		
		video_reader_params[0].isAnonymousAccess = false;
		int i;
		// Server names match without regard to letter case, and the first match wins; when none
		// matches, the Login and Password already in the parameters stay as they are.
		for (i = 0; i < iniServerList.size(); i++) {
			SSA_IniVideoServers tempServer = iniServerList.get(i);
			if (tempServer.ServerName.equalsIgnoreCase(serverName)) {
				video_reader_params[0].Login = tempServer.Login;
				video_reader_params[0].Password = tempServer.Password;	
				video_reader_params[0].isAnonymousAccess = tempServer.isAnonymousAccess;
				video_reader_params[0].serverName = serverName;
				video_reader_params[0].senderName = senderName;
				// Non-empty stored credentials on a non-anonymous server count as confirmed, so
				// the dialog is skipped and the loop runs once.
				if ((!tempServer.isAnonymousAccess) && (!tempServer.Login.equalsIgnoreCase(""))
						&& (!tempServer.Password.equalsIgnoreCase("")))
					wasConfirmedCredentials = true;
				break;
			}
		}
		do {
			// попытка ввести пароль (если ранее его не было подтверждено)
			if ((!video_reader_params[0].isAnonymousAccess) &&
				(!wasConfirmedCredentials)) {
				// The login window is added only for the time of the modal dialog, because it was
				// removed after the first login.
				layeredPane.add(wndAuth);
				isLoginValid = wndAuth.setModal();
				layeredPane.remove(wndAuth);
	    		// применение или отмена
				if (isLoginValid) {
					video_reader_params[0].Login = wndAuth.GetLogin();
					video_reader_params[0].Password = wndAuth.GetPassword();
					// requestLogin keeps the loop going after a failed connection; a cancel clears
					// it so the loop ends.
					requestLogin = true;
				} else {
					requestLogin = false;
				}
			}
			// попытка установить соединене
			if ((isLoginValid) ||
				(wasConfirmedCredentials) ||
				(video_reader_params[0].isAnonymousAccess)) {
			// The fields must be updated before the mode restarts, because Start*Mode copies
			// this.serverName and this.senderName into the parameters.
			this.senderName = senderName;
			this.serverName = serverName;			
			
			// The new connection uses whichever mode the switch toggle currently shows; archive
			// mode restarts its reader and live mode restarts the live reader.
			if (toggleBtnSwitchVideoMode.isSelected()) {
				StopArchMode();
				result = StartArchMode(false);
				if (result == SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE)
					isConnected = true;
			} else {
				StopVideoMode();					
				result = StartVideoMode(false, false);
				if (result == SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE)
					isConnected = true;
			}
			
			// новые данные запомнить в списке
			if ((!video_reader_params[0].isAnonymousAccess) &&
				(!wasConfirmedCredentials) &&
				(isConnected)) {
				// The anonymous flag is always false here because this branch runs only for
				// non-anonymous servers.
				SSA_IniVideoServers.AddCredentials(iniServerList, serverName,
						video_reader_params[0].Login,
						video_reader_params[0].Password, false);
				wasConfirmedCredentials = true;
			}
			}
		} while ((requestLogin) && (!video_reader_params[0].isAnonymousAccess)
				&& (!wasConfirmedCredentials) && (!isConnected));		
	}
	
	
	/**
	 * Reconnects in the current mode, repeating until the server answers
	 * START_WEB_VIDEO_TRANSLATE. Archive mode shows the progress window on each try. Live mode
	 * passes checkAuthWnd as true and starts the reader itself on success.
	 */
	protected void OnNoConnect() {
		
		if (toggleBtnSwitchVideoMode.isSelected()) {
			while (StartArchMode(true) != SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE) ;
		} else {
			while (StartVideoMode(false, true) != SSA_TransponderAnswerCodes.START_WEB_VIDEO_TRANSLATE);
		}
	}	

	
	/**
	 * Builds the components with null layouts. The bounds set here are placeholders that
	 * AdjustInterface replaces. Archive navigation and archive time start disabled because live
	 * video is the default mode. Each button forwards its action event to a private handler below.
	 */
	private void initComponents() {
        layeredPane = new JLayeredPane();
        panelVideo = new JPanel();
        panelToolBar = new JPanel();
        toggleBtnArchiveNavigation = new JToggleButton();
        toggleBtnEnablePTZZoom = new JToggleButton();
        toggleBtnSwitchVideoMode = new JToggleButton();
        btnChangeArchiveTime = new JButton();
        toggleBtnEnablePTZ = new JToggleButton();
        toggleBtnStatistics = new JToggleButton();
        btnSelectCamera = new JButton();
        btnRefresh = new JButton();
        separatorMain = new JSeparator();

        //======== this ========
        getContentPane().setLayout(null);

        //======== layeredPane ========
        {

            //======== panelVideo ========
            {
                panelVideo.setBorder(BorderFactory.createEtchedBorder());
                panelVideo.setForeground(new Color(255, 0, 0));
                panelVideo.setAutoscrolls(true);
                panelVideo.setLayout(null);
                panelVideo.setBounds(30, 20, 140, 100);
                // Both panels and the separator sit on the default layer, so overlay windows added
                // on the drag layer are drawn on top of them.
                layeredPane.add(panelVideo, JLayeredPane.DEFAULT_LAYER);
            }

            //======== panelToolBar ========
            {
                panelToolBar.setLayout(null);

                //---- toggleBtnArchiveNavigation ----
                toggleBtnArchiveNavigation.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/ArchiveNavigation.png")));
                toggleBtnArchiveNavigation.setToolTipText("\u041d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u044f \u043f\u043e \u0430\u0440\u0445\u0438\u0432\u0443");
                toggleBtnArchiveNavigation.setBorder(null);
                toggleBtnArchiveNavigation.setBorderPainted(false);
                toggleBtnArchiveNavigation.setContentAreaFilled(false);
                toggleBtnArchiveNavigation.setEnabled(false);
                toggleBtnArchiveNavigation.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        toggleBtnArchiveNavigationActionPerformed(e);
                    }
                });
                panelToolBar.add(toggleBtnArchiveNavigation);
                toggleBtnArchiveNavigation.setBounds(90, 10, 33, 30);

                //---- toggleBtnEnablePTZZoom ----
                toggleBtnEnablePTZZoom.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/Zoom.png")));
                toggleBtnEnablePTZZoom.setToolTipText("\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c / \u0443\u043c\u0435\u043d\u0448\u0438\u0442\u044c");
                toggleBtnEnablePTZZoom.setBorder(null);
                toggleBtnEnablePTZZoom.setBorderPainted(false);
                toggleBtnEnablePTZZoom.setContentAreaFilled(false);
                toggleBtnEnablePTZZoom.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        toggleBtnEnablePTZZoomActionPerformed(e);
                    }
                });
                panelToolBar.add(toggleBtnEnablePTZZoom);
                toggleBtnEnablePTZZoom.setBounds(50, 10, 33, 30);

                //---- toggleBtnSwitchVideoMode ----
                toggleBtnSwitchVideoMode.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/VideoArchiveMode.png")));
                toggleBtnSwitchVideoMode.setToolTipText("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0430\u0440\u0445\u0438\u0432\u0430");
                toggleBtnSwitchVideoMode.setBorder(null);
                toggleBtnSwitchVideoMode.setBorderPainted(false);
                toggleBtnSwitchVideoMode.setContentAreaFilled(false);
                toggleBtnSwitchVideoMode.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        toggleBtnSwitchVideoModeActionPerformed(e);
                    }
                });
                panelToolBar.add(toggleBtnSwitchVideoMode);
                toggleBtnSwitchVideoMode.setBounds(360, 10, 33, 30);

                //---- btnChangeArchiveTime ----
                btnChangeArchiveTime.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/NewArchiveTime.png")));
                btnChangeArchiveTime.setToolTipText("\u041f\u043e\u0437\u0438\u0446\u0438\u043e\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0432 \u0430\u0440\u0445\u0438\u0432\u0435 \u043f\u043e \u0432\u0440\u0435\u043c\u0435\u043d\u0438");
                btnChangeArchiveTime.setBorderPainted(false);
                btnChangeArchiveTime.setContentAreaFilled(false);
                btnChangeArchiveTime.setEnabled(false);
                btnChangeArchiveTime.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnChangeArchiveTimeActionPerformed(e);
                    }
                });
                panelToolBar.add(btnChangeArchiveTime);
                btnChangeArchiveTime.setBounds(130, 10, 30, 30);

                //---- toggleBtnEnablePTZ ----
                toggleBtnEnablePTZ.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/EnablePTZ.png")));
                toggleBtnEnablePTZ.setToolTipText("\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u043f\u043e\u0432\u043e\u0440\u043e\u0442\u043d\u0438\u043a\u043e\u043c");
                toggleBtnEnablePTZ.setBorder(null);
                toggleBtnEnablePTZ.setBorderPainted(false);
                toggleBtnEnablePTZ.setContentAreaFilled(false);
                toggleBtnEnablePTZ.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        toggleBtnEnablePTZActionPerformed(e);
                    }
                });
                panelToolBar.add(toggleBtnEnablePTZ);
                toggleBtnEnablePTZ.setBounds(10, 10, 33, 30);

                //---- toggleBtnStatistics ----
                toggleBtnStatistics.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/Statistics.png")));
                toggleBtnStatistics.setToolTipText("\u041e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0442\u044c \u0441\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0443");
                toggleBtnStatistics.setBorder(null);
                toggleBtnStatistics.setBorderPainted(false);
                toggleBtnStatistics.setContentAreaFilled(false);
                toggleBtnStatistics.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        toggleBtnStatisticsActionPerformed(e);
                    }
                });
                panelToolBar.add(toggleBtnStatistics);
                toggleBtnStatistics.setBounds(210, 10, 33, 30);

                //---- btnSelectCamera ----
                btnSelectCamera.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/SelectCamera.png")));
                btnSelectCamera.setToolTipText("\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u043a\u0430\u043d\u0430\u043b");
                btnSelectCamera.setBorderPainted(false);
                btnSelectCamera.setContentAreaFilled(false);
                btnSelectCamera.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnSelectCameraActionPerformed(e);
                    }
                });
                panelToolBar.add(btnSelectCamera);
                btnSelectCamera.setBounds(170, 10, 30, 30);

                //---- btnRefresh ----
                btnRefresh.setIcon(new ImageIcon(getClass().getResource("/clientclasses/images/Refresh.png")));
                btnRefresh.setToolTipText("\u041f\u0435\u0440\u0435\u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
                btnRefresh.setBorderPainted(false);
                btnRefresh.setContentAreaFilled(false);
                btnRefresh.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnRefreshActionPerformed(e);
                    }
                });
                panelToolBar.add(btnRefresh);
                btnRefresh.setBounds(250, 10, 30, 30);

                panelToolBar.setBounds(30, 200, 410, 50);
                layeredPane.add(panelToolBar, JLayeredPane.DEFAULT_LAYER);
            }

            //---- separatorMain ----
            separatorMain.setBounds(30, 142, 350, 20);
            layeredPane.add(separatorMain, JLayeredPane.DEFAULT_LAYER);
        }
        getContentPane().add(layeredPane);
        // The layered pane's bounds are overwritten with the applet bounds in AdjustInterface.
        layeredPane.setBounds(10, 10, 550, 290);
    }

	/**
	 * Shows or hides the zoom window on the drag layer to match the toggle; the window receives
	 * the shared parameter array each time it opens.
	 */
	private void toggleBtnEnablePTZZoomActionPerformed(ActionEvent e) {

		if (toggleBtnEnablePTZZoom.isSelected()) {
			layeredPane.add(wndPTZZoom, JLayeredPane.DRAG_LAYER);
			wndPTZZoom.setParams(video_reader_params);
			wndPTZZoom.setVisible(true);
		} else {
			wndPTZZoom.setVisible(false);
			layeredPane.remove(wndPTZZoom);
		}
	}

	/**
	 * Stops the current reader before starting the other one. Selected PTZ and zoom toggles are
	 * clicked off first so their listeners close and remove their windows before the buttons are
	 * disabled. Returning to live video does the same for archive navigation. The return codes of
	 * the start calls are not checked.
	 */
	private void toggleBtnSwitchVideoModeActionPerformed(ActionEvent evt) {

		if (toggleBtnSwitchVideoMode.isSelected()) {
			// перейти к архиву
			StopVideoMode();
			StartArchMode(false);
			toggleBtnSwitchVideoMode.setToolTipText("Просмотр видео");
			// The rollover icon for the selected state shows the way back to live video.
			toggleBtnSwitchVideoMode.setRolloverSelectedIcon(this.imgVideoModeOver);
			// Zoom недоступно
			if (toggleBtnEnablePTZZoom.isSelected()) {
				toggleBtnEnablePTZZoom.doClick();
			}			
			toggleBtnEnablePTZZoom.setEnabled(false);
			// PTZ недоступно
			if (toggleBtnEnablePTZ.isSelected()) {
				toggleBtnEnablePTZ.doClick();
			}
			toggleBtnEnablePTZ.setEnabled(false);
			toggleBtnArchiveNavigation.setEnabled(true);
			btnChangeArchiveTime.setEnabled(true);
		} else {
			// перейти к видео
			StopArchMode();
			StartVideoMode(false, false);
			toggleBtnSwitchVideoMode.setToolTipText("Просмотр архива");
			toggleBtnSwitchVideoMode.setRolloverIcon(this.imgVideoArchiveModeOver);
			// PTZ доступно
			toggleBtnEnablePTZ.setEnabled(true);
			// PTZ-Zoom доступно
			toggleBtnEnablePTZZoom.setEnabled(true);
			// архивная навигация недоступно
			if (toggleBtnArchiveNavigation.isSelected()) {
				toggleBtnArchiveNavigation.doClick();
			}			
			toggleBtnArchiveNavigation.setEnabled(false);
			btnChangeArchiveTime.setEnabled(false);
		}
	}

	/**
	 * Adds or removes the navigation window on the drag layer. Each time it opens, it gets
	 * navDescriptor together with the parameter array shared with the archive reader.
	 */
	private void toggleBtnArchiveNavigationActionPerformed(ActionEvent e) {

		// показать окно навигации по архиву
		if (toggleBtnArchiveNavigation.isSelected()) {
			layeredPane.add(wndArchiveNavigation, JLayeredPane.DRAG_LAYER);
			
			wndArchiveNavigation.setParams(navDescriptor, this.video_reader_params);

			wndArchiveNavigation.setVisible(true);
		}
		// скрыть окно навигации по архиву
		else {
			wndArchiveNavigation.setVisible(false);
			layeredPane.remove(wndArchiveNavigation);
		}
	}

	/**
	 * Builds a new picker only when the current one is hidden, so repeated clicks never stack two
	 * pickers. The size is set to 220x160 before centring because getWNDCenterPosition reads the
	 * current bounds.
	 */
	private void btnChangeArchiveTimeActionPerformed(ActionEvent e) {
		
		if (!wndArchDateTimePicker.isVisible()) {
			wndArchDateTimePicker = new SSA_wndArchDateTimePicker();		
			layeredPane.add(wndArchDateTimePicker, JLayeredPane.DRAG_LAYER);			
			wndArchDateTimePicker.setBounds(0, 0, 220, 160);
			wndArchDateTimePicker.setBounds(getWNDCenterPosition(wndArchDateTimePicker.getBounds()));
			wndArchDateTimePicker.setParams(navDescriptor, this.video_reader_params);
			wndArchDateTimePicker.setVisible(true);
		}
	}	

	/**
	 * Adds or removes the PTZ window on the drag layer to match the toggle, and passes it the
	 * shared parameters each time it opens.
	 */
	private void toggleBtnEnablePTZActionPerformed(ActionEvent e) {
		
		// показать окно управления поворотником
		if (toggleBtnEnablePTZ.isSelected()) {
			layeredPane.add(wndPTZ, JLayeredPane.DRAG_LAYER);
			wndPTZ.setParams(this.video_reader_params);
			wndPTZ.setVisible(true);
		}
		// скрыть окно управления поворотником
		else {
			wndPTZ.setVisible(false);
			layeredPane.remove(wndPTZ);
		}
	}

	/**
	 * Only switches the statistics display on the canvas; nothing else changes.
	 */
	private void toggleBtnStatisticsActionPerformed(ActionEvent e) {
		
		if (toggleBtnStatistics.isSelected()) {
			canvas.showStatistics();
		} else {
			canvas.hideStatistics();
		}
	}

	/**
	 * Reconnects in the current mode by stopping and recreating the reader; a failed connection is
	 * not reported here.
	 */
	private void btnRefreshActionPerformed(ActionEvent e) {

		// переподключение в текущем режиме
		if (toggleBtnSwitchVideoMode.isSelected()) {
			StopArchMode();	
			StartArchMode(false);
		} else {
			StopVideoMode();					
			StartVideoMode(false, false);
		}
	}
	
	
	/**
	 * Builds a new selection window with the current server and sender, but only when the old one
	 * is hidden. It is centred on its own constructed size.
	 */
	private void btnSelectCameraActionPerformed(ActionEvent e) {
		
		if (!wndSelectCamera.isVisible()) {
			wndSelectCamera = new SSA_wndSelectCamera(this,
					iniServerList, senderName, serverName);
			layeredPane.add(wndSelectCamera, JLayeredPane.DRAG_LAYER);
			wndSelectCamera.setBounds(getWNDCenterPosition(wndSelectCamera.getBounds()));
			wndSelectCamera.setVisible(true);
		}
	}	

    /**
     * Each of these fields is created in initComponents on the event thread during init.
     */
    private JLayeredPane layeredPane;
    private JPanel panelVideo;
    private JPanel panelToolBar;
    private JToggleButton toggleBtnArchiveNavigation;
    private JToggleButton toggleBtnEnablePTZZoom;
    private JToggleButton toggleBtnSwitchVideoMode;
    private JButton btnChangeArchiveTime;
    private JToggleButton toggleBtnEnablePTZ;
    private JToggleButton toggleBtnStatistics;
    private JButton btnSelectCamera;
    private JButton btnRefresh;
    private JSeparator separatorMain;
}
