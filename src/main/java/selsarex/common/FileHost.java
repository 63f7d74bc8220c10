package selsarex.common;

/**
   A client and the files it shares.
 */
public class FileHost extends Message
{
  //Where the client serves its files.
  Host host;
  //The server the client registered with.
  Host server;
  //Vector of the client's FileDescriptors.
  Vector fileVector;


  /**
     Returns where the client serves its files.
   */
  public Host getHost()
  {
    return (host);
  }


  /**
     Returns the server the client registered with.
   */
  public Host getServer()
  {
    return (server);
  }


  /**
     Returns the Vector of the client's files.
   */
  public Vector getFileVector()
  {
    return (fileVector);
  }


  /**
     Replaces the Vector of the client's files.
   */
  public void setFileVector(Vector files)
  {
    fileVector = files;
  }


  /**
     Two FileHosts are equal when they are the same client, whatever they share,
     so that a client that registers again replaces its old entry.
   */
  public boolean equals(Object o)
  {
    if (o instanceof FileHost) {
      return (host.equals(((FileHost)o).getHost()));
    }
    return (false);
  }


  /**
     Returns the client's hash code.
   */
  public int hashCode()
  {
    return (host.hashCode());
  }


  /**
     Creates the FileHost of the client host, registered with server,
     sharing the FileDescriptors in files.
   */
  public FileHost(Host host, Host server, Vector files)
  {
    this.host = host;
    this.server = server;
    fileVector = files;
  }
}
