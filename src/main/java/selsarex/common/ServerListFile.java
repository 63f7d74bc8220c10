package selsarex.common;

import java.io.FileWriter;
import java.io.IOException;

/**
   The file a server keeps its chain of servers in, one address:port a line.
 */
public class ServerListFile
{
  //Name of the file.
  String fileName;


  /**
     Rewrites the file with the hosts h; null leaves it empty.
   */
  public void writeHostsToFile(Host[] h)
  {
    try (FileWriter out = new FileWriter(fileName)) {
      for (int i = 0; h != null && i < h.length; i++) {
        out.write(h[i].toString() + "\n");
      }
    } catch (IOException ioe) {
      ErrorHandler.report(ioe);
    }
  }


  /**
     Creates the list kept in the file fileName.
   */
  public ServerListFile(String fileName)
  {
    this.fileName = fileName;
  }
}
