package selsarex.common;

/**
   The servers of the chain, sent to a server that joins it.
 */
public class ServerList extends Message
{
  //Vector of class Host.
  Vector servers;


  /**
     Returns the Vector of Hosts.
   */
  public Vector getServers()
  {
    return (servers);
  }


  /**
     Creates the list from the Vector of Hosts v.
   */
  public ServerList(Vector v)
  {
    servers = v;
  }
}
