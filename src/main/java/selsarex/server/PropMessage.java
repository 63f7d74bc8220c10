package selsarex.server;

import selsarex.common.Host;
import selsarex.common.Message;

/**
   A message handed on along the chain of servers.  It carries the chain
   as it was when the message set out, and marks each server that has
   had it or can't have it, so that the next one is the first unmarked.
 */
public class PropMessage extends Message
{
  //The servers of the chain, in chain order.
  Host[] hosts;
  //Whether each server in hosts has been marked.
  boolean[] marked;
  //The message being handed on.
  Message message;


  /**
     Returns the message being handed on.
   */
  public Message getMessage()
  {
    return (message);
  }


  /**
     Marks every listed server equal to h.
   */
  public void markServer(Host h)
  {
    for (int i = 0; i < hosts.length; i++) {
      if (hosts[i].equals(h)) {
        marked[i] = true;
      }
    }
  }


  /**
     Returns the first server in chain order that is not marked, or null
     when all are.
   */
  public Host getUnmarked()
  {
    for (int i = 0; i < hosts.length; i++) {
      if (marked[i] == false) {
        return (hosts[i]);
      }
    }

    return (null);
  }


  /**
     Creates the message m to be handed on along the servers hosts,
     none of them marked.  Null hosts stands for no servers.
   */
  public PropMessage(Host[] hosts, Message m)
  {
    this.hosts = (hosts == null) ? new Host[0] : hosts;
    marked = new boolean[this.hosts.length];
    message = m;
  }
}
