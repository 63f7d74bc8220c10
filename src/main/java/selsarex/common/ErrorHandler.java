package selsarex.common;

import selsarex.common.log.AppLog;

/**
   Reports the exceptions that the program catches and goes on from.
 */
public class ErrorHandler
{
  /**
     Logs the throwable t as an error.
   */
  public static void report(Throwable t)
  {
    AppLog.error(t.toString());
  }
}
