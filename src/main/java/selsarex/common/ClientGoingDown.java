package selsarex.common;

/**
   Tells the servers of the chain that a client no longer shares its files.
 */
public class ClientGoingDown extends Message
{
  //The client that leaves.
  FileHost fileHost;


  /**
     Returns the client that leaves.
   */
  public FileHost getFileHost()
  {
    return (fileHost);
  }


  /**
     Creates the message for the client f.
   */
  public ClientGoingDown(FileHost f)
  {
    fileHost = f;
  }
}
