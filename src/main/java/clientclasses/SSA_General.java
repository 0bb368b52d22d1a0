/*
 * Shared integer constants: a server port, decompression result codes, two codec identifiers and
 * an info header size.
 */
package clientclasses;

public class SSA_General {	
	public static final int SERVER_PORT = 21400;
	public static final int DECOMPRESS_ERROR = 0;
	public static final int DECOMPRESS_OK = 1;
	public static final int NEED_OTHER_IMAGE = 2;
	public static final int ID_SSA_VIDEOCODEC_OLD = 0x616B6956;
	public static final int ID_SSA_VIDEOCODEC_NEW = 0x31415353;
	public static final int SIZE_INFO_HEADER = 16;
}
