package selsarex.common;

/**
   Tells the servers of the chain that a server has left it.
 */
public class ServerGoingDown extends Message
{
  //The server that has gone.
  Host server;


  /**
     Returns the server that has gone.
   */
  public Host getServer()
  {
    return (server);
  }


  /**
     Creates the message for the server s.
   */
  public ServerGoingDown(Host s)
  {
    server = s;
  }
}
