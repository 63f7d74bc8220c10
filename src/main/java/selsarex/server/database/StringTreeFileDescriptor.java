package selsarex.server.database;

import selsarex.common.FileDescriptor;

/**
   Allows conversion back to a plain FileDescriptor.  Also allows us to
   remove the object using easy means:  it keeps a reference to the
   StringTreeNode that it is located on, so removal can be
   relayed to that node.
 */
public class StringTreeFileDescriptor extends FileDescriptor
{
  //Reference to the node that we are located on.
  protected StringTreeNode node;


  /**
     Returns the StringTreeNode
     that this file is located on.
   */
  public StringTreeNode getNode()
  {
    return (node);
  }


  /**
     Returns a FileDescriptor of this StringTreeFileDescriptor,
     using its host, name, path and size.
   */
  public FileDescriptor toFileDescriptor()
  {
    // The node's file list holds the plain FileDescriptor given to insertFile, and equals below
    // rejects anything that is not a StringTreeFileDescriptor. That is why removal from the node
    // uses this plain form.
    return (new FileDescriptor(fileLocation, fileName, filePath, fileSize));
  }


  /**
     Test to see if the two StringTreeFileDescriptors are referencing
     the same node, then checks if the file pieces are the same as well.
   */
  public boolean equals(Object n)
  {
    if (n instanceof StringTreeFileDescriptor) {
      StringTreeFileDescriptor f = (StringTreeFileDescriptor)n;
      // Node identity is compared first, so two wrappers for equal files on different nodes are
      // never equal.
      if (this.node != f.getNode()) {
        return false;
      } else {

        return this.toFileDescriptor().equals(f.toFileDescriptor());
      }
    } else
      return false;
  }


  /**
     Build a StringTreeFileDescriptor from a regular FileDescriptor.
    */
  public StringTreeFileDescriptor(FileDescriptor f, StringTreeNode n)
  {
    super(f.getHost(), f.getName(), f.getPath(), f.getSize());
    node = n;
  }
}
