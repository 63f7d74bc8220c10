/*
 * Starts real server processes and checks, through each server's list file, that joining spreads
 * the whole chain and that a dead server is dropped once a propagation meets it.
 */
package selsarex.server;

import org.junit.Rule;
import org.junit.Test;

import selsarex.common.Host;

/**
   The chain of servers as users start it: joining it and losing a server of it.
 */
public class ServerChainTest
{
  @Rule
  public ServerProcesses servers = new ServerProcesses();

  @Test
  public void everyServerOfTheChainListsAllThatJoined() throws Exception
  {
    Host a = servers.newHost(), b = servers.newHost(), c = servers.newHost();
    servers.startChain(a, b, c);
    // Each list also holds its own server.
    servers.waitForChain(b, a, b, c);
    servers.waitForChain(c, a, b, c);
  }

  @Test
  public void aDeadServerFoundByAPropagationLeavesEveryChain() throws Exception
  {
    Host a = servers.newHost(), b = servers.newHost(), c = servers.newHost(), d = servers.newHost();
    Process dying = servers.startChain(a, b, c).get(2);
    servers.waitForChain(b, a, b, c);
    // No ServerGoingDown is sent; d's join through a propagates and is expected to find c gone.
    dying.destroyForcibly().waitFor();

    servers.start(d, a);
    servers.waitForChain(a, a, b, d);
    servers.waitForChain(b, a, b, d);
    servers.waitForChain(d, a, b, d);
  }
}
