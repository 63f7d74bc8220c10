package selsarex.common;

import java.io.Serializable;

/**
   The address and port of a server or of a client.
 */
public class Host implements Serializable
{
  //Name or IP address of the host.
  String address;
  //Port the host listens on.
  int port;


  /**
     Returns the address of the host.
   */
  public String getAddress()
  {
    return (address);
  }


  /**
     Returns the port of the host.
   */
  public int getPort()
  {
    return (port);
  }


  /**
     Two hosts are equal when both their addresses and their ports are.
   */
  public boolean equals(Object o)
  {
    if (o instanceof Host) {
      Host h = (Host)o;
      return (address.equals(h.getAddress()) && port == h.getPort());
    }
    return (false);
  }


  /**
     Returns a hash code built from the address and the port.
   */
  public int hashCode()
  {
    return (address.hashCode() * 31 + port);
  }


  /**
     Returns the host as address:port.
   */
  public String toString()
  {
    return (address + ":" + port);
  }


  /**
     Creates a host from its address and its port.
   */
  public Host(String address, int port)
  {
    this.address = address;
    this.port = port;
  }


  /**
     Creates a host from address:port, as typed on a command line.
   */
  public Host(String addressAndPort)
  {
    int colon = addressAndPort.lastIndexOf(':');
    address = addressAndPort.substring(0, colon);
    port = Integer.parseInt(addressAndPort.substring(colon + 1));
  }
}
