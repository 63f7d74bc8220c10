package selsarex.common;

/**
   A server's answer to a SearchRequest: the files found, and how many files,
   bytes and clients the server knows of.
 */
public class SearchResults extends Message
{
  //Vector of the FileDescriptors found.
  Vector results;
  //Number of files the server knows of.
  long numFiles;
  //Number of bytes in those files.
  long numBytes;
  //Number of clients sharing them.
  long numClients;


  /**
     Returns the Vector of the FileDescriptors found.
   */
  public Vector getResults()
  {
    return (results);
  }


  /**
     Returns the number of files the server knows of.
   */
  public long getNumFiles()
  {
    return (numFiles);
  }


  /**
     Returns the number of bytes in the files the server knows of.
   */
  public long getNumBytes()
  {
    return (numBytes);
  }


  /**
     Returns the number of clients the server knows of.
   */
  public long getNumClients()
  {
    return (numClients);
  }


  /**
     Creates the answer holding the FileDescriptors results and the counts
     files, bytes and clients.
   */
  public SearchResults(Vector results, long files, long bytes, long clients)
  {
    this.results = results;
    numFiles = files;
    numBytes = bytes;
    numClients = clients;
  }
}
