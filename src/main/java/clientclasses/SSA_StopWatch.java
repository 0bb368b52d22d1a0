package clientclasses;

/**
 * Класс, собирающий статистику принимаемых кадров.
 */

public class SSA_StopWatch{
	
	private static final int QUEUE_LEN = 20;
	
	private int totalSize = 0;

	private int totalCounter = 0;

	private int queueTimeUnpackPtr;
	
	private int queueTimeUnpackCounter;

	private int queueImageSizePtr;
	
	private int queueImageSizeCounter;

	private long []queueTimeUnpack = new long[QUEUE_LEN];
	
	private int [] queueImageSize = new int[QUEUE_LEN];
	
	SSA_Debug deb;
	
	/**
	 * Конструктор.
	 */
	public SSA_StopWatch(SSA_Debug deb){
		this.deb=deb;
		clear();
	}
	
	/**
	 * Метод, сохраняющий время получения очередного кадра.
	 */
	public void noteTime(){
		queueTimeUnpackPtr++;
		if (queueTimeUnpackPtr >= QUEUE_LEN)
			queueTimeUnpackPtr = 0;
		
		queueTimeUnpack[queueTimeUnpackPtr] = System.currentTimeMillis();
		queueTimeUnpackCounter++;
		
		if (queueTimeUnpackCounter > QUEUE_LEN)
			queueTimeUnpackCounter = QUEUE_LEN;
	}

	/**
	 * Метод, обнуляющий счетчики задержек.
	 */
	public void clear(){
		long ct = System.currentTimeMillis();
		
		for(int i =0; i < QUEUE_LEN; i++){
			queueImageSize[i] = 0;
			queueTimeUnpack[i] = ct;
		}
		
		queueTimeUnpackPtr = QUEUE_LEN - 1;
		queueTimeUnpackCounter = 0;
		
		queueImageSizePtr = QUEUE_LEN - 1;
		queueImageSizeCounter = 0;
	}

	/**
	 * Метод, сохраняющий размер последнего принятого кадра.
	 */
	
	public void setRegularFrameSize(int value){
		queueImageSizePtr++;
		if (queueImageSizePtr >= QUEUE_LEN)
			queueImageSizePtr = 0;
		
		queueImageSizeCounter++;
		if (queueImageSizeCounter > QUEUE_LEN)
			queueImageSizeCounter = QUEUE_LEN;
		
		totalCounter++;
		totalSize += value;

		queueImageSize[queueImageSizePtr] = value;
	}

	/**
	 * Метод, возвращающий средний размер принятого кадра.
	 * @return размер кадра.
	 */
	public float getAverageFrameSize(){
		float R = 0;

		if (totalCounter != 0) {
			R = (float) totalSize / totalCounter / 1000; 
		}
		return R;
	}
	
	/**
	 * Метод, возвращающий количество кадров, средний размер которых 
	 * вычисляет метод getAverageNFrameSize().
	 * @return размер.
	 */
	public int getFrameN(){
		return QUEUE_LEN;
	}
	
	/**
	 * Метод, возвращающий средний размер N последних принятых кадров.
	 * @return размер кадра.
	 */
	
	public float getAverageNFrameSize(){
		float R = 0;
		int Sum = 0;
		
		for(int i = 0; i < QUEUE_LEN; i++)
			Sum += queueImageSize[i];
		
		if (queueImageSizeCounter != 0) {
			R = (float) Sum / queueImageSizeCounter / 1000; 
		}
		
		return R;
	}
	
	/**
	 * Метод, возвращающий текущую скорость передачи (в fps).
	 * @return скорость передачи.
	 */
	public float getFPS(){
		long t1 = 0 ;
		int max_FPS_Value = 25;
		
		if (queueTimeUnpackPtr >= QUEUE_LEN - 1)
			t1 = System.currentTimeMillis() - queueTimeUnpack[0];
		else
			t1= System.currentTimeMillis() - queueTimeUnpack[queueTimeUnpackPtr + 1];
		
		float fps;
		
		if (t1 != 0)
			fps = queueTimeUnpackCounter * 1000.0F / t1;
		else
			fps = 0;
		
		if( fps > max_FPS_Value)
			fps=max_FPS_Value;
		
		return fps;
	}
	
}
