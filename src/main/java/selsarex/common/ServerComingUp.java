package selsarex.common;

/**
   Tells the servers of the chain that a server has joined it.
 */
public class ServerComingUp extends Message
{
  //The server that has joined.
  Host server;


  /**
     Returns the server that has joined.
   */
  public Host getServer()
  {
    return (server);
  }


  /**
     Creates the message for the server s.
   */
  public ServerComingUp(Host s)
  {
    server = s;
  }
}
