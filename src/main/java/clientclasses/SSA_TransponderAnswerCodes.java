/*
 * Status codes that the stream service sends as its first reply line: 200 starts the video stream,
 * and 201 to 207 each name one failure, read by SSA_VideoReadThread.connectToServer.
 */
package clientclasses;

public interface SSA_TransponderAnswerCodes
{

         public static final int START_WEB_VIDEO_TRANSLATE = 200;
         public static final int ERROR_NO_CONNECT_TO_SERVER = 201;
         public static final int ERROR_AUTHENTICATION_FAILED = 202;
         public static final int ERROR_WRONG_PTZ_COMMAND = 203;
         public static final int ERROR_SERVER_NAME_NOT_FOUND = 204;
         public static final int ERROR_SND_NAME_NOT_FOUND = 205;
         public static final int ERROR_ARCH_NOT_EXIST = 206;
         public static final int WEB_TRANSLATE_SERVER_ERROR = 207;


}
