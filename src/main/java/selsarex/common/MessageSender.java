package selsarex.common;

import java.io.IOException;

/**
   Sends single messages, one connection each.
 */
public class MessageSender
{
  /**
     Sends the message m to the host h.  Returns false when h
     can't be reached.
   */
  public boolean sendMessage(Message m, Host h)
  {
    try (CheckedMessageSocket socket = new CheckedMessageSocket(h)) {
      socket.send(m);
      return (true);
    } catch (IOException ioe) {
      ErrorHandler.report(ioe);
      return (false);
    }
  }
}
