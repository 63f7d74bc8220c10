package selsarex.server.database;

import java.util.Enumeration;

import selsarex.common.FileDescriptor;
import selsarex.common.FileHost;
import selsarex.common.Host;
import selsarex.common.Vector;
import selsarex.common.log.AppLog;

/**
   Maintains a string tree of file names as well as the host each file
   is located on.

 */
public class ClientDatabase
{
  //Vector of FileHosts providing file info to our tree.
  Vector fileHostVector;
  //StringTree representing all of the files we know of.
  StringTree tree;
  //Total amount of files online.
  long filesOnline;
  //Total amount of bytes online.
  long bytesOnline;
  //Total number of clients online.
  long clientsOnline;

  /**
     Adds a FileHost to the tree, and keeps skinny
     references to it for later removal.
   */
  public synchronized void addFileHost(FileHost f)
  {
    //Get rid of this host if it already exists in our client database
    //(we are now updating it)
    if (fileHostVector.contains(f) == true) {
      // Removing first undoes the old entry's file, byte and client counts, so re-adding an
      // updated host does not count it twice.
      removeFileHost(f);
    }

    //Add new file info:  these will then be preserved
    //in the StringTree as StringTreeFileDescriptors so that they
    //can easily be removed.
    fileHostVector.addElement(f);
    // The host's file vector is replaced by the wrappers that insertFile returns. removeFileHost
    // later casts each element to StringTreeFileDescriptor, so a host must have gone through here
    // before it can be removed.
    Vector files = new Vector();
    Enumeration e = f.getFileVector().elements();
    while (e.hasMoreElements()) {
      FileDescriptor fd = (FileDescriptor)e.nextElement();
      files.addElement(tree.insertFile(fd));
      filesOnline++;
      // Example: a host sharing files of 100 and 250 bytes adds 2 to filesOnline and 350 to
      // bytesOnline.
      bytesOnline += fd.getSize();
    }

    //use new StringTreeFileDescriptors returned by tree.insertFile
    //rather than list passed in the FileHost param.
    f.setFileVector(files);
    clientsOnline++;
  }


  /**
     Removes all FileHosts associated with the server host s
     specified.
  */
  public synchronized void removeFileHostsForServer(Host s)
  {
    Enumeration e = new Vector(fileHostVector).elements();
    while (e.hasMoreElements()) {
      FileHost f = (FileHost)e.nextElement();
      if (f.getServer().equals(s)) {
        removeFileHost(f);
      }
    }

    return;
  }


  /**
     Remove all files connected with FileHost f from the string tree.
   */
  public synchronized void removeFileHost(FileHost f)
  {
    boolean done = false;
    FileHost g = null;
    Enumeration e = fileHostVector.elements();
    while (done == false && e.hasMoreElements()) {
      g = (FileHost)e.nextElement();
      if (g.equals(f)) {
        done = true;
        // Continue with the stored instance, whose file vector holds the tree wrappers. The
        // caller's object may be an equal host carrying plain descriptors, as in the update case
        // of addFileHost.
        f = g;
      }
    }

    if (done == false) {
      // Unknown hosts leave the tree and the counters untouched.
      return;
    }

    //Remove all references to these files in the string tree.
    StringTreeFileDescriptor sfd;
    e = f.getFileVector().elements();
    while (e.hasMoreElements()) {
      sfd = ((StringTreeFileDescriptor) e.nextElement());
      // The node holds the plain descriptor that was inserted, so the wrapper is converted back
      // before removal.
      sfd.getNode().removeFile(sfd.toFileDescriptor());
      filesOnline--;
      bytesOnline -= sfd.getSize();
    }

    //Remove this FileHost from the vector.
    fileHostVector.removeElement(f);
    clientsOnline--;
  }


  /**
     Searches the string tree using StringTree.searchForStrings
     to return the maximum amount of results specified that are different
     from the host passed.
  */
  public synchronized Vector searchForStrings(String [] s, int max, Host h)
  {
    String results = "";
    for (int i = 0; i < s.length; i++) {
      results += s[i] + ", ";
    }
    AppLog.detail("Received search request for:  " + results);

    return (tree.searchForStrings(s, max, h));
  }


  /**
     Returns the total number of files the server is keeping track of
   */
  public long getNumFiles()
  {
    return (filesOnline);
  }


  /**
     Returns total bytes being tracked by the server
   */
  public long getNumBytes()
  {
    return (bytesOnline);
  }


  /**
     Returns total number of clients tracked by server
   */
  public long getNumClients()
  {
    return (clientsOnline);
  }


  /**
     Creates a client database with zeroed statistics and an empty string tree
   */
  public ClientDatabase()
  {
    filesOnline = 0;
    bytesOnline = 0;
    clientsOnline = 0;
    tree = new StringTree();
    fileHostVector = new Vector();
  }
}
