package clientclasses;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Класс, производящий раcпаковку и отображение кадра.
 */
public class SSA_ReadThread extends Thread implements SSA_TransponderAnswerCodes {

	protected static final int TYPE_ARCH=1;
    protected static final int TYPE_VIDEO=2;
    /**
	 * Флаг, показывающий, запущен ли данный поток.
	 */
	protected volatile boolean running;
	/**
	 * Флаг, показывающий, остановлен ли данный поток.
	 */
	protected boolean stopped;
	/**
	 * Поток ввода сокета, из которого берутся данные для распаковки.
	 */
	protected DataInputStream inStream = null;
    /**
     * Образ кадра.
     */
    protected MemoryImageSource memSource = null;
	protected static final long serialVersionUID = 1L;
	/**
	 * Ширина кадра.
	 */
	protected int widthScreen;
	/**
	 * Высота кадра.
	 */
	protected int heightScreen;
	/**
     * Флаг, показывающий, есть ли связь с транспондером.
     */
	protected boolean connect = false;
	/**
	 * Буфер для принятых слов заголовка пакета.
	 */
	private int rcvPacket[]  = new int[16384];
	/**
	 * Массив, содержащий значения пикселей будущего кадра.
	 */
	protected int image[];
	/**
	 * Флаг, показывающий, цветное изображение или черно-белое.
	 */
	protected int isColor = 1;
	
	/**
	 * Размер пакета, информация о котором содержится в заголовке текущего пакета.
	 */
	protected long dataSize;
	
	protected SSA_Compressor compress;

	protected Rectangle RecOfPanelVideo;
	
	protected SSA_VideoClient VC;
	
	protected SSA_MainCanvas canvas;
	
	protected SSA_Debug deb;
	
	protected java.awt.Rectangle RecOfVideoPanel; 
	
	protected String senderName;
	
	protected String Login; 
    protected String Password;
    protected boolean isAnonymousAccess; 
	
	protected SSA_StopWatch stopWatch;
	
	protected int reader_type;
	
	private long startTimeout = 0;
	private long connectionTimeout = 10000;
	private boolean isData = false;
	
	/**
	 * Конструктор, выделяющий буфер пикселей кадра.
	 */
	public SSA_ReadThread(){
		image = new int[1920*1080];
	}
	
	/**
     * Метод, считывающий кадры из потока и выводящий их на экран.
     */
	public void run() {
        int packet_num = 0;
        running = true;
        setStopped(false);
		
        int i;
        isData = true;
        
        while (running) {
        	try {
                i = inStream.available();
            } catch (Exception e) {
            	deb.msg("inStream.available()");
                e.printStackTrace();
                this.disconnect();
                setRunning(false);
                deb.msg(e.getMessage());
                break;
            }
            
        	if (i == 0){
        		if (isData){
        			isData = false;
        			startTimeout = System.currentTimeMillis();
        			continue;
        		}
        		
	        	if (System.currentTimeMillis() - startTimeout > connectionTimeout){
	        		disconnect();
	        		VC.OnNoConnect();
	        	}
                continue;
            } 
              

             if (readyPacket()) {packet_num = 0; isData = true;}
             else {
            	 ++packet_num;
            	 if (packet_num >= 25) {
            		 deb.msg("!readyPacket() = true");
            		 JOptionPane.showInternalMessageDialog(VC.getContentPane(), "Не удается распаковать кадр.\r\nПроверьте, что на видеосервере\r\nиспользуется кодек Morsa.","", JOptionPane.ERROR_MESSAGE);
            		 setRunning(false);
            		 break;
            		 }
        	 	}
         }
        
        try {inStream.close();} catch (Exception e) {} 
        setStopped(true);

    	}
	
	/**
	 * Метод, разрывающий соединение с транспондером.
	 */	
	public void disconnect() {
	        this.connect = false;
	        deb.msg("Disconnecting");
	        canvas.setNoSignal();
	        canvas.repaint();
	        setRunning(false);
	    }
 
	/**
	 * Метод, распаковывающий кадр и производящий его отображение.
	 */
	protected boolean readyPacket() {
	      
	      int ret;
	      
	      stopWatch.noteTime();
	      
	      if (recvPacketHeader() != 0) {       
	    	  	deb.msg("recvPacketHeader() != 0"); 
	    		  return false; 
	    	  }
	      
	      stopWatch.setRegularFrameSize((int)dataSize);
	      ret = compress.decompressImageColor(rcvPacket, image, inStream, (int)dataSize, isColor);
	      
	      int ByteCount = compress.getAvailableInStreamBytesCount();
	      // 1 - кадр успешно распакован
	      if (ret != SSA_General.DECOMPRESS_OK) {
	    	  deb.msg("ByteCount = "+ByteCount);
	    	  deb.msg("real ByteCount = "+dataSize);
	        	
	        	for (int j = 0; j < ByteCount; j++) {
	        		try {
						inStream.read();
					} catch (Exception e) {} 
	        	}
	        deb.msg("ret != SSA_General.DECOMPRESS_OK");
	        return false;
	      }
	    
	      if (widthScreen != compress.widthImage || heightScreen != compress.heightImage) {
	    	  widthScreen = compress.widthImage; 
	    	  heightScreen = compress.heightImage;
	      	}
	      
	      memSource  = new MemoryImageSource(widthScreen, heightScreen, image, 0, widthScreen);
	      memSource.setAnimated(true);
	      
	      Image img=VC.createImage(memSource);
	      
	      try {
	    	  if (reader_type==TYPE_ARCH) canvas.setFrameDateTime(inStream.readLine());
	    	  else canvas.setFrameDateTime(null);
	    	  }
	      	 catch (IOException e) { JOptionPane.showMessageDialog(VC.getContentPane(), e.getMessage());}
	      
	      Dimension d=canvas.getSize();
	      canvas.setImage(img.getScaledInstance(d.width, d.height,Image.SCALE_FAST)); 
	      memSource.newPixels();
	      canvas.repaint();

	      return true;
	    }

	/**
	 * Метод, распаковывающий заголовок кадра.
	 */
	protected int recvPacketHeader() {
		    
		if (recvBytes(SSA_General.SIZE_INFO_HEADER) != 0) { deb.msg("recvBytes(16) != 0"); return -1; } 
		if (rcvPacket[0] != 8)  { deb.msg("rcvPacket[0] != 8"); return -1; }

		if ( (rcvPacket[3] & 8) == 0) {
		 	   dataSize = rcvPacket[1] - 48;
		 	    return recvBytes(40);
			}
		 else {  deb.msg("recvPacketHeader false");
			dataSize = rcvPacket[1] - 8; 
			return 0; 
		 	}
	  }
	
	/**
	 * Метод, считывающий информацию в массив байт для дальнейшей распаковки.
	 * @param number - количество байтов на одно считывание.
	 * @return 0 в случае успешного считывания; -1 в случае ошибки.
	 */
	protected int recvBytes(int number) {
		
		   int val = 0;
		   int i;
		   int number4 = number >> 2;
		   
		   for (i = 0; i < number4; i += 1) { 
			   try {
				  val = 0;
				  for(int k=0;k<4;k++) {
					  val |= inStream.read()<<(8*k);
				  }
		          } 
		   	   catch (Exception e2) { deb.msg("Exception1");  return -1; }
		   	   rcvPacket[i] = val;
			          }
		   val = 0;
	       for (int k = 0; k < (number & 3); k += 1) { 
	    	   try {
	    		   deb.msg("i < (number & 3)");
	    		   val |= convertByteToInt(inStream.readByte()) << (8 * k);
				  }
	    	   catch (Exception e) { deb.msg("Exception2"); return -1; }
	    	   
			  } rcvPacket[i] = val;
	   return 0;
			}
	     
	   protected int convertByteToInt(byte b) {
		   int i;
		   
		   i = b;
		   if ( i >= 0 ) return i;
		   else 
			   return (b & 0x7f) + 128;
	        }
 
	   /**
	    * Метод, устанавливающий новый поток ввода.
	    * @param is - новый поток ввода.
	    */
	   public void setNewStream(DataInputStream is) {
		   inStream = is;
	   }
	   
	   /**
		  * Метод, устанавливающий состояние потока: запущен или остановлен.
		  * @param newRunning - новое состояние потока.
		  */
	   protected synchronized void setRunning(boolean newRunning) {
			 running = newRunning;
		 }
	   /**
		  * Метод, возврщает состояние потока: запущен или остановлен.
		  * @return - true - запущен, false - остановлен.
		  */
	   	
		 protected synchronized boolean getRunning() {
			 return running;
		 }

		 protected synchronized void setStopped(boolean newStopped) {
			 stopped = newStopped;
		 }

	     protected synchronized boolean getStopped() {
	         return stopped;
	     }

}
