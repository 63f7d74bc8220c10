package selsarex.server.database;

import selsarex.common.FileDescriptor;
import selsarex.common.Vector;

/**
  Represents a single character in the search tree.  Contains another tree of nodes
  which represents all subsequent characters.
 */
public class StringTreeNode
{
	//Character represented by this node.
	char nodeChar;
	//Reference to its immediate linear parent.
	StringTreeNode parentNode;
	//List of files that are an exact match so far.
	Vector fileVector;
	//Left branch.
	StringTreeNode left;
	//Right branch.
	StringTreeNode right;
	//Down branch.
	StringTreeNode down;
	//Reference to its parent StringTree so that it can be added to the charPointer
	//vector of the parent.
	StringTree parentTree;


	/**
	   Returns the character represented by this node.
	*/
	public char getChar()
	{
		return (nodeChar);
	}


	/**
	   Returns all files that match this 'story-so-far'.
	   Combines this node's fileVector with all files
	   further down the tree.
	 */
	public Vector getFileMatchThis()
	{
		// This covers names ending exactly here plus every name continuing below down, including
		// down's left and right siblings. This node's own left and right are left out, because
		// they hold other characters at this position.
		Vector mergeProduct = new Vector(fileVector);
		//If there isn't a down node yet, we are the only path and
		//we already have that information, so we're just done!
		if (down != null) {
			//Merge the results with the down one, then return that
			mergeProduct.addAll(down.getFileMatchAny());
		}

		return (mergeProduct);
	}


	/**
	   Returns all files located in this node's tree that match from now on.
	   Includes its own file list and the file
	   lists in all trees under it.
	 */
	public Vector getFileMatchAny()
	{
		// This is called on a down node, where every sibling reached through left and right
		// continues the same prefix.
		Vector mergeProduct = new Vector(fileVector);
		if (down != null) {
			mergeProduct.addAll(down.getFileMatchAny());
		}
		if (left != null) {
			mergeProduct.addAll(left.getFileMatchAny());
		}
		if (right != null) {
			mergeProduct.addAll(right.getFileMatchAny());
		}

		return (mergeProduct);
	}


	/**
	   Recursively searches the tree for a substring s (of the original keyword).
	   Returns a Vector of all filenames with that string in their names.
	 */
	public Vector searchForString(String s)
	{
		// Ternary search: left holds smaller characters, right larger ones, and down the next
		// character of a name. Null means no stored name follows this path, and callers skip null
		// results.
		char c = s.charAt(0);
		//No wildcard search available here.
		if (c != nodeChar) {
			if (c < nodeChar) {
				if (left != null) {
					return (left.searchForString(s));
				} else {
					return (null);
				}
			} else {
				if (right != null) {
					return (right.searchForString(s));
				} else {
					return (null);
				}
			}
		} else {
			if (s.length() == 1) {
				return (getFileMatchThis());
			} else {
				if (down != null) {
					return (down.searchForString(s.substring(1)));
				} else {
					return (null);
				}
			}
		}
	}


	/**
	 Recursively inserts the file by searching or creating as necessary through the tree.

	 @Return The StringTreeFileDescriptor that represents this file on the tree.
	  */
	public StringTreeFileDescriptor insertFile(String s, FileDescriptor fd)
	{
		char c = s.charAt(0);
		if (c != nodeChar) {
			if (c < nodeChar) {
				if (left == null) {
					left = new StringTreeNode(c, this, parentTree);
				}
				return (left.insertFile(s, fd));
			} else {
				if (right == null) {
					right = new StringTreeNode(c, this, parentTree);
				}
				return (right.insertFile(s, fd));
			}
		} else {
			if (s.length() == 1) {
				fileVector.addElement(fd);
				// The file is stored at the node of the name's last character, and the wrapper
				// points here.
				return (new StringTreeFileDescriptor(fd, this));
			} else {
				if (down == null) {
					// The new down node takes c, the character just matched, not the next one. The
					// next character then branches left or right from it.
					down = new StringTreeNode(c, this, parentTree);
				}
				return (down.insertFile(s.substring(1), fd));
			}
		}
	}


	/**
	   Remove the file fd from the tree.
	 */
	public void removeFile(FileDescriptor fd)
	{
		fileVector.removeElement(fd);
		checkAndRemoveNode();
	}


	/**
	   Check to make sure that this node hasn't become a vacant branch...
	   if it has, then tell the parent it's a vacant branch.
	 */
	protected void checkAndRemoveNode()
	{
		//If file list is zero, left is null, right is null,
		//down is null, and there's a parent, ask the parent to remove this node.
		if (fileVector.size() == 0 && left == null && right == null && down == null && parentNode != null) {
			// Pruning runs upward: the parent clears its reference and checks itself, so a chain
			// emptied by the last removed file is cut back to the first node still in use. The
			// root has no parent and is never removed.
			parentNode.removeNode(this);
		}
	}


	/**
	   Remove the child node reference specified.
	   After we've removed the reference to the node,
	   we check to make sure we still aren't an unused trunk,
	   in case the last file was removed from under us and we didn't know it.
	 */
	public void removeNode(StringTreeNode z)
	{
		//null out the reference so that it gets gc'd
		if (left == z) {
			left = null;
		} else if (right == z) {
			right = null;
		} else if (down == z) {
			down = null;
		}

		// This is rechecked even when z matched no child.
		checkAndRemoveNode();
	}


	/**
	   Creates a new StringTreeNode object using the initial character,
	   the parent node reference and the parent tree.
	   Left, right and down node references are generated in a lazy fashion, as they are
	   needed.
	 */
	public StringTreeNode(char firstChar, StringTreeNode prnt, StringTree parentTree)
	{
		fileVector = new Vector();
		nodeChar = firstChar;
		left = null;
		right = null;
		down = null;
		parentNode = prnt;
		this.parentTree = parentTree;

		// nodeChar must be set before this call, because nodeAdded reads it to file the node under
		// its character.
		this.parentTree.nodeAdded(this);
	}
}
