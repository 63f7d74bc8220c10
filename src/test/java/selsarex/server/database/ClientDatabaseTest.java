package selsarex.server.database;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import selsarex.common.FileDescriptor;
import selsarex.common.FileHost;
import selsarex.common.Host;
import selsarex.common.Vector;

/**
   The rules of the index that sharing, searching and leaving rest on.
 */
public class ClientDatabaseTest
{
  //The server the clients registered with, and two clients.
  Host server = new Host("127.0.0.1", 9000);
  Host x = new Host("127.0.0.1", 7001), y = new Host("127.0.0.1", 7002);
  ClientDatabase db = new ClientDatabase();

  /**
     Registers the client's files, named name:size.
   */
  void share(Host client, String... files)
  {
    Vector v = new Vector();
    for (String f : files) {
      String[] nameAndSize = f.split(":");
      v.addElement(new FileDescriptor(client, nameAndSize[0], "/shared", Long.parseLong(nameAndSize[1])));
    }
    db.addFileHost(new FileHost(client, server, v));
  }

  /**
     Returns the names found for the terms, for client y.
   */
  List<String> find(int max, String... terms)
  {
    List<String> names = new ArrayList<>();
    for (Object fd : db.searchForStrings(terms, max, y)) {
      names.add(((FileDescriptor)fd).getName());
    }
    return (names);
  }

  @Test
  public void aSearchKeepsNamesHoldingEveryLongEnoughTermOnceUpToTheCap()
  {
    share(x, "Pink_Floyd-Money.mp3:1", "floyd_live.ogg:1", "money.txt:1");
    share(y, "floyd_own.mp3:1");

    assertEquals(List.of("Pink_Floyd-Money.mp3"), find(10, "money", "floyd"));
    //terms under three letters are dropped, repeats count once
    assertEquals(find(10, "floyd"), find(10, "floyd", "zz", "floyd"));
    assertEquals(2, find(10, "floyd").size());
    assertEquals(1, find(1, "floyd").size());
    //the searcher's own files are left out, other hosts' are not
    assertEquals(1, db.searchForStrings(new String[] {"own"}, 10, x).size());
    assertEquals(0, find(10, "own").size());
  }

  @Test
  public void theCountsFollowSharingAgainAndLeaving()
  {
    share(x, "one.mp3:10", "two.mp3:20");
    share(y, "three.mp3:5");
    assertEquals(3, db.getNumFiles());
    assertEquals(35, db.getNumBytes());
    assertEquals(2, db.getNumClients());

    //sharing again replaces the earlier list
    share(x, "four.mp3:7");
    assertEquals(2, db.getNumFiles());
    assertEquals(12, db.getNumBytes());
    assertEquals(2, db.getNumClients());
    assertEquals(0, find(10, "one").size());

    db.removeFileHost(new FileHost(x, server, new Vector()));
    assertEquals(List.of(), find(10, "four"));
    assertEquals(1, db.getNumClients());
    assertEquals(5, db.getNumBytes());

    //an unknown client changes nothing
    db.removeFileHost(new FileHost(new Host("127.0.0.1", 7003), server, new Vector()));
    assertEquals(1, db.getNumFiles());
    assertEquals(5, db.getNumBytes());
    assertEquals(1, db.getNumClients());
  }
}
