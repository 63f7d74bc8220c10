package selsarex.common.log;

/**
   Writes the program's log, one line a message, as LEVEL: message.
   Lines go to standard error, unless a caller flags one for standard output.
 */
public class AppLog
{
  /**
     Logs a detail to standard error.
   */
  public static void detail(String message)
  {
    System.err.println("DETAIL: " + message);
  }


  /**
     Logs information to standard error.
   */
  public static void info(String message)
  {
    info(message, false);
  }


  /**
     Logs information, to standard output when toOutput is true.
   */
  public static void info(String message, boolean toOutput)
  {
    (toOutput ? System.out : System.err).println("INFO: " + message);
  }


  /**
     Logs a warning to standard error.
   */
  public static void warning(String message)
  {
    warning(message, false);
  }


  /**
     Logs a warning, to standard output when toOutput is true.
   */
  public static void warning(String message, boolean toOutput)
  {
    (toOutput ? System.out : System.err).println("WARNING: " + message);
  }


  /**
     Logs an error to standard error.
   */
  public static void error(String message)
  {
    System.err.println("ERROR: " + message);
  }
}
