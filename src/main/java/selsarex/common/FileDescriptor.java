package selsarex.common;

import java.io.Serializable;
import java.util.Objects;

/**
   A file that a client shares: where it is served from, its name,
   its path and its size.
 */
public class FileDescriptor implements Serializable
{
  //The client that serves the file.
  protected Host fileLocation;
  //Name of the file.
  protected String fileName;
  //Path of the file on the client.
  protected String filePath;
  //Size of the file in bytes.
  protected long fileSize;


  /**
     Returns the client that serves the file.
   */
  public Host getHost()
  {
    return (fileLocation);
  }


  /**
     Returns the name of the file.
   */
  public String getName()
  {
    return (fileName);
  }


  /**
     Returns the path of the file on the client.
   */
  public String getPath()
  {
    return (filePath);
  }


  /**
     Returns the size of the file in bytes.
   */
  public long getSize()
  {
    return (fileSize);
  }


  /**
     Equal to any FileDescriptor with the same host, name, path and size.
   */
  public boolean equals(Object o)
  {
    if (o instanceof FileDescriptor) {
      FileDescriptor f = (FileDescriptor)o;
      return (Objects.equals(fileLocation, f.getHost()) && Objects.equals(fileName, f.getName()) &&
              Objects.equals(filePath, f.getPath()) && fileSize == f.getSize());
    }
    return (false);
  }


  /**
     Returns a hash code built from the host, name, path and size.
   */
  public int hashCode()
  {
    return (Objects.hash(fileLocation, fileName, filePath, fileSize));
  }


  /**
     Creates the descriptor of the file name in the folder path, of size bytes,
     served by host h.
   */
  public FileDescriptor(Host h, String name, String path, long size)
  {
    fileLocation = h;
    fileName = name;
    filePath = path;
    fileSize = size;
  }
}
