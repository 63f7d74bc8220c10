/*
 * Drives servers in child processes with the messages the example client sends: share registers a
 * FileHost through one server, search reads back SearchResults over one channel, and waitForCounts
 * polls a server's totals until propagation along the chain has reached it. Each test starts its
 * own chain through the ServerProcesses rule, which ends the processes afterward.
 */
package selsarex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import selsarex.common.CheckedMessageSocket;
import selsarex.common.ClientGoingDown;
import selsarex.common.FileDescriptor;
import selsarex.common.FileHost;
import selsarex.common.Host;
import selsarex.common.MessageSender;
import selsarex.common.SearchRequest;
import selsarex.common.SearchResults;
import selsarex.common.Vector;

/**
   The clients' jobs, sent to servers in their own processes as the example client sends them.
 */
public class ClientJobsTest
{
  /**
   * A fresh set of server processes is started for each test and ended after it, so no test sees
   * another's chain or files.
   */
  @Rule
  public ServerProcesses servers = new ServerProcesses();

  //A client that shares, and one that searches.
  Host sharer = new Host("127.0.0.1", 7001), searcher = new Host("127.0.0.1", 7002);

  /**
     Registers the files names of size 10 each, for the client through the server.
   */
  void share(Host server, Host client, String... names)
  {
    Vector files = new Vector();
    for (String name : names) {
      // Every file is 10 bytes, so byte totals are ten times the file count, e.g. three files give
      // 30.
      files.addElement(new FileDescriptor(client, name, "/shared", 10));
    }
    // A true return only means the message was sent; the server applies and hands it on later,
    // hence the waits in the tests.
    assertTrue(new MessageSender().sendMessage(new FileHost(client, server, files), server));
  }

  /**
     Asks the server for at most max files matching terms, for the client.
   */
  SearchResults search(Host server, Host client, int max, String... terms) throws Exception
  {
    CheckedMessageSocket channel = new CheckedMessageSocket(server);
    channel.send(new SearchRequest(terms, max, client));
    SearchResults results = (SearchResults)channel.receive();
    channel.close();
    return (results);
  }

  /**
     Waits until the server knows of the files and clients given.
   */
  void waitForCounts(Host server, long files, long clients) throws Exception
  {
    ServerProcesses.waitUntil(() -> {
      // The term only gets an answer back; the counts cover the server's whole database, whatever
      // the results.
      SearchResults r = search(server, searcher, 10, "nothing");
      return (r.getNumFiles() == files && r.getNumClients() == clients);
    });
  }

  @Test
  public void sharedFilesReachEveryServerAndSharingAgainReplacesThem() throws Exception
  {
    Host a = servers.newHost(), b = servers.newHost(), c = servers.newHost();
    servers.startChain(a, b, c);
    // startChain waits only on a's list, so b must list the whole chain before it can hand the
    // share on to a and c.
    servers.waitForChain(b, a, b, c);

    share(b, sharer, "one.mp3", "two.mp3");
    waitForCounts(a, 2, 1);
    waitForCounts(c, 2, 1);
    // Two files of 10 bytes each.
    assertEquals(20, search(a, searcher, 10, "mp3").getNumBytes());

    // FileHosts are equal by client host, so registering again is expected to replace the old two
    // files, leaving one.
    share(b, sharer, "three.mp3");
    waitForCounts(a, 1, 1);
    waitForCounts(c, 1, 1);
  }

  @Test
  public void aSearchFindsNamesHoldingEveryTermInAnyCaseButNotTheSearchersOwn() throws Exception
  {
    Host a = servers.newHost(), b = servers.newHost();
    servers.startChain(a, b);
    share(a, sharer, "Pink_Floyd-Money.mp3", "floyd_live.ogg", "money.txt");
    waitForCounts(b, 3, 1);

    // Only the first name holds both terms once they are lowercased; the byte total still counts
    // all three files.
    SearchResults r = search(b, searcher, 10, "MONEY", "Floyd");
    assertEquals(1, r.getResults().size());
    assertEquals("Pink_Floyd-Money.mp3", ((FileDescriptor)r.getResults().get(0)).getName());
    assertEquals(30, r.getNumBytes());
    // The sharer's own files are left out of its own search.
    assertEquals(0, search(b, sharer, 10, "floyd").getResults().size());
  }

  @Test
  public void aClientThatLeavesIsGoneFromEveryServer() throws Exception
  {
    Host a = servers.newHost(), b = servers.newHost();
    servers.startChain(a, b);
    share(a, sharer, "one.mp3");
    share(a, searcher, "two.mp3");
    waitForCounts(b, 2, 2);

    // Only the client host matters for leaving, so the file Vector is empty.
    new MessageSender().sendMessage(new ClientGoingDown(new FileHost(sharer, a, new Vector())), a);
    waitForCounts(b, 1, 1);
    assertEquals(0, search(b, searcher, 10, "one.mp3").getResults().size());
  }

  @Test
  public void theClientsOfADeadServerAreGoneFromTheOthers() throws Exception
  {
    Host a = servers.newHost(), b = servers.newHost(), c = servers.newHost();
    Process dying = servers.startChain(a, b, c).get(2);
    servers.waitForChain(b, a, b, c);
    share(c, sharer, "one.mp3");
    share(c, new Host("127.0.0.1", 7003), "two.mp3");
    waitForCounts(a, 2, 2);
    // c is killed without sending ServerGoingDown, so a and b still hold its clients.
    dying.destroyForcibly().waitFor();

    //the next propagation finds the dead server
    share(a, searcher, "three.mp3");
    // Reaching c fails during this propagation, and the resulting ServerGoingDown removes the
    // clients registered with c, leaving only the searcher.
    waitForCounts(a, 1, 1);
    waitForCounts(b, 1, 1);
    // The one file left is the searcher's own, which its search leaves out.
    assertEquals(0, search(a, searcher, 10, "mp3").getResults().size());
  }
}
