package selsarex.server.database;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import selsarex.common.ErrorHandler;
import selsarex.common.FileDescriptor;
import selsarex.common.Host;
import selsarex.common.Vector;
import selsarex.common.log.AppLog;

/**
   Serves as a gateway to the tree of StringTreeNodes,
   storing the root and offering a searchForStrings method
   to its outer classes.  Also keeps track of
   references to all new nodes created, organizing them by
   the character they represent.  When searching for a string,
   it simply iterates down a list of all possible instances
   of the first character of the string and passes it to them to perform
   the search with.  It records all the results in a single list.

   Keeps min term length preference to weed other terms out.
 */
public class StringTree
{
  //The root node of the tree.
  StringTreeNode root;
  //Minimum term to continue searching for.
  int minTermLength;
  //Number of unique chars we can track
  int numChars;
  //Pointers to the vectors of StringTreeNodes, one Vector for each character.
  Vector [] charPointer;


  /**
     Called by StringTreeNodes to notify parent tree that they have been created.
   */
  public void nodeAdded(StringTreeNode node)
  {
    char myChar = node.getChar();
    try {
      // A char is never negative, so only values of 128 and up miss the table. Such a node still
      // stays in the tree, but no search can start from it.
      charPointer[myChar].addElement(node);
    } catch (ArrayIndexOutOfBoundsException aie) {
      AppLog.detail("File name contained a non-ASCII character: " +
                          myChar + ", " + (int) myChar);
      ErrorHandler.report(aie);
    }
  }


  /**
     Inserts a file into the string tree.
   */
  public StringTreeFileDescriptor insertFile(FileDescriptor fd)
  {
    //we should insert the filename into the database all in lower case,
    //that way searches can be made case insensitive with toLowerCase
    String myFileName = fd.getName().toLowerCase();

    //lazily create the root of the Tree.
    if (root == null) {
      // The root takes the first character of the first name ever inserted; an empty name would
      // fail at charAt(0). The root has no parent node, so pruning never removes it.
      root = new StringTreeNode(myFileName.charAt(0), null, this);
    }
    return (root.insertFile(myFileName, fd));
  }


  /**
     Returns the Vector of StringTreeNodes for character c, or an empty
     Vector if c is outside the range of characters we track.
   */
  private Vector nodesForChar(char c)
  {
    // Chars outside the table get a fresh empty vector, so terms starting with them find nothing.
    if (c < numChars) {
      return (charPointer[c]);
    }
    return (new Vector());
  }


  /**
     Remove any terms from the terms that are below our desired minimum length, and
     return the result.  Also eliminate duplicate entries, that way if someone
     types 'foo foo' we won't give them twice as many results for 'foo' for the 'foo foo' they
     typed in, we'll give them the same output nodes.
   */
  private String [] stripTerms(String [] terms, int minTermLength)
  {
    //first find out how many non-trivial terms we have
    int keepers;
    int i, j;

    keepers = 0;
    for (i = 0; i < terms.length; i++) {
      // Example with minTermLength 3: {"mp3", "a", "foo", "mp3"} keeps three terms here and two
      // after the duplicate pass.
      if (terms[i].length() >= minTermLength) {
        keepers++;
      }
    }
    //create a temporary array holding only the significant terms
    String [] significantTerms = new String[keepers];
    j = 0;
    for (i = 0; i < terms.length; i++) {
      if (terms[i].length() >= minTermLength) {
        significantTerms[j] = terms[i];
        j++;
      }
    }

    //now copy that array into a vector, eliminating duplicate entries
    //(so that if someone types 'foo foo' in, there is only one 'foo')
    Vector v = new Vector();
    for (i = 0; i < keepers; i++) {
      if (v.contains(significantTerms[i]) == false) {
        v.addElement(significantTerms[i]);
      }
    }

    //copy the vector back into an array, to return.
    String [] out = new String[v.size()];
    for (i = 0; i < out.length; i++) {
      out[i] = (String)v.elementAt(i);
    }

    //find the term whose first character has the fewest nodes
    //and move it to the beginning of the array
    if (out.length > 1) {
      // The first term's results are the set that later terms are intersected with, and that first
      // search has no result cap. Starting with the rarest first character keeps that uncapped
      // scan as small as possible.
      int lowIndex = 0;
      int lowSize = Integer.MAX_VALUE;
      for (i = 0; i < out.length; i++) {
        char ourChar = out[i].charAt(0);
        int charSize = nodesForChar(ourChar).size();
        if (charSize < lowSize) {
          lowSize = charSize;
          lowIndex = i;
        }
      }

      //swap the smallest term and the first term
      if (lowIndex != 0) {
        String temp = out[0];
        out[0] = out[lowIndex];
        out[lowIndex] = temp;
      }
    }

    //only return the cleaned up terms
    return (out);
  }


  /**
     Searches through the vectors of possible starting nodes,
     performing a search for the remainder of the string.
     Keeps track of all recorded fileNames,
     returning the Vector of maximum size specified.

     Ignores any strings smaller than our min search length, and
     dupes.

     Passing in a null Host will have no effect
     to the host being ignored, but passing any non-null host will
     ignore its file in the count and in the result set.
   */
  public Vector searchForStrings(String [] terms, int maxResults, Host hostSkip)
  {
    Vector myVector = new Vector();
    Vector tempVector;
    String tempString;
    int k;
    int i;
    char ourChar;
    boolean prevTerm = false;
    boolean lastTerm = false;

    // Names are stored lowercased, but terms are not lowercased here, so a term with an uppercase
    // letter matches nothing unless the caller lowercased it.
    terms = stripTerms(terms, minTermLength);
    int numTerms = terms.length;

    // An empty term list skips the loop below and returns an empty vector.
    if (numTerms == 1) {
      lastTerm = true;
    }

    //go through the term list and defer to each term to get its own search results.
    for (i = 0; i < numTerms; i++) {
      if (i == (numTerms - 1)) {
        lastTerm = true;
      }

      tempString = terms[i];
      ourChar = tempString.charAt(0);
      Enumeration eTemps = nodesForChar(ourChar).elements();

      //Place to track the results of this query
      Vector results = new Vector();
      k = 0;
      //look while (1) this isn't the last term or we haven't hit the
      //maximum results yet, and (2) there are still nodes to search.
      try {
        // Only the last term stops early at maxResults. Earlier terms must collect every match, or
        // the intersection with later terms could lose results.
        while (!(lastTerm && k >= maxResults) && eTemps.hasMoreElements()) {
          StringTreeNode n = (StringTreeNode) eTemps.nextElement();
          // Each start node searches the whole term from its own character, and nodes exist for
          // every position in a name, so a term matches anywhere in a name, not only at its start.
          tempVector = n.searchForString(tempString);

          //skip any null ones
          if (tempVector == null) {
            continue;
          }

          //Add each result not already in the vector
          //Check each element against what's already in there to weed out possible duplicate location hosts
          Enumeration e = tempVector.elements();
          while (e.hasMoreElements()) {
            FileDescriptor fd = (FileDescriptor) e.nextElement();
            if (fd.getHost().equals(hostSkip) == false) {
              if (prevTerm == false) {
                if (results.contains(fd) == false) {
                  results.addElement(fd);
                  k++;
                }
              } else {
                //Only keep results that also matched the previous terms
                if (myVector.contains(fd) == true && results.contains(fd) == false) {
                  results.addElement(fd);
                  k++;
                }
              }
            }
          }
        }
      } catch (NoSuchElementException nsee) {
        AppLog.error("Iterating through search results vector failed.");
        ErrorHandler.report(nsee);
      }

      // If the first term finds nothing, every later term is filtered against an empty set and the
      // result stays empty.
      myVector = results;
      //Enable term weeding after we get our first term's results,
      //so later terms only keep files matching every term so far.
      if (prevTerm == false) {
        prevTerm = true;
      }
    }

    //Now trim the final vector down to our max size
    if (myVector.size() > maxResults) {
      // k can pass maxResults because a node's whole result list is added before the loop test.
      // Example: with maxResults 10, one node returning 15 files leaves 15, and this cuts them to
      // the first 10.
      Vector topResults = new Vector();
      for (i = 0; i < maxResults; i++) {
        topResults.addElement(myVector.elementAt(i));
      }
      return (topResults);
    } else {

      return (myVector);
    }
  }


  /**
     Builds a new StringTree with the minimum term and numChars hard-coded.
   */
  public StringTree()
  {
    // Terms shorter than this are dropped by stripTerms, which also keeps charAt(0) valid on every
    // kept term.
    minTermLength = 3;
    //make room for the ASCII characters
    numChars = 128;
    charPointer = new Vector[numChars];
    for (int i = 0; i < numChars; i++) {
      charPointer[i] = new Vector();
    }
  }
}
